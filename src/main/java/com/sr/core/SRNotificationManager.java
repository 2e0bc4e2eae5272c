/*
 * Builds and posts the recording notification under one fixed id, so startNotification,
 * updateNotification and removeNotification all act on the same entry. Each call rebuilds the
 * whole notification from the recording and pause state held by RecSdkManager. Its custom buttons
 * fire NoticationReceiver intents, and tapping it opens ScreenRecordActivity.
 */
package com.sr.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.sr.uisdk.R;
import com.sr.uisdk.ScreenRecordActivity;

class SRNotificationManager {

    private static SRNotificationManager manager;
    private static final String TAG = SRNotificationManager.class.getSimpleName();
    /**
     * The shared id 1 makes updates replace the foreground notification in place instead of adding
     * new ones; the shot notification uses 2.
     */
    private static int tId = 1;
    private static final String channelId = "12";
    private static final String CHANNEL_ONE_NAME = "ScreenRecordVideo";

    /**
     * Lazily created single instance; all its state is in the statics.
     */
    public static SRNotificationManager getInstance() {
        if (manager == null) {
            manager = new SRNotificationManager();
        }
        return manager;
    }

    /**
     * The duration is formatted only while recording; when idle, only the start button is shown.
     */
    private Notification getNotification(Context context, int duration) {
        String contentTitle = context.getString(R.string.sr_notification_info);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context.getApplicationContext());
        builder.setContentTitle(contentTitle).setSmallIcon(context.getApplicationInfo().icon);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_nitification);
        remoteView.setOnClickPendingIntent(R.id.notification_start,
                NoticationReceiver.createStartIntent(context));
        remoteView.setOnClickPendingIntent(R.id.notification_stop,
                NoticationReceiver.createStopIntent(context));
        remoteView.setOnClickPendingIntent(R.id.notification_pause,
                NoticationReceiver.createPauseIntent(context));
        // setCustomContentView exists only from Android N; older versions take the same
        // RemoteViews through setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteView);
        }else{
            builder.setContent(remoteView);
        }
        // State is read from RecSdkManager at build time, not from the service. While paused, the
        // pause button shows the resume icon.
        if (RecSdkManager.isRecording()) {
            remoteView.setViewVisibility(R.id.notification_start, View.GONE);
            remoteView.setViewVisibility(R.id.recordLayout, View.VISIBLE);
            if (RecSdkManager.isPauseing()) {
                remoteView.setImageViewResource(R.id.notification_pause, R.drawable.icon_notification_record_resume);
            } else {
                remoteView.setImageViewResource(R.id.notification_pause, R.drawable.icon_notification_record_pause);
            }
            remoteView.setTextViewText(R.id.notification_duration, DateTimeUtils.stringForMillisecondTime(duration, false, true));
        } else {
            remoteView.setViewVisibility(R.id.notification_start, View.VISIBLE);
            remoteView.setViewVisibility(R.id.recordLayout, View.GONE);
        }
        Intent intent = new Intent(context, ScreenRecordActivity.class);
        int requestCode = 0;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds instead
        // of creating new ones.
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setAutoCancel(false);

        builder.setDefaults(android.app.Notification.DEFAULT_LIGHTS);
        builder.setVibrate(new long[]{-1});
        // Creating a channel whose id already exists adds no second channel, so this can run on
        // every build. Minimum importance and secret lock-screen visibility keep the notification
        // quiet.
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
        // Set after build, so it replaces the defaults field of the built notification.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        return notification;
    }

    public void updateNotification(Context context, int duration) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(tId, getNotification(context, duration));
    }

    public void startNotification(Service service, int duration) {
        // Starts the foreground under the same id 1, so later notify calls redraw this entry.
        service.startForeground(tId, getNotification(service, duration));
    }

    public void removeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tId);
    }
}
