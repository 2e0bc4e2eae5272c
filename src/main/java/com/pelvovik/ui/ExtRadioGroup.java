/*
 * Turns RadioGroup's checked-id callback into a child index and can rebuild its children as
 * text-only radio buttons from a string array.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 单选组：回调选中按钮的序号；可按文字列表生成按钮，选中的文字用选中色
 */
public class ExtRadioGroup extends RadioGroup {

    private OnCheckedIndexListener mListener;
    private int mCheckedColor = 0xFFFFFFFF;

    public ExtRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // checkedId is -1 when the group is cleared, and that case is not reported. The index is
        // the button's position among all children.
        setOnCheckedChangeListener((group, checkedId) -> {
            if (mListener != null && checkedId != -1) {
                mListener.onChecked(indexOfChild(findViewById(checkedId)));
            }
        });
    }

    public void setListener(OnCheckedIndexListener listener) {
        mListener = listener;
    }

    /**
     * 选中按钮的文字颜色 (未选中为白色)
     */
    public void setCheckedColor(int color) {
        mCheckedColor = color;
    }

    /**
     * 按文字列表生成按钮 (横向时等宽)，并选中第 checked 个
     */
    public void addMenu(int checked, String[] menus) {
        // Old children are removed first, so each call replaces the whole menu.
        removeAllViews();
        // Colors are fixed when the menu is built, so setCheckedColor only affects later addMenu
        // calls.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{mCheckedColor, 0xFFFFFFFF});
        for (String menu : menus) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs its own id because check() and the change callback work by id.
            button.setId(generateViewId());
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setText(menu);
            button.setTextColor(colors);
            if (getOrientation() == HORIZONTAL) {
                addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (checked >= 0 && checked < getChildCount()) {
            // check() goes through the group's change listener, so a listener that is already set
            // receives onChecked(checked). An out-of-range checked leaves nothing checked.
            check(getChildAt(checked).getId());
        }
    }

    public interface OnCheckedIndexListener {
        void onChecked(int index);
    }

}
