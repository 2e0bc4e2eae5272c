/*
 * Draws a list of stickers over a cropped picture and lets the user select, drag, rotate, scale
 * and delete them by touch. A sticker's center is kept as a fraction of the original image and
 * converted to view pixels through mScaleOriginal, which onDraw recomputes from the view width,
 * crop width and original width. restoreStickers must run before the first draw or touch, because
 * onDraw and onTouch read mDataModel and mCropRectF. ACTION_DOWN classifies the press with
 * judgeStatue against the button rectangles laid out by the last draw, ACTION_MOVE drags or
 * rotates and scales mStick, and ACTION_UP handles taps. A delayed runnable and a Handler message
 * end long-press and angle-snap states.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.EditDataModel;
import com.dalrivio.lite.demo.editpicture.model.StickerInfo;

import java.util.ArrayList;

public class StickerView extends View implements View.OnTouchListener {

    /**
     * Pixel gap used to push the frame and buttons out from the sticker corners and to widen the
     * body hit area in judgeStatue.
     */
    private static final int PADDING = 30;

    /**
     * Message code sent 500 ms after an angle snap; its arrival ends the snap lock.
     */
    private static final int MSG_ANGLE = 101;

    /**
     * addSticker refuses a sticker once the list already holds this many.
     */
    public static final int MAX_NUM = 9;

    /**
     * 贴纸列表
     */
    private ArrayList<StickerInfo> mStickerList = new ArrayList<>();

    /**
     * 删除按钮的图标
     */
    private Bitmap mDelBitmap = null;

    /**
     * Screen rectangle of the delete icon as last drawn; judgeStatue hit-tests presses against it.
     */
    private RectF mDelBound = new RectF();

    /**
     * Controller的rotate的图标
     */
    private Bitmap mRotationImgBtn = null;

    /**
     * Screen rectangle of the rotate/scale icon as last drawn, hit-tested the same way.
     */
    private RectF mRotationRectF = new RectF();

    private Paint mPaint;

    private Context mContext;

    /**
     * Set by addSticker and cleared by restoreStickers; isChange reports it.
     */
    private boolean mIsChange = false;

    private EditDataModel mDataModel;

    /**
     * Factor from original-image pixels to view pixels, recomputed on every draw. A
     * 1080-pixel-wide view with crop width 0.5 and original width 4320 gives 1080 / 0.5 / 4320 =
     * 0.5.
     */
    private float mScaleOriginal = 1f;

    private RectF mCropRectF;

    /**
     * The three mode flags are reset by judgeStatue on each press, and it sets at most one of
     * them.
     */
    private boolean mIsMove = false;

    private boolean mIsDelete = false;

    private boolean mIsControl = false;

    private float mDownX, mDownY;

    /**
     * Scale fraction captured when the angle snapped; reused while the snap lock holds so the size
     * does not jitter.
     */
    private float mScale;

    /**
     * Becomes true once the finger travels more than 10 px on either axis or is held for a second;
     * ACTION_UP acts on taps only while it is false.
     */
    private boolean mMoved = false;

    private float mAngle = 0;

    /**
     * Snap lock: while true, angle and scale stay at the snapped values until it is released by
     * the timer, a 30% scale change or 10 degrees of extra rotation.
     */
    private boolean mCorrectAngle = false;

    /**
     * Previous touch point, so each move adds only the rotation since the last event.
     */
    private PointF prePointF = new PointF(0, 0);

    /**
     * Rotation collected since the value was last applied to the sticker; it keeps growing while
     * the snap lock holds.
     */
    private float mTempAngle = 0;

    /**
     * Sticker center in view pixels, captured on ACTION_DOWN as the pivot for rotation and
     * scaling.
     */
    private PointF mCenterPoint = new PointF();

    private StickerInfo mStick;

    /**
     * Scale and center at the start of the gesture; moves are applied relative to these so changes
     * do not compound across events.
     */
    private float mTempScale;

    private float mTempCenterX;

    private float mTempCenterY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // The icon sizes decide both the drawn button size and the hit area of each button.
        mDelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.veliteuisdk_subtitle_effect_delete_new);
        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.veliteuisdk_subtitle_effect_controller_new);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(2);

        // The view handles its own touches through onTouch.
        setOnTouchListener(this);
    }

    /**
     * 添加贴纸
     */
    public void addSticker(StickerInfo sicker) {
        // A new sticker becomes mStick and the only focused sticker; past the limit a toast is
        // shown and the list is left unchanged.
        if (mStickerList.size() < MAX_NUM) {
            mStickerList.add(sicker);
            mIsChange = true;
            mStick = sicker;
            setFocusSticker(sicker);
            invalidate();
        } else {
            Toast.makeText(mContext, "贴纸最大数量不能超过9个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the whole list and clears the change flag, since restored stickers are not new
     * edits.
     */
    public void restoreStickers(EditDataModel dataModel, ArrayList<StickerInfo> stickerInfos) {
        mStickerList.clear();
        mIsChange = false;
        mDataModel = dataModel;
        if (stickerInfos != null && stickerInfos.size() > 0) {
            mStickerList.addAll(stickerInfos);
        }
        // Copies the crop rectangle, so later changes to the model's crop do not reach this view
        // until the next restore.
        mCropRectF = new RectF(dataModel.getCrop());
        invalidate();
    }

    /**
     * 移除贴纸
     */
    public void removeSticker(StickerInfo sicker) {
        // Only a focused sticker is removed; calling this with an unfocused one does nothing.
        if (sicker.isFocus()) {
            Bitmap stickerBitmap = sicker.getBitmap();
            if (stickerBitmap != null && stickerBitmap.isRecycled()) {
                stickerBitmap.recycle();
            }
            mStickerList.remove(sicker);
            invalidate();
        }
    }

    /**
     * 获取贴纸信息
     */
    public ArrayList<StickerInfo> getStickerList() {
        // Returns the live list, so changes made by the caller show up in the next draw.
        return mStickerList;
    }

    /**
     * 移除所有贴纸
     */
    public void removeAllSticker() {
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo stickerInfo = mStickerList.get(i);
            Bitmap stickerBitmap = stickerInfo.getBitmap();
            if (stickerBitmap != null && stickerBitmap.isRecycled()) {
                stickerBitmap.recycle();
            }
        }
        mStickerList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Divides by the crop width and original width, so both must be set by restoreStickers
        // before drawing.
        mScaleOriginal = getWidth() / mCropRectF.width() / mDataModel.getOriginalW();
        // Unfocused stickers are drawn in list order and the focused one last, so it and its frame
        // sit on top.
        StickerInfo focusSicker = null;
        //画未聚焦的贴纸
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo sickerInfo = mStickerList.get(i);
            if (sickerInfo.isFocus()) {
                focusSicker = sickerInfo;
            } else {
                drawSicker(canvas, sickerInfo);
            }
        }
        //画聚焦贴纸
        if (focusSicker != null) {
            drawSicker(canvas, focusSicker);
        }
    }


    private void drawSicker(Canvas canvas, StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return;
        }
        Bitmap stickerBitmap = stickerInfo.getStickerBitmap();
        // Copies the sticker's matrix so mapping points here cannot alter the sticker's own
        // transform.
        Matrix matrix = new Matrix(stickerInfo.getMatrix(mScaleOriginal));
        canvas.drawBitmap(stickerBitmap, matrix, mPaint);

        if (stickerInfo.isFocus()) {
            // Corners of the bitmap in its own coordinates, mapped below to screen points; indices
            // 4 and 5 hold the bottom-right corner.
            float[] beforePoints = new float[]{
                    //第一个点
                    0, 0,
                    //第二个点
                    stickerBitmap.getWidth(), 0,
                    //第三个点
                    stickerBitmap.getWidth(), stickerBitmap.getHeight(),
                    //第四个点
                    0, stickerBitmap.getHeight(),
                    //第五个点（位于图片的中心点）
                    stickerBitmap.getWidth() / 2f, stickerBitmap.getHeight() / 2f};

            float[] afterPoints = beforePoints.clone();
            matrix.mapPoints(afterPoints, beforePoints);

            //画临时框线
            canvas.drawLine(afterPoints[0] - PADDING, afterPoints[1] - PADDING, afterPoints[2] + PADDING, afterPoints[3] - PADDING, mPaint);
            canvas.drawLine(afterPoints[2] + PADDING, afterPoints[3] - PADDING, afterPoints[4] + PADDING, afterPoints[5] + PADDING, mPaint);
            canvas.drawLine(afterPoints[4] + PADDING, afterPoints[5] + PADDING, afterPoints[6] - PADDING, afterPoints[7] + PADDING, mPaint);
            canvas.drawLine(afterPoints[6] - PADDING, afterPoints[7] + PADDING, afterPoints[0] - PADDING, afterPoints[1] - PADDING, mPaint);

            //画删除按钮
            mDelBound.set(afterPoints[0] - mDelBitmap.getWidth() / 2f - PADDING,
                    afterPoints[1] - mDelBitmap.getHeight() / 2f - PADDING,
                    afterPoints[0] + mDelBitmap.getWidth() / 2f - PADDING,
                    afterPoints[1] + mDelBitmap.getHeight() / 2f - PADDING);
            // Delete icon centered on the top-left corner, shifted up and left by PADDING; a null
            // source rectangle scales the whole icon into mDelBound.
            canvas.drawBitmap(mDelBitmap, null, mDelBound, mPaint);

            //画旋转按钮
            mRotationRectF.set(afterPoints[4] - mRotationImgBtn.getWidth() / 2f + PADDING,
                    afterPoints[5] - mRotationImgBtn.getHeight() / 2f + PADDING,
                    afterPoints[4] + mRotationImgBtn.getWidth() / 2f + PADDING,
                    afterPoints[5] + mRotationImgBtn.getHeight() / 2f + PADDING);
            // Rotate/scale icon centered on the bottom-right corner, shifted down and right by
            // PADDING.
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, mPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                mCorrectAngle = false;
                prePointF.set(event.getX(), event.getY());
                // Also resets the mode flags, mTempAngle and mScale for the new gesture.
                judgeStatue(event);
                removeCallbacks(onLongListener);
                // Restarts the one-second timer; if it fires, mMoved becomes true and the release
                // is not treated as a tap.
                postDelayed(onLongListener, 1 * 1000);
                if (mStick != null) {
                    // Center fraction to view pixels: centerX 0.5 with original width 4000 and
                    // mScaleOriginal 0.27 gives 0.5 × 4000 × 0.27 = 540.
                    mCenterPoint.set(mStick.getCenterX() * mDataModel.getOriginalW() * mScaleOriginal, mStick.getCenterY() * mDataModel.getOriginalH() * mScaleOriginal);
                    mTempScale = mStick.getScale();
                    mTempCenterX = mStick.getCenterX();
                    mTempCenterY = mStick.getCenterY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    // Offset is measured from the down point and added to the snapshot center, not
                    // to the previous position.
                    float moveX = event.getX() - mDownX;
                    float moveY = event.getY() - mDownY;
                    //转换成百分比
                    float percentageX = moveX * mCropRectF.width() / getWidth();
                    float percentageY = moveY * mCropRectF.height() / getHeight();
                    mStick.setCenter(mTempCenterX + percentageX, mTempCenterY + percentageY);
                } else if (mIsControl) {
                    //旋转
                    mAngle = mStick.getAngle();
                    double sourceDistance = Math.sqrt(Math.pow(mDownX - mCenterPoint.x, 2) + Math.pow(mDownY - mCenterPoint.y, 2));
                    double currentDistance = Math.sqrt(Math.pow(event.getX() - mCenterPoint.x, 2) + Math.pow(event.getY() - mCenterPoint.y, 2));
                    // Relative change in distance from the center: pressing 100 px away and
                    // dragging to 150 px gives 0.5, so the new scale is 1.5 times the starting
                    // scale.
                    float scale = (float) ((currentDistance - sourceDistance) / sourceDistance);
                    if (mCorrectAngle) {
                        // While locked, a scale change of more than 30% releases the lock; smaller
                        // changes are replaced by the frozen mScale.
                        if (Math.abs(scale) > 0.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        } else {
                            scale = mScale;
                        }
                    }
                    // Degrees swept around the center between the previous and current touch
                    // points, found from the difference of the two atan2 angles.
                    float angle = (float) ((float) (Math.atan2(event.getY() - mCenterPoint.y, event.getX() - mCenterPoint.x) - Math.atan2(prePointF.y - mCenterPoint.y, prePointF.x - mCenterPoint.x)) * 180 / Math.PI);
                    mTempAngle += angle;
                    angle = mAngle + mTempAngle;
                    if (mCorrectAngle && Math.abs(mTempAngle) > 10) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                    }
                    //角度接近90度的倍数时吸附并震动提示
                    boolean judgeAngle = false;
                    if (!mCorrectAngle) {
                        // Java's % keeps the sign of the dividend, hence abs. Snapping happens
                        // only when the current angle is not already within 5 degrees of a
                        // multiple of 90 but the new angle is; for example 80 moving to 87 snaps.
                        if (Math.abs(mAngle % 90) >= 5 && Math.abs(mAngle % 90) <= 85) {
                            if (Math.abs(angle % 90) < 5 || Math.abs(angle % 90) > 85) {
                                judgeAngle = true;
                            }
                        }
                    }
                    if (judgeAngle) {
                        // The int cast truncates toward zero, so 87 gives 0 + 1 → 90, 183
                        // (remainder 3) gives 2 → 180, and -87 gives 0 - 1 → -90.
                        if (angle > 0) {
                            if (angle % 90 < 5) {
                                angle = 90 * (((int) (angle / 90)));
                            } else if (angle % 90 > 85) {
                                angle = 90 * (((int) (angle / 90)) + 1);
                            }
                        } else {
                            if (angle % 90 > -5) {
                                angle = 90 * (((int) (angle / 90)));
                            } else if (angle % 90 < -85) {
                                angle = 90 * (((int) (angle / 90)) - 1);
                            }
                        }
                        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        // VibrationEffect needs API 26; older devices use the deprecated
                        // duration-only call for the same 40 ms pulse.
                        if (Build.VERSION.SDK_INT >= 26) { // 8.0
                            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(40);
                        }
                        mCorrectAngle = true;
                        // The lock lasts 500 ms unless further movement releases it sooner.
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                        mStick.setAngle(angle);
                        mStick.setScale((1 + scale) * mTempScale);

                        // Rotation is counted again from the snapped angle, and the scale in use
                        // is frozen for the lock.
                        mTempAngle = 0;
                        mScale = scale;
                    }
                    // Without a lock the angle and scale are applied directly; while locked,
                    // mTempAngle keeps growing so the 10-degree release can trigger.
                    if (!mCorrectAngle) {
                        mStick.setAngle(angle);
                        mStick.setScale((1 + scale) * mTempScale);
                        mTempAngle = 0;
                    }
                }

                prePointF.set(event.getX(), event.getY());
                // Ten pixels on either axis separates a drag from a tap.
                if (!mMoved && (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10)) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStick != null) {
                    // Taps only: a delete-button tap removes mStick, a tap inside its frame
                    // focuses it, and a tap elsewhere except on the rotate button picks the
                    // topmost sticker under the finger or clears every focus.
                    if (!mMoved) {
                        if (mIsDelete) {
                            //这是贴纸删除
                            removeSticker(mStick);
                            mStick = null;
                        } else {
                            if (mIsMove) {
                                if (!mStick.isFocus()) {
                                    setFocusSticker(mStick);
                                }
                            } else if (!mIsControl) {
                                mStick = null;
                                clearAllFocus();
                                //点击编辑贴纸
                                mStick = getSticker(event.getX(), event.getY());
                                setFocusSticker(mStick);
                            }
                        }
                    }
                } else {
                    // With no current sticker, a tap picks the topmost one under the finger, or
                    // none.
                    if (!mMoved) {
                        mStick = getSticker(event.getX(), event.getY());
                        setFocusSticker(mStick);
                    }
                }
                break;
        }

        invalidate();
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void judgeStatue(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mIsMove = false;
        mIsDelete = false;
        mIsControl = false;
        mTempAngle = 0;
        mScale = 0;
        // Delete is tested first, then rotate, then the body; the first match wins and every test
        // is strict.
        if (mStick != null) {
            //判断点击位置是在删除按钮还是在控制按钮处
            if (event.getX() > mDelBound.left && event.getX() < mDelBound.right && event.getY() > mDelBound.top && event.getY() < mDelBound.bottom) {
                mIsDelete = true;
                return;
            }

            if (event.getX() > mRotationRectF.left && event.getX() < mRotationRectF.right && event.getY() > mRotationRectF.top && event.getY() < mRotationRectF.bottom) {
                mIsControl = true;
                return;
            }

            float[] localPos = new float[2];
            float[] touchPointF = new float[]{event.getX(), event.getY()};
            Matrix matrix = new Matrix(mStick.getMatrix(mScaleOriginal));
            Matrix inverseMatrix = new Matrix();
            // The inverse matrix maps the touch into the sticker's bitmap coordinates, so the test
            // works for any rotation and scale.
            matrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(localPos, touchPointF);
            Bitmap stickerBitmap = mStick.getStickerBitmap();
            //判断点击位置是在贴纸范围之内
            if (localPos[0] > -PADDING && localPos[0] < stickerBitmap.getWidth() + PADDING && localPos[1] > -PADDING && localPos[1] < stickerBitmap.getHeight() + PADDING) {
                mIsMove = true;
            }
        }
    }

    public void setFocusSticker(StickerInfo focusStickerInfo) {
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo stickerInfo = mStickerList.get(i);
            // Matching is by reference; a null or unlisted argument leaves every sticker
            // unfocused. No redraw is requested here.
            if (stickerInfo == focusStickerInfo) {
                stickerInfo.setFocus(true);
            } else {
                stickerInfo.setFocus(false);
            }
        }
    }

    /**
     * 清除选择的贴纸
     */
    public void clearAllFocus() {
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo stickerInfo = mStickerList.get(i);
            stickerInfo.setFocus(false);
        }
        invalidate();
    }

    /**
     * 获取当前位置的贴纸
     */
    public StickerInfo getSticker(float x, float y) {
        float[] localPos = new float[2];
        float[] touchPointF = new float[]{x, y};
        // Walks from the end so that later stickers, which are drawn over earlier ones, are found
        // first; the bounds have no PADDING, unlike judgeStatue.
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            StickerInfo stickerInfo = mStickerList.get(i);
            Matrix matrix = new Matrix(stickerInfo.getMatrix(mScaleOriginal));
            Matrix inverseMatrix = new Matrix();
            matrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(localPos, touchPointF);
            Bitmap stickerBitmap = stickerInfo.getStickerBitmap();
            if (localPos[0] > 0 && localPos[0] < stickerBitmap.getWidth() && localPos[1] > 0 && localPos[1] < stickerBitmap.getHeight()) {
                return stickerInfo;
            }
        }
        return null;
    }

    public boolean isChange() {
        return mIsChange;
    }

    /**
     * Posted on ACTION_DOWN; marking the gesture as moved keeps a long press from counting as a
     * tap.
     */
    private Runnable onLongListener = new Runnable() {
        @Override
        public void run() {
            mMoved = true;
        }
    };

    /**
     * Created with the constructing thread's looper; MSG_ANGLE clears the snap lock, and returning
     * false lets the Handler's own handling run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ANGLE) {
                mCorrectAngle = false;
            }
            return false;
        }
    });
}
