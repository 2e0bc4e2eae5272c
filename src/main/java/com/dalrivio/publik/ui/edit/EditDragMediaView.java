/*
 * Draws a yellow outline of a rectangle, rotated about its own center by mAngle and then shifted
 * by mTranX and mTranY, and lets the user move it with one finger or scale and rotate it with two.
 * Each gesture starts by copying mShowRect into mTemp, and every move rebuilds mShowRect from
 * mTemp rather than from the previous move. The listener receives onDown, each new rect and angle,
 * and onTouchUp, and it supplies the reference width and height for the size limits. Rotation
 * snaps to multiples of 90 degrees and holds there until a handler message, a larger turn or a
 * wider pinch releases it.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.utils.Utils;

/**
 * 图片编辑拖拽缩放,视频拖拽
 */
public class EditDragMediaView extends View {
    private static final int MSG_ANGLE = 22;
    private Paint mPaint;
    private RectF mShowRect;
    private float mMoveX;
    private float mMoveY;
    private Matrix mMatrix;
    private OnDragListener mListener;
    private float mTranX = 0;
    private float mTranY = 0;
    private float mAngle = 0;
    /**
     * Finger-down point for one-finger drags. After a snap it is set to -1000, -1000 as a marker
     * that tells the next two-finger move to restart its baseline.
     */
    private PointF mDownPoint = new PointF();
    /**
     * Rect at the start of the current gesture; scale and drag are applied to this copy.
     */
    private RectF mTemp = new RectF();
    /**
     * True while the angle is held at a snapped multiple of 90.
     */
    private boolean mCorrectAngle = false;
    private int mStartAngle = 0;
    private double mStartLen;
    /**
     * Set once a second finger goes down; it blocks one-finger moves and releases until the next
     * ACTION_DOWN clears it.
     */
    private boolean mTwoPoint = false;
    private float mTempAngle = 0;
    private Context mContext;
    /**
     * Size limits, as multiples of the listener's width and height.
     */
    private final float MAX_SCALE = 3;
    private final float MIN_SCALE = 0.05f;
    /**
     * Ratio of the current finger distance to the starting one; it stays unchanged while the snap
     * lock holds.
     */
    private float mScale = 1;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Sent 500 ms after a snap; it ends the hold on the angle.
            if (msg.what == MSG_ANGLE) {
                mCorrectAngle = false;
            }
            return false;
        }
    });

    public EditDragMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditDragMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mShowRect = new RectF();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xffffff00);

    }

    /**
     * 设置绘制时的平移偏移
     */
    public void setTranX(float x, float y) {
        // Sets both offsets despite the name; they affect only drawing and getCenter, not
        // mShowRect.
        mTranX = x;
        mTranY = y;
    }

    /**
     * 设置显示rect
     */
    public void setData(RectF rect, float angle) {
        // A null rect keeps the previous rect, but the angle is still replaced.
        if (null != rect) {
            mShowRect.set(rect);
        }

        mAngle = angle;
        invalidate();
    }

    public RectF getShowRect() {
        // Returns the live rect, so a caller that changes it alters what the next draw shows.
        return mShowRect;
    }

    public void setShowRect(RectF mShowRect) {
        if (null != mShowRect) {
            this.mShowRect.set(mShowRect);
        }
        invalidate();
    }

    /**
     * 当前角度
     */
    public float getAngle() {
        return mAngle;
    }

    /**
     * 重置
     */
    public void reset() {
        // A zero-width rect makes onDraw draw nothing.
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * 获取中心点
     */
    public PointF getCenter() {
        // Adds the drawing offset, so this is the center as drawn rather than in mShowRect's own
        // coordinates.
        return new PointF(mShowRect.centerX() + mTranX, mShowRect.centerY() + mTranY);
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
        invalidate();

    }

    /**
     * 设置显示rect
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mShowRect.width() <= 0) {
            return;
        }
        mMatrix.reset();
        // The rect is rotated about its own center before it is translated, so the offset moves
        // the rotated outline without changing its pivot.
        mMatrix.postRotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.postTranslate(mTranX, mTranY);
        canvas.save();
        canvas.setMatrix(mMatrix);
        canvas.drawRect(mShowRect, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, no touch is consumed.
        if (mListener == null) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            mListener.onDown();
        }

        if (pointerCount == 2) {
            switch (action & MotionEvent.ACTION_MASK) {
                // Second finger down: saves the angle, rect, finger distance and finger angle that
                // later moves are measured against.
                case MotionEvent.ACTION_POINTER_DOWN:
                    mCorrectAngle = false;
                    mTwoPoint = true;
                    mTempAngle = mAngle;
                    mTemp.set(mShowRect);

                    mStartLen = getDistance(event);
                    mStartAngle = getDeg(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mCorrectAngle = false;
                    // Drops any pending unlock message, since the lock is already cleared here.
                    mHandler.removeMessages(MSG_ANGLE);
                    mListener.onTouchUp();
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    double mEndLen = getDistance(event);
                    // The marker set after a snap: rebases the start distance, angle and rect on
                    // the snapped state, so later moves continue from it without a jump.
                    if (mDownPoint.x == -1000 && mDownPoint.y == -1000) {
                        mStartLen = mEndLen;
                        mStartAngle = getDeg(event);
                        mTempAngle = mAngle;
                        mTemp.set(mShowRect);
                        mDownPoint.set(0, 0);
                    }

                    // Example: fingers 200 apart at the start and 280 apart now give a scale of
                    // 1.4.
                    float sum = (float) (mEndLen / mStartLen);
                    if (mCorrectAngle) {
                        // While locked, scaling waits until the ratio leaves 0.7 to 1.3, which
                        // also ends the lock.
                        if (sum < 0.7 || sum > 1.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                            mScale = sum;
                        }
                    } else {
                        mScale = sum;
                    }

                    //旋转
                    int tempAngle = (int) (mTempAngle + getDeg(event) - mStartAngle);

                    if (mCorrectAngle) {//矫正控角度
                        // Turning the fingers more than 10 degrees from the start angle also ends
                        // the lock.
                        if (Math.abs(getDeg(event) - mStartAngle) > 10) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        }
                    }

                    // A snap happens only when the current angle is at least 5 degrees from a
                    // multiple of 90 and the new angle is within 5 of one. So it fires once on
                    // entering that band, and the angle must leave the band before it can snap
                    // again.
                    if (!mCorrectAngle && Math.abs(mAngle % 90) >= 5 && Math.abs(mAngle % 90) <= 85) {
                        int angle = tempAngle % 90;
                        if (Math.abs(angle) < 5 || Math.abs(angle) > 85) {
                            // Integer division truncates toward zero, so 183 becomes 180, 87
                            // becomes 90 and -88 becomes -90.
                            if (tempAngle > 0) {
                                if (angle < 5) {
                                    tempAngle = tempAngle / 90 * 90;
                                } else if (angle > 85) {
                                    tempAngle = tempAngle / 90 * 90 + 90;
                                }
                            } else {
                                if (angle > -5) {
                                    tempAngle = tempAngle / 90 * 90;
                                } else if (angle < -85) {
                                    tempAngle = tempAngle / 90 * 90 - 90;
                                }
                            }

                            // After a snap, the rect is scaled from the gesture-start rect and
                            // reported. The lock then holds the angle for 500 ms unless a larger
                            // turn or pinch releases it first.
                            Utils.onVibrator(mContext);
                            mCorrectAngle = true;
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                            mDownPoint.set(-1000, -1000);
                            mAngle = tempAngle;
                            mMatrix.reset();
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                            mMatrix.mapRect(mShowRect, mTemp);
                            mListener.onRectChange(mShowRect, mAngle);
                        }
                    }

                    // Unlocked moves apply the new angle and scale, then keep the rect within the
                    // size limits.
                    if (!mCorrectAngle) {
                        mAngle = tempAngle;
                        mMatrix.reset();
                        mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                        mMatrix.mapRect(mShowRect, mTemp);
                        // Width-to-height ratio that is kept when the rect is resized.
                        float scale = mShowRect.width() / mShowRect.height();
                        // At most one limit applies per move, and each branch resizes the rect
                        // about the same center while keeping the ratio. Example: with listener
                        // width 1000, a 3500 by 1750 rect exceeds three times that width and
                        // becomes 3000 by 1500.
                        if (mShowRect.width() < mListener.getWidth() * MIN_SCALE) {
                            float minWidth = mListener.getHeight() * MIN_SCALE;
                            mShowRect.set(mShowRect.centerX() - minWidth / 2, mShowRect.centerY() - minWidth / scale / 2,
                                    mShowRect.centerX() + minWidth / 2, mShowRect.centerY() + minWidth / scale / 2);

                        } else if (mShowRect.height() < mListener.getHeight() * MIN_SCALE) {
                            float minHeight = mListener.getHeight() * MIN_SCALE;
                            mShowRect.set(mShowRect.centerX() - minHeight * scale / 2, mShowRect.centerY() - minHeight / 2,
                                    mShowRect.centerX() + minHeight * scale / 2, mShowRect.centerY() + minHeight / 2);


                        } else if (mShowRect.width() > mListener.getWidth() * MAX_SCALE) {
                            float maxWidth = mListener.getWidth() * MAX_SCALE;
                            mShowRect.set(mShowRect.centerX() - maxWidth / 2, mShowRect.centerY() - maxWidth / scale / 2,
                                    mShowRect.centerX() + maxWidth / 2, mShowRect.centerY() + maxWidth / scale / 2);

                        } else if (mShowRect.height() > mListener.getHeight() * MAX_SCALE) {
                            float maxHeight = mListener.getHeight() * MAX_SCALE;
                            mShowRect.set(mShowRect.centerX() - maxHeight * scale / 2, mShowRect.centerY() - maxHeight / 2,
                                    mShowRect.centerX() + maxHeight * scale / 2, mShowRect.centerY() + maxHeight / 2);
                        }

                        /**时时回调*/
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                    break;
                }
            }

            // Two-finger moves redraw whatever onRectChange returned.
            invalidate();
            return true;
        }

        if (pointerCount == 1) {//拖拽
            switch (action) {
                case MotionEvent.ACTION_MOVE://移动
                    // After a pinch, the remaining finger cannot drag.
                    if (mTwoPoint) {
                        return false;
                    }

                    mMoveX = event.getX() - mDownPoint.x;
                    mMoveY = event.getY() - mDownPoint.y;
                    // The drag offset is added to the rect saved at touch down, not to the
                    // previous move's rect.
                    mShowRect.set(mTemp.left + mMoveX, mTemp.top + mMoveY, mTemp.right + mMoveX, mTemp.bottom + mMoveY);

                    // The listener decides whether to redraw; the rect is updated either way.
                    if (mListener.onRectChange(mShowRect, mAngle)) {
                        invalidate();
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    mDownPoint.set(event.getX(), event.getY());
                    mMoveX = 0;
                    mMoveY = 0;
                    // The saved rect that both drags and a later pinch start from.
                    mTemp.set(mShowRect);
                    mTwoPoint = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mTwoPoint) {
                        return false;
                    }

                    mMoveX = 0;
                    mMoveY = 0;
                    mListener.onTouchUp();
                    invalidate();
                    break;
            }
        } else {
            // Three or more fingers are not handled.
            return false;
        }
        return true;
    }

    private double getDistance(MotionEvent event) {
        // Coordinates are truncated to whole pixels before the distance between pointers 0 and 1
        // is taken.
        int mCriticalPointX = Math.abs((int) event.getX(0) - (int) event.getX(1));
        int mCriticalPointY = Math.abs((int) event.getY(0) - (int) event.getY(1));
        return Math.sqrt((double) mCriticalPointY * mCriticalPointY + mCriticalPointX * mCriticalPointX);
    }

    private int getDeg(MotionEvent event) {
        Point point1 = new Point((int) event.getX(0), (int) event.getY(0));
        Point point2 = new Point((int) event.getX(1), (int) event.getY(1));
        // Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180, truncated to
        // an int.
        double tempData = (Math.atan2(point2.y - point1.y, (point2.x - point1.x)) * 180 / Math.PI);
        return (int) tempData;
    }

    public interface OnDragListener {
        void onDown();

        void onTouchUp();

        /**
         * 当前矫正角度（每次都返回当前角度）
         *
         * @return 是否刷新View
         */
        boolean onRectChange(RectF r, float angle);

        /**
         * Reference width and height that MIN_SCALE and MAX_SCALE are multiplied by.
         */
        float getWidth();

        float getHeight();
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    public void recycler() {
        // Removes any pending unlock message from the handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
