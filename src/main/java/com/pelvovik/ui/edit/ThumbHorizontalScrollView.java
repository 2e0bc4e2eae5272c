/*
 * Scrolls a horizontally laid out child so that a time position maps to a scroll offset: offset =
 * lineWidth x time / duration + trimLeft, and getProgress maps back. The child is laid out shifted
 * right by the trim amount. Scroll changes go to a ScrollViewListener with a flag for whether a
 * finger is down, and a final ended callback follows 200 ms after scrolling stops without a finger
 * down. setDuration and setLineWidth must be called before time conversions.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.pelvovik.listener.ScrollViewListener;

public class ThumbHorizontalScrollView extends HorizontalScrollView {

    private Context mContext;
    public ScrollViewListener mScrollViewListener;
    private Handler mHandler;
    private int mLastScrollX;

    private boolean mIsIntercept = false;
    private int mDuration = 0;
    private double mLineWidth = 1;
    private GestureDetector mGestureDetector;
    private boolean mFingerScroll = false;
    private int mTrimLeft = 0;

    public ThumbHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ThumbHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    public void setTrimLeft(float time) {
        final int oldTrimLeft = mTrimLeft;
        // Negative values become 0 and fractions are dropped.
        mTrimLeft = (int) Math.max(0, time);
        requestLayout();
        // Shifts the scroll by the change in trim so the visible content does not move.
        appScrollTo(getScrollX() + mTrimLeft - oldTrimLeft, false);
    }

    public void setIntercept(boolean intercept) {
        mIsIntercept = intercept;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setLineWidth(int lineWidth) {
        this.mLineWidth = lineWidth + 0.0;
    }

    public void setProgress(int progress) {
        // With lineWidth 1000, duration 10000 and trim 50, progress 5000 scrolls to 550.
        appScrollTo((int) (mLineWidth * progress / mDuration) + mTrimLeft, true);
    }

    public void setGestureDetector(GestureDetector.SimpleOnGestureListener listener) {
        this.mGestureDetector = new GestureDetector(getContext(), listener);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.mScrollViewListener = listener;
    }

    public int getScrollX(int time) {
        return (int)(mLineWidth * time / mDuration);
    }

    public int getProgress() {
        final int scrollX = getScrollX();
        // Inverse of setProgress: scroll 550 with the values above gives (550 - 50) x 10 = 5000.
        return (int) ((scrollX - mTrimLeft) * (mDuration / mLineWidth));
    }

    public void appScrollTo(int scrollX, boolean smooth) {
        // No scroll is started when already at the target.
        if (getScrollX() == scrollX) {
            return;
        }

        if (smooth) {
            smoothScrollTo(scrollX, 0);
        } else {
            scrollTo(scrollX, 0);
        }
    }

    public void appScrollBy(int offX, boolean smooth) {
        if (smooth) {
            smoothScrollBy(offX, 0);
        } else {
            scrollBy(offX, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            final int w = childView.getMeasuredWidth();
            final int h = childView.getMeasuredHeight();
            // Places every child after the trim offset instead of at the left edge.
            childView.layout(mTrimLeft, 0, mTrimLeft + w, h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Handled here so the finger flag and gesture detector see the down even when a
                // child takes the touch.
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the intercept request and starts the end timer.
                mIsIntercept = false;
                mFingerScroll = false;
                end();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the flag decides interception, so the view takes touches from children only after
        // setIntercept(true).
        return mIsIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFingerScroll = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mFingerScroll = false;
                break;
            default:
                break;
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, mFingerScroll, false);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        final int scrollX = getScrollX();
        // Each frame whose scroll position differs from the last restarts the end timer, so the
        // ended callback waits for movement to stop.
        if (mLastScrollX != scrollX) {
            mLastScrollX = scrollX;
            appScrollTo(scrollX, true);
            end();
        }
    }

    private void end() {
        // Each call cancels the pending callback; none is posted while a finger is down.
        mHandler.removeCallbacks(mScrollEndedRunnable);
        if (!mFingerScroll)
            mHandler.postDelayed(mScrollEndedRunnable, 200);
    }

    private Runnable mScrollEndedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollViewListener != null) {
                mScrollViewListener.onScrollChanged(getScrollX(), mFingerScroll, true);
            }
        }
    };
}
