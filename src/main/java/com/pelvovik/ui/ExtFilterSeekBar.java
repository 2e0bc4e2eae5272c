/*
 * Replaces SeekBar's drawing with a thin rounded track, a segment from the default value to the
 * current progress, a dot at the default and a round thumb. The segment and dot are orange after
 * setChangedByHand(true) and white otherwise. Touch and progress handling stay with SeekBar.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelvovik.R;

/**
 * 调节用seekBar：标出默认值，进度从默认值绘制到当前值；手动改过时高亮
 */
public class ExtFilterSeekBar extends SeekBar {

    private final RectF mBgRect = new RectF();
    private final RectF mProgressRect = new RectF();
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mProColor;
    private final int mNormalColor;
    private final float mRadius;
    private final float mLineHeight;
    /**
     * 默认值 (进度)
     */
    private int mDefaultValue = 0;
    /**
     * 是否被手动改过
     */
    private boolean mChangedByHand = false;

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mLineHeight = 2 * density;
        mProColor = getResources().getColor(R.color.main_orange);
        mNormalColor = getResources().getColor(R.color.white);
        mBgPaint.setColor(getResources().getColor(R.color.pad_dark_grey));
        mPointPaint.setColor(getResources().getColor(R.color.white));
    }

    public void setDefaultValue(int defaultValue) {
        mDefaultValue = defaultValue;
        invalidate();
    }

    public void setChangedByHand(boolean changedByHand) {
        mChangedByHand = changedByHand;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is inset by the thumb radius so the thumb circle fits at both ends.
        float left = getPaddingLeft() + mRadius;
        float right = getWidth() - getPaddingRight() - mRadius;
        float centerY = getHeight() / 2F;
        mBgRect.set(left, centerY - mLineHeight / 2, right, centerY + mLineHeight / 2);
        canvas.drawRoundRect(mBgRect, mLineHeight, mLineHeight, mBgPaint);
        // Clamped to 1 to avoid dividing by zero. Example at density 2 on a 300px bar without
        // padding: the track runs 16 to 284, and with max 100, progress 75 and default 50, x is
        // 217 and def is 150, so the segment spans 150 to 217.
        int max = Math.max(getMax(), 1);
        float x = left + mBgRect.width() * getProgress() / max;
        float def = left + mBgRect.width() * mDefaultValue / max;
        mProPaint.setColor(mChangedByHand ? mProColor : mNormalColor);
        // min and max order the ends, so the segment also draws when progress is below the
        // default.
        mProgressRect.set(Math.min(def, x), mBgRect.top, Math.max(def, x), mBgRect.bottom);
        canvas.drawRect(mProgressRect, mProPaint);
        //默认值
        canvas.drawCircle(def, centerY, mLineHeight * 1.5F, mProPaint);
        canvas.drawCircle(x, centerY, mRadius, mPointPaint);
    }

}
