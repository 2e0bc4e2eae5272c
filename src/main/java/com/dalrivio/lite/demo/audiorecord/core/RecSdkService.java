/*
 * Runs audio recording as a service kept in the foreground, steered by intents that carry an
 * integer message type plus extras. onStartCommand reads the type and then starts, stops, pauses,
 * resumes, retunes or changes the source of an AudioRecord. A source of 2 or above needs a
 * MediaProjection first, so the service opens VerifyActivity and builds the projection when a
 * later intent brings the grant bundle. Recorder callbacks go back out as local broadcasts on one
 * action and also refresh the notification. Recording and pausing state live in RecSdkManager's
 * static flags.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AudioRecord;
import com.alvaza.CallBack;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.OSUtil;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.audiorecord.core.activity.VerifyActivity;

import java.util.ArrayList;
import java.util.List;

public class RecSdkService extends Service {

    private static final String TAG = "RecSdkService";
    private AudioRecord mAudioRecord;
    private AudioRecordConfig config;
    private MediaProjection mProjection;
    /**
     * Guards the single startForeground call per instance; onDestroy resets it.
     */
    private boolean m_bIsForegroundService;
    /**
     * Holds the source asked for by a type 14 switch while the permission activity is open; the
     * bundle branch of onStartCommand applies it once the projection exists.
     */
    private int nDelaySwtichSource = 0;
     /**
      * Receives recorder events: status and end update RecSdkManager, PCM and duration go out as
      * broadcasts, and failures release the recorder before reporting.
      */
     private CallBack mCallBack = new CallBack() {
        // Starts at 0, so the first status callback always refreshes the notification, since the
        // current time minus 0 is far above 600.
        private long nLast = 0;

        @Override
        public void onRecordStart() {
            RecSdkManager.setIsRecording(true);
            // Only the first onRecordStart of this service instance sends message 9.
            if (isFirst) {
                sendSdkMessage(9, 0);
                isFirst = false;
            }
            updateNotification();
        }

        @Override
        public void onMICData(short[] pcmData, int length) {
            sendMICAudioBuffer(pcmData, length);
        }

        @Override
        public void onAppData(short[] pcmData, int length) {
            sendAppAudioBuffer(pcmData, length);
        }

        @Override
        public void onGetRecordStatus(int currentTime) {
            sendRecordDuration(currentTime);
            mDuration = currentTime;
            // Throttles notification rebuilds while the duration broadcast still goes out on every
            // callback: with the last refresh at 1000 ms, callbacks at 1300 and 1650 ms refresh
            // only at 1650.
            if (System.currentTimeMillis() - nLast >= 600) {
                nLast = System.currentTimeMillis();
                updateNotification();
            }
        }

        @Override
        public void onRecordEnd() {
            // The flag is cleared before stopSelf, so onDestroy and later intents see recording as
            // ended.
            RecSdkManager.setIsRecording(false);
            stopSelf();
            sendSdkMessage(6, 0);
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // The recorder is released before the failure is reported, so onDestroy's own doStop
            // then finds nothing left to stop.
            doStop();
            onFailedImp(errorCode, errorMsg);
        }
    };
    /**
     * Last duration from onGetRecordStatus; updateNotification shows it.
     */
    private int mDuration;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground at creation means the notification is up before any recording starts.
        prepareNotification();
    }

    /**
     * Needs config to have been set by a type 2 intent. The projection is null for sources below
     * 2. If startRecording throws, the error goes out as -11 with the exception message and the
     * service stops.
     */
    private void doStart(MediaProjection projection) {
        mAudioRecord = new AudioRecord(config.getInSamplerate(), config.getBitPerSample(),
                config.getNumChannels(), config.getBitrate());
        mAudioRecord.setCallBack(mCallBack);
        mAudioRecord.setMICFactor(config.getMICFactor());
        mAudioRecord.setAppFactor(config.getAppFactor());
        mAudioRecord.setFilterType(config.getMusicFilterType());
        mAudioRecord.setNsLevel(config.getNsLevel());
        try {
            mAudioRecord.startRecording(this, config.getPath(), config.getAudioSource(), projection);
        } catch (Exception e) {
            e.printStackTrace();
            onFailedImp(-3, e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand: " + this + " >" + flags + " startId：" + startId + " intent:" + intent + " m_bIsForegroundService: " + m_bIsForegroundService);
        // A null intent is ignored.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // The permission activity returns the grant data in this bundle. It is rebuilt as a
        // RESULT_OK result. If recording is active, the delayed switch is applied; otherwise
        // recording starts. A start that fails here is reported as -3.
        final Bundle bundle = intent.getBundleExtra("ar_auth_bundle");
        if (bundle != null) {
            final MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            try {
                Intent nIntent = new Intent();
                nIntent.putExtras(bundle);
                mProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, nIntent);
                if (RecSdkManager.isRecording()) {
                    doSwtich(nDelaySwtichSource, mProjection);
                } else {
                    doStart(mProjection);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!RecSdkManager.isRecording()) {
                    onFailedImp(-3, e.getMessage());
                }
            }
            return START_NOT_STICKY;
        }
        // With the default 0 this branch is skipped. When it is -1, the service tears down; if no
        // recorder existed it first reports a -3 failure, which goes out as -11.
        final int result = intent.getIntExtra("ar_auth_result", 0);
        if (result == -1) {
            Log.e(TAG, "onStartCommand: Projection is null");
            if (!doStop()) {
                onFailedImp(-3, "Projection is null");
            }
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // An absent type reads as 0, which matches no branch and does nothing.
        int type = intent.getIntExtra("com.audiosdk.messageType", 0);
        LogUtil.i(TAG, "onStartCommand: " + type);
        // Factor changes fall back to 50 when the value extra is missing, and are dropped when no
        // recorder exists.
        if (type == 17) {
            if (mAudioRecord != null) {
                mAudioRecord.setMICFactor(intent.getIntExtra("intent_extra_factor_value", 50));
            }
        } else if (type == 18) {
            if (mAudioRecord != null) {
                mAudioRecord.setAppFactor(intent.getIntExtra("intent_extra_factor_value", 50));
            }
        } else if (type == 14) {
            int nSource = intent.getIntExtra("intent_extra_rec_audio_source", 0);
            if (RecSdkManager.isRecording()) {
                if (mProjection == null && nSource >= 2) {
                    nDelaySwtichSource = nSource;
                    requestPermission(this);
                } else {
                    doSwtich(nSource, mProjection);
                }
            } else {
                Log.e(TAG, "onStartCommand:  RecSdkManager.isRecording() " + nSource);
            }
        } else if (type == 13) {
            int nMusicFilterType = intent.getIntExtra("intent_extra_rec_music_type", 0);
            // Checks the index against the enum size, so a value such as -1 or the size itself is
            // ignored instead of reaching valueOf.
            if (mAudioRecord != null && nMusicFilterType >= 0 && nMusicFilterType < MusicFilterType.values().length) {
                mAudioRecord.setFilterType(MusicFilterType.valueOf(nMusicFilterType));
            }
        } else if (type == 2) {
            // Replaces the config. With a source of 2 or above the start is put off until the
            // grant bundle arrives.
            config = (AudioRecordConfig) intent.getSerializableExtra("intent_extra_rec_config");
            if (config.getAudioSource() >= 2) {
                requestPermission(this);
            } else {
                doStart(null);
            }
        } else if (type == 3) {
            doStop();
        } else if (type != 11) {
            if (type == 7) {
                // Pausing needs a live, unpaused recorder. A refused request and a failed
                // pauseRecord both send message 6 with -3.
                if (mAudioRecord != null && mAudioRecord.isRecording() && !mAudioRecord.isPasuing()) {
                    if (mAudioRecord.pauseRecord()) {
                        Log.e(TAG, "onStartCommand: 暂停录制");
                        RecSdkManager.setPausing(true);
                    } else {
                        RecSdkManager.setPausing(false);
                        sendSdkMessage(6, -3);
                    }
                } else {
                    sendSdkMessage(6, -3);
                }
                // The notification is refreshed whether or not the pause took effect.
                updateNotification();
            } else if (type == 8) {
                // Mirrors the pause path, reporting -4 when there is nothing paused to resume or
                // continueRecord fails.
                if (mAudioRecord != null && mAudioRecord.isRecording() && mAudioRecord.isPasuing()) {
                    if (mAudioRecord.continueRecord()) {
                        RecSdkManager.setPausing(false);
                        Log.e(TAG, "onStartCommand: 继续录制");
                    } else {
                        sendSdkMessage(6, -4);
                    }
                } else {
                    sendSdkMessage(6, -4);
                }
                updateNotification();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * The result is only logged; callers get no message when the switch fails.
     */
    private void doSwtich(int nSource, MediaProjection projection) {
        boolean rst = mAudioRecord.swtichAudioSource(nSource, projection);
        Log.i(TAG, "doSwtich audio source " + (rst ? " success" : " failed"));
    }



    private boolean isFirst = true;

    private void updateNotification() {
        SRNotificationManager.getInstance().updateNotification(this, mDuration);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from a Service context, not
     * from an Activity.
     */
    private void requestPermission(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns whether a recorder was stopped. Clearing the field keeps repeat calls from onFailed,
     * onTaskRemoved and onDestroy harmless.
     */
    private boolean doStop() {

        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord = null;
            return true;
        }
        return false;
    }

    /**
     * Maps codes: -3 becomes -11 with the caller's message, and any other code from the recorder
     * becomes -1 with a fixed message. In both cases the service then stops.
     */
    private void onFailedImp(int errorCode, String errorMsg) {
        if (-3 == errorCode) {
            onError(-11, errorMsg);
        } else {
            onError(-1, "未知错误，不能开始录制");
        }
        stopSelf();
    }

    /**
     * The message goes in a result_msg extra only when it is non-empty, so a null exception
     * message sends the bare code.
     */
    private void onError(int nErrorCode, String errrMsg) {
        if (!TextUtils.isEmpty(errrMsg)) {
            sendSdkMessage(6, nErrorCode,
                    new NameValuePair("result_msg", errrMsg));
        } else {
            sendSdkMessage(6, nErrorCode);
        }
    }

    private void prepareNotification() {
        if (!m_bIsForegroundService) {
            SRNotificationManager.getInstance().startNotification(this, 0);
            m_bIsForegroundService = true;
        }
    }

    @Override
    public void onDestroy() {
        // The recorder is stopped before the projection it may be using is released.
        Log.i(TAG, "onDestroy: " + this);
        doStop();
        stopForeground(true);
        m_bIsForegroundService = false;
        SRNotificationManager.getInstance().removeNotification(this);
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // On the listed OS variants, removing the task while recording stops the recorder but
        // leaves the service running. Elsewhere recording goes on. When not recording, the service
        // stops in all cases.
        final boolean special = OSUtil.is360() || OSUtil.isEmui() || OSUtil.isMiui() ||
                OSUtil.isSmartisan() || OSUtil.isFlyme() || OSUtil.isOppo() || OSUtil.isVivo();
        Log.e(TAG, "onTaskRemoved: " + this + " >" + rootIntent + " >" + RecSdkManager.isRecording() + " >" + special);
        if (RecSdkManager.isRecording()) {
            if (special) {
                doStop();
            }
        } else {
            stopSelf();
        }

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sent asynchronously. Each extra is added under its own name; values that are neither String
     * nor List are dropped.
     */
    void sendSdkMessage(int nMsg, int nResult, final NameValuePair... values) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", nMsg);
        intent.putExtra("result", nResult);
        if ((values != null) && (values.length > 0)) {
            for (final NameValuePair value : values) {
                if (value.value instanceof String) {
                    intent.putExtra(value.name, (String) value.value);
                } else if (value.value instanceof List) {
                    intent.putStringArrayListExtra(value.name, (ArrayList<String>) value.value);
                }
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * sendBroadcastSync runs receivers on the calling thread before returning, so they see the
     * buffer before the callback returns. Microphone and app data share extra keys; only type 30
     * or 31 tells them apart.
     */
    void sendMICAudioBuffer(short[] pcmData, int length) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 30);
        intent.putExtra("intent_extra_mic_pcm_data", pcmData);
        intent.putExtra("intent_extra_mic_pcm_length", length);
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    void sendAppAudioBuffer(short[] pcmData, int length) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 31);
        intent.putExtra("intent_extra_mic_pcm_data", pcmData);
        intent.putExtra("intent_extra_mic_pcm_length", length);
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    /**
     * Type 11 is also the value onStartCommand skips on incoming intents.
     */
    private void sendRecordDuration(int duration) {
        Intent intent = new Intent("com.audiosdk.ACTION_MSG");
        intent.putExtra("com.audiosdk.messageType", 11);
        intent.putExtra("intent_extra_record_duration", duration);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Its constructors allow only String or List<String> values, which are the two types
     * sendSdkMessage writes.
     */
    static class NameValuePair {
        public Object value;
        public String name;

        public NameValuePair(String theName, String theValue) {
            this.name = theName;
            this.value = theValue;
        }

        public NameValuePair(String theName, List<String> theValue) {
            this.name = theName;
            this.value = theValue;
        }
    }

}
