/*
 * Static facade that forwards each call one-to-one to RecSdkManager, so callers have a single
 * entry point. All session state lives in RecSdkManager's static fields, not here. Call initilize
 * first: it registers the broadcast receiver, and without it no begin, duration, frame or result
 * events ever reach the callback. Call setCallBack before startRecord, because events that arrive
 * while no listener is set are dropped.
 */
package com.dalrivio.lite.demo.audiorecord;

import android.content.Context;

import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;

public class AudioRecordEntry {
    public static void initilize(Context context) {
        RecSdkManager.initilize(context);
    }

    public static void initilize(Context context, String appid, String apiKey,
                                 String secretKey) {
        RecSdkManager.initilize(context, appid, apiKey, secretKey);
    }

    public static void setCallBack(RecSdkManager.RecSdkMessageListener listener) {
        RecSdkManager.setCallBack(listener);
    }

    /**
     * Only queues a start command to the service and returns at once. isRecording() turns true
     * later, when the begin broadcast arrives, not when this returns.
     */
    public static void startRecord(Context context, AudioRecordConfig config) {
        RecSdkManager.startRec(context, config);
    }

    public static void pauseRecord(Context context) {
        RecSdkManager.pauseRecord(context);
    }

    public static void continueRecord(Context context) {
        RecSdkManager.continueRecord(context);
    }

    /**
     * Maps to endRec. The outcome comes back later through onRecordSuccess or onRecordFailed, and
     * both reset the recording and pausing flags.
     */
    public static void stopRecord(Context context) {
        RecSdkManager.endRec(context);
    }

    public static void setEffectFilter(Context context, MusicFilterType filterType) {
        RecSdkManager.setEffectFilter(context, filterType);
    }

    public static void switchAudioSource(Context context, int audioSource) {
        RecSdkManager.switchAudioSource(context, audioSource);
    }

    /**
     * Reflects the most recent begin or result event, or the most recent setIsRecording call,
     * rather than querying the service.
     */
    public static boolean isRecording() {
        return RecSdkManager.isRecording();
    }

    public static boolean isPausing() {
        return RecSdkManager.IsPausing();
    }

    public static void setMICFactor(Context context, int factor) {
        RecSdkManager.setMICFactor(context, factor);
    }

    public static void setAppFactor(Context context, int factor) {
        RecSdkManager.setAppFactor(context, factor);
    }
}
