/*
 * Extends the public recorder config with internal settings: video and audio encoder settings kept
 * for the life of the config, plus camera preview options with their defaults. Width and height
 * come from the video settings, and the aspect ratio comes from the inherited video width and
 * height.
 */
package com.alvaza.recorder;

import com.alvaza.internal.editor.modal.AudioConfiguration;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.modal.VideoConfig2;

/**
 * 录制器内部使用的配置：在公开参数之外带视频、音频编码参数和相机预览选项
 */
public class RecorderConfig2 extends RecorderConfig {
    /**
     * Final instances: callers change the settings through the returned objects rather than
     * replacing them.
     */
    private final VideoConfig2 videoConfiguration = new VideoConfig2();
    private final AudioConfiguration audioConfig = new AudioConfiguration();
    private boolean enableSimulateRecord = false;
    private int maxRenderSize = 1280;
    private int renderSize = 720;
    private int previewFrameRate = 30;
    private boolean enableRecordingHint = false;
    private boolean toggleVideoStabilization = false;
    private boolean enableLowPreview = false;
    private boolean enableCameraAutoClip = false;

    public VideoConfig2 getVideoConfiguration() {
        return videoConfiguration;
    }

    public AudioConfiguration getAudioConfig() {
        return audioConfig;
    }

    /**
     * 相机采集宽
     */
    public int getWidth() {
        // Reads the video settings' width, not the inherited getVideoWidth used for the aspect
        // ratio.
        return videoConfiguration.getWidth();
    }

    public int getHeight() {
        return videoConfiguration.getHeight();
    }

    /**
     * 输出视频的宽高比
     */
    public float getAspectRatio() {
        // A zero height gives 0, which fitAutoClipSize treats as no ratio limit. Example: 720x1280
        // gives 0.5625.
        return getVideoHeight() == 0 ? 0 : getVideoWidth() / (float) getVideoHeight();
    }

    public boolean isEnableSimulateRecord() {
        return enableSimulateRecord;
    }

    public int getMaxRenderSize() {
        return maxRenderSize;
    }

    public int getRenderSize() {
        return renderSize;
    }

    public int getPreviewFrameRate() {
        return previewFrameRate;
    }

    public boolean isEnableRecordingHint() {
        return enableRecordingHint;
    }

    public boolean isToggleVideoStabilization() {
        return toggleVideoStabilization;
    }

    public boolean isEnableLowPreview() {
        return enableLowPreview;
    }

    public boolean isEnableCameraAutoClip() {
        return enableCameraAutoClip;
    }
}
