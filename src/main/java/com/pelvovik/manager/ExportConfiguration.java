/*
 * Holds export settings as public fields with defaults. The only way to create one is the nested
 * Builder, because the constructor is private. Callers chain setters on the Builder and take the
 * result with get(). Several values, such as the video minimum side and the custom guide flag,
 * have only getters and keep their defaults. The bit rate is stored in megabits and converted to
 * bits per second on request.
 */
package com.pelvovik.manager;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;

/**
 * 导出配置，由 {@link Builder} 创建，导出时读取
 */
public class ExportConfiguration {

    public String savePath;
    /**
     * Upper bound for the exported width or height, in pixels; 960 unless setVideoMaxWH changes
     * it.
     */
    public int videoMaxWH = 960;
    /**
     * 码率(单位:M)
     */
    public double videoBitRate = 4;
    public int videoFrameRate = 30;
    public boolean useExportVideoSizeDialog = false;
    public String trailerPath;
    public float trailerDuration;
    public float videoDuration;
    public float importVideoDuration;
    public int watermarkShowMode;
    public boolean enableTextWatermark = false;
    public String textWatermarkContent;
    public int textWatermarkSize = 10;
    public int textWatermarkColor = Color.WHITE;
    public int textWatermarkShadowColor = Color.BLACK;
    public RectF watermarkShowRectF;
    public String watermarkPath;
    public int mWatermarkGravity = Gravity.RIGHT | Gravity.BOTTOM;
    public int xAdj = 5;
    public int yAdj = 5;
    /**
     * No builder method writes this field, so getVideoMinSide always returns 720.
     */
    private int videoMinSide = 720;
    /**
     * No builder method writes this field, so isUseCustomExportGuide always returns false.
     */
    private boolean useCustomExportGuide = false;

    private ExportConfiguration() {
    }

    public int getVideoMinSide() {
        return videoMinSide;
    }

    /**
     * 码率(单位:bps)
     */
    public int getVideoBitRateBps() {
        // Multiplies by one million and truncates toward zero. The default 4 gives 4000000, and
        // 2.5 gives 2500000. A Java double-to-int cast clamps values above the int range to
        // Integer.MAX_VALUE instead of wrapping.
        return (int) (videoBitRate * 1000 * 1000);
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public boolean isUseCustomExportGuide() {
        return useCustomExportGuide;
    }

    public static class Builder {
        /**
         * The Builder creates one config up front. Every setter writes straight into it, and get()
         * hands back that same object.
         */
        private final ExportConfiguration mConfig = new ExportConfiguration();

        public Builder setSavePath(String path) {
            mConfig.savePath = path;
            return this;
        }

        public Builder setVideoMaxWH(int maxWH) {
            mConfig.videoMaxWH = maxWH;
            return this;
        }

        /**
         * @param bitRate 码率(单位:M)
         */
        public Builder setVideoBitRate(double bitRate) {
            mConfig.videoBitRate = bitRate;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            mConfig.videoFrameRate = frameRate;
            return this;
        }

        public Builder useExportVideoSizeDialog(boolean use) {
            mConfig.useExportVideoSizeDialog = use;
            return this;
        }

        public Builder setTrailerPath(String path) {
            mConfig.trailerPath = path;
            return this;
        }

        public Builder setTrailerDuration(float duration) {
            mConfig.trailerDuration = duration;
            return this;
        }

        public Builder setVideoDuration(float duration) {
            mConfig.videoDuration = duration;
            return this;
        }

        public Builder setImportVideoDuration(float duration) {
            mConfig.importVideoDuration = duration;
            return this;
        }

        public Builder setWatermarkShowMode(int mode) {
            mConfig.watermarkShowMode = mode;
            return this;
        }

        public Builder enableTextWatermark(boolean enable) {
            mConfig.enableTextWatermark = enable;
            return this;
        }

        public Builder setTextWatermarkContent(String content) {
            mConfig.textWatermarkContent = content;
            return this;
        }

        public Builder setTextWatermarkSize(int size) {
            mConfig.textWatermarkSize = size;
            return this;
        }

        public Builder setTextWatermarkColor(int color) {
            mConfig.textWatermarkColor = color;
            return this;
        }

        public Builder setTextWatermarkShadowColor(int color) {
            mConfig.textWatermarkShadowColor = color;
            return this;
        }

        public Builder setWatermarkPosition(RectF rectF) {
            mConfig.watermarkShowRectF = rectF;
            return this;
        }

        /**
         * Returns the live instance, not a snapshot. Setter calls made on this Builder after get()
         * still change a config that has already been handed out.
         */
        public ExportConfiguration get() {
            return mConfig;
        }
    }
}
