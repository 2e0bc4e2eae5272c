/*
 * Collects a media path with an optional crop rectangle and a start and end time. The crop stays
 * null and both times stay 0 until their setters run.
 */
package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 待编辑的媒体：路径、裁剪区域及截取时间(单位:秒)
 */
public class EditObject {

    private final String mediaPath;
    private RectF cropRect;
    private float startTime;
    private float endTime;

    public EditObject(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
