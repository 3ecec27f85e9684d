/*
 * Shows a "virus update" screen whose percentage comes from elapsed time, not from any download.
 * onCreate records startTime and posts the first message to UpdateHandler. Each message calls
 * updateProgress, which posts the next one every 50 ms until the value passes 100. A repeating
 * Lottie circle plays once the permission request reports acceptance. Past 100, completion is
 * reported and, unless ScanConfigUtil reports an interruption, onNext continues. startCleanPage
 * then opens QuickCleanActivity with type 19 or 23, depending on the auto-clean preference. The
 * launcher opens the screen only when a network connection exists.
 */
package com.dalrevex.clearmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.listener.PermissionAware;
import com.obrinex.fraud.listener.ProgressAware;
import com.obrinex.fraud.utils.ColorUtil;
import com.obrinex.fraud.utils.NetworkUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.obrinex.fraud.utils.ToastUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.CleanPrefs;
import com.dalrevex.clearmaster.utils.AdLoader;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;
import com.dalrevex.clearmaster.utils.StatisticsUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class VirusUpdateActivity extends CleanBaseActivity
        implements View.OnClickListener, PermissionAware, ProgressAware, PermissionCallback {
    @BindView(R.id.tv_title) protected TextView tv_title;
    @BindView(R.id.iv_back) protected ImageView home_button;
    @BindView(R.id.circle) protected LottieAnimationView circle;
    @BindView(R.id.tv_progress) protected TextView tvProgress;

    /**
     * Wall-clock start set in onCreate; progress is recomputed from it on every tick rather than
     * incremented.
     */
    private long startTime;
    private int progress = 0;
    private boolean isDirectIn;
    /**
     * Serves both as the tick delay and as the divisor, so 100% is reached after 100 × 50 = 5,000
     * ms.
     */
    private int progressIntervalMs = 50;

    /**
     * Created at field initialisation, so it is bound to the main thread's looper.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    public static void start(Context mContext){
        start(mContext, "");
    }

    public static void start(Context mContext, String finishDeepLink) {
        start(mContext, finishDeepLink, "", null);
    }

    public static void start(Context mContext, String finishDeepLink,
                             String notificationBeanId, CleanExtraBean cleanExtraBean) {
        // Offline, no activity is started; only a toast is shown.
        if (NetworkUtil.isConnected(mContext)) {
            Intent intent = new Intent(mContext, VirusUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("finishDeepLink", finishDeepLink);
            intent.putExtra("notification_bean_id", notificationBeanId);
            intent.putExtra("extra_data", cleanExtraBean);
            mContext.startActivity(intent);
        } else {
            ToastUtil.show(R.string.no_network_no_content_tips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.getInstance().record(this, VirusUpdateActivity.class);
        setContentView(R.layout.activity_virus_update);

        BarUtils.setStatusBarColor(this, ColorUtil.getColor(0));
        BarUtils.setStatusBarLightMode(this, false);
        ButterKnife.bind(this);
        initViews();
        // Read before any progress runs; startCleanPage uses it to choose between clean types 19
        // and 23.
        autoClean = CleanPrefs.getInstance().isAutoClean();
        startTime = System.currentTimeMillis();
        // The first tick comes 50 ms after creation, and each later tick is posted by
        // updateProgress itself.
        handler.sendEmptyMessageDelayed(0, progressIntervalMs);

        isDirectIn = MindClearFragment.isDirectIn(107);

        // Type 19 is also what handleBack receives from both back paths and what the auto-clean
        // branch passes to QuickCleanActivity.
        updateCleanTypeAndReport(19);

        if (FunctionCheckUtil.shouldUpdateTime(108)) {
            FunctionTimeUtil.saveTime(108, System.currentTimeMillis());
        }
    }

    private void initViews() {
        // A repeat count of 1000 keeps the circle looping for the whole timed progress.
        circle.setRepeatCount(1000);
        if (!circle.isAnimating()) {
            // Playback is deferred until onPermissionAccept, after PermissionUtil reports the
            // permission as granted.
            PermissionUtil.requestPermission(this, 0, 17, this);
        }
        tvProgress = findViewById(R.id.tv_progress);
        home_button.setOnClickListener(this);
        tv_title.setText(R.string.virus_update);
        AdLoader.preload(this, 3, 43, -1, com.obrinex.fraud.config.AdSceneConfig.get(9));
        AdLoader.preloadWithTypes(this, 5, 42, -1, com.obrinex.fraud.config.AdSceneConfig.get(9), Collections.singletonList(2));
    }

    @Override
    public void onPermissionAccept() {
        circle.playAnimation();
    }

    @Override
    public int getPermissionBefore() {
        if (cleanExtraBean == null) {
            return 0;
        }
        return cleanExtraBean.getRequestPermissionBefore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                handleBack(1, 19);
                break;
        }
    }

    /**
     * Set in onPause and consumed in onResume, so PermissionUtil.handleActivityResult runs once
     * per return; the first resume after creation skips it.
     */
    Boolean pendingResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (pendingResume) {
            pendingResume = false;
            PermissionUtil.handleActivityResult(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        pendingResume = true;
    }

    boolean autoClean = true;

    @Override
    public void onBackPressed() {
        // The system back routes to handleBack with 2, while the title-bar button in onClick uses
        // 1; both use type 19.
        handleBack(2, 19);
    }

    /**
     * 刷新进度
     */
    private void updateProgress() {
        try {
            // Progress comes from elapsed time, e.g. 2,530 ms / 50 = 50 gives "50%"; Math.abs
            // keeps it non-negative if the clock is set back. A delayed tick can skip percentages.
            progress = (int) (Math.abs(System.currentTimeMillis() - startTime) / progressIntervalMs);
            // At 5,050 ms or later, progress is 101 or more; no further message is posted, so the
            // tick loop ends here.
            if (progress <= 100) {
                tvProgress.setText(progress + "%");
                handler.sendEmptyMessageDelayed(0, progressIntervalMs);
            } else {
                // Completion is reported before the interruption check, so it is sent even when
                // the flow stops.
                scanCompleteAndReport();
                if (ScanConfigUtil.getInstance().isInterrupted()) {
                    return;
                }
                onNext();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private boolean isResumed;

    @Override
    protected void startCleanPage() {
        MindClearFragment.clearDirectIn(107);
        // With auto-clean set, the preference is cleared and type 19 is used; otherwise type 23 is
        // used.
        if (autoClean) {
            CleanPrefs.getInstance().clearAutoClean();
            QuickCleanActivity.start(this, 19, isDirectIn, null, cleanExtraBean);
        } else {
            QuickCleanActivity.start(this, 23, isDirectIn, null, cleanExtraBean);
        }
        finish();
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a closed screen
     * reachable; once the activity is collected, ticks stop silently.
     */
    private static class UpdateHandler extends Handler {

        private WeakReference<VirusUpdateActivity> activityRef;

        public UpdateHandler(VirusUpdateActivity activity) {
            activityRef = new WeakReference<VirusUpdateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            VirusUpdateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.updateProgress();
        }
    }
}
