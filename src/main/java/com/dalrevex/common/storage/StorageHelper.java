package com.dalrevex.common.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's mounted storage volumes and their sizes. */
public class StorageHelper {
    private final Context context;
    private final boolean includeSecondary;

    /** @param includeSecondary list the secondary volumes (SD card, USB) beside the primary one */
    public static StorageHelper getInstance(Context context, boolean includeSecondary) {
        return new StorageHelper(context.getApplicationContext(), includeSecondary);
    }

    private StorageHelper(Context context, boolean includeSecondary) {
        this.context = context;
        this.includeSecondary = includeSecondary;
    }

    /** The mounted volumes, primary first; read-only ones (nothing can be cleaned there) only when asked for. */
    public List<SDVolume> getVolumes(boolean includeReadOnly) {
        List<SDVolume> volumes = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (isMounted(Environment.getExternalStorageState(), includeReadOnly)) {
            volumes.add(new SDVolume(primary.getAbsolutePath(), true));
        }
        if (!includeSecondary) {
            return volumes;
        }
        // Each volume holds an app folder <volume>/Android/data/<package>/files; its root is the volume.
        for (File dir : context.getExternalFilesDirs(null)) {
            int end = dir == null ? -1 : dir.getAbsolutePath().indexOf("/Android/data/");
            if (end > 0 && isMounted(Environment.getExternalStorageState(dir), includeReadOnly)) {
                String root = dir.getAbsolutePath().substring(0, end);
                if (!root.equals(primary.getAbsolutePath())) {
                    volumes.add(new SDVolume(root, false));
                }
            }
        }
        return volumes;
    }

    private static boolean isMounted(String state, boolean includeReadOnly) {
        return Environment.MEDIA_MOUNTED.equals(state)
                || includeReadOnly && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** Returns {total, free} bytes of the volume. */
    public long[] getSizes(SDVolume volume) {
        StatFs statFs = new StatFs(volume.getPath());
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }
}
