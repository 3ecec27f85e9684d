package com.dalrevex.clearmaster.presenter;

import com.dalrevex.clearmaster.utils.video.VideoFile;
import com.dalrevex.common.bean.FileInfo;
import com.dalrevex.common.model.ApkInfo;
import com.dalrevex.common.model.RedundancyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the file screens and the presenter that turns the service's broadcasts into
 * view updates.
 */
public interface FileContract {

    interface View {
        void refreshLargeFileList(List<FileInfo> fileList);

        void refreshApkList(List<ApkInfo> dataList);

        void refreshRedundancyList(List<RedundancyInfo> list);

        void cleanFinish(long cleanedSize);

        void refreshShortVideoList(ArrayList<VideoFile> files);

        void showProgress();

        void hideProgress();

        /**
         * currPath is the path being scanned now.
         */
        void notifyScanning(String currPath);

        /** Starts the worker service that runs the scan this screen shows. */
        void bindWorkerService();
    }

    interface Presenter {
        void attachView(View view);

        /**
         * event is "start" or "complete". size is the bytes cleaned, used for the clean action.
         */
        void handleEvent(String action, String event, long size, String extra);
    }
}
