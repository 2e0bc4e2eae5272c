/*
 * Base for the list adapters, holding the checked position (-1 for none), the repeat-click flag
 * and the item click listener that subclasses read and fire. setChecked stores the position and
 * redraws every row, so binding code compares each position with lastCheck.
 */
package com.pelvovik.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

/**
 * RecyclerView 适配器基类：记录选中项 (lastCheck，-1 为未选中) 和点击回调
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Simple name of the runtime subclass, so each adapter logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * 当前选中项
     */
    protected int lastCheck = -1;

    /**
     * 是否允许重复点击已选中项
     */
    protected boolean enableRepeatClick = false;

    /**
     * 点击回调
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setEnableRepeatClick(boolean enableRepeatClick) {
        this.enableRepeatClick = enableRepeatClick;
    }

    /**
     * 设置选中项并刷新
     */
    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * 当前选中项，-1 为未选中
     */
    public int getChecked() {
        return lastCheck;
    }

}
