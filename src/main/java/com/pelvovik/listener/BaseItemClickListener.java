/*
 * List-item click listener: the adapter stores the position with setPosition, and each click
 * forwards to onSingleClick.
 */
package com.pelvovik.listener;

import android.view.View;

/**
 * 列表项点击：记录所在位置，点击时回调 onSingleClick
 */
public abstract class BaseItemClickListener implements View.OnClickListener {

    protected int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);

}
