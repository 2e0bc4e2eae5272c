/*
 * Draws the standard seek bar, then writes the label mMinValue + progress centered above the
 * thumb's position, so a bar running 0..max reads as min..min+max; setMinValue only shifts the
 * label and repaints, it never changes the bar's range.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelvovik.R;

/**
 * 带数值的seekBar：在拖放的球上方显示 最小值 + 进度
 */
public class ExtSeekBar extends SeekBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinValue = 0;

    public ExtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 最小值
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 is raised to 1 to avoid dividing by zero; e.g. progress 30 of max 100 on a
        // 200 px track puts the label 60 px past the left padding.
        int max = Math.max(getMax(), 1);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + width * getProgress() / max;
        canvas.drawText(String.valueOf(mMinValue + getProgress()), x, getPaddingTop() + mTextPaint.getTextSize(), mTextPaint);
    }

}
