/*
 * Holds the settings and resource addresses the feature screens read, as public fields. Only the
 * Builder can create one, and get returns its single instance, so later setter calls still change
 * it. Fields without a Builder setter, such as enableTitlingAndSpecialEffectOuter and mAEUrl, keep
 * their defaults unless assigned directly.
 */
package com.dalrivio.api.manager;

import com.pelvovik.model.CloudAuthorizationInfo;

/**
 * 轻量版界面配置，由 {@link Builder} 创建，各功能界面读取
 */
public class UIConfiguration {

    public boolean useCustomAlbum = false;
    /**
     * The format type and the count limit both default to 0; for the format type, 0 means videos
     * and images.
     */
    public int albumSupportFormatType;
    public int mediaCountLimit;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = true;
    public boolean enableNewMV = false;
    public String newMvUrl;
    public String newMusicUrl;
    public String newCloudMusicTypeUrl;
    public String newCloudMusicUrl;
    public CloudAuthorizationInfo mCloudAuthorizationInfo;
    public String subUrl;
    public String fontUrl;
    public String stickerUrl;
    public String filterUrl;
    public String transitionUrl;
    public String soundTypeUrl;
    public String soundUrl;
    public String mResTypeUrl;
    public String mAEUrl;

    private UIConfiguration() {
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance.
         */
        private final UIConfiguration mConfig = new UIConfiguration();

        public Builder useCustomAlbum(boolean use) {
            mConfig.useCustomAlbum = use;
            return this;
        }

        /**
         * 相册支持的格式(0 视频和图片, 1 仅视频, 2 仅图片)
         */
        public Builder setAlbumSupportFormat(int type) {
            mConfig.albumSupportFormatType = type;
            return this;
        }

        public Builder setMediaCountLimit(int limit) {
            mConfig.mediaCountLimit = limit;
            return this;
        }

        public Builder enableLocalMusic(boolean enable) {
            mConfig.enableLocalMusic = enable;
            return this;
        }

        /**
         * The flag and the address are set together, so turning the flag off with a null url also
         * clears the address.
         */
        public Builder enableNewMV(boolean enable, String url) {
            mConfig.enableNewMV = enable;
            mConfig.newMvUrl = url;
            return this;
        }

        public Builder setNewMusicUrl(String url) {
            mConfig.newMusicUrl = url;
            return this;
        }

        /**
         * 云音乐(分类、数据)及授权信息
         */
        public Builder setNewCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle,
                                          String homeUrl, String authorizationTitle, String authorizationUrl) {
            // The last five arguments are wrapped, in order, into a new CloudAuthorizationInfo
            // that replaces any earlier one: artist, home title, home url, authorization title and
            // authorization url.
            mConfig.newCloudMusicTypeUrl = typeUrl;
            mConfig.newCloudMusicUrl = url;
            mConfig.mCloudAuthorizationInfo = new CloudAuthorizationInfo(artist, homeTitle, homeUrl,
                    authorizationTitle, authorizationUrl);
            return this;
        }

        /**
         * 字幕(字幕与贴纸共用同一接口)
         */
        public Builder setTitlingUrl(String url) {
            // Stored in subUrl, while the address from setSpecialEffectsUrl is stored in
            // stickerUrl.
            mConfig.subUrl = url;
            return this;
        }

        public Builder setFontUrl(String url) {
            mConfig.fontUrl = url;
            return this;
        }

        /**
         * 特效(贴纸)
         */
        public Builder setSpecialEffectsUrl(String url) {
            mConfig.stickerUrl = url;
            return this;
        }

        public Builder setFilterUrl(String url) {
            mConfig.filterUrl = url;
            return this;
        }

        public Builder setTransitionUrl(String url) {
            mConfig.transitionUrl = url;
            return this;
        }

        /**
         * 音效(分类、数据)
         */
        public Builder setSoundUrl(String typeUrl, String url) {
            // The category address and the data address are set in one call; passing null for
            // either clears it.
            mConfig.soundTypeUrl = typeUrl;
            mConfig.soundUrl = url;
            return this;
        }

        /**
         * 资源分类
         */
        public Builder setResouceTypeUrl(String url) {
            mConfig.mResTypeUrl = url;
            return this;
        }

        public UIConfiguration get() {
            return mConfig;
        }
    }
}
