/*
 * Shows only the device's videos in a four-column grid for the host activity's selection.
 * loadMedias runs rebakeVideos on a pool thread; it builds a video list for the chosen bucket, and
 * refreshGridViewData fills mVideos. refreshGridViewData posts copies of mVideos to the
 * main-thread handler, which adds them to the adapter and sets the empty view. Only one load runs
 * at a time: a request made during a load stores its bucket in tmpDirId and sets mLoadPending, so
 * the running load starts again with that bucket. tmpDirId also keeps the current bucket for
 * refresh and onStart.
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
 * desc: 视频选择
 */

public class VideoSelectFragment extends BaseV4Fragment {
    private MediaListAdapters mAdapter;
    private GalleryImageFetcher mGifVideoThumbnail;
    private IMediaSelector mMediaSelector;
    private RecyclerView mVideosSelector;
    private IStateCallBack mStateCallBack;
    private MediaListAdapter.IAdapterListener mIAdapterListener;
    /**
     * Filled only by the worker thread; the handler gets copies through msg.obj, and onStart reads
     * the list itself.
     */
    private ArrayList<ImageItem> mVideos = new ArrayList<>();
    private RelativeLayout mRlNoVideos;
    private IImageList mIlVideos;
    private boolean mMediaLoading = false;
    private boolean mLoadPending = false;
    /**
     * Set only after a scan that ran to its end without being cancelled.
     */
    private volatile boolean mVideosComplete = false;
    /**
     * Bucket of the current or queued load; an empty string means all videos.
     */
    private String tmpDirId = "";
    private boolean isPad = false;
    private final int MSG_NOTIFY = 206;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY) {
                // The copy is added before the activity check, so the adapter is updated even when
                // the method then returns early.
                mAdapter.addAll((ArrayList<ImageItem>) msg.obj);
                if (getActivity() == null || getActivity().isDestroyed()) return;
                findViewById(R.id.pbProgress).setVisibility(View.GONE);
                // An empty adapter shows the no-videos view.
                mRlNoVideos.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMediaSelector = (IMediaSelector) context;
        mStateCallBack = (IStateCallBack) context;
        mIAdapterListener = (MediaListAdapter.IAdapterListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getString(R.string.select_media_title_video);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.pad_video_select_layout, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.video_select_layout, container, false);
        }
        mVideosSelector = (RecyclerView) $(R.id.rvVideosSelector);
        mRlNoVideos = (RelativeLayout) $(R.id.rlNoVideos);
        mVideosSelector.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        // Whether text is hidden is passed to the adapter at creation; later changes to it are not
        // seen.
        mAdapter = new MediaListAdapters(getActivity(), mGifVideoThumbnail, mStateCallBack.isHideText());
        mAdapter.setIAdapterListener((MediaListAdapter.IAdapterListener) getActivity());
        mAdapter.setListener(new MediaListAdapter.ClickListener() {
            @Override
            public void onAdd(int pos, boolean select) {
                // Tapping position 0 in append mode, with text not hidden, opens the text-picture
                // screen, just as onIImageItemClick does.
                if (pos == 0 && mIAdapterListener.isAppend() && !mStateCallBack.isHideText()) {
                    ExtPhotoActivity.onTextPic(getActivity(), 105);
                    return;
                }
                mIAdapterListener.onAdd(mAdapter.getItem(pos), select);
            }

            @Override
            public void onLongView(int pos, MotionEvent event, int[] arr) {
                mIAdapterListener.onLongView(mAdapter.getItem(pos), event, arr);
            }
        });
        mVideosSelector.setAdapter(mAdapter);
        return mRoot;
    }


    public void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initImageFetcher() {
        if (getActivity() == null) {
            return;
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);

        mGifVideoThumbnail = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        mGifVideoThumbnail.setLoadingImage(R.drawable.ve_default);
        mGifVideoThumbnail.addImageCache(getActivity(), cacheParams);
    }

    /**
     * 单击
     */
    public void onIImageItemClick(int position) {
        // Position 0 in append mode, with text not hidden, opens the text-picture screen with
        // request code 105 and does not toggle anything.
        if (position == 0 && mIAdapterListener.isAppend() && !mStateCallBack.isHideText()) {
            ExtPhotoActivity.onTextPic(getActivity(), 105);
            return;
        }

        if (mAdapter.getCount() > 0) {
            ImageItem item = mAdapter.getItem(position);
            // The item is toggled first. State 0 redraws the grid, 2 undoes the toggle, 1 calls
            // onImport(true), and any other value keeps the toggle.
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


    public void loadMedias() {
        loadMedias(null);
    }

    public void loadMedias(final String tmpDirId) {
        AlbumThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                rebakeVideos(tmpDirId);
            }
        });
    }

    private void rebakeVideos(String bucketId) {
        // Without a thumbnail fetcher nothing is loaded and no message is sent.
        if(mGifVideoThumbnail==null)return;
        // Only one load runs at a time. A request made while loading returns at once, and the
        // bucket last chosen is loaded once the running load ends.
        synchronized (this) {
            if (mMediaLoading) {
                // A queued request only records its bucket, with null stored as an empty string;
                // the running load picks it up when it ends.
                tmpDirId = bucketId == null ? "" : bucketId;
                mLoadPending = true;
                return;
            }
            mMediaLoading = true;
        }
        if (mIlVideos != null) {
            mIlVideos.close();
            mIlVideos = null;
        }
        // Null becomes an empty string, so refresh treats it as all videos.
        tmpDirId = bucketId == null ? "" : bucketId;
        ImageManager.ImageListParam param = ImageManager.allVideos(true, true);
        if (!TextUtils.isEmpty(bucketId)) {
            param.mBucketId = bucketId;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // With no activity, mIlVideos stays null, so the scan and all messages are skipped.
            mIlVideos = ImageManager.makeImageList(activity.getContentResolver(), param);
        }
        if (mIlVideos != null) {
            refreshGridViewData();
            mIlVideos.close();// 清理内存
        }
        boolean reload;
        synchronized (this) {
            // A reload happens only if a request is waiting and the running load was not
            // cancelled; cancelling drops the waiting request.
            reload = mLoadPending && mMediaLoading;
            mLoadPending = false;
            mMediaLoading = false;
        }
        if (reload) {
            // Recurses on the same thread with the newest bucket; an empty string queries all
            // videos.
            rebakeVideos(tmpDirId);
        }
    }

    private void refreshGridViewData() {
        if(mGifVideoThumbnail==null)return;
        // Cleared when each scan starts, so mVideosComplete stays false until this scan finishes.
        mVideos.clear();
        mVideosComplete = false;
        mGifVideoThumbnail.setExitTasksEarly(false);
        IImage item;
        int max = mIlVideos.getCount();
        for (int i = 0; i < max; i++) {
            if(!mMediaLoading){
                break;
            }
            try {
                item = mIlVideos.getImageAt(i);
            } catch (Exception e) {
                item = null;
                e.printStackTrace();
            }
            if (item != null) {
                // Items with no data path or with an id of zero or less are skipped.
                if (TextUtils.isEmpty(item.getDataPath())|| item.getId() <= 0) {
                    continue;
                }
                if (!item.isValid()) {
                    continue;
                }
                // Relies on the allVideos query returning only IVideo items; durations under 1500
                // and .wmv files are dropped.
                IVideo video = (IVideo) item;
                if (video.getDuration() < 1500 || item.getDataPath().endsWith(".wmv")) {
                    continue;
                }
                mVideos.add(new ImageItem(item));
                // i is the source index, so the early copy goes out only if the item at index 80
                // was kept; it lets the grid fill before a long scan ends.
                if (i == 80) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_NOTIFY);
                        mHandler.obtainMessage(MSG_NOTIFY, new ArrayList<>(mVideos)).sendToTarget();
                    }
                }
            }
        }

        // A cancelled scan sends nothing and is not marked complete, so the grid keeps what it
        // already had.
        if (mMediaLoading) {
            mVideosComplete = true;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_NOTIFY);
                mHandler.obtainMessage(MSG_NOTIFY, new ArrayList<>(mVideos)).sendToTarget();
            }
        }
    }


    public void setDirectory(String bucketId) {
        // Storing the bucket first lets refresh reload it later.
        tmpDirId = bucketId;
        loadMedias(bucketId);
    }

    public void refresh() {
        // Reloads the current bucket when one is set; otherwise all videos.
        if (!TextUtils.isEmpty(tmpDirId)) {
            setDirectory(tmpDirId);
            return;
        }
        loadMedias();
    }


    public void cancelLoadPhotos() {
        // Only clears the flag: the scan stops at its next item and a queued reload is dropped.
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
        // Cancelling here leaves the list incomplete, so onStart loads again.
        cancelLoadPhotos();
        if (mGifVideoThumbnail != null) {
            mGifVideoThumbnail.setPauseWork(false);
            mGifVideoThumbnail.setExitTasksEarly(true);
            mGifVideoThumbnail.flushCache();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A list kept from an earlier finished load is reused; otherwise the current selection
        // is loaded again.
        if (mVideosComplete && mVideos.size() > 0) {
            mAdapter.addAll(mVideos);
        } else {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running scan at its next item.
        mMediaLoading = false;
    }

    @Override
    public void onDestroy() {
        // Closes the list, recycles the adapter and cleans up the thumbnail cache before calling
        // the superclass.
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
        super.onDestroy();
    }
}
