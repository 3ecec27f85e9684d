/*
 * A single shared Handler on the main looper, so work posted to it from any thread runs on the UI
 * thread.
 */
package com.obrinex.fraud.widget;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
