/*
 * Shows a list of items that animate one after another and then leads to a result screen. The
 * presenter delivers the items to onShowData, which sizes the list and requests permission.
 * onPermissionAccept then starts a looping Lottie animation and animateNextItem. animateNextItem
 * walks cleanItems by currentIndex, runs one ValueAnimator per item and calls itself again from
 * that animator's end listener, so only one item is running at a time. Past the last item,
 * onScanFinished reports the scan, stops the Lottie view and calls onNext one second later unless
 * ScanConfigUtil reports blocked. The static start methods skip this screen when the feature was
 * used recently, and startCleanPage opens QuickCleanActivity with randomly drawn numbers.
 */
package com.dalrevex.clearmaster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.animation.AnimationUtils;
import com.obrinex.fraud.InitApp;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.bean.UserAppInfoBean;
import com.obrinex.fraud.listener.PermissionAware;
import com.obrinex.fraud.listener.ProgressAware;
import com.obrinex.fraud.networktest.bean.AppBlackBean;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.obrinex.fraud.utils.NetworkUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.obrinex.fraud.widget.AutoScrollLayoutManager;
import com.obrinex.fraud.widget.MainHandler;
import com.uber.autodispose.AutoDisposeConverter;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.adapter.PowerItemAdapter;
import com.dalrevex.clearmaster.contract.view.PowerView;
import com.dalrevex.clearmaster.data.PowerItem;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.presenter.PowerPresenter;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;
import com.dalrevex.clearmaster.utils.LogUtil;
import com.yoyo.ad.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省电 详情 界面
 */
public class PowerInnerActivity extends CleanBaseActivity implements View.OnClickListener, PermissionAware, ProgressAware
        , PermissionCallback, PowerView {

    /**
     * Tag for the LogUtil calls in onDestroy and start.
     */
    public static final String TAG = PowerInnerActivity.class.getSimpleName();

    @BindView(R.id.status_bar_holder)
    View statusBarHolder;
    @BindView(R.id.app_back)
    View mBackBtn;
    @BindView(R.id.app_title)
    TextView mTvTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.anim_view)
    LottieAnimationView mLottieAnimationView; //这个 new 在 xml 里面

    private PowerItemAdapter adapter; //cleanItems

    private AutoScrollLayoutManager layoutManager;

    /**
     * The same list object is handed to PowerItemAdapter in initView; onShowData appends to it and
     * then notifies the adapter, and onDestroy clears it.
     */
    private List<PowerItem> cleanItems = new ArrayList<>();    //数据
    /**
     * Index of the item animating now. It starts at 0 and only the end listener of each item's
     * animator advances it; reaching cleanItems.size() ends the scan.
     */
    private int currentIndex; //动画索引

    private List<AppBlackBean> blackList = new ArrayList<>();

    private PowerPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_inner);
        ButterKnife.bind(this);
        initView();
        initData();
        initPresenter();
        // loadData ignores its flag and asks the presenter for data, which comes back through
        // onShowData. initPresenter must run first, because loadData dereferences presenter.
        loadData(true);
    }

    @Override
    protected void initView() {
        // 31 is the report number this screen also passes to exitWithReport and to
        // QuickCleanActivity as clean_type.
        updateCleanTypeAndReport(31);
        setCanBack(false);
        initStatusBar();
        mBackBtn.setOnClickListener(v -> onBackClick(v));
        layoutManager = new AutoScrollLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so that the notifyItemChanged calls in animateNextItem
        // repaint a row at once, without a crossfade.
        if (mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.getItemAnimator().setChangeDuration(0);
        }
        adapter = new PowerItemAdapter(cleanItems);
        mRecyclerView.setAdapter(adapter);
        // Stores the current time under function key 102 when FunctionCheckUtil says the stored
        // time is due for update.
        if (FunctionCheckUtil.shouldUpdateTime(102)) {
            FunctionTimeUtil.saveTime(102, System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void onBackClick(View v) {
        exitWithReport(1, 31);
    }

    private void initStatusBar() {
        // On API 23 and lower the status bar gets a solid color. Above that it stays transparent,
        // and statusBarHolder fills its place.
        BarUtils.setStatusBarColor(PowerInnerActivity.this, Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                getResources().getColor(R.color.color_4E41FF) : Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, false);
        // The holder is at least min_status_bar_height tall, so it keeps that room even if
        // BarUtils reports a smaller or zero height.
        int statusBarHeight =
                Math.max(BarUtils.getStatusBarHeight(), getResources().getDimensionPixelSize(R.dimen.min_status_bar_height));
        statusBarHolder.getLayoutParams().height = statusBarHeight; //设置状态栏 View 的高度
    }

    /**
     * Each call handles one item: it sets status 1 and starts an animator, and the animator's end
     * listener sets status 2, moves to the next item and calls this method again. The calls form a
     * chain rather than a loop.
     */
    private void animateNextItem() {
        if (cleanItems.size() > currentIndex) {
            final PowerItem item = cleanItems.get(currentIndex);
            item.setStatus(1);
            adapter.notifyItemChanged(currentIndex);
            // The range runs from the previous item's progress to this item's progress. For
            // example, with progresses 30 and 70, item 0 animates 0→30 and item 1 animates 30→70.
            float fromValue = currentIndex == 0 ? 0 : cleanItems.get(currentIndex - 1).getProgress();
            float toValue = item.getProgress();
            ValueAnimator animator = ValueAnimator.ofFloat(fromValue, toValue);
            animator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    item.setStatus(2);
                    adapter.notifyItemChanged(currentIndex);
                    // After the first item, if the last visible row is not the final row, the list
                    // scrolls one row further. For example, with rows 0–2 visible out of 6,
                    // finishing item 1 gives endIndex 2 < 5, so the list scrolls to position 3.
                    int endIndex = layoutManager.findLastVisibleItemPosition();
                    if (currentIndex > 0 && endIndex < adapter.getItemCount() - 1) {
                        int scrollIndex = endIndex + 1;
                        mRecyclerView.smoothScrollToPosition(scrollIndex);// 滚到下一个
                    }
                    // The increment comes after notifyItemChanged, so that call still refers to
                    // the item that just finished.
                    currentIndex++;
                    animateNextItem();
                }
            });
            // Each item sets its own duration, so the whole scan takes the sum of all item
            // durations.
            animator.setDuration(item.getDuration());
            animator.start();
        } else {
            // Also reached straight away when the presenter delivered no items, because the size
            // check fails at index 0.
            onScanFinished();
        }
    }

    private void onScanFinished() {
        scanCompleteAndReport(); //结束报告
        mLottieAnimationView.cancelAnimation();
        // onNext runs one second after the Lottie view stops.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                onScanDelayed();
            }
        }, 1000);
    }

    private void onScanDelayed() {
        // When blocked, the screen stays on the finished list and does not move on.
        if (ScanConfigUtil.getInstance().isBlocked()) {
            return;
        }
        onNext();
    }

    protected void initPresenter() {
        presenter = new PowerPresenter(this);
    }

    protected void loadData(boolean toLoadMore) {
        presenter.requestData(null);
    }

    @Override
    public void onShowData(List<PowerItem> powerItems, boolean fromNet) {
        // Items are appended rather than replaced, so a second delivery would lengthen the list.
        cleanItems.addAll(powerItems);
        adapter.notifyDataSetChanged();
        adjustRecyclerHeight();
        // Permission is requested only after the list is filled, because onPermissionAccept starts
        // the item chain that reads cleanItems.
        PermissionUtil.requestPermission(this, 0, 11, this);
    }

    private void adjustRecyclerHeight() {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        // The list shows at most three 54dp rows. Two items give 108dp, and five items stop at
        // 162dp; with no items the height is 0.
        if (cleanItems.size() > 3) {
            params.height = DensityUtil.dp2px(this, 54 * 3);
        } else {
            params.height = DensityUtil.dp2px(this, cleanItems.size() * 54);
        }
        mRecyclerView.setLayoutParams(params);
    }

    protected void initData() {

    }

    @Override
    public void fetchInstallApp(List<UserAppInfoBean> apps) {

    }

    public void onShowNetError(String msg) {
        // The toast appears only when there is no connection; other errors pass silently.
        if (!NetworkUtil.isConnected(InitApp.getAppContext())) {  //没网络时提示
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    public void onShowLoading() {

    }

    public void onShowNoData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(TAG, "onDestroy");
        if (cleanItems != null) {
            cleanItems.clear();
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (mLottieAnimationView != null && mLottieAnimationView.isAnimating()) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    public static void start(Context context) {
        start(context,"");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void start(Context context, String finishDeepLink) {
        start(context,finishDeepLink,"",null);
    }

    /**
     * Routes by recency. If function 117 was not cleaned recently, this screen opens with the
     * given extras. Otherwise the clean time is saved again and QuickCleanActivity opens directly
     * with clean_type 31 and scan_size -1.
     */
    public static void start(Context context, String finishDeepLink, String notificationBeanId, CleanExtraBean cleanExtraBean) {

        //省电
        boolean hasCleaned = MindClearFragment.isCleanedRecently(117);
        LogUtil.log(TAG, "isCleaned=" + hasCleaned);
        Intent intent;
        if (!hasCleaned) {
            intent = new Intent(context, PowerInnerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("finishDeepLink", finishDeepLink);
            intent.putExtra("notification_bean_id", notificationBeanId);
            intent.putExtra("extra_data", cleanExtraBean);

        } else {
            MindClearFragment.saveCleanTime(117);
            // The app context builds the intent, but the caller's context launches it.
            // FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context.
            intent = new Intent(InitApp.getAppContext(), QuickCleanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("clean_type", 31);
            intent.putExtra("scan_size", -1);

            intent.putExtra("finishDeepLink", finishDeepLink);
            intent.putExtra("notification_bean_id", notificationBeanId);
            intent.putExtra("extra_data", cleanExtraBean);

        }
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent without the recency check. It carries click_target and
     * execute_source instead of the notification id and the extra bean.
     */
    public static Intent getIntent(Context context, String finishDeepLink, String clickTarget,String executeSource) {
        Intent intent = new Intent(context, PowerInnerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("finishDeepLink", finishDeepLink);
        intent.putExtra("click_target", clickTarget);
        intent.putExtra("execute_source", executeSource);

        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and reported with code 2, while the toolbar button uses code 1.
        // Returning true skips the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithReport(2, 31);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set in onPause and checked in onResume, so PermissionUtil.handleActivityResult runs on each
     * resume that follows a pause, but not on the first resume.
     */
    Boolean wasPaused = false;
    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            PermissionUtil.handleActivityResult(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public <X> AutoDisposeConverter<X> bindAutoDispose() {
        return null;
    }

    @Override
    public void onPermissionAccept() {
        startLottieAnimation();
        animateNextItem();
    }

    @Override
    public int getPermissionBefore() {
        // cleanExtraBean comes from the base class; without it the value is 0.
        return cleanExtraBean == null ? 0 : cleanExtraBean.getRequestPermissionBefore();
    }

    private void startLottieAnimation() {
        // Loads power_animation.json and loops it until onScanFinished or onDestroy cancels it.
        mLottieAnimationView.setAnimation("power_animation.json");
        mLottieAnimationView.setRenderMode(RenderMode.AUTOMATIC);
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    @Override
    protected void startCleanPage() {
        // Marks function 117 as cleaned, then passes two random numbers as strings: appSize from 2
        // to 8 and powerLevel from 20 to 60. For example, Math.random() returning 0.5 gives (int)
        // 5.5 = 5 and (int) 40.5 = 40.
        MindClearFragment.saveCleanTime(117);
        int appSize = (int) (Math.random() * 7 + 2);
        int powerLevel = (int) (Math.random() * (61 - 20) + 20);
        String[] extra = {String.valueOf(appSize), String.valueOf(powerLevel)};
        Intent intent = new Intent(InitApp.getAppContext(), QuickCleanActivity.class);
        intent.putExtra("clean_type", 31);
        intent.putExtra("scan_size", 0);
        intent.putExtra("clean_extra_data", extra);
        intent.putExtra("clean_is_direct_in", false);
        intent.putExtra("extra_data",cleanExtraBean);
        startActivity(intent);
        // Finishing after the launch means back from the result screen does not return here.
        finish();
    }
}
