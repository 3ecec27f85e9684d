package com.dalrevex.clearmaster.utils;

import com.obrinex.fraud.utils.FunctionTimeUtil;

public class FunctionCheckUtil {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * A function's last-use time is due for an update once a day has passed since it was saved.
     */
    public static boolean shouldUpdateTime(int id) {
        // A saved time in the future gives a negative difference, so no update is due until a day
        // after that time.
        return System.currentTimeMillis() - FunctionTimeUtil.getTime(id) >= DAY_MS;
    }
}
