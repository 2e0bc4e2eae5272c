/*
 * Drives a horizontal category strip and a ViewPager2 of per-category material pages for one
 * resource type. loadSort asks SortModelEx for the categories. onSort copies them into mISortApis,
 * fills the strip and builds the page adapter in initPager, while onFailed or an empty list shows
 * an error on the loading view. Tapping a tab moves the pager and swiping the pager selects and
 * scrolls the tab, with mCurFragmentItem holding the index both sides share. The loading view is
 * hidden only when data for that current index arrives, and recycle releases the adapter and the
 * model.
 */
package com.pelvovik.fragment.edit;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;

import java.util.ArrayList;

/**
 * 分类标签 + 每个分类一页的素材列表(特效、滤镜、录制滤镜共用)：按分类地址取 type 的分类，
 * 标签与分页互相跟随；当前页的数据到了隐藏加载页，取不到时加载页显示错误，可重试，取消即 onCancel
 */
public class SortPagerHelper {

    private final Fragment mFragment;
    private final RecyclerView mRvSort;
    private final ViewPager2 mViewPager;
    private final CustomLoadingView mLoadingView;
    /**
     * mType is passed unchanged to SortModelEx and EditDataPageAdapter and decides which kind of
     * material is listed.
     */
    private final String mTypeUrl, mDataUrl, mType;
    /**
     * Forwarded to getApiSort both on the first load and on every retry from the loading view.
     */
    private final int mMinVer;
    private final DataSelectionFragment.OnSelectionListener mListener;
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private final SortAdapter mSortAdapter;
    private SortModelEx mSortModel;
    private EditDataPageAdapter mPageAdapter;
    private VirtualVideoView mPlayer;
    private VirtualVideo mVideo;
    /**
     * Index of the shown page, shared by tab clicks, page swipes and the data callback; it starts
     * at 0 and is restored with setCurrentItem whenever the pager is rebuilt.
     */
    private int mCurFragmentItem = 0;

    public SortPagerHelper(Fragment fragment, RecyclerView rvSort, ViewPager2 viewPager, CustomLoadingView loadingView,
                           String typeUrl, String dataUrl, String type, int minVer, Runnable cancel,
                           DataSelectionFragment.OnSelectionListener listener) {
        mFragment = fragment;
        mRvSort = rvSort;
        mViewPager = viewPager;
        mLoadingView = loadingView;
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mType = type;
        mMinVer = minVer;
        mListener = listener;
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // A retry is only possible after loadSort has created the model; when a URL was
                // empty no model exists and false is returned.
                if (mSortModel != null) {
                    mSortModel.getApiSort(mMinVer);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                cancel.run();
            }
        });
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(fragment));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, object) -> {
            // setCurrentItem is skipped when the tapped tab is already the shown page, so no
            // redundant page change is requested.
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            mCurFragmentItem = position;
        });
    }

    /**
     * 列表页要用的预览(特效)
     */
    public void setVideo(VirtualVideoView player, VirtualVideo video) {
        mPlayer = player;
        mVideo = video;
    }

    public void loadSort() {
        // Both URLs must be non-empty; otherwise no request is made and the loading view shows the
        // missing-URL error with false as its second argument, unlike the data-error path.
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mSortModel = new SortModelEx(mFragment.getContext(), mTypeUrl, mDataUrl, mType, new SortModel.SortCallBack() {
                @Override
                public void onFailed(String e) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(e);
                }

                @Override
                public void onSort(ArrayList<ISortApi> sorts) {
                    mISortApis.clear();
                    mISortApis.addAll(sorts);
                    // The tabs are updated before the empty check, so they follow the new list
                    // even when it is empty and the no-data error follows.
                    mSortAdapter.addAll(mISortApis, 0);
                    if (mISortApis.size() <= 0) {
                        onFailed(mFragment.getString(R.string.data_null));
                        return;
                    }
                    initPager();
                }
            });
            mSortModel.getApiSort(mMinVer);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(mFragment.getString(R.string.url_null), false);
        }
    }

    private void initPager() {
        // One category needs no tabs, so the strip is hidden for 0 or 1 categories.
        mRvSort.setVisibility(mISortApis.size() <= 1 ? View.GONE : View.VISIBLE);
        // A successful retry calls initPager again, so the previous adapter is released before the
        // new one replaces it.
        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }
        // The wrapper hides the loading view only for the page at mCurFragmentItem and forwards
        // every event to mListener. For example, with page 2 showing, data arriving for page 0
        // leaves the loading view up.
        mPageAdapter = new EditDataPageAdapter(mFragment, mISortApis, mDataUrl, mType, true, 1,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onData(int id, ArrayList dataList) {
                        if (id == mCurFragmentItem) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        mListener.onData(id, dataList);
                    }

                    @Override
                    public void onItemClick(int position, Object t, ISortApi sortApi) {
                        mListener.onItemClick(position, t, sortApi);
                    }
                });
        // The preview player reaches the adapter only if setVideo ran before the categories
        // arrived; a later setVideo does not update an existing adapter.
        if (mPlayer != null) {
            mPageAdapter.setVideo(mPlayer, mVideo);
        }
        mViewPager.setAdapter(mPageAdapter);
        // Restores the remembered page without animation after a rebuild, such as the one a retry
        // causes.
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                // The tab is highlighted by the category's id rather than its index, and the strip
                // scrolls so that tab is visible.
                mSortAdapter.setCurrent(mISortApis.get(position).getId());
                mRvSort.scrollToPosition(position);
            }
        });
    }

    public EditDataPageAdapter getPageAdapter() {
        return mPageAdapter;
    }

    public int getCurrentItem() {
        return mCurFragmentItem;
    }

    /**
     * Either member may still be null if loading never started or never succeeded.
     */
    public void recycle() {
        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }
}
