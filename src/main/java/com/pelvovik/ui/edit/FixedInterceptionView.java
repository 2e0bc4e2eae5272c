/*
 * Draws a time-range selector. A stroked frame covers the middle three fifths of the width, with
 * shaded strips of one fifth on each side. A white bar inside the frame sits at mProgress /
 * mTrimDuration of the frame's width. init(int) must be called to set the duration before progress
 * can be placed; it also returns how many seconds one thumbnail width represents. mLeftValue
 * starts at half the screen width and is overwritten with width / PROPORTION by init(int) and by
 * every onDraw.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.utils.EditValueUtils;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 时间段选择的View
 */
public class FixedInterceptionView extends View {

    /**
     * 左边阴影区域
     */
    private final RectF mShadowLeftRectF = new RectF();
    /**
     * 右边阴影区域
     */
    private final RectF mShadowRightRectF = new RectF();
    /**
     * 当前选择控制的区域(大框)
     */
    private final RectF mSelectedRectF = new RectF();
    /**
     * 进度条
     */
    private final RectF mProgressRect = new RectF();

    /**
     * 阴影
     */
    private Paint mShadowPaint;
    /**
     * 当前进度条
     */
    private Paint mProgressPaint;
    /**
     * 当前选择控制的区域
     */
    private Paint mSelectedPaint;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 时线长度(单位:毫秒)
     */
    private int mTrimDuration;
    /**
     * 进度条位置
     */
    private int mProgress;
    /**
     * 当前控件有效的区域距左边的值
     */
    private float mLeftValue;

    /**
     * 圆弧半径
     */
    private static final int ARC = 4;

    /**
     * 进度条宽度
     */
    private static final int PROGRESS_WIDTH = 3;
    /**
     * 当前总时长显示的比例
     */
    private static final int PROPORTION = 5;
    /**
     * 收缩大小,防止框的线重叠
     */
    private static final int SHRINK = ARC;

    public FixedInterceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FixedInterceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化画笔颜色等
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        //阴影颜色
        mShadowPaint.setColor(ContextCompat.getColor(context, R.color.fragment_titlebar_bg));
        mProgressPaint = new Paint();
        //进度条颜色填充
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mProgressPaint.setAntiAlias(true);
        mSelectedPaint = new Paint();
        //控制区域颜色描边
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mSelectedPaint.setAntiAlias(true);
        //描边大小
        mSelectedPaint.setStrokeWidth(PROGRESS_WIDTH);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        DisplayMetrics displayMetrics = CoreUtils.getMetrics();
        // This half-screen value holds only until init(int) or the first draw replaces it with a
        // fifth of the width.
        mLeftValue = displayMetrics.widthPixels / 2.0f;
    }

    /**
     * 获取左边线的值(距离x值)
     *
     * @return 左边框的x值
     */
    public float getLeftValue() {
        return mLeftValue;
    }

    /**
     * 初始化界面,设置总时长并计算一个缩略图宽度对应的时间
     *
     * @param time 时间段总时长
     * @return 一个缩略图宽度对应的时间(单位:秒)
     */
    public float init(int time) {
        mTrimDuration = time;//总时长
        final int wholeW = getWidth();//控件宽
        float dx = EditValueUtils.THUMB_WIDTH;//图片宽度
        float cheW = wholeW;
        // Before layout, getWidth() is 0, so the screen width stands in for the view width.
        if (wholeW <= 0) {
            DisplayMetrics displayMetrics = CoreUtils.getMetrics();
            cheW = displayMetrics.widthPixels;
        }
        // With a width of 1000, the left edge is 200 and the frame spans 1000 - 2 * 200 = 600 px,
        // matching the 1/5 and 4/5 edges used in onDraw.
        mLeftValue = cheW / PROPORTION * 1.0f;
        //一个缩略图宽度相当于多少时间
        float timeone = dx * 1.0f / (cheW - (mLeftValue) * 2) * mTrimDuration;
        //转换成秒为单位
        return timeone / 1000;
    }

    /**
     * 设置进度
     *
     * @param progress 新的进度
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    /**
     * 设置阴影颜色
     *
     * @param color 阴影颜色
     */
    public void setShadowColor(int color) {
        // No invalidate here, so the new color shows on the next redraw.
        mShadowPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a width of 1000, left is 200 and right is 200 * 4 = 800.
        float left = getWidth() * 1.0f / PROPORTION;
        float right = left * (PROPORTION - 1);
        //更新原始数据
        mLeftValue = left;
        //左右阴影
        mShadowLeftRectF.set(0, 0, left, getHeight());
        mShadowRightRectF.set(right, 0, getWidth(), getHeight());
        canvas.drawRect(mShadowLeftRectF, mShadowPaint);
        canvas.drawRect(mShadowRightRectF, mShadowPaint);
        //大框描边
        mSelectedRectF.set(left, SHRINK, right, getHeight() - SHRINK);
        canvas.drawRoundRect(mSelectedRectF, ARC, ARC, mSelectedPaint);
        //限制进度范围并计算进度条位置
        mProgress = Math.max(Math.min(mProgress, mTrimDuration), 0);
        // With a 200–800 frame, progress 15000 of 30000 gives 0.5 * 600 + 200 = 500; the bar is
        // PROGRESS_WIDTH px wide starting at that x.
        float progressX = mProgress * 1.0f / mTrimDuration * (right - left) + left;
        mProgressRect.set(progressX, 0, progressX + PROGRESS_WIDTH, getHeight());
        canvas.drawRect(mProgressRect, mProgressPaint);
    }
}
