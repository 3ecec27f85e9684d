/*
 * Stores each function's last-use time as a long under "time_" plus its id in private preferences;
 * apply writes in the background, and an id never saved reads as 0.
 */
package com.obrinex.fraud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrinex.fraud.InitApp;

/**
 * The last-use time of each function, by function id.
 */
public class FunctionTimeUtil {

    private static SharedPreferences prefs() {
        return InitApp.getAppContext().getSharedPreferences("function_time", Context.MODE_PRIVATE);
    }

    public static void saveTime(int id, long time) {
        prefs().edit().putLong("time_" + id, time).apply();
    }

    public static long getTime(int id) {
        return prefs().getLong("time_" + id, 0);
    }
}
