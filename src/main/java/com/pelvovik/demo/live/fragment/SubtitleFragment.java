/*
 * Shows subtitle styles as a horizontal category strip above a paged list, with one page per
 * category. Arguments from newInstance are read in onAttach. onCreateView binds the views, then
 * asks a SortModelEx for the categories, and its callback builds the pager through initPager. The
 * strip and the pager are kept in step through mCurFragmentItem, which strip clicks and page
 * swipes both update. Results go to the BubbleListener: failure when the categories can't be
 * loaded, success when the current page's data arrives, and the chosen StyleInfo on an item click.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;

import java.util.ArrayList;

public class SubtitleFragment extends BaseFragment {

    private static final String PARAM_TYPE_URL = "param_typeUrl";
    private static final String PARAM_SUB_URL = "param_subUrl";
    private static final String MIN_VER = "param_min_ver";

    /**
     * Filled from the arguments in onAttach; without arguments the URLs stay null and mMinVer
     * stays 0.
     */
    private String mTypeUrl = null;
    private String mDataUrl = null;
    private int mMinVer;
    private BubbleListener mBubbleListener;

    private RecyclerView mRvSort;
    private ViewPager2 mVpData;
    private CustomLoadingView mLoadingView;
    private SortAdapter mSortAdapter;
    private EditDataPageAdapter mPageAdapter;

    /**
     * Category list shared by the strip, the pager and the page-change callback, which reads it by
     * page index; it is cleared and refilled on each successful load.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Index of the page in view; reset to 0 by initPager and updated by strip clicks and page
     * selection.
     */
    private int mCurFragmentItem;

    /**
     * Packs the parameters into the fragment's arguments, so they are read back in onAttach
     * instead of being passed to a constructor, and they survive the fragment being recreated.
     */
    public static SubtitleFragment newInstance(String UrlType, String url, int minVer) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, UrlType);
        args.putString(PARAM_SUB_URL, url);
        args.putInt(MIN_VER, minVer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTypeUrl = bundle.getString(PARAM_TYPE_URL);
            mDataUrl = bundle.getString(PARAM_SUB_URL);
            mMinVer = bundle.getInt(MIN_VER);
        }
    }

    @Override
    public int onBackPressed() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_live_room_subtitle, container, false);
        // initView runs first because init configures mRvSort and uses mVpData and mLoadingView,
        // which are bound there.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        // A strip click moves the pager and the page adapter to that category. setChecked receives
        // the previous index because mCurFragmentItem is only updated at the end: clicking tab 2
        // while on page 0 calls setChecked(0, 2), scrolls page 2 to its top, then stores 2.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, id) -> {
            if (mVpData.getCurrentItem() != position) {
                mVpData.setCurrentItem(position, true);
            }

            if (mPageAdapter != null) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }

            mCurFragmentItem = position;
        });

        // Loads the categories for the "sub_title" set, passing mMinVer to getApiSort; the result
        // arrives through this callback.
        SortModelEx sortModel
                = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "sub_title", new SortModel.SortCallBack() {
            @Override
            public void onFailed(String msg) {
                mLoadingView.loadError(msg);
                if (mBubbleListener != null) {
                    mBubbleListener.onFailed();
                }
            }

            @Override
            public void onSort(ArrayList<ISortApi> iSortTypes) {
                // A null list counts as a failure, but an empty one does not: it clears the strip
                // and builds an empty pager, and the strip is then hidden because there are fewer
                // than two categories.
                if (iSortTypes != null) {
                    mISortApis.clear();
                    if (iSortTypes.size() > 0) {
                        mISortApis.addAll(iSortTypes);
                    }
                    // The strip and initPager are both given mISortApis, the same list the
                    // page-change callback reads, so indexes line up across all three.
                    mSortAdapter.addAll(mISortApis, 0);
                    initPager(mISortApis);
                } else {
                    mLoadingView.loadError();
                    if (mBubbleListener != null) {
                        mBubbleListener.onFailed();
                    }
                }
            }
        });

        sortModel.getApiSort(mMinVer);
    }

    private void initView() {
        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mVpData = (ViewPager2) $(R.id.vp_data);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        Context context = getContext();
        if (context != null) {
            // Styling needs a Context, so it is skipped when the fragment has none.
            mLoadingView.setBackground(ContextCompat.getColor(context, R.color.fragment_bg));
            mLoadingView.setHideCancel(true);
        }
    }

    private boolean mDefaultDown = false;

    /**
     * Rebuilds the pager for a new category list. If the fragment is no longer added or has no
     * activity, it returns early and keeps the old pager. mCurFragmentItem is reset to 0 before
     * those checks.
     */
    private void initPager(ArrayList<ISortApi> iSortTypes) {
        mCurFragmentItem = 0;
        if (!isAdded() || iSortTypes == null) {
            return;
        }

        int size = iSortTypes.size();
        // The strip is shown only for two or more categories; with one or none there is nothing to
        // switch between.
        mRvSort.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        if (mPageAdapter != null) {
            // The previous page adapter is released before a new one replaces it.
            mPageAdapter.recycler();
        }
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        mPageAdapter = new EditDataPageAdapter(this, iSortTypes, mDataUrl, "sub_title", false, 4,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onItemClick(int position, Object bean, ISortApi sortApi) {
                        // While mDefaultDown is set, a click on the first item of the first
                        // category is skipped. The flag is cleared at the same time, so only that
                        // one click is skipped.
                        if (mDefaultDown && position == 0
                                && mSortAdapter.get(0).getId().equals(sortApi.getId())) {
                            mDefaultDown = false;
                            return;
                        }
                        // Records the clicked position for that category, keyed by its id.
                        mPageAdapter.setPosition(sortApi.getId(), position);
                        // The item is read from the clicked category's page: a download that ends
                        // after a swipe reports an item of a page that is no longer the current one.
                        int page = iSortTypes.indexOf(sortApi);
                        if (page < 0) {
                            page = mCurFragmentItem;
                        }
                        StyleInfo stickerInfo = (StyleInfo) mPageAdapter.getObject(page, position);

                        if (mBubbleListener != null) {
                            mBubbleListener.onSelect(stickerInfo);
                        }
                        // After the selection is reported, that page's position is set back to "0".
                        mPageAdapter.setPosition(page, "0");
                    }

                    @Override
                    public void onData(int position, ArrayList datas) {
                        if (position == mCurFragmentItem) {
                            mPageAdapter.setPosition(mCurFragmentItem, "0");
                            if (mBubbleListener != null) {
                                mBubbleListener.onSuccess();
                            }
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                });

        mVpData.setAdapter(mPageAdapter);
        // Starts on page 0 without animation, since mCurFragmentItem was just reset.
        mVpData.setCurrentItem(mCurFragmentItem, false);
        // The limit equals the category count (at least 1, the pager's minimum), so every page
        // stays created.
        mVpData.setOffscreenPageLimit(Math.max(1, iSortTypes.size()));
        mVpData.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurFragmentItem, the highlighted tab and the strip's scroll in step with
                // swipes; the tab is matched by the id of the category at the same index in
                // mISortApis.
                mCurFragmentItem = position;
                mSortAdapter.setCurrent(mISortApis.get(position).getId());
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Callbacks to the host: failure to load, the selected style, and the arrival of the current
     * page's data.
     */
    public interface BubbleListener {
        void onFailed();

        void onSelect(StyleInfo stickerInfo);

        void onSuccess();
    }

    /**
     * Each call site checks for null, so leaving the listener unset is allowed; events that arrive
     * before it is set are not delivered to it.
     */
    public void setListener(BubbleListener bubbleListener) {
        this.mBubbleListener = bubbleListener;
    }
}
