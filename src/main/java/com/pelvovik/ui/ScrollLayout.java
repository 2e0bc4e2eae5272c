/*
 * A FrameLayout whose height is set either to a fraction of its parent's height or to the full
 * parent height. The height is applied by rewriting its layout params whenever either setting
 * changes.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可展开的底部面板：默认高度为父布局的一定比例，可展开为与父布局等高
 */
public class ScrollLayout extends FrameLayout {

    /**
     * 默认高度占父布局的比例
     */
    private float mDefaultHeight = 0.5F;
    private boolean mFullParent = false;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHeight(float defaultHeight) {
        mDefaultHeight = defaultHeight;
        updateHeight();
    }

    /**
     * 是否与父布局等高
     */
    public void setEnableFullParent(boolean fullParent) {
        mFullParent = fullParent;
        updateHeight();
    }

    public boolean isFullParent() {
        return mFullParent;
    }

    private void updateHeight() {
        // Does nothing until the view is in a ViewGroup parent that has a height and has given it
        // params; settings stored earlier take effect only on the next setter call.
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && parentHeight > 0) {
            // E.g. a 1000 px parent with fraction 0.5 gives 500 px; full parent gives 1000 px.
            lp.height = mFullParent ? parentHeight : (int) (parentHeight * mDefaultHeight);
            setLayoutParams(lp);
        }
    }

}
