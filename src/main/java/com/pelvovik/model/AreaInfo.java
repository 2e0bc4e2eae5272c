/*
 * Pairs a rectangle with an angle; the constructor copies the given RectF, so the caller's later
 * edits to it don't reach this object.
 */
package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 一个显示区域及其旋转角度
 */
public class AreaInfo {

    private final RectF rectF;
    private final float angle;

    public AreaInfo(RectF rectF, float angle) {
        this.rectF = new RectF(rectF);
        this.angle = angle;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getAngle() {
        return angle;
    }
}
