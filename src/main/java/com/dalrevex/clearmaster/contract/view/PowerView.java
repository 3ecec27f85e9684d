/*
 * Callbacks that PowerPresenter drives: loading, rows with a flag for their source, and installed
 * apps. It also supplies a converter that ends the presenter's streams with the view's lifecycle.
 */
package com.dalrevex.clearmaster.contract.view;

import com.dalrevex.clearmaster.data.PowerItem;
import com.obrinex.fraud.bean.UserAppInfoBean;
import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

/**
 * The power saving screen as PowerPresenter sees it.
 */
public interface PowerView {
    void onShowData(List<PowerItem> items, boolean fromNet);

    void fetchInstallApp(List<UserAppInfoBean> apps);

    void onShowLoading();

    <X> AutoDisposeConverter<X> bindAutoDispose();
}
