/*
 * Reports touches as positions relative to the view's size to a ParticleTouchListener. Down, move
 * and up or cancel map to the three callbacks. Every touch event is consumed, whether or not a
 * listener is set.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 特效画布
 *
 */
public class ParticleView extends View {

    private ParticleTouchListener mListener;

    public ParticleView(Context context) {
        super(context);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            // getAction is not masked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP from extra
            // fingers match none of the branches.
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Coordinates are divided by the view size, so x 540 on a 1080 px wide view
                // reports 0.5.
                mListener.onTouchDown(event.getX() / getWidth(), event.getY() / getHeight());
            } else if (action == MotionEvent.ACTION_MOVE) {
                mListener.onTouchMove(event.getX() / getWidth(), event.getY() / getHeight());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mListener.onTouchUp();
            }
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view, so
        // moves and ups reach the listener.
        return true;
    }


    public void setListener(ParticleTouchListener l) {
        this.mListener = l;
    }

    /**
     * 触摸事件回调
     */
    public interface ParticleTouchListener {


        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp();
    }
}
