/*
 * Holds compression settings in public fields. Only the Builder can construct one, and its get
 * returns the same instance on every call, so setters called afterwards still change the returned
 * object.
 */
package com.dalrivio.api.manager;

/**
 * 视频压缩配置，由 {@link Builder} 创建，压缩时读取
 */
public class CompressConfiguration {

    public boolean enableHWCode = true;
    /**
     * 码率(单位:M)
     */
    public double bitRate = 4;
    /**
     * Width and height stay 0 unless setVideoSize is called.
     */
    public int width;
    public int height;
    public int frameRate = 30;
    public String savePath;

    private CompressConfiguration() {
    }

    /**
     * 码率(单位:bps)
     */
    public int getBitRateBps() {
        // Multiplies megabits by one million: 4 gives 4,000,000 and 2.5 gives 2,500,000; a product
        // beyond int range saturates at Integer.MAX_VALUE in the cast.
        return (int) (bitRate * 1000 * 1000);
    }

    public static class Builder {
        private final CompressConfiguration mConfig = new CompressConfiguration();

        /**
         * 是否硬件编码
         */
        public Builder enableHWCode(boolean enable) {
            mConfig.enableHWCode = enable;
            return this;
        }

        /**
         * @param bitRate 码率(单位:M)
         */
        public Builder setBitRate(double bitRate) {
            mConfig.bitRate = bitRate;
            return this;
        }

        public Builder setVideoSize(int width, int height) {
            mConfig.width = width;
            mConfig.height = height;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            mConfig.frameRate = frameRate;
            return this;
        }

        /**
         * 压缩后视频的保存目录
         */
        public Builder setSavePath(String path) {
            mConfig.savePath = path;
            return this;
        }

        public CompressConfiguration get() {
            return mConfig;
        }
    }
}
