/*
 * Builds one list of device songs followed by device videos, shows each with its duration, and
 * reports a tap to OnLocalListener either as a song AudioMusicInfo or as a video path whose sound
 * is to be used. load runs from onCreateView and reads the media on a worker thread into the
 * worker's own list; onEnd then replaces mList in one step and notifies the adapter, so rows are
 * bound only from a finished list. Each row is flagged as song or video, which picks both its
 * label and the callback it triggers.
 */
package com.pelvovik.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.R;
import com.pelvovik.demo.musicvideo.mode.Audio;
import com.pelvovik.demo.musicvideo.utils.AudioUtils;
import com.pelvovik.demo.musicvideo.utils.FileSortHelper;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AudioMusicInfo;

import java.util.ArrayList;

/**
 * 本地音乐：设备上的歌曲(按名称排序)，以及可提取声音的视频
 */
public class LocalFragment extends BaseFragment {

    public static LocalFragment newInstance() {
        return new LocalFragment();
    }

    private OnLocalListener mListener;
    /**
     * The list the adapter reads; it is only ever replaced whole, in onEnd.
     */
    private final ArrayList<Item> mList = new ArrayList<>();
    private LocalAdapter mAdapter;

    public void setListener(OnLocalListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_local_music, container, false);
        RecyclerView recyclerView = $(R.id.rv_local);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LocalAdapter();
        recyclerView.setAdapter(mAdapter);
        load();
        return mRoot;
    }

    /**
     * 歌曲在前，视频在后
     */
    private void load() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<Item> mItems = new ArrayList<>();

            @Override
            public void onBackground() {
                FileSortHelper sortHelper = new FileSortHelper();
                // Songs come back sorted by name through the helper's name sort method.
                sortHelper.setSortMethog(FileSortHelper.SortMethod.name);
                for (Audio audio : AudioUtils.getAllSongs(mContext, sortHelper)) {
                    // The song duration is cast to int so songs and videos share one Item shape.
                    mItems.add(new Item(audio.getUrl(), audio.getTilte(), (int) audio.getDurations(), false));
                }
                // The column order is fixed because the loop below reads by index: 0 path, 1
                // display name, 2 duration.
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION};
                // try-with-resources closes the cursor; a null cursor adds no videos and the songs
                // already collected are kept.
                try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            mItems.add(new Item(cursor.getString(0), cursor.getString(1), cursor.getInt(2), true));
                        }
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mList.clear();
                mList.addAll(mItems);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onSelect(Item item) {
        // Taps do nothing until a listener is set.
        if (mListener == null) {
            return;
        }
        if (item.video) {
            mListener.onVideo(item.path);
        } else {
            // Passes 0 and the duration twice, the same arguments CloudSoundFragment uses for
            // online tracks.
            mListener.onMusic(new AudioMusicInfo(item.path, item.name, 0, item.duration, item.duration));
        }
    }

    public interface OnLocalListener {

        /**
         * 选中歌曲
         */
        void onMusic(AudioMusicInfo info);

        /**
         * 选中视频(提取其声音)
         */
        void onVideo(String path);
    }

    /**
     * One immutable row; video decides whether the row label gets the video prefix and whether a
     * tap calls onVideo or onMusic.
     */
    private static class Item {
        final String path;
        final String name;
        final int duration;
        final boolean video;

        Item(String path, String name, int duration, boolean video) {
            this.path = path;
            this.name = name;
            this.duration = duration;
            this.video = video;
        }
    }

    private class LocalAdapter extends RecyclerView.Adapter<LocalHolder> {

        @NonNull
        @Override
        public LocalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the online sound row layout, so the holder looks up the same name and
            // duration view ids.
            return new LocalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_sound, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LocalHolder holder, int position) {
            Item item = mList.get(position);
            // Video names are formatted into the local_video_prefix string so they can be told
            // apart from songs.
            holder.mTvName.setText(item.video ? getString(R.string.local_video_prefix, item.name) : item.name);
            holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(item.duration));
            // The listener captures the Item itself, and rebinding the row replaces it, so a tap
            // always acts on the item currently shown.
            holder.itemView.setOnClickListener(v -> onSelect(item));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private static class LocalHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final TextView mTvDuration;

        LocalHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv_sound_name);
            mTvDuration = v.findViewById(R.id.tv_sound_duration);
        }
    }
}
