/*
 * Base for range sliders that holds the side margin and the listener. Subclasses set mPadding and
 * drive the listener during a touch: beginTouch on press, rangeSeekBarValuesChanging while
 * dragging, rangeSeekBarValuesChanged on release. Here mPadding stays 0 unless a subclass sets it.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带左右滑块的时间范围控件的基类: 两端留白(mPadding)与范围变化回调
 */
public class RangSeekBarBase extends View {
    /**
     * 左右两端的留白(像素)，时间轴从 mPadding 开始
     */
    protected int mPadding = 0;
    /**
     * May be null; subclasses check it before each call.
     */
    protected OnRangeSeekBarChangeListener mRangeSeekBarChangeListener;

    public RangSeekBarBase(Context context) {
        super(context);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getpadding() {
        return mPadding;
    }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mRangeSeekBarChangeListener = listener;
    }

    /**
     * 范围变化。滑块: 1 左滑块(开始)，2 右滑块(结束)，3 进度，0 未按下任何滑块
     */
    public interface OnRangeSeekBarChangeListener {

        /**
         * 按下
         *
         * @param thumb 按下的滑块
         * @return 是否处理这次拖动
         */
        boolean beginTouch(int thumb);

        /**
         * 拖动中
         *
         * @param value 被拖动滑块的当前值(毫秒)
         */
        void rangeSeekBarValuesChanging(long value);

        /**
         * 抬起
         *
         * @param minValue  开始(毫秒)
         * @param maxValue  结束(毫秒)
         * @param timestamp 进度(毫秒)
         */
        void rangeSeekBarValuesChanged(long minValue, long maxValue, long timestamp);
    }
}
