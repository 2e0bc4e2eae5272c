/*
 * Loads every song from AudioUtils, sorted by name through a FileSortHelper, and lists them
 * vertically with a MusicListAdapter as soon as the view is inflated. Tapping a row hands that
 * item to EditMusicVideoActivity.onMusic and then finishes the host activity, so mContext must be
 * an Activity. The adapter is released when the fragment is destroyed.
 */
package com.pelvovik.demo.musicvideo.fragemnt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.demo.musicvideo.activity.EditMusicVideoActivity;
import com.pelvovik.demo.musicvideo.adapter.MusicListAdapter;
import com.pelvovik.demo.musicvideo.mode.Audio;
import com.pelvovik.demo.musicvideo.utils.AudioUtils;
import com.pelvovik.demo.musicvideo.utils.FileSortHelper;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;

import java.util.ArrayList;

public class LocalFragment extends BaseFragment {

    /**
     * Each load replaces this reference with the list AudioUtils returns; the list is not refilled
     * in place.
     */
    private ArrayList<Audio> mAudioList = new ArrayList<>();
    private FileSortHelper fileSortHelper;
    private MusicListAdapter mMusicListAdapter;
    private RecyclerView mData;

    public static LocalFragment newInstance() {
        return new LocalFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_local, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        mData = (RecyclerView) $(R.id.rv_data);
        initDate(FileSortHelper.SortMethod.name);
    }

    private void initDate(FileSortHelper.SortMethod sortMethod) {
        mAudioList.clear();
        // Each load gets a new helper, which carries the requested sort order into
        // AudioUtils.getAllSongs.
        fileSortHelper = new FileSortHelper();
        fileSortHelper.setSortMethog(sortMethod);
        mAudioList = AudioUtils.getAllSongs(mContext, fileSortHelper);
        initList();
    }

    private void initList() {
        // With no songs the method returns before a layout manager or adapter is set, so the list
        // stays blank and mMusicListAdapter stays null; onDestroy checks for that null.
        if (mAudioList.size() == 0) {
            return;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mData.setLayoutManager(mLayoutManager);
        mMusicListAdapter = new MusicListAdapter(mContext, false);
        mMusicListAdapter.andMusicList(mAudioList);
        mMusicListAdapter.setType(2);
        mData.setAdapter(mMusicListAdapter);

        mMusicListAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                // The tapped item goes to the editing screen first, and only then is the activity
                // hosting this list closed.
                EditMusicVideoActivity.onMusic(mContext, data);
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMusicListAdapter != null) {
            mMusicListAdapter.release();
        }
    }
}
