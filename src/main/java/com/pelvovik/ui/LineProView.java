/*
 * Fills the whole view grey, then paints an orange bar from the left whose width is the progress
 * share of a fixed 0..100 range.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.R;

/**
 * 线形进度条
 */
public class LineProView extends View {

    private static final float MAX_PROGRESS = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress = 0;

    public LineProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(getResources().getColor(R.color.pad_dark_grey));
        mProPaint.setColor(getResources().getColor(R.color.main_orange));
    }

    public float getMaxProgress() {
        return MAX_PROGRESS;
    }

    public void setProgress(float progress) {
        // Clamps to 0..100, so 150 draws full and -5 draws empty.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        // E.g. progress 25 on a 400 px wide view fills 100 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / MAX_PROGRESS, getHeight(), mProPaint);
    }

}
