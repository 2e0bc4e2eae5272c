package com.pelvovik.utils;

import com.pelvovik.model.StyleInfo;

import java.io.File;

/**
 * 贴纸/字幕样式的公共参数
 */
public class CommonStyleUtils {

    /**
     * 样式类型
     */
    public enum STYPE {
        special
    }

    /**
     * 预览区域的宽高(px)
     */
    public static int previewWidth;
    public static int previewHeight;

    /**
     * 记录预览区域大小
     */
    public static void init(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * 按本地目录核对样式：目录中没有样式配置(config.json)时视为未下载
     */
    public static void checkStyle(File dir, StyleInfo info) {
        info.isdownloaded = dir != null && new File(dir, "config.json").exists();
    }
}
