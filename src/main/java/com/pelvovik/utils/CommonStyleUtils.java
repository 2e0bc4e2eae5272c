package com.pelvovik.utils;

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
}
