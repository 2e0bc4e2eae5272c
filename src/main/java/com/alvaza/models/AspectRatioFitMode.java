package com.alvaza.models;

/**
 * 显示比例适配方式
 */
public enum AspectRatioFitMode {
    /**
     * 忽略比例，拉伸铺满
     */
    IGNORE_ASPECTRATIO,
    /**
     * 保持比例，完整显示（留边）
     */
    KEEP_ASPECTRATIO,
    /**
     * 保持比例，铺满（裁剪）
     */
    KEEP_ASPECTRATIO_EXPANDING
}
