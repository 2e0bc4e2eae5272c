/*
 * Extends the frame to draw a bitmap loaded from a file path. Size is kept as a factor mDisf times
 * the image's pixel size, and the center is given as a 0..1 fraction of the container. Gesture
 * scaling feeds back into mDisf through onZoom. Touch callbacks reach both the base no-argument
 * methods and the view-carrying methods of DragView.OnTouchListener. mirror toggles the horizontal
 * flip before reporting it, and onDrawContent applies the flip when drawing.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.models.FlipType;

/**
 * 水印等图片的编辑框：自己画出图片；大小按图片像素的比例 (disf) 计算
 */
public class DragView extends DragMediaView {

    private Bitmap mBitmap;
    /**
     * Scale from image pixels to frame pixels, never below getMinScale.
     */
    private float mDisf;
    private OnTouchListener mViewListener;

    /**
     * @param angle  旋转角度
     * @param disf   相对图片像素的缩放比
     * @param size   容器的宽高
     * @param center 中心 (容器内 0~1)
     * @param path   图片
     */
    public DragView(Context context, int angle, float disf, int[] size, PointF center, String path, FlipType flipType) {
        // The base frame starts empty; the lines below set its center from the fraction and its
        // size from the image.
        super(context, angle, size, new Rect(), flipType);
        mBitmap = BitmapFactory.decodeFile(path);
        // Example: a 200x100 image at density 2 has a minimum scale of 48 / 100 = 0.48, so disf
        // 0.3 is raised to 0.48, giving a 96x48 frame.
        mDisf = Math.max(disf, getMinScale());
        mCenter.set(center.x * size[0], center.y * size[1]);
        applySize();
    }

    /**
     * 图片的宽高；没有图片时为容器宽的四分之一的正方形
     */
    private float[] getImageSize() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            return new float[]{mBitmap.getWidth(), mBitmap.getHeight()};
        }
        // Used when there is no usable bitmap; a 1080px wide container gives 270x270. The floor of
        // 1 keeps getMinScale from dividing by zero.
        float side = Math.max(1, mParentSize[0] / 4f);
        return new float[]{side, side};
    }

    private void applySize() {
        float[] size = getImageSize();
        mFrameWidth = size[0] * mDisf;
        mFrameHeight = size[1] * mDisf;
    }

    /**
     * 最小缩放比：短边不小于按钮的两倍
     */
    public float getMinScale() {
        float[] size = getImageSize();
        // The short image side times this factor equals mMinSide.
        return mMinSide / Math.min(size[0], size[1]);
    }

    public float getDisf() {
        return mDisf;
    }

    /**
     * 按图片像素的比例设置大小 (不小于最小缩放比)
     */
    public void setSize(float disf) {
        mDisf = Math.max(disf, getMinScale());
        applySize();
        invalidate();
    }

    public void setAngle(int angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * 移动中心 (容器内 0~1)
     */
    public void update(PointF center) {
        mCenter.set(center.x * mParentSize[0], center.y * mParentSize[1]);
        invalidate();
    }

    /**
     * 换图片
     *
     * @param resize 编辑框按新图片的宽高 (缩放比不变)，否则保持原框
     */
    public void setImageStyle(String path, boolean resize) {
        Bitmap old = mBitmap;
        mBitmap = BitmapFactory.decodeFile(path);
        // The old bitmap is recycled only after the field points at the new one, and never when
        // both are the same object. If decoding fails, the field becomes null and the fallback
        // size applies.
        if (old != null && old != mBitmap) {
            old.recycle();
        }
        // Without resize, the frame keeps its pixel size and mDisf is not recomputed.
        if (resize) {
            mDisf = Math.max(mDisf, getMinScale());
            applySize();
        }
        invalidate();
    }

    /**
     * @return 旋转后的外接框在容器中的位置 (0~1)
     */
    public RectF getShowRectF() {
        RectF rect = getFrame();
        Matrix matrix = new Matrix();
        matrix.setRotate(mAngle, mCenter.x, mCenter.y);
        // mapRect gives the axis-aligned bounds of the rotated frame; a 100x50 frame at 45 degrees
        // gives about 106x106.
        matrix.mapRect(rect);
        float w = Math.max(1, mParentSize[0]);
        float h = Math.max(1, mParentSize[1]);
        return new RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h);
    }

    /**
     * The listener is stored twice. The base class calls its no-argument methods and this class
     * calls the ones taking the view, so one listener receives both.
     */
    public void setTouchListener(OnTouchListener touchListener) {
        super.setTouchListener(touchListener);
        mViewListener = touchListener;
    }

    @Override
    protected void onRectChange() {
        super.onRectChange();
        if (mViewListener != null) {
            mViewListener.onRectChange(this);
        }
    }

    @Override
    protected void onTouchUp() {
        super.onTouchUp();
        if (mViewListener != null) {
            mViewListener.onTouchUp(this);
        }
    }

    @Override
    protected void onZoom() {
        float[] size = getImageSize();
        // Keeps mDisf in step with gesture scaling, using width because scale changes both sides
        // by the same factor. Example: a 96px wide frame over a 200px image gives 0.48.
        mDisf = mFrameWidth / size[0];
        if (mViewListener != null) {
            mViewListener.onZoomChange();
        }
    }

    /**
     * 水平镜像，再回调新的翻转
     */
    @Override
    protected void mirror() {
        FlipType flipType = getFlipType();
        // Only the horizontal part toggles: NONE and HORIZONTAL swap, and VERTICAL and
        // VERTICAL_HORIZONTAL swap. The new type is set before super.mirror reports it.
        if (flipType == FlipType.FLIP_TYPE_NONE) {
            setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
            setFlipType(FlipType.FLIP_TYPE_NONE);
        } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
            setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        } else {
            setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        }
        super.mirror();
    }

    @Override
    protected void onDrawContent(Canvas canvas, RectF frame) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        FlipType flipType = getFlipType();
        boolean hor = flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean ver = flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        // The canvas is already rotated; scaling by -1 about the frame center mirrors the image
        // inside the frame without moving it.
        canvas.scale(hor ? -1 : 1, ver ? -1 : 1, frame.centerX(), frame.centerY());
        // A null source rect draws the whole bitmap, stretched to the frame.
        canvas.drawBitmap(mBitmap, null, frame, null);
        canvas.restore();
    }

    @Override
    public void recycle() {
        super.recycle();
        mViewListener = null;
        // From here on, size falls back to the square and no image is drawn.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Every method except onZoomChange has an empty default, so an implementation only has to
     * handle zoom changes.
     */
    public interface OnTouchListener extends DragMediaView.OnTouchListener {
        /**
         * 大小改变
         */
        void onZoomChange();

        @Override
        default void onRectChange() {
        }

        @Override
        default void onTouchUp() {
        }

        /**
         * 位置、大小或角度改变 (带本控件)
         */
        default void onRectChange(DragView view) {
        }

        /**
         * 松开 (带本控件)
         */
        default void onTouchUp(DragView view) {
        }
    }

}
