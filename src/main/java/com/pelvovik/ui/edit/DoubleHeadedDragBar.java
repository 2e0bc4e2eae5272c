/*
 * Draws a track with two thumbs and turns touches into two progress values. Each side is stored as
 * a fraction of the track. The left fraction is measured from the left end and the right fraction
 * from the right end, and their sum stays at most 1. Setters, getters and the listener convert
 * between these fractions and the range mMinValue to mMaxValue. onTouchEvent picks the thumb under
 * the finger using the rectangles onDraw last computed, updates its fraction and invalidates.
 * onDraw then redraws the bars, the thumbs and, while a thumb is held, a value bubble above it.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.PaintUtils;

import java.util.Locale;

public class DoubleHeadedDragBar extends View {

    private final RectF mProgressRectF = new RectF();
    private final RectF mBgRect = new RectF();
    private final RectF mPointLeftRectF = new RectF();
    private final RectF mPointRightRectF = new RectF();
    private final RectF mPromptRectF = new RectF();
    private Paint mTextPaint, mProPaint, mBgPaint;
    private int mLeftProColor, mRightProColor, mTextColor, mBgColor;
    private Bitmap mPromptBitmap, mPointLeftBitmap, mPointRightBitmap;
    /**
     * Sizes of the prompt bitmap and of the left thumb bitmap (both thumbs are drawn at this
     * size), plus mPadding, which trims the right end of the left bar.
     */
    private int mDHeight, mDWidth, mPointW, mPointH, mPadding;
    //进度条左右距离
    private int mProMargin;
    /**
     * Bubble flags, set while a thumb is grabbed and cleared on UP or CANCEL.
     */
    private boolean mIsLeftShow = false, mIsRightShow = false;
    private boolean mIsShowPrompt = true;
    private float mMinValue, mMaxValue;
    //进度条高度，平板上较细
    private static int LINE_HEIGHT = 10;
    /**
     * Track fractions in [0, 1]. Their sum is kept at most 1 so the thumbs never cross.
     */
    private float mLeftProgress = 0F;
    private float mRightProgress = 0F;
    private boolean mIsDrawLeft = true, mIsDrawRight = true;
    /**
     * Which thumb the gesture controls: 0 none, 1 left, 2 right. 3 means both thumbs were under
     * the finger, and the choice waits for the first horizontal move.
     */
    private int mStatue = 0;
    private float mDownX = 0F;
    private Context mContent;

    public DoubleHeadedDragBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleHeadedDragBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        init(context);
    }

    private void init(Context context) {
        mContent = context;
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            LINE_HEIGHT = 6;
        } else {
            LINE_HEIGHT = 10;
        }
        mMinValue = 0;
        mMaxValue = 100;
        mPadding = 0;
        //提示框
        mPromptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.config_sbar_text_bg);
        //可拖动的滑块
        mPointLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb);
        mPointRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb);
        mDWidth = mPromptBitmap.getWidth();
        mDHeight = mPromptBitmap.getHeight();
        mPointW = mPointLeftBitmap.getWidth();
        mPointH = mPointLeftBitmap.getHeight();
        // The track is inset 40 dp on each side; thumbs and bubbles centred on the track ends can
        // extend into this margin.
        mProMargin = CoreUtils.dpToPixel(40);
        mLeftProColor = getResources().getColor(R.color.main_orange);
        mRightProColor = getResources().getColor(R.color.red);
        mTextColor = Color.WHITE;
        mBgColor = getResources().getColor(R.color.config_titlebar_bg);


        mTextPaint = new Paint();
        //抗锯齿
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(CoreUtils.dpToPixel(14));

        mProPaint = new Paint();
        mProPaint.setAntiAlias(true);
        mProPaint.setStyle(Paint.Style.FILL);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBgColor);
    }

    public void setDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        mPromptBitmap = bitmap;
        mDWidth = mPromptBitmap.getWidth();
        mDHeight = mPromptBitmap.getHeight();
        this.invalidate();
    }

    public void setPoint(Bitmap left, Bitmap right, int heightBound) {
        if (left == null || left.isRecycled() || right == null || right.isRecycled())
            return;
        mPointLeftBitmap = left;
        mPointRightBitmap = right;
        mPointW = mPointLeftBitmap.getWidth();
        mPointH = mPointLeftBitmap.getHeight();
        this.mPadding = heightBound;
        invalidate();
    }

    public void setIsShowPrompt(boolean isShow) {
        mIsShowPrompt = isShow;
        invalidate();
    }

    /**
     * 可传入想要设置的值
     *
     * @param progress
     */
    public void setLeftProgress(float progress) {
        //进度值转换成百分比
        mLeftProgress = (progress - mMinValue) / (mMaxValue - mMinValue);
        // Negative results are clamped to 0, and the sum rule bounds the rest. With a range of 0
        // to 100 and right progress at 0.3, setting 80 gives 0.8, the sum is 1.1, so left becomes
        // 0.7. The range must not be empty.
        if (mLeftProgress < 0) mLeftProgress = 0;
        // 左右进度之和不超过1
        if (mLeftProgress + mRightProgress > 1F) {
            mLeftProgress = 1F - mRightProgress;
        }
        mIsDrawLeft = true;
        invalidate();
    }

    /**
     * 可传入想要设置的值
     *
     * @param progress
     */
    public void setRightProgress(float progress) {
        // Same conversion, but the value fills the track from the right end, so 30 on a 0 to 100
        // range covers the last 30 percent.
        mRightProgress = (progress - mMinValue) / (mMaxValue - mMinValue);
        if (mRightProgress < 0) mRightProgress = 0;
        // 左右进度之和不超过1
        if (mRightProgress + mLeftProgress > 1F) {
            mRightProgress = 1F - mLeftProgress;
        }
        mIsDrawRight = true;
        invalidate();
    }

    public float getLeftProgress() {
        // Inverse mapping: fraction 0.7 on a range of 20 to 120 gives 90.
        return mLeftProgress * (mMaxValue - mMinValue) + mMinValue;
    }

    public float getRightProgress() {
        return mRightProgress * (mMaxValue - mMinValue) + mMinValue;
    }

    /**
     * 是否绘制左边
     *
     * @param isDraw
     */
    public void setIsDrawLeft(boolean isDraw) {
        mIsDrawLeft = isDraw;
        // The progress is reset to 0 whether the side is being shown or hidden.
        mLeftProgress = 0F;
        invalidate();
    }

    /**
     * 是否绘制右边
     *
     * @param isDraw
     */
    public void setIsDrawRight(boolean isDraw) {
        mIsDrawRight = isDraw;
        mRightProgress = 0F;
        invalidate();
    }

    /**
     * 设置当前最小进度
     *
     * @param min
     */
    public void setMinValue(float min) {
        // Stored fractions are not rescaled and nothing is redrawn, so changing the range shifts
        // the values reported for the same thumb positions.
        mMinValue = min;
    }

    /**
     * 设置当前最大进度
     *
     * @param max
     */
    public void setMaxValue(float max) {
        mMaxValue = max;
    }

    /**
     * 进度条颜色
     *
     * @param color
     */
    public void setLeftProColor(int color) {
        // Color setters do not invalidate; the new color shows on the next draw.
        mLeftProColor = color;
    }

    /**
     * 右边进度条颜色
     *
     * @param color
     */
    public void setRightProColor(int color) {
        mRightProColor = color;
    }

    /**
     * 文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * 背景条颜色
     *
     * @param color
     */
    public void setBgColor(int color) {
        mBgColor = color;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        //绘制背景条
        mBgPaint.setColor(mBgColor);
        // The track rectangle is computed once, on the first draw, from the view size at that
        // time.
        if (mBgRect.width() == 0) {
            mBgRect.set(mProMargin, (float) getHeight() / 2F - (float) LINE_HEIGHT / 2F, getWidth() - mProMargin, (float) getHeight() / 2F + (float) LINE_HEIGHT / 2F);
        }
        canvas.drawRoundRect(mBgRect, 5F, 5F, mBgPaint);

        //绘制左边进度条
        if (mIsDrawLeft) {
            //绘制进度进度条
            if (mLeftProgress < 0F) {
                mLeftProgress = 0F;
            } else if (mLeftProgress > 1F) {
                mLeftProgress = 1F;
            }
            mProPaint.setColor(mLeftProColor);
            // Thumb centre. With a view 1000 px wide and a 120 px margin, the track is 760 px wide
            // and starts at 120, so 0.25 puts the thumb at 310.
            float leftPointRight = mLeftProgress * (getWidth() - 2 * mProMargin) + mBgRect.left;    //进度条的右边界
            mProgressRectF.set(mBgRect.left, mBgRect.top, leftPointRight - mPadding, mBgRect.bottom);

            // If the bar length does not exceed mPadding (including zero progress), no bar is
            // drawn, but the thumb still is.
            if (mProgressRectF.right > mProgressRectF.left) {
                canvas.drawRoundRect(mProgressRectF, 5F, 5F, mProPaint);
            }
            //绘制左边可移动的小点
            mPointLeftRectF.set(leftPointRight - (float) mPointW / 2F,
                    mBgRect.centerY() - (float) mPointH / 2F,
                    leftPointRight + (float) mPointW / 2F,
                    mBgRect.centerY() + (float) mPointH / 2F);
            canvas.drawBitmap(mPointLeftBitmap, null, mPointLeftRectF, mProPaint);

            if (mIsShowPrompt && mIsLeftShow) {
                drawProgress(canvas, leftPointRight, mLeftProgress);
            }
        }

        //绘制右边进度条
        if (mIsDrawRight) {
            //绘制进度进度条
            if (mRightProgress < 0F) {
                mRightProgress = 0F;
            } else if (mRightProgress > 1F) {
                mRightProgress = 1F;
            }
            mProPaint.setColor(mRightProColor);
            // Measured from the right: with the same track, 0.3 gives 0.7 × 760 + 120 = 652, and
            // the bar runs from 672 to 880.
            float rightPointRight = (1F - mRightProgress) * (getWidth() - 2 * mProMargin) + mBgRect.left;    //进度条的左边界
            mProgressRectF.set(rightPointRight + 20, mBgRect.top, mBgRect.right, mBgRect.bottom);

            if (mProgressRectF.right > mProgressRectF.left) {
                canvas.drawRoundRect(mProgressRectF, 5F, 5F, mProPaint);
            }
            //绘制可移动的小点
            mPointRightRectF.set(rightPointRight - (float) mPointW / 2F,
                    mBgRect.centerY() - (float) mPointH / 2F,
                    rightPointRight + (float) mPointW / 2F,
                    mBgRect.centerY() + (float) mPointH / 2F);
            canvas.drawBitmap(mPointRightBitmap, null, mPointRightRectF, mProPaint);

            if (mIsShowPrompt && mIsRightShow) {
                drawProgress(canvas, rightPointRight, mRightProgress);
            }
        }
    }

    private void drawProgress(Canvas canvas, float pointRight, float progress) {
        //绘制进度框
        float promptLeft = pointRight;               //进度框的中心线
        // Both thumbs share one height and centre line, so the thumb top taken from the track
        // centre places either thumb's prompt. The box overlaps the thumb by 15 px.
        float promptTop = mBgRect.centerY() - (float) mPointH / 2F - mDHeight + 15;         //进度框的上边线
        mPromptRectF.set(promptLeft - (float) mDWidth / 2F, promptTop, promptLeft + (float) mDWidth / 2F, promptTop + mDHeight);
        canvas.drawBitmap(mPromptBitmap, null, mPromptRectF, null);         //绘制进度框
        // 绘制进度条文字
        mTextPaint.setTextSize(CoreUtils.dpToPixel(14));
        // Shows the range value with one decimal; Locale.CHINA keeps a point as the separator.
        String text = String.format(Locale.CHINA, "%.1f", progress * (mMaxValue - mMinValue) + mMinValue);
        float textLeft = promptLeft - PaintUtils.getWidth(mTextPaint, text) / 2F;
        float textTop = promptTop + (mDHeight - 6) / 2F + PaintUtils.getHeight(mTextPaint)[1];
        canvas.drawText(text, textLeft, textTop, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with more than one pointer are not consumed.
        if (event.getPointerCount() > 1) {
            return false;
        }
        // Without a listener no touch is consumed, so the thumbs cannot be dragged.
        if (mListener == null) return false;
        // 获得触摸点的坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStatue = 0;
                mDownX = event.getX();
                float mDownY = event.getY();
                // Hit testing uses the thumb rectangles from the last draw and skips a hidden
                // side.
                if (mIsDrawLeft && mPointLeftRectF.contains(mDownX, mDownY)) {
                    mStatue = 1;
                    mIsLeftShow = true;
                    mListener.onDown();
                    // 两个滑块重叠，等移动方向确定后再选择
                    if (mIsDrawRight && mPointRightRectF.contains(mDownX, mDownY)) {
                        // The left bubble is already on and stays on whichever thumb the first
                        // move selects.
                        mStatue = 3;
                    }

                } else if (mIsDrawRight && mPointRightRectF.contains(mDownX, mDownY)) {
                    mStatue = 2;
                    mIsRightShow = true;
                    mListener.onDown();
                } else {
                    // A DOWN that misses both thumbs returns false, so the rest of that gesture is
                    // not delivered here.
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mStatue == 0) break;
                if (mStatue == 3) {
                    // Moving right picks the right thumb and moving left picks the left one; a
                    // move at the same x stays in state 3 and changes nothing.
                    if (event.getX() > mDownX) mStatue = 2;
                    else if (event.getX() < mDownX) mStatue = 1;
                    if (mStatue == 2) {
                        mIsRightShow = true;
                    } else if (mStatue == 1) {
                        mIsLeftShow = true;
                    }
                }
                //获得点的比例
                float p = (event.getX() - mBgRect.left) / mBgRect.width();
                // p is the touch position as a fraction of the track, clamped to [0, 1]. A track
                // starting at 120 and 760 px wide gives 0.5 for a touch at 500.
                if (p < 0F) {
                    p = 0F;
                } else if (p > 1F) {
                    p = 1F;
                }
                // The left thumb follows p. With the right side at 0.6, p = 0.5 would make them
                // cross, so left is cut to 0.4 and the thumbs meet.
                if (mStatue == 1) {  //控制左边
                    mLeftProgress = p;
                    if (mLeftProgress + mRightProgress > 1F) {
                        mLeftProgress = 1F - mRightProgress;
                    }
                    mListener.onLeft(getLeftProgress());
                } else if (mStatue == 2) {   //控制右边
                    // The right fraction is the distance from the right end, hence 1 - p, and the
                    // same sum rule stops it at the left thumb.
                    mRightProgress = 1F - p;
                    if (mRightProgress + mLeftProgress > 1F) {
                        mRightProgress = 1F - mLeftProgress;
                    }
                    mListener.onRight(getRightProgress());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mStatue is left as is; the next DOWN resets it.
                mIsLeftShow = false;
                mIsRightShow = false;
                mListener.onUp();
                break;
            default:
                break;
        }
        // Every consumed event redraws the view so thumbs and bubbles follow the finger.
        invalidate();
        return true;
    }

    private OnDoubleDragListener mListener;

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void addDoubleListener(OnDoubleDragListener listener) {
        mListener = listener;
    }

    /**
     * onLeft and onRight receive range values rather than fractions. onDown fires when a thumb is
     * grabbed, and onUp fires on UP or CANCEL.
     */
    public interface OnDoubleDragListener {
        void onLeft(float progress);

        void onRight(float progress);

        void onDown();

        void onUp();
    }

}
