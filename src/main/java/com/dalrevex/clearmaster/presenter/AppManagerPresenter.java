package com.dalrevex.clearmaster.presenter;

import com.dalrevex.clearmaster.data.AppData;
import com.dalrevex.clearmaster.data.AppRepository;
import com.dalrevex.clearmaster.model.Constants;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppManagerPresenter implements AppManagerContract.Presenter {
    private final AppRepository repository;
    private final int type;
    private AppManagerContract.View<AppData> view;

    /**
     * Type 0 lists the user-installed apps (to uninstall); type 1 lists every launchable app,
     * system ones included, since any app's data can be reset from its system details page.
     */
    public AppManagerPresenter(AppRepository repository, int type) {
        this.repository = repository;
        this.type = type;
    }

    @Override
    public void attachView(AppManagerContract.View<AppData> view) {
        this.view = view;
    }

    @Override
    public void loadApps() {
        // attachView must come first, since view is used here without a null check.
        view.showProgress();
        // Only UNINSTALL asks getApps for user apps; any other type, RESET included, passes false.
        // The query runs on an io thread and results arrive on the main thread.
        Single.fromCallable(() -> repository.getApps(type == Constants.UNINSTALL))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::refreshListItems, view::obtainFail);
    }
}
