/*
 * Horizontal scroll container for the thumbnail timeline. It tells listeners when a scroll begins,
 * moves and ends, with a flag for whether the user caused it, and forwards down, move and up
 * events to one touch listener. A touch sets a user-scrolling flag and fires onScrollBegin, and
 * every position change fires onScrollProgress. After the finger lifts, a 50 ms poll waits for the
 * fling to stop, then fires onScrollEnd and clears the flag. Code-driven scrolls can borrow the
 * user flag through appScrollTo or appScrollBy until resetForce.
 */
package com.dalrivio.publik.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.publik.utils.ThumbNailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩略图时间线的滚动容器: 把滚动(开始、进行、结束，是否由用户引起)和按下、移动、抬起告诉监听者；
 * 进度由滚动位置按每张缩略图 ThumbNailUtils.ZOOM 秒换算为毫秒
 */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    /**
     * Polling interval, in ms, for detecting that a fling has stopped.
     */
    private static final int CHECK_STOP_DELAY = 50;
    /**
     * Iterated through copies, so a listener may add or remove listeners from inside a callback.
     */
    private final List<ScrollViewListener> mListeners = new ArrayList<>();
    private IViewTouchListener mViewTouchListener;
    private boolean mEnableUserScrolling = true;
    /**
     * 用户按住或松手后的惯性滚动中
     */
    private boolean mIsUserScrolling = false;
    /**
     * 代码滚动时指定的“由用户引起”，resetForce 清除
     */
    private boolean mForceFromUser = false;
    /**
     * Offset to apply after the next layout, or -1 when none is pending.
     */
    private int mPreScrollX = -1;
    /**
     * Scroll position seen at the previous stop check.
     */
    private int mLastScrollX = -1;
    private int mHalfParentWidth = 0;
    private int mLineWidth = 0;
    private int mDuration = 0;
    private String mCaller = "";

    private final Runnable mCheckStop = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            // Two checks 50 ms apart at the same x mean the scroll is over, e.g. after a lift at
            // 100 the checks see 180, 230, 230, and the end is reported at 230 on the third check,
            // always as user-caused.
            if (x == mLastScrollX) {
                mIsUserScrolling = false;
                for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollEnd(TimelineHorizontalScrollView.this, x, getScrollY(), true);
                }
            } else {
                mLastScrollX = x;
                postDelayed(this, CHECK_STOP_DELAY);
            }
        }
    };

    public TimelineHorizontalScrollView(Context context) {
        super(context);
    }

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(ScrollViewListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeScrollListener(ScrollViewListener listener) {
        mListeners.remove(listener);
    }

    public void setViewTouchListener(IViewTouchListener listener) {
        mViewTouchListener = listener;
    }

    /**
     * @param enable 是否允许手指滚动
     */
    public void enableUserScrolling(boolean enable) {
        mEnableUserScrolling = enable;
    }

    /**
     * 日志中标明使用者
     */
    public void setCaller(String caller) {
        mCaller = caller;
    }

    /**
     * 布局完成后滚到的位置
     */
    public void setPreScrollX(int scrollX) {
        mPreScrollX = scrollX;
    }

    /**
     * 父容器宽度的一半(时间线两端的留白)
     */
    public int getHalfParentWidth() {
        // An explicit value above 0 wins; otherwise half the parent's width, or half this view's
        // width with no parent, both 0 before layout.
        if (mHalfParentWidth > 0) {
            return mHalfParentWidth;
        }
        View parent = (View) getParent();
        return parent != null ? parent.getWidth() / 2 : getWidth() / 2;
    }

    /**
     * 时间线两端的留白(像素)
     */
    public void setHalfParentWidth(int halfParentWidth) {
        mHalfParentWidth = halfParentWidth;
    }

    /**
     * 时间线(不含两端留白)的宽度(像素)，与 setDuration 一起时进度按二者换算
     */
    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    /**
     * 时间线对应的时长(毫秒)
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * @return 当前进度(毫秒)
     */
    public int getProgress() {
        if (mLineWidth > 0 && mDuration > 0) {
            // The long product avoids int overflow: scrollX 300 with a 60000 ms duration over a
            // 1200 px line gives 15000 ms.
            return (int) ((long) getScrollX() * mDuration / mLineWidth);
        }
        // Fallback where each THUMB_WIDTH pixels is ZOOM seconds, e.g. with a THUMB_WIDTH of 150
        // px, scrollX 300 gives 2000 ms.
        return (int) (getScrollX() * ThumbNailUtils.ZOOM * 1000 / ThumbNailUtils.THUMB_WIDTH);
    }

    /**
     * @param fromUser 报告的滚动是否算作用户引起
     */
    public void appScrollTo(int x, boolean fromUser) {
        // The flag stays set after this scroll, so later scroll changes also count as user ones
        // until resetForce; scrolling to the current position fires no progress callback.
        mForceFromUser = fromUser;
        scrollTo(x, getScrollY());
    }

    public void appScrollBy(int dx, boolean fromUser) {
        mForceFromUser = fromUser;
        scrollBy(dx, 0);
    }

    /**
     * 清除 appScrollTo/appScrollBy 指定的“由用户引起”
     */
    public void resetForce() {
        mForceFromUser = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied after super lays out the child, because scrollTo clamps to the content width and
        // would otherwise pin the offset at 0; reset to -1 so it runs only once.
        if (mPreScrollX >= 0) {
            scrollTo(mPreScrollX, getScrollY());
            mPreScrollX = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // User-caused while a finger is down or its fling is still settling, or when forced by
        // appScrollTo or appScrollBy.
        boolean fromUser = mIsUserScrolling || mForceFromUser;
        for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
            listener.onScrollProgress(this, l, t, fromUser);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With user scrolling off, the view never intercepts, so touches stay with the children.
        return mEnableUserScrolling && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableUserScrolling) {
            // Returning false leaves the gesture unhandled, so the timeline does not move under
            // the finger.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending stop check, so catching a fling with the finger
                // does not report an end mid-gesture.
                removeCallbacks(mCheckStop);
                mIsUserScrolling = true;
                for (ScrollViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollBegin(this, getScrollX(), getScrollY(), true);
                }
                if (mViewTouchListener != null) {
                    mViewTouchListener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mViewTouchListener != null) {
                    mViewTouchListener.onActionMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mViewTouchListener != null) {
                    mViewTouchListener.onActionUp();
                }
                // The end is reported once the fling has stopped.
                mLastScrollX = getScrollX();
                // The first check compares against the lift position just recorded;
                // super.onTouchEvent below then starts any fling, which that check sees 50 ms
                // later as movement.
                postDelayed(mCheckStop, CHECK_STOP_DELAY);
                LogUtil.i("TimelineScroll", mCaller + " up at " + mLastScrollX);
                break;
            default:
                break;
        }
        // Always passes the event on, so the base class still performs the drag and fling.
        return super.onTouchEvent(ev);
    }
}
