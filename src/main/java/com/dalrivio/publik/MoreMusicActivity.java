/*
 * Lets the user pick one audio track and returns it to the caller as an AudioMusicInfo under the
 * MUSIC_INFO extra. The static launchers encode the mode in the Intent. Without PARAM_CLOUD, the
 * local page queries the device's audio store or its videos on a background thread. With it, a
 * SortModel first fetches categories, and then the first category's tracks are requested. Both
 * paths end in showItems, which feeds MusicAdapter; a tap goes through onMusic, which downloads a
 * cloud track not yet on disk before onResult sets the result and finishes.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.CloudAuthorizationInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.mvp.model.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择音乐：本地音乐、视频中的声音，或云音乐、云音效(按分类，未下载的先下载)；返回 AudioMusicInfo("musicinfo.....")
 */
public class MoreMusicActivity extends BaseActivity {

    /**
     * Result extra key the caller reads the AudioMusicInfo from; onResult is the only place that
     * writes it.
     */
    private static final String MUSIC_INFO = "musicinfo.....";
    /**
     * Intent extra keys read back in onCreate; the boolean under PARAM_CLOUD alone decides between
     * the cloud layout and the local layout.
     */
    private static final String PARAM_CLOUD = "param_cloud";
    private static final String PARAM_CLOUD_TYPE = "param_cloud_type";
    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_URL = "param_url";
    private static final String PARAM_ARTIST = "param_artist";
    private static final String PARAM_AUTHORIZATION = "param_authorization";
    /**
     * 不带请求码打开云音乐时的请求码
     */
    private static final int REQUEST_MUSIC = 1000;
    /**
     * Cloud type values handed to SortModel; onCreate overwrites mCloudType with whichever one the
     * launcher stored.
     */
    private static final String CLOUD_MUSIC = "cloud_music";
    private static final String CLOUD_SOUND = "audio";
    /**
     * 云音乐每页条数
     */
    private static final int PAGE_NUM = 100;

    /**
     * 本地页打开时的选项：0 本地音乐，1 视频中的声音
     */
    public static int initSelect = 0;

    /**
     * Puts no PARAM_CLOUD extra, so onCreate shows the local/video radio group and loads from the
     * device.
     */
    public static void onLocalMusic(Context context, boolean edit, int requestCode) {
        start(context, new Intent(context, MoreMusicActivity.class), requestCode);
    }

    /**
     * Launches with REQUEST_MUSIC, so the caller's onActivityResult has to match that code to
     * receive the track.
     */
    public static void onYunMusic(Context context, boolean edit, String typeUrl, String url,
                                  CloudAuthorizationInfo info) {
        onYunMusic(context, edit, typeUrl, url, info, REQUEST_MUSIC);
    }

    /**
     * Artist and authorization title are put only when info is non-null; without them onCreate
     * hides the authorization label because the artist is empty.
     */
    public static void onYunMusic(Context context, boolean edit, String typeUrl, String url,
                                  CloudAuthorizationInfo info, int requestCode) {
        Intent intent = new Intent(context, MoreMusicActivity.class);
        intent.putExtra(PARAM_CLOUD, true);
        intent.putExtra(PARAM_CLOUD_TYPE, CLOUD_MUSIC);
        intent.putExtra(PARAM_TYPE_URL, typeUrl);
        intent.putExtra(PARAM_URL, url);
        if (info != null) {
            intent.putExtra(PARAM_ARTIST, info.getArtist());
            intent.putExtra(PARAM_AUTHORIZATION, info.getAuthorizationTitle());
        }
        start(context, intent, requestCode);
    }

    /**
     * 云音效(按分类)
     */
    public static void onSound(Context context, String typeUrl, String url, int requestCode) {
        Intent intent = new Intent(context, MoreMusicActivity.class);
        intent.putExtra(PARAM_CLOUD, true);
        intent.putExtra(PARAM_CLOUD_TYPE, CLOUD_SOUND);
        intent.putExtra(PARAM_TYPE_URL, typeUrl);
        intent.putExtra(PARAM_URL, url);
        start(context, intent, requestCode);
    }

    /**
     * From an Activity the picker is started for a result; from any other Context there is no
     * result channel, so it is launched in a new task and no chosen music comes back.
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
     * 一首音乐：名称、时长(毫秒)、本地路径(云音乐未下载时为下载后的路径)、云音乐地址
     */
    private static class Item {
        final String name;
        final int duration;
        final String path;
        /**
         * Non-null only for a cloud track not yet downloaded; onMusic uses its emptiness to decide
         * between returning at once and downloading first.
         */
        final String url;

        Item(String name, int duration, String path, String url) {
            this.name = name;
            this.duration = duration;
            this.path = path;
            this.url = url;
        }
    }

    /**
     * One adapter serves both the local and the cloud lists; showItems replaces its contents each
     * time.
     */
    private final MusicAdapter mMusicAdapter = new MusicAdapter();
    /**
     * Categories from the last onSort; SortNameAdapter reads this list by row position for names
     * and for the category id it requests.
     */
    private final List<ISortApi> mSorts = new ArrayList<>();
    /**
     * Created only in cloud mode, so onDestroy checks it for null; SortNameAdapter.check calls it
     * and is only reachable in that mode.
     */
    private SortModel mSortModel;
    /**
     * 云音乐或云音效
     */
    private String mCloudType = CLOUD_MUSIC;
    /**
     * Status line shared by the empty-list, error, downloading and download-failed messages.
     */
    private TextView mTvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_more_music);
        $(R.id.ivBack).setOnClickListener(v -> finish());
        mTvState = $(R.id.tvState);
        RecyclerView rvMusic = $(R.id.rvMusic);
        rvMusic.setLayoutManager(new LinearLayoutManager(this));
        rvMusic.setAdapter(mMusicAdapter);

        RadioGroup rgLocal = $(R.id.rgLocal);
        RecyclerView rvSort = $(R.id.rvSort);
        TextView tvAuthorization = $(R.id.tvAuthorization);
        Intent intent = getIntent();
        // Cloud mode hides the local radio group and uses the horizontal category strip instead.
        if (intent.getBooleanExtra(PARAM_CLOUD, false)) {
            rgLocal.setVisibility(View.GONE);
            mCloudType = intent.getStringExtra(PARAM_CLOUD_TYPE);
            String artist = intent.getStringExtra(PARAM_ARTIST);
            String authorization = intent.getStringExtra(PARAM_AUTHORIZATION);
            tvAuthorization.setVisibility(TextUtils.isEmpty(artist) ? View.GONE : View.VISIBLE);
            // Shows "artist authorization" when both are present and only the artist when the
            // authorization is empty; with no artist the label is already gone.
            tvAuthorization.setText(TextUtils.isEmpty(authorization) ? artist : artist + " " + authorization);
            rvSort.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            SortNameAdapter sortAdapter = new SortNameAdapter();
            rvSort.setAdapter(sortAdapter);
            loadCloud(intent.getStringExtra(PARAM_TYPE_URL), intent.getStringExtra(PARAM_URL), sortAdapter);
        } else {
            rvSort.setVisibility(View.GONE);
            tvAuthorization.setVisibility(View.GONE);
            // The listener is attached before check so that the initial check fires it and
            // triggers the first load; for example initSelect 1 checks rbVideoMusic and lists
            // videos.
            rgLocal.setOnCheckedChangeListener((group, checkedId) -> loadLocal(checkedId == R.id.rbVideoMusic));
            rgLocal.check(initSelect == 1 ? R.id.rbVideoMusic : R.id.rbLocalMusic);
        }
    }

    /**
     * 本地音乐或视频
     */
    private void loadLocal(boolean video) {
        // Queries run in onBackground and collect into mItems; the list reaches showItems only in
        // onEnd, after the background work.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final List<Item> mItems = new ArrayList<>();

            @Override
            public void onBackground() {
                if (video) {
                    // Whether external storage is mounted is passed to the video query as its
                    // first flag.
                    boolean storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                    IImageList list = ImageManager.makeImageList(getContentResolver(), ImageManager.allVideos(storage, true));
                    for (int i = 0; i < list.getCount(); i++) {
                        IVideo item = (IVideo) list.getImageAt(i);
                        // Video entries use the file name as title, the video's duration cast to
                        // int milliseconds and a null url, so tapping one returns it without a
                        // download.
                        mItems.add(new Item(new File(item.getDataPath()).getName(), (int) item.getDuration(),
                                item.getDataPath(), null));
                    }
                    list.close();
                } else {
                    // Projection order fixes the indices read below: 0 is the path, 1 the title
                    // and 2 the duration.
                    String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DURATION};
                    try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, null)) {
                        // A null cursor ends the loop with no items, and any query exception is
                        // only logged, so both cases end in the empty-list message.
                        while (cursor != null && cursor.moveToNext()) {
                            mItems.add(new Item(cursor.getString(1), cursor.getInt(2), cursor.getString(0), null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                showItems(mItems);
            }
        });
    }

    /**
     * 云音乐：分类，选中分类后其音乐
     */
    private void loadCloud(String typeUrl, String url, SortNameAdapter sortAdapter) {
        // One local class serves as both the category callback and the page callback that
        // SortModel is given.
        class CloudCallBack implements SortModel.SortCallBack, SortModel.PageCallBack<WebMusicInfo> {
            /**
             * A failure shows the error text on the status line but leaves any list already shown
             * in place.
             */
            @Override
            public void onFailed(String error) {
                mTvState.setVisibility(View.VISIBLE);
                mTvState.setText(error);
            }

            /**
             * Categories replace the old ones; a null or empty result leaves an empty strip and
             * requests no music, otherwise checking row 0 requests that category's tracks.
             */
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                mSorts.clear();
                if (sortApis != null) {
                    mSorts.addAll(sortApis);
                }
                sortAdapter.notifyDataSetChanged();
                if (!mSorts.isEmpty()) {
                    sortAdapter.check(0);
                }
            }

            /**
             * Each call replaces the whole list with the tracks it is given rather than appending
             * a page.
             */
            @Override
            public void onData(List<WebMusicInfo> data, String id, int currentPage, int lastPage) {
                List<Item> items = new ArrayList<>();
                for (WebMusicInfo info : data) {
                    // A track already on disk gets a null url, so tapping it returns its local
                    // path without downloading.
                    items.add(new Item(info.getMusicName(), info.getDuration(), info.getLocalPath(),
                            info.isExists() ? null : info.getMusicUrl()));
                }
                showItems(items);
            }
        }
        // The model is built with both URLs and the cloud type; getApiSort starts the category
        // request whose answer arrives in onSort.
        mSortModel = new SortModel(this, typeUrl, url, mCloudType, new CloudCallBack());
        mSortModel.getApiSort();
    }

    private void showItems(List<Item> items) {
        // The text is reset to the no-music message every time, but it is visible only when the
        // list is empty.
        mTvState.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mTvState.setText(R.string.vepub_music_none);
        mMusicAdapter.setList(items);
    }

    private void onMusic(Item item) {
        // An empty url means the file is already at path, so the result is returned directly.
        if (TextUtils.isEmpty(item.url)) {
            onResult(item);
            return;
        }
        // 先下载
        mTvState.setVisibility(View.VISIBLE);
        mTvState.setText(R.string.vepub_music_downloading);
        // The url's hashCode serves as the download id, and item.path is the destination given to
        // the downloader.
        DownLoadUtils downLoadUtils = new DownLoadUtils(this, item.url.hashCode(), item.url, item.path);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            // The result uses the path the downloader reports rather than item.path, and its url
            // is null, so onResult gets a local file.
            @Override
            public void Finished(long id, String path) {
                mTvState.setVisibility(View.GONE);
                onResult(new Item(item.name, item.duration, path, null));
            }

            @Override
            public void Canceled(long id) {
                // Cancellation keeps the status line visible with the failure text and leaves the
                // screen open for another tap.
                mTvState.setText(R.string.vepub_music_download_failed);
            }
        });
    }

    private void onResult(Item item) {
        Intent data = new Intent();
        // AudioMusicInfo is built from the path, the name, a 0 and the duration passed twice; a
        // 30000 ms track puts 30000 in both duration arguments.
        data.putExtra(MUSIC_INFO, new AudioMusicInfo(item.path, item.name, 0, item.duration, item.duration));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mSortModel exists only in cloud mode; it is recycled before the Activity is torn down.
        if (mSortModel != null) {
            mSortModel.recycle();
        }
        super.onDestroy();
    }

    private class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.Holder> {
        private final List<Item> mList = new ArrayList<>();

        /**
         * Copies the given items, so later changes to the caller's list don't reach the rows until
         * setList is called again.
         */
        void setList(List<Item> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_more_music, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Item item = mList.get(position);
            holder.mTvName.setText(item.name);
            // Durations are milliseconds, formatted for display by DateTimeUtils.
            holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(item.duration));
            // The lambda captures this row's Item, so the tap acts on the item that was bound to
            // the row.
            holder.itemView.setOnClickListener(v -> onMusic(item));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView mTvName;
            final TextView mTvDuration;

            Holder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tvName);
                mTvDuration = itemView.findViewById(R.id.tvDuration);
            }
        }
    }

    private class SortNameAdapter extends RecyclerView.Adapter<SortNameAdapter.Holder> {
        /**
         * -1 means no category is highlighted yet; onSort sets it to 0 when categories arrive.
         */
        private int mChecked = -1;

        void check(int position) {
            mChecked = position;
            notifyDataSetChanged();
            // Each check asks for up to PAGE_NUM tracks of the chosen category, and the reply
            // arrives in CloudCallBack.onData; position must be within mSorts.
            mSortModel.getMusic(mCloudType, mSorts.get(position).getId(), PAGE_NUM);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_music_sort, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.mTvName.setText(mSorts.get(position).getName());
            holder.mTvName.setSelected(position == mChecked);
            // The bind-time position is captured; every change to mSorts is followed by
            // notifyDataSetChanged, which rebinds the rows with fresh positions.
            holder.itemView.setOnClickListener(v -> check(position));
        }

        @Override
        public int getItemCount() {
            return mSorts.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView mTvName;

            Holder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
