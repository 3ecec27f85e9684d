/*
 * Holds a scan's file list and the sum of the files' sizes, computed once when the model is built.
 */
package com.dalrevex.clearmaster.utils.model;

import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/**
 * The files a scan found and their total size.
 */
public class CleanResultModel {
    public final List<FileInfo> files;
    public final long totalSize;

    public CleanResultModel(List<FileInfo> files) {
        this.files = files;
        long total = 0;
        // An empty list gives a total of 0. Later changes to the list do not update totalSize.
        for (FileInfo file : files) {
            total += file.getmSizeNum();
        }
        this.totalSize = total;
    }
}
