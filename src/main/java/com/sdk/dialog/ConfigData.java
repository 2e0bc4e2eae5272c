/*
 * Bundles every demo switch and number in one Serializable object; the config dialogs name its
 * fields by string. The server endpoints are static and are fixed when the class loads. isZh is
 * static as well, so it is shared by all instances and is not part of the saved form. setConfig
 * copies one instance into another field by field.
 */
package com.sdk.dialog;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * 演示用的编辑、录制、相册、截取和导出配置，由配置对话框修改，MainActivity 据此生成SDK的各项配置。
 * 以序列化的形式保存在 SharedPreferences（SdkService.saveObject）。
 */
public class ConfigData implements Serializable {

    /**
     * SDK素材（字体、滤镜、音乐、AE模板等）服务器；系统属性 sdk.server 设置时用它（如本机的测试服务器）
     */
    public static final String SERVER = System.getProperty("sdk.server", "https://res.example");
    /**
     * SERVER is not a compile-time constant, so sdk.server is read once at class load and must be
     * set before ConfigData is first used.
     */
    public static final String APP_DATA = SERVER + "/filemanage/file/appData";
    public static final String TYPE_URL = SERVER + "/filemanage/file/typeData";
    public static final String SOUND_URL = SERVER + "/filemanage/file/soundData";

    /**
     * 素材接口的语言（中文或英文）
     */
    private static boolean isZh = true;

    /**
     * Static state is never serialized, so the language is not saved or restored with a
     * ConfigData.
     */
    public static void setLanguage(boolean zh) {
        isZh = zh;
    }

    /**
     * Feature switches for the editor; all are on by default except the few set to false below.
     */
    public boolean enableWizard = true;
    public boolean enableAutoRepeat = false;
    public boolean useCustomAlbum = false;
    public boolean enableAlbumCamera = true;
    public boolean enableSoundTrack = true;
    public boolean enableDubbing = true;
    public boolean enableSound = true;
    public boolean enableMusicMany = true;
    public boolean enableFilter = true;
    public boolean enableTitling = true;
    public boolean enableSpecialEffects = true;
    public boolean enableEffects = true;
    public boolean enableClipEditing = true;
    public boolean enableImageDuration = true;
    public boolean enableEdit = true;
    public boolean enableTrim = true;
    public boolean enableVideoSpeed = true;
    public boolean enableSplit = true;
    public boolean enableCopy = true;
    public boolean enableProportion = true;
    public boolean enableSort = true;
    public boolean enableText = true;
    public boolean enableReverse = true;
    public boolean enableCollage = true;
    public boolean enableCover = true;
    public boolean enableGraffiti = true;
    public boolean enableSoundEffect = true;
    public boolean enableDewatermark = true;
    public boolean enableDraft = true;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = true;
    /**
     * The text watermark, the new API and MV start off and must be turned on explicitly.
     */
    public boolean enableTextWatermark = false;
    public boolean enableNewApi = false;
    public boolean enableMV = false;
    /**
     * The recording switches from here to enableBeauty are the ones CameraConfigDialog edits.
     */
    public boolean useMultiShoot = true;
    public boolean isSaveToAlbum = false;
    public boolean isDefaultFace = false;
    public boolean isDefaultRearCamera = false;
    public boolean enableAlbum = true;
    public boolean hideMV = false;
    public boolean hidePhoto = false;
    public boolean hideRec = false;
    /**
     * Watermarked recording stays off by default, and cameraWatermarkEnd is the tail duration it
     * uses.
     */
    public boolean enableCameraWatermark = false;
    public boolean enableAntiChange = false;
    public boolean enableFrontMirror = false;
    public boolean enablePlayMusic = true;
    public boolean enableBeauty = true;
    /**
     * The 1:1 crop mode starts off, while enable1x1 starts on.
     */
    public boolean default1x1CropMode = false;
    public boolean enable1x1 = true;

    /**
     * 配音界面样式
     */
    public int voiceLayoutType = 1;
    /**
     * 相册格式：0 全部，1 仅视频，2 仅图片
     */
    public int albumSupportFormatType = 0;
    /**
     * 视频比例：0 自动
     */
    public int videoProportionType = 0;
    /**
     * 相册最多选择数，0 不限
     */
    public int albumMediaCountLimit = 0;
    /**
     * 录制最短时长（秒）
     */
    public int cameraMinTime = 0;
    /**
     * 录制最长时长（秒），0 不限
     */
    public int cameraMaxTime = 0;
    /**
     * MV最短时长（秒）
     */
    public int cameraMVMinTime = 3;
    /**
     * MV最长时长（秒）
     */
    public int cameraMVMaxTime = 15;
    /**
     * 录制方向
     */
    public int mRecordOrientation = 0;
    /**
     * 截取返回方式
     */
    public int mTrimReturnMode = 0;
    /**
     * 截取方式
     */
    public int mTrimType = 0;
    /**
     * 截取时长1（秒）
     */
    public int trimTime1 = 15;
    /**
     * 截取时长2（秒）
     */
    public int trimTime2 = 30;
    /**
     * 定长截取（秒）
     */
    public int trimSingleFixedDuration = 15;
    /**
     * 水印位置
     */
    public int mWatermarkGravity = 0;
    /**
     * 片尾时长（秒）
     */
    public float cameraWatermarkEnd = 2.0f;
    /**
     * 导出时长（秒），0 不限
     */
    public float exportVideoDuration = 0.0f;
    /**
     * 自定义素材接口地址
     */
    public String customApi;
    /**
     * 片尾视频路径
     */
    public String videoTrailerPath;
    /**
     * 防篡改水印文字
     */
    public String antiChangeText;
    /**
     * 水印显示区域（相对值）；RectF 不能序列化，保存后不保留
     */
    public transient RectF watermarkShowRectF;

    /**
     * 复制另一份配置的全部值
     */
    public void setConfig(ConfigData data) {
        // Every field is copied by hand, so a field added to the class must also be added here or
        // copies will keep their own old value.
        enableWizard = data.enableWizard;
        enableAutoRepeat = data.enableAutoRepeat;
        useCustomAlbum = data.useCustomAlbum;
        enableAlbumCamera = data.enableAlbumCamera;
        enableSoundTrack = data.enableSoundTrack;
        enableDubbing = data.enableDubbing;
        enableSound = data.enableSound;
        enableMusicMany = data.enableMusicMany;
        enableFilter = data.enableFilter;
        enableTitling = data.enableTitling;
        enableSpecialEffects = data.enableSpecialEffects;
        enableEffects = data.enableEffects;
        enableClipEditing = data.enableClipEditing;
        enableImageDuration = data.enableImageDuration;
        enableEdit = data.enableEdit;
        enableTrim = data.enableTrim;
        enableVideoSpeed = data.enableVideoSpeed;
        enableSplit = data.enableSplit;
        enableCopy = data.enableCopy;
        enableProportion = data.enableProportion;
        enableSort = data.enableSort;
        enableText = data.enableText;
        enableReverse = data.enableReverse;
        enableCollage = data.enableCollage;
        enableCover = data.enableCover;
        enableGraffiti = data.enableGraffiti;
        enableSoundEffect = data.enableSoundEffect;
        enableDewatermark = data.enableDewatermark;
        enableDraft = data.enableDraft;
        enableLocalMusic = data.enableLocalMusic;
        enableTitlingAndSpecialEffectOuter = data.enableTitlingAndSpecialEffectOuter;
        enableTextWatermark = data.enableTextWatermark;
        enableNewApi = data.enableNewApi;
        enableMV = data.enableMV;
        useMultiShoot = data.useMultiShoot;
        isSaveToAlbum = data.isSaveToAlbum;
        isDefaultFace = data.isDefaultFace;
        isDefaultRearCamera = data.isDefaultRearCamera;
        enableAlbum = data.enableAlbum;
        hideMV = data.hideMV;
        hidePhoto = data.hidePhoto;
        hideRec = data.hideRec;
        enableCameraWatermark = data.enableCameraWatermark;
        enableAntiChange = data.enableAntiChange;
        enableFrontMirror = data.enableFrontMirror;
        enablePlayMusic = data.enablePlayMusic;
        enableBeauty = data.enableBeauty;
        default1x1CropMode = data.default1x1CropMode;
        enable1x1 = data.enable1x1;
        voiceLayoutType = data.voiceLayoutType;
        albumSupportFormatType = data.albumSupportFormatType;
        videoProportionType = data.videoProportionType;
        albumMediaCountLimit = data.albumMediaCountLimit;
        cameraMinTime = data.cameraMinTime;
        cameraMaxTime = data.cameraMaxTime;
        cameraMVMinTime = data.cameraMVMinTime;
        cameraMVMaxTime = data.cameraMVMaxTime;
        mRecordOrientation = data.mRecordOrientation;
        mTrimReturnMode = data.mTrimReturnMode;
        mTrimType = data.mTrimType;
        trimTime1 = data.trimTime1;
        trimTime2 = data.trimTime2;
        trimSingleFixedDuration = data.trimSingleFixedDuration;
        mWatermarkGravity = data.mWatermarkGravity;
        cameraWatermarkEnd = data.cameraWatermarkEnd;
        exportVideoDuration = data.exportVideoDuration;
        customApi = data.customApi;
        videoTrailerPath = data.videoTrailerPath;
        antiChangeText = data.antiChangeText;
        // The rect is copied into a new RectF so the two configs do not share one mutable object,
        // and null stays null.
        watermarkShowRectF = data.watermarkShowRectF == null ? null : new RectF(data.watermarkShowRectF);
    }
}
