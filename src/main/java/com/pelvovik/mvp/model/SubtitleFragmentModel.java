package com.pelvovik.mvp.model;

/**
 * 字幕：语音识别(识别字幕、歌词)
 */
public class SubtitleFragmentModel {

    /**
     * 语音识别是否可用：识别服务(云端)不随本工程提供，不可用
     */
    public static boolean isVoiceEnable() {
        return false;
    }
}
