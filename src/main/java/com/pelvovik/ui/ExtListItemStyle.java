/*
 * Draws only a rounded border around its bounds: orange when selected, and otherwise a color that
 * starts transparent. Unselected items therefore show no border until setBackColor is called.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.R;

/**
 * 列表项边框：选中时绘制高亮边框，未选中时绘制背景色边框
 */
public class ExtListItemStyle extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final int mSelectedColor;
    private int mBackColor;
    private float mRoundRadius;
    private final float mBorderWidth;

    public ExtListItemStyle(Context context) {
        this(context, null);
    }

    public ExtListItemStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedColor = getResources().getColor(R.color.main_orange);
        mBackColor = getResources().getColor(R.color.transparent);
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        // The width is fixed at 2dp, and onDraw uses it to inset the outline.
        mPaint.setStrokeWidth(mBorderWidth);
    }

    /**
     * 未选中时的边框颜色
     */
    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    /**
     * 圆角
     */
    public void setRoundRadius(float radius) {
        mRoundRadius = radius;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Redraws so the border color follows the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(isSelected() ? mSelectedColor : mBackColor);
        float half = mBorderWidth / 2;
        // Inset by half the stroke so the whole line falls inside the view, e.g. 2px per side at
        // density 2.
        mRectF.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRectF, mRoundRadius, mRoundRadius, mPaint);
    }

}
