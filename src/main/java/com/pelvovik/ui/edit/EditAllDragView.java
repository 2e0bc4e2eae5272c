/*
 * Draws a list of LocationInfo boxes, each rotated by its own angle, with corner buttons and
 * dashed sub-area outlines, and turns one- and two-finger touches into moves, rotations and
 * resizes of the chosen box. setData supplies the items, and onDraw derives each item's frame rect
 * and button rects and stores them back into the item. onTouchEvent hit-tests against those stored
 * rects, picks mCheckedIndex, feeds the gesture detector, then hands off to touchSingleFinger or
 * touchMultiFinger. Those rewrite the item's show rect and angle from a baseline (mTemp,
 * mDownPoint, mTempAngle) and report through OnDragListener. A snap hold (mCorrectAngle), cleared
 * by mHandler 500 ms later, freezes the box after it snaps to a right angle or the container size.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.model.AreaInfo;
import com.pelvovik.model.LocationInfo;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.Locale;

public class EditAllDragView extends View {
    /**
     * Multipliers on the container size from the listener; limitSize uses them to clamp how small
     * or large a show rect may become under a gesture.
     */
    private final static float MIN_SCALE = 0.001f;
    private final static float MAX_SCALE = 30000;
    /**
     * Apply only to the drawn frame: drawLocation scales a copy of the show rect so that its
     * shorter side is at least 30 px and its longer side at most 2560 px.
     */
    private final static float LIMIT_MAX_SIDE = 2560f;
    private final static float LIMIT_MIN_SIDE = 30f;
    /**
     * What the handler receives to end the snap hold.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * Inset from each container edge; a plain drag keeps the box centre inside the container
     * shrunk by these amounts.
     */
    private final static float LIMIT_LR = 20f;//pxs pixels
    private final static float LIMIT_TB = 20f;//pxs pixels
    /**
     * Degrees the two-finger line must turn before a pinch starts rotating, so a pure zoom does
     * not also twist the box.
     */
    private static final int ANGLE_ENABLED = 30;//角度启用
    /**
     * Scratch rect reused for each sub-area in drawOther and in the tap test; its contents hold
     * only until the next area is computed.
     */
    private final RectF mOtherAreaRectF = new RectF();

    /**
     * Callbacks to the container that owns this view; touch handling is off until one is set.
     */
    public interface OnDragListener {
        /**
         * 有触摸 需要通知容器
         *
         * @param id 选中项的id
         */
        void onTouchDown(int id);

        /**
         * Together with getHeight, gives the container size that bounds dragging in
         * touchSingleFinger and sizing in limitSize; both are read on every move.
         */
        float getWidth();

        float getHeight();

        void onTouchUp();

        /**
         * 对齐
         *
         * @param type type 0-左对齐 1-中间对齐 2-右对齐
         */
        void onAlign(int type);

        void onEdit(int id);

        void onDelete(int id);

        /**
         * Called after each change to the show rect or angle; only the plain drag path uses the
         * returned value, redrawing when it is true.
         */
        boolean onRectChange(LocationInfo info);

        /**
         * Called when an item's show flag changes: set by setCheckedIndex, cleared by a confirmed
         * single tap.
         */
        void onChangeShow(LocationInfo info);

        /**
         * Gets -1 with the raw touch point when a touch selects nothing, or the newly chosen
         * sub-area index with -1, -1 when a tap switches areas.
         */
        void onClickOther(int mCheckedOtherIndex, float otherX, float otherY);
    }

    private Context mContext;
    private Matrix mMatrix;
    private Paint mPaint;
    private Paint mTextPain;
    private Paint mDottedLinePaint;
    private DashPathEffect mEffect;
    private Bitmap mRotationImgBtn = null;//旋转
    private Bitmap mDeleteBitmap = null;//删除
    private Bitmap mAlignBitmap = null;//位置
    private Bitmap mEditBitmap = null;//编辑
    /**
     * setData copies the references into this list, so the items are shared with the caller and
     * the caller sees every rect and angle this view writes.
     */
    private final ArrayList<LocationInfo> mLocationList = new ArrayList<>();
    /**
     * -1 means nothing is selected. judgeChecked sets it on a down, and every gesture's end sets
     * it back to -1, so each new gesture hit-tests again.
     */
    private int mCheckedIndex = -1;
    /**
     * Container bounds inset by LIMIT_LR/LIMIT_TB, rebuilt on every drag move.
     */
    private final RectF mLimitRectF = new RectF();

    private boolean mEnabledAngle = true;//是否启用角度检测
    private boolean mEnabledProportion = false;//是否固定比例
    /**
     * When true, onTouchEvent returns false for every event.
     */
    private boolean mIsControl = false;//是否强制

    private boolean mShowAngle = false;
    private boolean mDashed = false;

    /**
     * Baseline touch point for single-finger moves. The two-finger path also sets it to (-1000,
     * -1000) as a signal to re-base on the next move.
     */
    private final PointF mDownPoint = new PointF();
    //临时使用
    private final RectF mTemp = new RectF();
    private GestureDetector mGestureDetector;
    /**
     * True while a snap hold is active. Setting the angle or size to its snapped value turns it
     * on; the MSG_ANGLE message 500 ms later, a large enough scale or a twist beyond 15 degrees
     * turns it off.
     */
    private boolean mCorrectAngle = false;
    /**
     * Angle in whole degrees of the two-finger line at the baseline, from getDeg.
     */
    private int mStartAngle = 0;//记录旋转角度
    /**
     * Finger spacing at the baseline; the pinch scale is the current spacing divided by this.
     */
    private double mStartLen;
    /**
     * Set when a second finger lands and cleared only on the next single-finger down. While it is
     * set, the leftover one-finger moves and releases of that gesture return false instead of
     * dragging or tapping.
     */
    private boolean mTwoPoint = false;
    private float mTempAngle = 0;
    /**
     * Uniform scale applied to mTemp about its centre; held at 1 during a snap hold unless the
     * pinch or stretch leaves the 0.7–1.3 band.
     */
    private float mScale = 1f;
    /**
     * Becomes true once the two-finger twist passes ANGLE_ENABLED in the current gesture.
     */
    private boolean mAngleThreshold = false;
    /**
     * Separate width and height factors, used only when mEnabledProportion is on.
     */
    private float mScaleWidth = 1f;
    private float mScaleHeight = 1f;
    private boolean isDeleteClick = false;//删除按钮点击
    private boolean isAlignClick = false;//对齐按钮点击
    private boolean isEditClick = false;//编辑按钮点击
    private boolean isRotationClick = false;//旋转按钮点击
    private boolean isMove = false;//正在移动
    /**
     * Set to the down point, but only ever read as the (-1000, -1000) signal telling the
     * single-finger rotate path to re-base.
     */
    private final PointF prePointF = new PointF(0, 0); // 上次按下坐标

    private OnDragListener mListener;

    /**
     * Built without an explicit Looper, so it posts to the creating thread; its only job is to end
     * the snap hold.
     */
    private final android.os.Handler mHandler = new android.os.Handler(msg -> {
        switch (msg.what) {
            case MSG_ANGLE:
                mCorrectAngle = false;
                break;
        }
        return false;
    });

    public EditAllDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditAllDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up the paints, decodes the four button bitmaps and attaches the gesture detector. The
     * bitmap sizes also set the touch areas of the buttons and the extra hit margin in
     * judgeChecked.
     */
    private void init(Context context) {
        mContext = context;
        mMatrix = new Matrix();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16));

        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setColor(Color.WHITE);
        mDottedLinePaint.setStrokeWidth(2);
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        mDottedLinePaint.setShadowLayer(1, 1, 1, Color.GRAY);

        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_controller_new);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_delete_new);
        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_mid_new);
        mEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_edit_new);
        mEffect = new DashPathEffect(new float[]{13, 6}, 0);
        mGestureDetector = new GestureDetector(this.mContext, new MyGestureDetector());

    }

    /**
     * Replaces the items and redraws; the frame and button rects are filled in only by the next
     * onDraw.
     */
    public void setData(ArrayList<LocationInfo> list) {
        mLocationList.clear();
        mLocationList.addAll(list);
        invalidate();
    }

    /**
     * Takes effect only while an item is selected, which is during a gesture, because every
     * release resets mCheckedIndex.
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        if (mCheckedIndex >= 0 && mCheckedIndex < mLocationList.size()) {
            mLocationList.get(mCheckedIndex).getShowRectF().set(left, top, right, bottom);
            invalidate();
        }
    }

    /**
     * Despite its name, finds the first item with this id, marks it shown and notifies the
     * listener; it calls the listener directly, so one must be set first. An unknown id does
     * nothing.
     */
    public void setCheckedIndex(int id) {
        for (LocationInfo info : mLocationList) {
            if (info.getId() == id) {
                info.setShow(true);
                mListener.onChangeShow(info);
                invalidate();
                break;
            }
        }
    }

    /**
     * Stores the sub-area index on the selected item; does nothing when no item is selected.
     */
    public void setOtherIndex(int index) {
        if (mCheckedIndex >= 0 && mCheckedIndex < mLocationList.size()) {
            mLocationList.get(mCheckedIndex).setCheckedIndex(index);
            invalidate();
        }
    }

    /**
     * Centre of the selected item's show rect, or (0, 0) when nothing is selected.
     */
    public PointF getCenter() {
        if (mCheckedIndex >= 0 && mCheckedIndex < mLocationList.size()) {
            final RectF rectF = mLocationList.get(mCheckedIndex).getShowRectF();
            return new PointF(rectF.centerX(), rectF.centerY());
        }
        return new PointF(0, 0);
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }


    /**
     * Drops a pending MSG_ANGLE so the snap-hold reset cannot run after the view is discarded.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setEnabledAngle(boolean enabledAngle) {
        mEnabledAngle = enabledAngle;
    }

    public void setDashed(boolean dashed) {
        mDashed = dashed;
        invalidate();
    }

    public void setShowAngle(boolean showAngle) {
        mShowAngle = showAngle;
    }

    public void setControl(boolean control) {
        mIsControl = control;
    }

    public void setEnabledProportion(boolean enabledProportion) {
        mEnabledProportion = enabledProportion;
    }

    /**
     * Draws each shown item in list order, so later items paint over earlier ones, then optionally
     * the selected item's angle as a whole number of degrees.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLocationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mLocationList.size(); i++) {
            LocationInfo info = mLocationList.get(i);
            if (info.isShow()) {
                // Sub-area highlighting is passed only for the selected item, and only after it
                // has moved in this gesture.
                drawLocation(canvas, info, i == mCheckedIndex && isMove);
            }
        }
        if (mShowAngle && mCheckedIndex >= 0 && mCheckedIndex < mLocationList.size()) {
            // Centred horizontally at a fixed y of 130 px; "%.0f" rounds, so 44.6 shows as 45°.
            canvas.drawText(
                    String.format(Locale.CHINA, "%.0f°", mLocationList.get(mCheckedIndex).getShowAngle()),
                    getWidth() / 2f,
                    130,
                    mTextPain);
        }
    }

    /**
     * Items with zero or negative width are skipped entirely, so they get no frame or button rects
     * from this pass.
     */
    private void drawLocation(Canvas canvas, LocationInfo info, boolean isTouch) {
        final RectF rectF = info.getShowRectF();
        if (rectF.width() <= 0) {
            return;
        }
        // 1. 缩放应用，缩放前矫正
        float scaleFactor;
        if (rectF.width() > rectF.height()) {
            if (rectF.height() < LIMIT_MIN_SIDE) {
                scaleFactor = LIMIT_MIN_SIDE / rectF.height();
            } else if (rectF.width() > LIMIT_MAX_SIDE) {
                scaleFactor = LIMIT_MAX_SIDE / rectF.width();
            } else {
                scaleFactor = 1f;
            }
        } else {
            if (rectF.width() < LIMIT_MIN_SIDE) {
                scaleFactor = LIMIT_MIN_SIDE / rectF.width();
            } else if (rectF.height() > LIMIT_MAX_SIDE) {
                scaleFactor = LIMIT_MAX_SIDE / rectF.height();
            } else {
                scaleFactor = 1f;
            }
        }
        // Example: a 200×20 show rect is wider than tall with height below 30, so the factor is
        // 30/20 = 1.5 and the frame becomes 300×30 about the same centre. The result is stored in
        // the item's frame rect and reused by the hit tests.
        mMatrix.reset();
        mMatrix.postScale(scaleFactor, scaleFactor, rectF.centerX(), rectF.centerY());
        mMatrix.mapRect(info.getFrameRectF(), rectF);

        final RectF frameRectF = info.getFrameRectF();
        float centerX = frameRectF.centerX();
        float centerY = frameRectF.centerY();
        mMatrix.reset();
        // The frame shares the show rect's centre because it is scaled about that centre, so
        // rotating here matches the hit tests, which undo the same angle about the show rect's
        // centre.
        mMatrix.postRotate(info.getShowAngle(), centerX, centerY);
        canvas.save();
        canvas.concat(mMatrix);
        if (mDashed) {
            mPaint.setPathEffect(mEffect);
        }
        canvas.drawRect(frameRectF, mPaint);
        // Both helpers draw inside the rotated canvas, so the rects they compute and store are in
        // the unrotated frame's coordinates.
        drawOther(canvas, info, isTouch, scaleFactor);
        drawControl(canvas, info);
        canvas.restore();
    }

    /**
     * 绘制辅助线
     */
    private void drawOther(Canvas canvas, LocationInfo info, boolean isTouch, float scaleFactor) {
        // Draws each sub-area as a dashed outline only when the item shows them and has at least
        // one. Every area gets its own save and restore, so its extra rotation does not build up
        // across areas.
        if (info.isShowOther() && info.getAreaList().size() > 0) {
            final RectF rectF = info.getShowRectF();
            RectF frameRectF = info.getFrameRectF();
            final ArrayList<AreaInfo> areaList = info.getAreaList();
            for (int i = 0; i < areaList.size(); i++) {
                AreaInfo areaInfo = areaList.get(i);
                final int layerId = canvas.save();
                // Yellow marks the item's chosen area while it is being dragged; every other area,
                // and every area when not dragging, is white.
                if (i == info.getCheckedIndex() && isTouch) {
                    mDottedLinePaint.setColor(Color.YELLOW);
                } else {
                    mDottedLinePaint.setColor(Color.WHITE);
                }

                // The area rect is taken as fractions of the frame. Example: frame x from 100 to
                // 300 with area left 0.25 gives 100 + 0.25 × 200 = 150.
                mOtherAreaRectF.set(frameRectF.left + areaInfo.getRectF().left * frameRectF.width(),
                        frameRectF.top + areaInfo.getRectF().top * frameRectF.height(),
                        frameRectF.left + areaInfo.getRectF().right * frameRectF.width(),
                        frameRectF.top + areaInfo.getRectF().bottom * frameRectF.height());

                // This rotation by the area's own angle about the frame centre stacks on the
                // item's rotation already applied to the canvas.
                mMatrix.reset();
                mMatrix.postRotate(areaInfo.getAngle(), frameRectF.centerX(), frameRectF.centerY());
                canvas.concat(mMatrix);

                mMatrix.reset();
                mMatrix.postScale(scaleFactor, scaleFactor, rectF.centerX(), rectF.centerY());
                mMatrix.mapRect(mOtherAreaRectF, mOtherAreaRectF);
                canvas.drawRect(mOtherAreaRectF, mDottedLinePaint);
                canvas.restoreToCount(layerId);
            }
        }
    }

    /**
     * 绘制控件
     */
    private void drawControl(Canvas canvas, LocationInfo info) {
        // Each enabled button is drawn centred on a corner of the frame: rotate at bottom-right,
        // delete at top-left, align at bottom-left, edit at top-right. Its rect is stored in the
        // item for the next down's hit test. Disabled buttons get an empty rect, which
        // RectF.contains never matches.
        final RectF frameRectF = info.getFrameRectF();
        if (info.isRotation()) {
            info.getRotationRectF().set(
                    frameRectF.right - (mRotationImgBtn.getWidth() / 2f),
                    frameRectF.bottom - mRotationImgBtn.getHeight() / 2f,
                    frameRectF.right + mRotationImgBtn.getWidth() / 2f,
                    frameRectF.bottom + mRotationImgBtn.getWidth() / 2f
            );
            canvas.drawBitmap(mRotationImgBtn, null, info.getRotationRectF(), null);
        } else {
            info.getRotationRectF().set(0, 0, 0, 0);
        }
        if (info.isDelete()) {
            info.getDelRectF().set(
                    frameRectF.left - (mDeleteBitmap.getWidth() / 2f),
                    frameRectF.top - (mDeleteBitmap.getHeight() / 2f),
                    frameRectF.left + (mDeleteBitmap.getWidth() / 2f),
                    frameRectF.top + (mDeleteBitmap.getWidth() / 2f)
            );

            canvas.drawBitmap(mDeleteBitmap, null, info.getDelRectF(), null);
        } else {
            info.getDelRectF().set(0, 0, 0, 0);
        }
        if (info.isAlign()) {

            info.getAlignRectF().set(
                    frameRectF.left - (mAlignBitmap.getWidth() / 2f),
                    frameRectF.bottom - (mAlignBitmap.getHeight() / 2f),
                    frameRectF.left + mAlignBitmap.getWidth() / 2f,
                    frameRectF.bottom + mAlignBitmap.getWidth() / 2f
            );
            canvas.drawBitmap(mAlignBitmap, null, info.getAlignRectF(), null);

        } else {
            info.getAlignRectF().set(0, 0, 0, 0);
        }
        if (info.isEdit()) {

            info.getEditRectF().set(
                    frameRectF.right - (mEditBitmap.getWidth() / 2f),
                    frameRectF.top - (mEditBitmap.getHeight() / 2f),
                    frameRectF.right + mEditBitmap.getWidth() / 2f,
                    frameRectF.top + mEditBitmap.getWidth() / 2f
            );

            canvas.drawBitmap(mEditBitmap, null, info.getEditRectF(), null);

        } else {
            info.getEditRectF().set(0, 0, 0, 0);
        }
    }


    /**
     * Ignores all input without a listener, while mIsControl is set, or when the list is empty.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mIsControl || mLocationList.size() <= 0) {//禁止触摸
            return false;
        }
        int action = event.getAction();
        float touchX = event.getX(), touchY = event.getY();//实际上的触摸点
        // Counts a second finger landing as a down too, so the first hit test can also come from
        // the second finger.
        boolean down = action == MotionEvent.ACTION_DOWN || ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN);

        // Hit-tests only on a down with nothing selected; a selection made earlier in the gesture
        // is kept.
        if (mCheckedIndex < 0 || mCheckedIndex >= mLocationList.size()) {
            if (down) {
                judgeChecked(touchX, touchY);
            }
        }
        if (mCheckedIndex < 0 || mCheckedIndex >= mLocationList.size()) {
            // A lone shown item is selected even when the touch missed it; otherwise the listener
            // hears that nothing was hit and the event is not consumed.
            if (mLocationList.size() == 1 && mLocationList.get(0).isShow()) {
                mCheckedIndex = 0;
            } else {
                mListener.onClickOther(-1, touchX, touchY);//通知外部，谁都没有选择
                return false;
            }
        }
        int count = event.getPointerCount();
        final LocationInfo info = mLocationList.get(mCheckedIndex);
        if (down) {
            mListener.onTouchDown(info.getId());
        }
        // The detector runs before the handlers, so its onDown clears mIsClickOther before a later
        // ACTION_UP can set it. It also means onDoubleTap sees the index that judgeChecked has
        // just chosen on the second down.
        mGestureDetector.onTouchEvent(event);
        // The pointer count includes a finger that is lifting, so a second finger's
        // ACTION_POINTER_UP still reaches touchMultiFinger.
        if (count == 2) {
            return touchMultiFinger(event, info);
        } else if (count == 1) {
            return touchSingleFinger(event, info);
        }
        return false;
    }

    /**
     * Handles one finger. A down records the baseline and which button, if any, was hit. Moves
     * rotate and scale from the rotate button or otherwise drag. A release runs the button action
     * or the tap logic, then clears the selection.
     */
    private boolean touchSingleFinger(MotionEvent event, LocationInfo info) {
        final int action = event.getAction();
        final float maxWidth = mListener.getWidth();
        final float maxHeight = mListener.getHeight();
        float currentX = event.getX();
        float currentY = event.getY();
        switch (action) {
            // Baseline for the whole gesture: every later move is computed from mTemp and
            // mDownPoint, not from the previous move, so rounding does not build up.
            case MotionEvent.ACTION_DOWN:
                mDownPoint.set(event.getX(), event.getY());
                mTemp.set(info.getShowRectF());
                mTwoPoint = false;
                mTempAngle = info.getShowAngle();
                prePointF.set(currentX, currentY);
                isMove = false;

                //判断删除按钮、对齐按钮、编辑按钮、旋转按钮
                isDeleteClick = isContains(mTempAngle, info.getDelRectF(), mDownPoint.x, mDownPoint.y, info.getShowRectF());
                // Each button test un-rotates the down point by the item's angle about the show
                // rect's centre and checks it against the rect stored by drawControl.
                isAlignClick = isContains(mTempAngle, info.getAlignRectF(), mDownPoint.x, mDownPoint.y, info.getShowRectF());
                isEditClick = isContains(mTempAngle, info.getEditRectF(), mDownPoint.x, mDownPoint.y, info.getShowRectF());
                isRotationClick = isContains(mTempAngle, info.getRotationRectF(), mDownPoint.x, mDownPoint.y, info.getShowRectF());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Leftover one-finger moves after a pinch are ignored.
                if (mTwoPoint) {
                    return false;
                }
                // Pressing a button never drags; the action runs on release.
                if (isDeleteClick || isAlignClick || isEditClick) {
                    return true;
                }
                if (isRotationClick) {
                    // After a snap, the first following move re-bases on the snapped rect and
                    // angle, so later motion is measured from the snapped state rather than the
                    // original down.
                    if (prePointF.x == -1000.0f && prePointF.y == -1000.0f) {
                        mDownPoint.set(event.getX(), event.getY());
                        mTempAngle = info.getShowAngle();
                        mTemp.set(info.getShowRectF());
                        prePointF.set(0, 0);
                    }
                    // Fixed-ratio mode: scale each axis by how far the finger is from the
                    // baseline's top-left corner. Example: down 100 px right of the left edge, now
                    // 150 px gives a width factor of 1.5.
                    if (mEnabledProportion) {
                        float dx = Math.abs(mDownPoint.x - mTemp.left);
                        float dx1 = Math.abs(currentX - mTemp.left);
                        float dy = Math.abs(mDownPoint.y - mTemp.top);
                        float dy1 = Math.abs(currentY - mTemp.top);

                        mScaleWidth = dx1 / dx;
                        mScaleHeight = dy1 / dy;
                    } else {
                        // Uniform mode: scale by the ratio of finger-to-centre distances. Example:
                        // down 100 px from the centre, now 130 px gives a scale of 1.3.
                        double downLen = Math.sqrt(Math.pow(mDownPoint.x - info.getShowRectF().centerX(), 2) + Math.pow(mDownPoint.y - info.getShowRectF().centerY(), 2));
                        double currentLen = Math.sqrt(Math.pow(currentX - info.getShowRectF().centerX(), 2) + Math.pow(currentY - info.getShowRectF().centerY(), 2));

                        final float scale = (float) (currentLen / downLen);

                        // During a snap hold, small size changes are ignored, so the snapped box
                        // does not jitter; leaving the 0.7–1.3 band ends the hold.
                        if (mCorrectAngle) {//校正中，缩放幅度足够大才解除校正
                            if (scale < 0.7 || scale > 1.3) {
                                mHandler.removeMessages(MSG_ANGLE);
                                mCorrectAngle = false;
                                mScale = scale;
                            } else {
                                mScale = 1f;
                            }
                        } else {
                            mScale = scale;
                        }
                    }
                    float angle = mTempAngle;
                    if (mEnabledAngle) {
                        // The turn is the change in the finger's bearing about the centre, in
                        // degrees. Example: bearing moving from 0 to 0.5 rad gives about 28.6
                        // degrees added to mTempAngle.
                        double atan2Last = Math.atan2(mDownPoint.y - info.getShowRectF().centerY(), mDownPoint.x - info.getShowRectF().centerX());
                        double atan2Current = Math.atan2(currentY - info.getShowRectF().centerY(), currentX - info.getShowRectF().centerX());
                        float moveRotation = (float) ((float) (atan2Current - atan2Last) * 180 / Math.PI);

                        // Turning more than 15 degrees from the down point ends the snap hold
                        // early.
                        if (mCorrectAngle && Math.abs(moveRotation) > 15) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        }

                        angle = moveRotation + mTempAngle;

                        // Snaps only when the current angle is not already within 5 degrees of a
                        // right angle and the new one is, so the snap fires once on entering that
                        // band. Java % keeps the sign, hence the abs.
                        final boolean correctRange = Math.abs(info.getShowAngle() % 90) >= 5
                                && Math.abs(info.getShowAngle() % 90) <= 85;
                        final boolean correctNow = Math.abs(angle % 90) <= 5
                                || Math.abs(angle % 90) >= 85;
                        if (!mCorrectAngle && correctRange && correctNow) {
                            //校正角度mTempAngle
                            int gapValue = 90;//检测值
                            // Rounds to the nearest multiple of 90 when within 5 degrees. Example:
                            // 87.4 truncates to 87, 87 % 90 ≥ 85 so it becomes 90; 3 becomes 0;
                            // -88 becomes -90.
                            int angleTemp = (int) angle;
                            if (angleTemp > 0) {
                                if (angleTemp % gapValue > 5) {
                                    if ((angleTemp % gapValue) >= 85) {
                                        angleTemp = (angleTemp / gapValue) * gapValue + gapValue;
                                    }
                                } else {
                                    angleTemp = (angleTemp / gapValue) * gapValue;
                                }
                            } else {
                                if (angleTemp % gapValue < -5) {
                                    if ((angleTemp % gapValue) <= -85) {
                                        angleTemp = (angleTemp / gapValue) * gapValue - gapValue;
                                    }
                                } else {
                                    angleTemp = (angleTemp / gapValue) * gapValue;
                                }
                            }
                            // Adding 360 before % 360 maps -90 to 270 and 450 to 90, keeping
                            // stored angles in [0, 360) for inputs above -360.
                            angle = (angleTemp + 360) % 360;
                            vibration();//震动提示
                            info.setShowAngle(angle);
                            mMatrix.reset();
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                            mMatrix.mapRect(info.getShowRectF(), mTemp);
                            if (mListener != null) {
                                mListener.onRectChange(info);
                            }
                            mCorrectAngle = true;
                            // Signals the next move to re-base, as tested at the top of this
                            // branch.
                            prePointF.set(-1000.0f, -1000.0f);
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        }
                    }
                    // Normal update when no snap hold is active: angle normalised to [0, 360),
                    // then the baseline is scaled into the show rect.
                    if (!mCorrectAngle) {
                        info.setShowAngle((360 + angle) % 360);
                        mMatrix.reset();
                        if (mEnabledProportion) {
                            mMatrix.postScale(mScaleWidth, mScaleHeight, mTemp.left, mTemp.top);
                        } else {
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                        }
                        mMatrix.mapRect(info.getShowRectF(), mTemp);
                        // False picks top-left anchoring for the clamp and makes any size snap
                        // signal through prePointF.
                        limitSize(false, info.getShowRectF(), info.getShowAngle());
                        if (mListener != null) {
                            mListener.onRectChange(info);
                        }
                    }
                } else {
                    // Plain drag: translate the baseline by the finger's offset from the down
                    // point.
                    float dx = event.getX() - mDownPoint.x;
                    float dy = event.getY() - mDownPoint.y;

                    info.getShowRectF().set(mTemp.left + dx, mTemp.top + dy, mTemp.right + dx, mTemp.bottom + dy);
                    // The centre, not the edges, is kept inside the bounds, so up to half the box
                    // can leave the container.
                    mLimitRectF.set(LIMIT_LR, LIMIT_TB, maxWidth - LIMIT_LR, maxHeight - LIMIT_TB);

                    // Example: container width 1080 gives a right bound of 1060; a centre at 1075
                    // is shifted by -15.
                    if (info.getShowRectF().centerX() < mLimitRectF.left) {//左边越界，限制其居中范围
                        dx = mLimitRectF.left - info.getShowRectF().centerX();
                        info.getShowRectF().offset(dx, 0);
                    } else if (info.getShowRectF().centerX() > mLimitRectF.right) {//右边越界
                        dx = mLimitRectF.right - info.getShowRectF().centerX();
                        info.getShowRectF().offset(dx, 0);
                    }
                    if (info.getShowRectF().centerY() < mLimitRectF.top) {//上边越界
                        dy = mLimitRectF.top - info.getShowRectF().centerY();
                        info.getShowRectF().offset(0, dy);
                    } else if (info.getShowRectF().centerY() > mLimitRectF.bottom) {//下边越界
                        dy = mLimitRectF.bottom - info.getShowRectF().centerY();
                        info.getShowRectF().offset(0, dy);
                    }
                    if (mListener.onRectChange(info)) {
                        invalidate();
                    }
                }
                // Marks the gesture as a move, which stops it counting as a tap on release and
                // enables sub-area highlighting.
                isMove = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears every release, even one that ends a pinch.
                mListener.onTouchUp();
                if (mTwoPoint) {
                    return false;
                }
                // Checked in order delete, align, edit, then tap; a gesture that started on a
                // button never reaches the tap logic.
                if (isDeleteClick) {
                    mListener.onDelete(info.getId());
                } else if (isAlignClick) {
                    // Cycles the alignment 0→1→2→0.
                    int type = info.getTextAlign() + 1;
                    if (type >= 3) {
                        type = 0;
                    }
                    if (type == 0) {
                        // The align bitmap is shared by every item, so all visible align buttons
                        // show the newest choice.
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_left_new);
                    } else if (type == 1) {
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_mid_new);
                    } else {
                        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_right_new);
                    }
                    info.setTextAlign(type);
                    mListener.onAlign(type);

                } else if (isEditClick) {
                    mListener.onEdit(info.getId());
                } else if (!isMove) {
                    boolean isChangeIdentify = true;
                    // Tests every area except the current one, using the area's angle added to the
                    // item's angle, with the same fraction-of-frame mapping as drawOther.
                    if (info.getCheckedIndex() >= 0 && info.isShowOther()) {
                        for (int i = 0; i < info.getAreaList().size(); i++) {
                            if (i != info.getCheckedIndex()) {
                                AreaInfo areaInfo = info.getAreaList().get(i);
                                final RectF rectF = info.getFrameRectF();
                                mOtherAreaRectF.set(rectF.left + areaInfo.getRectF().left * rectF.width(),
                                        rectF.top + areaInfo.getRectF().top * rectF.height(),
                                        rectF.left + areaInfo.getRectF().right * rectF.width(),
                                        rectF.top + areaInfo.getRectF().bottom * rectF.height());

                                if (isContains(info.getShowAngle() + areaInfo.getAngle(), mOtherAreaRectF, mDownPoint.x, mDownPoint.y, info.getShowRectF())) {
                                    isChangeIdentify = false;
                                    info.setCheckedIndex(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (!isChangeIdentify) {
                        // Switching areas cancels the pending hide; otherwise the index is saved
                        // for onSingleTapConfirmed.
                        mIsClickOther = -1;
                        mListener.onClickOther(info.getCheckedIndex(), -1, -1);
                    } else {
                        mIsClickOther = mCheckedIndex;//保存点击的index
                    }
                }
                // Every single-finger release ends the selection, so the next down hit-tests
                // again.
                mCheckedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Index of the item a tap asked to hide, or -1; onDown clears it and onSingleTapConfirmed
     * reads it.
     */
    private int mIsClickOther = -1;

    /**
     * Handles two fingers: pinch spacing scales the box about its centre, and twist rotates it
     * once past the threshold. A release of either finger ends the selection.
     */
    private boolean touchMultiFinger(MotionEvent event, LocationInfo info) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // A second finger cancels any snap hold and sets a fresh baseline for scale and angle.
            case MotionEvent.ACTION_POINTER_DOWN:
                mCorrectAngle = false;
                mTwoPoint = true;
                mTempAngle = info.getShowAngle();
                mTemp.set(info.getShowRectF());
                mStartLen = getDistance(event);
                mStartAngle = getDeg(event);
                mAngleThreshold = false;
                break;
            case MotionEvent.ACTION_MOVE:
                double len2 = getDistance(event);
                // After a snap, re-bases spacing, angle and rect on the snapped state, as the
                // single-finger path does with prePointF.
                if (mDownPoint.x == -1000.0f && mDownPoint.y == -1000.0f) {
                    mStartLen = len2;
                    mStartAngle = getDeg(event);
                    mTempAngle = info.getShowAngle();
                    mTemp.set(info.getShowRectF());
                    mDownPoint.set(0, 0);
                }
                // Example: fingers 200 px apart at the baseline and 300 px now give a scale of
                // 1.5.
                final float scale = (float) (len2 / mStartLen);
                if (mCorrectAngle) {//校正中，缩放幅度足够大才解除校正
                    if (scale < 0.7 || scale > 1.3) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                        mScale = scale;
                    } else {
                        mScale = 1f;
                    }
                } else {
                    mScale = scale;
                }
                float tempAngle = mTempAngle;
                if (mEnabledAngle) {
                    int deg = getDeg(event) - mStartAngle;
                    // The twist stays ignored until it exceeds 30 degrees; the baseline then
                    // resets to the current angle, so rotation starts from 0 without a jump.
                    if (!mAngleThreshold) {//角度阀值
                        if (Math.abs(deg) > ANGLE_ENABLED) {
                            mAngleThreshold = true;
                            mStartAngle = getDeg(event);
                            deg = 0;
                        }
                    }
                    tempAngle = (mAngleThreshold ? deg : 0) + mTempAngle;
                    // During a hold, a twist beyond 15 degrees from the baseline ends it.
                    if (mCorrectAngle && Math.abs(getDeg(event) - mStartAngle) > 15) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                    }
                    if (!mCorrectAngle) {
                        //判断当前是不是后在校正范围内
                        final boolean correctRange = Math.abs(info.getShowAngle() % 90) >= 5
                                && Math.abs(info.getShowAngle() % 90) <= 85;
                        final boolean correctNow = Math.abs(tempAngle % 90) < 5
                                || Math.abs(tempAngle % 90) > 85;
                        // Same snap rule as the single-finger path, but with strict bounds here:
                        // exactly 5 or 85 degrees from a right angle does not count as near it.
                        if (correctRange && correctNow) {
                            //校正角度mTempAngle
                            int gapValue = 90;//检测值
                            // Example: 92 truncates to 92, 92 % 90 = 2 is below 5, so it becomes
                            // 90.
                            int angleTemp = (int) tempAngle;
                            if (angleTemp > 0) {
                                if (angleTemp % gapValue >= 5) {
                                    if ((angleTemp % gapValue) > 85) {
                                        angleTemp = (angleTemp / gapValue) * gapValue + gapValue;
                                    }
                                } else {
                                    angleTemp = (angleTemp / gapValue) * gapValue;
                                }
                            } else {
                                if (angleTemp % gapValue <= -5) {
                                    if ((angleTemp % gapValue) < -85) {
                                        angleTemp = (angleTemp / gapValue) * gapValue - gapValue;
                                    }
                                } else {
                                    angleTemp = (angleTemp / gapValue) * gapValue;
                                }
                            }
                            vibration();//震动提示
                            mCorrectAngle = true;
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                            // Makes the next move re-base on the snapped state.
                            mDownPoint.set(-1000.0f, -1000.0f);
                            tempAngle = (angleTemp + 360) % 360;
                            info.setShowAngle(tempAngle);
                            mMatrix.reset();
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                            mMatrix.mapRect(info.getShowRectF(), mTemp);
                            mListener.onRectChange(info);
                            // Leaves the switch without the normal update below; the invalidate
                            // after the switch still runs.
                            break;
                        }
                    }
                }
                if (!mCorrectAngle) {
                    info.setShowAngle((360 + tempAngle) % 360);
                    mMatrix.reset();
                    mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                    mMatrix.mapRect(info.getShowRectF(), mTemp);
                    // True scales about the centre and makes any size snap signal through
                    // mDownPoint.
                    limitSize(true, info.getShowRectF(), info.getShowAngle());
                    mListener.onRectChange(info);
                }
                break;
            // Lifting either finger ends the pinch and the selection; the remaining finger's
            // events then go to the single-finger path, which ignores them because mTwoPoint is
            // set.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCorrectAngle = false;
                mHandler.removeMessages(MSG_ANGLE);
                mListener.onTouchUp();
                mCheckedIndex = -1;
                return true;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Gesture callbacks fed from onTouchEvent; the detector decides when a tap is confirmed single
     * or double.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Runs on each first down, so a hide request never carries over from an earlier tap.
            mIsClickOther = -1;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hides the item a no-move tap saved, once the detector rules out a double tap.
            if (mIsClickOther != -1) {
                LocationInfo info = mLocationList.get(mIsClickOther);
                info.setShow(false);
                mListener.onChangeShow(info);
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The second down has already run judgeChecked, so this opens the editor for the item
            // under that touch.
            if (mCheckedIndex >= 0 && mCheckedIndex < mLocationList.size()) {
                mListener.onEdit(mLocationList.get(mCheckedIndex).getId());
            }
            return true;
        }
    }

    /**
     * 判断触摸点
     */
    private void judgeChecked(float touchX, float touchY) {
        // Picks the first shown item in list order whose frame contains the un-rotated touch
        // point. Each side is widened by half the edit button's size, so the corner buttons count
        // as hits. It relies on the frame rects from the last onDraw.
        mCheckedIndex = -1;
        for (int i = 0; i < mLocationList.size(); i++) {
            LocationInfo info = mLocationList.get(i);
            final RectF frameRectF = info.getFrameRectF();
            if (info.isShow()) {
                float[] maps = new float[2];
                maps[0] = touchX;
                maps[1] = touchY;
                transformCoordinate(info.getShowAngle(), info.getShowRectF(), maps);
                // Example: a 200-wide frame and a 40-wide bitmap accept points up to 100 + 20 =
                // 120 px from the centre on x.
                boolean isContainsX = Math.abs(frameRectF.centerX() - maps[0]) < (frameRectF.width() / 2f + mEditBitmap.getWidth() / 2f);
                boolean isContainsY = Math.abs(frameRectF.centerY() - maps[1]) < (frameRectF.height() / 2f + mEditBitmap.getHeight() / 2f);
                if (isContainsX && isContainsY) {
                    mCheckedIndex = i;
                    break;
                }
            }
        }
    }


    /**
     * @param correctAngle true-以中心点缩放 false-以左上角缩放
     */
    private void limitSize(boolean correctAngle, RectF showRect, float showAngle) {
        final float maxWidth = mListener.getWidth();
        final float maxHeight = mListener.getHeight();

        //0 180 横屏校正
        boolean checkVerticalNormal = Math.abs(showRect.width() - maxWidth) > 15;
        // These flags are measured on the rect before clamping; the snap below needs a flag set
        // and the clamped rect within 15 px of the container size.
        boolean checkVerticalSmall = Math.abs(showRect.height() - maxHeight) > 15;
        boolean checkVerticalSmall1 = Math.abs(showRect.width() - maxHeight) > 15;
        boolean checkVerticalSmall2 = Math.abs(showRect.height() - maxWidth) > 15;

        // Aspect ratio kept by every clamp, so a clamped box keeps its shape.
        float radio = showRect.width() / showRect.height();
        // Too-small boxes are grown to the minimum, about the centre or the top-left per
        // correctAngle.
        if (showRect.width() < (maxWidth * MIN_SCALE)) {
            float width = maxHeight * MIN_SCALE;
            if (correctAngle) {
                showRect.set(showRect.centerX() - (width / 2f),
                        showRect.centerY() - (width / radio / 2f),
                        showRect.centerX() + (width / 2f),
                        showRect.centerY() + (width / radio / 2f));
            } else {
                showRect.set(showRect.left, showRect.top, showRect.left + width, showRect.top + width / radio);
            }
        } else if (showRect.height() < maxHeight * MIN_SCALE) {
            float height = maxHeight * MIN_SCALE;
            if (correctAngle) {
                showRect.set(showRect.centerX() - (height * radio / 2f),
                        showRect.centerY() - (height / 2f),
                        showRect.centerX() + (height * radio / 2f),
                        showRect.centerY() + (height / 2f));
            } else {
                showRect.set(showRect.left, showRect.top, showRect.left + height * radio, showRect.top + height);
            }
        } else {
            // Too-large boxes are shrunk the same way.
            if (showRect.width() > maxWidth * MAX_SCALE) {
                float width = maxHeight * MAX_SCALE;
                if (correctAngle) {
                    showRect.set(showRect.centerX() - (width / 2f),
                            showRect.centerY() - (width / radio / 2f),
                            showRect.centerX() + (width / 2f),
                            showRect.centerY() + (width / radio / 2f));
                } else {
                    showRect.set(showRect.left, showRect.top, showRect.left + width, showRect.top + width / radio);
                }
            } else if (showRect.height() > maxHeight * MAX_SCALE) {
                float height = maxHeight * MAX_SCALE;
                if (correctAngle) {
                    showRect.set(showRect.centerX() - (height * radio / 2f),
                            showRect.centerY() - (height / 2f),
                            showRect.centerX() + (height * radio / 2f),
                            showRect.centerY() + (height / 2f));
                } else {
                    showRect.set(showRect.left, showRect.top, showRect.left + height * radio, showRect.top + height);
                }
            }
        }
        // At exact 0 or 180 degrees, a box within 15 px of the container width, or else its
        // height, is resized to match it exactly and starts a snap hold.
        if (mEnabledAngle) {
            if ((Math.abs(showAngle) == 0 || Math.abs(showAngle) == 180)) {
                // Example: width 1070, height 535, container width 1080: calcW = -5 makes the
                // width 1080, and calcH = (535 - 540) / 2 = -2.5 makes the height 540, keeping the
                // 2:1 ratio.
                if (checkVerticalNormal && Math.abs(showRect.width() - maxWidth) < 15) {
                    float calcW = (showRect.width() - maxWidth) / 2f;
                    float calcH = (showRect.height() - maxWidth / (showRect.width() / showRect.height())) / 2f;
                    showRect.left = showRect.left + calcW;
                    showRect.right = showRect.right - calcW;
                    showRect.top = showRect.top + calcH;
                    showRect.bottom = showRect.bottom - calcH;
                    vibration();//震动提示
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    (correctAngle ? mDownPoint : prePointF).set(-1000.0f, -1000.0f);
                } else {
                    if (checkVerticalSmall && Math.abs(showRect.height() - maxHeight) < 15) {
                        float calcH = (showRect.height() - maxHeight) / 2f;
                        float calcW = (showRect.width() - maxHeight * (showRect.width() / showRect.height())) / 2f;
                        showRect.left = showRect.left + calcW;
                        showRect.right = showRect.right - calcW;
                        showRect.top = showRect.top + calcH;
                        showRect.bottom = showRect.bottom - calcH;
                        vibration();//震动提示
                        mCorrectAngle = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        (correctAngle ? mDownPoint : prePointF).set(-1000.0f, -1000.0f);
                    }

                }
            } else if (Math.abs(showAngle) == 90 || Math.abs(showAngle) == 270) {
                // At 90 or 270 degrees the box lies sideways, so its width is compared with the
                // container height and its height with the container width.
                if (checkVerticalSmall1 && Math.abs(showRect.width() - maxHeight) < 15) {
                    float calcW = (showRect.width() - maxHeight) / 2f;
                    float calcH = (showRect.height() - maxHeight / (showRect.width() / showRect.height())) / 2f;
                    showRect.left = showRect.left + calcW;
                    showRect.right = showRect.right - calcW;
                    showRect.top = showRect.top + calcH;
                    showRect.bottom = showRect.bottom - calcH;
                    vibration();//震动提示
                    mCorrectAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    (correctAngle ? mDownPoint : prePointF).set(-1000.0f, -1000.0f);
                } else {
                    if (checkVerticalSmall2 && Math.abs(showRect.height() - maxWidth) < 15) {
                        float calcH = (showRect.height() - maxWidth) / 2f;
                        float calcW = (showRect.width() - maxWidth * (showRect.width() / showRect.height())) / 2f;
                        showRect.left = showRect.left + calcW;
                        showRect.right = showRect.right - calcW;
                        showRect.top = showRect.top + calcH;
                        showRect.bottom = showRect.bottom - calcH;
                        vibration();//震动提示
                        mCorrectAngle = true;
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        (correctAngle ? mDownPoint : prePointF).set(-1000.0f, -1000.0f);
                    }
                }
            }
        }
    }

    /**
     * 目标点
     */
    private boolean isContains(float showAngle, RectF rectF, float x, float y, RectF rect) {
        // Un-rotates the point by showAngle about the centre of rect, then tests it against rectF,
        // which is in unrotated coordinates.
        float[] maps = new float[2];
        maps[0] = x;
        maps[1] = y;
        transformCoordinate(showAngle, rect, maps);
        return rectF.contains(maps[0], maps[1]);
    }

    /**
     * 转换坐标
     */
    private void transformCoordinate(float angle, RectF frameRectF, float[] maps) {
        // Reuses the shared mMatrix, which drawing also resets, so no caller keeps a matrix across
        // calls.
        mMatrix.reset();
        mMatrix.postRotate(-angle, frameRectF.centerX(), frameRectF.centerY());
        mMatrix.mapPoints(maps, maps);
    }

    /**
     * 震动提示
     */
    private void vibration() {
        // A 40 ms pulse at the default amplitude (-1), using VibrationEffect on Android O and
        // above and the older call otherwise; nothing happens without a vibrator service.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, -1));
        } else {
            vibrator.vibrate(40);
        }
    }

    /**
     * 多点手势两点间距
     */
    private double getDistance(MotionEvent event) {
        // Passes the previous baseline spacing to Utils along with the event.
        return Utils.getDistance(event, mStartLen);
    }

    /**
     * 获取两点角度
     */
    private int getDeg(MotionEvent event) {
        // Bearing from pointer 0 to pointer 1, in whole degrees from atan2, so in the range -180
        // to 180.
        int count = event.getPointerCount();
        int pointerIndex1 = 0;
        int pointerIndex2 = 1;
        if (pointerIndex1 <= count && pointerIndex2 <= count) {
            final Point point = new Point((int) event.getX(pointerIndex1), (int) event.getY(pointerIndex1));
            final Point point2 = new Point((int) event.getX(pointerIndex2), (int) event.getY(pointerIndex2));
            float dy = point2.y - point.y;
            float dx = point2.x - point.x;
            return (int) (Math.atan2(dy, dx) * 180 / Math.PI);
        }
        return 0;
    }

}
