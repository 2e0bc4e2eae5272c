/*
 * Draws a filled circle in mColor. The view is always measured as a square exactly twice the
 * radius, whatever the parent requests. setColor only redraws, while setRadius also asks for a new
 * layout.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 编辑原点
 */
public class OriginView extends View {

    //画笔路径
    private Paint mPaint;
    //颜色
    private int mColor = Color.RED;
    //半径
    private float mRadius = 6;

    public OriginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OriginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent measure specs are ignored; a radius of 6 gives 12 x 12, and a radius of 6.3 gives
        // 12.6, truncated to 12.
        final int width = (int) (mRadius * 2);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        // The centre is at (radius, radius), so the circle touches all four edges of the measured
        // square.
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

    }

    public void setColor(int color){

        this.mColor = color;
        invalidate();
    }


    public void setRadius(float radius) {

        // The measured size is twice the radius, so a layout is requested along with the redraw.
        this.mRadius = radius;
        requestLayout();
        invalidate();
    }
}
