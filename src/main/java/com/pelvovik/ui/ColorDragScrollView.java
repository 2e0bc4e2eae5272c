/*
 * Wraps a ColorDragView in a HorizontalScrollView with the scrollbar hidden. Touch picks in the
 * inner strip update mColor and are forwarded to the optional listener. setChecked and
 * setCheckIndex select a color from code and scroll to it without notifying the listener.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可横向滚动的颜色选择条
 */
public class ColorDragScrollView extends HorizontalScrollView {

    /**
     * The only child of this scroll view. It is wrap_content wide, so it can be wider than the
     * viewport and scrolls.
     */
    private final ColorDragView mColorDragView;
    /**
     * 当前颜色
     */
    private int mColor;
    private IColorListener mListener;

    public ColorDragScrollView(Context context) {
        this(context, null);
    }

    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mColorDragView = new ColorDragView(context);
        mColorDragView.setShowSelect(true);
        addView(mColorDragView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Fires only for user touches in the strip, so mColor also tracks those picks.
        mColorDragView.setColorChangedListener((color, position) -> {
            mColor = color;
            if (mListener != null) {
                mListener.getColor(color, position);
            }
        });
    }

    public void setColorChangedListener(IColorListener listener) {
        mListener = listener;
    }

    /**
     * 当前颜色
     */
    public int getColor() {
        return mColor;
    }

    /**
     * 选中颜色并滚动到该位置
     */
    public void setChecked(int color) {
        mColor = color;
        // setSelectColor returns the left pixel edge of the chosen swatch, and scrolling there
        // puts it at the left. A color not in the strip clears the selection and scrolls to 0, yet
        // mColor still takes the given value.
        smoothScrollTo(mColorDragView.setSelectColor(color), 0);
    }

    /**
     * 颜色在色块中的序号，-1 为没有
     */
    public int getIndex(int color) {
        return mColorDragView.getIndex(color);
    }

    /**
     * 按序号选中色块并滚动到该位置
     */
    public void setCheckIndex(int index) {
        // An index out of range maps to color 0 through getColor, which then goes through
        // setChecked like any other color.
        setChecked(mColorDragView.getColor(index));
    }

    public interface IColorListener {
        void getColor(int color, int position);
    }

}
