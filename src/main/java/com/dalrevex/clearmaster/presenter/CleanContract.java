package com.dalrevex.clearmaster.presenter;

import android.content.Context;

import com.dalrevex.clearmaster.utils.model.CleanResultModel;

import java.util.List;

/**
 * Contract between the clean service and the presenter that runs its scans and cleans. Every
 * CleanView callback comes on the main thread with an event of Constants.EVENT_START, EVENT_DOING
 * or EVENT_COMPLETE.
 */
public interface CleanContract {

    interface CleanView {
        void onLargeFileResult(String event, CleanResultModel model);

        /** size: the bytes of memory freed, as a decimal string. */
        void onMemoryCleanResult(String event, String size);

        /**
         * Called on completion with the same freed bytes as onMemoryCleanResult, just before it.
         */
        void onMemorySize(long memorySize);

        void onLargeFileEvent(String event);

        void onRedundancyEvent(String event);

        void onPhotoEvent(String event);

        /** An event of a scan that has no callback of its own, under its intent action. */
        void onEvent(String event, String action);

        void onApkEvent(String event);

        void onShortVideoEvent(String event);

        /**
         * cleanSize is the bytes freed; caches are the items that were cleaned.
         */
        void onCleanResult(String event, long cleanSize, List<Object> caches);

        /**
         * cleanSize is the total bytes of the caches found.
         */
        void onQuickCacheResult(String event, long cleanSize, List<Object> caches);

        void onQuickCleanResult(String event, long cleanSize, List<Object> caches);

        void onQuickPhotoCacheEvent(String event);

        /**
         * Comes once, after every scan started by scanAll, and carries no event.
         */
        void onScanFinished();
    }

    interface CleanPresenter {
        void attachView(CleanView view);

        /** Deletes the file items, or for type 16 ends the processes of the package-name items. */
        void clean(int type, List<?> items);

        void scanAll();

        /**
         * Takes effect from the next large file scan.
         */
        void setLargeFileLimit(int mb);

        void scanLargeFiles(Context context, boolean part);

        void scanRedundancy();

        void scanPhotos();

        void scanShortVideos();

        void scanApks();

        void quickScanCache();

        void quickScanPhotoCache();

        void cleanMemory(int type);

        /** Deletes the quick-scan caches of the packages in ids (data: the caches to pick from, if a list). */
        void quickClean(int type, List<String> ids, Object data);

        void scanWechat();
    }
}
