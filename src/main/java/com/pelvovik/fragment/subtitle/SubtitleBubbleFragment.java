/*
 * Shows subtitle bubble styles as a horizontal category strip above a ViewPager2 of style pages,
 * and reports loading and selection to a BubbleListener. onCreateView inflates the layout and
 * calls initView and then init; init wires the strip and starts SortModelEx.getApiSort, whose
 * onSort fills mISortApis and calls initPager to build the EditDataPageAdapter. When the visible
 * page's data arrives, the pager's onData hides the loading view and calls restoreSelection, which
 * applies the category and resource stored by resetSelect. mCurFragmentItem tracks the visible
 * page and is kept in step by the strip click handler, the page-change callback, initPager and
 * restoreSelection.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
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

/**
 * 气泡
 */
public class SubtitleBubbleFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onAttach.
     */
    private static final String PARAM_TYPE_URL = "param_typeUrl";
    private static final String PARAM_SUB_URL = "param_subUrl";
    private static final String MIN_VER = "param_min_ver";

    private String mTypeUrl = null;
    private String mDataUrl = null;
    /**
     * Passed to getApiSort; it is 0 when the argument is missing.
     */
    private int mMinVer;
    private RecyclerView mRvSort;
    private ViewPager2 mVpData;

    private EditDataPageAdapter mPageAdapter;
    private SortAdapter mSortAdapter;
    private SortModelEx mSortModel;

    /**
     * Index of the page (category) shown in mVpData, used as the page argument to setChecked and
     * getObject.
     */
    private int mCurFragmentItem;
    private String mCurrentID;
    private BubbleListener mBubbleListener;
    /**
     * Category to reselect after loading, set by resetSelect or defaulted to the first category in
     * restoreSelection.
     */
    private String mCategoryId;
    /**
     * Resource to reselect inside mCategoryId; null makes restoreSelection choose item 0 of that
     * category.
     */
    private String mResourceId;
    /**
     * Categories from the last onSort, indexed by page position in onData and onPageSelected.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();

    /**
     * Set when onData auto-downloads item 0 of page 0. The next onItemClick for position 0 of the
     * first category is then ignored once and the flag is cleared, so it does not reach the
     * listener.
     */
    private boolean mDefaultDown = false;
    private boolean isPad = false;
    /**
     * Passed to EditDataPageAdapter; both branches of onCreateView set it to 4.
     */
    private int count = 4;
    private CustomLoadingView mLoadingView;

    /**
     * Arguments go into a Bundle so the fragment can be recreated from them and reread them in
     * onAttach.
     */
    public static SubtitleBubbleFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        SubtitleBubbleFragment fragment = new SubtitleBubbleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_SUB_URL, dataUrl);
        args.putInt(MIN_VER, minVer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(PARAM_TYPE_URL);
            mDataUrl = getArguments().getString(PARAM_SUB_URL);
            mMinVer = getArguments().getInt(MIN_VER, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_subtitle_bubble, container, false);
        } else {
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_bubble, container, false);
        }
        // initView must run first because init and its callbacks use mRvSort and mLoadingView.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter = new SortAdapter(Glide.with(this)));
        // The old page index is kept so setChecked can move the highlight from the old page to the
        // new one. The pager scrolls only if it is not already on the tapped category, and that
        // page is then scrolled to item 0.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, id) -> {
            mCurrentID = id;
            int oldItem = mCurFragmentItem;
            if (mVpData.getCurrentItem() != position)
                mVpData.setCurrentItem(position, true);
            if (mPageAdapter != null) {
                mPageAdapter.setChecked(oldItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });

        (mSortModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "sub_title", new SortModel.SortCallBack() {
            // A null list is handled as a failure, the same way as onFailed.
            @Override
            public void onSort(ArrayList<ISortApi> datas) {
                if (datas != null) {
                    // The list was just cleared, so datas is copied only when it is non-empty. An
                    // empty result still reaches initPager with no pages and hides the strip.
                    mISortApis.clear();
                    if (datas.size() > 0 && mISortApis.size() <= 0) {
                        mISortApis.addAll(datas);
                    }
                    mSortAdapter.addAll(mISortApis, 0);
                    initPager(mISortApis);
                } else {
                    mLoadingView.loadError();
                    if (null != mBubbleListener) {
                        mBubbleListener.onFailed();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.loadError(msg);
                if (mBubbleListener != null)
                    mBubbleListener.onFailed();
            }
        })).getApiSort(mMinVer);
    }

    private void initView() {
        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mVpData = (ViewPager2) $(R.id.vp_data);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setBackground(ContextCompat.getColor(getContext(), R.color.fragment_bg));
        mLoadingView.setHideCancel(true);
    }

    /**
     * 初始化 pager
     */
    private void initPager(ArrayList<ISortApi> apiSorts) {
        // Reset before the isAdded check, so an early return still leaves page 0.
        mCurFragmentItem = 0;
        if (!isAdded() || apiSorts == null)
            return;
        // The strip is hidden when there are zero or one categories, because there is nothing to
        // switch between.
        mRvSort.setVisibility(apiSorts.size() <= 1 ? View.GONE : View.VISIBLE);
        // When onSort fires again, the previous adapter is recycled before it is replaced.
        if (mPageAdapter != null)
            mPageAdapter.recycler();
        // Selects the saved category in the strip and opens its page; a negative getChecked falls
        // back to page 0.
        mSortAdapter.setCurrent(mCategoryId);
        mCurFragmentItem = mSortAdapter.getChecked();
        if (mCurFragmentItem < 0) {
            mCurFragmentItem = 0;
        }

        // In onItemClick, position is the item inside a page and sort is that page's category.
        mPageAdapter = new EditDataPageAdapter(this, apiSorts, mDataUrl, "sub_title", false, count, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onItemClick(int position, Object data, ISortApi sort) {
                if (mDefaultDown && position == 0 && mSortAdapter.get(0).getId().equals(sort.getId())) {
                    mDefaultDown = false;
                    return;
                }
                // Records the chosen item for its category, then reads the StyleInfo from the
                // visible page at that item index; the cast assumes bubble pages hold StyleInfo.
                mPageAdapter.setPosition(sort.getId(), position);
                mCurrentID = sort.getId();
                StyleInfo styleInfo = (StyleInfo) mPageAdapter.getObject(mCurFragmentItem, position);
                if (mBubbleListener != null)
                    mBubbleListener.onSelect(styleInfo);
            }

            @Override
            public void onData(int position, ArrayList list) {
                // Pages loaded offscreen also call onData; only the visible page triggers setup.
                if (position == mCurFragmentItem) {
                    // Always inspects item 0 of page 0, whichever page is visible. For example, if
                    // page 2 is visible, its load still checks page 0, item 0, and downloads it if
                    // it is missing.
                    StyleInfo styleInfo = (StyleInfo) mPageAdapter.getObject(0, 0);
                    if (styleInfo != null && !styleInfo.isdownloaded) {
                        mDefaultDown = true;
                        mPageAdapter.onDown(0, 0);
                    }
                    mCurrentID = mISortApis.get(position).getId();
                    if (mBubbleListener != null)
                        mBubbleListener.onSuccess();
                    // Selection is restored only after the visible page has data, because
                    // setPosition needs loaded items.
                    restoreSelection();
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
        mVpData.setAdapter(mPageAdapter);
        mVpData.setCurrentItem(mCurFragmentItem, false);
        // The limit equals the number of categories, so every page stays created; with 5
        // categories, all 5 pages are kept.
        mVpData.setOffscreenPageLimit(apiSorts.size());
        mVpData.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the page index and id, then highlights and scrolls the strip to
                // match.
                mCurFragmentItem = position;
                mCurrentID = mISortApis.get(position).getId();
                mSortAdapter.setCurrent(mCurrentID);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public int onBackPressed() {
        return -1;
    }

    /**
     * 复原选中
     */
    private void restoreSelection() {
        // Does nothing before the pager exists. Ids stored earlier by resetSelect are applied
        // later when onData calls this method.
        if (mPageAdapter == null)
            return;
        if (mCategoryId == null) {
            mCategoryId = mSortAdapter.get(0).getId();
        }
        mSortAdapter.setCurrent(mCategoryId);
        // Moves the check from the current page to the category's index, then adopts that index as
        // the current page.
        mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());
        mCurFragmentItem = mSortAdapter.getChecked();
        mRvSort.scrollToPosition(mCurFragmentItem);
        // Posted so that the page switch and item selection run after the current work on the UI
        // thread.
        mVpData.post(() -> {
            mVpData.setCurrentItem(mCurFragmentItem, false);
            if (mResourceId == null) {
                // With no resource, item 0 is chosen by category id; otherwise the resource is
                // chosen by page index.
                mPageAdapter.setPosition(mCategoryId, 0);
            } else {
                mPageAdapter.setPosition(mCurFragmentItem, mResourceId);
            }
        });
    }

    /**
     * Can be called before or after loading; the ids are kept and applied when the pager exists.
     */
    public void resetSelect(String categoryId, String resourceId) {
        mCategoryId = categoryId;
        mResourceId = resourceId;
        restoreSelection();
    }

    /**
     * onSuccess fires when the visible page's data arrives, onFailed when the category load fails
     * or returns null, and onSelect with the tapped StyleInfo.
     */
    public interface BubbleListener {
        void onSuccess();

        void onFailed();

        void onSelect(StyleInfo styleInfo);
    }

    public void setListener(BubbleListener listener) {
        this.mBubbleListener = listener;
    }
}
