/*
 * Offers static accessors over one private SharedPreferences file: recorder bitrate and size mode,
 * one-time hint flags, and a cached speech-synthesis token, plus a window setting for cut-out
 * displays. Every call fetches the preferences through Utils.getContext(), which must already be
 * set. Writes use apply, so readers in the process see the value at once while the disk write
 * happens in the background.
 */
package com.pelvovik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.WindowManager;

/**
 * 编辑SDK的本地设置(录制参数、首次提示)
 */
public class AppConfiguration {

    private static final String PREFERENCES_NAME = "pelvovik_configuration";
    private static final String KEY_RECORDER_BITRATE = "recorder_bitrate";
    private static final String KEY_RECORDER_SIZE_MODE = "recorder_size_mode";
    private static final String KEY_FIRST_AUDIO = "first_audio";
    private static final String KEY_FIRST_CANVAS_COVER = "first_canvas_cover";
    private static final String KEY_TTS_TOKEN = "tts_token";
    /**
     * 默认录制码率(单位:kbps)
     */
    private static final int DEFAULT_RECORDER_BITRATE = 1500;

    private static SharedPreferences getPreferences() {
        return Utils.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 全面屏：内容延伸到刘海区域，使用完整的屏幕比例
     */
    public static void fixAspectRatio(Activity activity) {
        // layoutInDisplayCutoutMode exists only from API 28 (P); older versions keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes applies the changed parameters to the window.
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 录制码率(单位:kbps)
     */
    public static int getRecorderBitrate() {
        return getPreferences().getInt(KEY_RECORDER_BITRATE, DEFAULT_RECORDER_BITRATE);
    }

    /**
     * 录制尺寸模式
     */
    public static int getRecorderSizeMode() {
        // Returns 0 when no size mode has been saved.
        return getPreferences().getInt(KEY_RECORDER_SIZE_MODE, 0);
    }

    public static void saveRecorderConfig(int bitrate, int sizeMode) {
        // Writes both values in one edit, so they are stored together.
        getPreferences().edit()
                .putInt(KEY_RECORDER_BITRATE, bitrate)
                .putInt(KEY_RECORDER_SIZE_MODE, sizeMode)
                .apply();
    }

    /**
     * 已使用过录音
     */
    public static void setIsFirstAudio() {
        getPreferences().edit().putBoolean(KEY_FIRST_AUDIO, false).apply();
    }

    /**
     * 是否需要提示画布应用到全部
     */
    public static boolean isCanvasCover() {
        // Defaults to true, so the hint shows until setIsFirstCanvasCover(false) is saved.
        return getPreferences().getBoolean(KEY_FIRST_CANVAS_COVER, true);
    }

    public static void setIsFirstCanvasCover(boolean first) {
        getPreferences().edit().putBoolean(KEY_FIRST_CANVAS_COVER, first).apply();
    }

    /**
     * 上次申请到的语音合成令牌
     */
    public static String getCacheTTSToken() {
        // Returns null when no token has been saved.
        return getPreferences().getString(KEY_TTS_TOKEN, null);
    }

    public static void saveToken(String token) {
        getPreferences().edit().putString(KEY_TTS_TOKEN, token).apply();
    }
}
