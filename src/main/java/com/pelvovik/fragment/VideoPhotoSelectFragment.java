/*
 * Shows the device's images and videos in a four-column grid and lets the user toggle items into a
 * selection kept by the host activity. loadMedias runs getMediaList on a pool thread, and
 * getMediaList has refreshGridViewData fill mVideoPhotos under that list's own lock. The
 * main-thread handler copies mVideoPhotos into the adapter on each MSG_NOTIFY. Only one load runs
 * at a time: a request that arrives during a load records its bucket and sets mLoadPending, and
 * the running load then starts again with it. cancelLoadPhotos clears mMediaLoading, which stops
 * the scan and leaves mLoadComplete false, so onStart loads again.
 */
package com.pelvovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.activity.ExtPhotoActivity;
import com.pelvovik.adapter.MediaListAdapter;
import com.pelvovik.adapter.MediaListAdapters;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.base.BaseV4Fragment;
import com.pelvovik.listener.IMediaSelector;
import com.pelvovik.listener.IStateCallBack;
import com.pelvovik.model.ImageItem;
import com.pelvovik.utils.AlbumThreadPoolUtils;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;

import java.util.ArrayList;

/**
 * desc: 视频、图片选择
 */

public class VideoPhotoSelectFragment extends BaseV4Fragment {
    private MediaListAdapters mAdapter;
    private GalleryImageFetcher mGifVideoThumbnail;
    private IMediaSelector mMediaSelector;
    private RecyclerView rvVideosSelector;
    private IStateCallBack mStateCallBack;
    private MediaListAdapter.IAdapterListener mIAdapterListener;
    /**
     * Written by the worker thread and read on the main thread; every access locks on the list
     * itself.
     */
    private ArrayList<ImageItem> mVideoPhotos = new ArrayList<>();
    private RelativeLayout mRlNos;
    private IImageList mIlVideos;
    /**
     * True while a load runs; clearing it from any caller makes the scan stop at its next item and
     * drops a queued reload.
     */
    private boolean mMediaLoading = false;
    private boolean mLoadPending = false;
    /**
     * True only when the last load ran to its end without being cancelled and with no newer
     * request waiting; onStart reuses mVideoPhotos only when this is set.
     */
    private volatile boolean mLoadComplete = false;
    /**
     * Bucket of the newest request; null or empty means all buckets.
     */
    private volatile String mCurrentBucketId;
    protected boolean isPad = false;
    private final int MSG_NOTIFY = 106;
    /**
     * Each notification shows a fresh snapshot of everything found so far, so an early
     * notification and the final one can both reach the adapter.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY) {
                findViewById(R.id.pbProgress).setVisibility(View.GONE);
                ArrayList<ImageItem> medias = copyMedias();
                if (medias.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.addAll(medias);
                        mRlNos.setVisibility(View.GONE);
                    }
                } else {
                    mRlNos.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException unless the host activity implements that interface.
        mMediaSelector = (IMediaSelector) context;
        mStateCallBack = (IStateCallBack) context;
        mIAdapterListener = (MediaListAdapter.IAdapterListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getString(R.string.select_media_title_all);
        // The fetcher is made here so that it exists when onCreateView passes it to the adapter;
        // with no activity it stays null and no load will scan.
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.pad_video_photo_select_layout, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.video_photo_select_layout, container, false);
        }
        rvVideosSelector = (RecyclerView) $(R.id.rvVideosSelector);
        rvVideosSelector.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        mRlNos = (RelativeLayout) $(R.id.rlNoVideos);
        mAdapter = new MediaListAdapters(getActivity(), mGifVideoThumbnail, true);
        mAdapter.setIAdapterListener((MediaListAdapter.IAdapterListener) getActivity());
        mAdapter.setListener(new MediaListAdapter.ClickListener() {
            @Override
            public void onAdd(int pos, boolean select) {
                // Adapter positions are turned into items and passed on to the host's listener.
                mIAdapterListener.onAdd(mAdapter.getItem(pos), select);
            }

            @Override
            public void onLongView(int pos, MotionEvent event, int[] arr) {
                mIAdapterListener.onLongView(mAdapter.getItem(pos), event, arr);
            }
        });
        rvVideosSelector.setAdapter(mAdapter);
        return mRoot;
    }

    public void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the main thread its own copy, so it can iterate while the worker keeps adding.
     */
    private ArrayList<ImageItem> copyMedias() {
        synchronized (mVideoPhotos) {
            return new ArrayList<>(mVideoPhotos);
        }
    }

    private void initImageFetcher() {
        if (getActivity() == null) {
            return;
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.15f);

        // Thumbnails are decoded at the grid cell's width and height from dimension resources.
        mGifVideoThumbnail = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        mGifVideoThumbnail.setLoadingImage(R.drawable.ve_default);
        mGifVideoThumbnail.addImageCache(getActivity(), cacheParams);
    }

    /**
     * 单击
     */
    public void onIImageItemClick(int position) {
        // In append mode, with text not hidden, position 0 opens the text-picture screen (request
        // code 105) and does not toggle anything.
        if (position == 0 && mIAdapterListener.isAppend() && !mStateCallBack.isHideText()) {
            ExtPhotoActivity.onTextPic(getActivity(), 105);
            return;
        }
        if (mAdapter.getCount() > 0) {
            ImageItem item = mAdapter.getItem(position);
            // The item is toggled first and then offered to the selector: state 0 redraws the
            // grid, state 2 undoes the toggle, state 1 calls onImport(true), and any other value
            // keeps the toggle; the count is refreshed in every case.
            item.selected = !item.selected;
            int state = mMediaSelector.addMediaItem(item, true);
            if (state == 0) {
                mAdapter.notifyDataSetChanged();
            } else if(state == 2){
                item.selected = !item.selected;
            } else if (state == 1) {
                mMediaSelector.onImport(true);
            }
            mMediaSelector.onRefreshCount();
        }
    }

    public void setDirectory(String bucketId) {
        if (mHandler != null) {
            // Drops notifications still queued from the previous load before the new bucket is
            // loaded.
            mHandler.removeMessages(MSG_NOTIFY);
        }
        loadMedias(bucketId);
    }

    public void loadMedias() {
        loadMedias(null);
    }

    private void loadMedias(final String bucketId) {
        AlbumThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getMediaList(bucketId);
                // Sent even when the request was only queued as pending, so the grid then shows
                // the snapshot as it stands.
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        });
    }

    private void getMediaList(String mBucketId) {
        // Only one load runs at a time. A request made while loading returns here, and its bucket
        // is loaded once the running load ends.
        synchronized (this) {
            // Stored before the busy check, so a queued reload uses the newest bucket: with bucket
            // A loading, requests for B and then C leave only C to load after A.
            mCurrentBucketId = mBucketId;
            if (mMediaLoading) {
                mLoadPending = true;
                return;
            }
            mMediaLoading = true;
            // Kept false during the load so that onStart does not reuse a partial list.
            mLoadComplete = false;
        }
        synchronized (mVideoPhotos) {
            mVideoPhotos.clear();
        }
        if (mIlVideos != null) {
            mIlVideos.close();
            mIlVideos = null;
        }
        ImageManager.ImageListParam param = getListParam();
        // An empty bucket leaves the query from getListParam unchanged, which covers every bucket.
        if (!TextUtils.isEmpty(mBucketId)) {
            param.mBucketId = mBucketId;
        }

        IImageList list = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // With no activity the list stays null and the scan is skipped, so mVideoPhotos stays
            // empty and the handler shows the no-media view.
            list = mIlVideos = ImageManager.makeImageList(activity.getContentResolver(), param);
        }

        if (list != null) {
            refreshGridViewData();
            list.close();// 清理内存
        }
        // A cancelled load sends nothing here. An uncancelled one drops any queued early
        // notification so the handler takes the full list once.
        if (mMediaLoading) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_NOTIFY);
                mHandler.sendEmptyMessage(MSG_NOTIFY);
            }
        }
        boolean reload;
        synchronized (this) {
            // Cancelling during the scan makes both values false: the list is not marked complete,
            // and the pending request is dropped.
            mLoadComplete = mMediaLoading && !mLoadPending;
            reload = mLoadPending && mMediaLoading;
            mLoadPending = false;
            mMediaLoading = false;
        }
        if (reload) {
            // Runs on the same worker thread, with the bucket of the newest request.
            getMediaList(mCurrentBucketId);
        }
    }

    private void refreshGridViewData() {
        // Without a fetcher nothing is scanned, so mVideoPhotos stays empty.
        if (mGifVideoThumbnail == null)
            return;
        // Turns the fetcher's tasks back on, because onPause sets them to exit early.
        mGifVideoThumbnail.setExitTasksEarly(false);
        IImageList list = mIlVideos;
        if (list == null)
            return;
        int max = list.getCount();
        IImage item;
        for (int i = 0; i < max; i++) {
            // Checked once per item so that a cancel takes effect within one item.
            if (!mMediaLoading) {
                break;
            }
            try {
                // An item that throws while being read is skipped; the scan goes on.
                item = list.getImageAt(i);
            } catch (Exception e) {
                item = null;
                e.printStackTrace();
            }
            if (item != null) {
                if (TextUtils.isEmpty(item.getDataPath())) {
                    continue;
                }
                if (!item.isValid()) {
                    continue;
                }
                if (item instanceof IVideo) {
                    IVideo video = (IVideo) item;
                    // Only videos are filtered: a duration under 1500 or a .wmv path drops the
                    // item. Images pass.
                    if (video.getDuration() < 1500 || item.getDataPath().endsWith(".wmv")) {
                        continue;
                    }
                }
                synchronized (mVideoPhotos) {
                    mVideoPhotos.add(new ImageItem(item));
                }
                // i is the index in the source list, not the count kept, so the early notification
                // fires only if the item at index 80 was kept; it lets the grid fill before a long
                // scan ends.
                if (i == 80) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_NOTIFY);
                        mHandler.sendEmptyMessage(MSG_NOTIFY);
                    }
                }
            }
        }
    }

    /**
     * 查询哪些媒体：图片和视频，从新到旧
     */
    protected ImageManager.ImageListParam getListParam() {
        // Subclasses may override this query; getMediaList only sets the bucket on what it
        // returns.
        return ImageManager.allMedia(true, true);
    }

    public void refresh() {
        loadMedias(null);
    }

    public void cancelLoadPhotos() {
        // Only clears the flag: a running scan stops at its next item, a queued reload is dropped,
        // and mLoadComplete stays false.
        mMediaLoading = false;
    }

    public void onBackPressed() {
        cancelLoadPhotos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGifVideoThumbnail != null) {
            mGifVideoThumbnail.setExitTasksEarly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because a cancelled load stays incomplete, the next onStart loads again.
        cancelLoadPhotos();
        if (mGifVideoThumbnail != null) {
            mGifVideoThumbnail.setPauseWork(false);
            // Makes thumbnail tasks exit early while paused and writes the cache out.
            mGifVideoThumbnail.setExitTasksEarly(true);
            mGifVideoThumbnail.flushCache();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A list kept from an earlier finished load is reused; an empty or cut-short one is
        // loaded again.
        ArrayList<ImageItem> medias = copyMedias();
        // A finished, non-empty list is handed to the adapter without querying again.
        if (medias.size() > 0 && mLoadComplete) {
            mAdapter.addAll(medias);
        } else {
            // Loads the last requested bucket; on the first start this is null, meaning all
            // buckets.
            loadMedias(mCurrentBucketId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are going away, so the scan is stopped and queued notifications are removed.
        mMediaLoading = false;
        mHandler.removeMessages(MSG_NOTIFY);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIlVideos != null) {
            mIlVideos.close();
            mIlVideos = null;
        }
        if (mAdapter != null) {
            mAdapter.recycle();
        }

        if (mGifVideoThumbnail != null) {
            mGifVideoThumbnail.cleanUpCache();
            mGifVideoThumbnail = null;
        }
        // Worker code checks mHandler for null before sending, so loads still running after this
        // point send nothing.
        mHandler = null;
    }
}
