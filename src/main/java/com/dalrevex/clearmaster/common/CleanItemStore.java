package com.dalrevex.clearmaster.common;

import com.dalrevex.clearmaster.data.CleanCache;
import com.dalrevex.clearmaster.data.CleanDatabase;
import com.dalrevex.clearmaster.data.SystemAction;
import com.dalrevex.common.bean.FileInfo;
import com.obrinex.fraud.InitApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a clean acts on: those the last scans found (kept in CleanCache).
 */
public class CleanItemStore {
    private static final CleanItemStore INSTANCE = new CleanItemStore();

    public static CleanItemStore getInstance() {
        return INSTANCE;
    }

    /**
     * The cache is fetched on each call; CleanDatabase hands back the same cache for the same
     * application context.
     */
    private CleanCache cache() {
        return CleanDatabase.getCache(InitApp.getAppContext());
    }

    /**
     * The junk the last scans found: duplicate copies, installer files, app caches, thumbnails.
     * The user's own large files, photos and videos are not cleaned by default.
     */
    public List<FileInfo> getCleanItems() {
        return cache().load(CleanCache.KIND_REDUNDANCY, CleanCache.KIND_APK,
                CleanCache.KIND_QUICK_CACHE, CleanCache.KIND_PHOTO_CACHE);
    }

    /** The packages of the running apps whose background processes a memory clean ends. */
    public List<String> getMemoryItems() {
        // This reads the system live on each call, not the scan cache.
        return new SystemAction().getRunningPackages(InitApp.getAppContext());
    }

    /** The packages whose cache folders the last quick scan found. */
    public List<String> getQuickCleanIds() {
        List<String> ids = new ArrayList<>();
        for (FileInfo item : cache().load(CleanCache.KIND_QUICK_CACHE)) {
            // For this kind the stored name is the package, so the list holds one package per
            // stored row.
            ids.add(item.getmName());
        }
        return ids;
    }
}
