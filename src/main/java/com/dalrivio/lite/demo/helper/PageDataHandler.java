/*
 * Drives paged loading for a RecyclerView. The scroll listener records the last visible position
 * on every scroll. When scrolling stops within two items of the adapter's end, it advances the
 * current page and asks the Callback for that page. The caller must feed the page range into
 * setPage and call onRequstCompleted after every request, or loading stalls. getLoading tells the
 * adapter's footer whether more pages remain. One listener instance serves both add and remove, so
 * removeOnScrollListener detaches exactly what addOnScrollListener attached.
 */
package com.dalrivio.lite.demo.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalrivio.lite.adapter.BasePageAdapter;

/**
 * 分页数据加载处理
 */
public class PageDataHandler {
    /**
     * Page numbering starts at 1.
     */
    public final static int PAGE_ONE = 1;//从哪一页开始

    /**
     * Holds the page most recently requested. It is incremented before queryData, so it already
     * names the page in flight.
     */
    private int mCurrentPage = PAGE_ONE;
    /**
     * This starts equal to PAGE_ONE, so mLastPage > mCurrentPage is false and no load fires until
     * setPage raises it.
     */
    private int mLastPage = 1;

    /**
     * This is set when a page is requested and cleared only by onRequstCompleted. If that call is
     * missing, no further page is ever requested.
     */
    private boolean isDataLoading = false;

    /**
     * Read only for its item count, and only when scrolling goes idle.
     */
    private BasePageAdapter mBasePageAdapter;
    private Callback mCallback;

    /**
     * Neither argument is checked here. Both are dereferenced inside the scroll listener.
     */
    public PageDataHandler(BasePageAdapter basePageAdapter, Callback callback) {
        mBasePageAdapter = basePageAdapter;
        mCallback = callback;
    }

    /**
     * lastPage is the highest page. More pages are fetched only while lastPage > currentPage.
     */
    public void setPage(int currengPage, int lastPage) {
        // The two values are not checked against each other. If the current page is at or above
        // the last page, no further page is requested.
        mCurrentPage = currengPage;
        mLastPage = lastPage;
    }

    /**
     * The page counter is left alone, so after a failed request it stays on the page that was
     * asked for.
     */
    public void onRequstCompleted() {
        isDataLoading = false;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getLastPage() {
        return mLastPage;
    }

    public void addOnScrollListener(RecyclerView recyclerView) {
        // A null view is ignored, so this can be called before the view exists.
        if (recyclerView != null)
            recyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void removeOnScrollListener(RecyclerView recyclerView) {
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(mOnScrollListener);
    }


    /**
     * Its state (lastVisibleItem, lastPositions) belongs to this handler and is shared by every
     * RecyclerView it is attached to.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // This stays 0 until the first onScrolled call.
        int lastVisibleItem;

        // Created lazily on the first scroll under a StaggeredGridLayoutManager.
        private int[] lastPositions = null;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checking only on idle means one fling yields at most one request, not one per scroll
            // frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // A load fires when scrolling stops within two items of the end. With 20 items,
                // last visible position 18 gives 18 + 2 >= 20, which triggers a load.
                if (lastVisibleItem + 2 >= mBasePageAdapter.getItemCount()) {
                    if (mLastPage > mCurrentPage) {
                        // A second idle while a page is loading does nothing, so a page is never
                        // requested twice.
                        if (!isDataLoading) {
                            // The page is advanced before the request. With current 1 and last 3,
                            // page 2 is requested.
                            ++mCurrentPage;
                            isDataLoading = true;
                            // Called synchronously from the scroll callback.
                            mCallback.queryData(mCurrentPage);
                        }
                    }
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch too. Any
            // other layout manager leaves lastVisibleItem unchanged.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // The array is sized once, to the span count. Each span reports its own last
                // position, and the largest is the true last item.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // Fills the existing array in place, one entry per span.
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisibleItem = findMax(lastPositions);
            }
        }

    };

    /**
     * The array has at least one entry, because it is sized to the span count.
     */
    private int findMax(int[] lastPositions) {
        // For spans reporting [7, 9, 8], max starts at 7, becomes 9, and 9 is returned.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * With current 3 and last 3 this returns LOADING_NO; with current 2 and last 3 it returns
     * LOADING.
     */
    public BasePageAdapter.FootLoading getLoading() {
        // The footer shows LOADING while pages remain and LOADING_NO after the last page.
        return mLastPage > mCurrentPage ? BasePageAdapter.FootLoading.LOADING : BasePageAdapter.FootLoading.LOADING_NO;
    }

    /**
     * Implemented by the screen that owns the list. It must eventually call onRequstCompleted, and
     * setPage if the range changed.
     */
    public interface Callback {
        void queryData(int pageIndex);
    }
}
