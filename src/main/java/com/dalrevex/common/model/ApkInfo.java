package com.dalrevex.common.model;

/**
 * An installer file found on the storage and the package it holds (null when it cannot be read).
 */
public class ApkInfo {
    private final String path;
    private final String packageName;
    private final long size;

    /**
     * Values are kept as given. packageName may be null, so compare it only after a null check.
     */
    public ApkInfo(String path, String packageName, long size) {
        this.path = path;
        this.packageName = packageName;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }
}
