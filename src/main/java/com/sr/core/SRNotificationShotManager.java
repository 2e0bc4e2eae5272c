/*
 * Posts the screenshot status notification under fixed id 2 on its own channel, separate from the
 * recording notification's id 1. The title is a string resource id chosen by the caller. The
 * service shows it at shot start, and ShotImp swaps in the success or failure text through
 * updateNotification.
 */
package com.sr.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

class SRNotificationShotManager {

    private static SRNotificationShotManager manager;
    private static final String TAG = SRNotificationManager.class.getSimpleName();
    private static int tId = 2;
    private static final String channelId = "13";
    private static final String CHANNEL_ONE_NAME = "ScreenRecordShot";

    public static SRNotificationShotManager getInstance() {
        if (manager == null) {
            manager = new SRNotificationShotManager();
        }
        return manager;
    }

    /**
     * infoId is a string resource id used as the title; auto-cancel lets a tap dismiss the
     * notification.
     */
    public Notification getNotification(Context context, int infoId) {
        String contentTitle = context.getString(infoId);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        builder.setContentTitle(contentTitle).setSmallIcon(context.getApplicationInfo().icon);
        builder.setAutoCancel(true);

        builder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);
        builder.setVibrate(new long[]{-1});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        // Overwrites the builder's setting, so the built notification carries sound rather than
        // lights as its defaults.
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    public void updateNotification(Context context, int infoId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tId, getNotification(context, infoId));
    }

    public void startNotification(Service service, int infoId) {
        // Makes id 2 the service's foreground notification while a shot is in progress.
        service.startForeground(tId, getNotification(service, infoId));
    }

    public void removeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tId);
    }
}
