/*
 * A LinearLayoutManager that adds no behavior of its own: both constructors pass their arguments
 * straight to the superclass, so layout is the standard linear one.
 */
package com.pelvovik.manager.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 列表布局 (内容自适应)
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

}
