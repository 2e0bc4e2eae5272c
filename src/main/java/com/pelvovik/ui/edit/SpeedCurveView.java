/*
 * Draws a speed curve editor: a padded frame with guide lines for 10x, 1x and 0.1x, a smooth chain
 * of cubic Bezier segments through the SpeedCurveInfo points, a circle for each point and a white
 * vertical progress line. Touches move that line or drag a point, and addOrDelete removes the
 * point under the line or inserts one on the curve there. The frame rectangle is set on the first
 * draw and handed to every point. drawCurve rebuilds the segment list that addOrDelete reads, and
 * drawProgress sets the index addOrDelete acts on, so both depend on a prior draw. The listener is
 * called without a null check, so setListener must come before points are drawn or touched.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.model.SpeedCurveInfo;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class SpeedCurveView extends View {

    public static final float MIN_SPEED = .1f;
    public static final int MAX_SPEED = 10;

    /**
     * Fraction of a segment's horizontal span by which each control point is pushed inward; at
     * 0.5, points at x=100 and x=300 get both control points at x=200.
     */
    private static final float RATE = 0.5f;
    private static final int PADDING = 60;
    /**
     * Point circles are a white disc of RADIUS_MAX with a black disc of RADIUS_MIN on top, leaving
     * a 6 px ring; RADIUS_MAX also sets the touch and spacing tolerances.
     */
    private static final int RADIUS_MIN = 20;
    private static final int RADIUS_MAX = 26;
    private static final int TEXT_LEFT_PADDING = 5;
    private static final int TOLERANCE_SCOPE = 26;

    private Context mContext;
    private Paint mFramePaint;
    private Paint mDottedPaint;
    private Paint mCurvePaint;
    private Paint mTextPaint;
    private Paint mPointPaint;
    private Paint mProgressPaint;

    private int mColorFrame;
    private int mColorBessel;

    private final RectF mRectF = new RectF();
    private final Rect mTextRect = new Rect();
    private final ArrayList<SpeedCurveInfo> mPointList = new ArrayList<>();
    private final ArrayList<PointF> mBesselList = new ArrayList<>();
    private final Path mBesselPath = new Path();

    /**
     * Playhead position as a fraction of the frame width, normally 0 to 1.
     */
    private float mProgress = 0;
    /**
     * Index of the point under the playhead (or being dragged) found by the last draw, or -1 when
     * there is none.
     */
    private int mIndex = -1;
    /**
     * Index of the point being dragged, or -1 when no point was hit on the last touch down.
     */
    private int mPointIndex = -1;

    public SpeedCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        mColorFrame = context.getResources().getColor(R.color.curve_frame);
        mColorBessel = context.getResources().getColor(R.color.main_orange);

        mFramePaint = new Paint();
        mFramePaint.setColor(mColorFrame);
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);

        mDottedPaint = new Paint();
        mDottedPaint.setColor(mColorFrame);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(3);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[] {10,10}, 0));

        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setStrokeWidth(3);
        mCurvePaint.setColor(mColorBessel);
        mCurvePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(CoreUtils.dpToPixel(12));
        mTextPaint.setColor(mColorFrame);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStrokeWidth(3);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(5);
        mProgressPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRectF.width() == 0) {
            // A zero width means the frame is not set yet, so it is built once from the view size:
            // a 600 x 400 view gives the rectangle 60,60 to 540,340.
            mRectF.set(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING);
            for (SpeedCurveInfo info : mPointList) {
                info.setRectF(mRectF);
            }
        }

        drawAxis(canvas);
        if (mPointList.size() < 2) {
            return;
        }
        drawCurve(canvas);
        drawProgress(canvas);
    }

    private void drawAxis(Canvas canvas) {

        canvas.drawRect(mRectF, mFramePaint);

        // Midway between the center and the top edge, a quarter of the height down.
        final float y10 = (mRectF.centerY() + mRectF.top) / 2f;
        canvas.drawLine(mRectF.left, y10, mRectF.right, y10, mDottedPaint);

        final float y01 = (mRectF.centerY() + mRectF.bottom) / 2f;
        canvas.drawLine(mRectF.left, y01, mRectF.right, y01, mDottedPaint);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from a vertical center to the text baseline, so labels drawn at baseY below a
        // line appear centered on it.
        final float baseY = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;

        final String e10 = "10x";
        mTextPaint.getTextBounds(e10, 0, e10.length(), mTextRect);
        canvas.drawText(e10, mRectF.left + TEXT_LEFT_PADDING, mTextRect.height() + mRectF.top + baseY, mTextPaint);

        final String e1 = "1x";
        mTextPaint.getTextBounds(e1, 0, e1.length(), mTextRect);
        canvas.drawText(e1, mRectF.left + TEXT_LEFT_PADDING, mRectF.centerY() + baseY, mTextPaint);
        // The solid 1x line starts 10 px after the label's width so it does not run through the
        // text.
        canvas.drawLine(mTextRect.width() + 10 + mRectF.left, mRectF.centerY(), mRectF.right, mRectF.centerY(), mFramePaint);

        final String e01 = "0.1x";
        mTextPaint.getTextBounds(e01, 0, e01.length(), mTextRect);
        canvas.drawText(e01, mRectF.left + TEXT_LEFT_PADDING, mRectF.bottom - mTextRect.height() + baseY, mTextPaint);
    }

    private void drawCurve(Canvas canvas) {
        if (mPointList.size() < 2) {
            return;
        }
        mBesselPath.reset();
        mBesselList.clear();

        SpeedCurveInfo mPointInfo = mPointList.get(0);
        mBesselPath.moveTo(mPointInfo.getX(), mPointInfo.getY());

        for (int i = 0; i < mPointList.size() - 1; i++) {
            final SpeedCurveInfo pFrom = mPointList.get(i);
            final SpeedCurveInfo pTo = mPointList.get(i + 1);

            //  Get bessel points
            ArrayList<PointF> besselPoints = calculateValuePoint(pFrom.getX(), pFrom.getY(), pTo.getX(), pTo.getY());

            // Each segment yields exactly two control points, so this runs once per segment and
            // adds four points to mBesselList: start, both control points, end. addOrDelete reads
            // segment i-1 at index (i-1)*4.
            for (int k = 0; k < besselPoints.size(); k = k + 2) {
                PointF pi1 = besselPoints.get(k);
                PointF pi2 = besselPoints.get(k + 1);
                mBesselPath.cubicTo(pi1.x, pi1.y, pi2.x, pi2.y, pTo.getX(), pTo.getY());

                mBesselList.add(new PointF(pFrom.getX(), pFrom.getY()));
                mBesselList.add(pi1);
                mBesselList.add(pi2);
                mBesselList.add(new PointF(pTo.getX(), pTo.getY()));
            }
        }

        canvas.drawPath(mBesselPath, mCurvePaint);
    }

    private void drawProgress(Canvas canvas) {
        // The line is clamped to the frame even though mProgress may lie outside 0 to 1 after a
        // touch down.
        float progressX = mRectF.left + mRectF.width() * mProgress;
        if (progressX < mRectF.left) {
            progressX = mRectF.left;
        } else if (progressX > mRectF.right) {
            progressX = mRectF.right;
        }

        mIndex = -1;
        for (int i = 0; i < mPointList.size(); i++) {
            SpeedCurveInfo ptInfo = mPointList.get(i);
            // Only the first match is highlighted as a solid white disc; the dragged point wins
            // whenever it comes first in the list.
            if (mIndex == -1 && (mPointIndex == i || Math.abs(progressX - ptInfo.getX()) < RADIUS_MAX)) {
                mIndex = i;
                mPointPaint.setColor(Color.WHITE);
                canvas.drawCircle(ptInfo.getX(), ptInfo.getY(), RADIUS_MAX, mPointPaint);
            } else {
                mPointPaint.setColor(Color.WHITE);
                canvas.drawCircle(ptInfo.getX(), ptInfo.getY(), RADIUS_MAX, mPointPaint);
                mPointPaint.setColor(Color.BLACK);
                canvas.drawCircle(ptInfo.getX(), ptInfo.getY(), RADIUS_MIN, mPointPaint);
            }
        }

        // Status 3 when the highlighted point is the first or last, 1 when none is highlighted, 2
        // for an interior point.
        if(mIndex == 0 || mIndex == mPointList.size() - 1){
            mListener.onClickStatus(3);
        } else if(mIndex < 0 || mIndex > mPointList.size() - 1){
            mListener.onClickStatus(1);
        } else {
            mListener.onClickStatus(2);
        }

        // Drawn last so the line lies on top of the point circles.
        canvas.drawLine(progressX, mRectF.top, progressX, mRectF.bottom, mProgressPaint);
    }

    public void initPoint(ArrayList<SpeedCurveInfo> data) {
        // A null list or one with fewer than two points is ignored and the current points stay.
        if (data == null || data.size() <= 1) {
            return;
        }

        mPointList.clear();
        mPointList.addAll(data);
        // Before the first draw the frame is still empty; onDraw then gives the points their
        // rectangle.
        if (mRectF.width() > 0) {
            for (SpeedCurveInfo info : mPointList) {
                info.setRectF(mRectF);
            }
        }
        invalidate();
    }

    public void addOrDelete() {
        // Nothing to do while dragging or when the first or last point is selected
        if (mPointIndex >= 0 || mIndex == 0 || mIndex == mPointList.size() - 1) {
            return;
        }

        // An interior point under the playhead is removed; otherwise a point is inserted at the
        // playhead.
        if (mIndex >= 0 && mIndex < mPointList.size()) {
            mPointList.remove(mIndex);
        } else {
            for (int i = 1; i < mPointList.size(); i++) {
                if (mPointList.get(i).getTimeRatio() > mProgress) {
                    // Where the playhead falls between the two neighbouring time ratios: ratios
                    // 0.2 and 0.6 with progress 0.3 give 0.25. If no ratio exceeds the progress,
                    // nothing is inserted but the listener is still told of a change.
                    float aRate = (mProgress - mPointList.get(i - 1).getTimeRatio()) / (mPointList.get(i).getTimeRatio() - mPointList.get(i - 1).getTimeRatio());
                    // Heights come from the segment stored by the last drawCurve, so the list must
                    // not have changed since then.
                    float speedY = bezierPoint(aRate, mBesselList.get((i - 1) * 4), mBesselList.get((i - 1) * 4 + 1), mBesselList.get((i - 1) * 4 + 2), mBesselList.get((i - 1) * 4 + 3));
                    SpeedCurveInfo info = new SpeedCurveInfo(mProgress, 1);
                    info.setRectF(mRectF);
                    // The new point is placed at the height the curve already has, so inserting it
                    // leaves the drawn shape nearly unchanged.
                    info.setY(speedY);
                    mPointList.add(i, info);
                    break;
                }
            }
        }
        mListener.onChange(mPointList);
        mListener.onUp();
        invalidate();
    }

    /**
     * Y of a cubic Bezier at parameter aRate from its four Bernstein weights; at 0.5 the weights
     * are 1/8, 3/8, 3/8 and 1/8.
     */
    private float bezierPoint(float aRate, PointF p0, PointF p1, PointF p2, PointF p3) {
        return p0.y * (1 - aRate) * (1 - aRate) * (1 - aRate) + 3 * p1.y * aRate * (1 - aRate) * (1 - aRate)
                + 3 * p2.y * aRate * aRate * (1 - aRate) + p3.y * aRate * aRate * aRate;
    }

    /**
     * Set progress
     */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        mProgress = progress;
        invalidate();
    }

    public void setColorFrame(int colorFrame) {
        // No redraw is requested, so new colors appear on the next draw.
        mColorFrame = colorFrame;
        mFramePaint.setColor(mColorFrame);
        mDottedPaint.setColor(mColorFrame);
        mTextPaint.setColor(mColorFrame);
    }

    public void setColorBessel(int colorBessel) {
        mColorBessel = colorBessel;
        mCurvePaint.setColor(mColorBessel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        // Multi-finger gestures are declined and not consumed.
        if (pointerCount > 1) {
            return false;
        }

        boolean isUp = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onDown();
                mPointIndex = -1;
                // Not clamped here; drawProgress clamps the drawn line.
                mProgress = (event.getX() - mRectF.left) / mRectF.width();
                for (int i = 0; i < mPointList.size(); i++) {
                    SpeedCurveInfo ptInfo = mPointList.get(i);
                    // Hit box reaches 39 px (1.5 x RADIUS_MAX) each way from a point; the first
                    // point hit is taken.
                    if (Math.abs(event.getX() - ptInfo.getX()) < RADIUS_MAX * 1.5
                            && Math.abs(event.getY() - ptInfo.getY()) < RADIUS_MAX * 1.5) {
                        mPointIndex = i;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPointIndex >= 0 && mPointIndex < mPointList.size()) {
                    float y = event.getY();
                    if (y < mRectF.top) {
                        y = mRectF.top;
                    } else if (mRectF.bottom < y) {
                        y = mRectF.bottom;
                    }

                    // End points move only vertically and pin the playhead to 0 or 1.
                    if (mPointIndex == 0 || mPointIndex == mPointList.size() - 1) {
                        mPointList.get(mPointIndex).setY(y);
                        mProgress = mPointIndex == 0 ? 0 : 1;
                    } else {
                        float x = event.getX();
                        // Keeps an interior point at least RADIUS_MAX from its neighbours: with
                        // neighbours at x=100 and x=300 a finger at 110 places the point at 126.
                        if (mPointList.get(mPointIndex - 1).getX() + RADIUS_MAX > x) {
                            x = mPointList.get(mPointIndex - 1).getX() + RADIUS_MAX;
                        } else if (mPointList.get(mPointIndex + 1).getX() - RADIUS_MAX < x) {
                            x = mPointList.get(mPointIndex + 1).getX() - RADIUS_MAX;
                        }

                        mProgress = (x - mRectF.left) / mRectF.width();
                        mPointList.get(mPointIndex).setX(x);
                        mPointList.get(mPointIndex).setY(y);
                    }
                    mListener.onSpeed(mPointList.get(mPointIndex).getSpeed());
                } else {
                    // Without a dragged point, the move scrubs the playhead.
                    mProgress = (event.getX() - mRectF.left) / mRectF.width();
                }
                if (mProgress < 0) {
                    mProgress = 0;
                } else if (mProgress > 1) {
                    mProgress = 1;
                }
                mListener.onProgress(mProgress);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isUp = true;
                break;
        }
        if (isUp) {
            // Up and cancel both report the final points and end the drag.
            mListener.onChange(mPointList);
            mListener.onUp();
            mPointIndex = -1;
        }

        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Returns the two control points for one segment, each at its end point's height, so every
     * point has a flat tangent.
     */
    private ArrayList<PointF> calculateValuePoint(float p1x, float p1y, float p2x, float p2y) {
        ArrayList<PointF> pointList = new ArrayList<>();

        //  Distance of two points divide by two
        final float distance = (p2x - p1x) * RATE;
        //  p1
        pointList.add(new PointF(p1x + distance, p1y));
        //  p2
        pointList.add(new PointF(p2x - distance, p2y));
        return pointList;
    }

    /**
     * Builds control points for a whole polyline: the first and last points get one each, moved
     * toward their neighbour by RATE at the same height, and each interior point gets two on a
     * line through it parallel to the chord joining its neighbours.
     */
    private ArrayList<PointF> calculateValuePoint(ArrayList<PointF> pointList) {
        ArrayList<PointF> valueList = new ArrayList<>();

        if (pointList.size() <= 1) {
            return valueList;
        }
        for (int i = 0; i < pointList.size(); i++) {
            PointF mPointInfo = pointList.get(i);
            if (i == 0) {
                final PointF pi1 = pointList.get(i + 1);
                float x = mPointInfo.x + (pi1.x - mPointInfo.x) * RATE;
                valueList.add(new PointF(x, mPointInfo.y));
            } else if (i == pointList.size() - 1) {
                PointF plast = pointList.get(i - 1);
                float x = mPointInfo.x - (mPointInfo.x - plast.x) * RATE;
                valueList.add(new PointF(x, mPointInfo.y));
            } else {
                // 中间坐标
                PointF pn = pointList.get(i + 1);
                PointF pl = pointList.get(i - 1);

                //  1 、计算中点连线的斜率
                float lk = (pn.y - pl.y) / (pn.x - pl.x);
                //  2、算出c， y = lk * x + c
                float c = mPointInfo.y - lk * mPointInfo.x;

                //  3、算出控制点C1坐标
                float x1 = mPointInfo.x - (mPointInfo.x - pl.x) * RATE;
                //  4、带入函数
                float y2 = lk * x1 + c;
                valueList.add(new PointF(x1, y2));

                // 5、算出控制点C2坐标
                float x2 = mPointInfo.x + (pn.x - mPointInfo.x) * RATE;
                //  6、带入函数
                float y3 = lk * x2 + c;
                valueList.add(new PointF(x2, y3));
            }
        }

        return valueList;
    }

    private OnSpeedCurveListener mListener;

    public void setListener(OnSpeedCurveListener listener) {
        mListener = listener;
    }

    public interface OnSpeedCurveListener {
        void onDown();

        void onSpeed(float speed);

        void onProgress(float progress);

        void onChange(ArrayList<SpeedCurveInfo> result);

        void onUp();

        /**
         * Receives the status codes 1, 2 and 3 from each progress draw.
         */
        void onClickStatus(int status);
    }
}
