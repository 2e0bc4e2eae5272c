/*
 * Sets flags held by RangeSeekBar. The right handle starts untouchable, and the public methods
 * only turn options on, so auto scroll and right-handle dragging cannot be switched back off here.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * 音乐截取用的区间条：滑块用图片；默认只能拖动左滑块，拖动时进度不跟随
 */
public class ExpRangeSeekBar extends RangeSeekBar {

    public ExpRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCanTouchRight = false;
    }

    /**
     * 滑块的图片
     */
    public void setHandle(Bitmap handle) {
        mHandle = handle;
        invalidate();
    }

    /**
     * 拖动滑块时进度线跟随滑块
     */
    public void setAutoScroll() {
        mAutoScroll = true;
    }

    /**
     * 右滑块也可拖动
     */
    public void canTouchRight() {
        mCanTouchRight = true;
    }

}
