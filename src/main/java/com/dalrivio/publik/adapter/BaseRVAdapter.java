/*
 * Base for RecyclerView adapters that share one selected position and one item-click callback.
 * Subclasses compare positions with lastCheck when binding, and handle taps with a
 * BaseItemClickListener that receives its row's position at bind time. setChecked and clearChecked
 * change the selection and redraw every row.
 */
package com.dalrivio.publik.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnItemClickListener;

/**
 * RecyclerView adapter 基类: 记录选中项(lastCheck)与点击回调
 */
public abstract class BaseRVAdapter<E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {
    protected String TAG = this.getClass().getSimpleName();
    /**
     * 选中项, -1 为未选中
     */
    protected int lastCheck = -1;
    /**
     * 是否允许重复点击已选中项
     */
    protected boolean enableRepeatClick = false;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setEnableRepeatClick(boolean enableRepeatClick) {
        this.enableRepeatClick = enableRepeatClick;
    }

    /**
     * 设置选中项并刷新
     */
    public void setChecked(int position) {
        lastCheck = position;
        // Redraws all rows, because both the old and the new selected row need repainting.
        notifyDataSetChanged();
    }

    /**
     * 取消选中
     */
    public void clearChecked() {
        lastCheck = -1;
        notifyDataSetChanged();
    }

    /**
     * 当前选中项，-1 为未选中
     */
    public int getChecked() {
        return lastCheck;
    }

    /**
     * 每个item的点击监听，绑定时设置位置
     */
    public abstract class BaseItemClickListener implements View.OnClickListener {
        /**
         * Rewritten on every bind, because RecyclerView reuses the view and its listener for other
         * positions.
         */
        protected int position;

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
