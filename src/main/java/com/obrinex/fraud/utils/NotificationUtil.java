package com.obrinex.fraud.utils;

import android.app.Notification;

public class NotificationUtil {

    /**
     * Lets a listener veto each notification, by id, before it is shown.
     */
    public interface Callback {
        /**
         * Called before a notification is posted; returning false keeps it from being shown.
         */
        boolean onNotify(int id, Notification notification);

        void onCancel();
    }
}
