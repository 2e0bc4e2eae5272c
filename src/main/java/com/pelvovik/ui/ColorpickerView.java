/*
 * An eyedropper over a preview. setOriginalDrawable builds a matrix from bitmap pixels to view
 * coordinates, plus its inverse. Each touch maps the point back through the inverse and samples
 * the bitmap pixel there, then reports the color to the listener. onDraw paints a dot filled with
 * the last picked color and can show a 3x magnifier drawn through the same matrix.
 * setOriginalDrawable must be called before picks can succeed.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色：在预览上拖动取色点，回调取色点下媒体画面的颜色；可显示放大镜
 */
public class ColorpickerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mMatrix maps bitmap pixels to view coordinates, and mInverse maps touch points back to
     * pixels; both are rebuilt together.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Path mPath = new Path();
    /**
     * Radius of the pick dot, 14 dp in pixels, which also sets the magnifier size.
     */
    private final float mRadius;
    private Bitmap mBitmap;
    /**
     * Current pick point in view coordinates.
     */
    private float mX, mY;
    /**
     * Last successfully sampled color; it keeps its old value when a pick falls outside the
     * bitmap.
     */
    private int mColor = Color.TRANSPARENT;
    private boolean mShowZoom = false;
    private OnColorListener mListener;

    public ColorpickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 14 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
    }

    public void setListener(OnColorListener listener) {
        mListener = listener;
    }

    /**
     * 媒体画面和它在预览中的位置
     *
     * @param angle     显示角度
     * @param showRectF 显示区域 (相对预览 0-1)，为空时居中铺满
     * @param width     预览宽
     * @param height    预览高
     */
    public void setOriginalDrawable(Bitmap bitmap, int angle, RectF showRectF, int width, int height) {
        mBitmap = bitmap;
        RectF dst = new RectF();
        // A non-empty showRectF is scaled by the preview size. Otherwise the bitmap is fitted
        // inside and centered. A 1920x1080 bitmap in a 1080x1920 preview gets scale 0.5625 and
        // lands at (0, 656.25, 1080, 1263.75).
        if (showRectF != null && !showRectF.isEmpty()) {
            dst.set(showRectF.left * width, showRectF.top * height, showRectF.right * width, showRectF.bottom * height);
        } else if (bitmap != null) {
            float scale = Math.min(width * 1F / bitmap.getWidth(), height * 1F / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            dst.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        mMatrix.reset();
        if (bitmap != null) {
            // FILL stretches each axis separately to the target rectangle. The rotation is then
            // applied about that rectangle's center.
            mMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.FILL);
            mMatrix.postRotate(angle, dst.centerX(), dst.centerY());
        }
        // With a null bitmap both matrices stay identity, and the target rectangle stays empty.
        mMatrix.invert(mInverse);
        // Starts the pick point at the image center. The color is sampled there without a
        // callback.
        mX = dst.centerX();
        mY = dst.centerY();
        pick();
        invalidate();
    }

    /**
     * 是否显示放大镜
     */
    public void setShowZoom(boolean showZoom) {
        mShowZoom = showZoom;
        invalidate();
    }

    /**
     * 取色点下的颜色
     */
    private boolean pick() {
        // Converts the pick point to bitmap pixels and samples that pixel into mColor. Returns
        // false, leaving mColor unchanged, for a missing or recycled bitmap or a point off the
        // bitmap.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        float[] pt = {mX, mY};
        mInverse.mapPoints(pt);
        int x = (int) pt[0], y = (int) pt[1];
        if (x < 0 || y < 0 || x >= mBitmap.getWidth() || y >= mBitmap.getHeight()) {
            return false;
        }
        mColor = mBitmap.getPixel(x, y);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mX = event.getX();
                mY = event.getY();
                // The listener is notified only when sampling succeeds. The dot still moves on a
                // miss and keeps the old color.
                if (pick() && mListener != null) {
                    mListener.onColor(mColor);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        if (mShowZoom) {
            //放大镜：取色点上方，放大 3 倍
            float zr = mRadius * 3;
            // The lens center sits 5 dot radii above the touch (zr + 2r); at density 3 that is 42
            // * 5 = 210 px.
            float cx = mX, cy = mY - zr - mRadius * 2;
            int save = canvas.save();
            mPath.reset();
            mPath.addCircle(cx, cy, zr, Path.Direction.CW);
            canvas.clipPath(mPath);
            // Translating then scaling by 3 maps the touch point to the lens center, because cx -
            // 3mX + 3mX = cx. The bitmap is drawn magnified around it and clipped to the circle.
            canvas.translate(cx - mX * 3, cy - mY * 3);
            canvas.scale(3, 3);
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            // The clip is undone before the white ring is drawn, so the ring is not cut by the
            // clip.
            canvas.restoreToCount(save);
            canvas.drawCircle(cx, cy, zr, mRingPaint);
        }
        mPaint.setColor(mColor);
        canvas.drawCircle(mX, mY, mRadius, mPaint);
        canvas.drawCircle(mX, mY, mRadius, mRingPaint);
    }

    public interface OnColorListener {
        void onColor(int color);
    }

}
