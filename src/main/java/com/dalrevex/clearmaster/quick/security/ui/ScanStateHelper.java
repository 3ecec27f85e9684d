package com.dalrevex.clearmaster.quick.security.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Holds the snapshot of installed apps (with their requested permissions) that a safe scan walks,
 * loaded once per scan and released once the apps are checked.
 */
public class ScanStateHelper {

    private static ScanStateHelper instance;
    private final Context context;
    private List<PackageInfo> installedApps;

    private ScanStateHelper(Context context) {
        // The application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScanStateHelper(context);
        }
        return instance;
    }

    public synchronized List<PackageInfo> getInstalledApps() {
        // Loaded on the first call. After release, the next call queries PackageManager again.
        if (installedApps == null) {
            installedApps = context.getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PERMISSIONS);
        }
        return installedApps;
    }

    public synchronized void release() {
        // Only the cached reference is dropped; a caller still holding the earlier list keeps it.
        installedApps = null;
    }
}
