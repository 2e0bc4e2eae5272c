/*
 * Draws yellow dots on a horizontal timeline, one for each time in mTimeList. Each time maps to x
 * through getStart: seconds divided by mItemTime, times the thumbnail width, offset by mWidthHalf.
 * Dots more than DIFF_TIME px (in timeline distance) from the current position mPosition are drawn
 * immediately. Nearer dots are collected first, and the one with the smallest x is drawn enlarged.
 * setZoom, setWidth and setPosition each change one of these inputs and trigger a redraw.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * 关键帧显示界面
 */
public class KadianView extends View {

    //间距
    private static final int DIFF_TIME = 20;

    //画笔
    private Paint mPaint;

    //当前图片宽度
    private int mThumbnailW;
    //中心位置
    private float mWidthHalf;

    /**
     * 时间源列表(单位:秒)
     */
    private final ArrayList<Float> mTimeList  = new ArrayList<>();
    /**
     * 描点的列表
     */
    private final ArrayList<Float> mTimeSelectList = new ArrayList<>();
    //缩放的间距
    private float mItemTime = 1;
    /**
     * 当前位置
     */
    private float mPosition = 0;
    /**
     * Both are reset on every draw; they hold the x and the index of the near dot that gets the
     * large radius.
     */
    private float mMinDiff = 0;
    private int mIndex = -1;

    public KadianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public KadianView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.YELLOW);

        mThumbnailW = EditValueUtils.THUMB_WIDTH;
        //屏幕宽度的一半
        mWidthHalf = CoreUtils.getMetrics().widthPixels / 2;

    }

    public void setWidth(float widthHalf){

        this.mWidthHalf = widthHalf;
        invalidate();
    }


    /**
     * 设置间距(单位:秒)
     * @param time
     */
    public void setZoom(float time){

        // Negative values are raised to 0; the value is the number of seconds one thumbnail width
        // represents in getStart.
        this.mItemTime = Math.max(time,0);
        invalidate();
    }



    /**
     * 获取当前间距
     * @return
     */
    public float getZoom(){

        return mItemTime;
    }


    /**
     * 设置位置
     * @param position
     */
    public void setPosition( int position){

        // The int position passes through Utils.ms2s before it is compared with mTimeList entries.
        this.mPosition = Utils.ms2s(position);
        invalidate();
    }

    /**
     * 设置时间段
     * @param list
     */
    public void setTimeList(ArrayList<Float> list){

        mTimeList.clear();
        // A null or empty list still clears the stored times, but no redraw is requested.
        if (list!=null&&list.size()>0){
            mTimeList.addAll(list);
            invalidate();
        }
    }

    /**
     * 获取关键帧数据
     * @return
     */
    public ArrayList<Float> getTimeList() {
        // Returns the internal list itself, so changes made by the caller alter what the next draw
        // shows.
        return mTimeList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPoint(canvas);
    }


    //绘制关键帧
    private void drawPoint(Canvas canvas) {
        final int length = mTimeList.size();
        if (length <= 0) {
            return;
        }
        mMinDiff = -1;
        mIndex = -1 ;
        mTimeSelectList.clear();
        for (int i = 0; i < length; i++) {
            final float time = mTimeList.get(i);
            float start = getStart(time);
            //现在的位置减去时间点的位置
            final float diff = Math.abs(mPosition - time);
            // Because getStart adds mWidthHalf, subtracting it below leaves diff / mItemTime *
            // mThumbnailW: the on-screen gap between the dot and the position.
            final float diffX = getStart(diff);
            //判断差值大于 间距
            if (diffX - mWidthHalf > DIFF_TIME) {
                canvas.drawCircle(start, getHeight() / 2f, 6, mPaint);
            } else {//小于间距 说明重合 记录下
                // Among near dots, the smallest x, which is the earliest time, wins; later dots
                // with the same x do not replace it.
                if (mMinDiff < 0 || mMinDiff > start) {//始终选择最小的 防止重叠
                    mMinDiff = start;
                    mIndex = i;
                }
                mTimeSelectList.add(start);
            }
        }
        for (Float start : mTimeSelectList) {
            // Near dots are drawn after the loop, so the enlarged one is known before any of them
            // is painted; every dot whose x equals mMinDiff gets radius 15.
            canvas.drawCircle(start, getHeight() / 2f, start == mMinDiff ? 15 : 6, mPaint);
        }

    }
    /**
     * 获取当前的位置
     *
     * @param time
     * @return
     */
    private float getStart(float time) {
        return (time/mItemTime) * mThumbnailW + mWidthHalf;
    }
}
