/*
 * TextView subclass that only forwards the three standard view constructors to TextView, adding no
 * behaviour; the attribute-taking forms let layouts inflate it.
 */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局中使用的文字控件
 */
public class ExtTextView extends TextView {

    public ExtTextView(Context context) {
        super(context);
    }

    public ExtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
