/*
 * Turns a RelativeLayout's children by a multiple of 90 degrees. At 90 or 270, measure and layout
 * run with width and height swapped. dispatchDraw then rotates the canvas about the view's centre,
 * so the swapped child box appears turned inside the view's real bounds.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可按屏幕方向（0/90/180/270 度）旋转内容的 RelativeLayout；90/270 度时宽高互换
 */
public class RotateRelativeLayout extends RelativeLayout {

    private int mOrientation = 0;

    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param degrees 0、90、180、270
     */
    public void setOrientation(int degrees) {
        // Normalises any angle into 0..359, so -90 becomes 270 and 450 becomes 90. Angles that are
        // not multiples of 90 still rotate drawing but do not swap sides.
        degrees = ((degrees % 360) + 360) % 360;
        if (mOrientation != degrees) {
            mOrientation = degrees;
            requestLayout();
        }
    }

    private boolean isSwapped() {
        return mOrientation == 90 || mOrientation == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSwapped()) {
            // Children are measured against the swapped specs, and the measured size is then
            // swapped back so the parent sees the real orientation.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (isSwapped()) {
            // 子控件按互换后的宽高摆放，再整体旋转到本控件内
            super.onLayout(changed, 0, 0, height, width);
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (mOrientation != 0) {
            canvas.save();
            int width = getWidth();
            int height = getHeight();
            canvas.rotate(mOrientation, width / 2f, height / 2f);
            if (isSwapped()) {
                // After rotating about the centre, this shift lines up the swapped child box with
                // the view; in a 400x200 view it moves by (100, -100).
                canvas.translate((width - height) / 2f, (height - width) / 2f);
            }
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
