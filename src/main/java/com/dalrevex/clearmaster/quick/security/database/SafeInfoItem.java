package com.dalrevex.clearmaster.quick.security.database;

/** One scanned app and its Constants.ScanInfo risk level (RISK_* or NO_RISK). */
public class SafeInfoItem {

    public final String packageName;
    public final String label;
    /**
     * Fixed at construction. SafeInfoViewModel compares it with RISK_HIGH and NO_RISK to work out
     * the level.
     */
    private final int riskLevel;

    public SafeInfoItem(String packageName, String label, int riskLevel) {
        this.packageName = packageName;
        this.label = label;
        this.riskLevel = riskLevel;
    }

    public int getRiskLevel() {
        return riskLevel;
    }
}
