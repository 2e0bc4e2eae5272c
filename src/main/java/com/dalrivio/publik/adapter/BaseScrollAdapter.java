/*
 * Base for lists whose items each span a time range. setProgress finds which items cover the
 * playback time, redraws only when that set changes, and returns a position to scroll to.
 */
package com.dalrivio.publik.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.model.ICommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 随时间线滚动的列表：记录当前进度，覆盖进度的项变化时刷新
 */
public abstract class BaseScrollAdapter<E extends ICommon, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {

    protected List<E> list = new ArrayList<>();
    /**
     * 当前进度(毫秒)
     */
    protected int mProgress;
    /**
     * 上次、本次覆盖进度的项
     */
    protected List<Integer> mBackup = new ArrayList<>();
    /**
     * Indices of the items covering the current progress, in list order; copied into mBackup
     * before each recompute.
     */
    private final List<Integer> mPosList = new ArrayList<>();

    public E getItem(int position) {
        return list.get(position);
    }

    /**
     * @return 覆盖进度的项的中间位置；没有时为进度前最后结束的项，或 0
     */
    public int setProgress(int progress) {
        mProgress = progress;
        mBackup.clear();
        mBackup.addAll(mPosList);
        mPosList.clear();
        int count = 0;
        int pos = 0;
        int left = 0;
        for (int i = 0; i < list.size(); i++) {
            E item = list.get(i);
            // Start is inclusive, end is exclusive. Example: with items [0,1000), [500,2000) and
            // [3000,4000), progress 800 covers indices 0 and 1 and returns (0+1)/2 = 0. At 2500 no
            // item covers, and the last item ending below 2500 is index 1, which is returned.
            if (item.getStart() <= progress && progress < item.getEnd()) {
                mPosList.add(i);
                count++;
                pos += i;
            } else if (item.getEnd() < progress) {
                left = i;
            }
        }
        // Steady playback inside the same items causes no refresh.
        if (!mBackup.equals(mPosList)) {
            notifyDataSetChanged();
        }
        return count > 0 ? pos / count : left;
    }
}
