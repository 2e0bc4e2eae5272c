/*
 * A horizontal row of text items built from a list of labels. One item is highlighted in the
 * accent color and the rest are white. Tapping an item that is not selected highlights it and
 * reports its index. setIndex changes the highlight from code without a callback.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;

import java.util.ArrayList;

/**
 * 文字菜单：一排选项，选中项高亮，点击回调选中序号
 */
public class CustomMenuView extends LinearLayout {

    private final ArrayList<TextView> mMenus = new ArrayList<>();
    private int mIndex = -1;
    private OnMenuListener mListener;

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 菜单和选中项
     */
    public void addMenu(ArrayList<String> menus, int index) {
        // Rebuilding clears both the views and the list, so repeated calls replace the menu rather
        // than append.
        removeAllViews();
        mMenus.clear();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menus.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(menus.get(i));
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            // A final copy of the loop index is captured for the click lambda.
            final int current = i;
            tv.setOnClickListener(v -> {
                // Tapping the item that is already selected does nothing and does not notify.
                if (current != mIndex) {
                    setIndex(current);
                    if (mListener != null) {
                        mListener.onSelect(current);
                    }
                }
            });
            mMenus.add(tv);
            addView(tv);
        }
        // The index is not range-checked, so -1 or an out-of-range value leaves every item white.
        setIndex(index);
    }

    /**
     * 选中 (不回调)
     */
    public void setIndex(int index) {
        mIndex = index;
        for (int i = 0; i < mMenus.size(); i++) {
            mMenus.get(i).setTextColor(getResources().getColor(i == index ? R.color.main_orange : R.color.white));
        }
    }

    public void setListener(OnMenuListener listener) {
        mListener = listener;
    }

    public interface OnMenuListener {
        void onSelect(int current);
    }

}
