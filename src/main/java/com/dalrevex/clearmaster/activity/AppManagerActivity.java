/*
 * Shows a list of AppData entries for the uninstall flow, or for the reset flow when the launch
 * type is Constants.RESET, and keeps that list in step with package removals. onCreate reads the
 * type, binds the views, registers a package-removed receiver and builds the presenter. Loading
 * starts only when PermissionUtil reports acceptance through onPermissionAccept. The presenter
 * then drives showProgress, refreshListItems and obtainFail. The receiver prunes each uninstalled
 * entry from the adapter's current data and restates the header count.
 */
package com.dalrevex.clearmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.listener.OnPermissionAcceptListener;
import com.obrinex.fraud.listener.PermissionBeforeProvider;
import com.obrinex.fraud.utils.ColorUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ToastUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.adapter.AppManagerAdapter;
import com.dalrevex.clearmaster.data.AppData;
import com.dalrevex.clearmaster.data.AppRepository;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.presenter.AppManagerContract;
import com.dalrevex.clearmaster.presenter.AppManagerPresenter;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.ActivityRecorder;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.dalrevex.clearmaster.utils.ReportUtil;
import com.dalrevex.common.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends CleanBaseActivity implements OnPermissionAcceptListener, PermissionBeforeProvider, PermissionCallback, AppManagerContract.View<AppData> {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.head)
    TextView head;
    @BindView(R.id.iv_back)
    ImageView home;
    @BindView(R.id.tv_title)
    TextView tittle;
    @BindView(R.id.progress)
    LoadingView progress;
    private AppManagerAdapter adapter;
    private AppManagerContract.Presenter presenter;

    /**
     * These defaults apply when the intent has no "type" extra; any type other than RESET keeps
     * the app_m title.
     */
    private int titleRes = R.string.app_m;
    private int type = Constants.UNINSTALL;
    private int reportCount;

    /**
     * Passes null as the "extra_data" bean.
     */
    public static void start(Context context, int type) {
        start(context, type, null);
    }

    public static void start(Context context, int type, CleanExtraBean mBean) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("type", type);
        // NEW_TASK lets callers start this from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_data", mBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRecorder.getInstance().add(this, AppManagerActivity.class);
        // The type has to be read before initView, because the title and the presenter are both
        // chosen from it.
        type = getIntent().getIntExtra("type", Constants.UNINSTALL);
        if (type == Constants.RESET) titleRes = R.string.reset_m;
        setContentView(R.layout.activity_app_manager);
        BarUtils.setStatusBarColor(this, ColorUtil.withAlpha(0));
        BarUtils.setStatusBarLightMode(this, true);
        // Binding has to come before initView, which uses every bound view.
        ButterKnife.bind(this);
        registerPackageReceiver();
        initView();
        ReportUtil.reportAppManagerShow(getReportAppendData(cleanExtraBean));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPackageReceiver in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(packageRemovedReceiver);
    }

    @Override
    protected void initView() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tittle.setText(titleRes);
        adapter = new AppManagerAdapter();
        // Every item action raises reportCount by one and reports the new total.
        adapter.setOnItemActionListener(() -> this.reportAppCount());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // The presenter is built with the launch type and attached before any of its callbacks can
        // reach this view.
        presenter = new AppManagerPresenter(AppRepository.getInstance(this), type);
        presenter.attachView(this);
        // The header shows zero until the presenter delivers a list.
        head.setText(getString(R.string.find_app, 0));
        // onPermissionAccept is the only place loadApps is called, so the list stays empty until
        // this request is accepted.
        PermissionUtil.requestPermission(AppManagerActivity.this, 0, 12, AppManagerActivity.this);
    }


    /**
     * The count belongs to this activity instance: the first action reports 1 and the second
     * reports 2. A new instance starts again from zero.
     */
    private void reportAppCount() {
        reportCount++;
        ReportUtil.reportAppManagerClick(reportCount, getReportAppendData(cleanExtraBean));
    }

    @Override
    public void onPermissionAccept() {
        presenter.loadApps();
    }

    @Override
    public int getPermissionBefore() {
        // Without an extra bean, the value 0 is reported.
        if (cleanExtraBean == null) return 0;
        return cleanExtraBean.getRequestPermissionBefore();
    }

    @Override
    public void refreshListItems(List<AppData> mList) {
        progress.setVisibility(View.GONE);
        // The header count is the size of the delivered list; for example, 15 entries give
        // find_app with 15.
        head.setText(getString(R.string.find_app, mList.size()));
        adapter.setData(mList);
    }

    @Override
    public void obtainFail(Throwable e) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        head.setText(getString(R.string.find_app, 0));
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * onPause sets this flag, so the first onResume after onCreate skips the check. Any resume
     * that follows a pause lets PermissionUtil handle the result once.
     */
    Boolean resumePending = false;

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            PermissionUtil.handleActivityResult(AppManagerActivity.this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumePending = true;
    }

    /**
     * 注册app卸载广播
     */
    private void registerPackageReceiver() {
        IntentFilter uninstallIntentFilter = new IntentFilter();
        uninstallIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, so the filter matches only when
        // it declares this scheme.
        uninstallIntentFilter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver, uninstallIntentFilter);
    }

    /**
     * 删除被卸载的app
     */
    private void removeUninstalledApp(String deletePackageName) {
        // Builds a new list instead of removing entries in place. Every entry whose packageName
        // matches is dropped. If none match, the same entries come back and the count is simply
        // restated. For example, 5 entries with one match leave a header count of 4.
        List<AppData> dataList = new ArrayList<>();
        for (AppData data : adapter.getData()) {
            if (!TextUtils.equals(deletePackageName, data.packageName)) {
                dataList.add(data);
            }
        }
        head.setText(getString(R.string.find_app, dataList.size()));
        adapter.setData(dataList);
    }

    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        // uninstall a app, this method will be invoked
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // EXTRA_REPLACING is true when the package is being updated rather than removed, so
            // the entry stays in the list.
            Boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (isReplacing) {
                return;
            }
            String action = intent.getAction();
            LogUtil.d(this.getClass().getSimpleName(), "Action is " + action + ",data is " + intent.getDataString());

            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                ToastUtil.show("卸载完成");
                MindClearFragment.saveCleanTime(110);
                // The data string has the form package:<name>, and substring(8) drops the
                // eight-character "package:" prefix; for example, "package:com.example.app"
                // becomes "com.example.app".
                String unInstallPackageName = intent.getDataString().substring(8);
                removeUninstalledApp(unInstallPackageName);
            }
        }
    };
}
