/*
 * A time-range bar in milliseconds: a grey track spanning 0..mDuration, an orange segment between
 * a left and a right handle, and a white vertical progress line. Values are stored as ints and
 * turned into pixels on each draw by valueToX; touches are turned back into values by xToValue. A
 * DOWN picks the nearer handle within reach and reports onActionDown, a MOVE updates that handle
 * and reports the range, and an UP or CANCEL reports onPlay with the released handle's value.
 * setDuration should come first, since every setter clamps to the current duration and touches are
 * ignored while it is 0.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;

/**
 * 区间选择条 (单位:毫秒)：左右两个滑块选出区间，另有一根播放进度线；
 * 拖动滑块时回调区间，按下回调 onActionDown，松开回调 onPlay (从松开的滑块处播放)
 */
public class RangeSeekBar extends View {

    /**
     * Says which handle the current gesture drags; NONE means the gesture did not start on a
     * handle.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private int mDuration = 0;
    private int mLeftValue = 0;
    private int mRightValue = 0;
    private int mProgress = 0;
    /**
     * 正在拖动的滑块
     */
    private int mTouchHandle = NONE;
    /**
     * 右滑块可拖动
     */
    protected boolean mCanTouchRight = true;
    /**
     * 拖动滑块时进度线跟随滑块
     */
    protected boolean mAutoScroll = false;
    /**
     * Optional handle image; when it is null or recycled, handles are drawn as white circles of
     * mHandleRadius.
     */
    protected Bitmap mHandle;
    private final float mHandleRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener mListener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle radius is also the track's inset on each side and half the height of the
        // progress line.
        mHandleRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * 总时长；滑块和进度限制在 0~duration 内
     */
    public void setDuration(int duration) {
        mDuration = Math.max(0, duration);
        // Clamps the existing values again for the new duration; e.g. left 3000 and right 8000
        // with duration 5000 become 3000..5000.
        setHandleValue(mLeftValue, mRightValue);
        setProgress(mProgress);
    }

    /**
     * 设置区间，限制在 0~duration 内，且左不大于右
     */
    public void setHandleValue(int left, int right) {
        // Right is clamped first so that left can be clamped against it, keeping 0 <= left <=
        // right <= duration; e.g. (7000, 2000) with duration 5000 gives left 2000 and right 2000.
        mRightValue = clamp(right, 0, mDuration);
        mLeftValue = clamp(left, 0, mRightValue);
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = clamp(progress, 0, mDuration);
        invalidate();
    }

    /**
     * 进度回到区间起点
     */
    public void resetProgress() {
        setProgress(mLeftValue);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private float getStartX() {
        return getPaddingLeft() + mHandleRadius;
    }

    private float getLineWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mHandleRadius;
    }

    private float valueToX(int value) {
        // A zero duration maps every value to the track start, avoiding division by zero.
        return mDuration <= 0 ? getStartX() : getStartX() + getLineWidth() * value / mDuration;
    }

    private int xToValue(float x) {
        float width = getLineWidth();
        // A view not yet laid out, or narrower than two handles, has no track, so every position
        // maps to 0.
        if (width <= 0) {
            return 0;
        }
        // E.g. duration 10000, a 200 px track and a touch 50 px past the start give round(0.25 *
        // 10000) = 2500; touches past either end clamp to 0 or duration.
        return clamp(Math.round((x - getStartX()) / width * mDuration), 0, mDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = valueToX(mLeftValue);
        float right = valueToX(mRightValue);
        // One Paint draws every part, so the stroke width is shared and the color is set again
        // before each part.
        mPaint.setStrokeWidth(mHandleRadius / 3);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.pad_seek_bar_bg));
        canvas.drawLine(getStartX(), cy, getStartX() + getLineWidth(), cy, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_orange));
        canvas.drawLine(left, cy, right, cy, mPaint);
        // 进度线
        float progress = valueToX(mProgress);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawLine(progress, cy - mHandleRadius, progress, cy + mHandleRadius, mPaint);
        // Handles are drawn last so they sit over the lines.
        drawHandle(canvas, left, cy);
        drawHandle(canvas, right, cy);
    }

    private void drawHandle(Canvas canvas, float x, float cy) {
        if (mHandle != null && !mHandle.isRecycled()) {
            canvas.drawBitmap(mHandle, x - mHandle.getWidth() / 2f, cy - mHandle.getHeight() / 2f, null);
        } else {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            canvas.drawCircle(x, cy, mHandleRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN when disabled or with no duration means the rest of that gesture
        // is not delivered here.
        if (!isEnabled() || mDuration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // 取离按下位置较近的滑块 (在滑块附近才算)
                float touch = mHandleRadius * 2;
                float toLeft = Math.abs(x - valueToX(mLeftValue));
                float toRight = Math.abs(x - valueToX(mRightValue));
                // A handle is in reach within twice its radius. When both are in reach, right wins
                // only if strictly nearer, so handles on the same spot resolve to left. The right
                // handle is never picked while mCanTouchRight is false.
                if (mCanTouchRight && toRight <= touch && toRight < toLeft) {
                    mTouchHandle = RIGHT;
                } else if (toLeft <= touch) {
                    mTouchHandle = LEFT;
                } else if (mCanTouchRight && toRight <= touch) {
                    mTouchHandle = RIGHT;
                } else {
                    mTouchHandle = NONE;
                    // A touch away from both handles is not consumed, so the parent can handle it.
                    return false;
                }
                if (mListener != null) {
                    mListener.onActionDown(mProgress);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int value = xToValue(x);
                if (mTouchHandle == LEFT) {
                    // setHandleValue clamps left to 0..right, so the left handle cannot pass the
                    // right one.
                    setHandleValue(value, mRightValue);
                } else if (mTouchHandle == RIGHT) {
                    // Clamps directly between left and duration rather than calling
                    // setHandleValue, which would push left down to meet right instead of stopping
                    // right at left.
                    mRightValue = clamp(value, mLeftValue, mDuration);
                    invalidate();
                } else {
                    return false;
                }
                if (mAutoScroll) {
                    // With auto scroll the progress line jumps to the dragged handle.
                    setProgress(mTouchHandle == LEFT ? mLeftValue : mRightValue);
                }
                if (mListener != null) {
                    mListener.onRangeSeekBarValuesChanged(this, mLeftValue, mRightValue);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchHandle == NONE) {
                    return false;
                }
                // Read before mTouchHandle is reset, so onPlay gets the released handle's
                // position.
                int value = mTouchHandle == LEFT ? mLeftValue : mRightValue;
                mTouchHandle = NONE;
                if (mListener != null) {
                    mListener.onPlay(value);
                }
                return true;
            }
            default:
                return false;
        }
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * 区间改变
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int leftValue, int rightValue);

        /**
         * 松开滑块：从该滑块处播放
         */
        void onPlay(int progress);

        /**
         * 按下滑块
         */
        void onActionDown(int progress);
    }

}
