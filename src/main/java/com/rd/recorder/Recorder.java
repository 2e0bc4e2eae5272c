/*
 * Wraps a native recording and streaming engine and drives it from a dedicated HandlerThread.
 * Configuration calls go straight to native code through applyFeature with numeric feature ids.
 * startRecord builds a pipe-separated parameter string and posts it to the worker thread, where
 * startStream starts the native stream and sets the recording flag. Preview buffers and texture
 * frames are posted as messages and encoded on the worker, and requestStop queues one stop
 * message. Native result codes are mapped through findError and reported by broadcast and
 * callbackHandler; the flags use the instance monitor, and frame posting and encoding share
 * frameLock.
 */
package com.rd.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.AudioFilter;
import com.rd.recorder.config.AudioConfig;
import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.log.RecordLog;

import java.security.InvalidParameterException;
import java.util.Locale;

@SuppressLint("NewApi")
class Recorder implements Handler.Callback {
    /**
     * Maps a native error number (the low 16 bits of a packed negative code) to an app-level
     * result and message; findError scans it in order and returns the first entry whose errorNo
     * matches.
     */
    private static final RecordError[] ERRORS = {
            new RecordError(2, -8, "打开文件或连接服务器失败！"),
            new RecordError(3, -10, "推送直播数据失败！"),
            new RecordError(4, -11, "打开视频编码器失败！"),
            new RecordError(5, -12, "打开音频编码器失败！"),
            new RecordError(6, -13, "打开视频解码器失败！"),
            new RecordError(7, -14, "打开音频编码器失败！"),
            new RecordError(8, -15, "视频编码失败！"),
            new RecordError(9, -16, "音频编码失败！"),
            new RecordError(10, -17, "视频解码失败！"),
            new RecordError(11, -18, "音频编码失败！"),
            new RecordError(14, -19, "无效参数！"),
            new RecordError(10056, -201, "ImageReader颜色格式不匹配!")
    };
    /**
     * Receives result messages from notifyResult; release sets it to null, after which no callback
     * is sent.
     */
    private Handler callbackHandler;
    /**
     * Handler bound to workerThread's looper; a null value marks a released recorder for
     * handleMessage, setPreviewData, sendVideoFrame and requestStop.
     */
    private Handler workHandler;
    private long m_nNativeHandle;
    private Context context;
    /**
     * Goes into the start parameter string, the worker thread name and every result broadcast.
     */
    private int recordId = 0;
    private boolean busy;
    /**
     * startRecord accepts only 1 or 2; any other value throws. Type 1 maps an unmatched start
     * error to -8 and an unmatched encode error to -10, type 2 maps encode errors to -1.
     */
    private int recordType = 0;
    private String outputPath = null;
    private String outputTag = "";
    /**
     * Clamped by setOutput to the range minSpeed..maxSpeed and written into type-2 start
     * parameters.
     */
    private double speed = 1;
    private int timeout = 10000;
    /**
     * NV21 by default; -1 is the only other accepted value and is required by initialize.
     */
    private int colorFormat = ImageFormat.NV21;
    /**
     * Read by startStream: when set, the native start is skipped and a stop is requested
     * afterwards.
     */
    private boolean cancelled;
    /**
     * Set by the first requestStop and cleared only at the end of stop, so at most one stop
     * message is queued at a time.
     */
    private boolean stopping;
    private boolean recording;
    private boolean previewEnabled;
    private final int defaultTimeout = 10000;
    private final double minSpeed = 0.1;
    private final double maxSpeed = 10;
    private HandlerThread workerThread;
    private boolean paused;
    /**
     * Held both while a texture frame message is posted and while it is encoded, so sendVideoFrame
     * blocks until the frame being encoded has finished.
     */
    public final Object frameLock = new Object();

    /**
     * The camera-encode flag is sent to native code before the worker thread exists. The thread
     * name carries recordId, so each recorder gets its own looper, and this object is the
     * Handler.Callback for it.
     */
    Recorder(Context context, int recordId, Handler callbackHandler) {
        this.context = context;
        this.recordId = recordId;
        this.callbackHandler = callbackHandler;
        applyFeature(7, new int[]{RecordConfig.getInstance().isCameraEncodeEnabled() ? 1 : 0});

        workerThread = new HandlerThread("RecorderThread-" + this.recordId);
        workerThread.start();

        workHandler = new Handler(workerThread.getLooper(), this);
    }

    void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    @SuppressLint("NewApi")
    void release() {
        // Pending frame messages are dropped first. workHandler is then nulled, so handleMessage
        // ignores anything still queued except a stop request.
        applyFeature(8, null);

        if (workHandler != null) {
            workHandler.removeMessages(MSG_WHAT_CAMERA_PREVIEW_DATA);
            workHandler.removeMessages(MSG_WHAT_VIDEO_FRAME_DATA);
            workHandler = null;
        }

        if (workerThread != null) {
            // From API 18, quitSafely still delivers messages already due, such as a queued stop,
            // before the looper ends; quit discards them all.
            if (CoreUtils.hasJELLY_BEAN_MR2()) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }

            workerThread = null;
        }

        callbackHandler = null;
    }

    /**
     * 获取摄像头数据的颜色空间格式
     */
    int getReaderFormat() {
        return DeviceSupportUtils.getImageReaderFormat();
    }

    int getColorFormat() {
        return colorFormat;
    }

    /**
     * NV21 is always accepted and -1 only on API 18 or newer; for example ImageFormat.YV12 throws
     * InvalidParameterException on any version.
     */
    void setColorFormat(int colorFormat) {
        boolean r = colorFormat == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (colorFormat != ImageFormat.NV21 && !r) {
            throw new InvalidParameterException("颜色空间不支持");
        }
        this.colorFormat = colorFormat;
    }

    /**
     * Native initialization runs only for colorFormat -1 on API 18+; Lollipop and newer pass the
     * 64-bit getNativeHandle, older versions the int getHandle. Otherwise it returns false without
     * calling native code.
     */
    boolean initialize(EGLContext eglContext) {
        if (getColorFormat() == -1 && CoreUtils.hasJELLY_BEAN_MR2()) {
            long nativeHandle = CoreUtils.hasL() ? eglContext.getNativeHandle() : eglContext.getHandle();
            return initializeTransmit(nativeHandle) >= 0;
        }
        return false;
    }

    void setVideoSize(int width, int height) {
        applyFeature(11, new int[]{width, height});
    }

    /**
     * A non-negative native result counts as success here and in stopCapture.
     */
    boolean startCapture() {
        return applyFeature(12, null) >= 0;
    }

    boolean stopCapture() {
        return applyFeature(13, null) >= 0;

    }

    void reset() {
        applyFeature(14, null);

    }

    private static final int MSG_WHAT_CAMERA_PREVIEW_DATA = 4;
    private static final int MSG_WHAT_READ_LIVE_UPLOADED_TIME = 9;
    private static final int MSG_WHAT_START_RECORD = 5;
    private static final int MSG_WHAT_STOP_RECORD = 6;
    private static final int MSG_WHAT_VIDEO_FRAME_DATA = 7;

    private void setRecording(boolean recording) {
        // Uses the same monitor as a synchronized method, and the lock is reentrant, so
        // startRecord can call isRecording while already holding it.
        synchronized (Recorder.this) {
            this.recording = recording;
        }
    }

    boolean isRecording() {
        synchronized (Recorder.this) {
            return this.recording;
        }
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        synchronized (Recorder.this) {
            this.previewEnabled = previewEnabled;
        }
    }

    boolean isPreviewEnabled() {
        synchronized (Recorder.this) {
            return this.previewEnabled;
        }
    }

    boolean isBusy() {
        synchronized (Recorder.this) {
            return this.busy;
        }
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * progress is a percentage, so 50 becomes a mix factor of 0.5.
     */
    public void setMixVolume(int progress) {
        setMixAudioFactor(progress / 100.0);
    }

    /**
     * Sends the configured audio tempo as feature 9; startStream calls it once the native stream
     * has been started.
     */
    private int applyConfigFeature() {
        return applyFeature(9, new int[]{RecordConfig.getInstance().getAudioTempo()});
    }

    void setEnabledFlag(boolean enabled) {
        applyFeature(6, new int[]{enabled ? 1 : 0});
    }

    /**
     * A nonzero result for the video parameters is only logged, and the front-mirror flag is sent
     * even when videoConfig is null.
     */
    void applyVideoConfig(VideoConfig videoConfig) {
        if (videoConfig != null && applyFeature(3, videoConfig.getVideoParams()) != 0) {
            LogUtil.e("Recorder", "配置了无效视频参数！");
        }
        applyFeature(10, new int[]{RecordConfig.getInstance().getRecorderConfig().isEnableFrontMirror() ? 1 : 0});
    }

    void applyAudioConfig(AudioConfig audioConfig) {
        if (audioConfig != null && applyFeature(2, audioConfig.getAudioParams()) != 0) {
            LogUtil.e("Recorder", "配置了无效音频参数！");
        }
    }

    void setFeatureValue(int featureValue) {
        applyFeature(5, new int[]{featureValue});
    }

    /**
     * Must be called before startRecord, which reads these fields. Speed example: 0.05 becomes
     * 0.1, 25 becomes 10, 2 stays 2.
     */
    void setOutput(String path, String tag, double speed) {
        this.outputPath = path;
        this.outputTag = tag;
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
    }

    /**
     * Throws -4 while already recording and -1 for an unknown recordType. Otherwise it marks the
     * recorder busy and posts the start parameters; the native start then happens asynchronously
     * in startStream.
     */
    void startRecord() throws RecorderStateException {
        synchronized (Recorder.this) {
            if (isRecording()) {
                throw new RecorderStateException(-4, "录制进行中...");
            }

            synchronized (Recorder.this) {
                if (recordType == 2) {
                    int flag = 0;
                    // Locale.US keeps the decimal point in %f, e.g.
                    // "3|rtspUrl|/out.mp4|0|tag|1.000000" for speed 1.
                    String startParams = String.format(Locale.US, "%d|%s|%s|%d|%s|%f"
                            , recordId
                            , RecordConfig.getInstance().getRecorderConfig().getSourceRTSPUrl()
                            , this.outputPath
                            , flag
                            , this.outputTag
                            , speed);
                    this.busy = true;
                    // Dropping a start request that has not run yet means only the newest
                    // parameters reach startStream.
                    workHandler.removeMessages(MSG_WHAT_START_RECORD);
                    workHandler.obtainMessage(MSG_WHAT_START_RECORD, startParams).sendToTarget();
                } else if (recordType == 1) {
                    String startParams = String.format(Locale.getDefault(), "%d|%s|%s|%s"
                            , recordId
                            , RecordConfig.getInstance().getRecorderConfig().getSourceRTSPUrl()
                            , this.outputPath
                            , RecordConfig.getInstance().getRecorderConfig().getBufferTime() + "");
                    this.busy = true;
                    workHandler.removeMessages(MSG_WHAT_START_RECORD);
                    workHandler.obtainMessage(MSG_WHAT_START_RECORD, startParams).sendToTarget();

                } else {
                    this.busy = false;
                    RecordLog.write(toString() + "Start record  failed,wrong recording type");
                    throw new RecorderStateException(-1, "Start record  failed,wrong recording type!");
                }
            }
        }

    }

    /**
     * Runs on the worker thread. A native return of 0 starts recording. Audio settings are applied
     * after the native start: tempo, filter if set, noise suppression only when above 0, and the
     * mix switch plus volume.
     */
    private void startStream(String startParams) {
        int i = 0;
        try {
            if (!cancelled) {
                i = startStreamTransmission(startParams, getColorFormat(), 0, RecordConfig.getInstance().getMediaPlayers(), getReaderFormat());
                applyConfigFeature();
                AudioFilter filter = RecordConfig.getInstance().getAudioFilter();
                if (filter != null) {
                    setAudioFilter(filter.ordinal());
                }
                int nsLevel = RecordConfig.getInstance().getAudioNsLevel();
                if (nsLevel > 0) {
                    setAudioNsLevel(nsLevel);
                }
                boolean enableMixAudio = RecordConfig.getInstance().isMixAudioEnabled();
                enableMixAudio(RecordConfig.getInstance().isMixAudioEnabled());
                if (enableMixAudio)
                    setMixVolume(RecordConfig.getInstance().getMixVolume());

            }
        } catch (Exception e) {
            LogUtil.i(toString(), "onStartRecordException" + e.getMessage());
            RecordLog.write(toString() + "onStartRecord:" + "Exception：ex-" + e.toString());
            e.printStackTrace();
            e.getMessage();
        }

        // A nonzero start code is mapped for logging only, with type 1 falling back to -8;
        // recording stays false and no broadcast is sent from here.
        if (i != 0) {
            int result = i;
            String errorInfo = "";
            RecordError error = findError(i);
            if (error != null) {
                errorInfo = error.message;
                result = error.appResult;
                LogUtil.e(toString(), "onStartRecordException" + error.message + "-" + error.appResult);
                RecordLog.write(toString() + "//11-" + "onStartRecord:" + result + "-" + errorInfo);
            } else if (recordType == 1)
                result = -8;
            RecordLog.write(toString() + "onStartRecord:" + result);
            synchronized (Recorder.this) {
                this.busy = false;
            }
            RecordLog.write(toString() + "onStartRecord:" + busy);
        } else {
            setRecording(true);
        }
        synchronized (Recorder.this) {
            this.busy = false;
        }

        // requestStop(false) posts arg1 1, which handleMessage turns into stop(true), so a
        // cancelled start ends without a result broadcast.
        if (cancelled) {
            requestStop(false);
        }
    }

    /**
     * Returns true only for the first call until stop clears stopping. After release workHandler
     * is null, so stopping is set but no message is sent, and later calls return false. immediate
     * true leads to stop(false), which broadcasts a result.
     */
    boolean requestStop(boolean immediate) {
        boolean flag = false;
        synchronized (Recorder.this) {
            if (!stopping) {
                stopping = true;
                flag = true;
                if (workHandler != null) {

                    // Ends the upload-time polling loop so it does not run while the stop is
                    // handled.
                    workHandler.removeMessages(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                    workHandler.removeMessages(MSG_WHAT_STOP_RECORD);

                    workHandler.obtainMessage(MSG_WHAT_STOP_RECORD, immediate ? 0 : 1, immediate ? 0 : 1).sendToTarget();
                }
            }
            return flag;
        }
    }

    /**
     * Without an active recording it only clears stopping. Otherwise it stops the native stream.
     * When validate is false it broadcasts a code: a negative native error maps through findError,
     * or gives -1 when unmatched; 1 keeps the default 4; any other non-negative value, e.g. 0,
     * gives 1.
     */
    protected void stop(boolean validate) {
        synchronized (Recorder.this) {
            if (!recording) {
                stopping = false;
                return;
            }

        }
        String result = "";
        int code = 4;
        // Read once into a local because release can set the field to null from another thread.
        Handler handler = workHandler;
        if (handler != null) {
            handler.removeMessages(MSG_WHAT_CAMERA_PREVIEW_DATA);
            handler.removeMessages(MSG_WHAT_VIDEO_FRAME_DATA);
        }
        int nParentError = stopStreamTransmission(RecordConfig.getInstance().getMediaPlayers());
        setRecording(false);
        if (!validate) {
            if (nParentError < 0) {
                RecordError error = findError(nParentError);
                if (error != null) {
                    code = error.appResult;
                    result = error.message;
                } else {
                    code = -1;
                }
            } else if (nParentError != 1) {
                code = 1;
                result = "";
            }
            Intent intent = RecordBroadcast.createResultIntent(recordId, recordType, code, result);
            context.sendBroadcast(intent);
        }
        busy = false;
        synchronized (Recorder.this) {
            stopping = false;
            paused = false;
        }
    }

    /**
     * The bytes go to native code first; the message only triggers encoding, and removing the
     * previous one keeps at most one pending preview encode.
     */
    void setPreviewData(byte[] data) {
        synchronized (Recorder.this) {
            if (previewEnabled && recording && workHandler != null) {
                setCameraPreviewData(data);
                workHandler.removeMessages(MSG_WHAT_CAMERA_PREVIEW_DATA);
                workHandler.sendEmptyMessage(MSG_WHAT_CAMERA_PREVIEW_DATA);
            }
        }
    }

    public boolean isPaused() {
        synchronized (Recorder.this) {
            return paused;
        }
    }

    /**
     * Returns -1 without native work unless recording. Only pending preview messages are dropped;
     * queued texture frames remain. stop also clears paused.
     */
    int pause() {
        int result = -1;
        if (isRecording()) {
            workHandler.removeMessages(MSG_WHAT_CAMERA_PREVIEW_DATA);
            paused = true;
            result = pauseStreamTransmission(RecordConfig.getInstance().getMediaPlayers());
            return result;
        }
        return result;
    }

    /**
     * Returns -1 unless pause has set paused; otherwise it clears the flag and resumes the native
     * stream.
     */
    int resume() {
        int result = -1;
        if (isPaused()) {
            paused = false;
            result = continueStreamTransmission(RecordConfig.getInstance().getMediaPlayers());
            return result;
        }
        return result;
    }

    /**
     * Texture frame messages use the texture path and preview messages use the buffer path; both
     * run under frameLock and report through handleEncodeResult.
     */
    private void encodeVideo(Message msg) {
        int result = 0;
        if (isRecording()) {
            synchronized (frameLock) {
                if (msg.what == MSG_WHAT_VIDEO_FRAME_DATA) {
                    // Rebuilds the 64-bit time split by sendVideoFrame. The mask stops sign
                    // extension: arg1 1 and arg2 -1 give 0x1FFFFFFFF, not -1.
                    long timestamp = (((long) msg.arg1) << 32) | (msg.arg2 & 0xFFFFFFFFL);
                    FrameData frameData = (FrameData) msg.obj;
                    // A frame message without FrameData still calls the texture encoder, with null
                    // arrays, zero sizes and the current flush and sharpen settings.
                    if (frameData == null) {
                        result = videoTextureEncodeAndTransmit(
                                timestamp, RecordConfig.getInstance().isMirror()
                                , null, null, 0
                                , null, 0, 0, 0
                                , null, RecordConfig.getInstance().requestFlush, RecordConfig.getInstance().getSharpenVolume());
                    } else {
                        result = videoTextureEncodeAndTransmit(
                                timestamp, RecordConfig.getInstance().isMirror()
                                , frameData.oesTextureIds, frameData.textureIds, frameData.rate
                                , frameData.vertexCoords, RecordConfig.getInstance().getX(), frameData.y, frameData.configW
                                , frameData.renderer, RecordConfig.getInstance().requestFlush, RecordConfig.getInstance().getSharpenVolume());
                    }
                } else {
                    result = videoEncodeAndTransmit();
                }
            }
            handleEncodeResult(result);
        }
    }

    /**
     * A result of 0 or below is a failure. The failure is mapped through findError, otherwise
     * through the per-type fallback, while other types keep the raw value. A 0 left over keeps
     * code at -1. The recording is stopped with validate true, so stop sends no broadcast of its
     * own. The callback and this method's broadcast then carry the code and message.
     */
    private void handleEncodeResult(int result) {
        int code = -1;
        String errorInfo = "";
        if (result <= 0) {
            RecordLog.write("handleVideoEncodeOrNotify--nEcodeResultOrNotifyStaus <= 0:" + result);
            RecordError error = findError(result);
            if (error != null) {
                errorInfo = error.message;
                result = error.appResult;
                RecordLog.write("handleVideoEncodeOrNotify->" + result + "---kei" + error.message);
            } else {
                if (recordType == 1) {
                    result = -10;
                    errorInfo = "推送直播数据失败！";
                } else if (recordType == 2) {
                    errorInfo = "本地录制失败！";
                    result = -1;
                }
                RecordLog.write("handleVideoEncodeOrNotify-live>" + result + "---kei" + errorInfo);
            }
            if (result != 0) {
                code = result;
            }
            stop(true);
            notifyResult(code);
            Intent intent = RecordBroadcast.createIntent(recordId, recordType);
            intent.putExtra("result", code);
            intent.putExtra("result_info", errorInfo);
            context.sendBroadcast(intent);
        } else if (recordType == 1 || recordType == 2) {
            int uploadedTime = getRecordUploadedTime();
            RecordConfig.getInstance().updateRecordInfo(uploadedTime, getRecordFps());
        }
    }

    /**
     * The time is split into a high 32-bit half in arg1 and a low half in arg2; an unprocessed
     * earlier frame is replaced, so only the newest waits.
     */
    void sendVideoFrame(long timestamp, FrameData frameData) {
        synchronized (frameLock) {
            if (recording && workHandler != null) {
                workHandler.removeMessages(MSG_WHAT_VIDEO_FRAME_DATA);
                workHandler.obtainMessage(MSG_WHAT_VIDEO_FRAME_DATA, (int) (timestamp >> 32), (int) (timestamp), frameData).sendToTarget();
            }
        }
    }

    /**
     * Passes 0 as the read count with volume 1 and no range; the other overload returns -1 without
     * native work when nReadAudio is 0 or below.
     */
    int encodeAudio(byte[] data) {
        return nativeAudioBytesEncodeAndTransmit(0, data, 1, 0, 0);
    }

    int encodeAudio(int nReadAudio, byte[] data, float volume, int start, int end) {
        if (nReadAudio > 0) {
            return nativeAudioBytesEncodeAndTransmit(nReadAudio, data, volume, start, end);
        }
        return -1;
    }

    /**
     * After release only a stop message is still handled. Exceptions are logged and swallowed, and
     * true is returned every time so the Handler does nothing further with the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (workHandler != null || msg.what == MSG_WHAT_STOP_RECORD) {
                switch (msg.what) {
                    case MSG_WHAT_CAMERA_PREVIEW_DATA:
                    case MSG_WHAT_VIDEO_FRAME_DATA:
                        encodeVideo(msg);
                        break;
                    case MSG_WHAT_START_RECORD:
                        String startParams = String.valueOf(msg.obj);
                        startStream(startParams);
                        break;
                    case MSG_WHAT_READ_LIVE_UPLOADED_TIME:
                        RecordLog.write("handleMessage->MSG_WHAT_READ_LIVE_UPLOADED_TIME9");
                        handleEncodeResult(1);
                        // workHandler cannot be null here because only a stop message passes the
                        // outer check without it; the message re-posts itself every 20 ms while
                        // recording.
                        workHandler.removeMessages(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                        if (isRecording()) {
                            Message message = workHandler.obtainMessage(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                            workHandler.sendMessageDelayed(message, 20);                        }
                        break;
                    case MSG_WHAT_STOP_RECORD:
                        RecordLog.write("handleMessage->MSG_WHAT_STOP_RECORD6");
                        // arg1 1 comes from requestStop(false) and means stop without a result
                        // broadcast.
                        stop(msg.arg1 == 1);
                        break;
                    default:
                        RecordLog.write(toString() + "handleMessage-default" + msg.what);
                        break;
                }
            }
        } catch (Exception e) {
            RecordLog.write(toString() + "Check handler" + msg.what + "," + e.getMessage());
            LogUtil.e("Recorder", "Check handler" + msg.what + "," + e.getMessage());
        }
        return true;
    }

    /**
     * Sends what 1 with recordType in arg1 and the result code in arg2.
     */
    private void notifyResult(int result) {
        if (callbackHandler != null) {
            Message message = callbackHandler.obtainMessage(1,
                    recordType, result);
            message.sendToTarget();
        }
    }

    public static RecordError findError(int errorNo) {
        int errorLine = 0;
        // only codes below -65535 carry a line number (high bits) and an error number (low 16 bits)
        if (errorNo < -65535) {
            errorLine = -errorNo >> 16;
            errorNo = -errorNo & 65535;
        } else {
            errorNo = 0;
        }
        for (int i = 0; i < ERRORS.length; i++) {
            if (ERRORS[i].errorNo == errorNo) {
                LogUtil.e("Recorder", String.format("errorLine:%d,errorNo:%d,appResult:%d", errorLine, ERRORS[i].errorNo, ERRORS[i].appResult));

                return ERRORS[i];
            }
        }
        // An unmatched code yields null, and the caller falls back to its own result.
        return null;
    }

    public static native int apiIsRDEncyptVideo(String str);

    public static native int apiRDVideoEncypt(String str);

    /**
     * Native entry for the numbered features used throughout; callers read 0 as success for
     * audio/video parameters and any non-negative value as success for capture start/stop.
     */
    private native int applyFeature(int what, int[] params);

    public native int audioEncodeAndTransmit(short[] audioData, int audioLength);

    public native int continueStreamTransmission(RdMediaPlayer[] rdMediaPlayers);

    public native void enableMixAudio(boolean enable);

    private native int getRecordFps();

    private native int getRecordUploadedTime();

    private native int initializeTransmit(long eglContextHandle);

    public native void onBind(RdMediaPlayer[] rdMediaPlayers);

    public native int pauseStreamTransmission(RdMediaPlayer[] rdMediaPlayers);

    private native int nativeAudioBytesEncodeAndTransmit(int nReadAudio, byte[] data, float acvolume, int start, int end);

    private native void setCameraPreviewData(byte[] data);

    private native int setCountdownTime(long nMillSeconds);

    private native void setCustomData(Bitmap bitmap, byte[] direction);

    private native void setMixAudioFactor(double dFactor);

    public native int setAudioDiscardTime(int milliSeconds);

    public native int setAudioFilter(int segAudioShortFilterNo);

    public native int setAudioMute(boolean isMute);

    public native int setAudioNsLevel(int audioNSLevel);

    /**
     * startStream treats 0 as success and passes any other value to findError.
     */
    private native int startStreamTransmission(String startParams, int nColorFormat, long countTime, RdMediaPlayer[] rdMediaPlayers, int readerFormat);

    private native int stopStreamTransmission(RdMediaPlayer[] rdMediaPlayers);

    native int uninitializeTransmit();

    public native int updateOSD(Bitmap bitmap, float alpha, float positionX, float positionY, float scale);

    private native int videoEncodeAndTransmit();

    /**
     * handleEncodeResult treats a positive return as success and 0 or below as a failure that
     * stops the recording.
     */
    private native int videoTextureEncodeAndTransmit(long timestamp, boolean mirror,int[] oesTextureIds, int[] textureIds, double simpleRate, float[] vertexCoors, int x, int y, int configW, GL2Renderer renderer, boolean nRequestFlush, float sharpenVolume);

}
