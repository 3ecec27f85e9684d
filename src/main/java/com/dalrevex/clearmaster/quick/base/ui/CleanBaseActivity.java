package com.dalrevex.clearmaster.quick.base.ui;

import android.os.Bundle;

import com.dalrevex.clearmaster.activity.BaseActivity;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.dalrevex.clearmaster.utils.ReportUtil;
import com.obrinex.fraud.bean.CleanExtraBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan screens' shared flow: a scan runs, is reported complete, and onNext moves on to the result
 * page, unless the user left first (back key: source 2, back arrow: source 1).
 */
public abstract class CleanBaseActivity extends BaseActivity {

    public interface OnBackPressedListener {
        /**
         * Returns true when the back press was handled.
         */
        boolean onBackPressed(int source);
    }

    protected CleanExtraBean cleanExtraBean;
    /**
     * Cleared when the user leaves, so the result page is no longer shown.
     */
    protected boolean canShowResult = true;
    private boolean canBack = true;
    private boolean animEnd;
    private int cleanType;
    private OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no "extra_data"; the report helpers then send no
        // "permission_before".
        cleanExtraBean = (CleanExtraBean) getIntent().getSerializableExtra("extra_data");
    }

    /**
     * A new mutable map on every call, so callers such as handleBack may add keys to it. It is
     * empty when bean is null.
     */
    public static Map<String, String> getReportAppendData(CleanExtraBean bean) {
        Map<String, String> data = new HashMap<>();
        if (bean != null) {
            data.put("permission_before", String.valueOf(bean.getRequestPermissionBefore()));
        }
        return data;
    }

    /**
     * Call this before scanCompleteAndReport and goResultPage, which read the stored cleanType (0
     * until set).
     */
    protected void updateCleanTypeAndReport(int type) {
        cleanType = type;
        ReportUtil.report("clean_show", type, getReportAppendData(cleanExtraBean));
    }

    protected void scanCompleteAndReport() {
        ReportUtil.report("scan_complete", cleanType, getReportAppendData(cleanExtraBean));
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public void setAnimEnd(boolean animEnd) {
        this.animEnd = animEnd;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true keeps the screen open. The back key is passed as source 2.
        if (onBackPressedListener != null && onBackPressedListener.onBackPressed(2)) {
            return;
        }
        // With canBack false and no listener handling it, the back key does nothing.
        if (canBack) {
            super.onBackPressed();
        }
    }

    /**
     * Leaves the screen at the user's request: the exit is reported and no result page follows.
     */
    public void handleBack(int source, int type) {
        Map<String, String> data = getReportAppendData(cleanExtraBean);
        data.put("source", String.valueOf(source));
        data.put("anim_end", String.valueOf(animEnd));
        ReportUtil.report("clean_exit", type, data);
        // Cleared before exitPage, so an onNext that arrives later from a timer does not open the
        // result page.
        canShowResult = false;
        exitPage();
    }

    protected void exitWithReport(int source, int type) {
        handleBack(source, type);
    }

    /**
     * Called when the work is done; the screens' timers and animations run on after a back press, so
     * nothing happens once the screen was left.
     */
    protected void onNext() {
        if (!canShowResult || isFinishing()) {
            return;
        }
        startCleanPage();
    }

    protected void startCleanPage() {
        goResultPage();
    }

    protected void goResultPage() {
        QuickCleanActivity.start(this, cleanType, false, null, cleanExtraBean);
        // Finished so the scan screen does not stay under the result page.
        finish();
    }

    protected void exitPage() {
        finish();
    }
}
