package com.dalrevex.common.storage;

/** A mounted storage volume, by its root path. */
public class SDVolume {
    /**
     * The volume's absolute root path, handed to StatFs by StorageHelper.getSizes.
     */
    private final String path;

    public SDVolume(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
