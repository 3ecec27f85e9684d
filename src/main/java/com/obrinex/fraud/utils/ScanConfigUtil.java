package com.obrinex.fraud.utils;

/**
 * Whether moving on to the result is held back, as the stored scan config says; false when none is
 * stored.
 */
public class ScanConfigUtil {

    private static final ScanConfigUtil INSTANCE = new ScanConfigUtil();

    public static ScanConfigUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Each call parses the stored JSON again, so a newly stored config counts at once. A missing
     * key reads false.
     */
    public boolean isBlocked() {
        return ConfigManager.getInstance().getScanConfig().optBoolean("blocked");
    }

    public boolean isInterrupted() {
        return ConfigManager.getInstance().getScanConfig().optBoolean("interrupted");
    }

    public boolean shouldSkipResult() {
        return ConfigManager.getInstance().getScanConfig().optBoolean("skipResult");
    }
}
