/*
 * Recording screen options kept in public fields, created only through the nested Builder because
 * the constructor is private. The Builder makes one instance up front. Each setter writes one
 * field and returns the builder for chaining. get hands out that same instance, so setter calls
 * made after get still change a configuration already returned. Fields that are never set keep the
 * defaults declared here.
 */
package com.pelvovik.manager;

import android.view.Gravity;

import com.pelvovik.model.CloudAuthorizationInfo;

/**
 * 录制界面配置，由 {@link Builder} 创建，录制界面读取
 */
public class CameraConfiguration {

    public int videoMinTime;
    public int videoMaxTime;
    /**
     * Defaults: multi-shoot and the album are on, every other boolean is off, and numbers are 0
     * unless stated.
     */
    public boolean useMultiShoot = true;
    public int cameraUIType;
    public boolean isSaveToAlbum = false;
    public boolean audioMute = false;
    public boolean enableFaceu = false;
    /**
     * Kept by reference from setPack; the array is not copied.
     */
    public byte[] pack;
    public boolean isDefaultRearCamera = false;
    public boolean enableAlbum = true;
    public boolean useCustomAlbum = false;
    public boolean hideMV = false;
    public boolean hidePhoto = false;
    public boolean hideRec = false;
    public int cameraMVMinTime;
    public int cameraMVMaxTime;
    public boolean enableWatermark = false;
    public float cameraOsdHeader;
    /**
     * Header and end trailer durations in seconds, written by setCameraTrailerTime.
     */
    public float cameraOsdEnd;
    public boolean enableAntiChange = false;
    public boolean enableFrontMirror = false;
    public int orientation;
    public boolean enablePlayMusic = false;
    public boolean enableBeauty = false;
    public String filterUrl;
    /**
     * Written by both setCloudMusicUrl overloads, so the later call decides the value.
     */
    public String cloudMusicUrl;
    public String cloudMusicTypeUrl;
    /**
     * Built only by the seven-argument setCloudMusicUrl; otherwise null.
     */
    public CloudAuthorizationInfo mCloudAuthorizationInfo;
    public String mWatermarkPath;
    /**
     * Watermark placement as Gravity flags, top-left by default, with offsets xAdj and yAdj
     * defaulting to 5.
     */
    public int mWatermarkGravity = Gravity.LEFT | Gravity.TOP;
    public int xAdj = 5;
    public int yAdj = 5;

    /**
     * Private, so instances come only from Builder.
     */
    private CameraConfiguration() {
    }

    public static class Builder {
        /**
         * The single instance that every setter writes and get returns.
         */
        private final CameraConfiguration mConfig = new CameraConfiguration();

        public Builder setVideoMinTime(int time) {
            mConfig.videoMinTime = time;
            return this;
        }

        public Builder setVideoMaxTime(int time) {
            mConfig.videoMaxTime = time;
            return this;
        }

        public Builder useMultiShoot(boolean use) {
            mConfig.useMultiShoot = use;
            return this;
        }

        public Builder setCameraUIType(int type) {
            mConfig.cameraUIType = type;
            return this;
        }

        public Builder setSingleCameraSaveToAlbum(boolean save) {
            mConfig.isSaveToAlbum = save;
            return this;
        }

        public Builder setAudioMute(boolean mute) {
            mConfig.audioMute = mute;
            return this;
        }

        public Builder enableFaceu(boolean enable) {
            mConfig.enableFaceu = enable;
            return this;
        }

        public Builder setPack(byte[] pack) {
            mConfig.pack = pack;
            return this;
        }

        public Builder setDefaultRearCamera(boolean rear) {
            mConfig.isDefaultRearCamera = rear;
            return this;
        }

        public Builder enableAlbum(boolean enable) {
            mConfig.enableAlbum = enable;
            return this;
        }

        public Builder useCustomAlbum(boolean use) {
            mConfig.useCustomAlbum = use;
            return this;
        }

        public Builder hideMV(boolean hide) {
            mConfig.hideMV = hide;
            return this;
        }

        public Builder hidePhoto(boolean hide) {
            mConfig.hidePhoto = hide;
            return this;
        }

        public Builder hideRec(boolean hide) {
            mConfig.hideRec = hide;
            return this;
        }

        public Builder setCameraMVMinTime(int time) {
            mConfig.cameraMVMinTime = time;
            return this;
        }

        public Builder setCameraMVMaxTime(int time) {
            mConfig.cameraMVMaxTime = time;
            return this;
        }

        public Builder enableWatermark(boolean enable) {
            mConfig.enableWatermark = enable;
            return this;
        }

        /**
         * 片头、片尾时长(秒)
         */
        public Builder setCameraTrailerTime(VEOSDBuilder.OSDState state, float time) {
            // Only the header and end states are stored; any other state changes nothing and still
            // returns the builder.
            if (state == VEOSDBuilder.OSDState.header) {
                mConfig.cameraOsdHeader = time;
            } else if (state == VEOSDBuilder.OSDState.end) {
                mConfig.cameraOsdEnd = time;
            }
            return this;
        }

        public Builder enableAntiChange(boolean enable) {
            mConfig.enableAntiChange = enable;
            return this;
        }

        public Builder enableFrontMirror(boolean enable) {
            mConfig.enableFrontMirror = enable;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mConfig.orientation = orientation;
            return this;
        }

        public Builder enablePlayMusic(boolean enable) {
            mConfig.enablePlayMusic = enable;
            return this;
        }

        public Builder enableBeauty(boolean enable) {
            mConfig.enableBeauty = enable;
            return this;
        }

        public Builder setFilterUrl(String url) {
            mConfig.filterUrl = url;
            return this;
        }

        /**
         * The one-argument form sets only the data URL and leaves the type URL and authorization
         * info as they were.
         */
        public Builder setCloudMusicUrl(String url) {
            mConfig.cloudMusicUrl = url;
            return this;
        }

        /**
         * 云音乐(分类、数据)及授权信息
         */
        public Builder setCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle,
                                        String homeUrl, String authorizationTitle, String authorizationUrl) {
            mConfig.cloudMusicTypeUrl = typeUrl;
            mConfig.cloudMusicUrl = url;
            // Builds a new CloudAuthorizationInfo from the five display strings on every call,
            // replacing any earlier one.
            mConfig.mCloudAuthorizationInfo = new CloudAuthorizationInfo(artist, homeTitle, homeUrl,
                    authorizationTitle, authorizationUrl);
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy, so one builder serves one
         * configuration.
         */
        public CameraConfiguration get() {
            return mConfig;
        }
    }
}
