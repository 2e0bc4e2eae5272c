/*
 * Turns taps on notification actions into recording commands. The three static factories build
 * broadcast PendingIntents aimed at this receiver, each tagged with its own action. onReceive maps
 * those actions onto SdkEntry calls, using RecSdkManager's recording and pause flags to decide
 * whether the shared pause action pauses or resumes.
 */
package com.sr.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sr.uisdk.api.SdkEntry;
import com.alvaza.base.lib.utils.LogUtil;

public class NoticationReceiver extends BroadcastReceiver {

    private static final String ACTION_START = "action_sr_start";
    private static final String ACTION_PAUSE = "action_sr_pause|continue";
    private static final String ACTION_STOP = "action_sr_stop";
    private static final String TAG = "NoticationReceiver";

    public static PendingIntent createStartIntent(Context ctx) {
        Intent iStart = new Intent(ctx, NoticationReceiver.class);
        iStart.setAction(ACTION_START);
        // Each factory uses its own request code (0, 1 and 2). FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent and replaces its extras.
        return PendingIntent.getBroadcast(ctx, 0, iStart, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createStopIntent(Context ctx) {
        Intent iStop = new Intent(ctx, NoticationReceiver.class);
        iStop.setAction(ACTION_STOP);
        return PendingIntent.getBroadcast(ctx, 1, iStop, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createPauseIntent(Context ctx) {
        Intent iPause = new Intent(ctx, NoticationReceiver.class);
        iPause.setAction(ACTION_PAUSE);
        return PendingIntent.getBroadcast(ctx, 2, iPause, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive: " + action + " >" + RecSdkManager.isRecording() + " >" + RecSdkManager.isPauseing());
        if (ACTION_START.equals(action)) {
            SdkEntry.startRecord(context);
        } else if (ACTION_STOP.equals(action)) {
            SdkEntry.stopRecord(context);
        } else if (ACTION_PAUSE.equals(action) && RecSdkManager.isRecording()) {
            if (!RecSdkManager.isPauseing()) {
                SdkEntry.pauseRecord(context);
            } else {
                SdkEntry.continueRec(context);
            }
        }
    }
}
