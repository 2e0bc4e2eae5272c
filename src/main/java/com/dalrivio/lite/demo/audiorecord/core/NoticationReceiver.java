/*
 * Lets a PendingIntent, for example one attached to a notification, stop recording through
 * AudioRecordEntry. Only ACTION_STOP triggers work; every other action, ACTION_START included, is
 * just logged.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;

public class NoticationReceiver extends BroadcastReceiver {
    private static final String ACTION_STOP = "action_sr_stop";
    private static final String ACTION_START = "action_sr_start";
    private static final String TAG = "NoticationReceiver";

    public static PendingIntent createStopIntent(Context context) {
        Intent intent = new Intent(context, NoticationReceiver.class);
        intent.setAction(ACTION_STOP);
        // Request code 1 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent, with its extras replaced, instead of creating new ones.
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive: " + action + " >" + RecSdkManager.isRecording() + " >");
        if (ACTION_STOP.equals(action)) {
            AudioRecordEntry.stopRecord(context);
        }
    }
}
