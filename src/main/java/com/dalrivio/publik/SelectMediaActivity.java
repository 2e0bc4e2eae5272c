/*
 * Lets the user choose images and/or videos from the device, browsing either all media or one
 * album. The choice comes back as a path list, a MediaObject list, or a single path string. The
 * static launchers differ only in the extras they put: type, limit, need (an exact count
 * required), repeat, replace label, minimum video duration and mix. onCreate copies these into
 * fields, and loadMedia queries all media and each album on a background thread. MediaAdapter
 * draws the grid with per-item selection counts, and onItemClick updates mSelected and the Sure
 * button, finishing through onSure at once for single picks.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.adapter.DirectoryAdapter;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择媒体(图片、视频)：按相册浏览，选中后返回路径("album_result")或媒体对象("extra_media_list")
 */
public class SelectMediaActivity extends BaseActivity {

    /**
     * Result keys: onSure puts a path list under ALBUM_RESULT, and either a MediaObject list or,
     * in mix mode, a single path string under EXTRA_MEDIA_LIST.
     */
    private static final String ALBUM_RESULT = "album_result";
    private static final String EXTRA_MEDIA_LIST = "extra_media_list";

    /**
     * Intent extra keys; onCreate reads each one with a default, so a launcher sets only those it
     * needs.
     */
    private static final String PARAM_TYPE = "param_type";
    private static final String PARAM_LIMIT = "param_limit";
    private static final String PARAM_NEED = "param_need";
    private static final String PARAM_RETURN_PATH = "param_return_path";
    private static final String PARAM_REPEAT = "param_repeat";
    private static final String PARAM_REPLACE = "param_replace";
    private static final String PARAM_MIN_DURATION = "param_min_duration";
    private static final String PARAM_MIX = "param_mix";

    /**
     * 媒体类型：全部、视频、图片
     */
    private static final int TYPE_ALL = 0;
    /**
     * Compared with mType in loadMedia to choose the video, photo or all-media query.
     */
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * @param returnPath  true 返回路径，false 返回媒体对象
     * @param type        0 全部 1 视频 2 图片
     * @param limit       最多选几个，0 为不限
     */
    public static void appendMedia(Context context, boolean returnPath, int type, int limit, int requestCode) {
        // Puts only return mode, type and limit; with no need extra, Sure enables on any non-empty
        // selection.
        start(context, newIntent(context, returnPath, type, limit), requestCode);
    }

    /**
     * @param append     是否追加到已有媒体
     * @param returnPath true 返回路径，false 返回媒体对象
     */
    public static void appendMedia(Context context, boolean append, boolean returnPath, int type, int limit, int requestCode) {
        start(context, newIntent(context, returnPath, type, limit), requestCode);
    }

    /**
     * AE 模板：图片、视频共 picNum + videoNum 个，凑满才能确定
     *
     * @param enableRepeat 同一个媒体可选多次
     */
    public static void onAEMedia(Context context, int picNum, int videoNum, int requestCode, boolean enableRepeat) {
        // Type follows which counts are positive: 2 pictures and 1 video give TYPE_ALL, 0 and 3
        // give TYPE_VIDEO, and both zero falls through to TYPE_IMAGE.
        int type = picNum > 0 && videoNum > 0 ? TYPE_ALL : (videoNum > 0 ? TYPE_VIDEO : TYPE_IMAGE);
        // Limit and need are both the total, so selection stops at exactly that many and Sure
        // enables only then; with 2 + 1 it takes 3 picks.
        Intent intent = newIntent(context, false, type, picNum + videoNum);
        intent.putExtra(PARAM_NEED, picNum + videoNum);
        intent.putExtra(PARAM_REPEAT, enableRepeat);
        start(context, intent, requestCode);
    }

    /**
     * 选一个媒体添加或替换，返回路径
     *
     * @param replace true 替换，false 添加
     */
    public static void replaceMedia(Context context, int type, boolean replace, int requestCode) {
        // Limit 1 makes the first tap finish the screen at once; replace only changes the Sure
        // label.
        Intent intent = newIntent(context, true, type, 1);
        intent.putExtra(PARAM_REPLACE, replace);
        start(context, intent, requestCode);
    }

    /**
     * 编辑界面添加媒体，同 {@link #appendMedia(Context, boolean, int, int, int)}
     */
    public static void addMedia(Context context, boolean returnPath, int type, int limit, int requestCode) {
        appendMedia(context, returnPath, type, limit, requestCode);
    }

    /**
     * 替换模板里的一段：视频不短于 duration
     *
     * @param duration 要替换的时长(单位:毫秒)
     */
    public static void replaceMedia(Context context, int type, boolean replace, int duration, int requestCode) {
        // A minimum duration hides shorter videos through isLongEnough in loadMedia; images are
        // never filtered.
        Intent intent = newIntent(context, true, type, 1);
        intent.putExtra(PARAM_REPLACE, replace);
        intent.putExtra(PARAM_MIN_DURATION, duration);
        start(context, intent, requestCode);
    }

    /**
     * 画中画：选一个图片或视频，返回路径
     */
    public static void addCollage(Context context, int requestCode) {
        appendMedia(context, true, TYPE_ALL, 1, requestCode);
    }

    /**
     * 画中画面板的“更多”：选一个视频或图片，返回其路径("extra_media_list")
     *
     * @param isVideo true 视频，false 图片
     */
    public static void onMixMedia(Context context, boolean isVideo, int requestCode) {
        // Mix mode makes onSure return the first selection's path as a single string instead of a
        // list.
        Intent intent = newIntent(context, true, isVideo ? TYPE_VIDEO : TYPE_IMAGE, 1);
        intent.putExtra(PARAM_MIX, true);
        start(context, intent, requestCode);
    }

    /**
     * 提取音乐：选一个视频，返回路径
     */
    public static void extractMusic(Context context, int requestCode) {
        appendMedia(context, true, TYPE_VIDEO, 1, requestCode);
    }

    /**
     * 模板：每个可替换的位置选一个媒体，凑满才能确定，返回媒体对象
     *
     * @param slots 可替换的位置
     */
    public static void templateEdit(Context context, int type, List<?> slots, int requestCode) {
        // Need equals the slot count; an empty slots list gives need 0 and limit 0, meaning any
        // non-empty selection with no cap.
        Intent intent = newIntent(context, false, type, slots.size());
        intent.putExtra(PARAM_NEED, slots.size());
        start(context, intent, requestCode);
    }

    private static Intent newIntent(Context context, boolean returnPath, int type, int limit) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(PARAM_RETURN_PATH, returnPath);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_LIMIT, limit);
        return intent;
    }

    /**
     * From an Activity the picker is started for a result; from another Context it runs in a new
     * task and its result isn't delivered back.
     */
    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 相册：名称、媒体数、第一个媒体
     */
    public static class DirectoryInfo {
        private final String mBucketId;
        private final String mName;
        private final int mSize;
        private final IImage mImage;

        DirectoryInfo(String bucketId, String name, int size, IImage image) {
            mBucketId = bucketId;
            mName = name;
            mSize = size;
            mImage = image;
        }

        /**
         * @param size 媒体数
         */
        public DirectoryInfo(String bucketId, String name, String size, IImage image) {
            // The size string goes through Integer.parseInt, which throws NumberFormatException
            // for non-numeric text.
            this(bucketId, name, Integer.parseInt(size), image);
        }

        public String getId() {
            return mBucketId;
        }

        public String getName() {
            return mName;
        }

        /**
         * The count is returned as text, matching the String-taking constructor.
         */
        public String getSize() {
            return String.valueOf(mSize);
        }

        public IImage getImage() {
            return mImage;
        }
    }

    /**
     * Copied from the launch Intent in onCreate; mLimit 0 means no cap and mNeed 0 means no exact
     * count is required.
     */
    private int mType;
    private int mLimit;
    private int mNeed;
    private int mMinDuration;
    private boolean mReturnPath;
    private boolean mRepeat;
    private TextView mTvTitle;
    private TextView mTvSure;
    private RecyclerView mRvDirectory;
    private DirectoryAdapter mDirectoryAdapter;
    private MediaAdapter mMediaAdapter;
    /**
     * Thumbnail loader sized to a quarter of the screen width, matching the 4-column grid.
     */
    private GalleryImageFetcher mFetcher;
    /**
     * 相册
     */
    private final ArrayList<DirectoryInfo> mDirectories = new ArrayList<>();
    /**
     * 各相册的媒体(按相册id)
     */
    private final Map<String, List<IImage>> mBucketMedia = new HashMap<>();
    /**
     * 已选(按选择顺序，可重复时同一媒体可出现多次)
     */
    private final ArrayList<IImage> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_select_media);
        Intent intent = getIntent();
        mType = intent.getIntExtra(PARAM_TYPE, TYPE_ALL);
        mLimit = intent.getIntExtra(PARAM_LIMIT, 0);
        mNeed = intent.getIntExtra(PARAM_NEED, 0);
        mMinDuration = intent.getIntExtra(PARAM_MIN_DURATION, 0);
        // The default here is true, so an Intent without this extra gets paths back.
        mReturnPath = intent.getBooleanExtra(PARAM_RETURN_PATH, true);
        mRepeat = intent.getBooleanExtra(PARAM_REPEAT, false);
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        mFetcher = new GalleryImageFetcher(this, size, size);

        mTvTitle = $(R.id.tvTitle);
        mTvSure = $(R.id.tvSure);
        // The Sure label changes only when a replace launcher set this extra; otherwise the
        // layout's text stays.
        if (intent.hasExtra(PARAM_REPLACE)) {
            mTvSure.setText(intent.getBooleanExtra(PARAM_REPLACE, false) ? R.string.replace : R.string.prompt_add);
        }
        $(R.id.ivBack).setOnClickListener(v -> finish());
        mTvSure.setOnClickListener(v -> onSure());
        // Tapping the title shows or hides the album list.
        mTvTitle.setOnClickListener(v -> mRvDirectory.setVisibility(
                mRvDirectory.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        RecyclerView rvMedia = $(R.id.rvMedia);
        rvMedia.setLayoutManager(new GridLayoutManager(this, 4));
        mMediaAdapter = new MediaAdapter();
        rvMedia.setAdapter(mMediaAdapter);

        mRvDirectory = $(R.id.rvDirectory);
        mRvDirectory.setLayoutManager(new LinearLayoutManager(this));
        mDirectoryAdapter = new DirectoryAdapter(mFetcher);
        // Choosing an album hides the list; a negative position only hides it and leaves the grid
        // unchanged.
        mDirectoryAdapter.setOnItemClickListener((position, name) -> {
            mRvDirectory.setVisibility(View.GONE);
            if (position >= 0) {
                showDirectory(mDirectories.get(position));
            }
        });
        mRvDirectory.setAdapter(mDirectoryAdapter);
        // Runs before loading so Sure starts disabled with an empty selection.
        updateSure();
        loadMedia();
    }

    private void loadMedia() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final List<IImage> mMedia = new ArrayList<>();

            @Override
            public void onBackground() {
                boolean storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                // The query follows mType; param is then reused for each album by setting its
                // bucket id.
                ImageManager.ImageListParam param = mType == TYPE_VIDEO ? ImageManager.allVideos(storage, true)
                        : (mType == TYPE_IMAGE ? ImageManager.allPhotos(storage, true) : ImageManager.allMedia(storage, true));
                IImageList list = ImageManager.makeImageList(getContentResolver(), param);
                for (int i = 0; i < list.getCount(); i++) {
                    // Filtered by isLongEnough, so the grid, album counts and covers contain only
                    // media that may be picked.
                    if (isLongEnough(list.getImageAt(i))) {
                        mMedia.add(list.getImageAt(i));
                    }
                }
                // One more query per album from getBucketIds; each album's filtered list is stored
                // by bucket id, and its first entry becomes the cover, or null when all of it was
                // filtered out.
                for (Map.Entry<String, String> bucket : list.getBucketIds().entrySet()) {
                    param.mBucketId = bucket.getKey();
                    IImageList bucketList = ImageManager.makeImageList(getContentResolver(), param);
                    List<IImage> media = new ArrayList<>();
                    for (int i = 0; i < bucketList.getCount(); i++) {
                        if (isLongEnough(bucketList.getImageAt(i))) {
                            media.add(bucketList.getImageAt(i));
                        }
                    }
                    bucketList.close();
                    mBucketMedia.put(bucket.getKey(), media);
                    mDirectories.add(new DirectoryInfo(bucket.getKey(), bucket.getValue(), media.size(),
                            media.isEmpty() ? null : media.get(0)));
                }
                list.close();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The grid starts with all media, and then the albums collected in the background
                // are handed to the directory list.
                mMediaAdapter.setList(mMedia);
                mDirectoryAdapter.addAll(mDirectories, null);
            }
        });
    }

    /**
     * 替换模板片段时，短于要替换时长的视频不列出
     */
    private boolean isLongEnough(IImage image) {
        // True when no minimum is set, for anything that isn't a video, or for a video at least
        // mMinDuration ms long; with 5000, a 4999 ms video is hidden and a 5000 ms one is listed.
        return mMinDuration <= 0 || !(image instanceof IVideo) || ((IVideo) image).getDuration() >= mMinDuration;
    }

    /**
     * 只显示该相册的媒体
     */
    private void showDirectory(DirectoryInfo directory) {
        mTvTitle.setText(directory.getName());
        // Looked up by bucket id; a missing entry shows an empty grid.
        List<IImage> list = mBucketMedia.get(directory.mBucketId);
        mMediaAdapter.setList(list != null ? list : new ArrayList<>());
    }

    private void onItemClick(IImage image) {
        // Without repeat, tapping an item already chosen deselects it; with repeat, every tap adds
        // another copy until the limit.
        if (!mRepeat && mSelected.contains(image)) {
            mSelected.remove(image);
        } else if (mLimit <= 0 || mSelected.size() < mLimit) {
            // Reached only below the limit or when mLimit is 0; with limit 3 and 3 chosen, a tap
            // changes nothing.
            mSelected.add(image);
        }
        mMediaAdapter.notifyDataSetChanged();
        updateSure();
        // 只选一个时选中即返回
        if (mLimit == 1 && mSelected.size() == 1) {
            onSure();
        }
    }

    private void updateSure() {
        // With need set, Sure enables only at exactly that count, so need 3 with 2 picks stays
        // disabled; otherwise any selection enables it.
        mTvSure.setEnabled(mNeed > 0 ? mSelected.size() == mNeed : !mSelected.isEmpty());
    }

    private void onSure() {
        // The enabled state is the only gate, so the direct call from onItemClick obeys the same
        // count rule as the button.
        if (!mTvSure.isEnabled()) {
            return;
        }
        Intent data = new Intent();
        if (getIntent().getBooleanExtra(PARAM_MIX, false)) {
            // Mix mode returns one path string taken from the first selection.
            data.putExtra(EXTRA_MEDIA_LIST, mSelected.get(0).getDataPath());
        } else if (mReturnPath) {
            ArrayList<String> paths = new ArrayList<>();
            for (IImage image : mSelected) {
                paths.add(image.getDataPath());
            }
            data.putStringArrayListExtra(ALBUM_RESULT, paths);
        } else {
            // Each path becomes a MediaObject; one that throws InvalidArgumentException is logged
            // and left out, so the list can be shorter than mSelected.
            ArrayList<MediaObject> medias = new ArrayList<>();
            for (IImage image : mSelected) {
                try {
                    medias.add(new MediaObject(image.getDataPath()));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            data.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, medias);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
        private final List<IImage> mList = new ArrayList<>();

        /**
         * Copies the given list, so the rows change only through setList.
         */
        void setList(List<IImage> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_select_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            IImage image = mList.get(position);
            mFetcher.loadImage(image, holder.mIvThumb);
            // Counts identity matches in mSelected, so with repeat the badge shows how often this
            // item was chosen, for example 2 after two taps.
            int count = 0;
            for (IImage selected : mSelected) {
                if (selected == image) {
                    count++;
                }
            }
            holder.mTvChecked.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.mTvChecked.setText(String.format(Locale.getDefault(), "%d", count));
            if (image instanceof IVideo) {
                holder.mTvDuration.setVisibility(View.VISIBLE);
                // Video durations are milliseconds, formatted by DateTimeUtils; images hide this
                // label.
                holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(((IVideo) image).getDuration()));
            } else {
                holder.mTvDuration.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> onItemClick(image));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView mIvThumb;
            final TextView mTvChecked;
            final TextView mTvDuration;

            Holder(View itemView) {
                super(itemView);
                mIvThumb = itemView.findViewById(R.id.ivThumb);
                mTvChecked = itemView.findViewById(R.id.tvChecked);
                mTvDuration = itemView.findViewById(R.id.tvDuration);
            }
        }
    }
}
