/*
 * Mutable blur state at one moment. Every setter returns this, so a keyframe can be built in one
 * chained expression. copy and the copy constructor give an independent instance with its own
 * centre point.
 */
package com.alvaza.models;

import android.graphics.PointF;

/**
 * 模糊在某一时刻的值：模糊类型、强度、内圈半径、中心、是否反转。时刻为 -1 表示未指定。
 */
public class BlurKeyframe {
    /**
     * In seconds. The -1 default means no time has been given.
     */
    private float atTime = -1;
    private int blurType;
    private float intensity;
    private float innerRadius;
    /**
     * Relative 0~1 coordinates, starting at the middle of the frame.
     */
    private PointF centerPointF = new PointF(0.5f, 0.5f);
    private boolean invert;

    public BlurKeyframe() {
    }

    public BlurKeyframe(BlurKeyframe src) {
        atTime = src.atTime;
        blurType = src.blurType;
        intensity = src.intensity;
        innerRadius = src.innerRadius;
        // A new PointF is made, so changing the copy's centre through getCenterPointF leaves the
        // source unchanged.
        centerPointF = new PointF(src.centerPointF.x, src.centerPointF.y);
        invert = src.invert;
    }

    public BlurKeyframe copy() {
        return new BlurKeyframe(this);
    }

    /**
     * @return 时刻(秒)
     */
    public float getAtTime() {
        return atTime;
    }

    public BlurKeyframe setAtTime(float atTime) {
        this.atTime = atTime;
        return this;
    }

    /**
     * @return 模糊滤镜类型
     */
    public int getBlurType() {
        return blurType;
    }

    public BlurKeyframe setBlurType(int blurType) {
        this.blurType = blurType;
        return this;
    }

    public float getIntensity() {
        return intensity;
    }

    public BlurKeyframe setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public BlurKeyframe setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
        return this;
    }

    /**
     * @return 中心(相对于画面的 0~1)
     */
    public PointF getCenterPointF() {
        // Returns the stored object, so setting its x or y changes this keyframe.
        return centerPointF;
    }

    public BlurKeyframe setCenterPointF(float x, float y) {
        // Replaces the object rather than changing it, so a point got earlier from getCenterPointF
        // is no longer tied to this keyframe.
        centerPointF = new PointF(x, y);
        return this;
    }

    public boolean isInvert() {
        return invert;
    }

    public BlurKeyframe setInvert(boolean invert) {
        this.invert = invert;
        return this;
    }
}
