/*
 * Holds the shared sizes, durations, export bitrates and timeline colours that the editing screens
 * read directly as static fields. Pixel sizes are converted from dp once, when the class is first
 * loaded. ITEM_TIME and PIP_HEIGHT are the only values that can change at runtime.
 */
package com.pelvovik.utils;

import android.graphics.Color;

import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 编辑界面的尺寸、时长、颜色等常量
 */
public class EditValueUtils {

    /**
     * 每个缩略图代表的时长(单位:秒)
     */
    public static float ITEM_TIME = 1f;
    /**
     * 缩略图宽、高(单位:px)
     */
    public static final int THUMB_WIDTH = CoreUtils.dpToPixel(50);
    /**
     * Thumbnails are square: both sides come from the same dp value.
     */
    public static final int THUMB_HEIGHT = CoreUtils.dpToPixel(50);
    /**
     * 画中画等轨道的行高、宽(单位:px)
     */
    public static int PIP_HEIGHT = CoreUtils.dpToPixel(30);
    /**
     * Only PIP_HEIGHT is non-final, so unlike this width it can be reassigned at runtime.
     */
    public static final int PIP_WIDTH = CoreUtils.dpToPixel(50);
    /**
     * 时间线中线高度(单位:px)
     */
    public static final int LINE_HEIGHT = CoreUtils.dpToPixel(60);
    /**
     * 横屏编辑菜单宽度(单位:px)
     */
    public static final int EDIT_MENU_WIDTH = CoreUtils.dpToPixel(80);
    /**
     * 封面、片尾时长(单位:秒)
     */
    public static final float COVER_TIME = 0.1f;
    /**
     * Both are in seconds, like ITEM_TIME; millisecond APIs need Utils.s2ms, e.g. COVER_TIME
     * becomes 100 ms.
     */
    public static final float ENDING_TIME = 2f;

    /**
     * 导出码率(单位:kbps)：[480P, 720P, 1080P, 2K/4K][24, 25, 30, 50, 60帧]
     */
    public static final float[][] BIT_RATE = {
            {1500, 1500, 1800, 2800, 3200},
            {3000, 3000, 3500, 5500, 6500},
            {6000, 6000, 7000, 11000, 13000},
            {20000, 20000, 24000, 36000, 42000},
    };

    /**
     * 导出短边(单位:px)：[480P, 720P, 1080P, 2K/4K]，与 {@link #BIT_RATE} 的第一维对应
     */
    public static final int[] MIN_SIDE = {480, 720, 1080, 2160};

    /**
     * 时间线数据的颜色
     */
    public static final int COLOR_TEXT = Color.parseColor("#FF6FA6");
    /**
     * Each colour is parsed once at class load; a malformed string would make Color.parseColor
     * throw IllegalArgumentException and fail class initialisation.
     */
    public static final int COLOR_TEXT_TEMPLATE = Color.parseColor("#C26BFF");
    public static final int COLOR_STICKER = Color.parseColor("#FFB040");
    public static final int COLOR_EFFECT = Color.parseColor("#5C8DFF");
    public static final int COLOR_DOODLE = Color.parseColor("#3FCF8E");
    public static final int COLOR_MASK = Color.parseColor("#4FC3D9");
    /**
     * Despite the MODE_ prefix, this is a colour int like the ones above.
     */
    public static final int MODE_DELETE_WATERMARK = Color.parseColor("#9E9E9E");

    /**
     * 修改每个缩略图代表的时长
     */
    public static void setItemTime(float time) {
        // Every later reader of ITEM_TIME sees the new value; e.g. passing 2 makes each thumbnail
        // stand for two seconds.
        ITEM_TIME = time;
    }
}
