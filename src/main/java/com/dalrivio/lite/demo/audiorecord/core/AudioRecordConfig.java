/*
 * Settings for one recording, built by the recording screen and handed to the recording service.
 * It is Serializable, so it can be put in an Intent.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import com.alvaza.models.MusicFilterType;

import java.io.Serializable;

/**
 * 录音配置：随开始录音的命令交给录音服务
 */
public class AudioRecordConfig implements Serializable {
    /**
     * 麦克风
     */
    public static final int AUDIO_SOURCE_MIC = 1;
    /**
     * 麦克风与应用内声音(需要录屏授权，Android 10+)
     */
    public static final int AUDIO_SOURCE_MIC_APP = 3;

    private String path;
    /**
     * The format fields have no setters, so every recording uses 44100 Hz, 16-bit samples, one
     * channel and 128000 bit/s.
     */
    private int inSamplerate = 44100;
    private int bitPerSample = 16;
    private int numChannels = 1;
    private int bitrate = 128000;
    /**
     * The source is the microphone only, unless switched to AUDIO_SOURCE_MIC_APP.
     */
    private int audioSource = AUDIO_SOURCE_MIC;
    /**
     * Both volumes start at 100, the top of the 0 to 100 range given in IRecordCallback.
     */
    private int micFactor = 100;
    private int appFactor = 100;
    /**
     * The noise level defaults to 0; IRecordCallback uses -1 for off.
     */
    private int nsLevel = 0;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;

    /**
     * @param path 录音保存的文件
     */
    public AudioRecordConfig(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getInSamplerate() {
        return inSamplerate;
    }

    public int getBitPerSample() {
        return bitPerSample;
    }

    public int getNumChannels() {
        return numChannels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getMICFactor() {
        return micFactor;
    }

    public void setMICFactor(int micFactor) {
        this.micFactor = micFactor;
    }

    public int getAppFactor() {
        return appFactor;
    }

    public void setAppFactor(int appFactor) {
        this.appFactor = appFactor;
    }

    public int getNsLevel() {
        return nsLevel;
    }

    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public void setMusicFilterType(MusicFilterType musicFilterType) {
        this.musicFilterType = musicFilterType;
    }
}
