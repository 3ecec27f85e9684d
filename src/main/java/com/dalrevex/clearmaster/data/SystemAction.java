package com.dalrevex.clearmaster.data;

import android.app.ActivityManager;
import android.content.Context;

import com.dalrevex.common.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a clean does to the system: deletes files and ends background processes.
 */
public class SystemAction {

    /** Deletes the items (folders with their contents) and returns the bytes freed. */
    public long delete(List<FileInfo> items) {
        long freed = 0;
        for (FileInfo item : items) {
            freed += delete(new File(item.getmPath()));
        }
        return freed;
    }

    /**
     * Deletes children before their folder, since File.delete fails on a folder that still has
     * entries. listFiles is null for a plain file or an unreadable folder, which ends the
     * recursion there.
     */
    private long delete(File file) {
        long freed = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        }
        // Length is read before the delete, because a deleted file reports 0. Folders add 0
        // themselves, and a file counts only if its delete succeeded.
        long length = file.isFile() ? file.length() : 0;
        return file.delete() ? freed + length : freed;
    }

    /** The packages of the running app processes other than this app. */
    public List<String> getRunningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packages = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list is treated as no running packages.
        if (processes == null) {
            return packages;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String pkg : process.pkgList) {
                // Skips this app so a clean never ends its own process. contains keeps a package
                // once even when several processes share it.
                if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    /** Ends the background processes of the packages; returns the memory that became available. */
    public long killBackgroundProcesses(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(am);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
        // Other apps can take memory between the two readings, so a drop is reported as 0, never
        // as a negative number.
        return Math.max(0, availableMemory(am) - before);
    }

    private long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
