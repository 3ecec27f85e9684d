/*
 * Keeps the application context in a static field for app-wide lookups and initialises the utility
 * library on start.
 */
package com.obrinex.fraud;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class InitApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Utils.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
