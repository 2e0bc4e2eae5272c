/*
 * Fixed sizes for the thumbnail timeline, converted from dp once at class load: each 50 dp square
 * thumbnail stands for ZOOM, one second.
 */
package com.dalrivio.publik.utils;

import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 缩略图时间线的尺寸: 每张缩略图 THUMB_WIDTH x THUMB_HEIGHT 像素，代表 ZOOM 秒
 */
public class ThumbNailUtils {
    public static final int THUMB_WIDTH = CoreUtils.dpToPixel(50);
    public static final int THUMB_HEIGHT = CoreUtils.dpToPixel(50);
    /**
     * 每张缩略图代表的秒数
     */
    public static final float ZOOM = 1f;
}
