/*
 * Describes one recording particle effect that comes from an asset zip, and holds the emitters
 * parsed from it. The item list starts empty, and callers fill it through the live list that
 * getParticleItems returns. getDetector then works out which recognizer the effect needs from the
 * first item that follows a detection point.
 */
package com.dalrivio.lite.model.particle;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制时的粒子特效：assets 中 particle_record/分类/名称.zip，解压后由
 * {@link com.dalrivio.lite.manager.ParticleManager#parsingConfig} 读出其中的粒子
 */
public class ParticleInfo {
    /**
     * 与识别无关、跟随人脸、跟随手势
     */
    public static final int DETECTOR_NONE = 0;
    public static final int DETECTOR_FACE = 1;
    public static final int DETECTOR_HAND = 2;

    private final String mSort;
    private final String mName;
    private final String mCover;
    private final String mAssetPath;
    /**
     * The only mutable field; it stays null until setLocalPath is called.
     */
    private String mLocalPath;
    private final List<ParticleItem> mParticleItems = new ArrayList<>();

    /**
     * @param sort      分类
     * @param name      名称
     * @param cover     图标
     * @param assetPath 资源包在 assets 中的路径
     */
    public ParticleInfo(String sort, String name, String cover, String assetPath) {
        mSort = sort;
        mName = name;
        mCover = cover;
        mAssetPath = assetPath;
    }

    public String getSort() {
        return mSort;
    }

    public String getName() {
        return mName;
    }

    public String getCover() {
        return mCover;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public List<ParticleItem> getParticleItems() {
        // Returns the internal list itself, so items that callers add become part of this effect.
        return mParticleItems;
    }

    /**
     * 跟随的识别：有粒子跟随人脸点为 {@link #DETECTOR_FACE}，跟随手势为 {@link #DETECTOR_HAND}
     */
    public int getDetector() {
        // Only the first item that has a detection point decides the result. If a face item comes
        // before a gesture item, the result is DETECTOR_FACE. An empty list, or one with only
        // touch-positioned items, gives DETECTOR_NONE.
        for (ParticleItem item : mParticleItems) {
            DetectionPoint point = item.getDetectionPoint();
            if (point != null) {
                return point.isFace() ? DETECTOR_FACE : DETECTOR_HAND;
            }
        }
        return DETECTOR_NONE;
    }
}
