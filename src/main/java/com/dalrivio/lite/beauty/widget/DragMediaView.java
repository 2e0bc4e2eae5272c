/*
 * Keeps mRectF, the image's on-screen area, and changes it by touch. One finger drags once it has
 * moved past the touch slop, and two fingers zoom around their midpoint. Every proposed area goes
 * through change, which applies it only if the listener accepts. Face boxes are the bounds of each
 * face's contour points scaled by mRectF's size, so they follow drags and zooms. A tap that never
 * moved, while face drawing is on, selects the first box containing it.
 */
package com.dalrivio.lite.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalrivio.lite.analyzer.MNNKitFaceManager;
import com.pelvovik.model.BeautyFaceInfo;

import java.util.ArrayList;

/**
 * 图片美颜预览上的手势层：单指拖动、双指缩放图片的显示区域(像素)；选人脸时画出每张人脸的框，
 * 点中框回调 onFace
 */
public class DragMediaView extends View {

    /**
     * Measured against mFitRectF's width. 0.5 means half the width set by setData.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    /**
     * 图片显示区域(像素)与最初适配的区域
     */
    private final RectF mRectF = new RectF();
    /**
     * Set only by setData. zoom measures its limits against it.
     */
    private final RectF mFitRectF = new RectF();
    /**
     * Reused for every drag and zoom step. It is the object passed to onRectChange, so a listener
     * must copy it rather than keep it.
     */
    private final RectF mTempRectF = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private OnDragListener mListener;
    private boolean mDrawFace = false;

    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Finger spacing at the previous event. Each move zooms by the ratio of new spacing to old, so
     * the steps multiply.
     */
    private float mLastDistance;
    private boolean mMoved;
    /**
     * Stays true until the next ACTION_DOWN. After one of two fingers lifts, the remaining finger
     * does not drag.
     */
    private boolean mPinch;

    public DragMediaView(Context context) {
        this(context, null);
    }

    public DragMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, converted to pixels.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFFFFFF);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    /**
     * @param rectF 图片显示区域(像素)，同时作为缩放的基准
     */
    public void setData(RectF rectF) {
        // Both areas are reset, so any earlier drag or zoom is discarded.
        mRectF.set(rectF);
        mFitRectF.set(rectF);
        invalidate();
    }

    public boolean isDrawFace() {
        return mDrawFace;
    }

    /**
     * 选人脸：画出人脸框，点击选中
     */
    public void setDrawFace(boolean drawFace) {
        mDrawFace = drawFace;
        invalidate();
    }

    /**
     * 人脸框(像素)：轮廓点的外接矩形映射到图片显示区域
     */
    private RectF getFaceRect(BeautyFaceInfo info) {
        PointF[] points = info.getFacePoints();
        if (points == null || points.length == 0) {
            return null;
        }
        RectF bounds = MNNKitFaceManager.getBounds(points);
        // For example, with mRectF left 100 and width 800, a bounds.left of 0.25 puts the box's
        // left edge at 300.
        return new RectF(mRectF.left + bounds.left * mRectF.width(), mRectF.top + bounds.top * mRectF.height(),
                mRectF.left + bounds.right * mRectF.width(), mRectF.top + bounds.bottom * mRectF.height());
    }

    private ArrayList<BeautyFaceInfo> getFaces() {
        ArrayList<BeautyFaceInfo> list = mListener != null ? mListener.getFaceList() : null;
        // Gives an empty list when there is no listener or it returns null, so callers can loop
        // without checks.
        return list != null ? list : new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mDrawFace) {
            return;
        }
        for (BeautyFaceInfo info : getFaces()) {
            RectF rect = getFaceRect(info);
            if (rect != null) {
                canvas.drawRect(rect, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mMoved = false;
                mPinch = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger leaves the distance
                // unchanged.
                if (event.getPointerCount() == 2) {
                    mPinch = true;
                    // Marking the gesture as moved stops a pinch from ending as a face tap.
                    mMoved = true;
                    mLastDistance = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPinch && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Skips zooming when the fingers coincide, which avoids dividing by zero.
                    if (mLastDistance > 0 && distance > 0) {
                        // For example, spacing that grows from 100 to 150 px asks for a 1.5x zoom.
                        zoom(distance / mLastDistance, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    mLastDistance = distance;
                } else if (!mPinch) {
                    float x = event.getX();
                    float y = event.getY();
                    // Below the slop the event returns early, so onMove is not called either.
                    if (!mMoved && Math.hypot(x - mDownX, y - mDownY) < mTouchSlop) {
                        return true;
                    }
                    mMoved = true;
                    mTempRectF.set(mRectF);
                    // Offsets by the change since the last event. The last point is updated even
                    // if the listener rejects the area, so the rejected movement is dropped rather
                    // than saved up.
                    mTempRectF.offset(x - mLastX, y - mLastY);
                    change(mTempRectF);
                    mLastX = x;
                    mLastY = y;
                }
                if (mListener != null) {
                    mListener.onMove();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指不再拖动，等到重新按下
                mPinch = true;
                return true;
            case MotionEvent.ACTION_UP:
                // Only taps that never moved select a face. Overlapping boxes resolve to the
                // earliest face in the list.
                if (!mMoved && mDrawFace && mListener != null) {
                    for (BeautyFaceInfo info : getFaces()) {
                        RectF rect = getFaceRect(info);
                        if (rect != null && rect.contains(event.getX(), event.getY())) {
                            mListener.onFace(info);
                            invalidate();
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 以 (px, py) 为中心缩放，相对最初适配的大小限制在 {@link #MIN_SCALE} ~ {@link #MAX_SCALE}
     */
    private void zoom(float scale, float px, float py) {
        float fitWidth = mFitRectF.width();
        if (fitWidth <= 0) {
            return;
        }
        // For example, with a fit width of 1000, a current width of 4000 and a scale of 1.5, the
        // target is 6. That is clamped to 5, so the scale becomes 5000/4000 = 1.25.
        float target = mRectF.width() * scale / fitWidth;
        target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, target));
        scale = target * fitWidth / mRectF.width();
        // Each edge keeps its distance to the pivot multiplied by the same scale, so the point
        // under the fingers stays fixed on screen.
        mTempRectF.set(px - (px - mRectF.left) * scale, py - (py - mRectF.top) * scale,
                px + (mRectF.right - px) * scale, py + (mRectF.bottom - py) * scale);
        change(mTempRectF);
    }

    /**
     * 回调新区域，接受时生效
     */
    private void change(RectF rectF) {
        // Without a listener every area is accepted.
        if (mListener == null || mListener.onRectChange(rectF)) {
            mRectF.set(rectF);
            invalidate();
        }
    }

    private static float distance(MotionEvent event) {
        // Uses pointer indexes 0 and 1, the first two fingers down.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public interface OnDragListener {
        /**
         * @return 可选的人脸
         */
        ArrayList<BeautyFaceInfo> getFaceList();

        /**
         * @param rectF 图片新的显示区域(像素)
         * @return 是否接受
         */
        boolean onRectChange(RectF rectF);

        /**
         * 选中人脸
         */
        void onFace(BeautyFaceInfo faceInfo);

        /**
         * 拖动或缩放中
         */
        void onMove();
    }
}
