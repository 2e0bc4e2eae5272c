/*
 * Holds sticker styles fetched so far in a single synchronized instance, keyed by style id, with a
 * fallback lookup by resource id.
 */
package com.pelvovik.utils.net;

import android.text.TextUtils;

import com.pelvovik.model.StyleInfo;

import java.util.LinkedHashMap;

/**
 * 已获取的贴纸样式(按样式id)
 */
public class StickerUtils {

    private static StickerUtils instance;

    /**
     * Insertion order decides which style is found first when several share a resourceId.
     */
    private final LinkedHashMap<Integer, StyleInfo> mStyleInfos = new LinkedHashMap<>();

    public static synchronized StickerUtils getInstance() {
        if (instance == null) {
            instance = new StickerUtils();
        }
        return instance;
    }

    private StickerUtils() {
    }

    /**
     * 新增或替换(按样式id)
     */
    public synchronized void putStyleInfo(StyleInfo info) {
        if (info != null) {
            // Replacing an existing pid keeps the entry's original position in the order.
            mStyleInfos.put(info.pid, info);
        }
    }

    public void replaceOAdd(StyleInfo info) {
        putStyleInfo(info);
    }

    /**
     * 按样式id查找，找不到时按资源id
     */
    public synchronized StyleInfo getStyleInfo(int id, String resourceId) {
        StyleInfo info = mStyleInfos.get(id);
        // The scan runs only on an id miss and returns the first style whose resourceId matches.
        if (info == null && !TextUtils.isEmpty(resourceId)) {
            for (StyleInfo item : mStyleInfos.values()) {
                if (resourceId.equals(item.resourceId)) {
                    return item;
                }
            }
        }
        return info;
    }
}
