/*
 * A speed ruler whose marks 0.1x, 1x, 2x, 5x, 10x and 100x sit evenly spaced, with linear steps
 * inside each segment, so low speeds get as much track as high ones. valueToX and xToValue map
 * both ways through these segments. onDraw uses the first to place the marks, the fill and the
 * knob. Touches use the second, rounded to one decimal, then notify the listener on start, move
 * and end.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;

/**
 * 变速刻度尺：刻度 0.1x 1x 2x 5x 10x 100x 等距排列，刻度之间线性变化
 */
public class RulerSeekbar extends View {

    /**
     * Must be ascending with at least two entries; the track is split into length - 1 equal steps.
     */
    private static final float[] MARKS = {0.1F, 1F, 2F, 5F, 10F, 100F};

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * 当前值 (倍速)
     */
    private float mValue = 1F;
    private OnSeekListener mListener;

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(getResources().getColor(R.color.pad_dark_grey));
        mProPaint.setStrokeWidth(2 * density);
        mProPaint.setColor(getResources().getColor(R.color.main_orange));
        mPointPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setColor(getResources().getColor(R.color.pad_tips_text_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mListener = listener;
    }

    /**
     * 当前值 (倍速)
     */
    public void setValue(float value) {
        // Clamps to 0.1..100; values set here are not rounded, unlike values from touches.
        mValue = Math.max(MARKS[0], Math.min(MARKS[MARKS.length - 1], value));
        invalidate();
    }

    private float getLeftX() {
        return getPaddingLeft() + mRadius;
    }

    private float getLineWidth() {
        return getWidth() - getPaddingRight() - mRadius - getLeftX();
    }

    /**
     * 值 -> 位置
     */
    private float valueToX(float value) {
        // Finds the first segment whose upper mark is at or above the value and interpolates
        // inside it; e.g. 3.5 lies in 2..5 at f = 0.5, giving x at 2.5 steps. Values under 0.1
        // give a negative f, which is raised to 0.
        float step = getLineWidth() / (MARKS.length - 1);
        for (int i = 0; i < MARKS.length - 1; i++) {
            if (value <= MARKS[i + 1]) {
                float f = (value - MARKS[i]) / (MARKS[i + 1] - MARKS[i]);
                return getLeftX() + step * (i + Math.max(0, f));
            }
        }
        // Reached only for values above the last mark, which land at the right end.
        return getLeftX() + getLineWidth();
    }

    /**
     * 位置 -> 值 (保留一位小数)
     */
    private float xToValue(float x) {
        float step = getLineWidth() / (MARKS.length - 1);
        // Position in steps, clamped to 0..5; i is capped at 4 so the right end maps to segment 4
        // at fraction 1, i.e. 100, without reading past the array.
        float pos = Math.max(0, Math.min(MARKS.length - 1, (x - getLeftX()) / step));
        int i = Math.min((int) pos, MARKS.length - 2);
        float value = MARKS[i] + (MARKS[i + 1] - MARKS[i]) * (pos - i);
        // E.g. pos 1.37 gives 1 + 1 * 0.37 = 1.37, then round(13.7) / 10 = 1.4.
        return Math.round(value * 10) / 10F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2F;
        float left = getLeftX();
        canvas.drawLine(left, y, left + getLineWidth(), y, mLinePaint);
        float x = valueToX(mValue);
        canvas.drawLine(left, y, x, y, mProPaint);
        for (float mark : MARKS) {
            float mx = valueToX(mark);
            canvas.drawLine(mx, y - mRadius / 2, mx, y + mRadius / 2, mLinePaint);
            // Marks below 1 print with their decimal and the rest as integers, e.g. "0.1x" and
            // "100x".
            String text = (mark < 1 ? String.valueOf(mark) : String.valueOf((int) mark)) + "x";
            canvas.drawText(text, mx, y + mRadius + mTextPaint.getTextSize(), mTextPaint);
        }
        canvas.drawCircle(x, y, mRadius, mPointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the drag once it starts on the ruler.
                getParent().requestDisallowInterceptTouchEvent(true);
                mValue = xToValue(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onSeekStart(mValue);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mValue = xToValue(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onSeek(mValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final value also comes from the release point, so onSeekEnd can differ from
                // the last onSeek value.
                mValue = xToValue(event.getX());
                invalidate();
                if (mListener != null) {
                    mListener.onSeekEnd(mValue);
                }
                return true;
            default:
                // Other actions get the default View handling.
                return super.onTouchEvent(event);
        }
    }

    public interface OnSeekListener {
        void onSeekStart(float value);

        void onSeek(float value);

        void onSeekEnd(float value);
    }

}
