/*
 * Keeps subtitle styles fetched so far in a single synchronized instance, keyed by style id, and
 * builds the default text-only style on demand. exportDefault ties the pieces together: getDefault
 * supplies the style, getAssetSmapleLocalPath gives its folder, and initStyle points the style at
 * that folder and lets CommonStyleUtils check it.
 */
package com.pelvovik.utils.net;

import android.content.Context;

import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.PathUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 已获取的字幕样式(按样式id)，含默认样式
 */
public class SubUtils {

    /**
     * 默认字幕样式的id
     */
    public static final int DEFAULT_ID = "text_sample".hashCode();

    private static SubUtils instance;

    /**
     * Its insertion order is the order that getStyleInfos returns.
     */
    private final LinkedHashMap<Integer, StyleInfo> mStyleInfos = new LinkedHashMap<>();

    public static synchronized SubUtils getInstance() {
        if (instance == null) {
            instance = new SubUtils();
        }
        return instance;
    }

    private SubUtils() {
    }

    /**
     * 新增或替换(按样式id)
     */
    public synchronized void putStyleInfo(StyleInfo info) {
        if (info != null) {
            // A style with the same pid replaces the stored one but keeps its place.
            mStyleInfos.put(info.pid, info);
        }
    }

    public void replaceOAdd(StyleInfo info) {
        putStyleInfo(info);
    }

    public synchronized StyleInfo getStyleInfo(int id) {
        return mStyleInfos.get(id);
    }

    /**
     * 全部样式(按加入顺序)
     */
    public synchronized ArrayList<StyleInfo> getStyleInfos() {
        // The caller gets a copy, so changing the list leaves the stored map untouched.
        return new ArrayList<>(mStyleInfos.values());
    }

    /**
     * 默认样式：没有时加入(纯文字，无气泡素材)
     */
    public synchronized StyleInfo getDefault() {
        StyleInfo info = mStyleInfos.get(DEFAULT_ID);
        // Created lazily, which also brings the default back after recycle has cleared the map.
        if (info == null) {
            info = new StyleInfo(false, true);
            info.pid = DEFAULT_ID;
            info.code = "text_sample";
            info.isdownloaded = true;
            mStyleInfos.put(DEFAULT_ID, info);
        }
        return info;
    }

    /**
     * 示例字幕样式(text_sample)的本地目录
     */
    public String getAssetSmapleLocalPath() {
        // The folder is built under PathUtils.getRdSubPath() and is named like the default style's
        // code.
        return new File(PathUtils.getRdSubPath(), "text_sample").getAbsolutePath();
    }

    /**
     * 以本地目录中的样式初始化(目录中有 config.json 即为已下载)
     */
    public void initStyle(StyleInfo info, String localPath) {
        info.mlocalpath = localPath;
        CommonStyleUtils.checkStyle(new File(localPath), info);
    }

    /**
     * 准备默认样式(字幕新建前)：建好它的本地目录并以此初始化
     */
    public void exportDefault(Context context) {
        // getDefault runs first so that the style exists and is stored before its folder is set.
        StyleInfo info = getDefault();
        File dir = new File(getAssetSmapleLocalPath());
        // mkdirs' result is not checked, so initStyle runs even if the folder could not be made.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        initStyle(info, dir.getAbsolutePath());
    }

    public synchronized void recycle() {
        // The default style is dropped too, and the next getDefault builds it again.
        mStyleInfos.clear();
    }
}
