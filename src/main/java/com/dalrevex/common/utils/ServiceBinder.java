package com.dalrevex.common.utils;

import android.app.Service;
import android.content.BroadcastReceiver;

/**
 * Holds the running clean service and its screen receiver from onCreate (bind) to onDestroy
 * (unbind).
 */
public enum ServiceBinder {
    /**
     * One holder per process. unbind drops both references so the stopped service is not kept
     * alive from here.
     */
    INSTANCE;

    private Service service;
    private BroadcastReceiver receiver;

    public void bind(Service service, BroadcastReceiver receiver) {
        this.service = service;
        this.receiver = receiver;
    }

    public void unbind() {
        service = null;
        receiver = null;
    }
}
