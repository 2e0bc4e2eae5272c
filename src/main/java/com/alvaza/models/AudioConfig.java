/*
 * Collects audio encoding settings into an AudioConfiguration that is created on the first setter
 * call.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.modal.AudioConfiguration;

/**
 * 音频设定选项
 */

public class AudioConfig {
    private AudioConfiguration configuration;//音频编码参数

    /**
     * 音频编码参数
     *
     * @param audioNumChannels 音频通道数
     * @param audioSampleRate  音频编码采样率
     * @param audioBitrate     音频比特率
     */
    public AudioConfig setAudioEncodingParameters(int audioNumChannels, int audioSampleRate, int audioBitrate) {
        // Creates the configuration on first use, so after this call the getters no longer return
        // 0.
        if (configuration == null)
            configuration = new AudioConfiguration();
        configuration.setBitrate(audioBitrate);
        configuration.setNumChannels(audioNumChannels);
        configuration.setInSamplerate(audioSampleRate);
        return this;
    }

    /**
     * 指定音频设备采集单次数据大小（当前未使用该值）
     */
    public AudioConfig setAudioFrameSizePerBuffer(int bufferSize) {
        // The argument is not stored; the call only makes sure the configuration exists.
        if (configuration == null)
            configuration = new AudioConfiguration();
        return this;
    }

    public int getAudioNumChannels() {
        // Each of the three getters returns 0 while no setter has run.
        return configuration != null ? configuration.getNumChannels() : 0;
    }

    public int getAudioSampleRate() {
        return configuration != null ? configuration.getInSamplerate() : 0;
    }

    public int getAudioBitrate() {
        return configuration != null ? configuration.getBitrate() : 0;
    }


    public AudioConfiguration getAudioConfiguration() {
        // Null until a setter has been called.
        return configuration;
    }
}
