/*
 * Builds one notification from a title, text, icon and tap Intent. On Android O and later it first
 * registers the channel that the builder is tied to, and names that channel after the given title.
 */
package com.base.app.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds the app's plain notifications: on Android O and later on the app's channel, opening the
 * given Intent when tapped.
 */
public class NotificationBuilder {
    public static final String CHANNEL_ID = "clean_service";

    public static Notification build(Context context, String title, String text, int icon, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel with an id that already exists keeps a single channel and updates
            // its name to the latest title. Low importance means the notification makes no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE is required from Android 12 on. Request code 0 with FLAG_UPDATE_CURRENT
        // means each call overwrites the extras of an earlier pending intent made for an equal
        // Intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent)
                .build();
    }
}
