/*
 * Client side of a command/event loop with RecSdkService. Each control method checks the
 * initialized flag, packs a message type and its extras into an intent, and starts the service
 * with that intent. Replies come back as local broadcasts on ACTION_REC_SDK. messageReceiver
 * decodes them, updates the static recording and pausing flags, and relays them to the one
 * registered listener. All state is static and shared by every caller in the process. initilize
 * must run before any event can arrive; exit stops the service, drops the listener and unregisters
 * the receiver.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AudioRecord;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MusicFilterType;

import java.io.Serializable;

public class RecSdkManager {
    private static final String TAG = "RecSdkManager";
    private static final String SDK_NOT_INITIALIZED_INFO = "Audio Record sdk not initialized!";
    private static final String LOW_API_LEVEL_21 = "Low API level, need 21+.";
    /**
     * 正常返回值为0
     */
    public static final int RESULT_OK = 0;
    /**
     * 异常返回值为-1
     */
    public static final int RESULT_ERROR = -1;
    /**
     * 暂停失败返回值为-3
     */
    public static final int RESULT_ERROR_CANNOT_PAUSE = -3;
    /**
     * 继续失败返回值为-4
     */
    public static final int RESULT_ERROR_CANNOT_CONTINUE = -4;
    /**
     * 录音启动失败
     */
    public static final int ERROR_AUDIO_RECORD_START = -11;
    /**
     * Starts true and is checked by every command. exit clears it, after which commands throw
     * IllegalStateException until initilize succeeds on API 21+ and sets it again.
     */
    private static boolean m_bInitialized = true;
    /**
     * Set true only by the begin event. Cleared by either result event or by setIsRecording;
     * sending a command alone never changes it.
     */
    private static boolean mIsRecording;
    private static boolean mIsPausing;
    /**
     * Application context stored by initilize. exit uses it to unregister from the same
     * LocalBroadcastManager instance.
     */
    private static Context mContext;
    private static RecSdkMessageListener recordListener;
    /**
     * A single static instance, so exit unregisters exactly the object that initilize registered.
     * Each hook checks recordListener for null: with no listener, events are dropped, but the
     * flags are still updated.
     */
    private static final RecSdkMessageReceiver messageReceiver = new RecSdkMessageReceiver() {
        @Override
        protected void onRecordFailed(int resultCode, String resultMsg) {
            mIsRecording = false;
            mIsPausing = false;
            if (recordListener != null) {
                recordListener.onRecordFailed(resultCode, resultMsg);
            }
        }

        @Override
        protected void onRecordSuccess() {
            mIsRecording = false;
            mIsPausing = false;
            if (recordListener != null) {
                recordListener.onRecordSuccess();
            }
        }

        @Override
        protected void onMICData(short[] data, int len) {
            if (recordListener != null) {
                recordListener.onMICData(data, len);
            }
        }

        @Override
        protected void onAppData(short[] data, int len) {
            if (recordListener != null) {
                recordListener.onAppData(data, len);
            }
        }

        @Override
        protected void onRecordBegin() {
            mIsRecording = true;
            mIsPausing = false;
            if (recordListener != null) {
                recordListener.onRecordBegin();
            }
        }

        @Override
        protected void onGetRecordStatus(int duration) {
            if (recordListener != null) {
                recordListener.onGetRecordStatus(duration);
            }
        }
    };

    /**
     * On API 21+ this registers messageReceiver and returns true. Below that it logs and returns
     * the current flag without registering, so no events will be delivered.
     */
    public static boolean initilize(Context context) {
        if (!CoreUtils.hasL()) {
            Log.e(TAG, "initilize: " + LOW_API_LEVEL_21);
            return m_bInitialized;
        }
        // Keeping the application context avoids holding an Activity in a static field.
        mContext = context.getApplicationContext();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.registerReceiver(messageReceiver, new IntentFilter(IntentConstants.ACTION_REC_SDK));
        m_bInitialized = true;
        return m_bInitialized;
    }

    public static boolean initilize(Context context, String appid, String apiKey,
                                    String secretKey) {
        // The result reflects only the local registration. The library's AudioRecord.initilize
        // runs regardless, even when the API level is too low.
        boolean ok = initilize(context);
        AudioRecord.initilize(context, appid, apiKey,
                secretKey);
        return ok;
    }

    public static void exit(Context context) {
        Context appContext = context.getApplicationContext();
        // Stops the service first, then clears the flag and listener so later events reach no one.
        // Unregistering is wrapped so that exit still completes if it throws.
        appContext.stopService(new Intent(appContext, RecSdkService.class));
        m_bInitialized = false;
        recordListener = null;
        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            lbm.unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCallBack(RecSdkMessageListener listener) {
        recordListener = listener;
    }

    /**
     * 录音开始
     */
    public static void startRec(Context context, AudioRecordConfig config) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        // The service reads the config from INTENT_EXTRA_REC_CONFIG. The later begin event, not
        // this call, is what marks recording as started.
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_START_REC);
        intent.putExtra(IntentConstants.INTENT_EXTRA_REC_CONFIG, config);
        startService(context, intent);
    }

    /**
     * 录音暂停
     */
    public static void pauseRecord(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        // The pausing flag is not set here. It changes only through setPausing or the begin and
        // result events.
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_PAUSE_REC);
        startService(context, intent);
    }

    /**
     * 录音继续
     */
    public static void continueRecord(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_CONTINUTE_REC);
        startService(context, intent);
    }

    /**
     * 设置音效
     */
    public static void setEffectFilter(Context context,
                                       MusicFilterType filterType) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_MUSIC_EFFECT_TYPE);
        intent.putExtra(IntentConstants.INTENT_EXTRA_REC_MUSIC_TYPE,
                filterType != null ? (Serializable) filterType.ordinal()
                        : (Serializable) MusicFilterType.MUSIC_FILTER_NORMAL);
        startService(context, intent);
    }

    /**
     * The factor goes to the service unchecked. MIC and app factors share
     * INTENT_EXTRA_FACTOR_VALUE and are told apart only by the message type.
     */
    public static void setMICFactor(Context context, int factor) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_MIC_FACTOR);
        intent.putExtra(IntentConstants.INTENT_EXTRA_FACTOR_VALUE,
                factor);
        startService(context, intent);
    }

    public static void setAppFactor(Context context, int factor) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_APP_FACTOR);
        intent.putExtra(IntentConstants.INTENT_EXTRA_FACTOR_VALUE,
                factor);
        startService(context, intent);
    }

    /**
     * 切换音源
     */
    public static void switchAudioSource(Context context,
                                         int AudioSource) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        // The source value goes to the service unchecked, under INTENT_EXTRA_REC_AUDIO_SOURCE.
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_AUDIO_SOURCE);
        intent.putExtra(IntentConstants.INTENT_EXTRA_REC_AUDIO_SOURCE,
                AudioSource);
        startService(context, intent);
    }

    /**
     * 录音结束
     */
    public static void endRec(Context context) {
        if (!m_bInitialized) {
            throw new IllegalStateException(SDK_NOT_INITIALIZED_INFO);
        }
        // The final outcome arrives later as a MESSAGE_TYPE_RECORDING broadcast, which resets both
        // flags.
        Intent intent = new Intent(context, RecSdkService.class);
        intent.putExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                IntentConstants.MESSAGE_TYPE_STOP_REC);
        startService(context, intent);
    }

    public static boolean isRecording() {
        return mIsRecording;
    }

    private static void startService(Context context, Intent intent) {
        // From API 26, startForegroundService is needed to start a service while the app may be in
        // the background. The service must then call startForeground within the system's time
        // limit, or the system stops the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            context.startService(intent);
        else
            context.startForegroundService(intent);
    }

    /**
     * Sets the flag directly, outside the broadcast path, so it can disagree with the events the
     * service later sends.
     */
    public static void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public static void setPausing(boolean pausing) {
        mIsPausing = pausing;
    }

    public static boolean IsPausing() {
        return mIsPausing;
    }

    /**
     * Every callback runs on the main thread, because LocalBroadcastManager delivers to its
     * receivers through the main looper.
     */
    public interface RecSdkMessageListener {
        void onRecordFailed(int code, String error);

        void onRecordSuccess();

        void onRecordBegin();

        void onGetRecordStatus(int duration);

        void onMICData(short[] data, int len);

        void onAppData(short[] data, int len);
    }
}
