/*
 * Mask-edge filter settings: public numeric fields with defaults, plus gray and revert flags set
 * through chaining setters. drawFrameWithMask passes the object to the renderer.
 */
package com.alvaza.models;

/**
 * 按蒙版绘制帧时的边缘处理：双边滤波的空间、颜色 sigma，蒙版覆盖度的上下限，光线包裹，与背景的混合方式；
 * 灰度模式、反转
 */
public class ExtraDrawMaskFilterConfig {
    public float sigmaSpace = 2f;
    public float sigmaColor = 0.1f;
    /**
     * The coverage range runs from 0.1 to 0.9 by default.
     */
    public float coverageMin = 0.1f;
    public float coverageMax = 0.9f;
    public float lightWrapping = 0.2f;
    /**
     * 与背景的混合方式：0 或 1
     */
    public int blendMode;
    private boolean grayMode;
    private boolean revert;

    /**
     * @param grayMode true 时只输出蒙版灰度
     */
    public ExtraDrawMaskFilterConfig setGrayMode(boolean grayMode) {
        this.grayMode = grayMode;
        return this;
    }

    public boolean isGrayMode() {
        return grayMode;
    }

    /**
     * @param revert true 时反转蒙版
     */
    public ExtraDrawMaskFilterConfig setRevert(boolean revert) {
        this.revert = revert;
        return this;
    }

    public boolean isRevert() {
        return revert;
    }
}
