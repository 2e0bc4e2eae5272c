/*
 * Holds the recording settings. The defaults are a 720x1280 portrait output at 30 frames per
 * second with keyFrameTime 1, hardware encoding on, beautify and front mirroring off, zero
 * exposure compensation and an aspect-preserving fit. applyChange copies every field from another
 * instance, so callers can keep one config object and update it in place.
 */
package com.alvaza.recorder.api;

import com.alvaza.models.AspectRatioFitMode;

/**
 * 录制参数：输出尺寸、帧率、关键帧间隔、硬编码、美颜、曝光、前置镜像、比例适配
 */
public class RecorderConfig {
    /**
     * Width, height, key frame time, mirroring and fit mode have no setters, so inside this class
     * only applyChange can change them.
     */
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int videoFrameRate = 30;
    private int keyFrameTime = 1;
    private boolean enableHW = true;
    private boolean enableBeautify = false;
    private int exposureCompensation = 0;
    private boolean enableFrontMirror = false;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;

    /**
     * 取另一配置的全部参数
     */
    public void applyChange(RecorderConfig config) {
        // Copies field by field, including the fit mode reference, so this instance ends up
        // matching config; a null config throws NullPointerException on the first read.
        videoWidth = config.videoWidth;
        videoHeight = config.videoHeight;
        videoFrameRate = config.videoFrameRate;
        keyFrameTime = config.keyFrameTime;
        enableHW = config.enableHW;
        enableBeautify = config.enableBeautify;
        exposureCompensation = config.exposureCompensation;
        enableFrontMirror = config.enableFrontMirror;
        aspectRatioFitMode = config.aspectRatioFitMode;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getKeyFrameTime() {
        return keyFrameTime;
    }

    public boolean isEnableHW() {
        return enableHW;
    }

    public void setEnableHW(boolean enableHW) {
        this.enableHW = enableHW;
    }

    public boolean isEnableBeautify() {
        return enableBeautify;
    }

    public void setEnableBeautify(boolean enableBeautify) {
        this.enableBeautify = enableBeautify;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setExposureCompensation(int exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public boolean isEnableFrontMirror() {
        return enableFrontMirror;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }
}
