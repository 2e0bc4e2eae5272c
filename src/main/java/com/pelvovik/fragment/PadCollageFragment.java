/*
 * Hosts a media picker with Video, Photo and All tabs: each tab shows its own child fragment in
 * R.id.fragment_materials and can open a drop-down list of media folders. mStatue holds the active
 * tab (0 video, 1 photo, 3 all) and is shared by the click handlers, the folder adapter callback
 * and the main-thread handler. Opening the folder panel scans folders on a pool thread only while
 * that tab's list is empty, then posts SHOW_DIRECTORY so the handler sorts the list and hands it
 * to DirectoryAdapter. Picking a folder either reloads all media (row 0) or passes the folder id
 * to the tab's child fragment. onViewCreated must build the thumbnail fetcher, then the folder
 * panel, then the tabs, because each step reads fields the previous one set.
 */
package com.pelvovik.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.DirectoryAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PadCollageFragment extends BaseFragment {

    /**
     * 视频的最小时长
     */
    public static final int MIN_GALLERY_VIDEO_DURATION = 1500;
    /**
     * Message code that tells mHandler to publish the current tab's folder list; it is removed
     * before each send, so at most one stays queued.
     */
    private static final int SHOW_DIRECTORY = 89;
    /**
     * 比较
     */
    private static final Comparator<SelectMediaActivity.DirectoryInfo> imageComparator
            = ((o1, o2) -> {
        // Sizes are stored as strings and parsed here; a non-numeric size throws
        // NumberFormatException. Order is descending: sizes "12" and "5" give -1, so the 12-item
        // folder comes first. The aggregate row at index 0 holds the sum of all folders, so it is
        // never smaller than any one of them. On a tie the stable sort keeps it first, and the
        // click handler relies on that.
        int count1 = Integer.parseInt(o1.getSize());
        int count2 = Integer.parseInt(o2.getSize());
        return count1 > count2 ? -1 : count1 == count2 ? 0 : 1;
    });
    /**
     * Folder lists per tab, filled on the pool thread and read on the main thread. After a scan,
     * index 0 is always the aggregate entry with id "0".
     */
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mVideoDirectoryInfos
            = new ArrayList<>();
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mPhotoDirectoryInfos
            = new ArrayList<>();
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mAllDirectoryInfos
            = new ArrayList<>();
    /**
     * Thumbnail loader built in initImageFetcher and passed to DirectoryAdapter, so it must exist
     * before initDirectory runs.
     */
    private GalleryImageFetcher mGifVideoThumbnail;
    /**
     * Child fragments are created once in initView and start loading media at once, before they
     * are attached by changeFragment.
     */
    private VideoSelectFragment mVideoFragment;
    private VideoPhotoSelectFragment mVideoPhotoSelectFragment;
    private PhotoSelectFragment mPhotoFragment;
    private MaterialLibraryFragment mLibraryFragment;
    private OnClick mOnClick;
    private int mReplaceMinTime;
    /**
     * Child fragment shown now; changeFragment hides it before showing the next one.
     */
    private Fragment mFragment;
    // title
    private LinearLayout mRbVideo;
    private LinearLayout mRbPhoto;
    private LinearLayout mRbAll;
    private TextView tvVideo, tvPhoto, tvAll;
    private ImageView ivVideo, ivPhoto, ivAll;

    // directory
    private RelativeLayout mRlDirectory;
    private RecyclerView mRvDirectory;
    private DirectoryAdapter mDirectoryAdapter;
    private UIConfiguration mUIConfig;
    /**
     * Active tab: 0 video, 1 photo, 3 all; 2 only sends setCheck to the material library. It also
     * indexes mScanning, whose four slots cover 0 to 3.
     */
    private int mStatue = 0;
    /**
     * Per type, whether its directory list is still being filled on the pool thread.
     */
    private final boolean[] mScanning = new boolean[4];

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == SHOW_DIRECTORY && isAdded() && !mScanning[mStatue]) {
                if (mStatue == 0) {
                    // Sorting happens here, not on the pool thread. The adapter's row order
                    // therefore matches the list order that the click handler indexes into.
                    Collections.sort(mVideoDirectoryInfos, imageComparator);
                    mDirectoryAdapter.addAll(mVideoDirectoryInfos, getString(R.string.select_media_title_video));
                } else if (mStatue == 1) {
                    Collections.sort(mPhotoDirectoryInfos, imageComparator);
                    mDirectoryAdapter.addAll(mPhotoDirectoryInfos, getString(R.string.select_media_title_photo));
                } else if (mStatue == 3) {
                    Collections.sort(mAllDirectoryInfos, imageComparator);
                    mDirectoryAdapter.addAll(mAllDirectoryInfos, getString(R.string.select_media_title_all));
                }
            }
        }
    };

    public static PadCollageFragment newInstance() {
        return new PadCollageFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view in mRoot, the field inherited from BaseFragment.
        mRoot = inflater.inflate(R.layout.fragment_pad_collage, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter in initDirectory needs mGifVideoThumbnail, and setCheck(3) in
        // initView reads mRlDirectory's visibility.
        initImageFetcher();
        initDirectory();
        initView();
    }

    /**
     * Only stores the value in mReplaceMinTime.
     */
    public void setReplaceMinTime(int min) {
        mReplaceMinTime = min;
    }

    /**
     * Locks the picker to a single tab and hides the other buttons. It needs the views from
     * initView, so call it only after the view is created.
     */
    public void setVideo(boolean isVideo) {
        if (isVideo) {
            setCheck(0);
            mRbPhoto.setVisibility(View.GONE);
            mRbAll.setVisibility(View.GONE);
        } else {
            setCheck(1);
            mRbAll.setVisibility(View.GONE);
            mRbVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the All tab and makes all three tab buttons visible again, undoing setVideo.
     */
    public void selectAll() {
        setCheck(3);
        mRbVideo.setVisibility(View.VISIBLE);
        mRbPhoto.setVisibility(View.VISIBLE);
        mRbAll.setVisibility(View.VISIBLE);
    }

    /**
     * Child fragments are created only when null, so a recreated view reuses the existing
     * instances. The default tab is All (3).
     */
    private void initView() {
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        mRbVideo = (LinearLayout) $(R.id.rb_video);
        mRbPhoto = (LinearLayout) $(R.id.rb_photo);
        mRbAll = (LinearLayout) $(R.id.rb_all);
        tvVideo = (TextView) $(R.id.tv_video);
        tvPhoto = (TextView) $(R.id.tv_photo);
        tvAll = (TextView) $(R.id.tv_all);
        ivAll = (ImageView) $(R.id.iv_all);
        ivVideo = (ImageView) $(R.id.iv_video);
        ivPhoto = (ImageView) $(R.id.iv_photo);

        if (mVideoPhotoSelectFragment == null) {
            mVideoPhotoSelectFragment = new VideoPhotoSelectFragment();
            mVideoPhotoSelectFragment.loadMedias();
        }
        if (mVideoFragment == null) {
            mVideoFragment = new VideoSelectFragment();
            mVideoFragment.loadMedias();
        }
        if (mPhotoFragment == null) {
            mPhotoFragment = new PhotoSelectFragment();
            mPhotoFragment.loadMedias();
        }
        if (mLibraryFragment == null) {
            mLibraryFragment = MaterialLibraryFragment.newInstance(mUIConfig.getEffectUrl(), mUIConfig.mResTypeUrl);
        }
        setCheck(3);
        // Tapping the tab that is already active toggles the folder panel; tapping any other tab
        // switches to it.
        mRbVideo.setOnClickListener(v -> {
            if (mStatue == 0) {
                onDirectoryList();
            } else {
                setCheck(0);
            }
        });
        mRbPhoto.setOnClickListener(v -> {
            if (mStatue == 1) {
                onDirectoryList();
            } else {
                setCheck(1);
            }
        });
        mRbAll.setOnClickListener(v -> {
            if (mStatue == 3) {
                onDirectoryList();
            } else {
                setCheck(3);
            }
        });
        // Cancel goes through onBackPressed, which only forwards to the OnClick callback.
        $(R.id.cancel).setOnClickListener(v -> onBackPressed());
    }

    private void initDirectory() {
        // The folder panel starts hidden; tapping the translucent layer around the list closes it.
        mRvDirectory = (RecyclerView) $(R.id.rv_directory);
        mRlDirectory = (RelativeLayout) $(R.id.rl_directory);
        mRlDirectory.setVisibility(View.GONE);
        mRlDirectory.setOnClickListener(v -> directoryUI(false));
        mRvDirectory.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mDirectoryAdapter = new DirectoryAdapter(mGifVideoThumbnail);
        mRvDirectory.setAdapter(mDirectoryAdapter);
        // position indexes the current tab's sorted list. Row 0 is the aggregate entry, so it
        // reloads all media instead of filtering by id "0". The row text becomes the tab label, so
        // the tab shows the chosen folder name.
        mDirectoryAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            directoryUI(false);
            if (mStatue == 0) {
                if (position == 0) {
                    mVideoFragment.loadMedias();
                } else {
                    mVideoFragment.setDirectory(mVideoDirectoryInfos.get(position).getId());
                }
                tvVideo.setText(item);
            } else if (mStatue == 1) {
                if (position == 0) {
                    mPhotoFragment.loadMedias();
                } else {
                    mPhotoFragment.setDirectory(mPhotoDirectoryInfos.get(position).getId());
                }
                tvPhoto.setText(item);
            } else if (mStatue == 3) {
                if (position == 0) {
                    mVideoPhotoSelectFragment.loadMedias();
                } else {
                    mVideoPhotoSelectFragment.setDirectory(mAllDirectoryInfos.get(position).getId());
                }
                tvAll.setText(item);
            }
        });
    }

    /**
     * 点击文件夹
     */
    private void onDirectoryList() {
        // Toggles the panel: close it if it is open, otherwise open it for the active tab.
        if (mRlDirectory.getVisibility() == View.VISIBLE) {
            directoryUI(false);
        } else {
            showDirectoryInfo(mStatue);
        }
    }

    /**
     * 展示
     *
     * @param type 0代表视频，1代表照片,3代表全部
     */
    private void showDirectoryInfo(int type) {
        // Opens the panel first, then either starts a scan or publishes the cached list. A scan
        // always adds the aggregate entry, so a tab is scanned at most once while its list stays
        // non-empty.
        if (mHandler == null) {
            return;
        }
        directoryUI(true);

        // 防止重复显示
        mHandler.removeMessages(SHOW_DIRECTORY);
        mStatue = type;
        if (type == 0 && mVideoDirectoryInfos.size() <= 0) {
            getDirectoryInfoList(type);
        } else if (type == 1 && mPhotoDirectoryInfos.size() <= 0) {
            getDirectoryInfoList(type);
        } else if (type == 3 && mAllDirectoryInfos.size() <= 0) {
            getDirectoryInfoList(type);
        } else {
            // The list is cached, so it is published straight away; the handler still skips it
            // while mScanning is set for this tab.
            mHandler.sendEmptyMessage(SHOW_DIRECTORY);
        }
    }

    private void initImageFetcher() {
        // Thumbnails are cached under "video_thumbnails" and may use 10% of the memory cache.
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(mContext, "video_thumbnails");
        params.setMemCacheSizePercent(0.1f);
        mGifVideoThumbnail = new GalleryImageFetcher(mContext, getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        mGifVideoThumbnail.setLoadingImage(R.drawable.ve_default);
        mGifVideoThumbnail.addImageCache(mContext, params);
    }

    /**
     * Opening swaps the active tab's arrow to the down icon through popUp. Closing hides the panel
     * only when the exit animation ends and then restores the up icon, so the panel stays visible
     * during the animation.
     */
    private void directoryUI(boolean isOpen) {
        if (isOpen) {
            popUp(mStatue);
            mRlDirectory.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
            mRvDirectory.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRlDirectory.setVisibility(View.GONE);
                    setSelectStatus(mStatue);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRvDirectory.startAnimation(animation);
        }
    }

    /**
     * Runs on a pool thread. cover ends up as the first valid item of the whole scan and is used
     * for the aggregate row. cover1 ends up as the last valid item of each bucket: with items A,
     * B, C valid in the first bucket, cover is A and that bucket's cover is C.
     */
    private void getAllDirectoryInfo() {
        if (mAllDirectoryInfos == null) {
            return;
        }
        mAllDirectoryInfos.clear();
        /* 查询所有资源 */
        ImageManager.ImageListParam param = ImageManager.allMedia(true, true);
        IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), param);
        Map<String, String> buckets = list.getBucketIds();
        String bucketId;
        String bucketName;

        IImage cover = null;
        int imageSum = 0; // 媒体总数

        for (Map.Entry<String, String> entry : buckets.entrySet()) {
            bucketId = entry.getKey();
            if (bucketId == null) {
                continue;
            }
            bucketName = entry.getValue();
            // The same param object is reused for every bucket, with only mBucketId changed, so
            // each query narrows allMedia to one folder.
            param.mBucketId = bucketId;
            IImageList images = ImageManager.makeImageList(mContext.getContentResolver(), param); // 某个目录下所有媒体
            if (images == null) {
                continue;
            }
            IImage tmp, cover1 = null;
            int bucketCount = images.getCount(); // 一个目录下的所有照片/视频总数
            int size = 0; // 每个目录下的媒体总数
            for (int i = 0; i < bucketCount; i++) {
                tmp = images.getImageAt(i);
                // 过滤
                if (!tmp.isValid() || tmp instanceof IVideo && (((IVideo) tmp).getDuration() < MIN_GALLERY_VIDEO_DURATION
                        || tmp.getDataPath().endsWith(".wmv"))) {
                    continue;
                }
                size++;
                if (cover == null) {
                    cover = tmp;
                    cover1 = cover;

                } else {
                    cover1 = tmp;
                }
            }
            // Folders where nothing passes the filter are left out and add nothing to the total.
            if (size > 0) { // 如果目录下有可用媒体
                imageSum += size;
                mAllDirectoryInfos.add(new SelectMediaActivity.DirectoryInfo(bucketId, bucketName, String.valueOf(size), cover1));
            }
            images.close();
        }
        // 一个文件夹管理所有媒体
        mAllDirectoryInfos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.camera_roll), String.valueOf(imageSum), cover));
        list.close();
    }

    /**
     * Same bucket walk as getAllDirectoryInfo, but it only checks isValid, so every valid photo
     * counts.
     */
    private void getPhotoDirectoryInfo() {
        if (mPhotoDirectoryInfos == null) {
            return;
        }
        mPhotoDirectoryInfos.clear();
        /* 查询所有图片 */
        ImageManager.ImageListParam param = ImageManager.allPhotos(true, true);
        IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), param);
        Map<String, String> buckets = list.getBucketIds();
        String bucketId;
        String bucketName;

        IImage cover = null;
        int imageSum = 0;

        for (Map.Entry<String, String> entry : buckets.entrySet()) {
            bucketId = entry.getKey();
            if (bucketId == null) {
                continue;
            }
            bucketName = entry.getValue();
            // Unlike the other scans, each bucket query builds a fresh allPhotos(true) param
            // rather than reusing the two-argument one used for the bucket list.
            param = ImageManager.allPhotos(true);
            param.mBucketId = bucketId;
            IImageList images = ImageManager.makeImageList(mContext.getContentResolver(), param);
            if (images == null) {
                continue;
            }
            int imageCount = images.getCount();
            IImage tmp, cover1 = null;
            int size = 0;
            for (int i = 0; i < imageCount; i++) {
                tmp = images.getImageAt(i);
                // 过滤
                if (!tmp.isValid()) {
                    continue;
                }
                size++;
                if (cover == null) {
                    cover = tmp;
                    cover1 = cover;
                } else {
                    cover1 = tmp;
                }
            }
            if (size > 0) {
                imageSum += size;
                mPhotoDirectoryInfos.add(new SelectMediaActivity.DirectoryInfo(bucketId, bucketName, String.valueOf(size), cover1));
            }
            images.close();
        }
        // 一个文件夹管理所有图片
        mPhotoDirectoryInfos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.allphoto), String.valueOf(imageSum), cover));
        list.close();
    }

    /**
     * Same bucket walk, with the strictest filter: it also drops entries with id <= 0 and paths
     * for which FileUtils.isExist returns false.
     */
    private void getVideoDirectoryInfo() {
        if (mVideoDirectoryInfos == null) {
            return;
        }
        mVideoDirectoryInfos.clear();
        /* 查询所有视频 */
        ImageManager.ImageListParam param = ImageManager.allVideos(true, true);
        IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), param);
        Map<String, String> buckets = list.getBucketIds();
        String bucketId;
        String bucketName;

        IVideo cover = null;
        int videoSum = 0;

        for (Map.Entry<String, String> entry : buckets.entrySet()) {
            bucketId = entry.getKey();
            if (bucketId == null) {
                continue;
            }
            bucketName = entry.getValue();
            param.mBucketId = bucketId;
            IImageList images = ImageManager.makeImageList(mContext.getContentResolver(), param);
            if (images == null) {
                continue;
            }
            IVideo tmp, cover1 = null;
            int bucketCount = images.getCount();
            int size = 0;
            for (int i = 0; i < bucketCount; i++) {
                // The video query is expected to return IVideo items; any other type would throw
                // ClassCastException here.
                tmp = (IVideo) images.getImageAt(i);
                // 过滤
                if (tmp == null || !tmp.isValid() || tmp.getId() <= 0 || tmp.getDuration() < MIN_GALLERY_VIDEO_DURATION
                        || tmp.getDataPath().endsWith(".wmv") || !FileUtils.isExist(tmp.getDataPath())) {
                    continue; // 过滤掉不存在的文件
                }
                size++;
                if (cover == null) {
                    cover = tmp;
                    cover1 = cover;
                } else {
                    cover1 = tmp;
                }
            }
            if (size > 0) {
                videoSum += size;
                mVideoDirectoryInfos.add(new SelectMediaActivity.DirectoryInfo(bucketId, bucketName, String.valueOf(size), cover1));
            }
            images.close();
        }
        // 一个文件夹管理所有视频
        mVideoDirectoryInfos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.allvideo), String.valueOf(videoSum), cover));
        list.close();
    }

    /**
     * 异步获取包含视频/照片/所有的文件夹
     *
     * @param type 0代表视频，1代表照片,3代表全部
     */
    private void getDirectoryInfoList(final int type) {
        // Stops a second scan of the same type while one is running. The flag is only touched on
        // the main thread.
        if (mScanning[type]) {
            return;
        }
        mScanning[type] = true;
        ThreadPoolUtils.executeEx(() -> {
            if (type == 0) {
                getVideoDirectoryInfo();
            } else if (type == 1) {
                getPhotoDirectoryInfo();
            } else if (type == 3) {
                getAllDirectoryInfo();
            }
            // The flag is cleared by a posted Runnable queued before the message, both with the
            // same due time. On the main looper it runs first, so the handler sees mScanning false
            // when it handles SHOW_DIRECTORY.
            if (mHandler != null) {
                mHandler.removeMessages(SHOW_DIRECTORY);
                mHandler.post(() -> mScanning[type] = false);
                mHandler.sendEmptyMessage(SHOW_DIRECTORY);
            }
        });
    }

    /**
     * Registers an empty library listener and shows the library fragment.
     */
    private void addMaterial() {
        mLibraryFragment.setLibraryListener(path -> {
        });
        changeFragment(mLibraryFragment);
    }

    /**
     * Resets all three tabs, then marks the given one selected with the up arrow. Any other value
     * leaves every tab unselected.
     */
    private void setSelectStatus(int status) {
        tvAll.setSelected(false);
        tvVideo.setSelected(false);
        tvPhoto.setSelected(false);
        ivAll.setBackgroundResource(R.drawable.pad_select_up_n);
        ivVideo.setBackgroundResource(R.drawable.pad_select_up_n);
        ivPhoto.setBackgroundResource(R.drawable.pad_select_up_n);

        if (status == 0) {
            tvVideo.setSelected(true);
            ivVideo.setBackgroundResource(R.drawable.pad_select_up_p);
        } else if (status == 1) {
            tvPhoto.setSelected(true);
            ivPhoto.setBackgroundResource(R.drawable.pad_select_up_p);
        } else if (status == 3) {
            tvAll.setSelected(true);
            ivAll.setBackgroundResource(R.drawable.pad_select_up_p);
        }
    }

    /**
     * Same reset as setSelectStatus, but the selected tab gets the down arrow used while the panel
     * is open.
     */
    private void popUp(int status) {
        tvAll.setSelected(false);
        tvVideo.setSelected(false);
        tvPhoto.setSelected(false);
        ivAll.setBackgroundResource(R.drawable.pad_select_up_n);
        ivVideo.setBackgroundResource(R.drawable.pad_select_up_n);
        ivPhoto.setBackgroundResource(R.drawable.pad_select_up_n);

        if (status == 0) {
            tvVideo.setSelected(true);
            ivVideo.setBackgroundResource(R.drawable.pad_select_down_p);
        } else if (status == 1) {
            tvPhoto.setSelected(true);
            ivPhoto.setBackgroundResource(R.drawable.pad_select_down_p);
        } else if (status == 3) {
            tvAll.setSelected(true);
            ivAll.setBackgroundResource(R.drawable.pad_select_down_p);
        }
    }

    /**
     * Stores the tab first, because directoryUI's close callback restores icons from mStatue. Then
     * it resets the child's adapter and swaps it in.
     */
    private void setCheck(int type) {
        mStatue = type;
        setSelectStatus(type);
        if (mRlDirectory.getVisibility() == View.VISIBLE) {
            directoryUI(false);
        }
        switch (type) {
            case 0:
                if (mVideoFragment != null) {
                    mVideoFragment.resetAdapter();
                }
                changeFragment(mVideoFragment);
                break;
            case 1:
                if (mPhotoFragment != null) {
                    mPhotoFragment.resetAdapter();
                }
                changeFragment(mPhotoFragment);
                break;
            case 2:
                addMaterial();
                break;
            case 3:
                if (mAllDirectoryInfos != null) {
                    mVideoPhotoSelectFragment.resetAdapter();
                }
                changeFragment(mVideoPhotoSelectFragment);
                break;
        }
    }

    /**
     * Hides the previous child, then shows the new one. A fragment that is not added is first
     * removed and then added and shown. All commits allow state loss, so calls after state is
     * saved do not throw, but the change may not be restored. If fragment is the child already
     * shown, it is hidden and then shown again.
     */
    private void changeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (mFragment != null) {
            manager.beginTransaction().hide(mFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            manager.beginTransaction().add(R.id.fragment_materials, fragment).
                    show(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        mFragment = fragment;
    }

    @Override
    public int onBackPressed() {
        if (mOnClick != null) {
            mOnClick.onBack();
        }
        return -1;
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }


    /**
     * Callback the host sets with setOnClick; onBack is fired by the cancel button and by
     * onBackPressed.
     */
    public interface OnClick {
        void onBack();
    }
}
