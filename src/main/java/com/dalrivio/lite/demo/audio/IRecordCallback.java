/*
 * Contract between the recording screen and its settings panels: panels set the effect, the noise
 * level and the microphone or app volume, and read current values back through the getters.
 */
package com.dalrivio.lite.demo.audio;

import com.alvaza.models.MusicFilterType;

/**
 * 录音界面给各设置面板(音效、降噪、音量)的回调
 */
public interface IRecordCallback {

    /**
     * @param type     音效
     * @param position 音效在列表中的位置
     */
    void setFilterType(MusicFilterType type, int position);

    /**
     * @param nsLevel 降噪级别 -1 关闭
     */
    void setNsLevel(int nsLevel);

    int getNsLevel();

    /**
     * @param factor 麦克风音量 0~100
     */
    void setMICFactor(int factor);

    int getMICFactor();

    /**
     * @param factor 应用内声音音量 0~100
     */
    void setAppFactor(int factor);

    int getAppFactor();
}
