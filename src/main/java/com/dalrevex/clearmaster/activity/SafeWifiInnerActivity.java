/*
 * Runs a Wi-Fi check screen. onCreate binds the views, colours the status bar, labels the
 * connected network and loads a Lottie animation. The animation only starts once PermissionUtil's
 * request calls back onPermissionAccept. When the animation ends, completion is reported and,
 * unless ScanConfigUtil reports an interruption, control passes to the base class's onNext.
 * startCleanPage later opens QuickCleanActivity with clean type 32 and closes this screen. Both
 * back paths go through handleBack with type 32, so back behaviour stays in the base class.
 */
package com.dalrevex.clearmaster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.blankj.utilcode.util.BarUtils;
import com.obrinex.fraud.InitApp;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.listener.PermissionAware;
import com.obrinex.fraud.listener.ProgressAware;
import com.obrinex.fraud.utils.NetworkUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;

public class SafeWifiInnerActivity extends CleanBaseActivity
        implements PermissionAware, ProgressAware, PermissionCallback {

    private static final String TAG = SafeWifiInnerActivity.class.getSimpleName();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @BindView(R.id.app_back)
    ImageView mAppBack;
    @BindView(R.id.anim_view)
    LottieAnimationView mLottieAnimationView;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_sub_desc)
    TextView mTvSubDesc;
    /**
     * Captured once in onCreate from the direct-in mark for key 120, and forwarded to
     * QuickCleanActivity as "clean_is_direct_in".
     */
    private boolean isDirectIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_wifi_inner);
        ButterKnife.bind(this);
        setupStatusBar();
        initView();

        // Must be read here, because startCleanPage clears the same key 120 before leaving.
        isDirectIn = MindClearFragment.isDirectIn(120);

        // The time for function 112 is overwritten only when FunctionCheckUtil says it is due;
        // otherwise the earlier stored time is kept.
        if (FunctionCheckUtil.shouldUpdateTime(112)) {
            FunctionTimeUtil.saveTime(112, System.currentTimeMillis());
        }
    }

    @Override
    public void initView() {
        // Type 32 is the same value passed to handleBack and put as "clean_type" for
        // QuickCleanActivity, so the three must be changed together.
        updateCleanTypeAndReport(32);

        mAppBack.setOnClickListener(this::onBackClicked);

        initLottie();

        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // The subtitle is replaced only when NetworkUtil reports a connection and the connection
        // info exists; otherwise the layout's own text stays.
        if (NetworkUtil.isConnected(getApplicationContext()) && info != null) {
            String nameSSID = info.getSSID();
            if (Build.VERSION.SDK_INT > 17) {
                // Strips one pair of surrounding double quotes, e.g. "\"Office\"" (8 chars)
                // becomes substring(1, 7) = Office; a name without both quotes is left as is.
                if (nameSSID.startsWith("\"") && nameSSID.endsWith("\"")) {
                    nameSSID = nameSSID.substring(1, nameSSID.length() - 1);
                }
            }
            if (!TextUtils.isEmpty(nameSSID)) {
                // The width 1 in %1$1s never truncates, so the whole name is inserted.
                mTvSubDesc.setText(String.format("当前网络：%1$1s", nameSSID));
            }
        }
    }

    private void onBackClicked(View view) {
        handleBack(1, 32);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default finish never runs and
                // handleBack alone decides; the first argument 2 marks the key path, 1 the
                // on-screen button.
                handleBack(2, 32);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initLottie() {
        final String folder = "safe_wifi_inner_images";
        String assetName = "safe_wifi_inner_animations.json";
        mLottieAnimationView.setImageAssetsFolder(folder);
        mLottieAnimationView.setAnimation(assetName);
        mLottieAnimationView.setRenderMode(RenderMode.AUTOMATIC);
        mLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedFraction();
            }
        });
        mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Completion is reported before the interruption check, so it is sent even when
                // the flow stops here.
                scanCompleteAndReport();
                if (ScanConfigUtil.getInstance().isInterrupted()) {
                    return;
                }
                onNext();
            }
        });
        // Playback is not started here; it starts in onPermissionAccept after PermissionUtil
        // reports the permission as granted.
        PermissionUtil.requestPermission(this, 0, 10, this);
    }

    /**
     * Set on every pause and consumed on the next resume, so handleActivityResult runs once per
     * return to this screen; it starts false, so the first resume after creation skips it.
     */
    Boolean pendingResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
            PermissionUtil.handleActivityResult(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pendingResume = true;
    }

    @Override
    public void onPermissionAccept() {
        mLottieAnimationView.playAnimation();
    }

    @Override
    public int getPermissionBefore() {
        // Without extra data the permission-before value defaults to 0.
        if (cleanExtraBean == null) {
            return 0;
        }
        return cleanExtraBean.getRequestPermissionBefore();
    }

    private void setupStatusBar() {
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_4650B6));
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    public static void start(Context context) {
        // Each shorter overload fills defaults: an empty deep link, an empty notification id and a
        // null CleanExtraBean.
        start(context, "");
    }

    public static void start(Context context, String finishDeepLink) {
        start(context, finishDeepLink, "", null);
    }

    public static void start(Context context, String finishDeepLink,
            String notificationBeanId, CleanExtraBean cleanExtraBean) {
        Intent intent = new Intent(context, SafeWifiInnerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or the
        // application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finishDeepLink", finishDeepLink);
        intent.putExtra("notification_bean_id", notificationBeanId);
        intent.putExtra("extra_data", cleanExtraBean);
        context.startActivity(intent);
    }

    @Override
    protected void startCleanPage() {
        // Clears the key-120 mark that onCreate read into isDirectIn.
        MindClearFragment.clearDirectIn(120);
        String scanSize =
                String.valueOf((int) (10 + Math.random() * 31));
        Intent intent = new Intent(InitApp.getAppContext(),
                QuickCleanActivity.class);
        intent.putExtra("clean_type", 32);
        // "scan_size" is always 0 here; the random figure travels only as the single element of
        // "clean_extra_data".
        intent.putExtra("scan_size", 0);
        intent.putExtra("clean_extra_data", new String[]{scanSize});
        intent.putExtra("clean_is_direct_in", isDirectIn);
        intent.putExtra("extra_data", this.cleanExtraBean);
        startActivity(intent);
        // Finishing keeps this screen off the back stack beneath the clean screen.
        finish();
    }
}
