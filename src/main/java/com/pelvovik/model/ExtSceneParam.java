package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 场景的画布背景(保存在场景的tag中)：模糊度、背景图或颜色
 */
public class ExtSceneParam {

    /**
     * 背景模糊度，-1 表示不模糊
     */
    private float bgBlur = -1;
    private String bgPath;
    private int color;
    /**
     * 媒体的旋转角度及在画布中的显示区域
     */
    private int angle;
    private RectF mediaShowRectF;

    public float getBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(float bgBlur) {
        this.bgBlur = bgBlur;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public RectF getMediaShowRectF() {
        return mediaShowRectF;
    }

    public void setMediaShowRectF(RectF mediaShowRectF) {
        this.mediaShowRectF = mediaShowRectF;
    }
}
