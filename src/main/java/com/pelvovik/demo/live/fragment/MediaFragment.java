/*
 * Lets the user pick background media for a live room. A horizontal category strip stays in step
 * with a ViewPager2 of category pages, and a second strip shows the media already added, mirrored
 * into the shared LiveRoomViewModel. Categories load from mTypeUrl through SortModelEx, and
 * initPager builds the pages once they arrive or fail. Choosing a page item whose file exists, or
 * an album result, creates a MediaObject, adds it to both the strip and the view model, and
 * switches back to the added-media panel. Back closes the picker panel first and only then calls
 * onSure.
 */
package com.pelvovik.demo.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.pelvovik.demo.live.MediaInfo;
import com.pelvovik.demo.live.adapter.DataPageAdapter;
import com.pelvovik.demo.live.adapter.LiveBackgroundAdapter;
import com.pelvovik.fragment.recorder.OnRecorderFragmentListener;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.RecycItemTouchHelperCallback;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;

public class MediaFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";
    private LiveRoomViewModel mViewModel;
    private OnRecorderFragmentListener mListener;
    private TextView mIvLocalAdd;
    private LinearLayout mLlAdded;
    private RecyclerView mRvAddedMedia;
    private RelativeLayout mRlMedia;
    private RecyclerView mRvSortMedia;
    private SortModelEx mMediaModel;
    private SortAdapter mSortAdapter;
    private DataPageAdapter mPageAdapter;
    private ViewPager2 mViewPager;
    private final ArrayList<ISortApi> mISortApiList = new ArrayList<>();
    //主界面滑动当前的位置
    private int mCurFragmentItem = 0;
    private CustomLoadingView mLoadingView;
    private LiveBackgroundAdapter mMediaListAdapter;
    private String mTypeUrl;
    private String mDataUrl;

    public static MediaFragment newInstance(String typeUrl, String dataUrl) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code passed to SelectMediaActivity.addCollage and checked in onActivityResult.
     */
    public static final int CODE_FOR_ADD_MEDIA = 600;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnRecorderFragmentListener, otherwise this cast throws
        // ClassCastException.
        mListener = (OnRecorderFragmentListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public void initView(View view) {
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        ViewModelStoreOwner activity = getActivity();
        // With an attached activity the view model is scoped to it, so this fragment shares one
        // LiveRoomViewModel and its LiveRoomData with the activity; otherwise it is scoped to the
        // fragment alone.
        mViewModel = new ViewModelProvider(activity == null ? this : activity, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);
        // Views must be bound first, because initSort and initAdded use mRvSortMedia,
        // mRvAddedMedia and mLoadingView.
        initView();
        init();
    }

    private void init() {
        initSort();
        initAdded();
    }

    private void initView() {
        mIvLocalAdd = (TextView) $(R.id.ivLocalAdd);
        mRvAddedMedia = (RecyclerView) $(R.id.rvAddedMedia);
        mRlMedia = (RelativeLayout) $(R.id.rlMedia);
        // Opens the album picker; the chosen path comes back through onActivityResult with
        // CODE_FOR_ADD_MEDIA.
        mIvLocalAdd.setOnClickListener(v -> SelectMediaActivity.addCollage(getContext(), CODE_FOR_ADD_MEDIA));
        mLlAdded = (LinearLayout) $(R.id.llAdded);
        $(R.id.addMedia).setOnClickListener(v -> {
            //展示加号布局
            mRlMedia.setVisibility(View.VISIBLE);
            mIvLocalAdd.setVisibility(View.VISIBLE);
            mLlAdded.setVisibility(View.GONE);
        });
        mRvSortMedia = (RecyclerView) $(R.id.mediaSort);
        mViewPager = (ViewPager2) $(R.id.viewpager);
        //加载
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setHideCancel(true);
        // The reload button retries the category request and reports false when no model exists,
        // which is the case when either URL was empty.
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mMediaModel != null)
                    mMediaModel.getApiSort();
                return mMediaModel != null;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
    }

    private void initAdded() {
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRvAddedMedia.setLayoutManager(manager);
        mMediaListAdapter = new LiveBackgroundAdapter(Glide.with(this));
        mRvAddedMedia.setAdapter(mMediaListAdapter);
        mMediaListAdapter.setMediaMinNum(1);
        // Dragging and deleting in the added strip go through this callback; onDelete and onMove
        // then copy the adapter's list into the view model so its order matches the screen.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new RecycItemTouchHelperCallback(mMediaListAdapter, false, false));
        touchHelper.attachToRecyclerView(mRvAddedMedia);
        mMediaListAdapter.setOnItemClickListener(new LiveBackgroundAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDelete(int position) {
                mViewModel.setMediaList(mMediaListAdapter.getMediaList());
            }

            @Override
            public void onMove() {
                mViewModel.setMediaList(mMediaListAdapter.getMediaList());
            }
        });
        // Restores media added earlier by taking the first media of each scene; each scene must
        // hold at least one media, or get(0) throws.
        ArrayList<Scene> sceneList = mViewModel.getLiveRoomData().getSceneList();
        if (sceneList.size() > 0) {
            ArrayList<MediaObject> list = new ArrayList<>();
            for (Scene scene : sceneList) {
                list.add(scene.getAllMedia().get(0));
            }
            mMediaListAdapter.addAll(list);
        }
    }

    private void initSort() {
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortMedia.setLayoutManager(manager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSortMedia.setAdapter(mSortAdapter);
        mSortAdapter.addAll(mISortApiList, 1);
        // A tag tap moves the pager, updates the page adapter's checked state from the old to the
        // new index and scrolls the chosen page to its top.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            int lastItem = mCurFragmentItem;
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            if (mPageAdapter != null) {
                // Gets the previous index, read before setCurrentItem updates mCurFragmentItem.
                mPageAdapter.setChecked(lastItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });
        // Both URLs are required; without them no model is created and an error is shown instead.
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mMediaModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "scale", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> list) {
                    // An all-items tab with id "0" goes first on success and on failure, so the
                    // pager always gets at least one page.
                    mISortApiList.clear();
                    mISortApiList.add(new ISortApi("0", "全部"));
                    if (list != null && list.size() > 0) {
                        mISortApiList.addAll(list);
                    }
                    if (mISortApiList.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        initPager();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    mISortApiList.clear();
                    mISortApiList.add(new ISortApi("0", "全部"));
                    initPager();
                }

            });
            mMediaModel.getApiSort();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initPager() {
        // onSort and onFailed can run again after a reload, so the previous page adapter is
        // recycled before a new one replaces it.
        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mPageAdapter = new DataPageAdapter(activity, mISortApiList, mDataUrl, new MediaItemFragment.OnSelectionListener() {
                @Override
                public void onSuccess(String msg) {
                    // MediaItemFragment reports null after data arrives and a message on failure,
                    // so an empty message hides the loading view and any other shows it as an
                    // error.
                    if (TextUtils.isEmpty(msg)) {
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.loadError(msg, false);
                    }
                }

                @Override
                public void onItemClick(int position, Object item, ISortApi sortApi) {
                    if (item instanceof MediaInfo) {
                        MediaInfo data = (MediaInfo) item;
                        // Only items whose local file exists are added; others are ignored.
                        if (FileUtils.isExist(data.getLocalPath())) {
                            onSelected(data.getLocalPath());
                        }
                    }
                }
            });
            mViewPager.setAdapter(mPageAdapter);
            // Restores the last selected page without animation when the pager is rebuilt.
            mViewPager.setCurrentItem(mCurFragmentItem, false);
            // Keeping every page alive lets the neighbour scrolls in onPageSelected reach pages
            // that are not on screen.
            mViewPager.setOffscreenPageLimit(mISortApiList.size());
            mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    mCurFragmentItem = position;
                    //这里切换标签
                    mSortAdapter.setCurrent(mISortApiList.get(position).getId());
                    // The first two pages scroll the tag strip to their own index; from the third
                    // on it scrolls one further, so for page 3 the strip scrolls to item 4.
                    if (position <= 1) {
                        mRvSortMedia.scrollToPosition(position);
                    } else {
                        mRvSortMedia.scrollToPosition(position + 1);
                    }
                    //上一页滚到末尾，下一页滚到开头
                    mPageAdapter.scrollToPositionLast(position - 1);
                    mPageAdapter.scrollToPositionBegin(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });
        }
    }

    /**
     * If MediaObject rejects the path with InvalidArgumentException, nothing is added and the
     * panels stay as they were.
     */
    private void onSelected(String path) {
        try {
            MediaObject mediaObject = new MediaObject(path);
            mMediaListAdapter.add(mediaObject);
            mViewModel.addMedia(mediaObject);
            //切换状态
            mRlMedia.setVisibility(View.GONE);
            mIvLocalAdd.setVisibility(View.GONE);
            mLlAdded.setVisibility(View.VISIBLE);
        } catch (InvalidArgumentException e) {
            Log.e(TAG, "onActivityResult: " + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_FOR_ADD_MEDIA && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> path = data.getStringArrayListExtra("album_result");
            // Only the first returned path is used.
            if (path != null && path.size() > 0) {
                onSelected(path.get(0));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room_media;
    }

    @Override
    public int onBackPressed() {
        // While the picker panel is open, back switches to the added-media panel and stays here;
        // otherwise the host is told via onSure. Both branches return 0.
        if (mIvLocalAdd.getVisibility() == View.VISIBLE) {
            mRlMedia.setVisibility(View.GONE);
            mIvLocalAdd.setVisibility(View.GONE);
            mLlAdded.setVisibility(View.VISIBLE);
        } else {
            if (mListener != null) {
                mListener.onSure();
            }
        }
        return 0;
    }
}
