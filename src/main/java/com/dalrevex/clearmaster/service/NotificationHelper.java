/*
 * Builds the clean service's notification from the app name, the service text and the launcher
 * icon; tapping it opens MindClearActivity. The caller's callback decides whether the notification
 * is posted. show returns the fixed clean id whether or not it posted anything.
 */
package com.dalrevex.clearmaster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.base.app.config.NotificationBuilder;
import com.dalrevex.clearmaster.R;
import com.dalrevex.clearmaster.activity.MindClearActivity;
import com.dalrevex.clearmaster.model.Constants;
import com.obrinex.fraud.utils.NotificationUtil;

/**
 * The clean service's notification, opening the home page.
 */
public class NotificationHelper {

    /** Builds the notification and posts it only when the callback's onNotify returns true. */
    public static int show(Service service, NotificationUtil.Callback callback) {
        int id = Constants.NOTIFICATION_ID_CLEAN;
        Notification notification = NotificationBuilder.build(service,
                service.getString(R.string.app_name), service.getString(R.string.service_notification_text),
                R.mipmap.ic_launcher, new Intent(service, MindClearActivity.class));
        // When onNotify returns false, the notification is built but not posted here, and the id
        // is still returned to the caller.
        if (callback.onNotify(id, notification)) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
        return id;
    }
}
