/*
 * Draws stickers over an edited image and lets one finger select, drag, delete, rotate and resize
 * them. onDraw derives a view-to-original pixel factor and draws unfocused stickers first, then
 * the focused one with a frame and two handles; it stores the handle rectangles that the next
 * touch-down tests against. A touch-down sorts the gesture into delete, control or move. Moves
 * change the target's center or its angle and scale, and a release without movement acts as a tap
 * that deletes or reselects. restoreStickers supplies the data model and crop rectangle that
 * drawing and touches read, so it must run before the first draw.
 */
package com.pelvovik.demo.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.pelvovik.R;
import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.StickerInfo;

import java.util.ArrayList;

public class StickerView extends View implements View.OnTouchListener {

    /**
     * Upper limit on the list size, enforced by addSticker.
     */
    public static final int MAX_NUM = 50;
    /**
     * Gap in pixels between the sticker and its frame; it also offsets the handle icons and widens
     * the touch area of the sticker body.
     */
    private static final int PADDING = 30;
    private Paint mPaint;
    private ArrayList<StickerInfo> mStickerList = new ArrayList<StickerInfo>();
    private Bitmap mDelBitmap = null;
    /**
     * Screen rectangles of the delete and rotation handles. They are recomputed each time the
     * focused sticker is drawn and read by judgeStatue on the next touch-down.
     */
    private RectF mDelBound = new RectF();
    private Bitmap mRotationImgBtn = null;
    private RectF mRotationRectF = new RectF();
    private Context mContext;

    private float mDownX, mDownY;
    /**
     * Sticker the current gesture acts on; it is set by addSticker and by taps, and cleared after
     * a delete.
     */
    private StickerInfo mStick;
    private EditDataModel mDataModel;
    private RectF mCropRectF;
    /**
     * Set by addSticker and cleared by restoreStickers; isChange reports it.
     */
    private boolean mIsChange = false;
    /**
     * View pixels per original-image pixel, recomputed in onDraw and reused by touch handling
     * until the next draw.
     */
    private float mScaleOriginal = 1;

    private boolean mIsMove = false;
    private boolean mIsDelete = false;
    private boolean mIsControl = false;
    private boolean mMoved = false;
    private float mAngle = 0;
    private float mScale;
    private static final int MSG_ANGLE = 101;
    /**
     * While true, the angle has just snapped to a multiple of 90 and further rotate or scale input
     * is held back. It is cleared by MSG_ANGLE after 500 ms, by a scale change above 0.3, or by
     * more than 10 degrees of extra rotation.
     */
    private boolean mCorrectAngle = false;
    /**
     * Finger position at the previous event, so each move rotates only by the angle swept since
     * then.
     */
    private PointF prePointF = new PointF(0, 0);
    /**
     * Rotation in degrees accumulated since it was last applied; it keeps growing while a snap
     * holds.
     */
    private float mTempAngle = 0;
    private PointF mCenterPoint = new PointF();
    /**
     * Sticker scale and center captured at touch-down; moves compute from these, so offsets are
     * measured from the down point rather than added up event by event.
     */
    private float mTempScale;
    private float mTempCenterY;
    private float mTempCenterX;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDelBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.subtitle_effect_delete_new);
        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_controller_new);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2f);
        setOnTouchListener(this);
    }

    /**
     * Beyond MAX_NUM stickers only a toast is shown. An added sticker becomes both the gesture
     * target and the only focused sticker.
     */
    public void addSticker(StickerInfo stickerInfo) {
        if (mStickerList.size() < MAX_NUM) {
            mStickerList.add(stickerInfo);
            mIsChange = true;
            this.mStick = stickerInfo;
            setFocusSticker(stickerInfo);
            invalidate();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.sticker_max, MAX_NUM), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the list with the given stickers (a null or empty list leaves it empty), resets the
     * change flag and keeps its own RectF holding the crop rectangle.
     */
    public void restoreStickers(EditDataModel dataModel, ArrayList<StickerInfo> stickerInfos) {
        mStickerList.clear();
        mIsChange = false;
        mDataModel = dataModel;
        if (stickerInfos != null && stickerInfos.size() > 0) {
            mStickerList.addAll(stickerInfos);
        }
        mCropRectF = new RectF(dataModel.getCrop());
        invalidate();
    }

    /**
     * Does nothing unless the sticker is focused, so only the selected sticker can be deleted.
     */
    public void removeSticker(StickerInfo stickerInfo) {
        if (stickerInfo.isFocus()) {
            Bitmap bitmap = stickerInfo.getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }
            mStickerList.remove(stickerInfo);
            invalidate();
        }
    }

    public ArrayList<StickerInfo> getStickerList() {
        return mStickerList;
    }

    public void removeAllSticker() {
        for (int i = 0; i < mStickerList.size(); i++) {
            Bitmap bitmap = mStickerList.get(i).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap.recycle();
            }//释放不需要的bitmap
        }
        mStickerList.clear(); //清空集合
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a view width of 1080, a crop width of 0.5 and an original width of 1000 give
        // 1080 / 0.5 / 1000 = 2.16.
        mScaleOriginal = ((getWidth() / mCropRectF.width()) / mDataModel.getOriginalW());
        StickerInfo info = null;
        // The focused sticker is held back and drawn after the loop, so it and its handles appear
        // above all others.
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo stickerInfo = mStickerList.get(i);
            if (stickerInfo.isFocus()) {
                info = stickerInfo;
            } else {
                drawSicker(canvas, stickerInfo);
            }
        }
        if (info != null) {
            drawSicker(canvas, info);
        }
    }

    private void drawSicker(Canvas canvas, StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return;
        }
        Bitmap bitmap = stickerInfo.getStickerBitmap();
        Matrix mMatrix = new Matrix(stickerInfo.getMatrix(mScaleOriginal));
        canvas.drawBitmap(bitmap, mMatrix, mPaint); //画贴图
        if (stickerInfo.isFocus()) {
            // The four corners in bitmap coordinates (top-left, top-right, bottom-right,
            // bottom-left) followed by the center, as x,y pairs.
            float[] dst = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight(),
                    bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            float[] dst2 = dst.clone();
            mMatrix.mapPoints(dst2, dst);  //得到变换后的4个角点及中心点

            // Each mapped corner is pushed PADDING pixels along fixed screen axes (top-left up and
            // left, bottom-right down and right), whatever the sticker's rotation.
            canvas.drawLine(dst2[0] - PADDING, dst2[1] - PADDING, dst2[2] + PADDING, dst2[3] - PADDING, mPaint);
            canvas.drawLine(dst2[2] + PADDING, dst2[3] - PADDING, dst2[4] + PADDING, dst2[5] + PADDING, mPaint);
            canvas.drawLine(dst2[4] + PADDING, dst2[5] + PADDING, dst2[6] - PADDING, dst2[7] + PADDING, mPaint);
            canvas.drawLine(dst2[6] - PADDING, dst2[7] + PADDING, dst2[0] - PADDING, dst2[1] - PADDING, mPaint);
            // The delete icon is centered PADDING up and left of the mapped top-left corner; its
            // rectangle is kept for hit testing.
            mDelBound.set((dst2[0] - mDelBitmap.getWidth() / 2f - PADDING), (dst2[1] - mDelBitmap.getHeight() / 2f - PADDING),
                    (dst2[0] + mDelBitmap.getWidth() / 2f - PADDING), (dst2[1] + mDelBitmap.getHeight() / 2f - PADDING));
            canvas.drawBitmap(mDelBitmap, null, mDelBound, mPaint);
            // The rotation handle is centered PADDING down and right of the mapped bottom-right
            // corner.
            mRotationRectF.set((dst2[4] - mRotationImgBtn.getWidth() / 2f + PADDING),
                    (dst2[5] - mRotationImgBtn.getHeight() / 2f + PADDING),
                    (dst2[4] + mRotationImgBtn.getWidth() / 2f + PADDING),
                    (dst2[5] + mRotationImgBtn.getHeight() / 2f + PADDING));
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, mPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is compared whole, so secondary-pointer events match no case and only trigger
        // a redraw.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                mCorrectAngle = false;
                prePointF.set(event.getX(), event.getY());

                judgeStatue(event);
                //按住超过1秒不再视为点击
                removeCallbacks(onLongListener);
                // Only one long-press callback is pending at a time; once it fires after one
                // second, the release no longer counts as a tap.
                postDelayed(onLongListener, 1000);
                // 下面记录图片中心，后面计算缩放比例时会用到
                if (mStick != null) {
                    // Center of the target sticker in view pixels, used as the pivot for the
                    // rotate and scale math.
                    mCenterPoint.set(mStick.getCenterX() * mDataModel.getOriginalW() * mScaleOriginal,
                            mStick.getCenterY() * mDataModel.getOriginalH() * mScaleOriginal);
                    mTempScale = mStick.getScale();
                    mTempCenterX = mStick.getCenterX();
                    mTempCenterY = mStick.getCenterY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStick != null) {
                    if (!mMoved) {
                        //未移动才删除
                        if (mIsDelete) {
                            // removeSticker ignores an unfocused sticker, but the gesture target
                            // is cleared either way.
                            removeSticker(mStick);
                            mStick = null;
                        } else if (mIsMove) {
                            // 根据点击位置设置选中贴图，同一时间只能有一个贴图被选中
                            if (!mStick.isFocus()) {
                                setFocusSticker(mStick);
                            }
                        } else if (!mIsControl) {
                            // A tap away from the target and its handles moves the selection to
                            // the topmost sticker under the finger. If getSticker returns null,
                            // nothing stays selected, since setFocusSticker(null) unfocuses every
                            // sticker.
                            mStick = null;
                            clearAllFocus();
                            mStick = getSticker(event.getX(), event.getY());
                            setFocusSticker(mStick);
                        }
                    }
                } else {
                    if (!mMoved) {
                        // With no target, a tap selects the topmost sticker at that point, or
                        // unfocuses all of them when none is hit.
                        mStick = getSticker(event.getX(), event.getY());
                        setFocusSticker(mStick);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    //更改中心点
                    float offsetX = event.getX() - mDownX;
                    float offsetY = event.getY() - mDownY;
                    // The drag converts view pixels to center fractions: moving 108 pixels across
                    // a 1080-wide view with a crop width of 0.5 adds 0.05.
                    mStick.setCenter(mTempCenterX + offsetX * mCropRectF.width() / getWidth(),
                            mTempCenterY + offsetY * mCropRectF.height() / getHeight());
                } else if (mIsControl) {

                    // Scale is relative to the down distance. With the finger first 100 pixels
                    // from the center and now 150, scale is 0.5, and the sticker's scale becomes
                    // 1.5 times its down value.
                    mAngle = mStick.getAngle();
                    // 原来的线段长度，初始长度
                    double lastLineLength = Math.sqrt(Math.pow(mDownX - mCenterPoint.x, 2) + Math.pow(mDownY - mCenterPoint.y, 2));
                    // 终点和中点距离与初始长度的比值即缩放比例
                    float scale = (float) ((Math.sqrt(Math.pow(event.getX() - mCenterPoint.x, 2) +
                            Math.pow(event.getY() - mCenterPoint.y, 2))-lastLineLength )/ lastLineLength);

                    // While a snap holds, scale changes up to 0.3 are replaced by the scale saved
                    // at snap time.
                    if(mCorrectAngle){
                        if (Math.abs(scale) > 0.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle=false;
                        } else {
                            scale = mScale;
                        }
                    }
                    // The atan2 difference between the current and previous finger positions
                    // around the center gives the rotation swept by this move, in radians.
                    float lastDeg = (float) (Math.atan2(event.getY() - mCenterPoint.y, event.getX() - mCenterPoint.x)
                            - Math.atan2(prePointF.y - mCenterPoint.y, prePointF.x - mCenterPoint.x));
                    float preDegree = (float) (180.0f * lastDeg / Math.PI);
                    mTempAngle += preDegree;
                    // 当前角度
                    float currentAngle = mAngle + mTempAngle;
                    if (mCorrectAngle&&Math.abs(mTempAngle)>10) {
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle=false;
                    }
                    //计算是否需要吸附角度
                    boolean correct = false;
                    // Snapping triggers only when the starting angle is at least 5 degrees from a
                    // multiple of 90 and the new angle lands within 5 of one. Example: moving from
                    // 84 to 87 degrees gives 87 % 90 above 85, so the angle becomes 90.
                    if (!mCorrectAngle&&Math.abs(mAngle%90)>=5&&Math.abs(mAngle%90)<=85) {
                        if (Math.abs(currentAngle % 90) < 5 || Math.abs(currentAngle % 90) > 85) {
                            correct = true;
                        }
                    }

                    if (correct) {
                        //吸附到一个完美的角度
                        if (currentAngle > 0) {
                            if (currentAngle % 90 < 5) {
                                currentAngle = 90 * (int) (currentAngle / 90);
                            } else if (currentAngle % 90 > 85) {
                                currentAngle = 90 * (int) (currentAngle / 90) + 90;
                            }
                        } else {
                            // For negative angles the remainder is negative: -2 % 90 is -2, which
                            // is above -5, so -2 snaps to 0, while -88 snaps to -90.
                            if (currentAngle % 90 > -5) {
                                currentAngle = 90 * (int) (currentAngle / 90);
                            } else if (currentAngle % 90 < -85) {
                                currentAngle = 90 * (int) (currentAngle / 90) - 90;
                            }
                        }

                        // A 40 ms vibration marks the snap; the one-shot effect API is used from
                        // Android O on.
                        Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        //震动
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            VibrationEffect effect = VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE);
                            vibrator.vibrate(effect);
                        } else {
                            vibrator.vibrate(40);
                        }
                        mCorrectAngle = true;
                        // The snap holds for 500 ms, until the handler clears mCorrectAngle.
                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500L);
                        mStick.setAngle(currentAngle);
                        // 因为图片中点与当前点距离 除以 图片中点与初始点距离大于1则为放大，小于1则为缩小，
                        //note：初始状态下缩放比率为1
                        mStick.setScale((1 + scale) * mTempScale);
                        mTempAngle = 0;
                        mScale = scale;
                    }

                    // While a snap holds, neither angle nor scale is written, and mTempAngle keeps
                    // accumulating so that 10 degrees of extra rotation can break the snap.
                    if(!mCorrectAngle){
                        mStick.setAngle(currentAngle);
                        // 因为图片中点与当前点距离 除以 图片中点与初始点距离大于1则为放大，小于1则为缩小，
                        //note：初始状态下缩放比率为1
                        mStick.setScale((1 + scale)*mTempScale);
                        mTempAngle = 0;
                    }

                }
                prePointF.set(event.getX(), event.getY());
                // A drift of more than 10 pixels on either axis from the down point turns the
                // gesture from a tap into a move.
                if (!mMoved) {
                    //移动超过10距离就算移动了
                    if (Math.abs(event.getX() - mDownX) > 10 || Math.abs(event.getY() - mDownY) > 10) {
                        mMoved = true;
                    }
                }
                invalidate();
                break;
        }

        invalidate();
        return true;

    }

    /**
     * Resets the per-gesture flags, then tests the delete handle, the rotation handle and the
     * sticker body in that order, so a point inside a handle wins over the body. The handle
     * rectangles come from the last draw of the focused sticker.
     */
    private void judgeStatue(MotionEvent event) {
        mDownX = event.getX();
        mDownY = event.getY();
        mIsMove = false;
        mIsDelete = false;
        mIsControl = false;
        mTempAngle = 0;
        mScale = 0;
        if (mStick == null) {
            return;
        }
        //途中删除按钮上
        if (event.getX() > mDelBound.left && event.getX() < mDelBound.right
                && event.getY() > mDelBound.top && event.getY() < mDelBound.bottom) {
            mIsDelete = true;
            return;
        }
        //控制角度按钮
        if (event.getX() > mRotationRectF.left && event.getX() < mRotationRectF.right
                && event.getY() > mRotationRectF.top && event.getY() < mRotationRectF.bottom) {
            mIsControl = true;
            return;
        }
        if (mStick != null) {
            float[] pts = new float[2];
            float[] srcPt = new float[]{event.getX(), event.getY()};
            // The touch point is mapped through the inverse matrix into bitmap coordinates; a
            // point within PADDING of the bitmap edges counts as on the sticker, which covers the
            // framed area.
            Matrix currMatrix = new Matrix(mStick.getMatrix(mScaleOriginal));
            Matrix reverseMatrix = new Matrix();
            currMatrix.invert(reverseMatrix);
            reverseMatrix.mapPoints(pts, srcPt);    //映射回原坐标
            Bitmap tmp = mStick.getStickerBitmap();
            if (pts[0] > -PADDING && pts[0] < tmp.getWidth()+PADDING && pts[1] > -PADDING && pts[1] < tmp.getHeight()+PADDING) {
                mIsMove = true;
            }
        }
    }

    /**
     * Fires one second after a touch-down and marks the gesture as moved, so a long press ends
     * without acting as a tap.
     */
    private Runnable onLongListener = new Runnable() {
        @Override
        public void run() {
            mMoved = true;
        }
    };


    /**
     * 设置一个贴图被选中
     */
    public void setFocusSticker(StickerInfo stickerInfo) {

        // Stickers are compared by identity; passing null, or a sticker not in the list, leaves
        // every sticker unfocused.
        for (int i = 0; i < mStickerList.size(); i++) {
            StickerInfo temp = mStickerList.get(i);
            if (temp == stickerInfo) {
                temp.setFocus(true);
            } else {
                temp.setFocus(false);
            }
        }
    }

    /**
     * 清除所有贴图选中状态
     */
    public void clearAllFocus() {
        for (int i = 0; i < mStickerList.size(); i++) {
            mStickerList.get(i).setFocus(false);
        }
        invalidate();
    }

    /**
     * Scans from the end of the list, so the most recently added sticker at the point wins. Bounds
     * are strict and have no padding, unlike the body test in judgeStatue. Returns null when no
     * sticker contains the point.
     */
    public StickerInfo getSticker(float x, float y) {

        float[] pts = new float[2];
        float[] srcPt = new float[]{x, y};
        for (int i = mStickerList.size() - 1; i >= 0; i--) {
            StickerInfo tmp = mStickerList.get(i);          //获取view上已经画过的图层
            Matrix currMatrix = new Matrix(tmp.getMatrix(mScaleOriginal));   //获取每一层操作的矩阵Matrix
            Matrix reverseMatrix = new Matrix();
            currMatrix.invert(reverseMatrix);//对矩阵求逆
            reverseMatrix.mapPoints(pts, srcPt);    //映射回原坐标
            Bitmap tempBitmap = tmp.getStickerBitmap();
            if (pts[0] > 0 && pts[0] < tempBitmap.getWidth() && pts[1] > 0 && pts[1] < tempBitmap.getHeight()) {
                return tmp;
            }
        }
        return null;
    }

    public boolean isChange() {
        return mIsChange;
    }

    /**
     * Handles the delayed MSG_ANGLE posted by a snap, which ends the snap hold.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANGLE:
                    mCorrectAngle = false;
                    break;
            }
            return false;
        }
    });
}
