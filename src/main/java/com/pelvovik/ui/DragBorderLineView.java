/*
 * An overlay that draws a horizontal and a vertical center line in the accent color, one dp thick,
 * each switched on or off separately.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.R;

/**
 * 拖动时的对齐线：水平、垂直中线
 */
public class DragBorderLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHorLine = false;
    private boolean mVerLine = false;

    public DragBorderLineView(Context context) {
        this(context, null);
    }

    public DragBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.main_orange));
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 水平中线
     */
    public void drawHorLine(boolean show) {
        // Redraws only when the state changes, so calling it on every drag move while the state
        // holds costs nothing.
        if (mHorLine != show) {
            mHorLine = show;
            invalidate();
        }
    }

    /**
     * 垂直中线
     */
    public void drawVerLine(boolean show) {
        if (mVerLine != show) {
            mVerLine = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHorLine) {
            // Spans the full width at half the height.
            canvas.drawLine(0, getHeight() / 2F, getWidth(), getHeight() / 2F, mPaint);
        }
        if (mVerLine) {
            // Spans the full height at half the width.
            canvas.drawLine(getWidth() / 2F, 0, getWidth() / 2F, getHeight(), mPaint);
        }
    }

}
