package com.dalrevex.clearmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrinex.fraud.InitApp;

/**
 * The clean service's settings and times, in SharedPreferences.
 */
public class CleanPrefs {
    /** At least this long between two prompts of any kind. */
    private static final long DIALOG_INTERVAL = 30 * 60 * 1000L;
    /** At least this long between two prompts with the same link. */
    private static final long SCREEN_INTERVAL = 3 * 60 * 60 * 1000L;
    private static final CleanPrefs INSTANCE = new CleanPrefs();

    public static CleanPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Fetched from the application context on every call rather than held.
        return InitApp.getAppContext().getSharedPreferences("clean_prefs", Context.MODE_PRIVATE);
    }

    public boolean isNotificationEnabled() {
        // Notifications count as enabled until the setting is written.
        return prefs().getBoolean("notification_enabled", true);
    }

    public void setQuickCacheSize(long size) {
        prefs().edit().putLong("quick_cache_size", size).apply();
    }

    public void setQuickCleanDone(boolean done) {
        prefs().edit().putBoolean("quick_clean_done", done).apply();
    }

    public void setQuickCleanTime(long time) {
        prefs().edit().putLong("quick_clean_time", time).apply();
    }

    /** Whether the overall interval since the last prompt has passed. */
    public boolean isCleanTime(long now) {
        // A missing time reads as 0, so the first check passes. Example: a prompt at 10:00 allows
        // the next one from 10:30 (1,800,000 ms later).
        return now - prefs().getLong("last_dialog_time", 0) >= DIALOG_INTERVAL;
    }

    public void setLastDialogTime(long time) {
        prefs().edit().putLong("last_dialog_time", time).apply();
    }

    /** Whether the interval since the prompt with this link was last shown has passed. */
    public boolean isScreenTime(String link, long now) {
        // There is one key per link, "screen_time_" + link. The interval is 10,800,000 ms, so a
        // link shown at 10:00 may show again from 13:00.
        return now - prefs().getLong("screen_time_" + link, 0) >= SCREEN_INTERVAL;
    }

    public void setScreenTime(String link, long time) {
        prefs().edit().putLong("screen_time_" + link, time).apply();
    }

    /** True until the first virus update has used its automatic clean (clearAutoClean). */
    public boolean isAutoClean() {
        return prefs().getBoolean("auto_clean", true);
    }

    public void clearAutoClean() {
        // apply writes to disk in the background; reads in this process see false at once.
        prefs().edit().putBoolean("auto_clean", false).apply();
    }
}
