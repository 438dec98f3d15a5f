/*
 * Builds a notification on the channel doloqo_msg and posts it through NotificationManager under
 * the id given to the constructor, so posting again with the same id replaces the one on screen.
 * On Android O and later the channel is created before each post, since notifications there need a
 * registered channel.
 */
package com.bravirel.doloqo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts notifications under one id, so a newer one replaces the older.
 */
public class NotifyUtil {
    /**
     * The builder and the channel use this same id; CHANNEL_NAME is the label users see in the
     * system settings.
     */
    private static final String CHANNEL_ID = "doloqo_msg";
    private static final String CHANNEL_NAME = "消息通知";

    private final NotificationManager manager;
    private final int notifyId;

    public NotifyUtil(Context context, int notifyId) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifyId = notifyId;
    }

    /**
     * A one-line notification that opens pendingIntent when tapped and then goes away. sound,
     * vibrate and lights choose the alerts it makes.
     */
    public void notify_normal_singline(Context context, PendingIntent pendingIntent, int smallIcon,
                                       String ticker, String title, String content,
                                       boolean sound, boolean vibrate, boolean lights) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists keeps the user's settings for it, so doing it
            // on every post is allowed.
            manager.createNotificationChannel(channel);
        }
        // Example: sound and lights without vibrate give DEFAULT_SOUND | DEFAULT_LIGHTS; all false
        // leaves 0. From O on, the channel's importance decides the alerts instead.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        manager.notify(notifyId, builder.build());
    }
}
