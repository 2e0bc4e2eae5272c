/*
 * Watches a RecyclerView's scroll state. After a scroll that began with a user drag comes to rest,
 * it reports the start time, in milliseconds, of the first visible item through ICallBack. It acts
 * only between register and unRegister. getStart reads the time from two known adapter types and
 * returns -1 for anything else, and then nothing is reported.
 */
package com.dalrivio.publik.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.adapter.EffectsAdapter;

/**
 * 用户拖动已添加项的列表后，时间线跟到第一个可见项的开始时间
 */
public class ScrollHandler {

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView.Adapter<?> mAdapter;
    private final ICallBack mCallBack;
    /**
     * 这次滚动是否由用户拖动开始
     */
    private boolean mIsUserScroll = false;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The drag flag is cleared only at IDLE, so a fling that follows the drag still
            // counts. A scroll that never passes through DRAGGING, such as one started from code,
            // ends without a report.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mIsUserScroll = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsUserScroll) {
                mIsUserScroll = false;
                int position = mLayoutManager.findFirstVisibleItemPosition();
                int time = getStart(position);
                if (time >= 0 && mCallBack != null) {
                    mCallBack.onProgress(time);
                }
            }
        }
    };

    public ScrollHandler(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                         RecyclerView.Adapter<?> adapter, ICallBack callBack) {
        mRecyclerView = recyclerView;
        mLayoutManager = layoutManager;
        mAdapter = adapter;
        mCallBack = callBack;
    }

    /**
     * 该项的开始时间(毫秒)，没有该项时为 -1
     */
    private int getStart(int position) {
        // Covers NO_POSITION (-1), which comes back when nothing is visible, and positions past
        // the end after the data shrank.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return -1;
        }
        if (mAdapter instanceof BaseScrollAdapter) {
            return ((BaseScrollAdapter<?, ?>) mAdapter).getItem(position).getStart();
        }
        if (mAdapter instanceof EffectsAdapter) {
            EffectInfo info = ((EffectsAdapter) mAdapter).getItem(position);
            // The start time is in seconds and is truncated to whole milliseconds, e.g. 2.5 s
            // gives 2500; a null item gives -1.
            return info != null ? (int) (info.getStartTime() * 1000) : -1;
        }
        return -1;
    }

    /**
     * Pair this with unRegister, which removes the same listener instance, so reports stop once
     * the list is gone.
     */
    public void register() {
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void unRegister() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    public interface ICallBack {
        /**
         * @param progress 时间(毫秒)
         */
        void onProgress(int progress);
    }
}
