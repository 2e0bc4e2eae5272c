/*
 * A linear layout manager that snaps to one item at a time through a PagerSnapHelper and reports
 * page events to an OnViewPagerListener. The scroll overrides store the latest scroll delta in
 * mDrift. When a child leaves the window, the listener is told its position and whether that delta
 * was zero or positive. When scrolling goes idle, the listener gets the snapped position and
 * whether it is the last item. The helper and the child listener are wired up only in
 * onAttachedToWindow, so no events arrive before the RecyclerView attaches.
 */
package com.pelvovik.manager.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.listener.OnViewPagerListener;

/**
 * 整页滑动的列表布局：每次停在一项上，回调选中和离开的项
 */
public class LinearManager extends LinearLayoutManager {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * 滑动方向：大于0为下一页
     */
    private int mDrift;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (mOnViewPagerListener != null) {
                // The release direction comes from the latest delta: mDrift is 0 before any
                // scroll, so a release at that point is reported as true, and dy = -30 reports
                // false.
                mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
            }
        }
    };

    public LinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // findSnapView returns the child nearest the snap point, or null when there is nothing
            // to snap to; in that case no selection is reported.
            View view = mPagerSnapHelper.findSnapView(this);
            if (view != null && mOnViewPagerListener != null) {
                int position = getPosition(view);
                // The second argument flags the last item: with 5 items, position 4 gives true and
                // position 3 gives false.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is stored before calling super because children detach during the super
        // scroll, and the detach callback must already see this scroll's direction.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

}
