/*
 * Walks through a list of rows named from string arrays, one array for the default scan type and
 * another for the payment type, then moves to the result screen. handleIntent reads the type,
 * reports it, checks whether the matching function was cleaned recently, and requests permission.
 * onPermissionAccept builds the rows and starts a ScanHandler message chain. Each message marks
 * the current row safe, starts the next row and posts another message 1.5 seconds later, so n rows
 * take about 1.5·n seconds. After the last row the scan is reported, onNext runs unless
 * ScanConfigUtil reports blocked, and startCleanPage saves the clean time and opens
 * QuickCleanActivity.
 */
package com.dalrevex.clearmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.listener.PermissionAware;
import com.obrinex.fraud.listener.ProgressAware;
import com.obrinex.fraud.config.AdSceneConfig;
import com.obrinex.fraud.utils.ColorUtil;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.obrinex.fraud.utils.ToastUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.AdLoader;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;
import com.dalrevex.clearmaster.utils.StatisticsUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 安全 扫描 界面
 */
public class SafeScanActivity extends CleanBaseActivity implements View.OnClickListener
        , PermissionAware, ProgressAware, PermissionCallback {

    @BindView(R.id.iv_back)
    protected ImageView home_button;

    @BindView(R.id.circle)
    protected ImageView circle;

    @BindView(R.id.icon)
    protected ImageView ivIcon;

    @BindView(R.id.layout_list)
    protected LinearLayout layoutList;

    @BindView(R.id.tv_title)
    protected TextView title;

    /**
     * Both arrays are loaded once in onCreate; the scan type decides which one gives the row names
     * and the row count.
     */
    private String[] pays = null; //字符串数组
    private String[] accounts = null; //字符串数组
    /**
     * Index of the row being scanned, shared by onPermissionAccept and scanNextItem and reset to 0
     * each time permission is accepted.
     */
    private int currentIndex = 0;
    /**
     * Overwritten in handleIntent, where a missing extra gives PAY_SCAN rather than this default.
     */
    private int scanType = Constants.WECHAT_SCAN; //默认扫描微信
    private final int scanDelayMs = 1500;

    /**
     * Set in handleIntent from the recency of function 108 for the pay type or 103 otherwise, and
     * passed on to QuickCleanActivity.
     */
    private boolean isCleaned; //是否已经进行了清理

    /**
     * Flipped on every second repeat of the blink animation to swap the header icon. Only the pay
     * type uses it.
     */
    private boolean showAlipay = false; //拿到 图标的切换 flag
    private int animationRepeatCount = 0;

    /**
     * The handler holds the activity through a WeakReference, so a pending message does not keep
     * the activity reachable.
     */
    private ScanHandler handler = new ScanHandler(this);

    /**
     * @param which 扫描类型
     */
    public static void start(Context context, int which, String finishDeepLink, String notificationBeanId, CleanExtraBean cleanExtraBean) { //which =0 微信扫描，其他是支付扫描
        // The default type opens only when the package checked here is installed; otherwise only a
        // toast appears. Any other which value opens the screen directly.
        if (which != Constants.WECHAT_SCAN || AppUtils.isAppInstalled("com.tencent.mm")) {    //是否安装微信
            Intent intent = new Intent(context, SafeScanActivity.class);
            intent.putExtra("type", which);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("finishDeepLink", finishDeepLink);
            intent.putExtra("notification_bean_id", notificationBeanId);
            intent.putExtra("extra_data", cleanExtraBean);
            context.startActivity(intent);
        } else {
            ToastUtil.show("您还未安装微信！");
        }
    }

    public static void start(Context context, int which, String finishDeepLink) {
        start(context, which, finishDeepLink, "", null);
    }

    public static void start(Context context, int which) {
        start(context, which, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.getInstance().record(this, SafeScanActivity.class);
        setContentView(R.layout.activity_safe_scan);
        BarUtils.setStatusBarColor(this, ColorUtil.getColor(0));
        BarUtils.setStatusBarLightMode(this, false);
        ButterKnife.bind(this);
        pays = getResources().getStringArray(R.array.detect_pays);
        accounts = getResources().getStringArray(R.array.detect_account);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra means the pay type. The report number is 17 for the default type and
            // 18 otherwise, and the same numbers return in onClick, onBackPressed and
            // startCleanPage.
            scanType = intent.getIntExtra("type", Constants.PAY_SCAN);
            updateCleanTypeAndReport(scanType == Constants.WECHAT_SCAN ? 17 : 18);
            isCleaned = MindClearFragment.isCleanedRecently(scanType == Constants.PAY_SCAN ? 108 : 103);
            // onNewIntent also comes here, so a new intent requests permission again and restarts
            // the scan through onPermissionAccept.
            PermissionUtil.requestPermission(this, 0, 16, this);
        }
    }

    @Override
    public void onPermissionAccept() {
        // A new intent accepts again: the rows and the message chain of an earlier scan go first.
        handler.removeCallbacksAndMessages(null);
        layoutList.removeAllViews();
        currentIndex = 0;
        startRotateAnimation(circle);
        initScanView();
        loadItemViews(); //扫描风险项目的加载
        //扫描第一项
        startItemScan(layoutList.getChildAt(currentIndex));
        // The first row shows as scanning at once; the first message, 1.5 seconds later, marks it
        // safe and moves on.
        handler.sendEmptyMessageDelayed(0, scanDelayMs);
    }

    @Override
    public int getPermissionBefore() {
        return cleanExtraBean == null ? 0 : cleanExtraBean.getRequestPermissionBefore();
    }

    private void initScanView() {
        if (scanType == Constants.WECHAT_SCAN) {
            title.setText(R.string.wechat_scan_tt);
            startBlinkAnimation(ivIcon, true);//闪动效果
            // Ad preloading uses scene config 8 for the default type and 6 for the pay type.
            AdLoader.preload(SafeScanActivity.this, 3, 40, -1, AdSceneConfig.get(8));
            AdLoader.preloadWithTypes(SafeScanActivity.this, 5, 39, -1, AdSceneConfig.get(8), Collections.singletonList(2));
            // Stores the current time under key 107, or under 106 for the pay type, when
            // FunctionCheckUtil says it is due.
            if (FunctionCheckUtil.shouldUpdateTime(107)) {
                FunctionTimeUtil.saveTime(107, System.currentTimeMillis());
            }
        } else {
            title.setText(R.string.pay_scan_tt);
            startBlinkAnimation(ivIcon, false);//闪动效果
            AdLoader.preload(SafeScanActivity.this, 3, 26, -1, AdSceneConfig.get(6));
            AdLoader.preloadWithTypes(SafeScanActivity.this, 5, 25, -1, AdSceneConfig.get(6), Collections.singletonList(2));
            if (FunctionCheckUtil.shouldUpdateTime(106)) {
                FunctionTimeUtil.saveTime(106, System.currentTimeMillis());
            }
        }
        home_button.setOnClickListener(this);
    }

    //加载项目列表，inflate
    private void loadItemViews() {
        // The row count must match scanNextItem's count, which reads the same array.
        int count = scanType == Constants.WECHAT_SCAN ? accounts.length : pays.length;
        for (int i = 0; i < count; i++) {
            // Inflating with a null parent drops the layout params of item_detect's root, so
            // LinearLayout applies its default params.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_detect, null);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            if (scanType == Constants.WECHAT_SCAN) {
                tvName.setText(accounts[i]);
            } else {
                tvName.setText(pays[i]);
            }
            // Every row starts in the waiting state before it is added, so only startItemScan
            // changes its look later.
            resetItemView(itemView);
            layoutList.addView(itemView);
        }
    }

    private void resetItemView(View itemView) {
        ImageView imageView = itemView.findViewById(R.id.iv_sacning);
        imageView.setImageResource(R.drawable.ic_optimize_not);
        TextView tvName = itemView.findViewById(R.id.tv_name);
        tvName.setTextColor(getResources().getColor(R.color.secondColorBlack));
        TextView tvStatus = itemView.findViewById(R.id.tv_status);
        tvStatus.setText(R.string.waiting);
        tvStatus.setTextColor(getResources().getColor(R.color.secondColorGray));
    }

    //开始风险项目扫描
    private void startItemScan(View view) {
        ImageView imageView = view.findViewById(R.id.iv_sacning);
        imageView.setImageResource(R.drawable.ic_optimize_bclock);
        startRotateAnimation(imageView);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setTextColor(getResources().getColor(R.color.secondColorBlack));
        TextView tvStatus = view.findViewById(R.id.tv_status);
        tvStatus.setText(R.string.scanning);
        tvStatus.setTextColor(getResources().getColor(R.color.secondColorBlack));
    }

    //标记一项目扫描
    private void markItemSafe(View view) {
        ImageView imageView = view.findViewById(R.id.iv_sacning);
        imageView.setImageResource(R.drawable.ic_optimize_com);
        // clearAnimation stops the rotation that startItemScan began before the final icon is set.
        imageView.clearAnimation();
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setTextColor(getResources().getColor(R.color.secondColorBlack));
        TextView tvStatus = view.findViewById(R.id.tv_status);
        tvStatus.setText(R.string.safe);
        tvStatus.setTextColor(getResources().getColor(R.color.color_dark_green));
    }

    private void startRotateAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        Animation ra = AnimationUtils.loadAnimation(this, R.anim.anim_rarote); //开始旋转
        ra.setInterpolator(new LinearInterpolator()); //线性效果
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(Animation.RESTART);
        view.startAnimation(ra);
    }

    /**
     * When stopIconSwap is true the icon stays fixed; when it is false the listener swaps it
     * during the repeats.
     */
    private void startBlinkAnimation(final View view, final boolean stopIconSwap) {
        view.setVisibility(View.VISIBLE);
        Animation ra = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (!stopIconSwap) {
                    animationRepeatCount++;
                    // Only odd repeat counts flip the flag. Repeat 1 shows the first drawable,
                    // repeat 3 returns to the second and repeat 5 shows the first again, so each
                    // icon lasts two blink cycles.
                    if (animationRepeatCount % 2 != 0) {
                        showAlipay = !showAlipay;
                        if (showAlipay) {
                            ((ImageView) view).setImageResource(R.drawable.detect_icon_zhifubao);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.detect_icon_weixin);
                        }
                    }
                }
            }
        });
        view.startAnimation(ra);
    }

    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // As in PowerInnerActivity, handleActivityResult runs only on a resume that follows a
        // pause.
        if (wasPaused) {
            wasPaused = false;
            PermissionUtil.handleActivityResult(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        wasPaused = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar back button reports code 1 with the type's report number; onBackPressed
        // reports code 2.
        if (id == R.id.iv_back) {
            if (scanType == Constants.WECHAT_SCAN) {
                exitWithReport(1, 17);
            } else {
                exitWithReport(1, 18);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so exitWithReport decides how the screen closes.
        if (scanType == Constants.WECHAT_SCAN) {
            exitWithReport(2, 17);
        } else {
            exitWithReport(2, 18);
        }
    }

    /**
     * Being static, the handler has no implicit link to the activity; a message that arrives after
     * the activity has been collected does nothing.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<SafeScanActivity> activityRef;

        public ScanHandler(SafeScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            SafeScanActivity mActivity = activityRef.get();
            if (mActivity == null) {
                return;
            }
            mActivity.scanNextItem();
        }
    }

    Boolean wasPaused = false;
    /**
     * Marks the current row safe, advances, and then either starts the next row with another
     * delayed message or finishes. For example, with 4 rows, messages arrive at 1.5, 3, 4.5 and 6
     * seconds, and the last one reports the scan and calls onNext.
     */
    private void scanNextItem() { //扫描下一个项目
        try {
            markItemSafe(layoutList.getChildAt(currentIndex));
            currentIndex++;
            int count = scanType == Constants.WECHAT_SCAN ? accounts.length : pays.length;
            if (currentIndex < count) {
                startItemScan(layoutList.getChildAt(currentIndex));
                handler.sendEmptyMessageDelayed(0, scanDelayMs);
            } else {
                scanCompleteAndReport();
                // When blocked, the screen stays on the finished rows and does not move on.
                if (ScanConfigUtil.getInstance().isBlocked()) {
                    return;
                }
                onNext();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void startCleanPage() {
        // The default type saves time 103 and passes no extra. The pay type saves 108 and passes
        // one random number from 1 to 6 as a string; for example, 0.5 gives (int) 4.0 = 4.
        if (scanType == Constants.WECHAT_SCAN) {
            MindClearFragment.saveCleanTime(103);
            QuickCleanActivity.start(SafeScanActivity.this,
                    17, isCleaned, null ,cleanExtraBean);
        } else {
            MindClearFragment.saveCleanTime(108);
            int gabNum = (int) (Math.random() * 6 + 1);
            String[] extra = {String.valueOf(gabNum)};
            QuickCleanActivity.start(SafeScanActivity.this,
                    18, isCleaned, extra ,cleanExtraBean);
        }
        // Finishing after the launch means back from the result screen does not return here.
        finish();
    }

}
