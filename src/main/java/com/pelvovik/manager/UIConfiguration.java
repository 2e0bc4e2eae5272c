/*
 * Holds the edit screen's feature switches, resource URLs and module visibility. It can be built
 * only through the nested Builder, whose chained setters write into one instance returned by
 * get(). Module visibility lives in two sparse boolean maps keyed by the constants in the nested
 * module classes. A module that was never set reads as visible. setBooks is the only setter on the
 * configuration itself, so isBooks can change after building.
 */
package com.pelvovik.manager;

import android.util.SparseBooleanArray;

import com.pelvovik.model.CloudAuthorizationInfo;

/**
 * 编辑界面配置，由 {@link Builder} 创建，界面读取
 */
public class UIConfiguration {

    /**
     * 编辑导出模块
     */
    public static class EditAndExportModules {
        /**
         * Keys for setEditAndExportModuleVisibility and isEditAndExportModuleVisible.
         */
        public static final int SOUNDTRACK = 1;
        public static final int DUBBING = 2;
        public static final int SOUND = 3;
        public static final int MUSIC_MANY = 4;
        public static final int FILTER = 5;
        public static final int TITLING = 6;
        public static final int SPECIAL_EFFECTS = 7;
        public static final int EFFECTS = 8;
        public static final int CLIP_EDITING = 9;
    }

    /**
     * 片段编辑模块
     */
    public static class ClipEditingModules {
        /**
         * Keys for setClipEditingModuleVisibility and isClipEditingModuleVisible. Their numbers
         * overlap with EditAndExportModules, but the two groups live in separate maps, so they do
         * not collide.
         */
        public static final int IMAGE_DURATION_CONTROL = 1;
        public static final int EDIT = 2;
        public static final int TRIM = 3;
        public static final int VIDEO_SPEED_CONTROL = 4;
        public static final int SPLIT = 5;
        public static final int COPY = 6;
        public static final int PROPORTION = 7;
        public static final int SORT = 8;
        public static final int TEXT = 9;
        public static final int REVERSE = 10;
        public static final int TRANSITION = 11;
    }

    public boolean enableCollage = true;
    public boolean enableCover = true;
    public boolean enableGraffiti = true;
    public boolean enableSoundEffect = true;
    public boolean enableDewatermark = true;
    public boolean enableDraft = true;
    public boolean useCustomAlbum = false;
    public boolean enableWizard = false;
    public boolean enableAutoRepeat = false;
    public int voiceLayoutType;
    public int albumSupportFormatType;
    public int videoProportionType;
    public int filterLayoutType;
    public int mediaCountLimit;
    public boolean enableAlbumCamera = true;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = true;
    public boolean enableMV = false;
    public boolean enableNewMV = false;
    public String mvUrl;
    public String newMvUrl;
    public String musicUrl;
    public String newMusicUrl;
    public String cloudMusicUrl;
    public String fontUrl;
    public String filterUrl;
    public String transitionUrl;
    public String soundTypeUrl;
    public String soundUrl;
    public String mAEUrl;
    public String newCloudMusicTypeUrl;
    public String newCloudMusicUrl;
    public CloudAuthorizationInfo mCloudAuthorizationInfo;
    public String mResTypeUrl;
    /**
     * Written by setTitlingUrl.
     */
    public String subUrl;
    /**
     * Written by setSpecialEffectsUrl.
     */
    public String stickerUrl;
    public String backgroundUrl;
    public String backupUrl;
    public String uploadContent;
    public String uploadType;
    public boolean templateWriteGroup = false;
    public int mMinVerSub = 0;
    public int mMinVerSticker = 0;
    public int mMinVerFilter = 0;
    public int mMinVerEffect = 0;
    public int mMinVerTransition = 0;
    /**
     * Kept private and exposed through getEffectUrl. setEffectUrl writes it.
     */
    private String mEffectUrl;
    /**
     * The Builder has no setter for this, so isPad returns false.
     */
    private boolean isPad = false;
    /**
     * The Builder has no setter for this, so isDeluxe returns false.
     */
    private boolean isDeluxe = false;
    private boolean mBooks = false;
    /**
     * Module id to visibility; only explicit setter calls add entries.
     */
    private final SparseBooleanArray mEditAndExportModules = new SparseBooleanArray();
    private final SparseBooleanArray mClipEditingModules = new SparseBooleanArray();

    private UIConfiguration() {
    }

    public String getEffectUrl() {
        return mEffectUrl;
    }

    public boolean isPad() {
        return isPad;
    }

    public boolean isDeluxe() {
        return isDeluxe;
    }

    public void setBooks(boolean books) {
        mBooks = books;
    }

    public boolean isBooks() {
        return mBooks;
    }

    public boolean isEditAndExportModuleVisible(int module) {
        // The default true makes every module visible unless the builder hid it. For example, with
        // only FILTER set to false, FILTER reads false and SOUNDTRACK reads true.
        return mEditAndExportModules.get(module, true);
    }

    public boolean isClipEditingModuleVisible(int module) {
        // Same rule as the edit and export modules: a missing entry reads as visible.
        return mClipEditingModules.get(module, true);
    }

    public static class Builder {
        /**
         * All setters below write into this one instance, and get() returns it without copying.
         */
        private final UIConfiguration mConfig = new UIConfiguration();

        public Builder enableCollage(boolean enable) {
            mConfig.enableCollage = enable;
            return this;
        }

        public Builder enableCover(boolean enable) {
            mConfig.enableCover = enable;
            return this;
        }

        public Builder enableGraffiti(boolean enable) {
            mConfig.enableGraffiti = enable;
            return this;
        }

        public Builder enableSoundEffect(boolean enable) {
            mConfig.enableSoundEffect = enable;
            return this;
        }

        public Builder enableDewatermark(boolean enable) {
            mConfig.enableDewatermark = enable;
            return this;
        }

        public Builder enableDraft(boolean enable) {
            mConfig.enableDraft = enable;
            return this;
        }

        public Builder useCustomAlbum(boolean use) {
            mConfig.useCustomAlbum = use;
            return this;
        }

        public Builder enableWizard(boolean enable) {
            mConfig.enableWizard = enable;
            return this;
        }

        public Builder enableAutoRepeat(boolean enable) {
            mConfig.enableAutoRepeat = enable;
            return this;
        }

        public Builder setVoiceLayoutType(int type) {
            mConfig.voiceLayoutType = type;
            return this;
        }

        public Builder setAlbumSupportFormat(int type) {
            mConfig.albumSupportFormatType = type;
            return this;
        }

        public Builder setVideoProportion(int type) {
            mConfig.videoProportionType = type;
            return this;
        }

        public Builder setFilterType(int type) {
            mConfig.filterLayoutType = type;
            return this;
        }

        public Builder setMediaCountLimit(int limit) {
            mConfig.mediaCountLimit = limit;
            return this;
        }

        public Builder enableAlbumCamera(boolean enable) {
            mConfig.enableAlbumCamera = enable;
            return this;
        }

        public Builder setEditAndExportModuleVisibility(int module, boolean visible) {
            // SparseBooleanArray.put replaces an existing entry, so the last call for a module
            // decides its visibility.
            mConfig.mEditAndExportModules.put(module, visible);
            return this;
        }

        public Builder setClipEditingModuleVisibility(int module, boolean visible) {
            mConfig.mClipEditingModules.put(module, visible);
            return this;
        }

        public Builder setEffectUrl(String url) {
            mConfig.mEffectUrl = url;
            return this;
        }

        /**
         * The flag and its URL are set together, so enabling MV also replaces mvUrl, even with
         * null.
         */
        public Builder enableMV(boolean enable, String url) {
            mConfig.enableMV = enable;
            mConfig.mvUrl = url;
            return this;
        }

        /**
         * As with enableMV, the flag and newMvUrl are always written together.
         */
        public Builder enableNewMV(boolean enable, String url) {
            mConfig.enableNewMV = enable;
            mConfig.newMvUrl = url;
            return this;
        }

        public Builder setMusicUrl(String url) {
            mConfig.musicUrl = url;
            return this;
        }

        public Builder setNewMusicUrl(String url) {
            mConfig.newMusicUrl = url;
            return this;
        }

        public Builder setCloudMusicUrl(String url) {
            mConfig.cloudMusicUrl = url;
            return this;
        }

        /**
         * 云音乐(分类、数据)及授权信息
         */
        public Builder setNewCloudMusicUrl(String typeUrl, String url, String artist, String homeTitle,
                                          String homeUrl, String authorizationTitle, String authorizationUrl) {
            mConfig.newCloudMusicTypeUrl = typeUrl;
            mConfig.newCloudMusicUrl = url;
            // A new CloudAuthorizationInfo is built on every call from the five display arguments,
            // replacing any earlier one.
            mConfig.mCloudAuthorizationInfo = new CloudAuthorizationInfo(artist, homeTitle, homeUrl,
                    authorizationTitle, authorizationUrl);
            return this;
        }

        public Builder setTitlingUrl(String url) {
            // Stored in subUrl, not in a field named after titling.
            mConfig.subUrl = url;
            return this;
        }

        public Builder setFontUrl(String url) {
            mConfig.fontUrl = url;
            return this;
        }

        public Builder setSpecialEffectsUrl(String url) {
            // Stored in stickerUrl.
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
            // The category URL and the data URL are stored in separate fields and must be passed
            // together.
            mConfig.soundTypeUrl = typeUrl;
            mConfig.soundUrl = url;
            return this;
        }

        public Builder setAEUrl(String url) {
            mConfig.mAEUrl = url;
            return this;
        }

        public Builder enableLocalMusic(boolean enable) {
            mConfig.enableLocalMusic = enable;
            return this;
        }

        public Builder enableTitlingAndSpecialEffectOuter(boolean enable) {
            mConfig.enableTitlingAndSpecialEffectOuter = enable;
            return this;
        }

        /**
         * Later calls on this Builder still change the configuration already returned.
         */
        public UIConfiguration get() {
            return mConfig;
        }
    }
}
