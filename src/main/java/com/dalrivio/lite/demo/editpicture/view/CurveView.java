/*
 * Draws and edits a five-point tone curve. It shows a grid, a dashed diagonal reference, a smooth
 * Bézier curve through the points, a row of mode labels and each point's normalized height. Points
 * live in mDataPoint as x,y pairs: onDraw seeds them on the diagonal when the list is empty, and
 * onSizeChanged rescales them so they keep their relative place. Each draw rebuilds sixteen
 * control floats from the points and joins four cubic segments. Dragging changes only a point's y,
 * clamped to the plot, while a short tap on the label row switches the color mode or clears the
 * points so the next draw seeds them again.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CurveView extends View {
    /**
     * Horizontal inset in px on both sides of the plot; init replaces the default with 20dp, and
     * every x position below is measured from it.
     */
    private float PADDING = 10.0F;
    /**
     * Top of the plot in px, fixed at 48dp. mEndY, the plot bottom, is recomputed each draw as
     * height minus mBottomHeight, so y grows downward and mEndY maps to the value 0.
     */
    private float mStartY;
    private float mEndY;
    private DecimalFormat mDf;
    private Context mContext;
    /**
     * Height in px of the dark strip below the plot that holds the labels; init sets it to 200dp.
     */
    private int mBottomHeight = 200;
    /**
     * One of the TYPE_ constants; it indexes mColor for the curve color and picks which label is
     * drawn highlighted.
     */
    private int mType = 0;
    /**
     * Ten floats once drawn: x,y of five points from left to right. Odd indexes hold y, and only y
     * changes after seeding.
     */
    private ArrayList<Float> mDataPoint;//数据点集合
    private Path mBesselPath;
    private Paint mCurvePaint, mDottedPaint, mTextPaint, mFillPaint;
    private float mDownX, mDownY;
    /**
     * Tolerance in px for x distance to the end points and labels, and for y distance to the label
     * row.
     */
    private int mDeviation = 40;
    /**
     * Tolerance in px for y distance between a press and a point's height when grabbing it.
     */
    private int mDeviationY = 300;
    /**
     * Together with mMoved, lets ACTION_UP decide whether the gesture counts as a tap on the label
     * row.
     */
    private long mDownTime;
    private boolean mMoved;
    /**
     * Fraction of the gap to each neighbour at which a middle point's control points sit; 0.5 puts
     * them halfway.
     */
    private float mRate = 0.5f;
    /**
     * Curve colors in TYPE_ order, so mColor[mType] gives white for bending and red, green or blue
     * for the channels.
     */
    private int[] mColor;
    /**
     * Label baseline, written by drawText and read by onTouchEvent to hit-test taps, so taps only
     * land correctly after a draw.
     */
    private int mTextEndY;
    /**
     * Sixteen floats rebuilt each draw: the first point, then the left and right controls of each
     * of the three middle points, then the last point.
     */
    private ArrayList<Float> mControlPoint;

    private Rect mBottomRect;
    /**
     * Cached grid and diagonal paths, built on first draw and dropped in onSizeChanged so they
     * follow the new size.
     */
    private Path mBgPath;
    private Path mDottedPath;
    /**
     * Point moved by the current drag: 0 for none, 1 to 3 for the middle points, 4 for the first
     * point and 5 for the last.
     */
    private int mPoint;
    public static final int TYPE_BENDING = 0;
    public static final int TYPE_RED = 1;
    public static final int TYPE_GREEN = 2;
    public static final int TYPE_BLUE = 3;

    /**
     * Limits setType arguments at lint time to the four values that index mColor.
     */
    @IntDef({TYPE_BENDING, TYPE_RED, TYPE_GREEN, TYPE_BLUE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawType {

    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts fixed dp sizes to px and creates the lists and paints. reset here only clears the
     * empty list and schedules a draw, so it needs nothing created later in this method.
     */
    private void init(Context context) {
        mContext = context;
        PADDING = CoreUtils.dip2px(mContext, 20);
        mBottomHeight = CoreUtils.dip2px(mContext, 200);
        mStartY = CoreUtils.dip2px(mContext, 48);
        mDf = new DecimalFormat("0.00");
        mDataPoint = new ArrayList<>();
        mControlPoint = new ArrayList<>();
        mBottomRect = new Rect();
        mBesselPath = new Path();
        reset();

        mColor = new int[]{
                Color.WHITE,
                Color.RED,
                Color.GREEN,
                Color.BLUE};
        //Paint
        mDottedPaint = new Paint();
        mDottedPaint.setColor(Color.WHITE);
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(3f);
        // 10px dashes with 10px gaps for the diagonal reference line.
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(CoreUtils.dpToPixel(20));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_black80));
        mFillPaint.setStyle(Paint.Style.FILL);

    }

    public int getType() {
        return mType;
    }

    /**
     * Changes the curve color and the highlighted label; the points are kept.
     */
    public void setType(@DrawType int type) {
        mType = type;
        invalidate();
    }

    /**
     * Clears the points instead of rewriting them. onDraw sees the empty list and seeds the
     * default diagonal, so touches read valid points again only after the next draw.
     */
    public void reset() {
        mDataPoint.clear();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed here rather than in onSizeChanged, and read by every draw helper and by touch
        // handling.
        mEndY = getHeight() - mBottomHeight;
        // Width of one of five columns, truncated to int; the labels and the grid lines sit on
        // column edges.
        int offset = (int) ((getWidth() - PADDING * 2) / 5);
        // Seeds a straight curve along the dashed diagonal: x at 0, 1.25, 2.5 and 3.75 columns and
        // at the right edge, y at 0, 25, 50, 75 and 100 percent of the height range. With width
        // 1040 and PADDING 20, offset is 200 and the x values are 20, 270, 520, 770 and 1020.
        if (mDataPoint.size() == 0) {
            mDataPoint.add(PADDING);
            mDataPoint.add(mEndY);
            mDataPoint.add(PADDING + offset * 1.25f);
            mDataPoint.add(mStartY + 0.75f * (mEndY - mStartY));
            mDataPoint.add(PADDING + offset * 2.5f);
            mDataPoint.add(mStartY + 0.5f * (mEndY - mStartY));
            mDataPoint.add(PADDING + offset * 3.75f);
            mDataPoint.add(mStartY + 0.25f * (mEndY - mStartY));
            mDataPoint.add(getWidth() - PADDING);
            mDataPoint.add(mStartY);
        }
        // Sets the layering: the dark strip first, then the grid, the labels and the curve on top.
        drawHistogram(canvas);
        drawAxis(canvas, offset);
        drawText(canvas, offset);
        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached paths are rebuilt for the new size; existing points keep their relative place.
        mBgPath = null;
        mDottedPath = null;
        // Maps each point from the old plot box to the new one, keeping its share of width and
        // height. With mStartY 48, mBottomHeight 200, old height 1000 and new height 600, oldEndY
        // is 800, newEndY is 400 and sy is 352/752, so a point at y 800 moves to 400 and one at 48
        // stays at 48.
        if (mDataPoint.size() > 0 && oldw > 0 && oldh > 0) {
            float oldEndY = oldh - mBottomHeight;
            float newEndY = h - mBottomHeight;
            float sx = (w - PADDING * 2) / (oldw - PADDING * 2);
            float sy = (newEndY - mStartY) / (oldEndY - mStartY);
            for (int i = 0; i < mDataPoint.size(); i += 2) {
                mDataPoint.set(i, PADDING + (mDataPoint.get(i) - PADDING) * sx);
                mDataPoint.set(i + 1, newEndY - (oldEndY - mDataPoint.get(i + 1)) * sy);
            }
        }
    }

    private void drawHistogram(Canvas canvas) {
        // Fills from the plot bottom to the view bottom; labels and scale values are drawn over
        // it.
        mBottomRect.set(0, (int) mEndY, getWidth(), getHeight());
        canvas.drawRect(mBottomRect, mFillPaint);
    }

    private void drawCurve(Canvas canvas) {
        // Rebuilt first because the path below reads all sixteen control floats.
        calculateValuePoint();
        // Width and color are set on every draw because drawAxis changes the same paint.
        mCurvePaint.setStrokeWidth(6);
        mCurvePaint.setColor(mColor[mType]);
        mBesselPath.reset();
        // Four segments, each joining one point to the next through the previous point's right
        // control and the next point's left control; the two ends act as their own controls.
        mBesselPath.moveTo(mDataPoint.get(0), mDataPoint.get(1));
        mBesselPath.cubicTo(mControlPoint.get(0), mControlPoint.get(1),
                mControlPoint.get(2), mControlPoint.get(3),
                mDataPoint.get(2), mDataPoint.get(3));
        mBesselPath.cubicTo(mControlPoint.get(4), mControlPoint.get(5),
                mControlPoint.get(6), mControlPoint.get(7),
                mDataPoint.get(4), mDataPoint.get(5));
        mBesselPath.cubicTo(mControlPoint.get(8), mControlPoint.get(9),
                mControlPoint.get(10), mControlPoint.get(11),
                mDataPoint.get(6), mDataPoint.get(7));
        mBesselPath.cubicTo(mControlPoint.get(12), mControlPoint.get(13),
                mControlPoint.get(14), mControlPoint.get(15),
                mDataPoint.get(8), mDataPoint.get(9));
        canvas.drawPath(mBesselPath, mCurvePaint);
    }

    private void drawText(Canvas canvas, int offset) {
        mTextPaint.setTextSize(CoreUtils.dpToPixel(16));
        // Baseline one text line height (bottom minus top of the 16dp font metrics) below the plot
        // bottom, inside the dark strip.
        mTextEndY = (int) (mEndY + (mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        // Each branch draws the five labels at column edges 1 to 5. Only the selected mode's label
        // is fully white, and the reset label uses the theme color.
        if (mType == TYPE_BENDING) {
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("弯曲", offset + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("红", offset * 2 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("绿", offset * 3 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("蓝", offset * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.theme_color));
            canvas.drawText("重置", offset * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == TYPE_RED) {
            canvas.drawText("弯曲", offset + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("红", offset * 2 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("绿", offset * 3 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("蓝", offset * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.theme_color));
            canvas.drawText("重置", offset * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == TYPE_GREEN) {
            canvas.drawText("弯曲", offset + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("红", offset * 2 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("绿", offset * 3 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
            canvas.drawText("蓝", offset * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.theme_color));
            canvas.drawText("重置", offset * 5 + PADDING, mTextEndY, mTextPaint);
        } else if (mType == TYPE_BLUE) {
            canvas.drawText("弯曲", offset + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("红", offset * 2 + PADDING, mTextEndY, mTextPaint);
            canvas.drawText("绿", offset * 3 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_white));
            canvas.drawText("蓝", offset * 4 + PADDING, mTextEndY, mTextPaint);
            mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.theme_color));
            canvas.drawText("重置", offset * 5 + PADDING, mTextEndY, mTextPaint);
        }
        //绘制刻度
        mTextPaint.setTextSize(CoreUtils.dpToPixel(12));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        // Each point's height as a fraction of the plot, (mEndY - y) / (mEndY - mStartY), with two
        // decimals: a point at mEndY shows 0.00, one at mStartY shows 1.00 and one midway shows
        // 0.50. Values sit at column centres 10px above the plot bottom, not under the points.
        String format = mDf.format((1f * (mEndY - mDataPoint.get(1))) / (mEndY - mStartY));
        canvas.drawText(format, offset / 2f + PADDING, mEndY - 10, mTextPaint);
        String format2 = mDf.format((1f * (mEndY - mDataPoint.get(3))) / (mEndY - mStartY));
        canvas.drawText(format2, offset / 2f * 3 + PADDING, mEndY - 10, mTextPaint);
        String format3 = mDf.format((1f * (mEndY - mDataPoint.get(5))) / (mEndY - mStartY));
        canvas.drawText(format3, offset / 2f * 5 + PADDING, mEndY - 10, mTextPaint);
        String format4 = mDf.format((1f * (mEndY - mDataPoint.get(7))) / (mEndY - mStartY));
        canvas.drawText(format4, offset / 2f * 7 + PADDING, mEndY - 10, mTextPaint);
        String format5 = mDf.format((1f * (mEndY - mDataPoint.get(9))) / (mEndY - mStartY));
        canvas.drawText(format5, offset / 2f * 9 + PADDING, mEndY - 10, mTextPaint);
    }

    private void drawAxis(Canvas canvas, int offset) {
        //绘制坐标
        if (mBgPath == null) {
            mBgPath = new Path();
            //Line
            mBgPath.moveTo(PADDING, mStartY);
            mBgPath.lineTo(PADDING, mEndY);
            mBgPath.moveTo(PADDING + offset, mStartY);
            mBgPath.lineTo(PADDING + offset, mEndY);
            mBgPath.moveTo(PADDING + offset * 2, mStartY);
            mBgPath.lineTo(PADDING + offset * 2, mEndY);
            mBgPath.moveTo(PADDING + offset * 3, mStartY);
            mBgPath.lineTo(PADDING + offset * 3, mEndY);
            mBgPath.moveTo(PADDING + offset * 4, mStartY);
            mBgPath.lineTo(PADDING + offset * 4, mEndY);
            mBgPath.moveTo(getWidth() - PADDING, mStartY);
            mBgPath.lineTo(getWidth() - PADDING, mEndY);
            mBgPath.moveTo(PADDING, mEndY);
            mBgPath.lineTo(getWidth() - PADDING, mEndY);
        }
        // Thin translucent stroke for the grid; drawCurve sets width and color again before
        // drawing.
        mCurvePaint.setStrokeWidth(3);
        mCurvePaint.setColor(ContextCompat.getColor(mContext, R.color.veliteuisdk_transparent_white));
        canvas.drawPath(mBgPath, mCurvePaint);
        //绘制虚线
        if (mDottedPath == null) {
            mDottedPath = new Path();
            mDottedPath.moveTo(PADDING, mEndY);
            mDottedPath.lineTo(getWidth() - PADDING, mStartY);
        }
        canvas.drawPath(mDottedPath, mDottedPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-pointer events are handled; multi-touch events are consumed without changes.
        if (event.getPointerCount() < 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Y is truncated to whole pixels and clamped to the plot, so a point never
                    // goes above mStartY or below mEndY.
                    float y = (int) event.getY();
                    //限制Y值移动范围
                    y = Math.min(mEndY, Math.max(mStartY, y));
                    // Only the chosen point's y changes; x stays fixed, which keeps the points in
                    // left-to-right order.
                    if (mPoint == 1) {
                        mDataPoint.set(3, y);
                    } else if (mPoint == 2) {
                        mDataPoint.set(5, y);
                    } else if (mPoint == 3) {
                        mDataPoint.set(7, y);
                    } else if (mPoint == 4) {
                        mDataPoint.set(1, y);
                    } else if (mPoint == 5) {
                        mDataPoint.set(9, y);
                    } else if (!mMoved && (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10)) {
                        mMoved = true;
                    }
                    break;
                // A point is picked only when the press lies vertically inside the plot, and the
                // first matching test wins. Middle points are found by the band of width holding x
                // (20-40, 40-60 or 60-80 percent), the ends by x within mDeviation. Each also
                // needs y within mDeviationY of the point. With layoutWidth 1000 and PADDING 20, a
                // press at x 300 falls in 220..420 and grabs point 1.
                case MotionEvent.ACTION_DOWN:
                    mMoved = false;
                    mDownTime = System.currentTimeMillis();
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mPoint = 0;
                    float layoutWidth = getWidth() - PADDING * 2;
                    if (mDownY <= mEndY && mDownY >= mStartY) {
                        if (mDownX > PADDING + 0.2f * layoutWidth && mDownX < PADDING + 0.4f * layoutWidth
                                && Math.abs(mDownY - mDataPoint.get(3)) < mDeviationY) {
                            mPoint = 1;
                        } else if (mDownX > PADDING + 0.4f * layoutWidth && mDownX < PADDING + 0.6f * layoutWidth
                                && Math.abs(mDownY - mDataPoint.get(5)) < mDeviationY) {
                            mPoint = 2;
                        } else if (mDownX > PADDING + 0.6f * layoutWidth && mDownX < PADDING + 0.8f * layoutWidth
                                && Math.abs(mDownY - mDataPoint.get(7)) < mDeviationY) {
                            mPoint = 3;
                        } else if (Math.abs(mDownX - mDataPoint.get(0)) < mDeviation
                                && Math.abs(mDownY - mDataPoint.get(1)) < mDeviationY) {
                            mPoint = 4;
                        } else if (Math.abs(mDownX - mDataPoint.get(8)) < mDeviation
                                && Math.abs(mDownY - mDataPoint.get(9)) < mDeviationY) {
                            mPoint = 5;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A tap needs no grabbed point, a pointer that stayed within 10px and a press
                    // under a second; the press position is hit-tested, not the release position.
                    if (mPoint == 0 && !mMoved
                            && System.currentTimeMillis() - mDownTime < 1000) {
                        // Float column width here, while drawing uses the truncated int, so hit
                        // centres can drift from label positions by less than one pixel per column
                        // index.
                        float offset = (getWidth() - PADDING * 2) / 5;
                        // The press must lie within mDeviation of the label baseline and of a
                        // label's x; the fifth label clears the points through reset.
                        if (Math.abs(mDownY - mTextEndY) < mDeviation) {
                            if (Math.abs(mDownX - offset - PADDING) < mDeviation) {
                                // mType is set directly; the invalidate after the switch redraws
                                // with the new color.
                                mType = TYPE_BENDING;
                            } else if (Math.abs(mDownX - 2 * offset - PADDING) < mDeviation) {
                                mType = TYPE_RED;
                            } else if (Math.abs(mDownX - 3 * offset - PADDING) < mDeviation) {
                                mType = TYPE_GREEN;
                            } else if (Math.abs(mDownX - 4 * offset - PADDING) < mDeviation) {
                                mType = TYPE_BLUE;
                            } else if (Math.abs(mDownX - 5 * offset - PADDING) < mDeviation) {
                                reset();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Redraws after every handled event so dragged points follow the finger.
            invalidate();
        }
        // Consuming every event keeps the later MOVE and UP events of the same gesture coming to
        // this view.
        return true;
    }

    /**
     * Fills mControlPoint in the order drawCurve reads it: the first point, then control pairs
     * from calculation at float offsets 0, 2 and 4, then the last point.
     */
    private void calculateValuePoint() {
        mControlPoint.clear();
        mControlPoint.add(mDataPoint.get(0));
        mControlPoint.add(mDataPoint.get(1));
        for (int i = 0; i < 5; i += 2) {
            calculation(i);
        }
        mControlPoint.add(mDataPoint.get(8));
        mControlPoint.add(mDataPoint.get(9));
    }

    /**
     * For the middle point at float index n+2, puts both controls on a line through it, parallel
     * to the chord between its neighbours, so the curve passes it without a kink. m is the chord
     * slope, b makes the line pass through the middle point, and x1 and x2 sit mRate of the way
     * toward each neighbour. With neighbours (0,100) and (200,0) and middle (100,50), m is -0.5, b
     * is 100, and the controls are (50,75) and (150,25).
     */
    private void calculation(int n) {
        float m = (mDataPoint.get(n + 5) - mDataPoint.get(n + 1))
                / (mDataPoint.get(n + 4) - mDataPoint.get(n));// 控制变量
        float b = mDataPoint.get(n + 3) - m * mDataPoint.get(n + 2);// 控制变量
        float x1 = mDataPoint.get(n + 2)
                - (mDataPoint.get(n + 2) - mDataPoint.get(n)) * mRate;
        float x2 = mDataPoint.get(n + 2)
                + (mDataPoint.get(n + 4) - mDataPoint.get(n + 2)) * mRate;
        float y1 = m * x1 + b;
        float y2 = m * x2 + b;

        mControlPoint.add(x1);
        mControlPoint.add(y1);
        mControlPoint.add(x2);
        mControlPoint.add(y2);
    }
}
