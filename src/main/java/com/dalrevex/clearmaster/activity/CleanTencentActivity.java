/*
 * Runs an animated clean of four fixed categories when the package com.tencent.mm is installed,
 * then hands off to the result screen in QuickCleanActivity. The static start methods skip this
 * page and go straight to QuickCleanActivity when MindClearFragment.isCleanedRecently(106) is
 * true. Each item's size is a fixed share of the totalSize extra. Once permission is accepted,
 * cleanNextItem walks the items in order, animating each one and adding its size to cleanedSize.
 * It then chains to the next item until finishClean calls goResultPage.
 */
package com.dalrevex.clearmaster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.animation.AnimationUtils;
import com.obrinex.fraud.InitApp;
import com.obrinex.fraud.bean.CleanExtraBean;
import com.obrinex.fraud.listener.OnPermissionAcceptListener;
import com.obrinex.fraud.listener.PermissionBeforeProvider;
import com.obrinex.fraud.utils.ColorUtil;
import com.obrinex.fraud.utils.ScanConfigUtil;
import com.obrinex.fraud.utils.PermissionCallback;
import com.obrinex.fraud.utils.PermissionUtil;
import com.obrinex.fraud.utils.RxTimerUtil;
import com.obrinex.fraud.utils.SizeFormatUtil;
import com.obrinex.fraud.utils.FunctionTimeUtil;
import com.obrinex.fraud.utils.ToastUtil;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.adapter.WeChatClearAdapter;
import com.dalrevex.clearmaster.data.WeChatCleanItem;
import com.dalrevex.clearmaster.fragment.MindClearFragment;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.quick.base.ui.CleanBaseActivity;
import com.dalrevex.clearmaster.utils.ReportUtil;
import com.dalrevex.clearmaster.utils.FunctionCheckUtil;
import com.dalrevex.clearmaster.utils.StatusBarUtil;
import com.dalrevex.common.view.DividerItemDecoration;
import com.yoyo.ad.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯清理二级页
 */
public class CleanTencentActivity extends CleanBaseActivity implements OnPermissionAcceptListener, PermissionBeforeProvider, PermissionCallback {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_app_title)
    TextView mTvTitle;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    /**
     * Filled once by buildItems. The adapter is given this list, so a state change on an item
     * shows once its row is notified.
     */
    private List<WeChatCleanItem> items = new ArrayList<>();

    private WeChatClearAdapter adapter;


    /**
     * currentIndex is the item being animated and moves forward only when an animation ends.
     * cleanedSize is the running sum of finished items.
     */
    private int currentIndex;
    private long cleanedSize;
    private long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_clean_inner);
        ButterKnife.bind(this);
        BarUtils.setStatusBarColor(this, ColorUtil.withAlpha(getResources().getColor(R.color.color_61D1FA), 0));
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        // Used when the launch intent has no "append_data" extra.
        totalSize = getIntent().getLongExtra("append_data", 419430400L);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1, DensityUtil.dp2px(this, 1.0F)));
        recyclerView.setNestedScrollingEnabled(false);
        buildItems();
        adapter = new WeChatClearAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(items);
        updateCleanTypeAndReport(11);
        // Nothing animates until onPermissionAccept starts cleanNextItem.
        PermissionUtil.requestPermission(this, 0, 6, this);
        // Saves the current time under 98 only when FunctionCheckUtil says an update is due.
        if (FunctionCheckUtil.shouldUpdateTime(98)) {
            FunctionTimeUtil.saveTime(98, System.currentTimeMillis());

        }

    }

    @Override
    public void onPermissionAccept() {
        cleanNextItem();
    }

    @Override
    public int getPermissionBefore() {
        if (cleanExtraBean == null) return 0;
        return cleanExtraBean.getRequestPermissionBefore();
    }

    /**
     * Same pause and resume pattern as the other permission screens: only a resume that follows a
     * pause hands control to PermissionUtil.
     */
    Boolean resumePending = false;

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            PermissionUtil.handleActivityResult(CleanTencentActivity.this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumePending = true;
    }


    private void buildItems() {
        int dayState = -1;
        long lastTime = MindClearFragment.getLastCleanTime(106);
        long deltaTime = System.currentTimeMillis() - lastTime;
        long deltaDay = Math.abs(deltaTime) / (1000 * 60 * 60 * 24);
        if (deltaDay < 7) {
            dayState = -1;
        } else if (deltaDay == 7) {
            dayState = 0;
        } else {
            dayState = 1;
        }
        // The shares 0.28, 0.45, 0.19 and 0.08 add up to the whole, and the long cast truncates
        // each product. With a totalSize of 1000, the items get 280, 450, 190 and 80.
        items.add(new WeChatCleanItem(401, R.mipmap.ic_wq_log, "日志文件", (long) (totalSize * 0.28f)));
        items.add(new WeChatCleanItem(402, R.mipmap.ic_wq_cache, "缓存文件", (long) (totalSize * 0.45f)));
        items.add(new WeChatCleanItem(403, R.mipmap.ic_wq_circle, "朋友圈缓存", (long) (totalSize * 0.19f)));
        items.add(new WeChatCleanItem(404, R.mipmap.ic_wq_bizmsg, "公众号缓存", (long) (totalSize * 0.08f)));
    }

    @OnClick(R.id.iv_app_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_app_back:
                handleBack(1, 11);
                break;
        }
    }

    /**
     * 跳转到微信清理界面
     */
    public static void start(Context context) {
        start(context, 419430400L, "");
    }


    public static void start(Context context, long totalSize, String finishDeepLink) {
        start(context, totalSize, finishDeepLink, "", null);
    }

    public static void start(Context context, long totalSize, String finishDeepLink, String beanId, CleanExtraBean extraBean) {
        // When the package is not installed, only a toast is shown.
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            // When no recent clean is recorded, this page opens with the size, deep link, bean id
            // and extra bean.
            if (!MindClearFragment.isCleanedRecently(106)) {
                context.startActivity(new Intent(context, CleanTencentActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("append_data", totalSize)
                        .putExtra("finishDeepLink", finishDeepLink)
                        .putExtra("notification_bean_id", beanId)
                        .putExtra("extra_data", extraBean)
                );
            } else {
                // Recently cleaned: goes directly to QuickCleanActivity with clean_is_direct_in
                // true and records the clean time again. A direct-clean report is sent only when
                // extraBean is non-null.
                Intent cleanIntent = new Intent(InitApp.getAppContext(), QuickCleanActivity.class);
                cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cleanIntent.putExtra("clean_type", 11);
                cleanIntent.putExtra("clean_is_direct_in", true);
                cleanIntent.putExtra("extra_data", extraBean);
                context.startActivity(cleanIntent);
                MindClearFragment.saveCleanTime(106);
                if (extraBean != null) ReportUtil.reportDirectClean(11, getReportAppendData(extraBean));
            }
        } else ToastUtil.show("您还未安装微信！");


    }


    private void cleanNextItem() {
        // Ends the chain: once currentIndex reaches the item count (4 after buildItems),
        // finishClean runs.
        if (items.size() > currentIndex) {
            final WeChatCleanItem item = items.get(currentIndex);
            // The state is set to 1 before the animation and to 2 when it ends. notifyItemChanged
            // redraws the row after each change.
            item.setState(1);
            adapter.notifyItemChanged(currentIndex);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    item.setState(2);
                    // For example, after items of 280 and 450 finish, cleanedSize is 730, and the
                    // label shows it formatted.
                    cleanedSize += item.getSize();
                    mTvSize.setText(SizeFormatUtil.formatSize(cleanedSize));
                    adapter.notifyItemChanged(currentIndex);
                    // The index is raised only after the finished row is notified, because that
                    // call uses the current index.
                    currentIndex++;
                    // The next item starts when RxTimerUtil.timer(200) emits, so each item begins
                    // only after the previous one ends.
                    RxTimerUtil.timer(200).subscribe(aLong -> cleanNextItem());
                }
            });
            // Each item animates for 800 ms from 0 to 1 with a linear interpolator.
            animator.setDuration(800);
            animator.start();

        } else {
            finishClean();
        }
    }

    private void finishClean() {
        setAnimEnd(true);
        // When ScanConfigUtil reports blocked, the animation is marked ended and no result page
        // opens.
        if (ScanConfigUtil.getInstance().isBlocked()) return;
        goResultPage();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(2, 11);
            // Returning true consumes the back key, so the default back handling never runs and
            // handleBack decides instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void goResultPage() {
        // When results cannot be shown or the activity is finishing, exitPage runs instead.
        if (canShowResult && !isFinishing()) {
            // A single-element array holding the formatted cleaned total, passed as
            // clean_extra_data.
            String[] args = {SizeFormatUtil.formatSizeString(cleanedSize)};
            MindClearFragment.saveCleanTime(106);
            Intent mIntent = new Intent(getApplicationContext(), QuickCleanActivity.class);
            mIntent.putExtra("clean_type", 11);
            // This is false here, while the direct path in start sets true.
            mIntent.putExtra("clean_is_direct_in", false);
            mIntent.putExtra("clean_extra_data", args);
            mIntent.putExtra("extra_data", cleanExtraBean);
            startActivity(mIntent);
            // The activity finishes so that backing out of the result screen does not return here.
            finish();
        } else {
            exitPage();
        }


    }

}
