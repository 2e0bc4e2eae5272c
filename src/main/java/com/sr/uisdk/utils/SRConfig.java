/*
 * Holds the recording settings in static fields backed by private SharedPreferences. init must run
 * first: it stores the context every setter uses and loads each saved value with its default (auto
 * orientation, SD quality, no audio, default watermark, index 0, not muted). Each setter updates
 * its field at once and writes the value with apply(). Orientation, quality, audio source and
 * watermark are first clamped to their constants' range, while the filter and noise indices and
 * the mute flag are stored as given. RecordHelper reads them through the getters when it builds a
 * config.
 */
package com.sr.uisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 屏幕录像机参数配置
 */
public class SRConfig {

    private static final String SP_NAME = "sr_config";
    /**
     * 屏幕旋转方向
     */
    public static final int ORIENTATION_AUTO = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;

    /**
     * 清晰度
     */
    public static final int QUALITY_SD = 0;    //标清
    public static final int QUALITY_HD = 1;  //高清
    public static final int QUALITY_FHD = 2;    //超清


    /**
     * 录制声音来源
     */
    public static final int AS_AUDIO_NONE = -1; //不录制声音
    public static final int AS_MIC = 0; //仅录制麦克风
    public static final int AS_CAPTURE_AUDIO_ALL = 1; //仅录制内部声音
    public static final int AS_CAPTURE_MIC_AND_ALL = 2; //录制麦克风和内部声音 （混音）

    /**
     * Set only by init and used by every setter to open the preferences, so setters need init to
     * have run.
     */
    private static Context mContext;

    private static int mOrientationType;
    private static int mQuality;

    /**
     * Overwritten by init with the saved value, or the same default when none is stored.
     */
    private static int mAudioSource = AS_AUDIO_NONE;

    public static final int WATERMARK_DEFAULT = 0;
    public static final int WATERMAR_NONE = 1; //不添加水印

    private static final String KEY_AUDIOSOURCE = "audio_Source";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_WATERMARK = "osd";

    private static final String KEY_NS = "ns";
    private static final String KEY_EFFECT = "effect";
    private static final String KEY_MUTED = "mMuted";


    private static int mMark;

    /**
     * Used by RecordHelper.initConfig as positions in the ValueUtils effect and noise lists; no
     * range check is made here.
     */
    private static int mMusicFilterIndex;
    private static int mNsIndex;
    private static boolean mMuted;

    /**
     * 设置水印 WATERMARK_DEFAULT(默认包含水印) WATERMAR_NONE 不包含水印
     */
    public static void setWatermark(int watermark) {
        // Clamped to 0..1, so 5 becomes WATERMAR_NONE and -3 becomes WATERMARK_DEFAULT.
        mMark = Math.min(WATERMAR_NONE, Math.max(WATERMARK_DEFAULT, watermark));
        // apply() writes asynchronously, while the static field is updated at once.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_WATERMARK, mMark);
        editor.apply();
    }

    /**
     * Stored unclamped, so the caller must pass a valid position in the effect list that
     * initConfig indexes.
     */
    public static void setMusicFilterIndex(int index) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        mMusicFilterIndex = index;
        editor.putInt(KEY_EFFECT, index);
        editor.apply();
    }

    public static void setNsIndex(int index) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        mNsIndex = index;
        editor.putInt(KEY_NS, index);
        editor.apply();
    }

    public static void setMuted(boolean muted) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        mMuted = muted;
        editor.putBoolean(KEY_MUTED, muted);
        editor.apply();
    }

    /**
     * 初始化并读取已保存的录制配置（清晰度、方向、声音来源、水印等）
     */
    public static void init(Context ctx) {
        // Later setters reuse this context, so a short-lived one stays referenced by this static
        // field.
        mContext = ctx;
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mOrientationType = sp.getInt(KEY_ORIENTATION, ORIENTATION_AUTO);
        mQuality = sp.getInt(KEY_QUALITY, QUALITY_SD);
        mAudioSource = sp.getInt(KEY_AUDIOSOURCE, AS_AUDIO_NONE);
        mMark = sp.getInt(KEY_WATERMARK, WATERMARK_DEFAULT);
        mMusicFilterIndex = sp.getInt(KEY_EFFECT, 0);
        mNsIndex = sp.getInt(KEY_NS, 0);
        mMuted = sp.getBoolean(KEY_MUTED, false);
    }

    public static void setOrientation(int orientation) {
        // Clamped to 0..2, so 7 becomes PORTRAIT and -1 becomes AUTO.
        mOrientationType = Math.min(ORIENTATION_PORTRAIT, Math.max(ORIENTATION_AUTO, orientation));
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_ORIENTATION, mOrientationType);
        editor.apply();
    }

    /**
     * 设置清晰度
     */
    public static void setQuality(int quality) {
        // Clamped to 0..2, so any value above FHD is stored as FHD.
        mQuality = Math.min(QUALITY_FHD, Math.max(QUALITY_SD, quality));
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_QUALITY, mQuality);
        editor.apply();
    }

    /**
     * AS_AUDIO_NONE   不录制声音
     * AS_MIC          仅录制麦克风
     * AS_CAPTURE_AUDIO_ALL   仅录制内部声音
     * AS_CAPTURE_MIC_AND_ALL   录制麦克风和内部声音 （混音）
     */
    public static void setAudioSource(int audioSource) {
        // Clamped to -1..2, so -5 is stored as AS_AUDIO_NONE.
        mAudioSource = Math.min(AS_CAPTURE_MIC_AND_ALL, Math.max(AS_AUDIO_NONE, audioSource));
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_AUDIOSOURCE, mAudioSource);
        editor.apply();
    }


    public static int getOrientationType() {
        return mOrientationType;
    }

    public static int getQuality() {
        return mQuality;
    }


    /**
     * 获取录屏音频录制类型
     */
    public static int getAudioSource() {
        return mAudioSource;
    }

    //水印
    public static int getMark() {
        return mMark;
    }

    //音乐的滤镜效果
    public static int getMusicFilterIndex() {
        return mMusicFilterIndex;
    }

    //降噪等级
    public static int getNsIndex() {
        return mNsIndex;
    }

    //是否静音
    public static boolean isMuted() {
        return mMuted;
    }

}
