package com.dalrevex.common.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.ArrayList;
import java.util.List;

/** The device's mounted storage volumes and their sizes. */
public class StorageHelper {

    /** @param includeSecondary list secondary volumes (SD card, USB) too; the app asks for the primary one only */
    public static StorageHelper getInstance(Context context, boolean includeSecondary) {
        // Neither argument is used. Each call returns a new helper that reports the primary volume
        // only.
        return new StorageHelper();
    }

    /** The mounted primary volume; read-only (nothing to clean there) only when asked for. */
    public List<SDVolume> getVolumes(boolean includeReadOnly) {
        List<SDVolume> volumes = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        // && binds tighter than ||, so a read-only volume counts only when includeReadOnly is set.
        // An unmounted volume gives an empty list.
        if (Environment.MEDIA_MOUNTED.equals(state)
                || includeReadOnly && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            volumes.add(new SDVolume(Environment.getExternalStorageDirectory().getAbsolutePath()));
        }
        return volumes;
    }

    /** Returns {total, free} bytes of the volume. */
    public long[] getSizes(SDVolume volume) {
        // StatFs throws IllegalArgumentException for a path that isn't there. The free value
        // counts only blocks available to apps.
        StatFs statFs = new StatFs(volume.getPath());
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }
}
