/*
 * Turns the worker service's broadcast events into progress and list updates on the attached file
 * screen, loading large-file results from FileRepository.
 */
package com.dalrevex.clearmaster.presenter;

import com.dalrevex.clearmaster.data.FileRepository;

public class FilePresenter implements FileContract.Presenter {
    private final FileRepository repository;
    private FileContract.View view;

    public FilePresenter(FileRepository repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(FileContract.View view) {
        this.view = view;
        // Binding right on attach starts the scan as soon as a screen is there to show it.
        view.bindWorkerService();
    }

    @Override
    public void handleEvent(String action, String event, long size, String extra) {
        // Events that arrive before a view is attached are dropped.
        if (view == null) {
            return;
        }
        if ("start".equals(event)) {
            view.showProgress();
        } else if ("complete".equals(event)) {
            view.hideProgress();
            // For any other action, complete only hides the progress.
            if ("com.dcgjyandroid.server.ctsion.intent.LARGE_FILE".equals(action)) {
                view.refreshLargeFileList(repository.getLargeFiles());
            } else if ("com.dcgjyandroid.server.ctsion.intent.CLEAN".equals(action)) {
                view.cleanFinish(size);
            }
        }
    }
}
