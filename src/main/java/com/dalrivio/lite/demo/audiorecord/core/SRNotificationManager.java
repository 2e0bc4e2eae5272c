/*
 * Builds and posts the ongoing recording notification for RecSdkService. A single lazily created
 * instance renders a custom view with a stop button and, while RecSdkManager reports recording,
 * the elapsed time. startNotification puts the service in the foreground with it,
 * updateNotification reposts it under the same id, and removeNotification cancels that id.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.dalrivio.lite.R;
import com.sr.core.DateTimeUtils;

class SRNotificationManager {

    private static final String TAG = "SRNotificationManager";

    private static SRNotificationManager manager;
    /**
     * Fixed id 1 is shared by start, update and remove, so each update replaces the shown
     * notification instead of adding another.
     */
    private static int tId = 1;

    public static SRNotificationManager getInstance() {
        if (manager == null) {
            manager = new SRNotificationManager();
        }

        return manager;
    }

    /**
     * Builds a new notification on every call, so each duration tick rebuilds the custom view and,
     * on API 26 and above, calls createNotificationChannel again. The system requires a channel
     * there before the notification can be posted.
     */
    private Notification getNotification(Context context, int duration) {

        String notification_info = context.getString(R.string.velite_audio_notification_info);

        Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
        builder.setContentTitle(notification_info)
              .setSmallIcon(context.getApplicationInfo().icon);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.velite_audio_layout_nitification);
        remoteView.setOnClickPendingIntent(R.id.notification_stop, NoticationReceiver.createStopIntent(context));
        // setCustomContentView exists from API 24; older releases use setContent.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setCustomContentView(remoteView);
        } else {
            builder.setContent(remoteView);
        }
        // The duration row is hidden when not recording, so the first notification shown from
        // onCreate has only the title and stop button.
        if (RecSdkManager.isRecording()) {
            remoteView.setViewVisibility(R.id.recordLayout, View.VISIBLE);
            remoteView.setTextViewText(R.id.notification_duration, DateTimeUtils.stringForMillisecondTime(duration, false, true));
        } else {
            remoteView.setViewVisibility(R.id.recordLayout, View.GONE);
        }
        builder.setAutoCancel(false);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setVibrate(new long[]{-1});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "AudioRecord";
            // Minimum importance, with lights and badge off and hidden on the lock screen, keeps
            // the foreground notification low-key.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false); //lights
            channel.setShowBadge(false); //badge
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);  //lockScreen


            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);


            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        return notification;
    }

    private static final String channelId = "1";
    private static final String CHANNEL_ONE_NAME = "AudioRecord";

    public void updateNotification(Context context, int duration) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        notification = getNotification(context, duration);
        mNotificationManager.notify(tId, notification);
    }

    public void startNotification(Service service, int duration) {
        service.startForeground(tId, getNotification(service, duration));
    }

    public void removeNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(tId);
    }

}
