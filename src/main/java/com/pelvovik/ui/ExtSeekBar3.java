/*
 * Replaces the seek bar's drawing with its own track: a grey rounded line, an orange segment
 * between a midpoint and the thumb, and a white thumb circle. The midpoint sits at the fraction
 * mLeftValue of the track, so progress below it fills leftward and progress above it fills
 * rightward. With mLeftValue 0 it looks like a normal left-filled bar. super.onDraw is never
 * called, so only this drawing shows.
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
 * 双向seekBar：进度从中间点 (最大值 * 左值比例) 向两边绘制
 */
public class ExtSeekBar3 extends SeekBar {

    private final RectF mBgRect = new RectF();
    private final RectF mProgressRectF = new RectF();
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 中间点所占比例 (0 为从最左边开始)
     */
    private float mLeftValue = 0;
    /**
     * 拖放的球半径、进度条高度
     */
    private final float mRadius;
    private final float mLineHeight;

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mLineHeight = 2 * density;
        mBgPaint.setColor(getResources().getColor(R.color.pad_dark_grey));
        mProPaint.setColor(getResources().getColor(R.color.main_orange));
        mPointPaint.setColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置中间点比例
     */
    public void setLeftValue(float leftValue) {
        mLeftValue = leftValue;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Insets the track by the thumb radius on each side so the thumb circle stays inside the
        // view at both ends.
        float left = getPaddingLeft() + mRadius;
        float right = getWidth() - getPaddingRight() - mRadius;
        float centerY = getHeight() / 2F;
        mBgRect.set(left, centerY - mLineHeight / 2, right, centerY + mLineHeight / 2);
        canvas.drawRoundRect(mBgRect, mLineHeight, mLineHeight, mBgPaint);

        int max = getMax();
        // With max 0 the thumb stays at the left end instead of dividing by zero; e.g. progress 75
        // of 100 on a 200 px track puts it 150 px in.
        float x = max > 0 ? left + mBgRect.width() * getProgress() / max : left;
        float mid = left + mBgRect.width() * mLeftValue;
        // Min and max order the edges so the fill is a valid rectangle on either side of the
        // midpoint; e.g. mid 100 and thumb 40 give 40..100.
        mProgressRectF.set(Math.min(mid, x), mBgRect.top, Math.max(mid, x), mBgRect.bottom);
        canvas.drawRect(mProgressRectF, mProPaint);
        // The midpoint dot appears only when the fill does not start at the left end.
        if (mLeftValue > 0) {
            //中间点
            canvas.drawCircle(mid, centerY, mLineHeight * 1.5F, mProPaint);
        }
        canvas.drawCircle(x, centerY, mRadius, mPointPaint);
    }

}
