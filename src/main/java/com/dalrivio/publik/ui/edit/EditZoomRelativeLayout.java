/*
 * Background layout that turns a two-finger pinch into zoom callbacks and leaves single-finger
 * touches to its children. For two-finger events onInterceptTouchEvent runs onTouchEvent. That
 * method records the finger distance when the second finger lands, then reports start distance
 * over current distance once the two differ by more than 20 pixels.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Edit界面编辑视频是的背景布局
 */
public class EditZoomRelativeLayout extends RelativeLayout {
    private String TAG = "EditZoomRelativeLayout";
    private OnZoomListener mListener;

    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Pointer-down and move return true from onTouchEvent, which makes this layout intercept
        // the rest of the gesture from its children.
        if (event.getPointerCount() == 2) {
            return onTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private double mStartLen;
    private boolean mDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();

        int action = event.getAction();
        if (pointerCount == 2) {
            if (mListener == null) {
                return true;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                    mDown = true;
                    mListener.onDown();
                    mStartLen = getDistance(event);

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL://多点松开
                    mListener.onUp();
                    mDown = false;
                    performClick();
                    return false;
                case MotionEvent.ACTION_MOVE://移动
                    double mEndLen = getDistance(event);

                    // Example: a start of 200 and a current distance of 250 give 0.8, while 150
                    // gives about 1.33, so spreading the fingers yields values below 1; changes of
                    // 20 pixels or less are not reported.
                    if (Math.abs((mStartLen - mEndLen)) > 20 && mDown) {
                        double sum = mStartLen / mEndLen;
                        mListener.onZoom(sum);
                    }
                    break;
            }
            return true;
        }
        // Single-finger events are consumed too, so a gesture that no child takes keeps coming to
        // this layout.
        return true;
    }

    /**
     * 获取双指间距
     */

    private double getDistance(MotionEvent event) {
        // Pointer ids are resolved back to indices, so the distance is measured between the first
        // two pointers.
        int idx0 = event.findPointerIndex(event.getPointerId(0));
        int idx1 = event.findPointerIndex(event.getPointerId(1));

        // If an index is -1, the distance is 0.
        if (idx0 == -1 || idx1 == -1) {
            return 0;
        }

        double mCriticalPointX = Math.abs(event.getX(idx0) - event.getX(idx1));
        double mCriticalPointY = Math.abs(event.getY(idx0) - event.getY(idx1));
        return Math.sqrt(mCriticalPointY * mCriticalPointY + mCriticalPointX * mCriticalPointX);
    }

    public void setListener(OnZoomListener listener) {
        mListener = listener;
    }

    public interface OnZoomListener {
        void onDown();

        void onZoom(double sum);

        void onUp();
    }
}
