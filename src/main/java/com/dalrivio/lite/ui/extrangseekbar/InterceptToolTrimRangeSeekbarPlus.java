/*
 * Extends the trim range bar with an optional dashed time marker, a white frame outside the
 * selected start or end handle, and an end-of-range notice during playback. setDuration keeps a
 * copy of the duration for mapping times to x positions. setHandle and drawDottedline only store a
 * value and redraw. setProgress raises the notice once playback reaches the selected end.
 */
package com.dalrivio.lite.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

/**
 * 截取界面的范围控件：在截取范围上标出选中的滑块、一条虚线位置，播放到范围结尾时通知界面
 */
public class InterceptToolTrimRangeSeekbarPlus extends TrimRangeSeekbarPlus {

    /**
     * @param splitTime 1 播放到了范围结尾
     */
    public interface OnInterceptActivityListener {
        void onIntercept(long minValue, long maxValue, int splitTime);
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInterceptActivityListener mInterceptListener;
    private int mHandle = THUMB_NONE;
    private long mDottedLine = 0;
    private boolean mPlaying = false;
    /**
     * Own copy of the duration, clamped at zero and used only by toX.
     */
    private long mDuration = 0;

    public InterceptToolTrimRangeSeekbarPlus(Context context) {
        this(context, null);
    }

    public InterceptToolTrimRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(0xFFFFFFFF);
    }

    public void setOnInterceptActivityListener(OnInterceptActivityListener listener) {
        mInterceptListener = listener;
    }

    @Override
    public void setDuration(long duration) {
        mDuration = Math.max(0, duration);
        super.setDuration(duration);
    }

    /**
     * @param handle 标出的滑块(开始 1，结束 2，进度 3)，0 不标出
     */
    public void setHandle(int handle) {
        mHandle = handle;
        invalidate();
    }

    /**
     * @param time 虚线位置(毫秒)，0 不画
     */
    public void drawDottedline(int time) {
        mDottedLine = time;
        invalidate();
    }

    public void setPlayingStatus(boolean playing) {
        mPlaying = playing;
    }

    @Override
    public void setProgress(long progress) {
        super.setProgress(progress);
        // Fires on every progress update at or past the selected end while playing, not just once,
        // until setPlayingStatus(false) is called.
        if (mPlaying && mInterceptListener != null && progress >= getSelectedMaxValue()) {
            mInterceptListener.onIntercept(getSelectedMinValue(), getSelectedMaxValue(), 1);
        }
    }

    private float toX(long value) {
        float width = getWidth() - 2 * mPadding;
        // Maps a time onto the padded width. For example, width 1000, padding 20, duration 10000
        // and value 2500 give 20 + 960 × 0.25 = 260. A zero duration puts every value at the left
        // padding.
        return mDuration <= 0 ? mPadding : mPadding + width * value / mDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // A marker time of zero or less draws nothing.
        if (mDottedLine > 0) {
            mLinePaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
            float x = toX(mDottedLine);
            canvas.drawLine(x, 0, x, height, mLinePaint);
        }
        // Cleared so the handle frames below are drawn with solid lines instead of the 8-on, 6-off
        // dashes.
        mLinePaint.setPathEffect(null);
        // The min frame sits left of its x and the max frame sits right of it, each one padding
        // wide, so both frames lie outside the selected range.
        if (mHandle == THUMB_MIN) {
            float x = toX(getSelectedMinValue());
            canvas.drawRect(x - mPadding, 1, x, height - 1, mLinePaint);
        } else if (mHandle == THUMB_MAX) {
            float x = toX(getSelectedMaxValue());
            canvas.drawRect(x, 1, x + mPadding, height - 1, mLinePaint);
        }
    }
}
