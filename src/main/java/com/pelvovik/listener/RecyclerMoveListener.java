/*
 * Receiver for RecycItemTouchHelperCallback: onItemMove runs at each drag step, onItemMoveUp runs
 * once with the first and last positions, and onItemRemove runs after a swipe.
 */
package com.pelvovik.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表拖动排序
 */
public interface RecyclerMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    boolean onItemRemove(int position);

    void clearView(RecyclerView.ViewHolder viewHolder);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();

    /**
     * 拖动结束(手指抬起)
     */
    void onItemMoveUp(int fromPosition, int toPosition);
}
