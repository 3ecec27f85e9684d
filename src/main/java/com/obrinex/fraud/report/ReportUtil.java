package com.obrinex.fraud.report;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics server: the events are only logged.
 */
public class ReportUtil {

    public static void report(String event, Map<String, String> data) {
        // The map is printed with its toString, so a null map logs as "null".
        Log.d("ReportUtil", event + " " + data);
    }
}
