package com.dalrevex.clearmaster.common;

/**
 * The prompt kinds the service picks from after an unlock.
 */
public final class DialogType {
    /**
     * The codes start at 1, so an unset int (0) matches no kind.
     */
    public static final int POWER = 1;
    public static final int COOLDOWN = 2;
    public static final int VIRUS_UPDATE = 3;
    public static final int ACCELERATE = 4;
    public static final int SAFE_SCAN = 5;
    public static final int WECHAT = 6;
    public static final int QUICK_CLEAN = 7;

    private DialogType() {
    }
}
