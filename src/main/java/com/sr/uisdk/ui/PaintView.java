/*
 * Records finger strokes as paths, each keeping the colour and width in force when it began, and
 * redraws all of them in order in onDraw. Touches are taken only after setCanDraw(true); revoke
 * and clear edit the same stroke list.
 */
package com.sr.uisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔：手指轨迹按当前颜色与粗细绘制，可撤销最后一笔或清空
 */
public class PaintView extends View {

    /**
     * Drawing follows list order, so later strokes paint over earlier ones.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPaintColor = 0xffff0000;
    private int mStrokeWidth = 13;
    /**
     * Off by default; until it is enabled, touches fall through to the views behind.
     */
    private boolean mCanDraw = false;
    /**
     * The stroke receiving move points; null between gestures.
     */
    private Stroke mCurrent;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    /**
     * 撤销最后一笔
     */
    public void revoke() {
        if (!mStrokes.isEmpty()) {
            // Removes the most recently started stroke.
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        mStrokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanDraw) {
            // Returning false skips the whole gesture, so the views underneath receive it.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Colour and width are copied now, so later setPaintColor or setStrokeWidth calls
                // do not change strokes already drawn.
                mCurrent = new Stroke(mPaintColor, mStrokeWidth);
                mCurrent.path.moveTo(event.getX(), event.getY());
                mStrokes.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Up, cancel and multi-finger events end the stroke, and moves are ignored until
                // the next down.
                mCurrent = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            // The shared Paint is reset for each stroke, so each path uses its own colour and
            // width.
            mPaint.setColor(stroke.color);
            mPaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mPaint);
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;
        final int width;

        Stroke(int color, int width) {
            this.color = color;
            this.width = width;
        }
    }
}
