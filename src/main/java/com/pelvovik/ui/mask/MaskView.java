/*
 * Acts as a touch layer over the preview: it forwards gestures to a MaskRender and draws it, and
 * after each move it redraws and hands the listener a copy of the keyframe. While no render is set
 * or the view is hidden, nothing is drawn and onTouchEvent returns false. One finger moves the
 * centre, and a second finger switches moves to resize and rotate. When one of two fingers lifts,
 * dragging resumes from the finger that remains.
 */
package com.pelvovik.ui.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.MaskObject.KeyFrame;

/**
 * 蒙版编辑层：交给 MaskRender 画出蒙版外框并处理手势，每次改变都回调当前关键帧
 */
public class MaskView extends View {

    private MaskRender mMaskRender;
    private OnMaskListener mListener;
    /**
     * 隐藏外框 (不在蒙版的时间内)，此时不响应手势
     */
    private boolean mHide = false;

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnMaskListener listener) {
        mListener = listener;
    }

    /**
     * 换蒙版：保留当前关键帧
     */
    public void setMaskRender(MaskRender render) {
        // Reads the keyframe from the old render before replacing it, so switching mask shape
        // keeps position, size and angle; the new render stores its own copy.
        KeyFrame keyFrame = getKeyFrame();
        mMaskRender = render;
        if (mMaskRender != null && keyFrame != null) {
            mMaskRender.setKeyFrame(keyFrame);
        }
        invalidate();
    }

    /**
     * @return 当前关键帧，没有蒙版时为 null
     */
    public KeyFrame getKeyFrame() {
        return mMaskRender == null ? null : mMaskRender.getKeyFrame();
    }

    /**
     * Ignored while no render is set.
     */
    public void setKeyframe(KeyFrame keyframe) {
        if (mMaskRender != null) {
            mMaskRender.setKeyFrame(keyframe);
            invalidate();
        }
    }

    public void setHide(boolean hide) {
        mHide = hide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskRender != null && !mHide) {
            mMaskRender.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMaskRender == null || mHide) {
            // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to
            // this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMaskRender.onDown(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch reference; a third finger does not reset
                // it.
                if (event.getPointerCount() == 2) {
                    mMaskRender.onPointerDown(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Always uses pointers 0 and 1, even when more fingers are down.
                if (event.getPointerCount() >= 2) {
                    mMaskRender.onPointerMove(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else {
                    mMaskRender.onMove(event.getX(), event.getY());
                }
                invalidate();
                if (mListener != null) {
                    // Sends a copy so the listener's object does not change with later moves.
                    mListener.onChange(mMaskRender.getKeyFrame().copy());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指从当前位置继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next single-finger move would measure from an older stored
                // point, and the mask centre would jump.
                mMaskRender.onDown(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only hides the guides; the keyframe keeps its last values.
                mMaskRender.onUp();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnMaskListener {
        /**
         * 开始拖动
         */
        void onDown();

        /**
         * 蒙版的中心、大小或角度改变
         */
        void onChange(KeyFrame keyFrame);
    }

}
