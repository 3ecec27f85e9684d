package com.dalrevex.clearmaster.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics page recorder: the opened pages are only logged.
 */
public class ActivityRecorder {

    private static final ActivityRecorder INSTANCE = new ActivityRecorder();

    public static ActivityRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * activity is unused; only the page's simple name reaches the debug log.
     */
    public void add(Activity activity, Class<?> page) {
        Log.d("ActivityRecorder", "open " + page.getSimpleName());
    }
}
