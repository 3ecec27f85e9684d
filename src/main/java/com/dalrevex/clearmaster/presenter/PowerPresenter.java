/*
 * Loads the user-installed apps off the main thread, turns them into power-saving items with
 * rising progress values, and passes the list to the view on the main thread. release detaches the
 * view and cancels a load still in progress, so a result that arrives later is dropped.
 */
package com.dalrevex.clearmaster.presenter;

import com.dalrevex.clearmaster.contract.view.PowerView;
import com.dalrevex.clearmaster.data.AppData;
import com.dalrevex.clearmaster.data.AppRepository;
import com.dalrevex.clearmaster.data.PowerItem;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.obrinex.fraud.InitApp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds the power saving items: one per user-installed launchable app, each taking
 * ITEM_DURATION ms and together running the progress up to 100.
 */
public class PowerPresenter {
    private static final long ITEM_DURATION = 600;
    private PowerView view;
    private Disposable disposable;

    public PowerPresenter(PowerView view) {
        this.view = view;
    }

    public void requestData(Object param) {
        view.onShowLoading();
        disposable = Single.fromCallable(() -> {
            List<AppData> apps = AppRepository.getInstance(InitApp.getAppContext()).getApps(true);
            List<PowerItem> items = new ArrayList<>();
            for (int i = 0; i < apps.size(); i++) {
                // Item i gets (i + 1) * 100 / n percent, so four apps give 25, 50, 75 and 100.
                // With no apps the loop does not run, so nothing is divided by zero.
                items.add(new PowerItem(apps.get(i).name, (i + 1) * 100f / apps.size(), ITEM_DURATION));
            }
            return items;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Checked because release may have cleared the view before the result arrived.
                    if (view != null) view.onShowData(items, false);
                }, e -> LogUtil.error("PowerPresenter", "requestData " + e.getMessage()));
    }

    public void release() {
        view = null;
        if (disposable != null) disposable.dispose();
    }
}
