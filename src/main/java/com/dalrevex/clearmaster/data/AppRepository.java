package com.dalrevex.clearmaster.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the installed apps from the PackageManager.
 */
public class AppRepository {
    private static AppRepository instance;
    private final Context context;

    private AppRepository(Context context) {
        // The application context keeps the singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * This is synchronized so two first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized AppRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AppRepository(context);
        }
        return instance;
    }

    /**
     * The apps that have a launcher entry, one per package, leaving out this app itself. With
     * userOnly, apps that came with the system (and so cannot be uninstalled) are left out too.
     * Blocking: call it off the main thread.
     */
    public List<AppData> getApps(boolean userOnly) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // add returns false for a package already listed, so each package gets one row however
        // many launcher activities it has.
        Set<String> seen = new LinkedHashSet<>();
        List<AppData> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (app.packageName.equals(context.getPackageName())
                    || (userOnly && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || !seen.add(app.packageName)) {
                continue;
            }
            // loadLabel and loadIcon read the package's resources, which is part of why this must
            // run off the main thread.
            apps.add(new AppData(app.packageName, app.loadLabel(pm).toString(), app.loadIcon(pm)));
        }
        return apps;
    }
}
