/*
 * Base class for media pick lists that only holds two optional callbacks for subclasses to call.
 * IAdapterListener lets the list ask the picking screen for its state, such as the selected count,
 * append mode and whether to show the add button, and report add, long-press preview and edit.
 * ClickListener reports, by position, a tap on a row's add button or a long press on the row. Both
 * may be null, so callers check them before use.
 */
package com.pelvovik.adapter;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.model.ImageItem;

/**
 * 媒体列表适配器基类：选择界面 (IAdapterListener) 和列表项操作 (ClickListener) 的回调
 */
public abstract class MediaListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected IAdapterListener mIAdapterListener;
    protected ClickListener mClickListener;

    public void setIAdapterListener(IAdapterListener listener) {
        mIAdapterListener = listener;
    }

    public void setListener(ClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 选择界面
     */
    public interface IAdapterListener {

        /**
         * 添加或取消
         */
        void onAdd(ImageItem imageItem, boolean batchFill);

        /**
         * 长按预览
         */
        void onLongView(ImageItem imageItem, MotionEvent event, int[] location);

        /**
         * 编辑第 index 个
         */
        void onEdit(int index);

        /**
         * 已选数量
         */
        int getNum();

        /**
         * 是否为追加
         */
        boolean isAppend();

        /**
         * 是否显示添加按钮
         */
        boolean isShowAddBtn();
    }

    /**
     * 列表项操作
     */
    public interface ClickListener {

        /**
         * 点击添加按钮
         */
        void onAdd(int pos, boolean select);

        /**
         * 长按
         *
         * @param arr 列表项在屏幕上的位置
         */
        void onLongView(int pos, MotionEvent event, int[] arr);
    }

}
