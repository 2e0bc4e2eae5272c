/*
 * Fits a FrameLayout to a width/height ratio by rewriting both measure specs before the normal
 * FrameLayout measure runs. setAspectRatio stores the ratio and starts a new layout pass, which
 * brings onMeasure back with the new value.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按宽高比（宽/高）在可用区域内取最大尺寸并居中的 FrameLayout；比例不大于 0 时不限制
 */
public class PreviewFrameLayout extends FrameLayout {

    /**
     * Zero (the default), negative, NaN or infinite ratios leave measuring unchanged.
     */
    private double mAspectRatio = 0;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio 宽/高
     */
    public void setAspectRatio(double ratio) {
        // Skipping equal values avoids needless layout passes.
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0 && !Double.isInfinite(mAspectRatio) && !Double.isNaN(mAspectRatio)) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            int w = width - horizontalPadding;
            int h = height - verticalPadding;
            // With no usable height, the height follows the width; for example, width 1080 at
            // ratio 1.5 gives height 720.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h <= 0) {
                h = (int) (w / mAspectRatio + 0.5);
            } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || w <= 0) {
                w = (int) (h * mAspectRatio + 0.5);
            } else if (w > h * mAspectRatio) {
                w = (int) (h * mAspectRatio + 0.5);
            } else {
                h = (int) (w / mAspectRatio + 0.5);
            }
            // Padding is added back, and both specs become EXACTLY so the children are measured
            // against the fitted box.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w + horizontalPadding, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + verticalPadding, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
