/*
 * Gathers export settings and probed media facts, forwarding most setters into an internal
 * MediaConfig and AudioConfig that it owns and hands out. Setters return this for chaining. Frame
 * rate, bit rate and background colour are also kept in local fields that their getters read, so
 * the defaults of 30, 4,000,000 and opaque black are reported even before anything is pushed to
 * mediaConfig. Size, rotation and audio presence are read straight from mediaConfig.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.modal.AudioConfig;
import com.alvaza.internal.editor.modal.MediaConfig;

/**
 * 视频参数：导出时的编码设置，获取媒体信息时存放探测结果
 */
public class VideoConfig {
    /**
     * 默认导出的最大边
     */
    public static final int DEFAULT_MAX_WH = 640;
    private final MediaConfig mediaConfig = new MediaConfig();
    private final AudioConfig audioConfig = new AudioConfig();
    private int frameRate = 30;
    /**
     * 4000 * 1000 = 4,000,000; it only reaches mediaConfig once setVideoEncodingBitRate runs.
     */
    private int bitRate = 4000 * 1000;
    /**
     * Alpha byte 0xFF with every colour bit zero, that is opaque black.
     */
    private int backgroundColor = 0xFF000000;
    private float aspectRatio;
    private int maxWH = DEFAULT_MAX_WH;

    public VideoConfig() {
    }

    /**
     * 导出尺寸
     */
    public VideoConfig setVideoSize(int width, int height) {
        mediaConfig.setVideoSize(width, height);
        return this;
    }

    public int getVideoWidth() {
        return mediaConfig.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaConfig.getVideoHeight();
    }

    /**
     * 按最大边与宽高比确定导出尺寸
     *
     * @param maxWH       最大边
     * @param aspectRatio 宽高比
     */
    public VideoConfig setAspectRatio(int maxWH, float aspectRatio) {
        // Only stores both values; nothing here derives a width or height or changes mediaConfig's
        // video size.
        this.maxWH = maxWH;
        this.aspectRatio = aspectRatio;
        return this;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getMaxWH() {
        return maxWH;
    }

    public VideoConfig setVideoEncodingBitRate(int bitRate) {
        this.bitRate = bitRate;
        mediaConfig.setBitrate(bitRate);
        return this;
    }

    public int getVideoEncodingBitRate() {
        return bitRate;
    }

    public VideoConfig setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
        mediaConfig.setFrameRate(frameRate);
        return this;
    }

    public int getVideoFrameRate() {
        return frameRate;
    }

    public VideoConfig setBackgroundColor(int color) {
        backgroundColor = color;
        mediaConfig.setBackgroundColor(color);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 音频编码参数
     */
    public VideoConfig setAudioEncodingParameters(int numChannels, int sampleRate, int bitrate) {
        audioConfig.setNumChannels(numChannels);
        audioConfig.setInSamplerate(sampleRate);
        audioConfig.setBitrate(bitrate);
        return this;
    }

    public int getAudioNumChannels() {
        return audioConfig.getNumChannels();
    }

    public int getAudioSampleRate() {
        return audioConfig.getInSamplerate();
    }

    public int getAudioBitrate() {
        return audioConfig.getBitrate();
    }

    /**
     * @return 探测到音轨时为 true
     */
    public boolean hasAudio() {
        // Read from mediaConfig; no setter in this class changes it.
        return mediaConfig.hasAudio();
    }

    public int getVideoRotate() {
        return mediaConfig.getVideoRotate();
    }

    /**
     * 内部视频参数
     */
    public MediaConfig getMediaConfig() {
        // The live object rather than a copy, so changes made through it show up in getVideoWidth,
        // getVideoRotate and hasAudio.
        return mediaConfig;
    }

    /**
     * 内部音频参数
     */
    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    @Override
    public String toString() {
        return "VideoConfig{" + getVideoWidth() + "x" + getVideoHeight() + ", rotate=" + getVideoRotate() + ", hasAudio="
                + hasAudio() + ", frameRate=" + frameRate + ", bitRate=" + bitRate + "}";
    }
}
