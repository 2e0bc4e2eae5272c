/*
 * Draws a recording indicator: a flat centre line when idle, or vertical bars whose heights come
 * from two sine waves driven by uptime. onDraw reads the clock each time it runs, so the bars only
 * move while something keeps invalidating the view.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音波形：录音时波纹随时间移动，停止时为直线；左侧波形从右往左移动
 */
public class WaveformView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRecording = false;
    private boolean mLeft = false;
    private final float mStep;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStep = 4 * density;
        mPaint.setStrokeWidth(2 * density);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
        invalidate();
    }

    /**
     * 是否为左侧波形
     */
    public void setLeft(boolean left) {
        mLeft = left;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2F;
        if (!mRecording) {
            canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
            return;
        }
        // The phase advances by one radian every 120 ms of uptime.
        double phase = SystemClock.uptimeMillis() / 120.0;
        int count = (int) (getWidth() / mStep);
        for (int i = 0; i <= count; i++) {
            // When left is set, bars are laid out from the right edge toward the left.
            float x = mLeft ? getWidth() - i * mStep : i * mStep;
            double amp = Math.abs(Math.sin(i * 0.6 + phase) * Math.sin(i * 0.17 + phase / 3));
            // The amplitude stays within 0..1, so a bar reaches at most 90% of half the height
            // above and below the centre.
            float h = (float) (amp * centerY * 0.9);
            canvas.drawLine(x, centerY - h, x, centerY + h, mPaint);
        }
    }

}
