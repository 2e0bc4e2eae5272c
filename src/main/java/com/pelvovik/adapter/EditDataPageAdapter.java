/*
 * ViewPager2 adapter that builds one DataSelectionFragment per sort entry and keeps each built
 * page in mFragments by page index, so callers can reach a page's list by its index. Each page
 * gets its own copy of the shared config with its sort entry and index filled in, plus the
 * listener and, once they are set, the video objects. The page getters and actions work only on
 * pages already created; for other pages they do nothing or return null, -1 or 0. recycler empties
 * the map, and after that every lookup finds nothing until pages are created again.
 */
package com.pelvovik.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ISortApi;

import java.util.List;

/**
 * 素材分类页：每个分类一页 DataSelectionFragment，按页转发选中、滚动、下载
 */
public class EditDataPageAdapter extends FragmentStateAdapter {

    private final List<ISortApi> mSortApis;
    private final CategoryConfig mConfig;
    private final DataSelectionFragment.OnSelectionListener mListener;
    /**
     * 已创建的页
     */
    private final SparseArray<DataSelectionFragment> mFragments = new SparseArray<>();
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;

    /**
     * Builds a new config from the separate arguments, whereas the other constructor keeps the
     * caller's config object.
     */
    public EditDataPageAdapter(@NonNull Fragment fragment, List<ISortApi> sortApis, String dataUrl, String type,
                               boolean isHorizontal, int spanCount, DataSelectionFragment.OnSelectionListener listener) {
        super(fragment);
        mSortApis = sortApis;
        mConfig = new CategoryConfig();
        mConfig.type = type;
        mConfig.dataUrl = dataUrl;
        mConfig.isHorizontal = isHorizontal;
        mConfig.spanCount = spanCount;
        mListener = listener;
    }

    public EditDataPageAdapter(@NonNull Fragment fragment, List<ISortApi> sortApis, CategoryConfig config,
                               DataSelectionFragment.OnSelectionListener listener) {
        super(fragment);
        mSortApis = sortApis;
        mConfig = config;
        mListener = listener;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each page edits its own copy, so setting sortApi and currentIndex for one page never
        // changes another page or the shared config.
        CategoryConfig config = mConfig.copy();
        config.type = mConfig.type;
        config.sortApi = mSortApis.get(position);
        config.currentIndex = position;
        DataSelectionFragment fragment = DataSelectionFragment.newInstance(config);
        fragment.setListener(mListener);
        // Passes on video objects that were given before this page existed; setVideo covers the
        // pages that already exist.
        if (mVirtualVideoView != null || mVirtualVideo != null) {
            fragment.setVideo(mVirtualVideoView, mVirtualVideo);
        }
        // A page built again at the same index replaces the older entry.
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mSortApis == null ? 0 : mSortApis.size();
    }

    /**
     * 选中分类 id 下的第 position 项，其他页取消选中
     */
    public void setPosition(String id, int position) {
        // Sent to every created page, and each page gets the same id and position.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.valueAt(i).setCheckItem(id, position);
        }
    }

    /**
     * 第 page 页按 id 选中
     */
    public void setPosition(int page, String id) {
        DataSelectionFragment fragment = mFragments.get(page);
        if (fragment != null) {
            fragment.setCheckItem(id);
        }
    }

    /**
     * 选中第 page 页的第 position 项
     */
    public void setChecked(int page, int position) {
        // Out-of-range pages are ignored. A valid page is turned into its sort id, and every
        // created page then receives that id. For example, page 2 with position 5 sends page 2's
        // id and 5 to all pages.
        if (page >= 0 && page < getItemCount()) {
            setPosition(mSortApis.get(page).getId(), position);
        }
    }

    public void scrollToPosition(int page, int position) {
        DataSelectionFragment fragment = mFragments.get(page);
        if (fragment != null) {
            fragment.scrollToPosition(position);
        }
    }

    /**
     * 滚动到第 page 页的最后
     */
    public void scrollToPositionLast(int page) {
        DataSelectionFragment fragment = mFragments.get(page);
        if (fragment != null) {
            fragment.scrollToPositionLast();
        }
    }

    /**
     * 滚动到第 page 页的开头
     */
    public void scrollToPositionBegin(int page) {
        scrollToPosition(page, 0);
    }

    public Object getObject(int page, int position) {
        DataSelectionFragment fragment = mFragments.get(page);
        return fragment == null ? null : fragment.getCurrent(position);
    }

    /**
     * 第 page 页中 id 的位置，-1 为没有
     */
    public int getPosition(int page, String id) {
        DataSelectionFragment fragment = mFragments.get(page);
        return fragment == null ? -1 : fragment.getPosition(id);
    }

    /**
     * 第 page 页的项数
     */
    public int getNum(int page) {
        DataSelectionFragment fragment = mFragments.get(page);
        return fragment == null ? 0 : fragment.getNum();
    }

    /**
     * 下载第 page 页的第 position 项
     */
    public void onDown(int page, int position) {
        DataSelectionFragment fragment = mFragments.get(page);
        if (fragment != null) {
            fragment.onDown(position);
        }
    }

    /**
     * Saved for pages created later and pushed at once to every existing page.
     */
    public void setVideo(VirtualVideoView virtualVideoView, VirtualVideo virtualVideo) {
        mVirtualVideoView = virtualVideoView;
        mVirtualVideo = virtualVideo;
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.valueAt(i).setVideo(virtualVideoView, virtualVideo);
        }
    }

    /**
     * 释放
     */
    public void recycler() {
        mFragments.clear();
    }

}
