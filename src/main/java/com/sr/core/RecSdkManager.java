/*
 * Static control surface for screen recording. After initilize, each command builds an intent with
 * a MESSAGE_TYPE_* extra plus payload and starts RecSdkService with it. Results come back as local
 * broadcasts on ACTION_REC_SDK, which the shared messageReceiver turns into updates of the
 * recording flag and calls on the listener given to startRec. All state is static, so one listener
 * and one set of flags serve the whole process, and exit undoes initialization.
 */
package com.sr.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.srcore.api.CaptureManager;
import com.alvaza.models.MusicFilterType;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * 控制接口
 */
public class RecSdkManager {
    /**
     * Result codes carried under INTENT_EXTRA_RESULT. RESULT_OK is the success value and the
     * others defined here are all negative.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_DUPLICATE_RECORD = -2;
    public static final int RESULT_ERROR_CANNOT_PAUSE = -3;
    public static final int RESULT_ERROR_CANNOT_CONTINUE = -4;
    public static final int RESULT_NO_AUTH = -5;
    public static final int RESULT_ERROR_FOR_SIGN = -9;//签名有问题，导致无法开启录屏
    public static final int ERROR_AUDIO_RECORD_START = -11;
    public static final int ERROR_LIVE_UPLOAD_FAILED = -12;
    public static final int RESULT_SD_SIZE_LESS = -13;//储存不够

    /**
     * Screenshot kinds that shotImp sends to the service under INTENT_ACTION.
     */
    public static final int SHOT_TYPE_NOMAL = 0;//普通截图
    public static final int SHOT_TYPE_PAINT = 1;//绘影模板截图

    private static final String SDK_NOT_INITIALIZED_INFO = "Screen Record sdk not initialized!";
    private static final String LOW_API_LEVEL_21 = "Low API level, need 21+.";
    private static final String TAG = "RecSdkManager";
    /**
     * initilize stores the application context here so that a caller's Activity is not retained;
     * it is used later for the local broadcast manager.
     */
    private static Context mContext;
    private static RecSdkMessageListener recordListener;
    /**
     * The command methods set this as soon as the intent is sent, not on any confirmation from the
     * service.
     */
    private static boolean isPauseing = false;
    /**
     * The broadcast callbacks drive this flag: true on record begin, false on success or failure.
     */
    private static boolean mIsRecording = false;
    private static boolean m_bInitialized = false;

    /**
     * One receiver instance is registered in initilize and unregistered in exit; it must be the
     * same object for unregisterReceiver to match.
     */
    private static final RecSdkMessageReceiver messageReceiver = new RecSdkMessageReceiver() {
        @Override
        protected void onGetRecordStatus(int duration) {
            if (recordListener != null) {
                recordListener.onGetRecordStatus(duration);
            }
        }

        @Override
        protected void onRecordBegin() {
            mIsRecording = true;
            if (recordListener != null) {
                recordListener.onRecordBegin();
            }
        }

        @Override
        protected void onRecordSuccess(ArrayList<String> outputFiles) {
            mIsRecording = false;
            if (recordListener != null) {
                recordListener.onRecordSuccess(outputFiles);
            }
        }

        @Override
        protected void onRecordFailed(int errorCode, String errorMessage) {
            mIsRecording = false;
            if (recordListener != null) {
                recordListener.onRecordFailed(errorCode, errorMessage);
            }
        }

        // Screenshot results are not sent to recordListener. They are rebroadcast locally so that
        // any component registered for action_sr_shot_success can pick up the path and type.
        @Override
        protected void onShotSuccess(String path,int shotType) {
            Intent intent = new Intent("action_sr_shot_success");
            intent.putExtra("param_sr_path", path);
            intent.putExtra("action_sr_shot_type",shotType);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        @Override
        protected void onShotFailed(String errorMessage) {
            Log.e(TAG, "onShotFailed: " + errorMessage);
        }
    };

    /**
     * Idempotent: once initialized, later calls return true without using the arguments. The
     * receiver is registered only after CaptureManager and CoreUtils are set up, and the flag is
     * set last. When CoreUtils.hasL() is false, nothing is initialized and false is returned.
     */
    public static boolean initilize(Context context, String strDeveloperKey, String strProductId,
                                    String appHarborLicensePath, boolean debug) {
        if (!m_bInitialized) {
            if (CoreUtils.hasL()) {
                mContext = context.getApplicationContext();
                CaptureManager.initilize(mContext, strDeveloperKey, strProductId,
                        appHarborLicensePath, debug);
                CoreUtils.init(mContext);
                LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver,
                        new IntentFilter(IntentConstants.ACTION_REC_SDK));
                m_bInitialized = true;
            } else Log.e(TAG, "initilize: " + LOW_API_LEVEL_21);
        }
        return m_bInitialized;
    }

    /**
     * Stops the service and clears the flag and listener before unregistering. Any exception from
     * unregistering is printed and swallowed.
     */
    public static void exit(Context context) {
        Context appContext = context.getApplicationContext();
        appContext.stopService(new Intent(appContext, RecSdkService.class));
        m_bInitialized = false;
        recordListener = null;

        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Each start replaces the listener, so only the most recent caller hears later results. The
     * config travels as a Parcelable extra.
     */
    public static void startRec(Context context, RecSdkConfig recSdkConfig, RecSdkMessageListener listener) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);

        RecSdkManager.recordListener = listener;
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_START_REC);
        i.putExtra(IntentConstants.INTENT_EXTRA_REC_CONFIG, recSdkConfig);
        startService(context, i);
        isPauseing = false;
    }

    /**
     * Fills an intent the caller already has with the same start-record type and config as
     * startRec. It neither checks initialization nor starts the service.
     */
    public static void reStartConfig(Intent intent, RecSdkConfig recSdkConfig) {
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_START_REC);
        intent.putExtra(IntentConstants.INTENT_EXTRA_REC_CONFIG, recSdkConfig);
    }

    public static void setMute(Context context, boolean isMuted) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);

        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_MUTED);
        // Sent as an int: 1 for muted, 0 for not muted.
        i.putExtra(IntentConstants.INTENT_EXTRA_REC_MUTED, isMuted ? 1 : 0);
        startService(context, i);
    }

    public static void setEffectFilter(Context context, MusicFilterType musicFilterType) {

        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_MUSIC_EFFECT_TYPE);
        // Only the enum ordinal is sent, so both sides depend on MusicFilterType keeping its
        // order. A null filter falls back to MUSIC_FILTER_NORMAL.
        i.putExtra(IntentConstants.INTENT_EXTRA_REC_MUSIC_TYPE,
                musicFilterType != null ? musicFilterType.ordinal() : MusicFilterType.MUSIC_FILTER_NORMAL.ordinal());
        startService(context, i);
    }

    public static void switchAudioSource(Context context, int audioSource) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_AUDIO_SOURCE);
        i.putExtra(IntentConstants.INTENT_EXTRA_REC_AUDIO_SOURCE, audioSource);
        startService(context, i);
    }

    public static void onShot(Context context,String path) {
        shotImp(context,path,SHOT_TYPE_NOMAL);
    }
    public static void onShotPaint(Context context,String path) {
        shotImp(context,path,SHOT_TYPE_PAINT);
    }
    /**
     * Like every command, this throws IllegalStateException before initilize. The shot type and
     * target path go in as extras under MESSAGE_TYPE_ONSHOT.
     */
    private static void shotImp(Context context,String path,int type){
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_ONSHOT);
        i.putExtra(IntentConstants.INTENT_ACTION, type);
        i.putExtra(IntentConstants.PARAM_SHOT_PATH, path);
        startService(context, i);
    }
    public static void endRec(Context context) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_STOP_REC);
        startService(context, i);
        isPauseing = false;
    }

    public static void pauseRec(Context context) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_PAUSE_REC);
        startService(context, i);
        isPauseing = true;
    }

    public static void continueRec(Context context) {
        if (!m_bInitialized) throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        Intent i = new Intent(context, RecSdkService.class);
        i.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_CONTINUTE_REC);
        startService(context, i);
        isPauseing = false;
    }

    public static boolean isRecording() {
        return mIsRecording;
    }

    static void setIsRecording(boolean isRecording) {
        RecSdkManager.mIsRecording = isRecording;
    }

    public static boolean isPauseing() {
        return isPauseing;
    }

    /**
     * Start service.
     * 启动服务
     *
     * @param context the context
     * @param intent  the intent
     */
    private static void startService(Context context, Intent intent) {
        // From Android 8.0, a background app must use startForegroundService, and the platform
        // then expects the service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Lets code in this package ask the current listener for a clip path; returns null when no
     * recording listener is set.
     */
    public static String getClipPath() {
        if(recordListener!=null){
            return recordListener.getClipPath();
        }
        return null;
    }

    public interface RecSdkMessageListener {
        void onGetRecordStatus(int duration);

        void onRecordBegin();

        void onRecordSuccess(ArrayList<String> retPath);

        void onRecordFailed(int errorCode, String errorMessage);

        String getClipPath();
    }
}
