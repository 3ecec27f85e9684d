package com.obrinex.fraud;

/**
 * A static field, so the value lasts only as long as the process; 0 means it was never set.
 */
public class AppState {
    /**
     * When the app last sent the user to a system settings screen.
     */
    public static long settingsLaunchTime = 0;
}
