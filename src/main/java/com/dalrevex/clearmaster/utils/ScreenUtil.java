package com.dalrevex.clearmaster.utils;

import android.content.Context;
import android.os.PowerManager;

import com.obrinex.fraud.InitApp;

public class ScreenUtil {

    /** Whether the screen is on (the device is interactive). */
    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) InitApp.getAppContext().getSystemService(Context.POWER_SERVICE);
        // Interactive does not mean unlocked, so this is also true on the lock screen.
        return pm.isInteractive();
    }
}
