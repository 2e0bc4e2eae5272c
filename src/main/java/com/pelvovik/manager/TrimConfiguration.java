/*
 * Holds video-trim settings as public fields. The only way to create one is the nested Builder,
 * whose setters write into a single instance that get() hands back. Fields the builder never sets
 * keep Java defaults or the declared defaults, so videoMaxWH and videoBitRate stay 0 unless set.
 */
package com.pelvovik.manager;

/**
 * 截取配置，由 {@link Builder} 创建，截取界面读取
 */
public class TrimConfiguration {

    public int videoMaxWH;
    /**
     * 码率(单位:M)
     */
    public double videoBitRate;
    /**
     * Declared default false: trimming does not start in 1:1 crop mode unless the builder turns it
     * on.
     */
    public boolean default1x1CropMode = false;
    /**
     * Declared default true: the 1:1 option is offered unless the builder turns it off.
     */
    public boolean enable1x1 = true;
    public int trimReturnMode;
    public int trimType;
    public int trimDuration1;
    public int trimDuration2;
    public int trimSingleFixDuration;

    private TrimConfiguration() {
    }

    public static class Builder {
        private final TrimConfiguration mConfig = new TrimConfiguration();

        public Builder setVideoMaxWH(int maxWH) {
            mConfig.videoMaxWH = maxWH;
            return this;
        }

        public Builder setVideoBitRate(double bitRate) {
            mConfig.videoBitRate = bitRate;
            return this;
        }

        public Builder setDefault1x1CropMode(boolean mode) {
            mConfig.default1x1CropMode = mode;
            return this;
        }

        public Builder enable1x1(boolean enable) {
            mConfig.enable1x1 = enable;
            return this;
        }

        public Builder setTrimReturnMode(int mode) {
            mConfig.trimReturnMode = mode;
            return this;
        }

        public Builder setTrimType(int type) {
            mConfig.trimType = type;
            return this;
        }

        /**
         * 两种定长截取时长
         */
        public Builder setTrimDuration(int duration1, int duration2) {
            // This overload fills the two fixed-duration fields. It leaves trimSingleFixDuration
            // alone, so both overloads can be used together.
            mConfig.trimDuration1 = duration1;
            mConfig.trimDuration2 = duration2;
            return this;
        }

        /**
         * 单个定长截取时长
         */
        public Builder setTrimDuration(int duration) {
            // This single-argument overload writes only trimSingleFixDuration, not trimDuration1
            // or trimDuration2.
            mConfig.trimSingleFixDuration = duration;
            return this;
        }

        /**
         * Returns the same instance the setters keep writing into, so setter calls after get()
         * still change it.
         */
        public TrimConfiguration get() {
            return mConfig;
        }
    }
}
