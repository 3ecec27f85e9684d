package com.dalrevex.clearmaster.model;

import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/**
 * One card of files on the deep clean page; type 11 is a WeChat card.
 */
public class BigCardItems {
    public int type;
    public String title;
    public long size;
    public List<FileInfo> files;

    public BigCardItems(int type, String title, List<FileInfo> files) {
        this.type = type;
        this.title = title;
        this.files = files;
        // The size is the sum taken here. Later changes to files do not update it.
        for (FileInfo file : files) {
            size += file.getmSizeNum();
        }
    }
}
