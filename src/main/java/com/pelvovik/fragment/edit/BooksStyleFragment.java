/*
 * Shows a strip of categories above a swipeable set of pages of book-style images, which are
 * fetched through SortModelEx from the type and data URLs. A fetched category list is copied into
 * mSortList, which then feeds both the strip adapter and the page adapter. The strip and the pager
 * are kept in step through mCurFragmentItem and mCurrentID. Picking an item hands its local file
 * to the host VideoHandlerListener if it exists, and otherwise asks the page adapter to download
 * it. The "none" button opens a media picker instead, whose first result is passed to the host in
 * the same way.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;

import java.util.ArrayList;

public class BooksStyleFragment extends BaseFragment {


    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";
    private static final String MIN_VER = "param_min_ver";

    /**
     * Shared by the strip adapter, the page adapter and the page callbacks; it is cleared and
     * refilled on each successful fetch.
     */
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();
    private VideoHandlerListener mListener;
    /**
     * Index of the page currently shown in the pager; it is also passed to the page adapter to
     * address that page's items.
     */
    private int mCurFragmentItem = 0;
    private int mMinVer;
    private String mTypeUrl;
    private String mDataUrl;
    private String mCheckID;
    private String mCurrentID;
    private SortModelEx mModel;
    private RecyclerView mRvSort;
    private ViewPager2 mViewPager;
    private SortAdapter mSortAdapter;
    private CustomLoadingView mLoadingView;
    private EditDataPageAdapter mPageAdapter;
    private int mCheckPosition;

    /**
     * newInstance stores only the two URLs, so MIN_VER is never set here and getInt returns 0 for
     * it by default.
     */
    public static BooksStyleFragment newInstance(String typeUrl, String dataUrl) {
        BooksStyleFragment fragment = new BooksStyleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
            mMinVer = getArguments().getInt(MIN_VER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_books_style, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(R.string.vemultitrack_books);
        initView();
        init();

        return mRoot;
    }

    private void init() {
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);

        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, sort) -> {
            // Strip positions run one ahead of page indexes, so tapping strip item 3 selects page
            // 2.
            position -= 1;
            mCurrentID = sort;
            if (mViewPager.getCurrentItem() != position)
                mViewPager.setCurrentItem(position, true);

            if (mPageAdapter != null) {
                // mCurFragmentItem still holds the old page here and position holds the new one;
                // the field is updated only after this call.
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }

            mCurFragmentItem = position;
        });

        // Fills the strip from the current list, which is still empty on first creation, before
        // the fetch below completes.
        mSortAdapter.addAll(mSortList, 1);

        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {

            mModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "books_style", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String error) {
                    // Shows the error on the loading view, whose reload callback can retry the
                    // fetch.
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(error);
                }

                @Override
                public void onSort(ArrayList<ISortApi> list) {
                    mSortList.clear();
                    if (list != null && list.size() > 0)
                        mSortList.addAll(list);
                    mSortAdapter.addAll(mSortList, 1);


                    // An empty or null result is turned into a failure showing data_null, so
                    // initPager only runs with at least one category.
                    if (mSortList.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {

                        initPager();
                    }


                }
            });

            mModel.getApiSort(mMinVer);


        } else {
            // Without both URLs no model is created, so reloadLoading later returns false and
            // cannot retry.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initView() {
        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);
        mLoadingView = (CustomLoadingView) $(R.id.loading);

        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Retries the same fetch with mMinVer; it returns false when no model exists
                // because a URL was missing.
                if (mModel != null) {
                    mModel.getApiSort(mMinVer);
                    return true;
                }

                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }

        });

        $(R.id.ivNone).setOnClickListener(v -> {
            // Clears the selection in the current category by passing -1 before opening the
            // picker.
            if (mPageAdapter != null)
                mPageAdapter.setPosition(mCurrentID, -1);

            // The result comes back through onActivityResult under CODE_FOR_BOOKS.
            SelectMediaActivity.addMedia(getContext(), true, 2, 1, CODE_FOR_BOOKS);

        });
    }


    private void initPager() {
        // Releases the previous page adapter before it is replaced when data is fetched again.
        if (mPageAdapter != null)
            mPageAdapter.recycler();

        mCurFragmentItem = 0;
        // The pager always starts on the first page after a fetch.
        int position = -1;

        if (position < 0) {
            position = 0;
        }

        mCurFragmentItem = position;

        mPageAdapter = new EditDataPageAdapter(this, mSortList, mDataUrl,
                "books_style", false, 5, new DataSelectionFragment.OnSelectionListener() {

            @Override
            public void onItemClick(int position, Object path, ISortApi sortApi) {
                // Records which category and item were picked so that onSelectedMedia can look the
                // item up.
                mPageAdapter.setPosition(sortApi.getId(), position);
                mCurrentID = sortApi.getId();
                mCheckID = mCurrentID;
                mCheckPosition = position;
                onSelectedMedia();
            }

            @Override
            public void onData(int position, ArrayList dataList) {
                // Only data for the page being shown hides the loading view, so background pages
                // loading do not hide it early.
                if(position==mCurFragmentItem){
                    mLoadingView.setVisibility(View.GONE);
                    mCurrentID = mSortList.get(position).getId();
                }
            }

        });


        mPageAdapter.setVideo(mListener.getEditor(), mListener.getEditorVideo());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        // Keeps every category page alive; the size is at least 1 because initPager only runs with
        // a non-empty list.
        mViewPager.setOffscreenPageLimit(mSortList.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {

                mCurFragmentItem = position;
                mCurrentID = mSortList.get(position).getId();
                mSortAdapter.setCurrent(mCurrentID);

                // Keeps the strip in view of the matching item: pages 0 and 1 scroll to the same
                // index, while page 4 scrolls the strip to index 5.
                if (position <= 1)
                    mRvSort.scrollToPosition(position);
                else
                    mRvSort.scrollToPosition(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

    }

    /**
     * Request code for the media picker that onActivityResult matches.
     */
    private static final int   CODE_FOR_BOOKS = 200;


    private void onSelectedMedia() {

        mSortAdapter.setCurrent(mCurrentID);

        // Looks up the picked item by page and item index and casts it to ImageBean.
        ImageBean imageBean = (ImageBean) mPageAdapter.getObject(mCurFragmentItem, mCheckPosition);
        // A file already on disk goes straight to the host, which is then closed through
        // onSure(false); otherwise the page adapter downloads it.
        if (FileUtils.isExist(imageBean.getLocalPath())) {

            mListener.addMedia(imageBean.getLocalPath());
            mListener.onSure(false);
        } else {

            mPageAdapter.onDown(mCurFragmentItem, mCheckPosition);
        }


    }

    private void selectNone() {
        // mSortAdapter is null until init runs, so nothing is reset before the view exists.
        if (mSortAdapter == null)
            return;
        // Resets to the first category and page and clears the item selection with -1. The old
        // mCurFragmentItem is passed to setChecked before it is set to 0.
        mSortAdapter.setLastCheck(1);
        mRvSort.scrollToPosition(0);
        mViewPager.setCurrentItem(0, true);
        mPageAdapter.setChecked(mCurFragmentItem, 0);
        mCurrentID = mSortAdapter.getCurrent();
        mPageAdapter.setPosition(mCurrentID, -1);
        mPageAdapter.scrollToPosition(0, 0);
        mCurFragmentItem = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_FOR_BOOKS && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first returned path is used, and only when the picker returned OK with at
            // least one path.
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            if (paths != null && paths.size() > 0) {
                mListener.addMedia(paths.get(0));
                mListener.onSure(false);
            }

        }
    }

    @Override
    public int onBackPressed() {
        // Every back press or confirm closes through the host with onSure(false).
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Runs the reset after pending view work by posting it. It happens only once pages
            // exist, so each time the fragment is shown again it starts with no selection.
            if (mPageAdapter != null)
                mViewPager.post(() -> selectNone());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mModel exists only if both URLs were given.
        if (mModel != null)
            mModel.recycle();
    }
}
