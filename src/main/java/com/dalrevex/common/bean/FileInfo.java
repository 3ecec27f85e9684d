/*
 * Holds a file's path, name and byte size, fixed at construction; the File constructor reads the
 * absolute path, name and length once, so later changes on disk are not seen.
 */
package com.dalrevex.common.bean;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable {

    private final String mPath;
    private final String mName;
    private final long mSizeNum;

    public FileInfo(String path, String name, long size) {
        mPath = path;
        mName = name;
        mSizeNum = size;
    }

    public FileInfo(File file) {
        this(file.getAbsolutePath(), file.getName(), file.length());
    }

    public String getmPath() {
        return mPath;
    }

    public String getmName() {
        return mName;
    }

    public long getmSizeNum() {
        return mSizeNum;
    }
}
