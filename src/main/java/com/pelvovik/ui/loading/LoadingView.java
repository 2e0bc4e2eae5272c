/*
 * Draws a rounded translucent background with a white 270-degree arc centred on it. It animates by
 * advancing the arc's start angle 10 degrees per draw and scheduling the next draw 30 ms later.
 * The loop continues only while this view's own visibility is VISIBLE.
 */
package com.pelvovik.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.R;

/**
 * 加载中：半透明底上转动的圆弧
 */
public class LoadingView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final RectF mArcRectF = new RectF();
    /**
     * 背景圆角
     */
    private float mRound;
    /**
     * Start angle of the arc in degrees, kept within 0 to 359 by onDraw.
     */
    private int mAngle = 0;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRound = 5 * getResources().getDisplayMetrics().density;
        mBgPaint.setColor(getResources().getColor(R.color.transparent_black));
        mArcPaint.setColor(getResources().getColor(R.color.white));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 背景圆角
     */
    public void setRound(float round) {
        mRound = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRectF, mRound, mRound, mBgPaint);
        // The radius is a fifth of the shorter side, so the arc spans two fifths of it.
        float r = Math.min(getWidth(), getHeight()) / 5F;
        mArcRectF.set(getWidth() / 2F - r, getHeight() / 2F - r, getWidth() / 2F + r, getHeight() / 2F + r);
        canvas.drawArc(mArcRectF, mAngle, 270, false, mArcPaint);
        // Checking visibility ends the redraw chain once the view is hidden; a later draw while
        // visible starts the chain again.
        if (getVisibility() == VISIBLE) {
            mAngle = (mAngle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }

}
