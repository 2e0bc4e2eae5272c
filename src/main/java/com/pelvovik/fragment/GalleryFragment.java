/*
 * Shows a four-column grid of device videos or photos inside an editor panel and passes the tapped
 * item to IGalleryCallBack, or null from the "more" button. The callback must be set before the
 * view is created, because onCreateView calls check, which reports the mode to onRGCheck at once
 * and then reads the media store on a worker thread. mCheckVideo decides both which list is loaded
 * and whether a pick goes to onVideo or onPhoto. Results reach the adapter only if the mode is
 * unchanged when the read finishes and the fragment has not been destroyed.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.MediaListAdapter;
import com.pelvovik.adapter.MediaListAdapters;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.ImageItem;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

/**
 * 编辑页面板内的相册(画中画)：视频或图片列表，点添加即把该项交给回调；“更多”打开完整相册(回调的项为 null)
 */
public class GalleryFragment extends BaseFragment {

    private IGalleryCallBack mCallBack;
    private IGallerySizeListener mGallerySizeListener;
    /**
     * Starts true, so videos are shown unless setCheckVideo is called before the view is created.
     */
    private boolean mCheckVideo = true;
    private MediaListAdapters mAdapter;
    private GalleryImageFetcher mFetcher;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    /**
     * 先显示视频(true)还是图片
     */
    public void setCheckVideo(boolean checkVideo) {
        mCheckVideo = checkVideo;
    }

    public void setGallerySizeListener(IGallerySizeListener listener) {
        mGallerySizeListener = listener;
    }

    public void setCallBack(IGalleryCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_gallery, container, false);
        // The thumbnail loader is sized to one grid cell; this fragment owns it and clears its
        // cache in onDestroy.
        mFetcher = new GalleryImageFetcher(mContext, getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        RecyclerView rvGallery = $(R.id.rvGallery);
        rvGallery.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        mAdapter = new MediaListAdapters(mContext, mFetcher, true);
        mAdapter.setListener(new MediaListAdapter.ClickListener() {
            @Override
            public void onAdd(int pos, boolean select) {
                // The select flag is not used: every add forwards the item, which is routed by the
                // current mode.
                onPick(mAdapter.getItem(pos));
            }

            @Override
            public void onLongView(int pos, MotionEvent event, int[] arr) {
            }
        });
        rvGallery.setAdapter(mAdapter);
        $(R.id.btnGalleryMore).setOnClickListener(v -> onPick(null));
        // The size listener is called without a null check, so it must be set before the button
        // can be tapped.
        $(R.id.btnGallerySize).setOnClickListener(v -> mGallerySizeListener.onGallerySizeClicked());
        check(mCheckVideo);
        return mRoot;
    }

    public void onVideoClick() {
        check(true);
    }

    public void onPhotoClick() {
        check(false);
    }

    private void onPick(ImageItem item) {
        if (mCheckVideo) {
            mCallBack.onVideo(item);
        } else {
            mCallBack.onPhoto(item);
        }
    }

    /**
     * 切换视频/图片：面板的单选按钮跟着切换，列表重新从媒体库读取
     */
    private void check(final boolean isVideo) {
        mCheckVideo = isVideo;
        // The host hears the new mode before the list is read, so its switch control updates
        // straight away.
        mCallBack.onRGCheck(isVideo);
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<ImageItem> mItems = new ArrayList<>();

            @Override
            public void onBackground() {
                ImageManager.ImageListParam param = isVideo ? ImageManager.allVideos(true, true) : ImageManager.allPhotos(true, true);
                IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), param);
                for (int i = 0; i < list.getCount(); i++) {
                    IImage image = list.getImageAt(i);
                    // Null or invalid entries are skipped, so the grid can hold fewer items than
                    // the media list reports.
                    if (image != null && image.isValid()) {
                        mItems.add(new ImageItem(image));
                    }
                }
                // The list is closed only after every entry has been wrapped in an ImageItem.
                list.close();
            }

            @Override
            public void onEnd() {
                // 读取期间又切换了类型时，丢弃旧类型的结果
                if (isVideo == mCheckVideo && mAdapter != null) {
                    mAdapter.addAll(mItems);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFetcher != null) {
            mFetcher.cleanUpCache();
            mFetcher = null;
        }
        // Clearing the adapter is what lets a late onEnd tell that the fragment is gone.
        mAdapter = null;
    }

    public interface IGalleryCallBack {

        /**
         * 选中视频，null 为打开完整相册
         */
        void onVideo(ImageItem item);

        /**
         * 选中图片，null 为打开完整相册
         */
        void onPhoto(ImageItem item);

        /**
         * 相册切换到视频(true)或图片
         */
        void onRGCheck(boolean isCheckVideo);
    }

    public interface IGallerySizeListener {

        /**
         * 点击展开/收起
         */
        void onGallerySizeClicked();
    }
}
