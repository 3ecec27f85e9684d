package com.dalrevex.clearmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics service: page views and events are only logged.
 */
public class StatisticsUtil {

    private static final StatisticsUtil INSTANCE = new StatisticsUtil();

    public static StatisticsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * activity is unused; only the page's simple name is logged.
     */
    public void record(Activity activity, Class<?> page) {
        Log.d("StatisticsUtil", "page " + page.getSimpleName());
    }

    public void onEvent(Context context, String event, String value) {
        // context is unused; the event and value are logged together.
        Log.d("StatisticsUtil", event + " " + value);
    }
}
