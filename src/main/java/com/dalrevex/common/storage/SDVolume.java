package com.dalrevex.common.storage;

/** A mounted storage volume: its root path and whether it is the primary (built-in) one. */
public class SDVolume {
    private final String path;
    private final boolean primary;

    public SDVolume(String path, boolean primary) {
        this.path = path;
        this.primary = primary;
    }

    public String getPath() {
        return path;
    }

    public boolean isPrimary() {
        return primary;
    }
}
