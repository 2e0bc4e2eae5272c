/*
 * Holds export settings as public fields plus a few private fields that have getters only. The
 * private constructor leaves the Builder as the only way to create one, and Builder.get returns
 * that same instance every time. ExportHandler reads it at export time: saveDir (null or empty
 * means the default path); max side, bit rate and frame rate for the VideoConfig; trailer path,
 * duration and fade for the Trailer; and the text watermark, gravity and offset fields for the
 * watermark image.
 */
package com.dalrivio.api.manager;

import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;

/**
 * 轻量版导出配置，由 {@link Builder} 创建，导出时读取
 */
public class ExportConfiguration {

    /**
     * 导出目录，为null时使用默认目录
     */
    public String saveDir;
    /**
     * Android Q 起是否保存到媒体库
     */
    public boolean saveToAlbum = false;
    /**
     * ExportHandler.onExport passes this to VideoConfig.setAspectRatio together with the aspect
     * ratio.
     */
    public int videoMaxWH = 960;
    /**
     * 码率(单位:M)
     */
    public double videoBitRate = 4;
    public int videoFrameRate = 30;
    /**
     * A trailer is attached only when this is non-empty and the export is not a preview;
     * trailerDuration and trailerFadeDuration go with it.
     */
    public String trailerPath;
    public float trailerDuration;
    /**
     * 片尾淡入时长(单位:秒)
     */
    public float trailerFadeDuration = 0.5f;
    public float videoDuration;
    public float importVideoDuration;
    /**
     * The default places the watermark at the bottom-right; xAdj and yAdj are dp offsets from that
     * edge, converted with dip2px.
     */
    public int mWatermarkGravity = Gravity.RIGHT | Gravity.BOTTOM;
    public int xAdj = 5;
    public int yAdj = 5;
    public int watermarkShowMode;
    /**
     * The text watermark is drawn only when this is true and the content is non-empty. The size is
     * in dp, and the two colors are packed ARGB ints for the text and its shadow.
     */
    public boolean enableTextWatermark = false;
    public String textWatermarkContent;
    public int textWatermarkSize = 10;
    public int textWatermarkColor = Color.WHITE;
    public int textWatermarkShadowColor = Color.BLACK;
    /**
     * Of the private fields below, only useCustomExportGuide has a Builder setter. The others
     * always keep these defaults: minimum side 720, empty artist, DCIM for video and images, and
     * MUSIC for audio.
     */
    private boolean useCustomExportGuide = false;
    private int videoMinSide = 720;
    private String artist = "";
    private String relative_path = Environment.DIRECTORY_DCIM;
    private String relative_path_audio = Environment.DIRECTORY_MUSIC;

    private ExportConfiguration() {
    }

    public int getVideoMinSide() {
        return videoMinSide;
    }

    /**
     * 导出到媒体库时的作者
     */
    public String getArtist() {
        return artist;
    }

    /**
     * 导出到媒体库时视频、图片的相对目录
     */
    public String getRelative_path() {
        return relative_path;
    }

    /**
     * 导出到媒体库时音频的相对目录
     */
    public String getRelative_path_audio() {
        return relative_path_audio;
    }

    public boolean isUseCustomExportGuide() {
        return useCustomExportGuide;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and get returns it.
         */
        private final ExportConfiguration mConfig = new ExportConfiguration();

        public Builder setSavePath(String path) {
            mConfig.saveDir = path;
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

        public Builder setWatermarkGravity(int gravity) {
            mConfig.mWatermarkGravity = gravity;
            return this;
        }

        /**
         * 水印相对边缘的偏移
         */
        public Builder setAdj(int xAdj, int yAdj) {
            mConfig.xAdj = xAdj;
            mConfig.yAdj = yAdj;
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

        public Builder useCustomExportGuide(boolean use) {
            mConfig.useCustomExportGuide = use;
            return this;
        }

        public ExportConfiguration get() {
            return mConfig;
        }
    }
}
