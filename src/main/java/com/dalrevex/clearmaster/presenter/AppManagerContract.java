/*
 * Pairs the app list screen with its presenter: the presenter loads AppData items and hands the
 * view either the list or the failure.
 */
package com.dalrevex.clearmaster.presenter;

import com.dalrevex.clearmaster.data.AppData;

import java.util.List;

public interface AppManagerContract {

    interface View<T> {
        void refreshListItems(List<T> list);

        void obtainFail(Throwable e);

        void showProgress();
    }

    interface Presenter {
        void attachView(View<AppData> view);

        void loadApps();
    }
}
