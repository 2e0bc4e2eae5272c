/*
 * Holds one keyframe marker on the thumbnail track as a time and an owned rectangle that is
 * overwritten in place rather than replaced.
 */
package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 缩略图轨道上的一个关键帧点：时间(单位:毫秒)及绘制区域
 */
public class KeyframeInfo {

    private int time;
    private final RectF rectF = new RectF();

    public KeyframeInfo(int time, RectF rectF) {
        upData(time, rectF);
    }

    /**
     * 更新时间与区域(区域复制保存)
     */
    public void upData(int time, RectF rectF) {
        this.time = time;
        // Copies the values, so the caller may reuse its rectangle afterwards.
        this.rectF.set(rectF);
    }

    /**
     * 清空，不再绘制
     */
    public void reset() {
        time = -1;
        rectF.setEmpty();
    }

    public int getTime() {
        return time;
    }

    public RectF getRectF() {
        return rectF;
    }
}
