/*
 * Keeps one process-wide recorder state and routes app calls to the active capture source. The
 * source is the camera preview view (sourceType 0, or 3 when the callback is an
 * IRecorderExtSourceCallBack) or a custom RecorderSource (sourceType 2); -1 means none is chosen
 * yet. init loads native libraries and authorizes, and attach builds the RecorderView inside a
 * container. Most setters store the value in a field and then push it to the view if one exists,
 * so values set earlier are kept for later. Events for the app pass through package-private notify
 * and post methods, which hop onto the main-looper handler or the view's post queue. The class
 * also keeps a registry that maps file or asset paths to numeric string ids, which serve as color
 * effect ids.
 */
package com.alvaza.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alvaza.Music;
import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Particle;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.IRecorderCallBackShot;
import com.alvaza.recorder.api.IRecorderExtSourceCallBack;
import com.alvaza.recorder.api.IRecorderInfoCallBack;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderSourceCustom;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.OSDBuilder;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.api.ShotPictureCallBack;
import com.alvaza.recorder.CameraHelper2.CameraParamUtils;
import com.alvaza.recorder.CameraHelper2.ErrorLogger;
import com.alvaza.recorder.modal.VideoConfig2;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.CompatInitializer;
import com.alvaza.utils.internal.LibraryChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 单例类
 */
public class RecorderManager {
    /**
     * Created on the first getInstance call and then reused; reset clears its state but keeps the
     * object.
     */
    private static RecorderManager instance;
    private Context context;
    /**
     * Read through getRecorderConfig, which recreates it if it is ever null, so callers never
     * receive null.
     */
    private RecorderConfig2 config = new RecorderConfig2();
    private RecorderView recorderView;
    private RecorderSource recorderSource;
    private ViewGroup previewContainer;
    private IRecorderInfoCallBack infoCallBack;

    /**
     * -1 means no source, 0 the camera view, 2 the custom RecorderSource, and 3 the view with an
     * external-source callback. attach and getCameraSource set it, and reset returns it to -1.
     */
    private int sourceType = -1;
    private IRecorderPreivewCallBack previewCallBack;
    private IRecorderCallBack callBack;
    private IRecorderTextureCallBack textureCallBack;
    private ExtraDrawFrameListener extraDrawFrameListener;
    /**
     * Shared by the texture callback and the extra draw-frame listener through updateFlags, so
     * whichever of the two was set last decides this flag.
     */
    private boolean frameDrawEnabled;
    private String filterPath;
    /**
     * Kept in the range 0 to 1 by setVolume, and pushed again to the view by notifyPrepared.
     */
    private float volume = 1.0f;
    private int qualityLevel = 3;
    private boolean audioEnabled = true;
    private OSDBuilder osdBuilder;
    private Watermark watermark;
    private MusicController musicController;
    /**
     * Target duration in milliseconds from setDuration. resetDuration zeroes it, or defers that
     * while recording until notifyRecordEnd; reset also zeroes it.
     */
    private long durationMs;
    private boolean focusEnabled = true;
    private MusicFilterType musicFilterType=null;
    private int audioFilterType=-1;
    /**
     * Clamped to 0 through 500 by setMusicVolume; 100 is the starting value.
     */
    private int musicVolume=100;
    /**
     * Maps id to path. Insertion order is kept, so getSupportedColorEffects lists registered ids
     * in the order they were registered.
     */
    private LinkedHashMap<String, String> pathById = new LinkedHashMap<>();
    /**
     * Reverse lookup keyed by path.hashCode(), so getPathId can return the existing id for a path
     * it has already registered.
     */
    private SparseArray<String> idByHash = new SparseArray<>();
    /**
     * Only ever increases. Neither removePathId nor clearPaths lowers it, so an id is never handed
     * out twice in a process.
     */
    private int nextPathId = 111;
    private boolean pictureEnabled=false;
    /**
     * Runs on the main looper, so callbacks posted here reach the app on the UI thread. Message 1
     * comes from postStatus and carries status and flags in arg1 and arg2.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (callBack !=null){
                        callBack.onGetRecordStatus(msg.arg1,msg.arg2,0);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Set by resetDuration when a recording is running; notifyRecordEnd clears it and zeroes the
     * duration then.
     */
    private boolean stopPending;
    private int recordOrientation;
    private boolean debugEnabled;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RecorderManager() {
    }

    /**
     * Value pair compared by both fields, so two pairs with equal numbers are equal and hash the
     * same.
     */
    public static class IntPair {
        public int first;
        public int second;

        public IntPair(int _1, int _2) {
            this.first = _1;
            this.second = _2;
        }


        @Override
        public boolean equals(Object object) {
            if (!(object instanceof IntPair)) {
                return false;
            }
            IntPair o = (IntPair) object;
            return this.first == o.first && this.second == o.second;
        }

        @Override
        public int hashCode() {
            // Mixes both fields so that swapped pairs usually differ: (1, 2) gives 32715 and (2,
            // 1) gives 65427.
            return first * 32713 + second;
        }
    }

    /**
     * Order matters here. The license file is checked first, and a failure returns false before
     * any native code loads. The compat initializer and ExImageReader are set up only when
     * bResampleTrue is false and the API level allows it. The three native_init calls always run.
     * The result is that of authorize, which is false when appKey is empty.
     */
    public boolean init(Context context, String appKey, String appSecret, String licensePath, String userData,boolean bResampleTrue) {
        try {
            LibraryChecker.check(context,
                    new File(licensePath));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }

        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in by the caller.
        this.context = context.getApplicationContext();
        CoreUtils.init(this.context);
        CpuInfoReader.readCpuAllInfo();
        if (CoreUtils.hasJellyBean()&&!bResampleTrue) {
            CompatInitializer.initialize(context,null);
        }

        if (CoreUtils.hasKitKat()&&!bResampleTrue){
            ExImageReader.native_init();
        }
        RecorderPreviewUtil.native_init();
        Recorder.native_init();
        RecordMediaPlayer.native_init();
        return authorize(appKey, appSecret, userData);
    }
    public void setDebugEnabled(boolean enable){
        debugEnabled=enable;
        LogUtil.enableDebug(enable);
    }
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    int getSourceType() {
        return sourceType;
    }

    /**
     * From Android M on, the view is created only if the camera permission is granted. Otherwise
     * the callback gets -101 with a message naming the missing permission, and no new view is
     * made.
     */
    private void createRecorderView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = true;
            StringBuilder requestPermission = new StringBuilder("Request permission ");
            if (MiscUtils.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.append(Manifest.permission.CAMERA);
                hasPermission = false;
            }
            if (!hasPermission){
                if (callBack!=null){
                    callBack.onPermissionFailed(-101,requestPermission.toString());
                }
            }else {
                recorderView =new RecorderView(context);
            }
        } else {
            recorderView = new RecorderView(context);
        }
        // Runs whether or not a view was made, so stored frame-draw and screenshot flags reach a
        // freshly created view.
        updateFlags(frameDrawEnabled, pictureEnabled);
    }

    /**
     * 预览视图
     *
     * @param view     视图
     */
    public void attach(ViewGroup view, IRecorderCallBack callBack) {
        // Stores the callback, clears the container and adds a full-size RecorderView. sourceType
        // is set even when the view could not be created because the camera permission was
        // missing.
        if (view == null) {
            throw new NullPointerException("RecorderCore got null parent.");
        }
        this.callBack = callBack;
        previewContainer = view;
        // Clears any earlier children so the container holds at most the one recorder view.
        view.removeAllViews();
        createRecorderView(view.getContext());
        if (recorderView != null) {
            previewContainer.addView(recorderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The callback's type chooses the source: an IRecorderExtSourceCallBack makes it 3, any
        // other callback 0.
        sourceType = (callBack instanceof IRecorderExtSourceCallBack) ? 3 : 0;
    }


    /**
     * Releases only the view, the core resources and the music player. Callbacks, sourceType and
     * the stored settings stay, so a later attach can reuse them; reset clears them.
     */
    public void detach() {
        if (recorderView != null) {
            previewContainer.removeView(recorderView);
            recorderView.release();
            recorderView = null;
        }
        RecorderCore.clearAllResource(false);
        if (musicController != null) {
            musicController.release();
        }
    }

    /**
     * Returns false when there is no view, which tells the caller the runnable was dropped and
     * will not run.
     */
    public boolean runOnView(Runnable runnable) {
        if (recorderView != null) {
            recorderView.queueEvent(runnable);
            return true;
        }
        return false;
    }

    public void setInfoCallBack(IRecorderInfoCallBack infoCallBack) {
        this.infoCallBack = infoCallBack;
    }

    /**
     * 转发信息回调
     */
    void notifyInfo(int what, int arg1, Object obj) {
        // Called on the caller's thread, unlike the record callbacks, which are posted.
        if (infoCallBack != null) {
            infoCallBack.onInfo(what, arg1, obj);
        }
    }

    public void setDisplayMode(int mode) {
        if (recorderView != null) {
            recorderView.setDisplayMode(mode);
        }
    }

    public boolean isViewReady() {
        if (recorderView != null) {
            return recorderView.isSurfaceReady();
        }

        return false;
    }


    public int getCameraState() {
        if (recorderView != null) {
            return recorderView.getCameraState();
        }
        // -1 stands for "no view".
        return -1;
    }

    public void setBeautify(boolean enableBeautify) {
        // Stored in the config first, so the choice survives until a view exists.
        getRecorderConfig().setEnableBeautify(enableBeautify);
        if (recorderView != null) {
            recorderView.setBeautyEnabled(enableBeautify);
        }
    }

    public boolean isBeautifyEnabled() {
        return getRecorderConfig().isEnableBeautify();
    }

    public void setSkinBeauty(VisualFilterConfig.SkinBeauty skinBeauty) {
        if (recorderView != null) {
            recorderView.setSkinBeauty(skinBeauty);
        }
    }

    public boolean isMr2Supported() {
        return CoreUtils.hasJELLY_BEAN_MR2();
    }

    public void setFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {
        if (recorderView != null) {
            recorderView.setFaceAdjustment(faceAdjustment);
        }
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        if (recorderView != null) {
            recorderView.setZoomHandler(zoomHandler);
        }
    }

    public boolean isFrontCamera() {
        if (recorderView != null) {
            return recorderView.isFrontCamera();
        }

        return false;
    }

    public boolean isMethodEnabled() {
        if (recorderView != null) {
            return recorderView.isMethodEnabled();
        }
        return false;
    }

    public boolean setTorch(boolean enable) {
        if (recorderView != null) {
            return recorderView.setTorch(enable);
        }

        return false;
    }

    public void setFilter(String filterPath){
        // The string "none", in any case, is mapped to null, which clears the file filter.
        setFilterPath("none".equalsIgnoreCase(filterPath) ? null : filterPath);
    }

    public void setVolume(float volume) {
        // Clamped to 0 through 1: 1.5 becomes 1.0 and -0.2 becomes 0.
        this.volume = Math.max(0, Math.min(volume, 1.0f));
        if (recorderView != null) {
            recorderView.setVolume(this.volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
        if (recorderView != null) {
            recorderView.setFilter(filterPath);
        }
    }

    public void applyZoom(int width, int height, double percent) {
        if (recorderView != null) {
            recorderView.applyZoom(width, height, percent);
        }
    }

    public MediaObject getCameraMedia() {
        if (recorderView != null) {
            return recorderView.getCameraMedia();
        }
        return null;
    }

    private boolean authorize(final String appKey, final String appSecret, String access) {
        // Only appKey is tested; an empty appSecret still reaches AlvaZaAuth.init.
        if (TextUtils.isEmpty(appKey)) {
            Log.e("RecorderCore", "appkey or appSecret is null");
            return false;
        }
        AlvaZaAuth.init(context, appKey, appSecret, access);
        return true;
    }

    public void setOsdBuilder(OSDBuilder osdBuilder) {
        this.osdBuilder = osdBuilder;
    }

    public boolean hasOsd() {
        return osdBuilder != null;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
        if (recorderView != null) {
            recorderView.updateWatermark();
        }
    }

    /**
     * Merges the given config, then derives the capture and output sizes. Frame rate is capped at
     * 30, so 60 becomes 30. On API 18 and up, a non-square output captures at 1280x720 on KitKat
     * or newer, else at 640x480; a square output captures at 1280x960. In both cases the output
     * keeps the requested size: 720x720 captures at 1280x960 and outputs 720x720. Below API 18,
     * capture and output are both 1280x960.
     */
    public void setConfig(RecorderConfig recorderConfig) {
        if (recorderConfig != null) {
            getRecorderConfig().applyChange(recorderConfig);
            getRecorderConfig().setVideoFrameRate(Math.min(30, recorderConfig.getVideoFrameRate()));
            int outputWidth = recorderConfig.getVideoWidth();
            int outputHeight = recorderConfig.getVideoHeight();
            VideoConfig2 configuration = getRecorderConfig().getVideoConfiguration();
            boolean isMr2Support = CoreUtils.hasJELLY_BEAN_MR2();
            if (isMr2Support) {
                if (outputHeight != outputWidth) {
                    if (CoreUtils.hasKitKat()) {
                        configuration.setSize(1280, 720);
                    } else {
                        configuration.setSize(640, 480);
                    }
                } else {
                    configuration.setSize(1280, 960);
                }
                configuration.setOutputSize(outputWidth, outputHeight);
            } else {
                configuration.setSize(1280, 960);
                configuration.setOutputSize(configuration.getWidth(), configuration.getHeight());
            }
            // Hardware encoding is turned off when the key-frame time is 0 and the device cannot
            // encode all key frames. Otherwise it needs API 18 as well as the caller's request.
            if (getRecorderConfig().getKeyFrameTime() == 0 && !DeviceSupportUtils.checkSupportAllKeyFrame()) {
                getRecorderConfig().setEnableHW(false);
            } else {
                getRecorderConfig().setEnableHW(isMr2Support && recorderConfig.isEnableHW());
            }
        }
    }

    /**
     * 获取相机状态
     */
    public int getStartStatus() {
        // -28 covers three cases: no view, a view not yet prepared, or a view already recording.
        if (recorderView != null && recorderView.isPrepared() && !recorderView.isRecording()) {
            int acknowledge = recorderView.getRecorderCode();
            return acknowledge;
        } else {
            return -28;
        }
    }

    /**
     * 获取录像状态
     */
    public int getRecordingStatus() {
        if (recorderView != null && recorderView.isPrepared() && recorderView.isRecording()) {
            return recorderView.getRecordState();
        } else {
            return -1;
        }
    }
    /**
     * 通知错误
     */
    void notifyRecordFailed(final int errorCode,final String msg) {
        // The callback is checked again inside the runnable because reset may clear it before the
        // posted code runs.
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onRecordFailed(errorCode, msg);
                    }
                }
            });
        }
    }

    /**
     * While recording, the reset is deferred. notifyRecordEnd clears stopPending and
     * completes the reset.
     */
    public void resetDuration() {
        // Reads the live recording state, so a reset requested during a pause with the recorder
        // still active is deferred too.
        if (isRecordingNow()) {
            stopPending = true;
        } else {
            durationMs = 0;
            if(recorderView!=null){
                recorderView.resetDuration();
            }
        }
    }

    /**
     * 设置录制时长
     *
     * @param durationS 秒
     */
    public RecorderManager setDuration(float durationS) {
        // The cast truncates: 2.5 s becomes 2500 ms, and 0.0004 s becomes 0, which takes the reset
        // path.
        durationMs = (long) (durationS * 1000);
        if (durationMs == 0) {
            resetDuration();
        } else {
            if(recorderView!=null){
                recorderView.updateDuration();
            }
        }
        return this;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     *  开始视频录像
     * @param filepath 保存地址
     * @param bgmPath 背景音乐
     * @param ratio 范围0.1-10
     */
    public void startRecord(String filepath, String bgmPath,double ratio) {
        // Clamped to 0.1 through 10, so 20 becomes 10 and 0 becomes 0.1.
        ratio=Math.max(0.1,Math.min(10,ratio));
        if (sourceType == 0||(sourceType == 3 && recorderView != null)) {
            try {
                // A null background-music path is passed to the view as an empty string; the
                // custom source receives it unchanged.
                String tBgmPath = (bgmPath != null) ? bgmPath : "";
                // Re-applying the current flag binds the music controller to the view's music
                // source just before recording starts.
                setAudioEnabled(audioEnabled);
                recorderView.startRecording(filepath, tBgmPath, ratio);
            } catch (RecorderException e) {
                notifyRecordFailed(e.getCode(),e.getMessage());
                ErrorLogger.log(e);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else if (sourceType == 2) {
            if (recorderSource != null) {
                try {
                    recorderSource.start(filepath, bgmPath,ratio);
                } catch (RecorderException e) {
                    notifyRecordFailed(e.getCode(),e.getMessage());
                }
            }
        }
    }

    public boolean isRecordingNow() {
        if ((sourceType == 0||(sourceType == 3 && recorderView != null))) {
            // canRecord is checked first, so a view that is not prepared always reports false.
            return canRecord() ? recorderView.isRecording() : false;
        } else if (sourceType == 2) {
            return recorderSource != null ? recorderSource.isActive() : false;
        } else {
            return false;
        }
    }

    public void setPreviewEnabled(boolean enabled) {
        if (recorderView != null) {
            recorderView.setPreviewEnabled(enabled);
        }
    }

    public boolean isReady() {
        if (recorderView != null) {
            return recorderView.isRecorderReady();
        }
        return false;
    }
    RecorderConfig2 getRecorderConfig() {
        if (config == null) {
            config = new RecorderConfig2();
        }
        return config;
    }
    public RecorderConfig2 getConfig() {
        return getRecorderConfig();
    }


    void notifyRecordBegin(int arg1,String msg ){
        // Called synchronously on the caller's thread, and only while a view exists.
        if (callBack!=null&&recorderView!=null) {
            callBack.onRecordBegin(arg1,msg);
        }
    }
    /**
     * The callback is posted to the view, while onRecordStarted runs at once for codes of 1 or
     * more, so it happens before the app hears of it. With no callback set, neither step runs.
     */
    void postRecordBegin(final int code,final String msg) {
        if (callBack != null) {
            if (recorderView!=null) {
                recorderView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onRecordBegin(code,msg);
                        }
                    }
                });
                if(code>=1){
                    recorderView.onRecordStarted();
                }
            }
        }
    }

    /**
     * The end callback is posted only while a view exists. The pending duration reset below still
     * runs without a view or callback.
     */
    void notifyRecordEnd(final int retCode, final String dstPath) {
        if (callBack != null) {
            if (recorderView != null) {
                recorderView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onRecordEnd(retCode, dstPath);
                        }
                    }
                });
            }
        }
        // Completes a reset requested by resetDuration while recording.
        if (stopPending) {
            stopPending = false;
            durationMs = 0;
            if (recorderView != null) {
                recorderView.resetDuration();
            }
        }
    }

    public boolean canRecord() {
        // Sources 0 and 3 depend on the view being prepared, source 2 on the custom source; no
        // source (-1) gives false.
        if (sourceType == 0||sourceType==3) {
            return recorderView != null ? recorderView.isPrepared() : false;
        } else if (sourceType == 2) {
            return recorderSource != null ? recorderSource.isPrepared() : false;
        } else {
            return false;
        }
    }

    public boolean isPreviewAttached() {
        if (recorderView != null) {
            return recorderView.isPreviewAttached();
        }

        return false;
    }

    public void setFocusEnabled(boolean enabled) {
        // Only stored here; none of the focus methods shown read it.
        focusEnabled = enabled;
    }

    public int getMinExposure() {
        // Without a view or camera parameters the range is reported as 0 to 0.
        return recorderView != null && recorderView.getCameraParameters() != null ? recorderView.getCameraParameters().getMinExposureCompensation() : 0;
    }

    public int getMaxExposure() {
        return recorderView != null && recorderView.getCameraParameters() != null ? recorderView.getCameraParameters().getMaxExposureCompensation() : 0;
    }

    public boolean setExposure(int exposure) {
        // The value is kept in the config even without a view, and in that case the method returns
        // true.
        getRecorderConfig().setExposureCompensation(exposure);
        return recorderView != null ? CameraParamUtils.setExposureCompensation(recorderView.getCamera(), exposure) : true;
    }

    public int getExposure() {
        return getRecorderConfig().getExposureCompensation();
    }

    public void focusCenter() {
        if (recorderView != null) {
            recorderView.focusAtCenter();
        }
    }

    public void focusAt(int x, int y, AutoFocusCallback callback) {
        if (recorderView != null) {
            recorderView.focusAt(false, x, y, callback);
        }
    }


    /**
     * Returns the manager to its starting state so another attach or getCameraSource can begin
     * fresh. Pending handler messages are removed first so queued record callbacks do not fire
     * afterwards. The path registry, config, watermark and audio settings are kept. The music
     * controller reference is dropped here without being released.
     */
    public void reset() {
        try {
            sourceType = -1;
            handler.removeCallbacksAndMessages(null);
            musicController = null;
            durationMs = 0;
            stopPending = false;
            filterPath = null;
            volume = 1.0f;
            previewCallBack = null;
            // Also sets both the frame-draw and screenshot flags to false and pushes them to the
            // view before it is released.
            setTextureCallBack((IRecorderTextureCallBack) null, false);
            infoCallBack = null;
            callBack=null;
            if (recorderSource != null) {
                recorderSource.releaseRecorder();
                recorderSource = null;
            }
            if (recorderView != null) {
                if (recorderView.getHandler() != null) {
                    recorderView.getHandler().removeCallbacksAndMessages(null);
                }
                recorderView.release();
                recorderView = null;
            }
            osdBuilder = null;
            if (previewContainer != null) {
                previewContainer.removeAllViews();
                previewContainer = null;
            }
        } catch (Exception e) {
        }
    }

    public boolean captureFrames(boolean isWait, String dirPath, int width, int height, int frameRate) {
        if (recorderView != null) {
            // Only one shot may be pending at a time; a second request returns false.
            if (recorderView.isShotPending()) {
                return false;
            }
            return recorderView.requestShotToFile(isWait, dirPath, width, height, frameRate);
        }

        return false;
    }

    public boolean captureShot(boolean isWait, ShotPictureCallBack callBack) {
        if (recorderView != null&&callBack!=null) {
            if (recorderView.isShotPending()) {
                // A busy shot is reported to this callback with -7 as well as through the false
                // result.
                callBack.onShotFailed(-7,"shooting...");
                return false;
            }
            recorderView.requestShotToCallback(isWait,callBack);
            return true;
        }
        return false;
    }

    void notifyScreenShot(final int errorLevel,final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only callbacks that also implement IRecorderCallBackShot get screenshot results;
                // others drop them silently.
                if (callBack != null&&callBack instanceof IRecorderCallBackShot) {
                    ((IRecorderCallBackShot)callBack).onScreenShot(errorLevel,path);
                }
            }
        });
    }
    static boolean checkLicense() {
        // The PE check runs only when the editor check is not 0. For the final code, 0 is granted,
        // 1 is expired and -1 is unavailable. Any other code, for example 2, is treated as
        // granted.
        int r = AlvaZaAuth.enableEditorBase();
        if (r != 0)
            r = AlvaZaAuth.enablePEBase();

        if (r == 0) {
            return true;
        }
        if (r == 1) {
            Log.e("RecorderCore", "This feature has expired, please contact us!");
            return false;
        }
        if (r == -1) {
            Log.e("RecorderCore", "This feature is not yet available!");
            return false;
        }
        return true;
    }

    private void notifyEvent(int event, String msg) {
        notifyPrepared(event,msg,null);
    }

    void notifyPrepared(final int event, final String msg, final SurfaceTexture surfaceTexture) {
        // Re-applying the stored filter path and volume pushes values set before the view existed
        // into it once it is prepared.
        setFilterPath(filterPath);
        setVolume(volume);
        if (callBack!=null&&handler!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack!=null) {
                        // External-source callbacks also receive the SurfaceTexture; other
                        // callbacks get only the event and message.
                        if (callBack instanceof IRecorderExtSourceCallBack) {
                            ((IRecorderExtSourceCallBack) callBack).onPrepared(event, msg, surfaceTexture);
                        }else {
                            callBack.onPrepared(event, msg);
                        }
                    }
                }
            });
        }
    }

    void notifyCamera(final int errorCode,final String msg) {
        if (callBack!=null&&handler!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack!=null) {
                        callBack.onCamera(errorCode,msg);
                    }
                }
            });
        }
    }

    public static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }
    public int encryptVideo(String path){
        return Recorder.apiRDVideoEncypt(path);
    }
    public int isEncryptedVideo(String path){
        return Recorder.apiIsRDEncyptVideo(path);
    }

    public void setAudioEnabled(boolean enabled) {
        // The flag itself is not sent to the view here. When a view exists the music controller is
        // rebound to its music source.
        audioEnabled = enabled;
        if (recorderView != null) {
            getMusicController().setSource(recorderView.getMusicSource());
        }
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean hasCameraMedia(){
        // True only while the view is recording, not merely prepared.
        if (recorderView!=null&&recorderView.isRecording()) {
            return true;
        }
        return false;
    }

    void postStatus(int status, int flags) {
        // Message 1 is delivered on the main thread by the handler, which calls onGetRecordStatus
        // with a third argument of 0.
        handler.obtainMessage(1, status, flags).sendToTarget();

    }

    public IRecorderSourceCustom getCameraSource(Context context) {
        // Allowed only when no source is chosen or the custom source is already active. The first
        // call switches to source 2 and reports event 1 in the finally block, after the source is
        // built. Later calls return the same source without an event. While a view source is
        // active it reports -202 and returns null.
        if (sourceType == -1 || sourceType == 2) {
            boolean notify = sourceType == -1;
            sourceType = 2;
            try {
                if (recorderSource == null) {
                    recorderSource = new RecorderSource(context);
                }
                return recorderSource;
            } finally {
                if (notify) {
                    notifyEvent(1, null);
                }
            }
        } else {
            notifyEvent(-202, null);
        }
        return null;
    }

    IRecorderTextureCallBack getTextureCallBack() {
        return textureCallBack;
    }

    IRecorderPreivewCallBack getPreviewCallBack() {
        return previewCallBack;
    }

    ExtraDrawFrameListener getExtraDrawFrameListener() {
        return extraDrawFrameListener;
    }

    public void setPreviewCallBack(IRecorderPreivewCallBack previewCallBack) {
        this.previewCallBack = previewCallBack;
    }

    public void setTextureCallBack(IRecorderTextureCallBack t, boolean isEnabledScreenShot) {
        // Shares the flags with setExtraDrawFrameListener; passing null here also turns frame-draw
        // off for the listener.
        textureCallBack = t;
        updateFlags(t != null, isEnabledScreenShot);
    }

    public void setExtraDrawFrameListener(ExtraDrawFrameListener listener, boolean isEnabledScreenShot) {
        extraDrawFrameListener = listener;
        updateFlags(listener != null, isEnabledScreenShot);
    }
    public boolean isTextureEnabled() {
        // Needs both a texture callback and the flag, because the flag may have been set by the
        // draw-frame listener alone.
        return textureCallBack != null && frameDrawEnabled;
    }

    public boolean isPictureEnabled() {
        return pictureEnabled;
    }

    /**
     * @param frameDrawEnabled  buffer回调
     * @param isEnabledScreenShot 截屏
     */
    private void updateFlags(boolean frameDrawEnabled, boolean isEnabledScreenShot) {
        // Keeps the flags even without a view, so createRecorderView can apply them later.
        this.frameDrawEnabled = (frameDrawEnabled);
        this.pictureEnabled=isEnabledScreenShot;
        if (recorderView != null) {
            recorderView.updateFlags(frameDrawEnabled, isEnabledScreenShot);
        }
    }

    public int getMusicVolume() {
        return musicVolume;
    }
    MusicFilterType getMusicFilterType(){
        return musicFilterType;
    }
    public void setMusicFilterType(MusicFilterType musicFilterType) {
        this.musicFilterType = musicFilterType;
        if (recorderView!=null){
            recorderView.updateAudioFilter();
        }
    }
    public boolean setAudioFilterType(int audioFilterType){
        this.audioFilterType=audioFilterType;
        if (recorderView!=null){
            recorderView.updateAudioFilter();
        }
        return true;
    }

    public boolean setMusicVolume(int musicVolume) {
        // Clamped to 0 through 500: 600 becomes 500 and -5 becomes 0.
        this.musicVolume = Math.max(0,Math.min(musicVolume,500));
        if (recorderView!=null){
            recorderView.updateMusicVolume();
        }
        return true;
    }
    int getAudioFilterType() {
        return audioFilterType;
    }


    public String getPathId(Context context, String path) {
        InputStream stream = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // A path already registered returns its id without opening the file again.
            if (!TextUtils.isEmpty(idByHash.get(path.hashCode()))) {
                return idByHash.get(path.hashCode());
            }
            if (path.startsWith("asset://") && context != null) {
                if (path.startsWith("asset:///")) {
                    stream = context.getAssets().open(path.replace("asset:///", ""));
                } else {
                    stream = context.getAssets().open(path.replace("asset://", ""));
                }
            } else {
                stream = new FileInputStream(path);
            }
            if (stream.available() > 0) {
                // Ids count up from 111: the first registered path gets "111",
                // the second "112".
                String id = String.valueOf(nextPathId++);
                pathById.put(id, path);
                idByHash.put(path.hashCode(), id);
                return id;
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is always closed, including on the early returns in the catch blocks.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public boolean removePathId(String iD) {
        // Removes both directions of the mapping; the id counter is not reused.
        if (!TextUtils.isEmpty(iD) && pathById.containsKey(iD)) {
            String value = pathById.get(iD);
            pathById.remove(iD);
            if (value != null && !TextUtils.isEmpty(value)) {
                idByHash.remove(value.hashCode());
            }
            return true;
        }
        return false;
    }

    public boolean clearPaths() {
        // nextPathId is left as it is, so ids registered after a clear continue from where they
        // stopped.
        pathById.clear();
        idByHash.clear();
        return true;
    }


    //==================================Ctrl==============================================
    public RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo info, RecorderAEFragmentCtrl.Parameters p) {
        // Most effect and media methods from here on delegate to the view and return null or false
        // without one, so effects can only be added once attach has made a view.
        if (recorderView != null) {
            return recorderView.startAeFragment(info, p);
        }
        return null;
    }
    public boolean updateAEFragment(AEFragmentInfo info) {
        if (recorderView != null) {
            return recorderView.updateAeFragment(info);
        }
        return false;
    }
    public boolean finishRecording(boolean finishNow){
        if (recorderView!=null){
            return recorderView.finishRecording(finishNow);
        }
        return false;
    }
    public RecorderMediaObjectCtrl addMediaObject(MediaObject object, boolean bEqu) {
        if (recorderView != null) {
            return recorderView.addMediaObject(object, bEqu);
        }
        return null;
    }
    public boolean updateMediaObject(MediaObject object) {
        if (recorderView != null) {
            return recorderView.updateMediaObject(object);
        }
        return false;
    }
    public boolean clearMediaObjects() {
        if (recorderView != null) {
            return recorderView.clearMediaObjects();
        }
        return false;
    }

    public RecorderBlendEffectCtrl addBlendEffect(BlendEffectObject blendEffect) {
        if (recorderView != null) {
            return recorderView.startBlendEffect(blendEffect);
        }
        return null;
    }

    public boolean removeBlendEffect(BlendEffectObject blendEffect) {
        if (recorderView != null) {
            return recorderView.removeBlendEffect(blendEffect);
        }
        return false;
    }
    public boolean isStarted(){
        if (recorderView!=null){
            return recorderView.isStarted();
        }
        return false;
    }

    public RecorderParticleEffectCtrl addParticleEffect(Particle particle) {
        if (recorderView != null) {
            return recorderView.startParticleEffect(particle);
        }
        return null;
    }

    public boolean removeParticleEffect(Particle particle) {
        if (recorderView != null) {
            return recorderView.removeParticleEffect(particle);
        }
        return false;
    }
    public boolean clearParticles() {
        if (recorderView != null) {
            return recorderView.clearParticleEffects();
        }
        return false;
    }
    public RecorderFilterEffectCtrl addFilterEffect(EffectInfo info) {
        if (recorderView != null) {
            return recorderView.addFilterEffect(info,0);
        }
        return null;
    }
    public boolean removeFilterEffect(EffectInfo info) {
        if (recorderView != null) {
            return recorderView.removeFilterEffect(info);
        }
        return false;
    }

    public boolean resetFilters() {
        if (recorderView != null) {
            return recorderView.resetFilters();
        }
        return false;
    }

    public boolean switchCamera() {
        if (recorderView != null) {
            return recorderView.switchCamera();
        }
        return false;
    }

    public boolean getFlashMode() {
        if (recorderView != null) {
            return recorderView.isTorchOn();
        }
        return false;
    }

    public boolean stopRecord() {
        // The custom source is stopped when it is active; otherwise the view handles the stop.
        if (sourceType == 2) {
            return recorderSource != null && recorderSource.stop();
        }
        if (recorderView != null) {
            return recorderView.stopRecord();
        }
        return false;
    }

    public boolean clearBlendEffects() {
        if (recorderView != null) {
            return recorderView.clearBlendEffects();
        }
        return false;
    }

    public boolean clearParticleEffects() {
        if (recorderView != null) {
            return recorderView.clearParticleEffects();
        }
        return false;
    }

    public boolean clearFilterEffects() {
        if (recorderView != null) {
            return recorderView.clearFilterEffects();
        }
        return false;
    }

    public MusicController getMusicController() {
        // Created lazily. Each call rebinds the preview util when a view exists, so a controller
        // made before attach picks it up on its next use.
        if (musicController == null) {
            musicController = new MusicController();
        }
        if (recorderView != null) {
            RecorderPreviewUtil preview = recorderView.getPreviewUtil();
            musicController.setPreviewUtil(preview);
        }
        return musicController;
    }

    public boolean addMusic(Music music) {
        return getMusicController().addMusic(music);
    }

    public boolean removeMusic(Music music) {
        return getMusicController().removeMusic(music);
    }

    public boolean isMusicReady() {
        return getMusicController().isReady();
    }

    public List<String> getFilePaths(){
        return null;
    }

    /**
     * 录制的角度：交给已有的录制器，之后开始的录制在 Recorder.doStart 里读取
     */
    public void setOrientation(int orientation) {
        recordOrientation = orientation;
        if (recorderView != null) {
            recorderView.syncOrientation();
        }
    }

    int getOrientation() {
        return recordOrientation;
    }

    /**
     * 暂停录制：没有录制器或未在录制时返回 -1
     */
    public int pauseRecord() {
        Recorder recorder = recorderView != null ? recorderView.getRecorder() : null;
        return recorder != null ? recorder.pause() : -1;
    }

    /**
     * 继续录制：没有录制器或未暂停时返回 -1
     */
    public int continueRecord() {
        Recorder recorder = recorderView != null ? recorderView.getRecorder() : null;
        return recorder != null ? recorder.resume() : -1;
    }

    /**
     * 当前相机的角度：预览开始前为 0
     */
    public int getCameraOrientation() {
        // Returns 0 as well when no view exists.
        return recorderView != null ? recorderView.getOrientation() : 0;
    }

    public boolean isPausing() {
        Recorder recorder = recorderView != null ? recorderView.getRecorder() : null;
        return recorder != null && recorder.isPaused();
    }
    /**
     * 信息回调：离屏缓冲已创建，extra 高16位为宽、低16位为高
     */
    public static final int INFO_FBO_CREATED = 1;

    /**
     * The following settings are only stored here; package-private getters expose them to the rest
     * of the recorder.
     */
    private float filterValue = 1.0f;
    private boolean mute;
    private boolean orientationEnabled = true;
    private int audioNsLevel;
    private int micFactor = 1;
    private boolean mixAudio;

    void notifyFboCreated(int width, int height, Object object) {
        // Packs width into the high 16 bits and height into the low 16 bits: 720x1280 gives 720 *
        // 65536 + 1280 = 47187200, which decodes as extra >>> 16 and extra & 0xffff.
        notifyInfo(INFO_FBO_CREATED, (width << 16) | (height & 0xffff), object);
    }

    /**
     * 编码方式，序号即交给录制器的值
     */
    public enum EncodeMode {
        SOFTWARE, HARDWARE
    }

    EncodeMode getEncodeMode() {
        // Follows the hardware flag worked out in setConfig.
        return getRecorderConfig().isEnableHW() ? EncodeMode.HARDWARE : EncodeMode.SOFTWARE;
    }

    int[] getEncodeParams() {
        return getRecorderConfig().getVideoConfiguration().toNativeParams();
    }

    /**
     * 滤镜强度
     */
    public void setFilterValue(float value) {
        filterValue = value;
        if (recorderView != null) {
            recorderView.setFilterValue(value);
        }
    }

    public float getFilterValue() {
        return filterValue;
    }

    /**
     * 基础色彩滤镜(0 至 4)与已注册的ACV滤镜(自 111 起)
     */
    public List<String> getSupportedColorEffects() {
        List<String> list = new ArrayList<>();
        // Base ids come from the RecorderCore constants, both ends included; registered ids follow
        // in registration order.
        for (int i = RecorderCore.BASE_FILTER_ID_NORMAL; i <= RecorderCore.BASE_FILTER_ID_WARM; i++) {
            list.add(String.valueOf(i));
        }
        list.addAll(pathById.keySet());
        return list;
    }

    /**
     * 已注册的ACV滤镜按其文件设置，基础色彩滤镜交给录制器
     */
    public void setColorEffect(String colorEffect) {
        if (colorEffect == null) {
            return;
        }
        // The registry is checked first, so a registered id such as "111" selects its file. A
        // plain number such as "2" instead clears the file filter and asks the view for base
        // filter 2. A non-numeric unknown value is only logged.
        String path = pathById.get(colorEffect);
        if (path != null) {
            setFilterPath(path);
            return;
        }
        try {
            int id = Integer.parseInt(colorEffect);
            setFilterPath(null);
            if (recorderView != null) {
                recorderView.setVideoFilter(id);
            }
        } catch (NumberFormatException e) {
            Log.e("RecorderCore", "Unknown color effect:" + colorEffect);
        }
    }

    /**
     * 在两个色彩滤镜间过渡：value 不到一半用参照滤镜，否则用目标滤镜，强度为 value
     */
    public void setColorEffect(int srcId, int dstId, double value) {
        // At 0.3 the source filter is used with strength 0.3; at 0.5 or above the target filter is
        // used, for example at 0.5 with strength 0.5.
        setColorEffect(String.valueOf(value < 0.5 ? srcId : dstId));
        setFilterValue((float) value);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * 已有录制画面但还未准备好
     */
    public boolean isPreparing() {
        // The custom source never reports as preparing; with no view the answer is false.
        if (sourceType == 2) {
            return false;
        }
        return recorderView != null && !recorderView.isPrepared();
    }

    public void setOrientationEnabled(boolean enabled) {
        orientationEnabled = enabled;
    }

    public boolean setAudioNsLevel(int level) {
        audioNsLevel = level;
        return true;
    }

    int getAudioNsLevel() {
        return audioNsLevel;
    }

    public boolean setMicFactor(int factor) {
        // Values below 1 are rejected and the previous factor stays, so 0 returns false and leaves
        // it unchanged.
        if (factor < 1) {
            return false;
        }
        micFactor = factor;
        return true;
    }

    int getMicFactor() {
        return micFactor;
    }

    public void enableMixAudio(boolean enable) {
        mixAudio = enable;
    }

    public boolean isEnableMixAudio() {
        return mixAudio;
    }

    public boolean removeMediaObject(MediaObject object) {
        if (recorderView != null) {
            return recorderView.removeMediaObject(object);
        }
        return false;
    }

    public boolean removeAEFragment(AEFragmentInfo info) {
        if (recorderView != null) {
            return recorderView.removeAeFragment(info);
        }
        return false;
    }

    public boolean clearMusic() {
        // Goes through getMusicController, so this creates a controller if none exists yet.
        return getMusicController().clear();
    }
}
