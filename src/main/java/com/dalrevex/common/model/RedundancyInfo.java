package com.dalrevex.common.model;

import com.dalrevex.common.bean.FileInfo;

import java.util.List;

/**
 * Files with the same content (same size and MD5); the first is kept as the original.
 */
public class RedundancyInfo {
    private final String md5;
    private final List<FileInfo> files;

    /**
     * The list is kept as passed, not copied, so its order decides which file counts as the
     * original.
     */
    public RedundancyInfo(String md5, List<FileInfo> files) {
        this.md5 = md5;
        this.files = files;
    }

    public String getMd5() {
        return md5;
    }

    public List<FileInfo> getFiles() {
        return files;
    }
}
