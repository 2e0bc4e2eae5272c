/*
 * Builds a centered horizontal row of an icon view followed by a white text label. Both are filled
 * from the XML src and text attributes, and setters change the text, size, icon and background
 * later.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * 编辑菜单项 (横向)：图标在左，文字在右
 */
public class HorizontalEditMenuView extends LinearLayout {

    /**
     * Order matters: the constructor reads index 0 as src and index 1 as text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView mIvIcon;
    private final TextView mTvText;

    public HorizontalEditMenuView(Context context) {
        this(context, null);
    }

    public HorizontalEditMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mIvIcon = new ImageView(context);
        addView(mIvIcon);
        mTvText = new TextView(context);
        mTvText.setTextColor(getResources().getColor(R.color.white));
        mTvText.setGravity(Gravity.CENTER);
        addView(mTvText);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = ta.getDrawable(0);
        // With no src the ImageView stays empty; a missing text attribute gives null text.
        if (icon != null) {
            mIvIcon.setImageDrawable(icon);
        }
        mTvText.setText(ta.getText(1));
        ta.recycle();
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    /**
     * 文字大小 (sp)
     */
    public void setTextSize(float size) {
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 图标
     */
    public void setDrawables(int resId) {
        mIvIcon.setImageResource(resId);
    }

    /**
     * 选中时显示底色
     */
    public void setBackground(boolean selected) {
        // Sets the same background resource on every call, even when passing false; only the
        // selected state changes, and how that looks depends on that drawable.
        setBackgroundResource(R.drawable.pelvovik_ui_item_bg_sel);
        setSelected(selected);
    }

}
