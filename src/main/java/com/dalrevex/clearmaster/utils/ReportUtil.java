/*
 * Each method copies the caller's map, adds its own fields and forwards the event name with the
 * map to the library's ReportUtil of the same name.
 */
package com.dalrevex.clearmaster.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events, handed to the analytics stand-in.
 */
public class ReportUtil {

    public static void reportAppManagerShow(Map<String, String> data) {
        com.obrinex.fraud.report.ReportUtil.report("app_manager_show", data);
    }

    public static void reportAppManagerClick(int count, Map<String, String> data) {
        // Copying leaves the caller's map unchanged, so getReportAppendData results can be reused.
        // The data map must not be null.
        Map<String, String> map = new HashMap<>(data);
        map.put("count", String.valueOf(count));
        com.obrinex.fraud.report.ReportUtil.report("app_manager_click", map);
    }

    public static void reportDirectClean(int type, Map<String, String> data) {
        report("direct_clean", type, data);
    }

    /**
     * The type is stored as a string under "type" and replaces any "type" the caller set. For
     * example, type 35 is stored as "35".
     */
    public static void report(String event, int type, Map<String, String> data) {
        Map<String, String> map = new HashMap<>(data);
        map.put("type", String.valueOf(type));
        com.obrinex.fraud.report.ReportUtil.report(event, map);
    }
}
