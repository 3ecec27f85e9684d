/*
 * Base for file screens: it listens for six custom intent actions and forwards each one to a
 * FilePresenter built on FileRepository. That presenter reports back through the FileContract.View
 * callbacks, which are left as no-ops here. Subclasses override only the results they show.
 */
package com.dalrevex.clearmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalrevex.clearmaster.data.FileRepository;
import com.dalrevex.clearmaster.presenter.FileContract;
import com.dalrevex.clearmaster.presenter.FilePresenter;
import com.dalrevex.clearmaster.utils.video.VideoFile;
import com.dalrevex.common.bean.FileInfo;
import com.dalrevex.common.model.ApkInfo;
import com.dalrevex.common.model.RedundancyInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileActivity extends BaseActivity implements FileContract.View {
    /**
     * Assigned in onCreate after the receiver is registered; FileActionReceiver calls it for every
     * broadcast.
     */
    protected FileContract.Presenter presenter;
    protected FileActionReceiver actionReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //广播
        actionReceiver = new FileActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE");
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.REDUNDANCY");
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.PHOTO");
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.APP");
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.CLEAN");
        filter.addAction("com.dcgjyandroid.server.ctsion.intent.LARGE_PART_FILE");
        // Registered without a handler, so onReceive runs on the main thread and cannot run before
        // onCreate assigns the presenter below.
        registerReceiver(actionReceiver,filter);
        //初始化model和view
        presenter = new FilePresenter(FileRepository.getInstance());
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    /**
     * These empty callbacks are defaults that subclasses override for the lists they display.
     */
    @Override
    public void refreshLargeFileList(List<FileInfo> dataList) {

    }

    @Override
    public void refreshApkList(List<ApkInfo> dataList) {

    }

    @Override
    public void refreshRedundancyList(List<RedundancyInfo> list) {

    }

    @Override
    public void cleanFinish(long cleanedSize) {

    }

    @Override
    public void refreshShortVideoList(ArrayList<VideoFile> files) {


    }

    /**
     * 监听文件操作广播
     */
    final class FileActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String cleanEvent = intent.getStringExtra("event");
                // Only the CLEAN action reads clean_size, which defaults to 0 when it is missing.
                // Every other action passes 0.
                long cleanedSize = "com.dcgjyandroid.server.ctsion.intent.CLEAN".equals(intent.getAction()) ? intent
                        .getLongExtra("clean_size", 0L) : 0L;
                // The last argument is always an empty string here.
                presenter.handleEvent(intent.getAction(), cleanEvent, cleanedSize, "");
            }
        }
    }
}
