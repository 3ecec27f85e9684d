package com.dalrevex.clearmaster.utils;

import android.os.Handler;
import android.os.Looper;

public class TaskUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        // The task still runs if the calling screen has gone, because nothing here cancels it.
        MAIN_HANDLER.postDelayed(task, delayMillis);
    }
}
