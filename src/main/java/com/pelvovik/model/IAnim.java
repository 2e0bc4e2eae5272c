/*
 * Stores start and end values for a display rectangle, an angle and a scale, and interpolates each
 * one linearly by a progress fraction the caller supplies. The class does not turn a time into
 * progress itself.
 */
package com.pelvovik.model;

import android.graphics.RectF;

/**
 * 一段动画：时间线区间[from, to)内，显示区域、角度、缩放由起始值线性变化到结束值
 */
public class IAnim {

    private int mLineFrom;
    private int mLineTo;
    /**
     * Rectangles are copied in with set, so later changes to the caller's RectF don't alter the
     * animation.
     */
    private final RectF mRectFrom = new RectF();
    private final RectF mRectTo = new RectF();
    private float mAngleFrom;
    private float mAngleTo;
    /**
     * Scale defaults to 1 at both ends, so an unset scale stays unchanged.
     */
    private float mScaleFrom = 1f;
    private float mScaleTo = 1f;

    /**
     * 时间线区间(毫秒)
     */
    public void setTimelineRange(int from, int to) {
        mLineFrom = from;
        mLineTo = to;
    }

    public int getLineFrom() {
        return mLineFrom;
    }

    public int getLineTo() {
        return mLineTo;
    }

    public int getDuration() {
        return mLineTo - mLineFrom;
    }

    public void setShowRectangle(RectF from, RectF to) {
        mRectFrom.set(from);
        mRectTo.set(to);
    }

    public void setShowAngle(int from, int to) {
        mAngleFrom = from;
        mAngleTo = to;
    }

    public void setScale(float from, float to) {
        mScaleFrom = from;
        mScaleTo = to;
    }

    /**
     * @param per 进度 0-1
     */
    public float getCurrentAngle(float per) {
        // e.g. from 0 to 90 at per 0.5 gives 45. A per outside 0 to 1 extrapolates past the ends.
        return mAngleFrom + (mAngleTo - mAngleFrom) * per;
    }

    /**
     * @param per 进度 0-1
     */
    public float getScale(float per) {
        return mScaleFrom + (mScaleTo - mScaleFrom) * per;
    }

    /**
     * @param per 进度 0-1
     * @return 该进度下的显示区域
     */
    public RectF getCurrentRect(float per) {
        // Returns a new RectF on each call and leaves the stored rectangles unchanged.
        return new RectF(mRectFrom.left + (mRectTo.left - mRectFrom.left) * per,
                mRectFrom.top + (mRectTo.top - mRectFrom.top) * per,
                mRectFrom.right + (mRectTo.right - mRectFrom.right) * per,
                mRectFrom.bottom + (mRectTo.bottom - mRectFrom.bottom) * per);
    }
}
