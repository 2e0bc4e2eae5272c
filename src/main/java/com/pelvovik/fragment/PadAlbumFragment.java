/*
 * Shows a media album picker with three tabs (videos, photos, or both) above a container that
 * hosts one child selection fragment at a time. Tapping the active tab opens a drop-down list of
 * media folders; tapping another tab switches the child fragment. Folder lists are built on a
 * background thread by querying the content resolver bucket by bucket. The finished list is posted
 * to the main thread, and a SHOW_DIRECTORY message then sorts it and hands it to the adapter. The
 * int field mStatue holds the current mode (0 video, 1 photo, 2 material library, 3 all), and the
 * handler, the click listeners and the tab styling all read it.
 */
package com.pelvovik.fragment;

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
import com.pelvovik.ui.RecyclerViewCornerRadius;
import com.pelvovik.utils.AlbumThreadPoolUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PadAlbumFragment extends BaseFragment {
    /**
     * Videos with a duration below this value are left out of every folder count and cover, in
     * both the all-media scan and the video scan.
     */
    public static final int MIN_GALLERY_VIDEO_DURATION = 1500;
    private static final int SHOW_DIRECTORY = 89;
    /**
     * Sorts folders by item count, largest first, parsing the String size; for sizes "12" and "5"
     * it returns -1, so the folder with 12 comes first. The summary entry's count is the sum of
     * all folder counts, so it is never smaller than any folder. Collections.sort is stable, so on
     * a tie the summary entry, inserted at index 0, stays first; the item-click code relies on
     * that for position 0.
     */
    private static final Comparator<SelectMediaActivity.DirectoryInfo> imageComparator
            = (obj1, obj2) -> {
        int a = Integer.parseInt(obj1.getSize());
        int b = Integer.parseInt(obj2.getSize());
        if (a > b) {
            return -1;
        } else if (a == b) {
            return 0;
        } else {
            return 1;
        }
    };
    /**
     * Cached folder lists, one per mode. Each is filled only on the main thread, through
     * postDirectories, and is emptied in onDestroy.
     */
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mVideoDirectoryInfos = new ArrayList<>();
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mPhotoDirectoryInfos = new ArrayList<>();
    private final ArrayList<SelectMediaActivity.DirectoryInfo> mAllDirectoryInfos = new ArrayList<>();
    private LinearLayout mRbVideo, mRbPhoto, mRbAll;
    private TextView tvVideo, tvPhoto, tvAll;
    private ImageView ivVideo, ivPhoto, ivAll;

    private Fragment mFragment;
    private VideoPhotoSelectFragment mVideoPhotoSelectFragments;
    private VideoSelectFragment mVideoFragments;
    private PhotoSelectFragment mPhotoFragments;
    private MaterialLibraryFragment mLibraryFragment;
    /**
     * 0 = video, 1 = photo, 2 = material library, 3 = all media; other code branches on these
     * exact values.
     */
    private int mStatue = 0;
    private RecyclerView mRvDirectory;
    private DirectoryAdapter mDirectoryAdapter;
    private RelativeLayout mRlDirectory;
    private GalleryImageFetcher mGifVideoThumbnail;
    /**
     * The handler runs on the main looper, so adapter updates happen on the UI thread even when
     * SHOW_DIRECTORY is sent from a scan thread. It is set to null in onDestroy, and background
     * code checks for null before using it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DIRECTORY) {
                // Only the list for the current mode is sorted and shown, with a matching title;
                // mode 2 falls through and nothing is shown.
                if (mStatue == 0) {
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
    private UIConfiguration mUIConfig;

    public static PadAlbumFragment newInstance() {
        return new PadAlbumFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_pad_album, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the fetcher must exist before initDirectory passes it to the adapter, and
        // initDirectory must set mRlDirectory before initView calls setCheck, which reads its
        // visibility.
        AlbumThreadPoolUtils.getInstance().init();
        initImageFetcher();
        initDirectory();
        initView();
    }

    private void initView() {
        mUIConfig = SdkEntry.getSdkService().getUIConfig();

        mRbVideo = (LinearLayout) $(R.id.rb_video);
        mRbPhoto = (LinearLayout) $(R.id.rb_photo);
        mRbAll = (LinearLayout) $(R.id.rb_all);
        tvVideo = (TextView) $(R.id.tv_video);
        tvPhoto = (TextView) $(R.id.tv_photo);
        tvAll = (TextView) $(R.id.tv_all);
        ivVideo = (ImageView) $(R.id.iv_video);
        ivPhoto = (ImageView) $(R.id.iv_photo);
        ivAll = (ImageView) $(R.id.iv_all);

       // Each child fragment is created once and starts loading its media right away, before it is
       // attached, so it already has content when first shown.
       if (mVideoPhotoSelectFragments == null) {
           mVideoPhotoSelectFragments = new VideoPhotoSelectFragment();
           mVideoPhotoSelectFragments.loadMedias();
        }
        if (mVideoFragments == null) {
            mVideoFragments = new VideoSelectFragment();
            mVideoFragments.loadMedias();
        }
        if (mPhotoFragments == null) {
            mPhotoFragments = new PhotoSelectFragment();
            mPhotoFragments.loadMedias();
        }
        if (mLibraryFragment == null) {
            mLibraryFragment = MaterialLibraryFragment.newInstance(mUIConfig.getEffectUrl(), mUIConfig.mResTypeUrl);
        }

        // Starts in "all media" mode.
        setCheck(3);

        // Tapping the tab that is already active toggles the folder drop-down; tapping any other
        // tab switches mode instead. The photo and all tabs below follow the same pattern.
        mRbVideo.setOnClickListener(view -> {
            if (mStatue == 0) {
                onDirectoryList();
            } else {
                setCheck(0);
            }
        });

        mRbPhoto.setOnClickListener(view -> {
            if (mStatue == 1) {
                onDirectoryList();
            } else {
                setCheck(1);
            }
        });

        mRbAll.setOnClickListener(view -> {
            if (mStatue == 3) {
                onDirectoryList();
            } else {
                setCheck(3);
            }
        });
    }

    private void initDirectory() {
        mRvDirectory = (RecyclerView) $(R.id.rv_directory);
        mRlDirectory = (RelativeLayout) $(R.id.rl_directory);
        // The drop-down starts hidden. Tapping its surrounding layout closes it with the exit
        // animation.
        mRlDirectory.setVisibility(View.GONE);
        mRlDirectory.setOnClickListener(view -> directoryUI(false));

        mRvDirectory.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mDirectoryAdapter = new DirectoryAdapter(mGifVideoThumbnail);
        mRvDirectory.setAdapter(mDirectoryAdapter);
        RecyclerViewCornerRadius radius = new RecyclerViewCornerRadius(mRvDirectory);
        // Only the last two of the four radius arguments get 15dp; the first two stay square.
        radius.setCornerRadius(0, 0, CoreUtils.dip2px(mContext, 15), CoreUtils.dip2px(mContext, 15));
        mRvDirectory.addItemDecoration(radius);

        // Closes the list first, then filters the child fragment for the current mode. Position 0
        // is the summary entry, so it reloads all media; any other position looks up that folder's
        // id in the same cached list the handler gave the adapter and passes it to setDirectory.
        // The tab label then shows the chosen name.
        mDirectoryAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            directoryUI(false);
            if (mStatue == 0) {
                if (position == 0) {
                    mVideoFragments.loadMedias();
                } else {
                    mVideoFragments.setDirectory(mVideoDirectoryInfos.get(position).getId());
                }
                tvVideo.setText(item);
            } else if (mStatue == 1) {
                if (position == 0) {
                    mPhotoFragments.loadMedias();
                } else {
                    mPhotoFragments.setDirectory(mPhotoDirectoryInfos.get(position).getId());
                }
                tvPhoto.setText(item);
            } else if (mStatue == 3) {
                if (position == 0) {
                    mVideoPhotoSelectFragments.loadMedias();
                } else {
                    mVideoPhotoSelectFragments.setDirectory(mAllDirectoryInfos.get(position).getId());
                }
                tvAll.setText(item);
            }
        });
    }

    private void onDirectoryList() {
        // Toggles the drop-down: it closes if open, otherwise it shows the folders for the current
        // mode.
        if (mRlDirectory.getVisibility() == View.VISIBLE) {
            directoryUI(false);
        } else {
            showDirectoryInfo(mStatue);
        }
    }

    /**
     * The parameter shadows the field and is written back to it. Any pending SHOW_DIRECTORY is
     * removed first so only one refresh is queued. A non-empty cache is shown at once; an empty
     * one starts a background scan, which sends the message when it finishes. Any other mode just
     * sends the message, and the handler ignores it.
     */
    private void showDirectoryInfo(int mStatue) {
        if (mHandler == null) {
            return;
        }
        directoryUI(true);
        mHandler.removeMessages(SHOW_DIRECTORY);
        this.mStatue = mStatue;
        if (mStatue == 0) {
            if (mVideoDirectoryInfos.size() > 0) {
                mHandler.sendEmptyMessage(SHOW_DIRECTORY);
            } else {
                getDirectoryInfoList(mStatue);
            }
        } else if (mStatue == 1) {
            if (mPhotoDirectoryInfos.size() > 0) {
                mHandler.sendEmptyMessage(SHOW_DIRECTORY);
            } else {
                getDirectoryInfoList(mStatue);
            }
        } else if (mStatue == 3) {
            if (mAllDirectoryInfos.size() > 0) {
                mHandler.sendEmptyMessage(SHOW_DIRECTORY);
            } else {
                getDirectoryInfoList(mStatue);
            }
        } else {
            mHandler.sendEmptyMessage(SHOW_DIRECTORY);
        }
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "video_thumbnails");
        // Gives the thumbnail memory cache a 0.1 fraction; thumbnails are sized from the grid item
        // dimensions and show a placeholder drawable while loading.
        cacheParams.setMemCacheSizePercent(0.1f);
        mGifVideoThumbnail = new GalleryImageFetcher(mContext, getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        mGifVideoThumbnail.setLoadingImage(R.drawable.ve_default);
        mGifVideoThumbnail.addImageCache(mContext, cacheParams);
    }

    /**
     * Showing sets the tab arrow to its "up" state, makes the list visible and plays top_in.
     * Hiding plays top_out first and only sets the list to GONE, and the arrow back to "down",
     * when the animation ends, so the list stays visible while it animates out.
     */
    private void directoryUI(boolean isVisibility) {
        Animation animation;
        if (isVisibility) {
            popUp(mStatue);
            mRlDirectory.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
            mRvDirectory.startAnimation(animation);
        } else {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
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
     * Clears the selected state on all three tabs, then marks only the tab for the given mode with
     * the "down" arrow; mode 2 leaves every tab unselected.
     */
    private void setSelectStatus(int statue) {
        tvAll.setSelected(false);
        tvVideo.setSelected(false);
        tvPhoto.setSelected(false);

        ivAll.setBackgroundResource(R.drawable.pad_select_down_n);
        ivVideo.setBackgroundResource(R.drawable.pad_select_down_n);
        ivPhoto.setBackgroundResource(R.drawable.pad_select_down_n);

        if (statue == 0) {
            tvVideo.setSelected(true);
            ivVideo.setBackgroundResource(R.drawable.pad_select_down_p);
        } else if (statue == 1) {
            tvPhoto.setSelected(true);
            ivPhoto.setBackgroundResource(R.drawable.pad_select_down_p);
        } else if (statue == 3) {
            tvAll.setSelected(true);
            ivAll.setBackgroundResource(R.drawable.pad_select_down_p);
        }
    }

    /**
     * Same reset as setSelectStatus, but the active tab gets the "up" arrow, used while the
     * drop-down is open.
     */
    private void popUp(int statue) {
        tvAll.setSelected(false);
        tvVideo.setSelected(false);
        tvPhoto.setSelected(false);

        ivAll.setBackgroundResource(R.drawable.pad_select_down_n);
        ivVideo.setBackgroundResource(R.drawable.pad_select_down_n);
        ivPhoto.setBackgroundResource(R.drawable.pad_select_down_n);

        if (statue == 0) {
            tvVideo.setSelected(true);
            ivVideo.setBackgroundResource(R.drawable.pad_select_up_p);
        } else if (statue == 1) {
            tvPhoto.setSelected(true);
            ivPhoto.setBackgroundResource(R.drawable.pad_select_up_p);
        } else if (statue == 3) {
            tvAll.setSelected(true);
            ivAll.setBackgroundResource(R.drawable.pad_select_up_p);
        }
    }

    /**
     * Runs on a scan thread. It queries every bucket of photos and videos, reusing the same params
     * object with a new bucket id each time. Invalid items and videos that are too short or end in
     * ".wmv" are skipped, as are buckets with no items left.
     */
    private void getAllDirectoryInfo() {
        if (mAllDirectoryInfos == null) {
            return;
        }

        final ArrayList<SelectMediaActivity.DirectoryInfo> infos = new ArrayList<>();
        final ImageManager.ImageListParam params = ImageManager.allMedia(true, true);
        final IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), params);
        IImage cover = null;
        int count = 0;
        for (Map.Entry<String, String> item : list.getBucketIds().entrySet()) {
            String id = item.getKey();
            if (id == null) {
                continue;
            }

            params.mBucketId = id;
            IImageList tmp = ImageManager.makeImageList(mContext.getContentResolver(), params);
            if (tmp == null) {
                continue;
            }
            int cnt = tmp.getCount();
            int tmpCount = 0;
            IImage first = null;
            for (int i = 0; i < cnt; i++) {
                IImage tmpImage = tmp.getImageAt(i);
                if (!tmpImage.isValid()) {
                    continue;
                }

                if (tmpImage instanceof IVideo) {
                    IVideo vi = (IVideo) tmpImage;
                    if (vi.getDuration() < MIN_GALLERY_VIDEO_DURATION
                            || tmpImage.getDataPath().endsWith(".wmv")) {
                        continue;
                    }
                }

                tmpCount++;
                // cover is set only once, so it becomes the first kept item of the first non-empty
                // bucket and is used for the summary entry.
                if (cover == null) {
                    cover = tmpImage;
                }
                // Despite its name, first is overwritten on every kept item, so it ends up holding
                // the bucket's last kept item, which becomes that folder's thumbnail.
                first = tmpImage;

            }
            if (tmpCount > 0) {
                count += tmpCount;
                SelectMediaActivity.DirectoryInfo info = new SelectMediaActivity.DirectoryInfo(id, item.getValue(), String.valueOf(tmpCount), first);
                infos.add(info);
            }
            tmp.close();
        }
        // The summary entry with id "0" is inserted at index 0 and counts every kept item. For
        // example, buckets with 3 and 7 kept items give a total of 10.
        infos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.camera_roll), String.valueOf(count), cover));
        list.close();
        postDirectories(mAllDirectoryInfos, infos);
    }

    /**
     * Same bucket walk as the all-media scan, limited to photos. Each bucket gets a fresh
     * allPhotos(true) param with its bucket id set, instead of reusing the outer params, and only
     * validity is checked.
     */
    private void getPhotoDirectoryInfo() {
        if (mPhotoDirectoryInfos == null) {
            return;
        }

        final ArrayList<SelectMediaActivity.DirectoryInfo> infos = new ArrayList<>();
        final ImageManager.ImageListParam params = ImageManager.allPhotos(true, true);
        final IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), params);
        IImage cover = null;
        int count = 0;
        for (Map.Entry<String, String> item : list.getBucketIds().entrySet()) {
            String id = item.getKey();
            if (id == null) {
                continue;
            }

            final ImageManager.ImageListParam imageParams = ImageManager.allPhotos(true);
            imageParams.mBucketId = id;
            IImageList tmp = ImageManager.makeImageList(mContext.getContentResolver(), imageParams);
            if (tmp == null) {
                continue;
            }
            int cnt = tmp.getCount();
            int tmpCount = 0;
            IImage first = null;
            for (int i = 0; i < cnt; i++) {
                IImage tmpImage = tmp.getImageAt(i);
                if (!tmpImage.isValid()) {
                    continue;
                }

                tmpCount++;
                if (cover == null) {
                    cover = tmpImage;
                }
                first = tmpImage;

            }
            if (tmpCount > 0) {
                count += tmpCount;
                SelectMediaActivity.DirectoryInfo info = new SelectMediaActivity.DirectoryInfo(id, item.getValue(), String.valueOf(tmpCount), first);
                infos.add(info);
            }
            tmp.close();
        }
        infos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.allphoto), String.valueOf(count), cover));
        list.close();
        postDirectories(mPhotoDirectoryInfos, infos);
    }

    /**
     * Video-only scan. Each item is cast to IVideo and is skipped if it is null, invalid, has an
     * id of 0 or less, is too short, ends in ".wmv" or has no file at its data path.
     */
    private void getVideoDirectoryInfo() {
        if (mVideoDirectoryInfos == null) {
            return;
        }

        final ArrayList<SelectMediaActivity.DirectoryInfo> infos = new ArrayList<>();
        final ImageManager.ImageListParam params = ImageManager.allVideos(true, true);
        final IImageList list = ImageManager.makeImageList(mContext.getContentResolver(), params);

        IVideo cover = null;
        int count = 0;
        for (Map.Entry<String, String> item : list.getBucketIds().entrySet()) {
            String id = item.getKey();
            if (id == null) {
                continue;
            }
            params.mBucketId = id;
            IImageList tmp = ImageManager.makeImageList(mContext.getContentResolver(), params);
            if (tmp == null) {
                continue;
            }

            int cnt = tmp.getCount();
            int tmpCount = 0;
            IVideo first = null;
            for (int i = 0; i < cnt; i++) {
                IVideo tmpImage = (IVideo) tmp.getImageAt(i);

                if (tmpImage == null
                        || !tmpImage.isValid()
                        || tmpImage.getId() <= 0
                        || tmpImage.getDuration() < MIN_GALLERY_VIDEO_DURATION
                        || tmpImage.getDataPath().endsWith(".wmv")
                        || !FileUtils.isExist(tmpImage.getDataPath())) {
                    continue;
                }

                tmpCount++;
                if (cover == null) {
                    cover = tmpImage;
                }
                first = tmpImage;

            }

            if (tmpCount > 0) {
                count += tmpCount;
                SelectMediaActivity.DirectoryInfo info = new SelectMediaActivity.DirectoryInfo(id, item.getValue(), String.valueOf(tmpCount), first);
                infos.add(info);
            }
            tmp.close();
        }
        // The summary entry is built as in the other scans and labelled with the all-videos
        // string.
        infos.add(0, new SelectMediaActivity.DirectoryInfo("0", mContext.getString(R.string.allvideo), String.valueOf(count), cover));
        list.close();
        postDirectories(mVideoDirectoryInfos, infos);
    }

    /**
     * Hands a finished scan to the main thread, which replaces the shown list with it.
     */
    private void postDirectories(final ArrayList<SelectMediaActivity.DirectoryInfo> target,
                                 final ArrayList<SelectMediaActivity.DirectoryInfo> infos) {
        // The handler is copied to a local so the null check and the post use the same reference.
        // If the fragment is already destroyed, the result is dropped.
        Handler handler = mHandler;
        if (handler != null) {
            // The swap runs on the main thread. getDirectoryInfoList sends SHOW_DIRECTORY only
            // after this runnable is posted, and the looper handles them in that order, so the
            // handler sorts an already-filled list.
            handler.post(() -> {
                target.clear();
                target.addAll(infos);
            });
        }
    }

    /**
     * Runs the scan for the given mode on a thread from ThreadPoolUtils. It then replaces any
     * queued SHOW_DIRECTORY with a fresh one, so only one refresh follows the posted result.
     */
    private void getDirectoryInfoList(int statue) {
        ThreadPoolUtils.executeEx(() -> {
            if (statue == 0) {
                getVideoDirectoryInfo();
            } else if (statue == 1) {
                getPhotoDirectoryInfo();
            } else if (statue == 3) {
                getAllDirectoryInfo();
            }

            if (mHandler != null) {
                mHandler.removeMessages(SHOW_DIRECTORY);
                mHandler.sendEmptyMessage(SHOW_DIRECTORY);
            }
        });
    }

    private void addMaterial() {
        // Sets a listener that does nothing before showing the library fragment.
        mLibraryFragment.setLibraryListener(s -> {
        });
        changeFragment(mLibraryFragment);
    }

    /**
     * Stores the mode and restyles the tabs. An open drop-down is closed. The target fragment's
     * adapter is reset before it is swapped in. Case 2 shows the material library instead.
     */
    private void setCheck(int statue) {
        mStatue = statue;
        setSelectStatus(statue);
        if (mRlDirectory.getVisibility() == View.VISIBLE) {
            directoryUI(false);
        }
        switch (statue) {
            case 0: {
                if (mVideoFragments != null) {
                    mVideoFragments.resetAdapter();
                }

                changeFragment(mVideoFragments);
                break;
            }
            case 1: {
                if (mPhotoFragments != null) {
                    mPhotoFragments.resetAdapter();
                }

                changeFragment(mPhotoFragments);
                break;
            }
            case 2: {
                addMaterial();
                break;
            }
            case 3: {
                if (mVideoPhotoSelectFragments != null) {
                    mVideoPhotoSelectFragments.resetAdapter();
                }

                changeFragment(mVideoPhotoSelectFragments);
                break;
            }
        }
    }

    /**
     * Hides the currently shown child and shows the target. A target that is not yet added is
     * first removed, then added into fragmentMaterial and shown. commitAllowingStateLoss lets the
     * swap go through after the state has been saved, and mFragment remembers which child to hide
     * next time.
     */
    private void changeFragment(Fragment to) {
        if (to == null) {
            return;
        }
        FragmentManager manager = getFragmentManager();

        if (mFragment != null) {
            manager.beginTransaction().hide(mFragment).commitAllowingStateLoss();
        }

        if (!to.isAdded()) {
            manager.beginTransaction().remove(to).commitAllowingStateLoss();
            manager.beginTransaction().add(R.id.fragmentMaterial, to).show(to).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(to).commitAllowingStateLoss();
        }
        mFragment = to;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGifVideoThumbnail != null) {
            mGifVideoThumbnail.cleanUpCache();
            mGifVideoThumbnail = null;
        }

        // Removing every message and runnable and then setting the handler to null stops queued
        // refreshes from touching the adapter. It also makes later background checks of mHandler
        // skip posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mAllDirectoryInfos != null) {
            mAllDirectoryInfos.clear();
        }
        if (mVideoDirectoryInfos != null) {
            mVideoDirectoryInfos.clear();
        }
        if (mPhotoDirectoryInfos != null) {
            mPhotoDirectoryInfos.clear();
        }
        // Releases the album thread pool that was set up in onViewCreated.
        AlbumThreadPoolUtils.getInstance().recycler();
    }
}
