/*
 * Keeps the ordered filter list applied to the camera picture. Skin beauty, face adjustment and
 * the lookup-table filter each take at most one slot, and each one's setter adds or removes it.
 * Skin beauty and face adjustment are inserted at index 0, so whichever was enabled last comes
 * first; the lookup filter is appended at the end or replaced in its current place. getFilters
 * returns a new list that skips face adjustment when skinOnly is set and skips the lookup filter
 * when filtering is off. Every method synchronizes on the instance, so setters and the reader can
 * run on different threads.
 */
package com.alvaza.recorder.modal;

import android.content.Context;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机画面的美颜帧：磨皮美白、脸部调整与查找表滤镜，按顺序排成一组滤镜
 */
public class BeautyFrame {
    private final List<VisualFilterConfig> filterList = new ArrayList<>();
    private VisualFilterConfig.SkinBeauty skinBeauty;
    private VisualFilterConfig.FaceAdjustment faceAdjustment;
    private VisualFilterConfig filterConfig;
    /**
     * Created on the first face adjustment and kept afterwards; removing the adjustment does not
     * clear it or turn it off.
     */
    private FaceDetector faceDetector;
    private boolean skinOnly;
    private boolean filterEnabled = true;

    /**
     * 开关美颜：开启时磨皮放在滤镜组最前，重复开启只加一次
     */
    public synchronized void setBeautyEnabled(boolean enabled) {
        if (enabled) {
            if (skinBeauty == null) {
                skinBeauty = new VisualFilterConfig.SkinBeauty();
                filterList.add(0, skinBeauty);
            }
        } else if (skinBeauty != null) {
            filterList.remove(skinBeauty);
            skinBeauty = null;
        }
    }

    /**
     * 只更新已开启的美颜
     */
    public synchronized void setSkinBeauty(VisualFilterConfig.SkinBeauty newSkinBeauty) {
        if (skinBeauty != null) {
            skinBeauty.copyValue(newSkinBeauty);
        }
    }

    /**
     * 美颜程度：只作用于已开启的美颜
     */
    public synchronized void setBeautyLevel(float level) {
        if (skinBeauty != null) {
            skinBeauty.setBeauty(level);
        }
    }

    /**
     * 脸部调整：保存一份副本，需要人脸检测；null 时移除
     */
    public synchronized void setFaceAdjustment(VisualFilterConfig.FaceAdjustment newAdjustment) {
        if (newAdjustment != null) {
            if (faceAdjustment != null) {
                // An existing adjustment is updated in place, so its slot in the list and its
                // identity stay the same.
                faceAdjustment.copyValue(newAdjustment);
            } else {
                faceAdjustment = newAdjustment.copy();
                // Going in at index 0 puts it ahead of everything else; for example, enabling
                // beauty, then setting a filter, then setting a face adjustment gives [face, skin,
                // lookup].
                filterList.add(0, faceAdjustment);
            }
            if (faceDetector == null) {
                faceDetector = new FaceDetector();
            }
            faceDetector.setEnabled(true);
        } else if (faceAdjustment != null) {
            filterList.remove(faceAdjustment);
            faceAdjustment = null;
        }
    }

    /**
     * 查找表滤镜：文件不存在时移除，存在时排在美颜之后
     */
    public synchronized void setFilter(Context context, String filterPath) {
        if (filterPath != null && FileUtils.isExist(context, filterPath)) {
            // Reads the old slot before the reference is replaced, so a new path keeps the filter
            // in its position instead of moving it to the end.
            int index = filterConfig != null ? filterList.indexOf(filterConfig) : -1;
            filterConfig = new VisualFilterConfig(filterPath);
            if (index >= 0) {
                filterList.set(index, filterConfig);
            } else {
                filterList.add(filterConfig);
            }
        } else if (filterConfig != null) {
            filterList.remove(filterConfig);
            filterConfig = null;
        }
    }

    /**
     * 滤镜强度：设置滤镜文件之前忽略
     */
    public synchronized void setFilterValue(float value) {
        if (filterConfig != null) {
            filterConfig.setDefaultValue(value);
        }
    }

    public synchronized FaceDetector getFaceDetector() {
        return faceDetector;
    }

    /**
     * @param skinOnly   只做磨皮(不含脸部调整)
     * @param filterFlag 是否应用查找表滤镜
     */
    public synchronized void setFlags(boolean skinOnly, boolean filterFlag) {
        this.skinOnly = skinOnly;
        this.filterEnabled = filterFlag;
    }

    /**
     * 当前生效的滤镜组
     */
    public synchronized List<VisualFilterConfig> getFilters() {
        List<VisualFilterConfig> list = new ArrayList<>();
        for (VisualFilterConfig config : filterList) {
            // Entries are matched by reference against the fields, not with equals.
            if (config == faceAdjustment && skinOnly) {
                continue;
            }
            if (config == filterConfig && !filterEnabled) {
                continue;
            }
            list.add(config);
        }
        return list;
    }
}
