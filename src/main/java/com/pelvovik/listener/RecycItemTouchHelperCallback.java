/*
 * Adapts ItemTouchHelper to a RecyclerMoveListener for drag reordering and swipe removal. Each
 * onMove step is forwarded at once. The first from-position and the last to-position of one
 * gesture are kept and reported once through onItemMoveUp when clearView ends the drag. The last
 * item can be locked against moving. Drag or swipe is enabled when either the constructor flag or
 * the listener allows it.
 */
package com.pelvovik.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表拖动、滑动删除，交给 {@link RecyclerMoveListener} 处理
 */
public class RecycItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RecyclerMoveListener mListener;
    private final boolean mLongPressDrag;
    private final boolean mSwipe;
    /**
     * Start and end positions of the current drag; -1 means no move has happened in this gesture.
     */
    private int mFromPosition = -1;
    private int mToPosition = -1;
    private boolean mUnEnableLastDrag;

    public RecycItemTouchHelperCallback(RecyclerMoveListener listener, boolean longPressDrag, boolean swipe) {
        mListener = listener;
        mLongPressDrag = longPressDrag;
        mSwipe = swipe;
    }

    /**
     * @param unEnable 最后一项(列表末尾的添加项)不能拖动
     */
    public void setUnEnableLastDrag(boolean unEnable) {
        mUnEnableLastDrag = unEnable;
    }

    private boolean isLast(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Compares the adapter position with itemCount - 1; without an adapter, no item counts as
        // last.
        return adapter != null && viewHolder.getAdapterPosition() == adapter.getItemCount() - 1;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (mUnEnableLastDrag && isLast(recyclerView, viewHolder)) {
            // Zero flags disable both drag and swipe for the trailing item, such as an add entry.
            return makeMovementFlags(0, 0);
        }
        // Drag works in all four directions, so grids work too. Swipe is horizontal and depends
        // only on the constructor flag.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = mSwipe ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first move of a gesture sets the start. Dragging item 2 past 3 to 4 calls
        // onMove(2,3) and then (3,4), so from stays 2, to becomes 4, and onItemMoveUp later
        // receives (2,4).
        if (mFromPosition == -1) {
            mFromPosition = from;
        }
        mToPosition = to;
        // The listener's result tells ItemTouchHelper whether the move was applied.
        return mListener.onItemMove(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        mListener.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mLongPressDrag || mListener.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mSwipe || mListener.isItemViewSwipeEnabled();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The idle state is not forwarded, because the end of a gesture arrives through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        mListener.clearView(viewHolder);
        // Reported only if at least one onMove happened. Both positions are then reset so the next
        // gesture starts fresh.
        if (mFromPosition != -1 && mToPosition != -1) {
            mListener.onItemMoveUp(mFromPosition, mToPosition);
        }
        mFromPosition = -1;
        mToPosition = -1;
    }
}
