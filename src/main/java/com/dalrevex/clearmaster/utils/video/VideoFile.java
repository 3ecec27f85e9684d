/*
 * An immutable pairing of one video's path and size, both set in the constructor and only read
 * afterwards.
 */
package com.dalrevex.clearmaster.utils.video;

/**
 * A video file found on the storage.
 */
public class VideoFile {
    private final String path;
    private final long size;

    public VideoFile(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
