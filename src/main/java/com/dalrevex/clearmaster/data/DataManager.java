package com.dalrevex.clearmaster.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage the scans read: its root, one file walker shared by every scan, and what an
 * installer file holds.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private Context context;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * This must run before getArchivePackage, which uses the stored context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public File getRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** Every file under dir (dir itself when it is a file), walking all sub-folders. */
    public List<File> listFiles(File dir) {
        List<File> result = new ArrayList<>();
        collect(dir, result);
        return result;
    }

    private void collect(File file, List<File> result) {
        // listFiles returns null for a plain file, a missing path or an unreadable folder; only a
        // plain file adds itself.
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                result.add(file);
            }
            return;
        }
        for (File child : children) {
            // The recursion goes as deep as the folders are nested.
            collect(child, result);
        }
    }

    /** The package an .apk file holds, or null when Android cannot read it. */
    public String getArchivePackage(String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }
}
