/*
 * Immutable snapshot of a subtitle selection frame at one progress point; the corner list is kept
 * by reference. Only the corner list has a getter; progress, angle and scale are stored without
 * one.
 */
package com.dalrivio.publik.model;

import android.graphics.PointF;

import java.util.List;

/**
 * 某一进度下字幕选择框的参数：动画段内的进度、四个角、角度、缩放
 */
public class IFrameParam {
    private final float mProgress;
    private final List<PointF> mList;
    private final float mAngle;
    private final float mScale;

    public IFrameParam(float progress, List<PointF> list, float angle, float scale) {
        mProgress = progress;
        mList = list;
        mAngle = angle;
        mScale = scale;
    }

    /**
     * 选择框的四个角
     */
    public List<PointF> getList() {
        return mList;
    }
}
