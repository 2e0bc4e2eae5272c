/*
 * Draws an editable frame over a media item and turns touch gestures into new frame geometry,
 * which it reports through OnDragListener. The frame is either a rectangle (mShowRect, rotated by
 * mAngle about its own center) or a free quadrilateral of four corner points. Both are drawn
 * shifted by mTranX/mTranY. onTouchEvent sends one-finger gestures to a body drag, a corner drag
 * or the bottom-right rotate/scale handle, and sends two-finger gestures to pinch-and-rotate. Each
 * gesture snapshots the geometry when it starts, and each move event rebuilds the result from that
 * snapshot. Rotation can snap to right angles and size can snap to the container width or height,
 * followed by a 500 ms hold that a Handler message ends.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Draggable frame drawn over a media item, supporting move, scale and rotate
 *
 */
public class EditDragMediaView extends View {
    private static final String TAG = "EditDragMediaView";
    /**
     * Message id posted with a 500 ms delay after every snap; the Handler callback clears
     * mCorrectAngle when it arrives, ending the snap hold.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * Used twice: as the radius of the corner dots in morph mode, and as the 15-degree rotation
     * that breaks a snap hold during a pinch.
     */
    private static final int CORRECT_DISTANCE = 15;
    /**
     * Used as the right-angle step for angle snapping and also as the 90-pixel tolerance for size
     * snapping against the container width or height.
     */
    private static final int CORRECT_ANGLE = 90;
    /**
     * A pinch must turn the fingers by more than 30 degrees before any rotation is applied, so
     * small wobble during a zoom does not tilt the frame.
     */
    private static final int ANGLE_ENABLED = 30;
    /**
     * ANGLE_UP and ANGLE_DOWN bound the snap window: an angle within 5 degrees of a multiple of 90
     * (remainder below 5 or above 85) snaps to that multiple.
     */
    private static final int ANGLE_UP = 85;
    private static final int ANGLE_DOWN = 5;
    /**
     * MIN_SCALE and MAX_SCALE are fractions of the container size from
     * OnDragListener.getWidth/getHeight, not of the frame's own size.
     */
    private static final float MIN_SCALE = 0.05f;
    private static final float MAX_SCALE = 6.0f;

    /**
     * Nothing is handled while this is null: onTouchEvent returns false at once. The touch paths
     * call it without further checks.
     */
    private OnDragListener mListener;

    /**
     * Frame rectangle in its own unrotated coordinates; drawing rotates it by mAngle about its
     * center and then adds mTranX/mTranY.
     */
    private RectF mShowRect;
    private Paint mPaint;
    private Context mContext;
    private Bitmap mDeleteBitmap;
    private Bitmap mControlBitmap;
    private RectF mDeleteRectF;
    private RectF mControlRectF;

    private Paint mTextPain;
    /**
     * Offset added to everything drawn and subtracted from every touch point before hit tests, so
     * that frame coordinates and view coordinates differ by exactly this amount.
     */
    private float mTranX = 0.0f;
    private float mTranY = 0.0f;
    private final RectF mDrawRectF = new RectF();
    private float mAngle = 0;
    /**
     * Angle lock
     */
    private boolean mLockAngle = false;
    /**
     * Size lock
     */
    private boolean mLockSize = false;
    /**
     * Whether the angle prompt is shown
     */
    private boolean mShowAngle = false;
    /**
     * Whether moving is restricted to the display area
     */
    private boolean mLimitArea = false;
    /**
     * Is the button showing
     */
    private boolean mIsButton = false;
    /**
     * Whether the frame is a free quadrilateral defined by four points
     */
    private boolean mIsMorph = false;
    /**
     * Half the side of the square hit box around each corner in morph mode: 30 gives 60x60, and
     * isContains adds 20 more on each side.
     */
    private final float mMorphValue = 30f;

    /**
     * Corner hit boxes, in the order of mShowPointFList (0 to 3). drawPointF recomputes them on
     * every draw, and touchOneDown reads them.
     */
    private final RectF mLtRectF = new RectF();
    private final RectF mRtRectF = new RectF();
    private final RectF mRbRectF = new RectF();
    private final RectF mLbRectF = new RectF();
    /**
     * Holds exactly four corners once setData(list) has run; the drawing, center and gesture code
     * read indices 0 to 3.
     */
    private final ArrayList<PointF> mShowPointFList = new ArrayList<>();
    /**
     * mTempShowRectF, mTempPointFList and mTempAngle are snapshots taken when a gesture starts.
     * Move handlers scale and rotate from these rather than from the live values, so errors do not
     * add up across events.
     */
    private final RectF mTempShowRectF = new RectF();
    private final ArrayList<PointF> mTempPointFList = new ArrayList<>();
    private double mStartLen;
    private float mTempAngle = 0f;
    /**
     * Down position of the first finger in view coordinates. The two-finger path also uses the
     * value (-1000,-1000) as a flag after a snap, telling the next pinch move to take a new
     * baseline.
     */
    private final PointF mDownPoint = new PointF();

    /**
     * Runs on the looper of the thread that built the view. It only clears the snap hold, and
     * recycler removes any pending message.
     */
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_ANGLE) {
            mCorrectAngle = false;
        }
        return false;
    });
    /**
     * True during a snap hold. While it is set, scale stays at 1 until the pinch or drag ratio
     * leaves 0.7..1.3, and the rotate paths skip normal angle updates.
     */
    private boolean mCorrectAngle = false;
    /**
     * Finger-line angle in whole degrees that pinch rotation is measured from. It is reset when
     * rotation is first enabled and after a snap.
     */
    private int mStartAngle = 0;
    /**
     * Scale factor for the current move event, measured against the snapshot rather than the
     * previous event; mLockSize forces it to 1.
     */
    private float mScale = 1.0f;
    /**
     * Set when a second finger lands. It makes the one-finger MOVE and UP handlers ignore the rest
     * of that gesture, so lifting one finger does not start a body drag. Only the next ACTION_DOWN
     * clears it.
     */
    private boolean mTwoPoint = false;
    /**
     * False until the pinch has turned past ANGLE_ENABLED; until then the applied rotation is 0.
     */
    private boolean mEnabledAngle = false;
    private Paint mShadowPaint;
    private boolean mClickDelete = false;
    private boolean mClickControl = false;
    private boolean mClickLt = false;
    private boolean mClickRt = false;
    private boolean mClickRb = false;
    private boolean mClickLb = false;
    /**
     * First touch minus the translation, kept at ACTION_DOWN in morph mode as the base for corner
     * and body drags.
     */
    private final PointF mConvertPoint = new PointF();
    /**
     * Center of mShowRect at ACTION_DOWN; the rotate/scale handle measures both distance and angle
     * from this point.
     */
    private final PointF centerPointF = new PointF();

    public EditDragMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditDragMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both constructors call this. It decodes the two button bitmaps, sets up the paints and
     * creates the gesture detector used for tap detection.
     */
    private void init(Context context) {
        mContext = context;
        mShowRect = new RectF();
        mControlRectF = new RectF();
        mDeleteRectF = new RectF();
        mMatrix = new Matrix();
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_delete_new);
        mControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_controller_new);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke of 3 px with a 20 px glow. Pad layouts get a white frame and other layouts get
        // yellow; setFrameColor can override either later.
        mPaint.setShadowLayer(20, 0, 0, context.getResources().getColor(R.color.pad_bg_color));
        mPaint.setStrokeWidth(3);
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            mPaint.setColor(context.getResources().getColor(R.color.white));
        } else {
            mPaint.setColor(Color.YELLOW);
        }
        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        // Text size of 16dp converted to pixels for the angle label that onDraw centers
        // horizontally.
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16f));
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(context.getResources().getColor(R.color.pad_bg_color_20));
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setStrokeWidth(10);
        // Fed every touch event in onTouchEvent, but only single confirmed taps are handled (see
        // MyGestureDetector).
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    /**
     * Set X and Y coordinate offset values
     *
     * @param x
     * @param y
     */
    public void setTranX(float x, float y) {
        // Sets the translation without redrawing; the new offset is seen on the next draw and in
        // the next hit test.
        mTranX = x;
        mTranY = y;
    }

    /**
     * Set the size of the borderline
     *
     * @param rectF
     * @param angle
     */
    public void setData(RectF rectF, float angle) {
        // Switches to rectangle mode. A null rect keeps the previous rectangle, but the angle and
        // the mode are still updated.
        if (rectF != null)
            mShowRect.set(rectF);
        mAngle = angle;
        mIsMorph = false;
        invalidate();
    }

    public void setData(ArrayList<PointF> pointFList, float angle) {
        // On the first call this creates the four corner objects. Later calls update them in
        // place, so any list the caller holds from onPointFChange stays current.
        if (mShowPointFList.size() < 4) {
            mShowPointFList.clear();
            mShowPointFList.add(new PointF());
            mShowPointFList.add(new PointF());
            mShowPointFList.add(new PointF());
            mShowPointFList.add(new PointF());
        }
        // A null list or one with fewer than four points leaves the current corners as they are
        // (all zero on the first call), but still switches to morph mode.
        if (pointFList != null && pointFList.size() > 3) {
            for (int i = 0; i < 4; i++)
                mShowPointFList.get(i).set(pointFList.get(i));
        }
        mAngle = angle;
        mIsMorph = true;
        invalidate();
    }

    /**
     * Updates the angle only; the rectangle, corners and mode are left unchanged.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    public void reset() {
        // A zero-width rectangle makes drawRectF return early, which hides the frame. In morph
        // mode the corners drop to the origin and are still drawn there as overlapping dots.
        mShowRect.set(0, 0, 0, 0);
        if (mShowPointFList.size() > 3) {
            mShowPointFList.get(0).set(0, 0);
            mShowPointFList.get(1).set(0, 0);
            mShowPointFList.get(2).set(0, 0);
            mShowPointFList.get(3).set(0, 0);
        }
        invalidate();
    }

    /**
     * Replaces the rectangle without touching the angle or the mode flag.
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Set the displayed angle switch
     *
     * @param enabledAngle
     */
    public void setEnabledAngle(boolean enabledAngle) {
        // Turns only the degree label on or off; it has no effect on pinch rotation, which
        // mEnabledAngle controls.
        mShowAngle = enabledAngle;
    }

    public void setLockAngle(boolean lock) {
        mLockAngle = lock;
    }

    public void setLockSize(boolean lock) {
        mLockSize = lock;
    }

    public void setLimitArea(boolean limitArea) {
        mLimitArea = limitArea;
    }

    /**
     * Controls whether drawRectF draws the delete and control buttons and recomputes their hit
     * rects. When it is off, the rects keep whatever values they last had.
     */
    public void setDrawButton(boolean draw) {
        mIsButton = draw;
        invalidate();
    }

    /**
     * Changes the shared frame paint without invalidating, so the color appears on the next draw.
     * The morph corner dots use the same paint.
     */
    public void setFrameColor(int color) {
        mPaint.setColor(color);
    }

    public boolean isLockAngle() {
        return mLockAngle;
    }

    public boolean isLockSize() {
        return mLockSize;
    }

    /**
     * In rectangle mode this is the rectangle center plus the translation. In morph mode it is the
     * crossing of the diagonals 0-2 and 1-3, without the translation, or (0,0) when the diagonals
     * are parallel.
     */
    public PointF getCenter() {
        if (mIsMorph) {
            if (mShowPointFList.size() > 3) {
                PointF pointF1 = mShowPointFList.get(0);
                PointF pointF2 = mShowPointFList.get(1);
                PointF pointF3 = mShowPointFList.get(2);
                PointF pointF4 = mShowPointFList.get(3);
                // Arguments (p1,p3,p2,p4) make getIntersectPoint cross the diagonals. For corners
                // (0,0),(100,0),(100,100),(0,100) it returns (50,50).
                PointF intersectPoint = getIntersectPoint(pointF1, pointF3, pointF2, pointF4);
                if (intersectPoint != null)
                    return intersectPoint;
            }
            return new PointF(0, 0);
        } else {
            return new PointF(mShowRect.centerX() + mTranX, mShowRect.centerY() + mTranY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mode flag chooses between drawing the quadrilateral and drawing the rotated
        // rectangle; only one shape is drawn.
        if (mIsMorph)
            drawPointF(canvas);
        else
            drawRectF(canvas);
        if (mShowAngle) {
            // Label at a fixed 130 px from the top, rounded to whole degrees, such as 45° for
            // mAngle 44.6.
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2.0f, 130, mTextPain);
        }
    }

    /**
     * Draws a square of side max(width,height) holding a radial gradient that is opaque white out
     * to 80% of the radius and fades to transparent at the edge. It then scales the square to
     * width x height, so 200x100 gives a feathered ellipse.
     */
    private Bitmap makeFeatheredOval(int width, int heigth) {
        int max = Math.max(width, heigth);
        int radius = max / 2;
        // The stops 0, 0.8 and 1.0 match the three colors: the center and 80% of the radius are
        // opaque, and the rim is transparent.
        RadialGradient gradient = new RadialGradient(radius, radius, radius,
                new int[]{
                        0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF
                },
                new float[]{
                        0.0f, 0.8f, 1.0f
                },
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        Bitmap bitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(radius, radius, radius, paint);
        return Bitmap.createScaledBitmap(bitmap, width, heigth, true);
    }

    private void drawRectF(Canvas canvas) {
        // A width of zero or less, as set by reset, draws nothing.
        if (mShowRect.width() <= 0)
            return;

        mMatrix.reset();
        // Rotation first about the rectangle's own center, then translation, so the rectangle
        // turns in place. isContains and the tap handler undo the two steps in reverse order.
        mMatrix.postRotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.postTranslate(mTranX, mTranY);

        canvas.save();
        // setMatrix replaces the canvas matrix instead of adding to it, and save/restore brings
        // the previous one back before anything else draws.
        canvas.setMatrix(mMatrix);

        mDrawRectF.set(mShowRect.left + 0f, mShowRect.top + 0f, mShowRect.right - 0f, mShowRect.bottom - 0f);
        canvas.drawRect(mDrawRectF, mPaint);

        if (mIsButton) {
            // The delete button is centered on the top-left corner and the control handle on the
            // bottom-right, both sized from the delete bitmap. Both rects are in unrotated frame
            // coordinates, which is why touchOneDown tests them with rotation undone.
            mDeleteRectF.set(
                    mShowRect.left - mDeleteBitmap.getWidth() / 2.0f,
                    mShowRect.top - mDeleteBitmap.getHeight() / 2.0f,
                    mShowRect.left + mDeleteBitmap.getWidth() / 2.0f,
                    mShowRect.top + mDeleteBitmap.getHeight() / 2.0f);
            mControlRectF.set(
                    mShowRect.right - mDeleteBitmap.getWidth() / 2.0f,
                    mShowRect.bottom - mDeleteBitmap.getHeight() / 2.0f,
                    mShowRect.right + mDeleteBitmap.getWidth() / 2.0f,
                    mShowRect.bottom + mDeleteBitmap.getHeight() / 2.0f);

            // The buttons are drawn under the same matrix, so they rotate and move with the frame.
            canvas.drawBitmap(mDeleteBitmap, null, mDeleteRectF, mPaint);
            canvas.drawBitmap(mControlBitmap, null, mControlRectF, mPaint);
        }
        canvas.restore();
    }

    private void drawPointF(Canvas canvas) {
        if (mShowPointFList.size() < 4)
            return;
        PointF pointF1 = mShowPointFList.get(0);
        PointF pointF2 = mShowPointFList.get(1);
        PointF pointF3 = mShowPointFList.get(2);
        PointF pointF4 = mShowPointFList.get(3);

        // Morph mode applies only the translation. The four points are already in final
        // orientation, so mAngle is not used for drawing here.
        mMatrix.reset();
        mMatrix.postTranslate(mTranX, mTranY);

        canvas.save();
        canvas.setMatrix(mMatrix);

        // The edges are closed in list order 0-1-2-3-0, so the points must go round the shape in
        // order to form a quadrilateral rather than a bow-tie.
        canvas.drawLine(pointF1.x, pointF1.y, pointF2.x, pointF2.y, mPaint);
        canvas.drawLine(pointF2.x, pointF2.y, pointF3.x, pointF3.y, mPaint);
        canvas.drawLine(pointF3.x, pointF3.y, pointF4.x, pointF4.y, mPaint);
        canvas.drawLine(pointF4.x, pointF4.y, pointF1.x, pointF1.y, mPaint);

        // Hit boxes are rebuilt in untranslated coordinates, which is why touchOneDown tests them
        // without rotation but with the translation removed.
        mLtRectF.set(pointF1.x - mMorphValue, pointF1.y - mMorphValue, pointF1.x + mMorphValue, pointF1.y + mMorphValue);
        mRtRectF.set(pointF2.x - mMorphValue, pointF2.y - mMorphValue, pointF2.x + mMorphValue, pointF2.y + mMorphValue);
        mRbRectF.set(pointF3.x - mMorphValue, pointF3.y - mMorphValue, pointF3.x + mMorphValue, pointF3.y + mMorphValue);
        mLbRectF.set(pointF4.x - mMorphValue, pointF4.y - mMorphValue, pointF4.x + mMorphValue, pointF4.y + mMorphValue);

        // The frame paint is shared, so FILL is switched on only for the dots and STROKE is
        // restored straight after. Leaving it on FILL would make later frames draw filled.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pointF1.x, pointF1.y, CORRECT_DISTANCE, mPaint);
        canvas.drawCircle(pointF2.x, pointF2.y, CORRECT_DISTANCE, mPaint);
        canvas.drawCircle(pointF3.x, pointF3.y, CORRECT_DISTANCE, mPaint);
        canvas.drawCircle(pointF4.x, pointF4.y, CORRECT_DISTANCE, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.restore();
    }

    private GestureDetector mGestureDetector;
    private Matrix mMatrix;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener every event is refused, so the view also gets no later events of that
        // gesture.
        if (mListener == null)
            return false;
        // Every event goes to the detector first, whatever the finger count, so taps are still
        // recognised while the handlers below run.
        mGestureDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        // onDown fires only for the first finger; a second finger does not trigger it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            mListener.onDown();
        // The current pointer count chooses the path. Events with three or more pointers are
        // refused and change nothing.
        if (pointerCount == 2) {
            return touchPointTwo(event);
        } else if (pointerCount == 1) {
            return touchPointOne(event);
        }
        return false;
    }

    /**
     * Handles events while exactly two pointers are down. POINTER_DOWN takes the snapshot, MOVE
     * turns finger span and angle into a scale and a rotation, and POINTER_UP ends the gesture for
     * the listener.
     */
    private boolean touchPointTwo(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mCorrectAngle = false;
                mTwoPoint = true;
                // Snapshots angle, rectangle and corners so that every move scales and rotates
                // from the same base. The morph copy relies on the four entries touchOneDown
                // created at the first finger's down.
                mTempAngle = mAngle;
                mTempShowRectF.set(mShowRect);
                if (mIsMorph) {
                    for (int i = 0; i < 4; i++)
                        mTempPointFList.get(i).set(mShowPointFList.get(i));
                }
                // Both fingers set the baseline span and angle; the rotation gate closes again
                // until the fingers turn past 30 degrees.
                mStartLen = getDistance(event);
                mStartAngle = getDeg(event);
                mEnabledAngle = false;
                break;
            // Lifting either finger counts as the end of the gesture. touchPointOne later sees
            // mTwoPoint and does not report onTouchUp a second time.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCorrectAngle = false;
                mHandler.removeMessages(MSG_ANGLE);
                mListener.onTouchUp();
                return false;
            case MotionEvent.ACTION_MOVE:
                double currentDistance = getDistance(event);
                // The sentinel is left by a snap in touchTwoRectFMove. This takes a new baseline
                // from the snapped state so the pinch carries on without a jump, then clears the
                // sentinel by setting (0,0).
                if (mDownPoint.x == -1000 && mDownPoint.y == -1000) {
                    mStartLen = currentDistance;
                    mStartAngle = getDeg(event);
                    mTempAngle = mAngle;
                    mTempShowRectF.set(mShowRect);
                    mDownPoint.set(0, 0);
                }
                // Span ratio against the baseline: fingers 300 px apart at the start and 450 px
                // now give a scale of 1.5.
                float tempScale = (float) (currentDistance / mStartLen);
                if (mCorrectAngle) {
                    // During a snap hold the size stays fixed unless the pinch moves past 30%
                    // either way, which also ends the hold early.
                    if (tempScale < 0.7 || tempScale > 1.3) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                        mScale = tempScale;
                    } else {
                        mScale = 1.0f;
                    }
                } else {
                    mScale = tempScale;
                }
                if (mLockSize)
                    mScale = 1.0f;
                int currentAngle = getDeg(event);
                int temp = currentAngle - mStartAngle;
                // Example: baseline 10 degrees, fingers now at 45 degrees, so temp is 35, which is
                // above 30. Rotation is enabled and the baseline moves to 45, so the frame starts
                // turning from 0 instead of jumping 35 degrees.
                if (!mEnabledAngle && Math.abs(temp) > ANGLE_ENABLED) {
                    mEnabledAngle = true;
                    mStartAngle = getDeg(event);
                    temp = 0;
                }
                int angle = mEnabledAngle ? temp : 0;

                float tempAngle = mTempAngle + angle;
                // Turning the fingers more than 15 degrees past the baseline ends a snap hold
                // before its 500 ms run out.
                if (mCorrectAngle && Math.abs(getDeg(event) - mStartAngle) > CORRECT_DISTANCE) {
                    mHandler.removeMessages(MSG_ANGLE);
                    mCorrectAngle = false;
                }
                if (mIsMorph) {
                    touchTwoPointFMove(tempAngle);
                } else {
                    touchTwoRectFMove(tempAngle);
                }
                break;
        }
        // Two-finger changes always redraw; the listener's return values are not consulted in this
        // path.
        invalidate();
        return true;
    }

    /**
     * Handles events with exactly one pointer: ACTION_DOWN records the start, and MOVE chooses
     * what to drag by the hit flags set at down.
     */
    private boolean touchPointOne(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOneDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This gesture already reported onTouchUp at POINTER_UP, so only a redraw happens
                // here.
                if (mTwoPoint) {
                    invalidate();
                    return false;
                }
                mListener.onTouchUp();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // After a two-finger phase the remaining finger does nothing until a new
                // ACTION_DOWN.
                if (mTwoPoint)
                    return false;
                // Priority order: delete button, rotate/scale handle, a corner, then the body.
                // Starting on the delete button calls onDelete on each move event; a plain tap on
                // it does not reach this branch.
                if (mClickDelete)
                    mListener.onDelete();
                else if (mClickControl)
                    touchOneControl(event);
                else if (mClickLt || mClickRt || mClickRb || mClickLb)
                    touchOnePointFControl(event);
                else
                    touchOneMove(event);
                break;
        }
        return true;
    }

    /**
     * Two fingers control the form object movement
     *
     * @param tempAngle
     */
    private void touchTwoPointFMove(float tempAngle) {
        // Works from the snapshot corners, not the live ones, so the scale and rotation are always
        // measured from where the pinch began.
        PointF pointF1 = mTempPointFList.get(0);
        PointF pointF2 = mTempPointFList.get(1);
        PointF pointF3 = mTempPointFList.get(2);
        PointF pointF4 = mTempPointFList.get(3);
        PointF intersectPoint = getIntersectPoint(pointF1, pointF3, pointF2, pointF4);
        // Parallel diagonals give no center to transform about, so the event is dropped and mAngle
        // is left unchanged.
        if (intersectPoint == null)
            return;
        mAngle = tempAngle;
        mMatrix.reset();
        // Scale first, then rotate by the angle gained since the snapshot, both about the diagonal
        // crossing, so the quadrilateral keeps its center. Of the two locks, only mLockSize
        // (through mScale) affects this path.
        mMatrix.postScale(mScale, mScale, intersectPoint.x, intersectPoint.y);
        mMatrix.postRotate(mAngle - mTempAngle, intersectPoint.x, intersectPoint.y);

        // One scratch array is reused: each corner is mapped in turn and written back into the
        // live list in the same order.
        float[] tempFloats = new float[2];
        float[] points = new float[]{pointF1.x, pointF1.y};
        mMatrix.mapPoints(tempFloats, points);
        mShowPointFList.get(0).set(tempFloats[0], tempFloats[1]);
        points = new float[]{pointF2.x, pointF2.y};
        mMatrix.mapPoints(tempFloats, points);
        mShowPointFList.get(1).set(tempFloats[0], tempFloats[1]);
        points = new float[]{pointF3.x, pointF3.y};
        mMatrix.mapPoints(tempFloats, points);
        mShowPointFList.get(2).set(tempFloats[0], tempFloats[1]);
        points = new float[]{pointF4.x, pointF4.y};
        mMatrix.mapPoints(tempFloats, points);
        mShowPointFList.get(3).set(tempFloats[0], tempFloats[1]);

        mListener.onPointFChange(mShowPointFList, mAngle);
    }

    /**
     * Two finger control frame movement
     *
     * @param tempAngle
     */
    private void touchTwoRectFMove(float tempAngle) {
        // Applies scale and rotation to the rectangle from the snapshot. It first checks for an
        // angle snap, and otherwise clamps the size to the container and snaps the width or height
        // to it. Either way the result goes to onRectChange.
        float width = mListener.getWidth();
        float height = mListener.getHeight();

        if (mLockAngle) {
            tempAngle = mTempAngle;
        } else if (!mCorrectAngle && Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {
            float remainder = tempAngle % CORRECT_ANGLE;
            if (Math.abs(remainder) < ANGLE_DOWN || Math.abs(remainder) > ANGLE_UP) {
                // The angle is truncated to whole degrees and then rounded toward the nearest
                // multiple of 90. For 87.3: t=87, which is above 85, so the result is 90. For -88:
                // t=-88, which is below -85; -88/90 truncates to 0, so the result is -90. For -3:
                // t=-3, so the result is 0.
                int temp = (int) tempAngle;
                if (temp > 0) {
                    int t = temp % CORRECT_ANGLE;
                    if (t < ANGLE_DOWN) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE;
                    } else if (t > ANGLE_UP) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE + CORRECT_ANGLE;
                    }
                } else {
                    int t = temp % CORRECT_ANGLE;
                    if (t > -ANGLE_DOWN) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE;
                    } else if (t < -ANGLE_UP) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE - CORRECT_ANGLE;
                    }
                }
                // A snap gives a 40 ms buzz, starts the 500 ms hold and sets the sentinel that
                // makes the next pinch move take a new baseline.
                vibration();
                mCorrectAngle = true;
                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                mDownPoint.set(-1000, -1000);
                // Results are kept in -359..359 by %, since Java's remainder keeps the sign of the
                // angle.
                mAngle = temp % 360;
                mMatrix.reset();
                // Only the scale is mapped here; mapRect turns the snapshot into the live
                // rectangle about its center, and rotation stays separate in mAngle.
                mMatrix.postScale(mScale, mScale, mTempShowRectF.centerX(), mTempShowRectF.centerY());
                mMatrix.mapRect(mShowRect, mTempShowRectF);
                mListener.onRectChange(mShowRect, mAngle);
                return;
            }
        }
        if (!mCorrectAngle) {
            // These four flags use the size before this event: each is true when the width or
            // height was more than 90 px away from the container side, so a size snap below fires
            // only on the move that enters the 90 px band.
            boolean isCorrectHorizontal = Math.abs(mShowRect.width() - width) > CORRECT_ANGLE;
            boolean isCorrectVertical = Math.abs(mShowRect.height() - height) > CORRECT_ANGLE;
            boolean isRectHorizontal = Math.abs(mShowRect.width() - height) > CORRECT_ANGLE;
            boolean isRectVertical = Math.abs(mShowRect.height() - width) > CORRECT_ANGLE;
            mAngle = tempAngle % 360;
            mMatrix.reset();
            mMatrix.postScale(mScale, mScale, mTempShowRectF.centerX(), mTempShowRectF.centerY());
            mMatrix.mapRect(mShowRect, mTempShowRectF);
            // The aspect ratio is kept by the min/max clamps. Only the first limit that is broken
            // is fixed on each event.
            float ratio = mShowRect.width() / mShowRect.height();
            // Example with a 1080x1920 container: a width below 54 (5% of 1080) is set to 96 (5%
            // of the height), and the height becomes 96/ratio, keeping the same center.
            if (mShowRect.width() < width * MIN_SCALE) {
                float min = height * MIN_SCALE;
                mShowRect.set(mShowRect.centerX() - min / 2.0f, mShowRect.centerY() - min / ratio / 2.0f,
                        mShowRect.centerX() + min / 2.0f, mShowRect.centerY() + min / ratio / 2.0f);
            } else if (mShowRect.height() < height * MIN_SCALE) {
                float min = height * MIN_SCALE;
                mShowRect.set(mShowRect.centerX() - min * ratio / 2.0f, mShowRect.centerY() - min / 2.0f,
                        mShowRect.centerX() + min * ratio / 2.0f, mShowRect.centerY() + min / 2.0f);
            } else if (mShowRect.width() > width * MAX_SCALE) {
                float max = width * MAX_SCALE;
                mShowRect.set(mShowRect.centerX() - max / 2.0f, mShowRect.centerY() - max / ratio / 2.0f,
                        mShowRect.centerX() + max / 2.0f, mShowRect.centerY() + max / ratio / 2.0f);
            } else if (mShowRect.height() > height * MAX_SCALE) {
                float max = height * MAX_SCALE;
                mShowRect.set(mShowRect.centerX() - max * ratio / 2.0f, mShowRect.centerY() - max / 2.0f,
                        mShowRect.centerX() + max * ratio / 2.0f, mShowRect.centerY() + max / 2.0f);
            }

            // Exact float comparison; this holds for whole angles such as those the snap step
            // produces.
            if (Math.abs(mAngle) == 0 || Math.abs(mAngle) == 180) {
                if (isCorrectHorizontal && Math.abs(mShowRect.width() - width) < CORRECT_ANGLE) {
                    // Snaps the width to the container width and keeps the ratio. For a 1020x510
                    // rect and width 1080: offsetX=-30 grows the width to 1080, and offsetY=-15
                    // grows the height to 540.
                    float offsetX = (mShowRect.width() - width) / 2.0f;
                    float offsetY = (mShowRect.height() - width / (mShowRect.width() / mShowRect.height())) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    mDownPoint.set(-1000, -1000);
                } else if (isCorrectVertical && Math.abs(mShowRect.height() - height) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - height * (mShowRect.width() / mShowRect.height())) / 2.0f;
                    float offsetY = (mShowRect.height() - height) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    mDownPoint.set(-1000, -1000);
                }
            } else if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                if (isRectHorizontal && Math.abs(mShowRect.width() - height) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - height) / 2.0f;
                    float offsetY = (mShowRect.height() - height / (mShowRect.width() / mShowRect.height())) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    mDownPoint.set(-1000, -1000);
                } else if (isRectVertical && Math.abs(mShowRect.height() - width) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - width * (mShowRect.width() / mShowRect.height())) / 2.0f;
                    float offsetY = (mShowRect.height() - width) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    mDownPoint.set(-1000, -1000);
                }
            }
            // The size-snap path reports on each call, but the redraw comes from touchPointTwo,
            // not from the listener's answer.
            mListener.onRectChange(mShowRect, mAngle);
        }
    }

    /**
     * When the first finger is clicked, record some parameters
     *
     * @param event
     */
    private void touchOneDown(MotionEvent event) {
        // Records the start state for a one-finger gesture: the handle's pivot, the down point,
        // and snapshots of the angle, rectangle and corners. It also works out which button or
        // corner the touch landed on.
        centerPointF.set(mShowRect.centerX(), mShowRect.centerY());
        mDownPoint.set(event.getX(), event.getY());
        mTempAngle = mAngle;
        mTempShowRectF.set(mShowRect);
        mTwoPoint = false;
        mEnabledAngle = false;
        // The buttons sit on the rotated frame, so the touch is tested with the rotation undone.
        // It is tested against the rects from the last drawRectF call.
        mClickDelete = isContains(mDeleteRectF, mDownPoint.x, mDownPoint.y, true);
        mClickControl = isContains(mControlRectF, mDownPoint.x, mDownPoint.y, true);
        mClickLt = false;
        mClickRt = false;
        mClickRb = false;
        mClickLb = false;
        if (mIsMorph) {
            // Creates the four snapshot entries on the first morph touch; touchPointTwo and the
            // drag paths read them without checking the size again.
            if (mTempPointFList.size() < 4) {
                mTempPointFList.add(new PointF());
                mTempPointFList.add(new PointF());
                mTempPointFList.add(new PointF());
                mTempPointFList.add(new PointF());
            }
            for (int i = 0; i < 4; i++) {
                mTempPointFList.get(i).set(mShowPointFList.get(i));
            }
            // The corners are not rotated when drawn, so only the translation is removed before
            // testing.
            mClickLt = isContains(mLtRectF, mDownPoint.x, mDownPoint.y, false);
            mClickRt = isContains(mRtRectF, mDownPoint.x, mDownPoint.y, false);
            mClickRb = isContains(mRbRectF, mDownPoint.x, mDownPoint.y, false);
            mClickLb = isContains(mLbRectF, mDownPoint.x, mDownPoint.y, false);
            mConvertPoint.set(convertPoint(mDownPoint.x, mDownPoint.y));
        }
        invalidate();
    }

    /**
     * When the first finger moves
     *
     * @param event
     */
    private void touchOneMove(MotionEvent event) {
        // The container size is used only when mLimitArea is set.
        float width = mListener.getWidth();
        float height = mListener.getHeight();

        if (mIsMorph) {
            // Morph mode moves all four corners by the same delta from their snapshot, with both
            // points in untranslated coordinates.
            PointF convertPoint = convertPoint(event.getX(), event.getY());
            float diffX = convertPoint.x - mConvertPoint.x;
            float diffY = convertPoint.y - mConvertPoint.y;
            for (int i = 0; i < 4; i++) {
                PointF pointF = mTempPointFList.get(i);
                mShowPointFList.get(i).set(pointF.x + diffX, pointF.y + diffY);
            }
            // The listener's true answer triggers the redraw, so it can refuse a change by
            // returning false. The corners have been moved in place either way.
            if (mListener.onPointFChange(mShowPointFList, mAngle))
                invalidate();
        } else {
            // Rectangle mode adds the screen-space delta to the snapshot. Rotation has no effect
            // on a body move.
            float diffX = event.getX() - mDownPoint.x;
            float diffY = event.getY() - mDownPoint.y;
            mShowRect.set(mTempShowRectF.left + diffX, mTempShowRectF.top + diffY, mTempShowRectF.right + diffX, mTempShowRectF.bottom + diffY);
            // Keeps at least an edge of the frame in view. If left goes past width-1, the rect
            // shifts back so left is width-1: with width 1080, left 1200 becomes 1079. Only one
            // edge is corrected on each event.
            if (mLimitArea) {
                if (mShowRect.left > width - 1.0f) {
                    float offsetX = mShowRect.left - width + 1.0f;
                    mShowRect.set(mShowRect.left - offsetX, mShowRect.top, mShowRect.right - offsetX, mShowRect.bottom);
                } else if (mShowRect.right < 1.0f) {
                    float offsetX = mShowRect.right;
                    mShowRect.set(mShowRect.left - offsetX, mShowRect.top, mShowRect.right - offsetX, mShowRect.bottom);
                } else if (mShowRect.top > height - 1.0f) {
                    float offsetY = mShowRect.top - height + 1.0f;
                    mShowRect.set(mShowRect.left, mShowRect.top - offsetY, mShowRect.right, mShowRect.bottom - offsetY);
                } else if (mShowRect.bottom < 1.0f) {
                    float offsetY = mShowRect.bottom;
                    mShowRect.set(mShowRect.left, mShowRect.top - offsetY, mShowRect.right, mShowRect.bottom - offsetY);
                }
            }
            if (mListener.onRectChange(mShowRect, mAngle))
                invalidate();
        }
    }

    /**
     * The four endpoints of the control form slide
     *
     * @param event
     */
    private void touchOnePointFControl(MotionEvent event) {
        // Only the corner picked at down moves, by the finger delta added to its snapshot. If hit
        // boxes overlap, the order Lt, Rt, Rb, Lb decides which one wins.
        PointF convertPoint = convertPoint(event.getX(), event.getY());
        float diffX = convertPoint.x - mConvertPoint.x;
        float diffY = convertPoint.y - mConvertPoint.y;
        if (mClickLt) {
            PointF pointF = mTempPointFList.get(0);
            mShowPointFList.get(0).set(pointF.x + diffX, pointF.y + diffY);
        } else if (mClickRt) {
            PointF pointF = mTempPointFList.get(1);
            mShowPointFList.get(1).set(pointF.x + diffX, pointF.y + diffY);
        } else if (mClickRb) {
            PointF pointF = mTempPointFList.get(2);
            mShowPointFList.get(2).set(pointF.x + diffX, pointF.y + diffY);
        } else if (mClickLb) {
            PointF pointF = mTempPointFList.get(3);
            mShowPointFList.get(3).set(pointF.x + diffX, pointF.y + diffY);
        }
        if (mListener.onPointFChange(mShowPointFList, mAngle))
            invalidate();
    }

    /**
     * Slide the bottom right corner to rotate and scale the frame
     *
     * @param event
     */
    private void touchOneControl(MotionEvent event) {
        float width = mListener.getWidth();
        float height = mListener.getHeight();

        double downPointToCenterLen = Math.sqrt(Math.pow(mDownPoint.x - centerPointF.x, 2) + Math.pow(mDownPoint.y - centerPointF.y, 2));
        double currentPointToCenterLen = Math.sqrt(Math.pow(event.getX() - centerPointF.x, 2) + Math.pow(event.getY() - centerPointF.y, 2));
        // Distances from the center at down and now: down 100 px away and current 150 px away give
        // a scale of 1.5.
        float tempScale = (float) (currentPointToCenterLen / downPointToCenterLen);
        if (mCorrectAngle) {
            if (tempScale < 0.7 || tempScale > 1.3) {
                mHandler.removeMessages(MSG_ANGLE);
                mCorrectAngle = false;
                mScale = tempScale;
            } else {
                mScale = 1.0f;
            }
        } else {
            mScale = tempScale;
        }
        if (mLockSize)
            mScale = 1.0f;

        // Change in direction from the center, in degrees, added to the snapshot angle. With down
        // at (+100,0) and current at (0,+100) relative to the center, the result is mTempAngle+90.
        float tempAngle = (float) ((float) (Math.atan2(event.getY() - centerPointF.y, event.getX() - centerPointF.x) - Math.atan2(mDownPoint.y - centerPointF.y, mDownPoint.x - centerPointF.x)) * 180.0f / Math.PI);
        tempAngle += mTempAngle;

        // The lock restores the snapshot angle, but the scale still applies unless mLockSize is
        // also set.
        if (mLockAngle) {
            tempAngle = mTempAngle;
        } else if (!mCorrectAngle && Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {
            float remainder = tempAngle % CORRECT_ANGLE;
            if (Math.abs(remainder) < ANGLE_DOWN || Math.abs(remainder) > ANGLE_UP) {
                int temp = (int) tempAngle;
                if (temp > 0) {
                    int t = temp % CORRECT_ANGLE;
                    if (t < ANGLE_DOWN) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE;
                    } else if (t > ANGLE_UP) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE + CORRECT_ANGLE;
                    }
                } else {
                    int t = temp % CORRECT_ANGLE;
                    if (t > -ANGLE_DOWN) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE;
                    } else if (t < -ANGLE_UP) {
                        temp = temp / CORRECT_ANGLE * CORRECT_ANGLE - CORRECT_ANGLE;
                    }
                }
                // Unlike the two-finger path, no sentinel is written to mDownPoint, because this
                // method measures every move from mDownPoint.
                vibration();
                mCorrectAngle = true;
                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                mAngle = temp % 360;
                mMatrix.reset();
                mMatrix.postScale(mScale, mScale, mTempShowRectF.centerX(), mTempShowRectF.centerY());
                mMatrix.mapRect(mShowRect, mTempShowRectF);
                if (mListener.onRectChange(mShowRect, mAngle))
                    invalidate();
                return;
            }
        }
        // Same flags, clamps and size snaps as touchTwoRectFMove, but here the listener's answer
        // decides whether to redraw.
        if (!mCorrectAngle) {
            boolean isCorrectHorizontal = Math.abs(mShowRect.width() - width) > CORRECT_ANGLE;
            boolean isCorrectVertical = Math.abs(mShowRect.height() - height) > CORRECT_ANGLE;
            boolean isRectHorizontal = Math.abs(mShowRect.width() - height) > CORRECT_ANGLE;
            boolean isRectVertical = Math.abs(mShowRect.height() - width) > CORRECT_ANGLE;
            mAngle = tempAngle % 360;
            mMatrix.reset();
            mMatrix.postScale(mScale, mScale, mTempShowRectF.centerX(), mTempShowRectF.centerY());
            mMatrix.mapRect(mShowRect, mTempShowRectF);
            float ratio = mShowRect.width() / mShowRect.height();
            if (mShowRect.width() < width * MIN_SCALE) {
                float min = height * MIN_SCALE;
                mShowRect.set(mShowRect.centerX() - min / 2.0f, mShowRect.centerY() - min / ratio / 2.0f,
                        mShowRect.centerX() + min / 2.0f, mShowRect.centerY() + min / ratio / 2.0f);
            } else if (mShowRect.height() < height * MIN_SCALE) {
                float min = height * MIN_SCALE;
                mShowRect.set(mShowRect.centerX() - min * ratio / 2.0f, mShowRect.centerY() - min / 2.0f,
                        mShowRect.centerX() + min * ratio / 2.0f, mShowRect.centerY() + min / 2.0f);
            } else if (mShowRect.width() > width * MAX_SCALE) {
                float max = width * MAX_SCALE;
                mShowRect.set(mShowRect.centerX() - max / 2.0f, mShowRect.centerY() - max / ratio / 2.0f,
                        mShowRect.centerX() + max / 2.0f, mShowRect.centerY() + max / ratio / 2.0f);
            } else if (mShowRect.height() > height * MAX_SCALE) {
                float max = height * MAX_SCALE;
                mShowRect.set(mShowRect.centerX() - max * ratio / 2.0f, mShowRect.centerY() - max / 2.0f,
                        mShowRect.centerX() + max * ratio / 2.0f, mShowRect.centerY() + max / 2.0f);
            }

            // As in the two-finger path, these size snaps only fire when the angle is exactly a
            // right angle, such as after a snap.
            if (Math.abs(mAngle) == 0 || Math.abs(mAngle) == 180) {
                if (isCorrectHorizontal && Math.abs(mShowRect.width() - width) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - width) / 2.0f;
                    float offsetY = (mShowRect.height() - width / (mShowRect.width() / mShowRect.height())) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                } else if (isCorrectVertical && Math.abs(mShowRect.height() - height) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - height * (mShowRect.width() / mShowRect.height())) / 2.0f;
                    float offsetY = (mShowRect.height() - height) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                }
            } else if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                if (isRectHorizontal && Math.abs(mShowRect.width() - height) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - height) / 2.0f;
                    float offsetY = (mShowRect.height() - height / (mShowRect.width() / mShowRect.height())) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                } else if (isRectVertical && Math.abs(mShowRect.height() - width) < CORRECT_ANGLE) {
                    float offsetX = (mShowRect.width() - width * (mShowRect.width() / mShowRect.height())) / 2.0f;
                    float offsetY = (mShowRect.height() - width) / 2.0f;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                }
            }
            // This is reached only when no snap hold is active. During a hold a handle drag
            // changes nothing until the hold ends.
            if (mListener.onRectChange(mShowRect, mAngle))
                invalidate();
        }
    }

    /**
     * Maps a view-space touch into frame coordinates by removing the translation and, if asked,
     * undoing the rotation about the rectangle center. It then tests the box widened by 20 px on
     * each side; right and bottom edges are exclusive. mMatrix is shared scratch space, reset
     * before every use here and in drawing.
     */
    private boolean isContains(RectF rectF, float touchX, float touchY, boolean isRotation) {
        float[] f = new float[2];
        f[0] = touchX;
        f[1] = touchY;
        mMatrix.reset();
        mMatrix.postTranslate(-mTranX, -mTranY);
        if (isRotation)
            mMatrix.postRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapPoints(f, f);
        return f[0] >= rectF.left - 20 && f[0] < rectF.right + 20 && f[1] >= rectF.top - 20 && f[1] < rectF.bottom + 20;
    }

    /**
     * Removes only the translation, giving the touch in the coordinate space of the morph corners;
     * it returns a new PointF.
     */
    private PointF convertPoint(float x, float y) {
        float[] f = new float[2];
        f[0] = x;
        f[1] = y;
        mMatrix.reset();
        mMatrix.postTranslate(-mTranX, -mTranY);
        mMatrix.mapPoints(f, f);
        return new PointF(f[0], f[1]);
    }

    /**
     * A 40 ms buzz for snaps. API 26 and later use VibrationEffect; older versions use the
     * long-duration call. If the service is not there, nothing happens.
     */
    private void vibration() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        if (Build.VERSION.SDK_INT >= 26)
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(40);
    }

    /**
     * Delegates to Utils.getDistance, passing the current baseline. The result is used as the
     * finger span for the scale ratio.
     */
    private double getDistance(MotionEvent ev) {
        return Utils.getDistance(ev, mStartLen);
    }

    /**
     * Angle of the line from pointer 0 to pointer 1, in whole degrees in -180..180, with y
     * pointing down. For (0,0) and (100,100) it returns 45. The coordinates are truncated to int
     * before atan2.
     */
    private int getDeg(MotionEvent event) {
        int pointCount = event.getPointerCount();
        int pointIndex1 = 0;
        int pointIndex2 = 1;
        if (pointIndex1 <= pointCount && pointIndex2 <= pointCount) {
            try {
                Point point1 = new Point((int) event.getX(pointIndex1), (int) event.getY(pointIndex1));
                Point point2 = new Point((int) event.getX(pointIndex2), (int) event.getY(pointIndex2));
                double rotate = Math.atan2((float) (point2.y - point1.y), (float) (point2.x - point1.x));
                return (int) (rotate * 180 / Math.PI);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Find the intersection of line p1p2 and line p3p4
     *
     * @param p1 point 1
     * @param p2 point 2
     * @param p3 point 3
     * @param p4 point 4
     * @return The intersection point; if it lies outside the points' bounds, the lines p1p3 and p2p4 are tried.
     * Null is returned if the lines are parallel
     */
    public PointF getIntersectPoint(PointF p1, PointF p2, PointF p3, PointF p4) {
        double line1A, line1B, line1C, line2A, line2B, line2C;
        double pointX, pointY;
        line1A = p1.y - p2.y;
        line1B = p2.x - p1.x;
        line1C = p1.x * line1A + p1.y * line1B;
        line2A = p3.y - p4.y;
        line2B = p4.x - p3.x;
        line2C = p3.x * line2A + p3.y * line2B;
        double d = line1A * line2B - line2A * line1B;
        if (Math.abs(d) < 0.00001f)
            return null;
        // Cramer's rule: x = (B2*C1 - B1*C2)/d and y = (A1*C2 - A2*C1)/d.
        pointX = line2B / d * line1C + line1B * -1.0 / d * line2C;
        pointY = line2A * -1.0 / d * line1C + line1A / d * line2C;
        float minX = Math.min(p1.x, Math.min(p2.x, Math.min(p3.x, p4.x)));
        float maxX = Math.max(p1.x, Math.max(p2.x, Math.max(p3.x, p4.x)));
        float minY = Math.min(p1.y, Math.min(p2.y, Math.min(p3.y, p4.y)));
        float maxY = Math.max(p1.y, Math.max(p2.y, Math.max(p3.y, p4.y)));
        if (pointX < minX || pointX > maxX || pointY < minY || pointY > maxY)
            return getIntersectPoint(p1, p3, p2, p4);
        return new PointF((float) pointX, (float) pointY);
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }

    /**
     * Used only for single-tap detection. The tap is mapped into frame coordinates the same way
     * isContains does, then tested against the plain rectangle.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            float[] f = new float[]{ev.getX(), ev.getY()};
            mMatrix.reset();
            mMatrix.postTranslate(-mTranX, -mTranY);
            mMatrix.postRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY());
            mMatrix.mapPoints(f);
            // A tap inside the frame is reported as (-1,-1); a tap outside passes the raw view
            // coordinates, so the listener can tell the two apart.
            if (mShowRect.contains(f[0], f[1]))
                mListener.onClick(-1f, -1f);
            else
                mListener.onClick(ev.getX(), ev.getY());
            return true;
        }
    }

    /**
     * Drops the pending snap-hold message and any other queued callbacks so none runs after the
     * view is discarded.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onRectChange and onPointFChange return whether the view should redraw in the one-finger
     * paths. getWidth and getHeight give the container size used for clamping, snapping and area
     * limits. onClick receives (-1,-1) for taps inside the frame.
     */
    public interface OnDragListener {
        boolean onRectChange(RectF rectF, float angle);

        boolean onPointFChange(ArrayList<PointF> pointFList, float angle);

        void onClick(float x, float y);

        void onDown();

        void onTouchUp();

        float getWidth();

        float getHeight();

        void onDelete();
    }
}
