/*
 * Static entry point for the recorder that holds no state of its own: apart from the constants and
 * getAudioNsMaxLevel, every method forwards to the shared RecorderManager.getInstance() object, so
 * settings, camera state and added effects all live in that manager. A few methods adjust their
 * input before handing it on: audio paths are checked by suffix, string filter IDs are parsed to
 * ints, millisecond durations become seconds, and the noise-suppression level is range-checked.
 * Setup goes through initialize, setRecorderConfig and prepare with a container, and recording
 * goes through startRecord, pauseRecord, continueRecord and stopRecord. clearAllResource and
 * onDestory hand teardown back to the manager.
 */
package com.alvaza.recorder.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alvaza.Music;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Particle;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.RecorderManager;

import java.util.List;

/**
 * 内部核心功能调用类
 */
public final class RecorderCore {
    /**
     * 录制/处理自采集数据
     */
    public static final int RECORDER_SOURCE_TYPE_CUSTOM = 2;
    /**
     * 录制/处理相机数据
     */
    public static final int RECORDER_SOURCE_TYPE_CAMERA = 0;
    /**
     * 相机的起始滤镜id
     */
    public static final int BASE_FILTER_ID_NORMAL = 0;

    /**
     * 灰色
     */
    public static final int BASE_FILTER_ID_GRAY = BASE_FILTER_ID_NORMAL + 1;
    /**
     * 棕色
     */
    public static final int BASE_FILTER_ID_SEPIA = BASE_FILTER_ID_GRAY + 1;
    /**
     * 冷
     */
    public static final int BASE_FILTER_ID_COLD = BASE_FILTER_ID_SEPIA + 1;
    /**
     * 暖
     */
    public static final int BASE_FILTER_ID_WARM = BASE_FILTER_ID_COLD + 1;
    /**
     * ACV自定义滤镜起始ID
     */
    public static final int CUSTOM_ACV_FILTER_ID_START = 111;

    /**
     * SDK初始化
     *
     * @param context            上下文对象
     * @param strAppKey          申请的appKey
     * @param strAppToke         申请的token
     * @param strAppLicensePAth  申请的许可文件路径
     * @return 是否初始化成功
     */
    public static boolean initialize(Context context, String strAppKey, String strAppToke, String strAppLicensePAth) {
        // Convenience overload: no package name is bound (null is passed) and auto reset is off.
        return initialize(context, strAppKey, strAppToke, null, strAppLicensePAth, false);
    }


    /**
     * SDK初始化，使用appPackageName绑定
     *
     * @param context            上下文对象
     * @param strAppKey          申请的appKey
     * @param strAppToke         申请的token
     * @param strAppPackageName  包名
     * @param strAppLicensePAth  申请的许可文件路径
     * @param autoReset          是否自动重置
     * @return 是否初始化成功
     * @see #setDebugable(boolean)
     */
    public static boolean initialize(Context context, String strAppKey, String strAppToke,
                                     String strAppPackageName, String strAppLicensePAth, boolean autoReset) {
        // The argument order changes here: the manager takes the license path before the package
        // name, while this method lists the package name first. Both are String, so swapping them
        // would compile and pass the wrong values without any error. The returned flag is the
        // manager's init result, unchanged.
        return RecorderManager.getInstance().init(context, strAppKey, strAppToke, strAppLicensePAth, strAppPackageName, autoReset);
    }

    /**
     * 设置调试模式
     *
     * @param enable 是否开启调试
     */
    public static void setDebugable(boolean enable) {
        RecorderManager.getInstance().setDebugEnabled(enable);
    }

    /**
     * 录制参数设置
     *
     * @param config 构造builder
     */
    public static void setRecorderConfig(RecorderConfig config) {
        RecorderManager.getInstance().setConfig(config);
    }

    /**
     * 录制参数设置
     *
     * @param config 构造builder
     * @deprecated 使用setRecorderConfig
     */
    @Deprecated
    public static void setEncoderConfig(RecorderConfig config) {
        // Same setConfig call as setRecorderConfig, so the two behave identically.
        RecorderManager.getInstance().setConfig(config);
    }


    /**
     * 录制预处理
     *
     * @param container 渲染容器
     */
    public static void prepare(ViewGroup container, IRecorderCallBack callBack) {
        // Binds the preview to the given container and registers the callback in one call.
        // resetPrepared undoes this through detach.
        RecorderManager.getInstance().attach(container, callBack);
    }

    /**
     * 重置录制预处理状态
     */
    public static void resetPrepared() {
        RecorderManager.getInstance().detach();
    }

    /**
     * 在gl线程内执行任务
     */
    public static boolean queueEvent(final Runnable runnable) {
        // The boolean comes straight from runOnView. A false result should not be read as the
        // runnable having been queued.
        return RecorderManager.getInstance().runOnView(runnable);
    }

    /**
     * 设置信息回调
     */
    public static void setInfoCallback(IRecorderInfoCallBack infoCallback) {
        RecorderManager.getInstance().setInfoCallBack(infoCallback);
    }

    /**
     * 在录制预处理过程完成后，切换摄像头
     *
     * @return true为前置, false为后置
     */
    public static boolean switchCamera() {
        return RecorderManager.getInstance().switchCamera();
    }

    /**
     * 返回当前相机的角度
     */
    public static int getCameraOrientation() {
        return RecorderManager.getInstance().getCameraOrientation();
    }

    /**
     * 开启预览自动对焦
     */
    public static void cameraAutoFocus() {
        // Focuses on the preview centre. cameraFocus takes explicit coordinates and reports back
        // through its listener instead.
        RecorderManager.getInstance().focusCenter();
    }

    /**
     * 手动对焦
     */
    public static void cameraFocus(int x, int y, AutoFocusCallback listener) {
        RecorderManager.getInstance().focusAt(x, y, listener);
    }


    /**
     * 是否启动美颜
     *
     * @param enable true:开启，false:关闭
     */
    public static void enableBeauty(boolean enable) {
        // The boolean overload only toggles beauty. The SkinBeauty overload below passes tuning
        // values on to setSkinBeauty.
        RecorderManager.getInstance().setBeautify(enable);
    }

    /**
     * 是否启用美颜
     */
    public static boolean isBeautyEnabled() {
        return RecorderManager.getInstance().isBeautifyEnabled();
    }

    /**
     * 设置美颜参数
     *
     * @param beauty 美颜参数
     */
    public static void enableBeauty(VisualFilterConfig.SkinBeauty beauty) {
        // Takes the same name as the boolean toggle but sets the parameters instead. Whether they
        // are used still depends on beauty being enabled.
        RecorderManager.getInstance().setSkinBeauty(beauty);
    }

    /**
     * 是否支持美颜
     */
    @Deprecated
    public static boolean isSupportBeautify() {
        return RecorderManager.getInstance().isMr2Supported();
    }


    /**
     * 设置美型效果
     */
    public static void enableFaceAdjustment(VisualFilterConfig.FaceAdjustment faceAdjustment) {
        RecorderManager.getInstance().setFaceAdjustment(faceAdjustment);
    }

    /**
     * 设置相机缩放处理器
     */
    public static void setCameraZoomHandler(ICameraZoomHandler handler) {
        RecorderManager.getInstance().setZoomHandler(handler);
    }


    /**
     * 是否是前置
     *
     * @return true前置，false后置
     */
    public static boolean isFaceFront() {
        return RecorderManager.getInstance().isFrontCamera();
    }

    /**
     * 获取闪关灯开关
     *
     * @return true开启，false关闭
     */
    public static boolean getFlashMode() {
        return RecorderManager.getInstance().getFlashMode();
    }

    /**
     * 设置相机闪光灯
     *
     * @param isChecked isChecked true开启，false关闭
     * @return 是否设置成功
     */
    public static boolean setFlashMode(boolean isChecked) {
        // The flash is driven as a torch through setTorch. getFlashMode reads the state back from
        // the manager.
        return RecorderManager.getInstance().setTorch(isChecked);
    }

    /**
     * 单张滤镜设置
     *
     * @param lookupFilter 滤镜路径
     */
    public static void setLookupFilter(String lookupFilter) {
        RecorderManager.getInstance().setFilterPath(lookupFilter);
    }

    /**
     * 设置滤镜参数
     *
     * @param value 滤镜参数
     */
    public static void setFilterValue(float value) {
        RecorderManager.getInstance().setFilterValue(value);
    }

    /**
     * 获取滤镜参数
     *
     * @return 当前滤镜参数
     */
    public static float getFilterValue() {
        return RecorderManager.getInstance().getFilterValue();
    }

    /**
     * 获取支持的色彩滤镜
     *
     * @return 色彩滤镜列表
     * @deprecated
     */
    @Deprecated
    public static List<String> getSupportedColorEffects() {
        return RecorderManager.getInstance().getSupportedColorEffects();
    }

    /**
     * 设置色彩滤镜
     *
     * @param colorEffect 色彩滤镜名称
     */
    public static void setColorEffect(String colorEffect) {
        RecorderManager.getInstance().setColorEffect(colorEffect);
    }

    /**
     * 设置色彩滤镜,(路径形式)
     *
     * @param colorEffectSrc 参照滤镜名称
     * @param colorEffectDst 目标滤镜名称
     * @param lookupFilter   滤镜参数
     * @deprecated
     */
    @Deprecated
    public static void setLookupFilter(String colorEffectSrc, String colorEffectDst,
                                       double lookupFilter) {
    }

    /**
     * 设置色彩滤镜
     *
     * @param colorEffectSrc 参照滤镜名称
     * @param colorEffectDst 目标滤镜名称
     * @param lookupFilter   滤镜参数
     */
    public static void setColorEffect(String colorEffectSrc, String colorEffectDst,
                                      double lookupFilter) {
        // Both IDs start at 0 and stay 0 when a string is not a plain integer; null also ends up
        // as 0, because parseInt throws NumberFormatException and the empty catch swallows it. For
        // example, ("112", "abc", 0.5) reaches the manager as (112, 0, 0.5).
        int srcId = 0;
        int dstId = 0;
        try {
            srcId = Integer.parseInt(colorEffectSrc);
        } catch (Exception e) {
        }
        try {
            dstId = Integer.parseInt(colorEffectDst);
        } catch (Exception e) {
        }
        RecorderManager.getInstance().setColorEffect(srcId, dstId, lookupFilter);
    }

    /**
     * 注册色彩滤镜
     *
     * @param acvFilterPath 注册的滤镜路径
     * @return filterID
     * @see #getSupportedColorEffects()
     * @see #setColorEffect(String)
     */
    public static String registerColorEffect(Context context, String acvFilterPath) {
        // Returns the ID string the manager assigns to the registered path. unregisterColorEffect
        // takes that same string.
        return RecorderManager.getInstance().getPathId(context, acvFilterPath);
    }

    /**
     * 注销色彩滤镜
     *
     * @param strFilterId 需要删除的滤镜ID
     */
    public static boolean unregisterColorEffect(String strFilterId) {
        // Reports the manager's result for removing that single ID.
        return RecorderManager.getInstance().removePathId(strFilterId);
    }

    /**
     * 注销所有色彩滤镜
     */
    public static boolean unregisterAllColorEffect() {
        return RecorderManager.getInstance().clearPaths();
    }

    /**
     * 设置静音
     */
    public static void setMute(boolean isMute) {
        RecorderManager.getInstance().setMute(isMute);
    }

    /**
     * 静音状态
     *
     * @return true，静音，false 正常音量
     */
    public static boolean isMute() {
        return RecorderManager.getInstance().isMute();
    }

    /**
     * 是否正在录制
     *
     * @return true正在录制，否 false
     */
    public static boolean isRecording() {
        return RecorderManager.getInstance().isRecordingNow();
    }

    /**
     * Plain pass-through query, like isRecording and isPausing.
     */
    public static boolean isPreparing() {
        return RecorderManager.getInstance().isPreparing();
    }

    public static boolean isPausing() {
        return RecorderManager.getInstance().isPausing();
    }

    /**
     * 开始录制
     *
     * @param path 视频保存路径
     * @return true正常开始
     */
    public static boolean startRecord(String path) {
        // Shorthand form: no separate audio file (the empty string) and a multiple of 1.0.
        return startRecord(path, "", 1.0);
    }

    /**
     * 开始录制视频，音频路径仅支持mp4或m4a
     */
    public static boolean startRecord(String path, String audioPath, double multiple) {
        // TextUtils.isEmpty is true for both null and "", so an absent audio path skips the format
        // check and goes straight to the manager.
        if (!TextUtils.isEmpty(audioPath)) {
            // This is a plain, case-sensitive suffix test on the path string. "bg.m4a" passes,
            // while "bg.mp3" or "BG.M4A" falls into the else branch.
            if (audioPath.endsWith("mp4") || audioPath.endsWith("m4a")) {
            } else {
                // The rejection happens before the manager is called, so a refused path starts
                // nothing.
                Log.e("RecorderCore", "Audio format not support.");
                return false;
            }
        }
        // The manager call's outcome is not used here. A true return only means the audio path
        // check passed.
        RecorderManager.getInstance().startRecord(path, audioPath, multiple);
        return true;
    }


    /**
     * 停止录制
     */
    public static void stopRecord() {
        RecorderManager.getInstance().stopRecord();
    }

    /**
     * 停止录制
     *
     * @param isFinish 是否结束录制
     * @see #stopRecord()
     */
    public static void stopRecord(boolean isFinish) {
        // With isFinish true, finishRecording(false) runs first and stopRecord follows. With
        // false, this is the same as stopRecord().
        if (isFinish)
            RecorderManager.getInstance().finishRecording(false);
        RecorderManager.getInstance().stopRecord();
    }

    /**
     * 设置录制的总时长
     *
     * @param millisecond 以毫秒为单位
     */
    public static void setRecordTime(int millisecond) {
        // Multiplying by 1.0f forces float division: 1500 ms becomes 1.5 s, where integer division
        // would give 1.
        float second = 1.0f * millisecond / 1000;
        RecorderManager.getInstance().setDuration(second);
    }

    /**
     * 设置录制的总时长
     *
     * @param second 以秒为单位
     */
    public static void setRecordTime(float second) {
        RecorderManager.getInstance().setDuration(second);
    }

    /**
     * 暂停录制
     *
     * @return 当前录制的段数
     */
    public static int pauseRecord() {
        // Pause and continue both return the segment count the manager reports.
        return RecorderManager.getInstance().pauseRecord();
    }

    /**
     * 继续录制
     *
     * @return 当前录制的段数
     */
    public static int continueRecord() {
        return RecorderManager.getInstance().continueRecord();
    }

    /**
     * 销毁
     */
    public static void onDestory() {
        // Teardown is entirely the manager's reset.
        RecorderManager.getInstance().reset();
    }


    /**
     * 不监听手机的旋转方向
     */
    public static void unableOrientation() {
        // This class only ever passes false to setOrientationEnabled. setOrientation sets an
        // explicit angle instead.
        RecorderManager.getInstance().setOrientationEnabled(false);
    }

    /**
     * 设置录制的角度
     *
     * @param orientation 角度
     */
    public static void setOrientation(int orientation) {
        RecorderManager.getInstance().setOrientation(orientation);
    }

    /**
     * 预览回调，请参考{@link IRecorderPreivewCallBack}
     *
     * @param callBack 注册数据回调
     */
    public static void setPreviewCallBack(IRecorderPreivewCallBack callBack) {
        RecorderManager.getInstance().setPreviewCallBack(callBack);
    }

    /**
     * 预览纹理回调
     *
     * @deprecated 请使用{@link RecorderExtraDrawFrameListener}
     */
    @Deprecated
    public static void setTextureCallBack(IRecorderTextureCallBack callBack) {
        // Defaults isProcess to true, which per the docs means the texture after beauty
        // processing.
        setTextureCallBack(callBack, true);
    }

    /**
     * 预览纹理回调
     *
     * @param isProcess true:美颜后纹理,false:美颜前的纹理
     * @deprecated 请使用{@link RecorderExtraDrawFrameListener}
     */
    @Deprecated
    public static void setTextureCallBack(IRecorderTextureCallBack callBack, boolean isProcess) {
        RecorderManager.getInstance().setTextureCallBack(callBack, isProcess);
    }

    /**
     * 设置相机额外绘制回调
     */
    public static void setCameraExtraDrawListener(final RecorderExtraDrawFrameListener listenner) {
        // Same true default for isProcess. The two-argument form accepts the wider
        // ExtraDrawFrameListener type.
        setCameraExtraDrawListener(listenner, true);
    }

    public static void setCameraExtraDrawListener(final ExtraDrawFrameListener listenner,
                                                  boolean isProcess) {
        RecorderManager.getInstance().setExtraDrawFrameListener(listenner, isProcess);
    }


    /**
     * 快照
     *
     * @param isFront     true:前置
     * @param strPathPath 路径
     * @param iShotWidth  获取图片的宽度
     * @param iShotHeight 获取图片的高度
     * @param originRatio 比例参数
     */
    public static void shotPicture(boolean isFront, String strPathPath, int iShotWidth, int iShotHeight, int originRatio) {
        // All five arguments go to captureFrames unchanged. No result is returned to the caller.
        RecorderManager.getInstance().captureFrames(isFront, strPathPath, iShotWidth, iShotHeight,
                originRatio);
    }


    /**
     * 快照
     */
    public static boolean shotPicture(boolean dismiss, ShotPictureCallBack br) {
        return RecorderManager.getInstance().captureShot(dismiss, br);
    }

    /**
     * 设置水印
     */
    public static void setWatermark(Watermark waterMark) {
        RecorderManager.getInstance().setWatermark(waterMark);
    }

    /**
     * 获取水印
     */
    public static Watermark getWatermark() {
        return RecorderManager.getInstance().getWatermark();
    }

    /**
     * 注册OSD动画
     */
    public static void registerOSD(OSDBuilder builder) {
        RecorderManager.getInstance().setOsdBuilder(builder);
    }


    /**
     * 检测是否注册了OSD
     */
    public static boolean isRegistedOsd() {
        return RecorderManager.getInstance().hasOsd();
    }

    /**
     * 对指定路径的视频进行加密
     */
    public static int apiRDVideoEncypt(String path) {
        // Returns the manager's integer status unchanged. apiIsRDEncyptVideo passes its result
        // through the same way.
        return RecorderManager.getInstance().encryptVideo(path);
    }

    /**
     * 判断是否加密
     */
    public static int apiIsRDEncyptVideo(String path) {
        return RecorderManager.getInstance().isEncryptedVideo(path);
    }

    /**
     * 获取最小曝光EV
     */
    public static int getMinExposureCompensation() {
        return RecorderManager.getInstance().getMinExposure();
    }

    /**
     * 获取最大曝光EV
     */
    public static int getMaxExposureCompensation() {
        return RecorderManager.getInstance().getMaxExposure();
    }

    /**
     * 设置曝光度
     */
    public static boolean setExposureCompensation(int iValue) {
        return RecorderManager.getInstance().setExposure(iValue);
    }

    /**
     * 获取当前曝光度
     */
    public static int getExposureCompensation() {
        return RecorderManager.getInstance().getExposure();
    }

    /**
     * 使用自定义数据源并进行预处理
     */
    public static IRecorderSourceCustom setCustomSourceAndPrepare(Context context) {
        // Returns the IRecorderSourceCustom handle that the manager's getCameraSource produces for
        // this context.
        return RecorderManager.getInstance().getCameraSource(context);
    }

    /**
     * 设置音频滤镜
     *
     * @param type null不滤镜
     */
    public static void setAudioFilter(MusicFilterType type) {
        // A null type returns without calling the manager, so this method sends nothing that would
        // undo a filter set earlier.
        if (type != null)
            RecorderManager.getInstance().setMusicFilterType(type);
    }


    /**
     * 获取录音降噪的最大级别
     */
    public static int getAudioNsMaxLevel() {
        // A fixed bound, not queried from the manager. setAudioNsLevel uses it as its inclusive
        // upper limit.
        return 3;
    }

    /**
     * 配置录音降噪级别
     *
     * @param level 0 到 {@link #getAudioNsMaxLevel()}
     * @return 超出范围时返回false
     */
    public static boolean setAudioNsLevel(int level) {
        // The range is inclusive, 0 to 3. Level 3 is forwarded, while 4 or -1 returns false
        // without reaching the manager.
        if (level >= 0 && level <= getAudioNsMaxLevel()) {
            return RecorderManager.getInstance().setAudioNsLevel(level);
        }
        return false;
    }

    /**
     * 设置Mic放大系数
     *
     * @param scalar 放大系数
     */
    public static boolean setMicFactor(int scalar) {
        // The factor is passed on unchecked, and the result is the manager's.
        return RecorderManager.getInstance().setMicFactor(scalar);
    }

    /**
     * 是否混响录音
     */
    public static void enableMixAudio(boolean enable) {
        RecorderManager.getInstance().enableMixAudio(enable);
    }

    /**
     * 检测是否开启混响
     */
    public static boolean isEnableMixAudio() {
        return RecorderManager.getInstance().isEnableMixAudio();
    }

    /**
     * 设置背景
     *
     * @param mediaObject         动画图片背景
     * @return 外层交互对象
     */
    public static RecorderMediaObjectCtrl addBackgroundMediaObject(MediaObject mediaObject) {
        // The true flag marks the object as a background. The returned control belongs to the
        // added object.
        return RecorderManager.getInstance().addMediaObject(mediaObject, true);
    }

    /**
     * 获取相机媒体对象
     */
    public static MediaObject getCameraMedia() {
        return RecorderManager.getInstance().getCameraMedia();
    }


    /**
     * 移除媒体对象
     */
    public static boolean removeMediaObject(MediaObject mediaObject) {
        // Returns the manager's result for removing this object.
        return RecorderManager.getInstance().removeMediaObject(mediaObject);
    }

    /**
     * 清空所有已添加的媒体对象
     */
    public static boolean clearMediaObjects() {
        return RecorderManager.getInstance().clearMediaObjects();
    }


    /**
     * 添加单个AE
     *
     * @param info aeFragment
     * @return 外层交互对象
     */
    public static RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo info) {
        // Passes null for the parameters.
        return addAEFragment(info, null);
    }

    /**
     * 添加单个aeFragment 片段
     *
     * @param info       aeFragment
     * @param parameters aeFragment
     * @return 外层交互对象
     */
    public static RecorderAEFragmentCtrl addAEFragment(AEFragmentInfo info, RecorderAEFragmentCtrl.Parameters parameters) {
        return RecorderManager.getInstance().addAEFragment(info, parameters);
    }

    /**
     * 移除某个AE
     *
     * @param info aeFragment
     * @return 是否移除成功
     */
    public static boolean removeAEFragment(AEFragmentInfo info) {
        return RecorderManager.getInstance().removeAEFragment(info);
    }

    /**
     * 清空所有AE
     */
    public static boolean clearAEFragments() {
        // AE fragments are cleared through finishRecording(false), the same call clearAllResource
        // makes when releaseAEMemory is false.
        return RecorderManager.getInstance().finishRecording(false);
    }


    /**
     * 添加混合动画
     */
    public static RecorderBlendEffectCtrl addBlendEffect(BlendEffectObject blendEffectObject) {
        // The returned control manages the blend effect just added. removeBlendEffect takes the
        // same object back.
        return RecorderManager.getInstance().addBlendEffect(blendEffectObject);
    }


    /**
     * 添加混合粒子动画
     */
    public static RecorderParticleEffectCtrl addPartilce(Particle particle) {
        // Particles get their own control type. removeParticleEffect and clearParticleEffects
        // remove them separately from blend effects.
        return RecorderManager.getInstance().addParticleEffect(particle);
    }

    /**
     * 移除混合动画
     */
    public static boolean removeBlendEffect(BlendEffectObject blendEffectObject) {
        return RecorderManager.getInstance().removeBlendEffect(blendEffectObject);
    }

    /**
     * 移除混合粒子动画
     */
    public static boolean removeParticleEffect(Particle particle) {
        return RecorderManager.getInstance().removeParticleEffect(particle);
    }

    /**
     * 清空混合动画
     */
    public static boolean clearBlendEffects() {
        return RecorderManager.getInstance().clearBlendEffects();
    }

    /**
     * 清空混合粒子动画
     */
    public static boolean clearParticleEffects() {
        return RecorderManager.getInstance().clearParticleEffects();
    }


    /**
     * 添加滤镜
     */
    public static RecorderFilterEffectCtrl addFilterEffect(EffectInfo effectInfo) {
        // Returns a control for the filter effect just added. removeFilterEffect takes the same
        // EffectInfo.
        return RecorderManager.getInstance().addFilterEffect(effectInfo);
    }

    /**
     * 移除滤镜
     */
    public static boolean removeFilterEffect(EffectInfo effectInfo) {
        return RecorderManager.getInstance().removeFilterEffect(effectInfo);
    }

    /**
     * 清空滤镜
     */
    public static boolean clearFilterEffects() {
        return RecorderManager.getInstance().clearFilterEffects();
    }

    /**
     * 设置背景音乐
     */
    public static boolean addMusic(Music music) {
        // Returns the manager's result for adding this music.
        return RecorderManager.getInstance().addMusic(music);
    }

    /**
     * 移除音乐
     */
    public static boolean removeMusic(Music music) {
        return RecorderManager.getInstance().removeMusic(music);
    }


    /**
     * 清除背景音乐
     */
    public static boolean clearMusic() {
        return RecorderManager.getInstance().clearMusic();
    }

    /**
     * 清除所有资源
     *
     * @see #clearAllResource(boolean)
     */
    public static void clearAllResource() {
        // Defaults to keeping AE memory (false) while clearing.
        clearAllResource(false);
    }

    /**
     * 清除所有资源
     *
     * @param releaseAEMemory 清空AE时是否释放内存
     */
    public static void clearAllResource(boolean releaseAEMemory) {
        //清除AE
        RecorderManager.getInstance().finishRecording(releaseAEMemory);
        //清除滤镜
        clearFilterEffects();
        //清除动画对象
        clearMediaObjects();
        //清除混合动画
        clearBlendEffects();
        //清除音乐
        clearMusic();
    }

}
