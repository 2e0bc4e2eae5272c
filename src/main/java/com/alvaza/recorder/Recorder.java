/*
 * Wraps a native recording engine and serializes its start, stop and frame-encode work on one
 * dedicated handler thread. Callers post start and stop requests; the handler runs doStart, doStop
 * and the native encode pass in queue order, while synchronized flags report progress to other
 * threads. Settings reach the engine through native_applyFeature calls keyed by a numeric feature
 * id, read mostly from the shared RecorderManager config. The native side reports errors and frame
 * progress back through postEventFromNative, which reaches this object through a weak reference.
 * Results are sent to the optional listener and to RecorderManager.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.modal.RecordFrame;
import com.alvaza.models.MusicFilterType;
import com.alvaza.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Handles its own Handler messages, so every start, stop and encode step runs on the single thread
 * created in the constructor.
 */
class Recorder implements Handler.Callback {


    public interface RecordListener {
        void onRecordEvent(int result, String message);
    }

    /**
     * Cleared by release, so code that posts to it checks for null first.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean paused, recording;
    private RecordListener listener;
    private boolean mirrored;
    private boolean encodeEnabled;
    /**
     * Reset by start and then updated from native progress events in postEventFromNative.
     */
    private int frameIndex;
    private boolean active;
    private boolean stopWhenStarted;
    /**
     * Set by stop and cleared by doStop, so only one stop message is queued at a time.
     */
    private boolean stopRequested;
    private boolean videoOnly;
    private boolean audioEnabled;
    private boolean audioReady;
    /**
     * 最近一次开始或停止的结果码
     */
    private int code;

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    static native void native_init();

    /**
     * The native side gets only a weak reference, so a pending native callback does not keep the
     * recorder alive. The thread name holds the hash code and source id, which tells recorders
     * apart when there are several.
     */
    public Recorder(Context context, int recorderSource) {
        native_setup(new WeakReference<>(this),
                RecorderManager.getInstance().getConfig().isEnableHW(), recorderSource);
        handlerThread = new HandlerThread("RecorderThread-" + hashCode()
                + "(" + recorderSource + ")");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Configuration is pushed only while no recording is active. A running session keeps the
     * settings it started with.
     */
    void applyFeatures(SurfaceRenderer surfaceRenderer) {
        if (!isActive()) {
            native_applyFeature(1, getConfig().isEnableFrontMirror() ? 1 : 0, 0
                    , getConfig().getVideoConfiguration().toNativeParams());
            native_applyFeature(2, 0, 0, getConfig().getAudioConfig().getConfiguration());
            native_applyFeature(3, getConfig().isEnableHW() ? 1 : 0, 0, null);
            native_applyFeature(9, 0, 0, surfaceRenderer);
        }
    }

    /**
     * Returns false on platforms below JELLY_BEAN_MR2 without calling native code. Lollipop and
     * later pass the long native handle, and older versions pass the int handle. Any negative
     * native result counts as failure.
     */
    boolean initializeTransmit(EGLContext eglContext) {
        return CoreUtils.hasJELLY_BEAN_MR2()
                && native_initializeTransmit(Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .LOLLIPOP
                ? eglContext.getNativeHandle() : eglContext.getHandle()) >= 0;
    }

    /**
     * Stops the handler thread, letting it finish already-queued work where quitSafely exists. It
     * releases the native context only if one was set.
     */
    public void release() {
        if (handlerThread != null) {
            handler.removeMessages(MSG_ENGINE);
            handler = null;
        }

        if (handlerThread != null) {
            if (CoreUtils.hasJELLY_BEAN_MR2()) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }

        if (m_lNativeContext != 0) {
            native_release();
        }
    }

    private synchronized void setActive(boolean value) {
        active = value;
    }

    public synchronized boolean isActive() {
        return active;
    }

    int getFrameIndex() {
        return frameIndex;
    }

    synchronized void setRecording(boolean recording) {
        this.recording = recording;
    }

    synchronized boolean isRecording() {
        return recording;
    }

    synchronized void setEncodeEnabled(boolean encodeEnabled) {
        this.encodeEnabled = encodeEnabled;
    }

    synchronized boolean isPaused() {
        return paused;
    }

    /**
     * 录制状态：0 未录制，1 正在开始，2 录制中，3 暂停
     */
    public synchronized int getState() {
        if (active) {
            return paused ? 3 : 2;
        }
        return recording ? 1 : 0;
    }

    public synchronized int getCode() {
        return code;
    }

    /**
     * 只录视频(不含音轨)
     */
    public synchronized void setVideoOnly(boolean videoOnly) {
        this.videoOnly = videoOnly;
    }

    public synchronized void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * 开始写入音频：只录视频或未开启音频时抛出
     */
    public synchronized void startAudio() throws RecorderException {
        if (videoOnly || !audioEnabled) {
            throw new RecorderException(-3, "Audio is disabled.");
        }
        // Audio is treated as not ready until setAudioReady reports the device state.
        audioReady = false;
    }

    /**
     * 录音设备就绪与否；未就绪时只录视频
     */
    public synchronized void setAudioReady(boolean ready) {
        audioReady = ready;
        if (!ready) {
            // A device that is not ready forces video-only mode, so any later startAudio call
            // throws.
            videoOnly = true;
        }
    }

    public void setEncodeMode(int mode) {
        native_applyFeature(3, mode, 0, null);
    }

    public void setEncodeParams(int[] params) {
        native_applyFeature(1, getConfig().isEnableFrontMirror() ? 1 : 0, 0, params);
    }

    public void applyStringFeature(String key, String value, double duration) {
        // The duration is scaled by 10000 and truncated, so 1.5 becomes 15000, and 0.00005 becomes
        // 0.
        native_applyFeature(8, (int) (duration * 10000), 0, new Object[]{key, value});
    }

    public void setAudioFilter(int index) {
        native_applyFeature(6, index, 0, null);
    }

    public void setAudioEffect(int index) {
        native_applyFeature(7, index, 0, null);
    }

    public void setOrientation(int orientation) {
        native_applyFeature(10, orientation, 0, null);
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        native_applyFeature(5, mirrored ? 1 : 0, 0, null);
    }

    public boolean isMirrored() {
        return mirrored;
    }

    void setVideoFilter(int index) {
        native_applyFeature(4, index, 0, null);
    }

    public synchronized void setStopWhenStarted(boolean stopWhenStarted) {
        this.stopWhenStarted = stopWhenStarted;
    }

    /**
     * Throws code -4 if a session is already active. Otherwise it marks recording so getState
     * reports 1 until doStart finishes, and it replaces any pending start message so only one is
     * queued.
     */
    public void start() throws RecorderException {
        if (isActive()) {
            throw new RecorderException(-4, "Recording...");
        }
        synchronized (this) {
            recording = true;
            handler.removeMessages(MSG_START_RECORD);
            handler.obtainMessage(MSG_START_RECORD).sendToTarget();
        }

        frameIndex = 0;

    }

    /**
     * Runs on the handler thread. When stopWhenStarted is set the native start is skipped, so
     * resultCode stays 0 and falls into the failure branch. The code then stops right away with
     * stop(false) and does not post a begin event.
     */
    private void doStart() {
        int resultCode = 0;
        if (!stopWhenStarted) {
            MusicFilterType musicFilterType = RecorderManager.getInstance().getMusicFilterType();
            if (musicFilterType != null) {
                setAudioFilter(musicFilterType.ordinal());
            }
            setOrientation(RecorderManager.getInstance().getOrientation());

            int audioEffect = RecorderManager.getInstance().getAudioFilterType();
            if (audioEffect > 0) {
                setAudioEffect(audioEffect);
            }

            resultCode = native_startRecord();
        }
        String errorLog = "";
        // 1 reports a successful start, otherwise the error code is reported
        int result = 1;
        // Any non-positive native result is a failure. ErrorInfo may replace it with a mapped code
        // and text. Otherwise the raw code is logged and reported with an empty message.
        if (resultCode <= 0) {
            ErrorInfo errorInfo = ErrorInfo.from(resultCode);
            if (errorInfo != null) {
                errorLog = errorInfo.info;
                resultCode = errorInfo.code;
                com.alvaza.recorder.CameraHelper2.ErrorLogger.log("onStartRecord:"
                        + resultCode + "," + errorLog);
                Log.e("RecorderCore(R)", "onStartRecord:" + resultCode + "," + errorLog);
            } else {
                com.alvaza.recorder.CameraHelper2.ErrorLogger.log("onStartRecord:" + resultCode);
            }
            if (listener != null) {
                listener.onRecordEvent(resultCode, errorLog);
            }
            result = resultCode;
        } else {
            setActive(true);
        }
        synchronized (this) {
            code = result;
        }
        synchronized (this) {
            recording = false;
        }
        if (stopWhenStarted) {
            stop(false);
        } else {
            RecorderManager.getInstance().postRecordBegin(result, errorLog);
        }
    }

    /**
     * Returns false while an earlier stop is still pending. The wait flag travels in arg1 and
     * becomes doStop's success flag, so only stop(true) leads to notifyRecordEnd.
     */
    public synchronized boolean stop(boolean wait) {
        if (stopRequested) {
            return false;
        }
        stopRequested = true;
        if (handler != null) {
            handler.removeMessages(MSG_STOP_RECORD);
            handler.obtainMessage(MSG_STOP_RECORD, wait ? 1 : 0, 0).sendToTarget();
        }
        return true;
    }

    /**
     * Does nothing but clear the pending-stop flag when no session is active, so a stop that
     * arrives before a successful start never calls native_stopRecord.
     */
    private void doStop(boolean success) {
        synchronized (this) {
            if (!active) {
                stopRequested = false;
                return;
            }
        }

        String errorLog = "";
        if (handler != null) {
            // Queued encode passes are dropped before the native stop, so no encode runs after the
            // session ends.
            handler.removeMessages(MSG_ENGINE);
        }
        int resultCode = native_stopRecord();
        if (success) {
            if (resultCode <= 0) {
                ErrorInfo errorInfo = ErrorInfo.from(resultCode);
                if (errorInfo != null) {
                    errorLog = errorInfo.info;
                    resultCode = errorInfo.code;
                } else {
                    // A failure code that ErrorInfo does not know is reported as -1. For example,
                    // a native result of 0 that has no mapping reaches the listener as -1.
                    resultCode = -1;
                }
            }
            RecorderManager.getInstance().notifyRecordEnd(resultCode, errorLog);
        }

        synchronized (this) {
            code = resultCode;
        }

        synchronized (this) {
            recording = false;
            stopRequested = false;
            paused = false;
        }
        setActive(false);
    }

    /**
     * Returns -1 without calling native code when no session is active. Pending encode messages
     * are dropped before the native pause.
     */
    public int pause() {
        if (isActive()) {
            if (handler != null) {
                handler.removeMessages(MSG_ENGINE);
            }
            paused = true;
            return native_pauseRecord();
        }
        return -1;
    }

    /**
     * Returns -1 unless paused, so a resume without a pause leaves the engine alone.
     */
    public int resume() {
        if (isPaused()) {
            paused = false;
            return native_continueRecord();
        }
        return -1;
    }

    private static final int MSG_START_RECORD = 0x1;
    private static final int MSG_STOP_RECORD = 0x2;
    private static final int MSG_ENGINE = 0x3;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_RECORD:
                doStart();
                break;
            case MSG_STOP_RECORD:
                doStop(msg.arg1 == 1);
                break;
            case MSG_ENGINE:
                native_encodeFrames();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Frames are ignored unless a session is active, encoding is enabled, the session is not
     * paused and no stop is pending. An encode pass is posted only when the native queue reports
     * at least one frame accepted.
     */
    public void submitFrames(RecordFrame[] frame, long time) {
        if (stopRequested || !active || !encodeEnabled || paused) {
            return;
        }
        int count = native_setRecordFrames(frame, time);
        if (count >= 1 && handler != null) {
            handler.obtainMessage(MSG_ENGINE).sendToTarget();
        }
    }

    int transmitAudio(byte[] audioData) {
        return native_audioMixEncodeAndTransmit(0, audioData, 1f, 0, 0);
    }

    int audioMixAndTransmit(int type, byte[] audioData, float weight, int reset, int duration) {
        // A non-positive type returns -1 without reaching native code. A type of 0 belongs to
        // transmitAudio.
        return type > 0 ? native_audioMixEncodeAndTransmit(type, audioData, weight, reset, duration) : -1;
    }

    /**
     * Never assigned in Java, so only native code sets it. release calls native_release only when
     * it is nonzero.
     */
    private long m_lNativeContext;

    private native void native_setup(Object object, boolean hardwareEncode,
                                     int recorderSource);

    private native void native_release();

    private native int native_continueRecord();

    private native int native_pauseRecord();

    private native int native_startRecord();

    private native void native_encodeFrames();

    private native int native_setRecordFrames(Object[] data, long time);

    public native int audioEncodeAndTransmit(short[] audioData, int timestamp);

    private native int native_initializeTransmit(long shared);

    public native int uninitializeTransmit();

    private native int native_stopRecord();

    public void onVideoEncodeStart() {
    }

    private native int native_audioMixEncodeAndTransmit(int index, byte[] audioData,
                                                        float weight, int reset, int duration);

    private native Object
    native_applyFeature(int feature, int param_1, int param_2, Object param_3);

    public static native int apiIsRDEncyptVideo(String paramString);

    public static native int apiRDVideoEncypt(String paramString);

    public void onVideoEncodeEnd() {
    }

    public void onVideoTimestamp(long timestamp) {
    }

    /**
     * Called from native code with the weak reference given to native_setup. It returns null at
     * once if the recorder has been collected. Event 1 is an error, and event 2 carries the frame
     * index in arg1, which is forwarded with arg2 to RecorderManager.
     */
    @SuppressWarnings("unused")
    private static Object postEventFromNative(Object weakRecorder, int what,
                                              int arg1, int arg2, Object obj) {
        Recorder recorder = (Recorder) ((WeakReference<?>) weakRecorder).get();
        if (recorder == null) {
            return null;
        }

        switch (what) {
            case 1:
                recorder.onError(arg1);
                break;
            case 2:
                recorder.frameIndex = arg1;
                RecorderManager.getInstance().postStatus(arg1, arg2);
                break;
            default:
                break;
        }
        return null;
    }

    public void onStatusChanged(int width, int height) {
    }

    public boolean isVideoReady() {
        return false;
    }

    private RecorderConfig2 getConfig() {
        return RecorderManager.getInstance().getConfig();
    }

    /**
     * Runs doStop directly on the calling thread instead of posting it. A code of 0 is turned into
     * -1, so listeners and notifyRecordFailed always get a nonzero code.
     */
    private void onError(int code) {
        String errorLog = "";
        ErrorInfo errorInfo = ErrorInfo.from(code);
        if (errorInfo != null) {
            errorLog = errorInfo.info;
            code = errorInfo.code;
        }
        com.alvaza.recorder.CameraHelper2.ErrorLogger.log("Recorder got error:"
                + code + ",info:" + errorLog);
        if (code == 0) {
            code = -1;
        }
        doStop(true);
        if (listener != null) {
            listener.onRecordEvent(code, errorLog);
        }
        RecorderManager.getInstance().notifyRecordFailed(code, errorLog);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

}
