/*
 * Builds the home page as a scrolling column of buttons, one per function, each opening that
 * function's screen. It keeps per-function state by id in the "mind_clear" preferences: the time
 * of the last clean and a direct-in flag. These helpers are static, so other screens can read and
 * write them without a fragment instance. The last three entries set the flag for their id before
 * starting their screen; clearDirectIn removes it again.
 */
package com.dalrevex.clearmaster.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.dalrevex.clearmaster.activity.AppManagerActivity;
import com.dalrevex.clearmaster.activity.CleanTencentActivity;
import com.dalrevex.clearmaster.activity.PowerInnerActivity;
import com.dalrevex.clearmaster.activity.SafeScanActivity;
import com.dalrevex.clearmaster.activity.SafeWifiInnerActivity;
import com.dalrevex.clearmaster.activity.VirusUpdateActivity;
import com.dalrevex.clearmaster.activity.clean.DeepCleanActivity;
import com.dalrevex.clearmaster.model.Constants;
import com.dalrevex.clearmaster.quick.QuickCleanActivity;
import com.obrinex.fraud.InitApp;

/**
 * The home page: one entry per function. Also keeps each function's state by its id: when it was last
 * cleaned, and whether it was entered from here.
 */
public class MindClearFragment extends Fragment {

    /**
     * A function cleaned within this time counts as cleaned recently.
     */
    public static final long CLEAN_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * The data handed to the service's quick clean.
     */
    public static Object quickCleanData;

    /**
     * Opened on each call from the application context, so the helpers work before any fragment is
     * attached.
     */
    private static SharedPreferences prefs() {
        return InitApp.getAppContext().getSharedPreferences("mind_clear", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current wall-clock time. apply writes in the background but updates the in-memory
     * values at once, so an immediate getLastCleanTime already sees the new time.
     */
    public static void saveCleanTime(int id) {
        prefs().edit().putLong("clean_time_" + id, System.currentTimeMillis()).apply();
    }

    /**
     * 0 means the function was never cleaned.
     */
    public static long getLastCleanTime(int id) {
        return prefs().getLong("clean_time_" + id, 0);
    }

    /**
     * With CLEAN_INTERVAL_MS at 300000, a clean 120000 ms ago gives true and one 400000 ms ago
     * gives false. A function never cleaned reads 0, so the difference is the whole current time
     * and the result is false.
     */
    public static boolean isCleanedRecently(int id) {
        return System.currentTimeMillis() - getLastCleanTime(id) < CLEAN_INTERVAL_MS;
    }

    /**
     * The flag stays set until clearDirectIn removes it.
     */
    public static void setDirectIn(int id) {
        prefs().edit().putBoolean("direct_in_" + id, true).apply();
    }

    public static boolean isDirectIn(int id) {
        return prefs().getBoolean("direct_in_" + id, false);
    }

    public static void clearDirectIn(int id) {
        prefs().edit().remove("direct_in_" + id).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout entries = new LinearLayout(context);
        entries.setOrientation(LinearLayout.VERTICAL);
        addEntry(entries, "深度清理", () -> DeepCleanActivity.start(context));
        addEntry(entries, "微信清理", () -> CleanTencentActivity.start(context));
        addEntry(entries, "省电优化", () -> PowerInnerActivity.start(context));
        addEntry(entries, "应用管理", () -> AppManagerActivity.start(context, Constants.UNINSTALL));
        addEntry(entries, "应用重置", () -> AppManagerActivity.start(context, Constants.RESET));
        addEntry(entries, "微信安全扫描", () -> SafeScanActivity.start(context, Constants.WECHAT_SCAN));
        addEntry(entries, "支付安全扫描", () -> SafeScanActivity.start(context, Constants.PAY_SCAN));
        // The flag is stored before the screen starts, so it is already there when that screen
        // reads it.
        addEntry(entries, "Wi-Fi 安全检测", () -> {
            setDirectIn(120);
            SafeWifiInnerActivity.start(context);
        });
        addEntry(entries, "病毒库更新", () -> {
            setDirectIn(107);
            VirusUpdateActivity.start(context);
        });
        // Type 35 makes QuickCleanActivity open its scan page instead of the animation page.
        addEntry(entries, "病毒查杀", () -> {
            setDirectIn(105);
            QuickCleanActivity.start(context, 35, false, null, null);
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(entries);
        return scrollView;
    }

    /**
     * Entries appear top to bottom in the order addEntry is called.
     */
    private static void addEntry(LinearLayout entries, String name, Runnable open) {
        Button button = new Button(entries.getContext());
        button.setText(name);
        button.setOnClickListener(v -> open.run());
        entries.addView(button);
    }
}
