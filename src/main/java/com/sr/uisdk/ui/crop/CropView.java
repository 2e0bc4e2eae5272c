/*
 * Lets the user pick a rectangle inside a bounds rectangle. A press on a corner handle resizes
 * from that corner, a press inside the box moves it, and presses elsewhere are not taken. Moves
 * and resizes are clamped to the bounds, and resizing keeps each side at least MIN_SIZE. getCrop
 * returns the box in view coordinates and getCropF the same box as fractions of the bounds.
 * initialize must set both rectangles before use.
 */
package com.sr.uisdk.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区域选择：在边界内拖动选框整体或拖动四角改变大小，选框外半透明遮罩
 */
public class CropView extends View {

    /**
     * Smallest box side in pixels when resizing from a corner.
     */
    private static final int MIN_SIZE = 100;
    private final RectF mCrop = new RectF();
    private final RectF mBounds = new RectF();
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle index 0 to 3 during a resize; -1 while moving the whole box or when idle.
     */
    private int mTouchCorner = -1;
    private float mLastX, mLastY;
    /**
     * Touch radius of each corner handle: 24 dp converted to pixels.
     */
    private float mCornerRadius;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mCornerRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param crop   初始选框（视图坐标）
     * @param bounds 可选范围（视图坐标）
     * @param angle  旋转角度，录屏区域选择只用0
     */
    public void initialize(RectF crop, RectF bounds, int angle) {
        mBounds.set(bounds);
        mCrop.set(crop);
        invalidate();
    }

    /**
     * 选框（视图坐标）
     */
    public RectF getCrop() {
        // Returns a copy, so callers cannot change the box without a redraw.
        return new RectF(mCrop);
    }

    /**
     * 选框相对可选范围的比例(0~1)
     */
    public RectF getCropF() {
        if (mBounds.isEmpty()) {
            return new RectF();
        }
        // Example: bounds 0,0 to 1000,2000 and a box from 100,200 to 600,1200 give 0.1,0.1 to
        // 0.6,0.6.
        return new RectF((mCrop.left - mBounds.left) / mBounds.width(), (mCrop.top - mBounds.top) / mBounds.height(),
                (mCrop.right - mBounds.left) / mBounds.width(), (mCrop.bottom - mBounds.top) / mBounds.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchCorner = findCorner(x, y);
                // Returning false on the down event declines the gesture, so no move events follow
                // and the touch can reach other views.
                if (mTouchCorner < 0 && !mCrop.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, because mLastX and mLastY are
                // updated after every event.
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (mTouchCorner < 0) {
                    // 整体平移，不超出可选范围
                    dx = Math.max(mBounds.left - mCrop.left, Math.min(mBounds.right - mCrop.right, dx));
                    dy = Math.max(mBounds.top - mCrop.top, Math.min(mBounds.bottom - mCrop.bottom, dy));
                    // Example: bounds right 100, box right 90 and dx 20 clamp to 10, so the box
                    // stops at the edge.
                    mCrop.offset(dx, dy);
                } else {
                    moveCorner(x, y);
                }
                invalidate();
                break;
            default:
                mTouchCorner = -1;
                break;
        }
        // Also set on down, so the first move is measured from the press point.
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * 0左上 1右上 2右下 3左下，未触到四角时为-1
     */
    private int findCorner(float x, float y) {
        float[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                {mCrop.right, mCrop.bottom}, {mCrop.left, mCrop.bottom}};
        // Corners are tried in index order, so where the handles of a small box overlap, the lower
        // index wins.
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mCornerRadius) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float x, float y) {
        // The finger position is first clamped to the bounds.
        x = Math.max(mBounds.left, Math.min(mBounds.right, x));
        y = Math.max(mBounds.top, Math.min(mBounds.bottom, y));
        if (mTouchCorner == 0 || mTouchCorner == 3) {
            // The opposite edge stays fixed; for example, right 300 and x 250 give left 200, which
            // is no closer than MIN_SIZE to the right edge.
            mCrop.left = Math.min(x, mCrop.right - MIN_SIZE);
        } else {
            mCrop.right = Math.max(x, mCrop.left + MIN_SIZE);
        }
        if (mTouchCorner == 0 || mTouchCorner == 1) {
            mCrop.top = Math.min(y, mCrop.bottom - MIN_SIZE);
        } else {
            mCrop.bottom = Math.max(y, mCrop.top + MIN_SIZE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands that do not overlap: full-width strips above and below the box, then left and
        // right strips between its top and bottom.
        canvas.drawRect(mBounds.left, mBounds.top, mBounds.right, mCrop.top, mMaskPaint);
        canvas.drawRect(mBounds.left, mCrop.bottom, mBounds.right, mBounds.bottom, mMaskPaint);
        canvas.drawRect(mBounds.left, mCrop.top, mCrop.left, mCrop.bottom, mMaskPaint);
        canvas.drawRect(mCrop.right, mCrop.top, mBounds.right, mCrop.bottom, mMaskPaint);
        // The frame is drawn last so it sits on top of the mask edges.
        canvas.drawRect(mCrop, mFramePaint);
    }
}
