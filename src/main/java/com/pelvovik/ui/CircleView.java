/*
 * Draws a filled circle with a one-dp white outline; setColor changes only the fill and redraws.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形色块
 */
public class CircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by the stroke width so the outline stays inside the view. At
        // density 2 in a 48 px view, r = 24 - 2 = 22, and the stroke, centered on the edge,
        // reaches 23.
        float r = Math.min(getWidth(), getHeight()) / 2F - mBorderPaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, r, mPaint);
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, r, mBorderPaint);
    }

}
