/*
 * Formats byte counts in 1024-based units and computes whole, truncated percentages.
 */
package com.obrinex.fraud.utils;

import java.util.Locale;

public class SizeFormatUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count in the largest unit it reaches, e.g. 1536 gives "1.5KB".
     */
    public static String formatSize(long size) {
        double value = size;
        int unit = 0;
        // Stops at TB, so larger sizes show as many TB; plain bytes print with no decimal, e.g.
        // 500 gives "500B".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.1f%s", value, UNITS[unit]);
    }

    public static String formatSizeString(long size) {
        return formatSize(size);
    }

    public static int getPercent(long part, long total) {
        // A non-positive total gives 0 instead of dividing by zero; e.g. 1 of 3 gives 33.
        return total <= 0 ? 0 : (int) (part * 100 / total);
    }
}
