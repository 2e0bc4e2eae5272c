/*
 * Maps one point of a speed curve between data and screen. x is the time ratio spread across the
 * box width. y is the speed on a log scale, with 0.1 at the box bottom and 10 at its top. Until
 * setRectF supplies a box, the getters return 0 and the setters do nothing.
 */
package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 曲线变速的一个点：时间比例(0~1)与速度；在曲线框中对应 x、y
 */
public class SpeedCurveInfo {

    /**
     * 速度范围(对数刻度，框底为最小、框顶为最大)
     */
    private static final float MIN_SPEED = 0.1f;
    private static final float MAX_SPEED = 10f;

    private float timeRatio;
    private float speed;
    private RectF rectF;

    public SpeedCurveInfo(float timeRatio, float speed) {
        this.timeRatio = timeRatio;
        this.speed = speed;
    }

    public float getTimeRatio() {
        return timeRatio;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * 点所在的曲线框
     */
    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public float getX() {
        return rectF == null ? 0 : rectF.left + timeRatio * rectF.width();
    }

    public void setX(float x) {
        if (rectF != null && rectF.width() > 0) {
            // Clamped to 0..1; a box with left 100 and width 200 turns x 150 into 0.25. A zero
            // width is skipped to avoid dividing by zero.
            timeRatio = Math.max(0, Math.min(1, (x - rectF.left) / rectF.width()));
        }
    }

    public float getY() {
        if (rectF == null) {
            return 0;
        }
        // On this scale min is -1 and max is 1, so speed 1 gives ratio 0.5, the box's vertical
        // middle. Speeds outside 0.1 to 10 land outside the box, and speed must be positive for
        // log10.
        double min = Math.log10(MIN_SPEED);
        double ratio = (Math.log10(speed) - min) / (Math.log10(MAX_SPEED) - min);
        return (float) (rectF.bottom - ratio * rectF.height());
    }

    public void setY(float y) {
        if (rectF != null && rectF.height() > 0) {
            // Clamping the ratio keeps the resulting speed between 0.1 and 10.
            double ratio = Math.max(0, Math.min(1, (rectF.bottom - y) / rectF.height()));
            double min = Math.log10(MIN_SPEED);
            speed = (float) Math.pow(10, min + ratio * (Math.log10(MAX_SPEED) - min));
        }
    }
}
