/*
 * Draws a rotatable frame over a container and turns touches into move, scale, rotate and
 * corner-button actions on it. Its state is the unrotated frame (center, width, height) plus an
 * angle. onDraw rotates the canvas about the center, and onTouchEvent maps each touch back by the
 * opposite rotation, so hit tests can use the plain axis-aligned frame. A gesture picks a mode on
 * ACTION_DOWN or ACTION_POINTER_DOWN, ACTION_MOVE updates the frame and reports through
 * onRectChange, and ACTION_UP either fires a button callback or reports onTouchUp. Subclasses hook
 * in through onDrawContent, onZoom, onRectChange, onTouchUp and mirror.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/**
 * 画中画等媒体在预览上的编辑框：拖动移动，右下角按钮或双指缩放、旋转，左上角按钮删除，
 * 有镜像回调时右上角按钮回调镜像；每次改变回调 onRectChange，松开回调 onTouchUp
 */
public class DragMediaView extends View {

    /**
     * Gesture modes held in mMode from touch down to up. DELETE, MIRROR and COPY only record which
     * button was pressed; the action itself runs on release.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3, DELETE = 4, MIRROR = 5, COPY = 6;

    /**
     * 容器的宽高 (像素)
     */
    protected final int[] mParentSize;
    /**
     * 编辑框 (未旋转) 的中心和宽高 (像素)
     */
    protected final PointF mCenter = new PointF();
    /**
     * Frame size in pixels; scale keeps the shorter side at least mMinSide.
     */
    protected float mFrameWidth, mFrameHeight;
    /**
     * Degrees, applied clockwise about mCenter by Canvas.rotate. turn keeps it within (-360, 360),
     * and it may be negative.
     */
    protected float mAngle;
    private FlipType mFlipType;
    /**
     * When false, only content is drawn and onTouchEvent returns false, so this view consumes no
     * touches.
     */
    private boolean mControl = false;
    /**
     * 显示复制按钮 (左下角)
     */
    private boolean mCopyBtn = false;
    private onDelListener mDelListener;
    private OnMirrorListener mMirrorListener;
    private OnTouchListener mTouchListener;
    /**
     * Corner button radius of 12dp. Hit testing accepts 1.5 times this.
     */
    protected final float mBtnRadius;
    /**
     * Smallest allowed short side, two button radii, e.g. 48px at density 2.
     */
    protected final float mMinSide;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMode = NONE;
    /**
     * mLastX/mLastY hold the previous touch point while dragging. mLastDistance and mLastAngle
     * hold the previous span and direction for HANDLE (center to finger) or PINCH (finger to
     * finger), so each move applies only the change since the last event.
     */
    private float mLastX, mLastY;
    private float mLastDistance, mLastAngle;

    /**
     * @param angle      旋转角度
     * @param parentSize 容器的宽高
     * @param showRect   编辑框 (像素，未旋转)
     */
    public DragMediaView(Context context, float angle, int[] parentSize, Rect showRect, FlipType flipType) {
        super(context);
        // The array is kept by reference, so later changes the caller makes to it show up in
        // getSrcRectF and in subclass conversions.
        mParentSize = parentSize;
        mAngle = angle;
        // A null flip becomes FLIP_TYPE_NONE, so getFlipType starts non-null.
        mFlipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
        // showRect is taken as the unrotated frame, and the angle is applied around its center.
        mCenter.set(showRect.exactCenterX(), showRect.exactCenterY());
        mFrameWidth = showRect.width();
        mFrameHeight = showRect.height();
        float density = getResources().getDisplayMetrics().density;
        mBtnRadius = 12 * density;
        mMinSide = 2 * mBtnRadius;
    }

    /**
     * 显示编辑框并响应手势
     */
    public void setControl(boolean control) {
        mControl = control;
        invalidate();
    }

    /**
     * 显示复制按钮 (左下角)，点击回调 onCopy
     */
    public void setCDeleBtn(boolean show) {
        mCopyBtn = show;
        invalidate();
    }

    public void setDelListener(onDelListener delListener) {
        mDelListener = delListener;
    }

    public void setMirrorListener(OnMirrorListener mirrorListener) {
        mMirrorListener = mirrorListener;
        invalidate();
    }

    public void setTouchListener(OnTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * @return 编辑框 (未旋转) 在容器中的位置 (0~1)
     */
    public RectF getSrcRectF() {
        // Clamping to 1 avoids dividing by zero before the container has a size. Example:
        // container 1080x1920, center (540, 960) and frame 200x100 give (0.407, 0.474, 0.593,
        // 0.526).
        float w = Math.max(1, mParentSize[0]);
        float h = Math.max(1, mParentSize[1]);
        return new RectF((mCenter.x - mFrameWidth / 2) / w, (mCenter.y - mFrameHeight / 2) / h,
                (mCenter.x + mFrameWidth / 2) / w, (mCenter.y + mFrameHeight / 2) / h);
    }

    /**
     * @return 中心 (像素)
     */
    public Point getCenter() {
        // The casts truncate toward zero, dropping the fraction.
        return new Point((int) mCenter.x, (int) mCenter.y);
    }

    public int getRotateAngle() {
        // Truncated, and may be negative, because turn uses Java's %, which keeps the sign of the
        // dividend.
        return (int) mAngle;
    }

    public FlipType getFlipType() {
        return mFlipType;
    }

    public void setFlipType(FlipType flipType) {
        mFlipType = flipType;
        invalidate();
    }

    /**
     * 释放：不再回调
     */
    public void recycle() {
        // The view keeps drawing and tracking gestures; only the callbacks stop.
        mDelListener = null;
        mMirrorListener = null;
        mTouchListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Rotating about the center lets the frame, buttons and content all be drawn with the
        // unrotated coordinates from getFrame.
        canvas.rotate(mAngle, mCenter.x, mCenter.y);
        RectF frame = getFrame();
        onDrawContent(canvas, frame);
        if (mControl) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is one sixth of the button radius, e.g. 4px at density 2. drawButton
            // keeps this width for the icon strokes that follow.
            mPaint.setStrokeWidth(mBtnRadius / 6);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawRect(frame, mPaint);
            // 删除：叉
            drawButton(canvas, frame.left, frame.top);
            // Icons reach half a button radius from the corner point, so they stay inside the
            // filled circle.
            float d = mBtnRadius / 2;
            canvas.drawLine(frame.left - d, frame.top - d, frame.left + d, frame.top + d, mPaint);
            canvas.drawLine(frame.left - d, frame.top + d, frame.left + d, frame.top - d, mPaint);
            // 缩放旋转：圆圈
            drawButton(canvas, frame.right, frame.bottom);
            canvas.drawCircle(frame.right, frame.bottom, d, mPaint);
            // Drawn only while mCopyBtn is set, matching the copy hit test in onTouchEvent.
            if (mCopyBtn) {
                // 复制：两个叠着的方框
                drawButton(canvas, frame.left, frame.bottom);
                canvas.drawRect(frame.left - d, frame.bottom - d, frame.left + d / 3, frame.bottom + d / 3, mPaint);
                canvas.drawRect(frame.left - d / 3, frame.bottom - d / 3, frame.left + d, frame.bottom + d, mPaint);
            }
            // Drawn only while a mirror listener is set, matching the mirror hit test in
            // onTouchEvent.
            if (mMirrorListener != null) {
                // 镜像：竖线两侧两个三角
                drawButton(canvas, frame.right, frame.top);
                canvas.drawLine(frame.right, frame.top - d, frame.right, frame.top + d, mPaint);
                canvas.drawLine(frame.right - d, frame.top, frame.right - d / 2, frame.top, mPaint);
                canvas.drawLine(frame.right + d / 2, frame.top, frame.right + d, frame.top, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * 编辑框里的内容 (画布已按角度旋转)；媒体由播放器画出，这里不画
     */
    protected void onDrawContent(Canvas canvas, RectF frame) {
    }

    /**
     * Fills a translucent dark disc at the corner, then leaves the paint as a white stroke, so the
     * caller's icon lines draw in white at the frame's stroke width.
     */
    private void drawButton(Canvas canvas, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xCC000000);
        canvas.drawCircle(x, y, mBtnRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
    }

    /**
     * 未旋转的编辑框
     */
    protected RectF getFrame() {
        return new RectF(mCenter.x - mFrameWidth / 2, mCenter.y - mFrameHeight / 2,
                mCenter.x + mFrameWidth / 2, mCenter.y + mFrameHeight / 2);
    }

    /**
     * 把触点转回未旋转的坐标
     */
    private float[] toFrame(float x, float y) {
        float[] point = {x, y};
        Matrix matrix = new Matrix();
        // Uses the inverse of the rotation in onDraw. At 90 degrees, a touch 50px below the center
        // maps to 50px right of it, toward the frame's unrotated right edge.
        matrix.setRotate(-mAngle, mCenter.x, mCenter.y);
        matrix.mapPoints(point);
        return point;
    }

    private boolean isOn(float[] point, float x, float y) {
        // The hit radius is 1.5 button radii, e.g. 36px at density 2, against a drawn 24px circle.
        return Math.hypot(point[0] - x, point[1] - y) <= mBtnRadius * 1.5f;
    }

    /**
     * 按比例缩放编辑框 (短边不小于按钮的两倍)
     */
    protected void scale(float scale) {
        float min = Math.min(mFrameWidth, mFrameHeight);
        // If the result would make the short side smaller than mMinSide, the factor is replaced so
        // the short side lands exactly on mMinSide. Example: 100x60 with mMinSide 48 and scale 0.5
        // gets factor 0.8, giving 80x48. A zero side leaves the size unchanged.
        if (min * scale < mMinSide) {
            scale = min > 0 ? mMinSide / min : 1;
        }
        mFrameWidth *= scale;
        mFrameHeight *= scale;
    }

    /**
     * 编辑框大小改变 (缩放) 后调用
     */
    protected void onZoom() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without control, touches are ignored and not consumed.
        if (!mControl) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF frame = getFrame();
                // Hit tests run in unrotated frame coordinates. Their order sets priority where
                // corner zones overlap on a small frame; e.g. a 48px frame with 36px hit radii
                // resolves to delete.
                float[] point = toFrame(x, y);
                if (isOn(point, frame.left, frame.top)) {
                    mMode = DELETE;
                } else if (isOn(point, frame.right, frame.bottom)) {
                    mMode = HANDLE;
                    // Distance and angle from the center do not depend on the frame's rotation, so
                    // HANDLE works in screen coordinates and uses only their changes.
                    mLastDistance = (float) Math.hypot(x - mCenter.x, y - mCenter.y);
                    mLastAngle = angle(mCenter.x, mCenter.y, x, y);
                } else if (mMirrorListener != null && isOn(point, frame.right, frame.top)) {
                    mMode = MIRROR;
                } else if (mCopyBtn && isOn(point, frame.left, frame.bottom)) {
                    mMode = COPY;
                } else if (frame.contains(point[0], point[1])) {
                    mMode = DRAG;
                } else {
                    mMode = NONE;
                    // Touches outside the frame and buttons are not consumed, so this view gets no
                    // more events from that gesture.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch, replacing whatever mode the first finger
                // had. Span and angle are measured between pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    mMode = PINCH;
                    mLastDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (mMode == DRAG) {
                    // Dragging moves only the center; size and angle stay as they are.
                    mCenter.offset(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                } else if (mMode == HANDLE) {
                    float distance = (float) Math.hypot(x - mCenter.x, y - mCenter.y);
                    float angle = angle(mCenter.x, mCenter.y, x, y);
                    turn(distance, angle);
                } else if (mMode == PINCH && event.getPointerCount() >= 2) {
                    float distance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    turn(distance, angle);
                } else {
                    // Button modes and NONE ignore movement and send no onRectChange.
                    return true;
                }
                invalidate();
                onRectChange();
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指继续拖动
                if (mMode == PINCH) {
                    // Picks the finger that stays: pointer 1 if pointer 0 lifted, else pointer 0.
                    // Its position seeds mLastX/mLastY so the drag continues without a jump.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                    mMode = DRAG;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The mode is read before the reset so the release can check which button the
                // gesture started on.
                int mode = mMode;
                mMode = NONE;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    RectF frame = getFrame();
                    float[] point = toFrame(x, y);
                    // A button fires only if the finger lifts inside the same button's hit zone.
                    // Sliding off falls through to onTouchUp, and a fired button returns without
                    // calling onTouchUp.
                    if (mode == DELETE && isOn(point, frame.left, frame.top)) {
                        if (mDelListener != null) {
                            mDelListener.onDelete(this);
                        }
                        return true;
                    } else if (mode == MIRROR && isOn(point, frame.right, frame.top)) {
                        mirror();
                        return true;
                    } else if (mode == COPY && isOn(point, frame.left, frame.bottom)) {
                        if (mDelListener != null) {
                            mDelListener.onCopy();
                        }
                        return true;
                    }
                }
                // Reached on ACTION_CANCEL, after a drag, handle or pinch, and when a button press
                // is released off its button.
                onTouchUp();
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * 回调位置、大小或角度改变
     */
    protected void onRectChange() {
        if (mTouchListener != null) {
            mTouchListener.onRectChange();
        }
    }

    /**
     * 回调松开
     */
    protected void onTouchUp() {
        if (mTouchListener != null) {
            mTouchListener.onTouchUp();
        }
    }

    /**
     * 按距离的比例缩放、按转过的角度旋转
     */
    private void turn(float distance, float angle) {
        // Scaling needs both spans positive to avoid dividing by zero; the rotation is still
        // applied when they are not.
        if (mLastDistance > 0 && distance > 0) {
            scale(distance / mLastDistance);
            // Runs after scale, so subclasses see the new frame size.
            onZoom();
        }
        // Handles wrap-around: with mAngle 30 and mLastAngle 179, a new angle of -179 gives (30 -
        // 358) % 360 = -328, which draws the same as 32, a 2 degree turn.
        mAngle = (mAngle + angle - mLastAngle) % 360;
        mLastDistance = distance;
        mLastAngle = angle;
    }

    /**
     * 镜像按钮：回调当前的翻转，由监听者翻转媒体和本控件 (按媒体的方向选翻转轴)
     */
    protected void mirror() {
        // The base implementation leaves mFlipType unchanged; any change goes through setFlipType.
        if (mMirrorListener != null) {
            mMirrorListener.onMirror(this, mFlipType);
        }
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Direction from the first point to the second, in degrees from -180 to 180, with y
        // growing downward as on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /**
     * onDelete receives this view when the delete button is released on it, and onCopy runs on a
     * release over the copy button. onCopy and onFlip default to doing nothing.
     */
    public interface onDelListener {
        void onDelete(DragMediaView view);

        /**
         * 复制按钮
         */
        default void onCopy() {
        }

        /**
         * 翻转 (本控件的镜像由 OnMirrorListener 回调，不调用此方法)
         */
        default void onFlip() {
        }
    }

    public interface OnMirrorListener {
        void onMirror(DragMediaView view, FlipType flipType);
    }

    public interface OnTouchListener {
        /**
         * 位置、大小或角度改变
         */
        void onRectChange();

        /**
         * 松开
         */
        void onTouchUp();
    }

}
