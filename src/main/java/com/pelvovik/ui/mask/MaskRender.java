/*
 * Holds one mask keyframe (centre and size as fractions of the media, plus an angle) and converts
 * it to pixels of the media's on-screen rectangle. init places that rectangle. draw rotates by the
 * media angle around the media centre, then by the keyframe angle around the mask centre, and
 * strokes a rounded rectangle. Touch callbacks depend on order: onDown or onPointerDown store the
 * reference position, and onMove or onPointerMove apply the difference from it and then update it.
 * onUp hides the alignment guides.
 */
package com.pelvovik.ui.mask;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.alvaza.BaseVirtual.SizeF;

import com.alvaza.models.MaskObject.KeyFrame;
import com.pelvovik.ui.DragBorderLineView;

/**
 * 蒙版在预览上的外框：按关键帧 (媒体内 0~1 的中心、大小、角度) 画出蒙版区域，
 * 单指拖动改中心，双指缩放、旋转改大小和角度
 */
public class MaskRender {

    /**
     * 中心靠近媒体中线时吸附 (媒体的比例)
     */
    private static final float ADSORB = 0.02f;
    /**
     * Size limits as fractions of the media width and height, applied to each axis separately
     * while pinching.
     */
    private static final float MIN_SIZE = 0.05f;
    private static final float MAX_SIZE = 2f;

    /**
     * 媒体在容器中的区域 (像素)
     */
    private final RectF mMediaRect = new RectF();
    /**
     * 媒体的旋转角度
     */
    private int mMediaAngle;
    /**
     * setKeyFrame copies its input, but getKeyFrame returns this instance itself, so a caller that
     * changes the returned object changes the mask.
     */
    private KeyFrame mKeyFrame = new KeyFrame();
    private DragBorderLineView mDragBorderLineView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mLastX, mLastY;
    private float mLastDistance, mLastAngle;

    public MaskRender() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(0xFFFFFFFF);
    }

    /**
     * @param src   媒体的显示区域 (容器内 0~1)
     * @param dst   容器 (像素)
     * @param angle 媒体的旋转角度
     */
    public void init(RectF src, RectF dst, int angle) {
        // Maps fractions to pixels: with dst 0,0,1000,800 and src 0.1,0.25,0.9,0.75, the media
        // spans 100,200 to 900,600.
        mMediaRect.set(dst.left + src.left * dst.width(), dst.top + src.top * dst.height(),
                dst.left + src.right * dst.width(), dst.top + src.bottom * dst.height());
        mMediaAngle = angle;
    }

    public void setDragBorderLineView(DragBorderLineView dragBorderLineView) {
        mDragBorderLineView = dragBorderLineView;
    }

    public void setKeyFrame(KeyFrame keyFrame) {
        // Null resets to a default KeyFrame, so getKeyFrame never returns null.
        mKeyFrame = keyFrame == null ? new KeyFrame() : keyFrame.copy();
    }

    public KeyFrame getKeyFrame() {
        return mKeyFrame;
    }

    /**
     * 画出旋转后的蒙版区域
     */
    public void draw(Canvas canvas) {
        if (mMediaRect.isEmpty()) {
            return;
        }
        PointF center = mKeyFrame.getCenter();
        SizeF size = mKeyFrame.getSize();
        float cx = mMediaRect.left + center.x * mMediaRect.width();
        float cy = mMediaRect.top + center.y * mMediaRect.height();
        // Half extents: a size of 1 makes the mask as wide as the media.
        float hw = size.getWidth() * mMediaRect.width() / 2;
        float hh = size.getHeight() * mMediaRect.height() / 2;
        canvas.save();
        canvas.rotate(mMediaAngle, mMediaRect.centerX(), mMediaRect.centerY());
        canvas.rotate(mKeyFrame.getAngle(), cx, cy);
        // The corner radius is a fraction of the shorter half side. With hw 100, hh 50 and a
        // fraction of 0.5, corners get a 25 px radius, and 0 gives square corners.
        float radius = mKeyFrame.getCornerRadius() * Math.min(hw, hh);
        canvas.drawRoundRect(cx - hw, cy - hh, cx + hw, cy + hh, radius, radius, mPaint);
        canvas.restore();
    }

    /**
     * 按下：记下位置
     */
    public void onDown(float x, float y) {
        mLastX = x;
        mLastY = y;
    }

    /**
     * 第二个手指按下：记下两指的距离和角度
     */
    public void onPointerDown(float x0, float y0, float x1, float y1) {
        mLastDistance = distance(x0, y0, x1, y1);
        mLastAngle = angle(x0, y0, x1, y1);
    }

    /**
     * 单指拖动：移动中心 (屏幕位移换算到未旋转的媒体上)，中心限制在媒体内，靠近中线时吸附
     */
    public void onMove(float x, float y) {
        if (mMediaRect.isEmpty()) {
            return;
        }
        // Measures from the last point and then replaces it, so each move applies only its own
        // increment.
        float[] delta = {x - mLastX, y - mLastY};
        mLastX = x;
        mLastY = y;
        Matrix matrix = new Matrix();
        // Rotating by minus the media angle expresses the drag in the unrotated media's axes. With
        // the media at 90 degrees, a rightward drag of (10, 0) becomes (0, -10), which moves the
        // centre toward the media's top.
        matrix.setRotate(-mMediaAngle);
        matrix.mapVectors(delta);
        PointF center = mKeyFrame.getCenter();
        // Dividing by the width converts pixels to a media fraction. The clamp keeps the centre
        // inside the media, although the mask itself may extend beyond it.
        float cx = clamp(center.x + delta[0] / mMediaRect.width(), 0, 1);
        float cy = clamp(center.y + delta[1] / mMediaRect.height(), 0, 1);
        // A centre within 0.02 of the middle snaps to 0.5, so 0.515 becomes 0.5. The guide line
        // for each snapped axis is shown.
        boolean adsorbX = Math.abs(cx - 0.5f) < ADSORB;
        boolean adsorbY = Math.abs(cy - 0.5f) < ADSORB;
        if (adsorbX) {
            cx = 0.5f;
        }
        if (adsorbY) {
            cy = 0.5f;
        }
        mKeyFrame.setCenter(cx, cy);
        if (mDragBorderLineView != null) {
            mDragBorderLineView.drawVerLine(adsorbX);
            mDragBorderLineView.drawHorLine(adsorbY);
        }
    }

    /**
     * 双指：按两指距离的比例缩放，按两指连线的转动旋转
     */
    public void onPointerMove(float x0, float y0, float x1, float y1) {
        float distance = distance(x0, y0, x1, y1);
        float angle = angle(x0, y0, x1, y1);
        // mLastDistance is 0 until onPointerDown runs, which skips scaling. Width and height scale
        // by the same ratio but are clamped separately, so reaching a limit on one axis changes
        // the aspect ratio.
        if (mLastDistance > 0) {
            float scale = distance / mLastDistance;
            SizeF size = mKeyFrame.getSize();
            mKeyFrame.setSize(clamp(size.getWidth() * scale, MIN_SIZE, MAX_SIZE),
                    clamp(size.getHeight() * scale, MIN_SIZE, MAX_SIZE));
        }
        // Adds the turn of the line between the fingers; the remainder keeps the angle between
        // -360 and 360, and it can be negative.
        mKeyFrame.setAngle((mKeyFrame.getAngle() + angle - mLastAngle) % 360);
        mLastDistance = distance;
        mLastAngle = angle;
    }

    /**
     * 抬起：隐藏对齐线
     */
    public void onUp() {
        if (mDragBorderLineView != null) {
            mDragBorderLineView.drawVerLine(false);
            mDragBorderLineView.drawHorLine(false);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * Returns atan2 in degrees within -180 to 180. Because screen y points down, a positive value
     * is clockwise, the same direction canvas.rotate uses.
     */
    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

}
