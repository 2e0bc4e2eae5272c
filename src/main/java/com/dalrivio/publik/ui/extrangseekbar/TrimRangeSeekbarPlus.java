/*
 * Trim slider mapping 0..mDuration milliseconds onto the width between two mPadding margins. A
 * press picks a thumb with getThumb, the listener may veto it in beginTouch, drags go through
 * move(), which keeps mMinValue ≤ mProgress ≤ mMaxValue, and release reports the final three
 * values. onDraw paints the track, a translucent selection, two solid handles in margin-wide
 * strips just outside the selection, and a 2 px progress line. setDuration resets the range to the
 * whole length; call it before setSeekBarRangeValues or setProgress, since both clamp against
 * mDuration.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 截取范围: 0~时长(毫秒)上的开始、结束两个滑块及其间的进度。开始不大于结束，进度在两者之间
 */
public class TrimRangeSeekbarPlus extends RangSeekBarBase {
    public static final int THUMB_NONE = 0;
    public static final int THUMB_MIN = 1;
    public static final int THUMB_MAX = 2;
    public static final int THUMB_PROGRESS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private long mDuration = 0;
    private long mMinValue = 0;
    private long mMaxValue = 0;
    private long mProgress = 0;
    private boolean mMoveMode = false;
    private int mPressedThumb = THUMB_NONE;

    public TrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Handles and margins are both 12 dp wide, so a handle at 0 or at the full duration still
        // fits inside the view.
        mPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param duration 时长(毫秒)，选中范围先为整段
     */
    public void setDuration(long duration) {
        mDuration = Math.max(0, duration);
        mMinValue = 0;
        mMaxValue = mDuration;
        mProgress = 0;
        invalidate();
    }

    /**
     * 选中范围，限制在 0~时长 内且开始不大于结束
     */
    public void setSeekBarRangeValues(long min, long max) {
        // The maximum is clamped first and the minimum against it: duration 10000, min 8000, max
        // 5000 gives a range of 5000..5000.
        mMaxValue = clamp(max, 0, mDuration);
        mMinValue = clamp(min, 0, mMaxValue);
        // The progress is pulled into the new range.
        mProgress = clamp(mProgress, mMinValue, mMaxValue);
        invalidate();
    }

    public long getSelectedMinValue() {
        return mMinValue;
    }

    public long getSelectedMaxValue() {
        return mMaxValue;
    }

    /**
     * 进度，限制在选中范围内
     */
    public void setProgress(long progress) {
        mProgress = clamp(progress, mMinValue, mMaxValue);
        invalidate();
    }

    /**
     * @param moveMode 是否可拖动进度
     */
    public void setMoveMode(boolean moveMode) {
        mMoveMode = moveMode;
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    private float valueToX(long value) {
        float width = getWidth() - 2 * mPadding;
        // Example: a 324 px view with 12 px padding has a 300 px track, so 2500 of 10000 ms maps
        // to x 87. A zero duration puts every value at the left margin.
        return mDuration <= 0 ? mPadding : mPadding + width * value / mDuration;
    }

    private long xToValue(float x) {
        float width = getWidth() - 2 * mPadding;
        if (width <= 0 || mDuration <= 0) {
            return 0;
        }
        // Inverse of valueToX, truncated toward zero: x 87 maps back to 2500, and touches in the
        // margins clamp to 0 or to the duration.
        return clamp((long) ((x - mPadding) / width * mDuration), 0, mDuration);
    }

    /**
     * 按下的位置落在哪个滑块上: 左右滑块各自向外占 mPadding 宽；选中范围内为进度(可拖动进度时)
     */
    private int getThumb(float x) {
        float minX = valueToX(mMinValue);
        float maxX = valueToX(mMaxValue);
        // The left handle's hit area is the strip left of minX and the right handle's the strip
        // right of maxX; when both values meet, only the shared point x = minX is ambiguous and
        // the left handle wins.
        if (x >= minX - mPadding && x <= minX) {
            return THUMB_MIN;
        }
        if (x >= maxX && x <= maxX + mPadding) {
            return THUMB_MAX;
        }
        // Strict bounds: the progress cannot be grabbed when the range is empty or when move mode
        // is off.
        if (mMoveMode && x > minX && x < maxX) {
            return THUMB_PROGRESS;
        }
        return THUMB_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = getThumb(event.getX());
                boolean handle = mPressedThumb != THUMB_NONE;
                if (mRangeSeekBarChangeListener != null) {
                    // The listener's answer replaces the default, so it can refuse a thumb hit or
                    // accept a press on no thumb; in the second case the gesture is kept but moves
                    // and release do nothing, because mPressedThumb stays THUMB_NONE.
                    handle = mRangeSeekBarChangeListener.beginTouch(mPressedThumb);
                }
                if (!handle) {
                    mPressedThumb = THUMB_NONE;
                }
                // Returning false from ACTION_DOWN means the rest of that gesture is not delivered
                // to this view.
                return handle;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != THUMB_NONE) {
                    long value = move(event.getX());
                    if (mRangeSeekBarChangeListener != null) {
                        mRangeSeekBarChangeListener.rangeSeekBarValuesChanging(value);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != THUMB_NONE) {
                    // The final position is applied before reporting, so movement since the last
                    // MOVE is not lost; CANCEL commits the same way, wherever the pointer was.
                    move(event.getX());
                    mPressedThumb = THUMB_NONE;
                    if (mRangeSeekBarChangeListener != null) {
                        mRangeSeekBarChangeListener.rangeSeekBarValuesChanged(mMinValue, mMaxValue, mProgress);
                    }
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 把按下的滑块移到 x: 开始不超过结束，结束不小于开始，进度留在范围内
     *
     * @return 该滑块的新值
     */
    private long move(float x) {
        long value = xToValue(x);
        switch (mPressedThumb) {
            case THUMB_MIN:
                // The minimum cannot pass the maximum: dragging the left handle to 9000 with a
                // maximum of 6000 stops it at 6000.
                mMinValue = Math.min(value, mMaxValue);
                mProgress = clamp(mProgress, mMinValue, mMaxValue);
                return mMinValue;
            case THUMB_MAX:
                mMaxValue = Math.max(value, mMinValue);
                mProgress = clamp(mProgress, mMinValue, mMaxValue);
                return mMaxValue;
            case THUMB_PROGRESS:
                mProgress = clamp(value, mMinValue, mMaxValue);
                return mProgress;
            default:
                // Not reached from touch handling, which calls move only while a thumb is pressed.
                return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToX(mMinValue);
        float maxX = valueToX(mMaxValue);
        int height = getHeight();
        mPaint.setColor(Color.DKGRAY);
        mRect.set(mPadding, 0, getWidth() - mPadding, height);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(0x66FFB040);
        mRect.set(minX, 0, maxX, height);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(0xFFFFB040);
        // These strips match the hit areas in getThumb: the left handle sits just before minX and
        // the right just after maxX.
        mRect.set(minX - mPadding, 0, minX, height);
        canvas.drawRect(mRect, mPaint);
        mRect.set(maxX, 0, maxX + mPadding, height);
        canvas.drawRect(mRect, mPaint);
        mPaint.setColor(Color.WHITE);
        float progressX = valueToX(mProgress);
        mRect.set(progressX - 1, 0, progressX + 1, height);
        canvas.drawRect(mRect, mPaint);
    }
}
