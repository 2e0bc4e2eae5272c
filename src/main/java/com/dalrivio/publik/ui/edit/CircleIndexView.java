/*
 * Draws one adjustment item at a fixed 64 × 84 dp: a stroked circle near the top and the name
 * below it, both white, or orange when selected. Inside the circle it shows mCurrentNum when
 * selected or when no bitmap is set, otherwise the bitmap scaled into a square. Every setter
 * invalidates, so a change shows on the next draw.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 调色项：圆圈内为图标 (选中时为当前数值)，圆圈下为名称
 */
public class CircleIndexView extends View {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private String mName = "";
    private int mCurrentNum = 0;
    private Bitmap mBitmap;
    private boolean mIsSelect = false;

    public CircleIndexView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size uses scaledDensity so the labels follow the user's font scale, while the
        // circle and layout use plain density.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNmae(String name) {
        mName = name;
        invalidate();
    }

    public void setCurrentNum(int num) {
        mCurrentNum = num;
        invalidate();
    }

    public int getCurrentNum() {
        return mCurrentNum;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setIsSelet(boolean select) {
        // Redraws only when the selection actually changes.
        if (mIsSelect != select) {
            mIsSelect = select;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; at density 3 the view is always 192 × 252 px.
        setMeasuredDimension((int) (64 * mDensity), (int) (84 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = mIsSelect ? Color.parseColor("#FFFFB040") : Color.WHITE;
        float cx = getWidth() / 2f;
        float radius = 24 * mDensity;
        // The circle's top sits 4 dp below the view's top: at density 3 the radius is 72 px and
        // the centre y is 84 px.
        float cy = 4 * mDensity + radius;
        mCirclePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        mTextPaint.setColor(color);
        if (mIsSelect || mBitmap == null) {
            // Shifting the baseline by half of ascent plus descent centres the digits vertically
            // on cy.
            canvas.drawText(String.valueOf(mCurrentNum), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        } else {
            float half = radius / 2;
            // The bitmap is stretched into a square whose side equals the radius, centred in the
            // circle; its own aspect ratio is not kept.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(cx - half, cy - half, cx + half, cy + half), null);
        }
        // The name's baseline lies 16 dp below the circle's bottom edge.
        canvas.drawText(mName, cx, cy + radius + 16 * mDensity, mTextPaint);
    }
}
