/*
 * Exposes one static check, isVoiceEnable, which always returns true as written.
 */
package com.pelvovik.mvp.model;

/**
 * 字幕：语音识别(识别字幕、歌词)
 */
public class SubtitleFragmentModel {

    /**
     * 语音识别是否可用：识别服务的地址由系统属性 sdk.asr 设置(见 EditTextHandler)
     */
    public static boolean isVoiceEnable() {
        return true;
    }
}
