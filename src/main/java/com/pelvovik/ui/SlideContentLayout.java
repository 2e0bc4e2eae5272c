/*
 * Lets a panel be dragged downward and reports a hide when it is released past half its height.
 * onInterceptTouchEvent records the press and takes over the gesture from children only once the
 * finger has moved down by more than the touch slop and the IInterceptChecker agrees. From then
 * on, onTouchEvent moves the panel with setTranslationY, snaps it back on release and calls onHide
 * when the drag went past half the height.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可下滑隐藏的面板：向下滑动超过一半高度时回调隐藏
 */
public class SlideContentLayout extends LinearLayout {

    private IInterceptChecker mInterceptChecker;
    private final int mTouchSlop;
    private float mDownY;

    public SlideContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterceptChecker(IInterceptChecker checker) {
        mInterceptChecker = checker;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used so the reference point stays fixed while the view itself is
            // being translated.
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            boolean down = ev.getRawY() - mDownY > mTouchSlop;
            return down && mInterceptChecker != null && mInterceptChecker.checkIfIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero so dragging upward never lifts the panel above its rest
                // position.
                setTranslationY(Math.max(0, event.getRawY() - mDownY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with height 600, releasing at translation 320 hides and 300 does not;
                // translation is reset to 0 before onHide in both cases.
                boolean hide = getTranslationY() > getHeight() / 2F;
                setTranslationY(0);
                if (hide && mInterceptChecker != null) {
                    mInterceptChecker.onHide();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface IInterceptChecker {
        /**
         * 是否拦截子控件的下滑
         */
        boolean checkIfIntercept();

        /**
         * 下滑隐藏
         */
        void onHide();
    }

}
