/*
 * Runs screen recording and screenshots as a foreground service that is driven by start intents.
 * onStartCommand does one of two things. If the intent carries a granted projection result in the
 * "sr_auth_bundle" extra, it carries out the action left pending in mAction. Otherwise it
 * dispatches on "com.srsdk.messageType" to start, stop, pause, continue, mute, set a filter,
 * switch the audio source or take a shot. Capture runs through a lazily created CaptureManager
 * whose StateListener callbacks update the shared flags m_bRecording and m_bPausing, refresh the
 * notification and report back through local broadcasts on "com.srsdk.ACTION_MSG". The
 * MediaProjection is obtained once, reused by later recordings and shots, and stopped only in
 * onDestroy.
 */
package com.sr.core;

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

import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.R;
import com.srcore.api.CaptureInfo;
import com.srcore.api.CaptureManager;
import com.alvaza.models.MusicFilterType;
import com.srcore.api.StateListener;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.OSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏-服务类
 */
public class RecSdkService extends Service {
    private static final String TAG = "RecSdkService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts false so stopCapture leaves m_bRecording and m_bPausing to the listener callbacks
        // until doStop marks a manual stop.
        isStopByHand = false;
        // Enters the foreground at once with the recording notification at zero duration, before
        // any command is handled.
        prepareNotification();
    }

    /**
     * Screen capture token. It stays null until a permission result arrives and is kept across
     * commands, so later shots and recordings skip the permission screen; onDestroy stops it.
     */
    private MediaProjection projection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so the service returns without touching any state.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A bundle here is treated as a granted permission result. Its extras are rewrapped into a
        // fresh Intent and passed to getMediaProjection with RESULT_OK, then the action stored in
        // mAction before permission was requested is carried out.
        Bundle bundle = intent.getBundleExtra("sr_auth_bundle");
        if (bundle != null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            try {
                Intent wrap = new Intent();
                wrap.putExtras(bundle);
                projection = manager.getMediaProjection(Activity.RESULT_OK, wrap);
                // mAction is not reset after use, so a later bundle reruns the same kind of
                // action.
                if (mAction == PRE_SHOT) {
                    onShot();
                } else if (mAction == PRE_RECORD) {
                    isStopByHand = false;
                    startCapture(m_ciCurrent, stateListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mAction == PRE_SHOT) {
                    sendSdkMessage(IntentConstants.MESSAGE_TYPE_SHOT, RecSdkManager.RESULT_ERROR, new NameValuePair("result_msg", e.toString()));
                } else if (mAction == PRE_RECORD) {
                    m_bRecording = false;
                    onShotError(RecSdkManager.RESULT_ERROR, e.toString());
                }
            }
            return START_NOT_STICKY;
        }
        // A value of -1 is reported as error -5 "not auth"; any capture is then stopped and the
        // service leaves the foreground and stops itself. A missing extra defaults to 0 and falls
        // through to the message dispatch below.
        int result = intent.getIntExtra("sr_auth_result", 0);
        if (result == -1) {
            onShotError(-5, "not auth");
            doStop(true, false);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        int type = intent.getIntExtra("com.srsdk.messageType", 0);
        if (type == IntentConstants.MESSAGE_TYPE_AUDIO_SOURCE) {
            // 切换音源
            int source = intent.getIntExtra("intent_extra_rec_audio_source", 0);
            // Switching only applies while recording; otherwise the requested source is just
            // logged.
            if (m_bRecording) {
                boolean swtich = capMgr.swtichAudioSource(source);
                Log.i(TAG, "onStartCommand:  swtich audio source " + (swtich ? " success" : " failed"));
            } else {
                Log.e(TAG, "onStartCommand: " + source);
            }
        } else if (type == IntentConstants.MESSAGE_TYPE_MUSIC_EFFECT_TYPE) {
            // 音乐滤镜
            int musicType = intent.getIntExtra("intent_extra_rec_music_type", 0);
            // Out-of-range filter indexes are ignored; with three filter types, for example, only
            // 0, 1 and 2 pass.
            if (capMgr != null && musicType >= 0 && musicType < MusicFilterType.values().length) {
                capMgr.setMusicFilter(MusicFilterType.valueOf(musicType));
            }
        } else if (type == IntentConstants.MESSAGE_TYPE_ONSHOT) {
            // 截图
            mShotType = intent.getIntExtra("intent_action", 0);
            mShotPath = intent.getStringExtra("param_shot_path");
            // Moves the service's foreground notification to the shot notification (id 2) before
            // capturing.
            SRNotificationShotManager.getInstance().startNotification(this, R.string.sr_notification_shot_info);
            mAction = PRE_SHOT;
            if (projection == null) {
                requestPermission(this);
            } else {
                onShot();
            }
        } else if (type == IntentConstants.MESSAGE_TYPE_START_REC) {
            // 开始录制
            config = (RecSdkConfig) intent.getParcelableExtra("intent_extra_rec_config");
            String path = config.getVideoPath();
            doStart(path);
        } else if (type == IntentConstants.MESSAGE_TYPE_STOP_REC) {
            // 停止录制
            doStop(true, false);
        } else if (type == IntentConstants.MESSAGE_TYPE_RECOD_DURATION || type == IntentConstants.MESSAGE_TYPE_INITIALIZE) {
            // 这两种消息无需处理
        } else if (type == IntentConstants.MESSAGE_TYPE_PAUSE_REC) {
            // 暂停录制
            if (m_bRecording && !m_bPausing) {
                // Pause is only attempted while recording and not already paused. Any refusal,
                // whether from this state check or from CaptureManager, is reported as
                // RESULT_ERROR_CANNOT_PAUSE, and the notification is refreshed either way.
                if (capMgr.pause()) {
                    m_bPausing = true;
                } else {
                    m_bPausing = false;
                    sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_ERROR_CANNOT_PAUSE);
                }
            } else {
                sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_ERROR_CANNOT_PAUSE);
            }
            updateNotification();
        } else if (type == IntentConstants.MESSAGE_TYPE_CONTINUTE_REC) {
            // 继续录制
            if (m_bRecording && m_bPausing) {
                // Mirrors pause: continue needs a paused recording, and m_bPausing is cleared only
                // when CaptureManager accepts the request.
                if (capMgr.continueCapture()) {
                    m_bPausing = false;
                } else {
                    sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_ERROR_CANNOT_CONTINUE);
                }
            } else {
                sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_ERROR_CANNOT_CONTINUE);
            }
            updateNotification();
        } else if (type == IntentConstants.MESSAGE_TYPE_MUTED) {
            // 静音
            int mute = intent.getIntExtra("intent_extra_rec_muted", 0);
            if (capMgr != null) {
                // An extra value of 1 mutes; any other value, including a missing extra (0),
                // unmutes.
                capMgr.setAudioMute(mute == 1);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Redraws the foreground notification with the last duration reported by onGetRecordStatus.
     */
    private void updateNotification() {
        SRNotificationManager.getInstance().updateNotification(this, mDuration);
    }

    private boolean m_bIsForegroundService;
    private RecSdkConfig config;
    private CaptureManager capMgr;
    private String mShotPath;
    /**
     * Pending-action codes stored in mAction while permission is requested; -1 means no action has
     * been requested yet.
     */
    private final int PRE_SHOT = 1;
    private final int PRE_RECORD = 2;
    private int mAction = -1;
    private int mShotType = 0;

    /**
     * isFirst is re-armed on every start so onRecordBegin announces the recording once. Only the
     * emptiness of the path is checked here; the capture settings come from the CaptureInfo in
     * config.
     */
    private void doStart(String path) {
        isFirst = true;
        if (!TextUtils.isEmpty(path)) {
            CaptureInfo ci = config.getCaptureInfo();
            startVideoCapture(ci);
        } else {
            onShotError(RecSdkManager.RESULT_ERROR, "path is null");
        }
    }

    /**
     * A service has no task of its own, so starting VerifyActivity from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void requestPermission(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends errors on the recording channel (MESSAGE_TYPE_RECORDING); the "result_msg" extra is
     * added only when info is non-empty.
     */
    private void onShotError(int code, String info) {
        if (!TextUtils.isEmpty(info)) {
            sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, code, new NameValuePair("result_msg", info));
        } else {
            sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, code);
        }
    }

    /**
     * Marks the stop as manual so stopCapture also clears the recording and pause flags. It also
     * drops config, so a new start must bring its own.
     */
    private void doStop(final boolean isMask, boolean isRelease) {
        isStopByHand = true;
        config = null;
        stopCapture(isMask, isRelease);
    }

    /**
     * The m_bIsForegroundService guard makes startForeground run once per foreground period;
     * onDestroy clears the flag.
     */
    private void prepareNotification() {
        if (!m_bIsForegroundService) {
            SRNotificationManager.getInstance().startNotification(this, 0);
            m_bIsForegroundService = true;
        }
    }

    /**
     * Capture settings of the current start, held so the bundle branch of onStartCommand can begin
     * recording after permission arrives.
     */
    private CaptureInfo m_ciCurrent;

    /**
     * Rejects a second start while m_bRecording is set. m_bRecording becomes true even when only
     * the permission screen is launched, so a start during that wait is also reported as a
     * duplicate.
     */
    private void startVideoCapture(CaptureInfo ci) {
        prepareNotification();
        if (m_bRecording) {
            sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_ERROR_DUPLICATE_RECORD);
            return;
        }
        if (capMgr == null) {
            capMgr = new CaptureManager(this);
        }
        m_ciCurrent = ci;

        if (projection == null) {
            mAction = PRE_RECORD;
            requestPermission(this);
        } else {
            startCapture(ci, stateListener);
        }

        m_bRecording = true;
    }

    private void stopVideoCapture(boolean isMask) {
        stopCapture(isMask, false);
    }

    @Override
    public void onDestroy() {
        // Tears down in order: stop the capture without mask, leave the foreground, cancel both
        // notifications, then stop the projection. A new service instance must therefore request
        // permission again.
        Log.i(TAG, "onDestroy: " + this);
        doStop(false, false);
        stopForeground(true);
        m_bIsForegroundService = false;
        SRNotificationManager.getInstance().removeNotification(this);
        SRNotificationShotManager.getInstance().removeNotification(this);
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }

    /**
     * Last duration from onGetRecordStatus, shown by updateNotification.
     */
    private int mDuration;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the task is swiped away during a recording, the recording is stopped with mask and
        // release on the listed system skins and keeps running on others. With no recording, the
        // service stops itself.
        boolean bIsBug = OSUtil.is360() || OSUtil.isEmui() || OSUtil.isMiui() || OSUtil.isSmartisan()
                || OSUtil.isFlyme() || OSUtil.isOppo() || OSUtil.isVivo();
        Log.e(TAG, "onTaskRemoved: " + this + " >" + rootIntent + " >" + m_bRecording + " >" + bIsBug);

        if (m_bRecording) {
            if (bIsBug) {
                doStop(true, true);
            }
        } else {
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    private StateListener stateListener = new StateListener() {

        // Time of the last notification refresh; it starts at 0, so the first status update always
        // refreshes.
        private long nLast = 0;

        @Override
        public void onGetRecordStatus(int duration) {
            // Durations are broadcast on every status update, but the notification is redrawn at
            // most once per 600 ms; updates at 0, 300 and 700 ms refresh only at 0 and 700.
            if (m_bPausing || !m_bRecording) {
                // nothing to do
            } else {
                sendRecordDuration(duration);
                mDuration = duration;
                if ((System.currentTimeMillis() - nLast) >= 600) {
                    nLast = System.currentTimeMillis();
                    updateNotification();
                }
            }
        }

        @Override
        public void onSuccess(List<String> pathList) {
            LogUtil.i(TAG, "onSuccess: " + pathList);
            // Completion clears both the RecSdkManager and the service recording flags and stops
            // the service. It then broadcasts the saved file list with RESULT_OK.
            RecSdkManager.setIsRecording(false);
            m_bRecording = false;
            stopSelf();
            LogUtil.i(TAG, "onSuccess: >" + pathList);
            NameValuePair pair = new NameValuePair("intent_extra_rec_save_file_list", pathList);
            sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECORDING, RecSdkManager.RESULT_OK, pair);
        }

        @Override
        public String getClipPath() {
            return RecSdkManager.getClipPath();
        }

        @Override
        public void onFailed(int code, String info) {
            // Maps library codes to caller codes: -3 to -11, -10 to -12, and -100, -200 and -201
            // to -9. Anything else becomes -1 with a fixed message. In every case the capture is
            // torn down and the service stopped.
            Log.e(TAG, "onFailed: " + code + " >" + info);
            stopVideoCapture(false);
            m_bRecording = false;
            if (-3 == code) {
                onShotError(-11, info);
            } else if (-10 == code) {
                onShotError(-12, info);
            } else if (-100 == code || -200 == code || -201 == code) {
                onShotError(-9, info);
            } else {
                onShotError(-1, "未知错误，不能开始录制");
            }
            stopSelf();
        }

        @Override
        public void onPushFailed() {
            Log.e(TAG, "onPushFailed: " + this);
            m_bRecording = false;
            RecSdkManager.setIsRecording(false);
            stopSelf();
        }

        @Override
        public void onRecordBegin() {
            // Only the first begin after doStart is announced; later calls just refresh the
            // notification.
            if (isFirst) {
                sendSdkMessage(IntentConstants.MESSAGE_TYPE_RECOD_BEGIN, RecSdkManager.RESULT_OK);
                isFirst = false;
            }
            updateNotification();
        }

    };

    private boolean isFirst = true;
    private boolean m_bRecording;
    private boolean m_bPausing;

    /**
     * Hands the shared projection and the listener to CaptureManager.
     */
    private void startCapture(CaptureInfo ci, StateListener listener) {
        capMgr.start(ci, listener, projection);
    }

    /**
     * capMgr is dropped after stopping, so the next startVideoCapture builds a fresh one. The
     * flags are reset here only after doStop; a failure-driven stop relies on onFailed clearing
     * m_bRecording.
     */
    private void stopCapture(boolean isMask, boolean isRelease) {
        if (capMgr != null) {
            capMgr.stop(isMask, isRelease);
            capMgr = null;
        }
        // 手动停止时在此重置录制状态
        if (isStopByHand) {
            m_bRecording = false;
            m_bPausing = false;
        }
    }

    /**
     * value is typed Object so one field can hold either a String or a string list; sendSdkMessage
     * picks the extra type at runtime.
     */
    static class NameValuePair {

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public NameValuePair(String name, List<String> values) {
            this.name = name;
            value = values;
        }

        public String name;
        public Object value;
    }

    /**
     * Broadcasts locally on "com.srsdk.ACTION_MSG" with the message type and result code, then
     * copies each pair as a string or string-list extra. Values of any other type, including null,
     * are skipped.
     */
    void sendSdkMessage(int messageType, int result, NameValuePair... columns) {
        Intent resultIntent = new Intent("com.srsdk.ACTION_MSG");
        resultIntent.putExtra("com.srsdk.messageType", messageType);
        resultIntent.putExtra("result", result);
        if (columns != null && columns.length > 0) {
            for (NameValuePair pair : columns) {
                if (pair.value instanceof String) {
                    resultIntent.putExtra(pair.name, (String) pair.value);
                } else if (pair.value instanceof List) {
                    resultIntent.putStringArrayListExtra(pair.name, (ArrayList<String>) pair.value);
                }
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

    /**
     * Duration updates go out on the same action with message type 11 and carry no result extra.
     */
    private void sendRecordDuration(int time) {
        Intent resultIntent = new Intent("com.srsdk.ACTION_MSG");
        resultIntent.putExtra("com.srsdk.messageType", 11);
        resultIntent.putExtra("intent_extra_record_duration", time);
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

    private void onShot() {
        // Creates a new ShotImp for each shot, using the shared projection and the path and type
        // stored by the last shot command.
        new ShotImp(this).onShot(projection, mShotPath, mShotType);
    }

    /**
     * Set by doStop and cleared in onCreate and before a permission-delayed recording starts;
     * stopCapture reads it.
     */
    private boolean isStopByHand = false;

}
