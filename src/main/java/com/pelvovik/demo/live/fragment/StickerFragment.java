/*
 * Sticker picker that loads categories and their stickers from the type and data URLs and the
 * minimum version passed in its arguments. A horizontal category strip is kept in sync with a
 * ViewPager2 of pages from EditDataPageAdapter: a tab tap moves the pager, and a swipe moves the
 * tab. A tapped sticker that is already downloaded goes to the OnStickerListener. Otherwise a
 * download starts on its page, and a local "Sticker_download_success" broadcast later replays the
 * same handling for that item. The loading view reports errors and offers a retry. The receiver is
 * registered while the view is created and unregistered in onDestroy.
 */
package com.pelvovik.demo.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

/**
 * 选择贴图
 */
public class StickerFragment extends BaseFragment {
    private RecyclerView mRvStickerSort;
    private ViewPager2 mViewPager;
    private EditDataPageAdapter mPageAdapter;
    private SortAdapter mSortAdapter;
    /**
     * Loaded categories; an index here is both the page index and the tab index.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Visible page, updated by tab taps and by page swipes.
     */
    private int mCurFragmentItem = 0;
    // Page of the sticker being handled, and page where the last download started.
    private int mStyleFragmentItem = 0;
    private int mDownFragmentItem = 0;
    /**
     * Argument keys for the type URL, data URL and minimum version.
     */
    private static final String TYPE_URL = "param_type_url";
    private String mTypeUrl;
    private static final String DATA_URL = "param_data_url";
    private String mDataUrl;
    private static final String MIN_VER = "param_min_ver";
    private int mMinVer;

    private SortModelEx mStickerModel;

    private CustomLoadingView mLoadingView;
    private OnStickerListener mListener;

    public StickerFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments Bundle and are read back in onAttach.
     */
    public static StickerFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        args.putInt(MIN_VER, minVer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without arguments, both URLs stay null and init shows the url_null error.
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
            mMinVer = getArguments().getInt(MIN_VER);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_live_room_sticker, container, false);
        // initView must run before init, because init uses mRvStickerSort and mLoadingView.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        IntentFilter intentFilter = new IntentFilter();
        // 贴图下载更新完成
        intentFilter.addAction("Sticker_download_success");
        if (getContext() != null) {
            // The receiver acts only while isRunning is true.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
        }
        initSort();
        // This early return leaves mStickerModel null, so a retry from the loading view does
        // nothing.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mStickerModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "stickers", new SortModel.SortCallBack() {
            @Override
            public void onFailed(String tip) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.loadError(tip);
            }

            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                // The list is replaced, not appended, because onSort runs again after each retry.
                // An empty result shows data_null and builds no pager.
                mISortApis.clear();
                mISortApis.addAll(sortApis);
                mSortAdapter.addAll(mISortApis, 0);
                if (mISortApis.size() <= 0) {
                    onFailed(getString(R.string.data_null));
                } else {
                    initPager();
                }

            }
        });
        mStickerModel.getApiSort(mMinVer);
    }

    private void initView() {
        mRvStickerSort = (RecyclerView) $(R.id.sticker_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Returns true only when a model exists to reload; otherwise retry is refused.
                if (mStickerModel != null) {
                    mStickerModel.getApiSort(mMinVer);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                // Cancelling loading goes through onBackPressed, which stops broadcast handling.
                onBackPressed();
            }
        });
    }

    private void initSort() {
        mRvStickerSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvStickerSort.setAdapter(mSortAdapter);
        mSortAdapter.setPoint();
        // A tab tap moves the pager with animation, updates the checked page in the adapter and
        // scrolls that page. It then records the tapped tab as the current page.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            if (mPageAdapter != null) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });
    }

    private void initPager() {
        // The strip is hidden when there is only one category: size 1 gives GONE, size 2 gives
        // VISIBLE.
        mRvStickerSort.setVisibility(mISortApis.size() > 1 ? View.VISIBLE : View.GONE);
        if (mPageAdapter != null) {
            // An adapter from an earlier load is recycled before it is replaced.
            mPageAdapter.recycler();
        }
        if (mCurFragmentItem < 0) {
            mCurFragmentItem = 0;
        }
        if (getActivity() != null) {
            mPageAdapter = new EditDataPageAdapter(this, mISortApis, mDataUrl, "stickers", false, 5, new DataSelectionFragment.OnSelectionListener() {
                @Override
                public void onItemClick(int fragPos, Object o, ISortApi item) {
                    // The page of the item's category: a download that ends after a swipe comes
                    // back here from its own page, not from the current one.
                    int page = mISortApis.indexOf(item);
                    // indexOf gives -1 for a category not in the list; the current page is then
                    // used.
                    mStyleFragmentItem = page >= 0 ? page : mCurFragmentItem;
                    onStyleItem(fragPos);
                }

                @Override
                public void onData(int fragPos, ArrayList arrayList) {
                    // The loading view is hidden only when data for the visible page arrives; data
                    // for other pages leaves it shown.
                    if (fragPos == mCurFragmentItem) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            });
            mViewPager.setAdapter(mPageAdapter);
            // Reopens the remembered page without animation after a rebuild.
            mViewPager.setCurrentItem(mCurFragmentItem, false);
            mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurFragmentItem = position;
                    // Keeps the strip in step with swipes by marking the category id and scrolling
                    // to its tab.
                    mSortAdapter.setCurrent(mISortApis.get(position).getId());
                    mRvStickerSort.scrollToPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * 贴图下载及添加
     */
    private void onStyleItem(int position) {
        // position indexes items in the page at mStyleFragmentItem: the tapped page for taps, the
        // page where the download started for download broadcasts.
        StyleInfo styleInfo = (StyleInfo) mPageAdapter.getObject(mStyleFragmentItem, position);
        // A downloaded sticker goes to the listener, and the page is then reset through
        // setPosition with "0".
        if (styleInfo.isdownloaded) {
            if (mListener != null) {
                mListener.selectedSticker(styleInfo);
            }
            mPageAdapter.setPosition(mStyleFragmentItem, "0");
        } else {
            // The download page is saved because a later tap can overwrite mStyleFragmentItem.
            // Example: a download starts on page 2, then a downloaded sticker is tapped on page 4.
            // When the broadcast arrives, mStyleFragmentItem is set back to 2, so the item
            // position is looked up on page 2.
            mDownFragmentItem = mStyleFragmentItem;
            mPageAdapter.onDown(mStyleFragmentItem, position);
        }

    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignored once back has been pressed, because isRunning is then false.
            if (isRunning && TextUtils.equals("Sticker_download_success", action)) {
                // A missing extra gives -1, which is passed on unchanged to onStyleItem.
                int downloadedItemPosition = intent.getIntExtra("downloaded_item_position", -1);
                mStyleFragmentItem = mDownFragmentItem;
                onStyleItem(downloadedItemPosition);
            }
        }
    };

    @Override
    public int onBackPressed() {
        // Stops broadcast handling and returns -1.
        isRunning = false;
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, which also happens only with a context.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        // The model exists only when both URLs were present.
        if (mStickerModel != null) mStickerModel.recycle();
    }

    /**
     * Optional; without a listener, a tap on a downloaded sticker only resets the page.
     */
    public void setListener(OnStickerListener listener) {
        mListener = listener;
    }

    /**
     * Receives the StyleInfo of a sticker that is already downloaded.
     */
    public interface OnStickerListener {
        void selectedSticker(StyleInfo info);
    }
}
