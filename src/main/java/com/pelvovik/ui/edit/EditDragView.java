/*
 * Shows an editable frame for one object. The frame is a rectangle kept unrotated in mShowRect
 * plus an angle, and it is drawn rotated about its centre with optional corner buttons and dashed
 * outlines of sub-areas. On press, getTouchType maps the touch back into unrotated space to choose
 * between a corner button, the body or nothing. Moves then translate the frame or rotate and scale
 * it, and every change goes to the listener through onChange, which can veto it. A release without
 * movement becomes a delete, edit, align, sub-area or plain click callback.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.model.AreaInfo;

import java.util.ArrayList;

/**
 * 单个对象的拖拽框：移动、旋转缩放 (右下)、删除 (左上)、编辑 (右上)、对齐 (左下)
 */
public class EditDragView extends View {

    /**
     * 角度吸附的范围 (度)
     */
    private static final float ANGLE_ADSORB = 5;
    /**
     * Smallest side length, in pixels, that rotate-and-scale lets the frame shrink to.
     */
    private static final float LIMIT_MIN_SIDE = 30f;

    public interface OnDragListener {

        void onTouchDown();

        void onTouchUp();

        /**
         * 编辑
         */
        void onEdit();

        /**
         * 区域改变
         *
         * @return false 时恢复为改变前
         */
        boolean onRectChange(RectF rectF, float angle);

        /**
         * 点击
         *
         * @param isSelect 是否点在框内
         */
        void onClick(boolean isSelect, float x, float y);

        /**
         * 点击了其他区域
         */
        void onClickOther(int index);

        void onDelete();

        float getWidth();

        float getHeight();

        /**
         * 对齐 0-左对齐 1-中间对齐 2-右对齐
         */
        void onAlign(int align);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Drawable mRotationDrawable;
    private final Drawable mDeleteDrawable;
    private final Drawable mEditDrawable;
    private final Drawable mAlignDrawable;
    /**
     * Half-size of each corner button icon; a touch within 1.5 times this distance of a corner
     * counts as hitting that button.
     */
    private final float mControlRadius;
    /**
     * 显示区域 (未旋转) 和角度
     */
    private final RectF mShowRect = new RectF();
    private float mAngle = 0;
    /**
     * Each sub-area's rectangle is given as fractions 0..1 of mShowRect, and each has its own
     * angle about the frame centre.
     */
    private final ArrayList<AreaInfo> mOtherAreaList = new ArrayList<>();
    private boolean mOtherShow = false;

    private boolean mCtrRotation = true;
    private boolean mCtrDelete = true;
    private boolean mCtrAlign = false;
    private boolean mCtrEdit = false;
    /**
     * 是否强制显示控制按钮
     */
    private boolean mControl = false;
    private boolean mEnabledAngle = true;
    private boolean mEnabledProportion = false;
    private boolean mShowArea = true;
    /**
     * Current alignment, cycled 0 -> 1 -> 2 -> 0 by taps on the align button; it starts at 1.
     */
    private int mAlign = 1;

    private OnDragListener mListener;

    /**
     * Which part of the frame the current gesture started on; it is fixed at ACTION_DOWN and
     * cleared on release or cancel.
     */
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_ROTATION = 2, TOUCH_DELETE = 3, TOUCH_EDIT = 4, TOUCH_ALIGN = 5;
    private int mTouchType = TOUCH_NONE;
    private final PointF mDownPoint = new PointF();
    private final PointF mLastPoint = new PointF();
    private boolean mMoved = false;
    private final float mTouchSlop;
    /**
     * Last state the listener accepted; onChange restores it when the listener rejects a change.
     */
    private final RectF mBeforeRect = new RectF();
    private float mBeforeAngle;

    public EditDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mControlRadius = 12 * density;
        mTouchSlop = 4 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.WHITE);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setStrokeWidth(density);
        mDottedLinePaint.setColor(Color.WHITE);
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        mRotationDrawable = ContextCompat.getDrawable(context, R.drawable.subtitle_effect_controller_new);
        mDeleteDrawable = ContextCompat.getDrawable(context, R.drawable.subtitle_effect_delete_new);
        mEditDrawable = ContextCompat.getDrawable(context, R.drawable.subtitle_effect_edit_new);
        mAlignDrawable = ContextCompat.getDrawable(context, R.drawable.subtitle_effect_mid_new);
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    /**
     * 显示区域 (像素) 和角度
     */
    public void setData(RectF rectF, float angle) {
        mShowRect.set(rectF);
        mAngle = angle;
        invalidate();
    }

    /**
     * 旋转后的四个顶点 (左上、右上、右下、左下) 和角度
     */
    public void setData(ArrayList<PointF> pointFList, float angle) {
        // With fewer than four points the call is ignored and the current frame is kept.
        if (pointFList == null || pointFList.size() < 4) {
            return;
        }
        PointF p0 = pointFList.get(0), p1 = pointFList.get(1), p2 = pointFList.get(2);
        // Width is the top edge length and height the right edge length, so both are independent
        // of the rotation angle.
        float width = (float) Math.hypot(p1.x - p0.x, p1.y - p0.y);
        float height = (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
        // The centre is the midpoint of the top-left to bottom-right diagonal; e.g. corners (0,0)
        // and (100,50) give centre (50,25).
        float cx = (p0.x + p2.x) / 2, cy = (p0.y + p2.y) / 2;
        setData(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), angle);
    }

    /**
     * 当前显示区域 (未旋转，像素)
     */
    public RectF getShowRect() {
        // Returns a copy, so callers can only change the frame through setData.
        return new RectF(mShowRect);
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * The entries are copied into mOtherAreaList, so later additions or removals in the caller's
     * list have no effect until this is called again.
     */
    public void setOtherAreaList(ArrayList<AreaInfo> list) {
        mOtherAreaList.clear();
        if (list != null) {
            mOtherAreaList.addAll(list);
        }
        invalidate();
    }

    public void setOtherShow(boolean show) {
        mOtherShow = show;
        invalidate();
    }

    public void setCtrRotation(boolean ctrRotation) {
        mCtrRotation = ctrRotation;
    }

    public void setCtrDelete(boolean ctrDelete) {
        mCtrDelete = ctrDelete;
    }

    public void setCtrAlign(boolean ctrAlign) {
        mCtrAlign = ctrAlign;
    }

    public void setCtrEdit(boolean ctrEdit) {
        mCtrEdit = ctrEdit;
    }

    public void setControl(boolean control) {
        mControl = control;
        invalidate();
    }

    /**
     * 旋转时是否吸附到 0、90、180、270 度
     */
    public void setEnabledAngle(boolean enabledAngle) {
        mEnabledAngle = enabledAngle;
    }

    /**
     * 缩放时是否保持比例
     */
    public void setEnabledProportion(boolean enabledProportion) {
        mEnabledProportion = enabledProportion;
    }

    /**
     * 是否绘制区域边框
     */
    public void setShowArea(boolean showArea) {
        mShowArea = showArea;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRect.isEmpty()) {
            return;
        }
        int save = canvas.save();
        // Everything below is drawn in the frame's unrotated coordinates; rotating about the frame
        // centre puts it in place on screen.
        canvas.rotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        // The border is hidden only while a gesture that hit the frame or a button is active, with
        // area display off and controls not forced.
        if (mShowArea || mControl || mTouchType == TOUCH_NONE) {
            canvas.drawRect(mShowRect, mPaint);
        }
        if (mOtherShow) {
            for (AreaInfo info : mOtherAreaList) {
                RectF r = info.getRectF();
                int s = canvas.save();
                // The sub-area's angle is added on top of the frame's rotation, both about the
                // frame centre.
                canvas.rotate(info.getAngle(), mShowRect.centerX(), mShowRect.centerY());
                // Fractional sub-area bounds are scaled to the frame; e.g. a frame spanning x
                // 100..300 with r.left 0.25 gives x=150.
                canvas.drawRect(mShowRect.left + r.left * mShowRect.width(), mShowRect.top + r.top * mShowRect.height(),
                        mShowRect.left + r.right * mShowRect.width(), mShowRect.top + r.bottom * mShowRect.height(), mDottedLinePaint);
                canvas.restoreToCount(s);
            }
        }
        if (mCtrDelete) {
            drawControl(canvas, mDeleteDrawable, mShowRect.left, mShowRect.top);
        }
        if (mCtrEdit) {
            drawControl(canvas, mEditDrawable, mShowRect.right, mShowRect.top);
        }
        if (mCtrRotation) {
            drawControl(canvas, mRotationDrawable, mShowRect.right, mShowRect.bottom);
        }
        if (mCtrAlign) {
            drawControl(canvas, mAlignDrawable, mShowRect.left, mShowRect.bottom);
        }
        canvas.restoreToCount(save);
    }

    private void drawControl(Canvas canvas, Drawable drawable, float x, float y) {
        if (drawable != null) {
            drawable.setBounds((int) (x - mControlRadius), (int) (y - mControlRadius), (int) (x + mControlRadius), (int) (y + mControlRadius));
            drawable.draw(canvas);
        }
    }

    /**
     * 把触摸点转到未旋转的坐标
     */
    private PointF unRotate(float x, float y) {
        mMatrix.reset();
        // Rotating by the negative angle about the same centre used in onDraw undoes the drawing
        // rotation, so hit tests can use the plain mShowRect.
        mMatrix.setRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY());
        float[] pts = {x, y};
        mMatrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    private boolean near(PointF p, float x, float y) {
        return Math.hypot(p.x - x, p.y - y) <= mControlRadius * 1.5F;
    }

    private int getTouchType(float x, float y) {
        PointF p = unRotate(x, y);
        // Corners are tested before the body, so a touch near a corner picks the button even
        // inside the frame; where buttons overlap, delete is checked first.
        if (mCtrDelete && near(p, mShowRect.left, mShowRect.top)) {
            return TOUCH_DELETE;
        } else if (mCtrEdit && near(p, mShowRect.right, mShowRect.top)) {
            return TOUCH_EDIT;
        } else if (mCtrRotation && near(p, mShowRect.right, mShowRect.bottom)) {
            return TOUCH_ROTATION;
        } else if (mCtrAlign && near(p, mShowRect.left, mShowRect.bottom)) {
            return TOUCH_ALIGN;
        } else if (mShowRect.contains(p.x, p.y)) {
            return TOUCH_MOVE;
        }
        return TOUCH_NONE;
    }

    /**
     * 点中的其他区域，-1 为没有
     */
    private int getOtherIndex(float x, float y) {
        if (!mOtherShow) {
            return -1;
        }
        PointF p = unRotate(x, y);
        for (int i = 0; i < mOtherAreaList.size(); i++) {
            AreaInfo info = mOtherAreaList.get(i);
            RectF r = info.getRectF();
            // Each sub-area is undone by its own angle after the frame's, matching the order of
            // the rotations in onDraw.
            mMatrix.setRotate(-info.getAngle(), mShowRect.centerX(), mShowRect.centerY());
            float[] pts = {p.x, p.y};
            mMatrix.mapPoints(pts);
            if (pts[0] >= mShowRect.left + r.left * mShowRect.width() && pts[0] <= mShowRect.left + r.right * mShowRect.width()
                    && pts[1] >= mShowRect.top + r.top * mShowRect.height() && pts[1] <= mShowRect.top + r.bottom * mShowRect.height()) {
                // The first matching area in list order wins.
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchType = getTouchType(x, y);
                mDownPoint.set(x, y);
                mLastPoint.set(x, y);
                mMoved = false;
                // The starting state becomes the fallback for the first rejected change.
                mBeforeRect.set(mShowRect);
                mBeforeAngle = mAngle;
                if (mListener != null) {
                    mListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger moves more than mTouchSlop (4 dp) from the
                // press point; once set, the flag stays set until the next press.
                if (!mMoved && Math.hypot(x - mDownPoint.x, y - mDownPoint.y) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    if (mTouchType == TOUCH_MOVE) {
                        // The offset uses the delta since the previous event, not since the press,
                        // so each move applies only the new movement.
                        mShowRect.offset(x - mLastPoint.x, y - mLastPoint.y);
                        onChange();
                    } else if (mTouchType == TOUCH_ROTATION) {
                        rotateAndScale(x, y);
                        onChange();
                    }
                }
                // The last point is updated even before the slop is passed, so the distance
                // covered within the slop is never applied to the frame.
                mLastPoint.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mListener != null) {
                    if (mTouchType == TOUCH_DELETE) {
                        mListener.onDelete();
                    } else if (mTouchType == TOUCH_EDIT) {
                        mListener.onEdit();
                    } else if (mTouchType == TOUCH_ALIGN) {
                        // Example: starting from 1, taps give 2, then 0, then 1.
                        mAlign = (mAlign + 1) % 3;
                        mListener.onAlign(mAlign);
                    } else {
                        // Taps outside the buttons check sub-areas first; only if none is hit does
                        // onClick get whether the press started inside the frame.
                        int other = getOtherIndex(x, y);
                        if (other >= 0) {
                            mListener.onClickOther(other);
                        } else {
                            mListener.onClick(mTouchType == TOUCH_MOVE, x, y);
                        }
                    }
                }
                // Clearing the type and redrawing brings back any border that was hidden during
                // the gesture.
                mTouchType = TOUCH_NONE;
                invalidate();
                if (mListener != null) {
                    mListener.onTouchUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouchType = TOUCH_NONE;
                invalidate();
                if (mListener != null) {
                    mListener.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 右下角控制：按到中心的距离缩放，按到中心的角度旋转
     */
    private void rotateAndScale(float x, float y) {
        float cx = mShowRect.centerX(), cy = mShowRect.centerY();
        // Scale is the ratio of the finger's current distance from the frame centre to its
        // distance at the previous event; e.g. going from 100 px to 120 px grows the frame by 1.2.
        double lastLen = Math.hypot(mLastPoint.x - cx, mLastPoint.y - cy);
        double len = Math.hypot(x - cx, y - cy);
        // A previous distance of zero would divide by zero, so scaling is skipped for that step
        // while rotation still runs.
        if (lastLen > 0) {
            float scale = (float) (len / lastLen);
            float halfW = mShowRect.width() * scale / 2;
            float halfH = mShowRect.height() * scale / 2;
            // The scaled frame must keep its shorter side at least LIMIT_MIN_SIDE; otherwise the
            // size is left unchanged for this step.
            if (Math.min(halfW, halfH) * 2 >= LIMIT_MIN_SIDE) {
                if (!mEnabledProportion) {
                    //不固定比例时，按手指在框内方向分别缩放宽高
                    PointF p = unRotate(x, y);
                    // Without a fixed ratio, the half-sizes come straight from the unrotated
                    // finger offset from the centre, each floored at half the minimum side.
                    halfW = Math.max(LIMIT_MIN_SIDE / 2, Math.abs(p.x - cx));
                    halfH = Math.max(LIMIT_MIN_SIDE / 2, Math.abs(p.y - cy));
                }
                mShowRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
            }
        }
        double lastDeg = Math.toDegrees(Math.atan2(mLastPoint.y - cy, mLastPoint.x - cx));
        double deg = Math.toDegrees(Math.atan2(y - cy, x - cx));
        // Rotation adds the change in the finger's angle around the centre since the last event,
        // wrapped into 0..360.
        float angle = (float) ((mAngle + deg - lastDeg) % 360);
        if (angle < 0) {
            angle += 360;
        }
        if (mEnabledAngle) {
            // Example: 87 degrees rounds to 90 and is within 5, so it snaps to 90; 84 is left
            // alone; 358 snaps to 360, which the modulo turns into 0.
            float nearest = Math.round(angle / 90F) * 90F;
            if (Math.abs(angle - nearest) < ANGLE_ADSORB) {
                angle = nearest % 360;
            }
        }
        mAngle = angle;
    }

    private void onChange() {
        // A false answer rolls the frame and angle back to the last accepted state; otherwise the
        // new state becomes the rollback point. With no listener every change is kept.
        if (mListener != null && !mListener.onRectChange(new RectF(mShowRect), mAngle)) {
            mShowRect.set(mBeforeRect);
            mAngle = mBeforeAngle;
        } else {
            mBeforeRect.set(mShowRect);
            mBeforeAngle = mAngle;
        }
        invalidate();
    }

}
