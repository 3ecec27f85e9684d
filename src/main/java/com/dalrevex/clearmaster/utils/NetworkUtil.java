package com.dalrevex.clearmaster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Whether a prompt may show now, read from what Android reports about running apps.
 */
public class NetworkUtil {

    /** Whether the package runs a process the user can see or that runs in the foreground. */
    public static boolean isPackageAllowed(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No process list counts as not allowed.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Lower importance values mean more important, so this matches foreground and visible
            // processes that include the package.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    && Arrays.asList(process.pkgList).contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the task on top is the home screen or this app. */
    public static boolean isTopAllowed(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        String top = tasks.get(0).topActivity.getPackageName();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // launcher is null when no home activity resolves; then only this app counts as allowed.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return top.equals(context.getPackageName())
                || (launcher != null && top.equals(launcher.activityInfo.packageName));
    }
}
