/*
 * Horizontal ruler slider: draws 21 evenly spaced ticks across the padded width and a cursor line
 * at the current progress, and converts touch x positions into a progress in 0..mMax. Every touch
 * goes through setProgress before the listener is called, so callbacks always receive a clamped
 * value.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刻度尺拖动条：中间游标标示进度 (0 ~ max)，滑动回调当前进度与最大值
 */
public class RulerSeekbar extends View {

    /**
     * 刻度数
     */
    private static final int SCALE_COUNT = 20;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private float mProgress = 0;
    private OnSeekListener mListener;

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mCursorPaint.setColor(Color.WHITE);
        mCursorPaint.setStrokeWidth(2 * density);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    /**
     * 进度 (限制在 0 ~ max)
     */
    public void setProgress(float progress) {
        // Touch input also passes through here, so this clamp covers dragging past either end.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    private float progressToX(float progress) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Linear map across the content width; with 200 px between paddings of 10 and a max of
        // 100, progress 50 lands at x = 110.
        return getPaddingLeft() + width * progress / mMax;
    }

    private float xToProgress(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is zero, and this guard avoids dividing by it.
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(mMax, (x - getPaddingLeft()) * mMax / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        for (int i = 0; i <= SCALE_COUNT; i++) {
            // Ticks sit at i/20 of the range, from 0 up to max inclusive.
            float x = progressToX(mMax * i / (float) SCALE_COUNT);
            // Every fifth tick (0, 5, 10, 15, 20) is half the height and the rest a quarter, all
            // centred vertically.
            float len = (i % 5 == 0) ? h / 2 : h / 4;
            canvas.drawLine(x, (h - len) / 2, x, (h + len) / 2, mLinePaint);
        }
        float x = progressToX(mProgress);
        canvas.drawLine(x, 0, x, h, mCursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(xToProgress(event.getX()));
                if (mListener != null) {
                    mListener.onSeekStart(mProgress, mMax);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(xToProgress(event.getX()));
                if (mListener != null) {
                    mListener.onSeek(mProgress, mMax);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the seek the same way as lifting the finger, so onSeekEnd
            // fires in both cases.
            case MotionEvent.ACTION_CANCEL:
                setProgress(xToProgress(event.getX()));
                if (mListener != null) {
                    mListener.onSeekEnd(mProgress, mMax);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSeekListener {
        void onSeekStart(float progress, int max);

        void onSeek(float progress, int max);

        void onSeekEnd(float progress, int max);
    }
}
