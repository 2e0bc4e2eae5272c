/*
 * Shows the first page of the first cloud music category as a list; tapping an item hands it to
 * EditMusicVideoActivity.onMusic and closes the host activity. Loading runs in two steps:
 * mSortModel fetches the categories, and its callback asks mMusicModel for page 1 of the first
 * one, whose data callback rebuilds mAudioList and passes it to the adapter. Both models are
 * recycled and the adapter released in onDestroy.
 */
package com.pelvovik.demo.musicvideo.fragemnt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.musicvideo.activity.EditMusicVideoActivity;
import com.pelvovik.demo.musicvideo.adapter.MusicListAdapter;
import com.pelvovik.demo.musicvideo.mode.Audio;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐：SDK云音乐(配乐)第一个分类的第一页，点使用把选中的音乐交给音乐视频编辑
 */
public class RecommendFragment extends BaseFragment {

    private final ArrayList<Audio> mAudioList = new ArrayList<>();
    private MusicListAdapter mMusicListAdapter;
    private SortModel mSortModel;
    private SortModel mMusicModel;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_local, container, false);
        RecyclerView rvData = (RecyclerView) $(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        mMusicListAdapter = new MusicListAdapter(mContext, false);
        // The adapter is given the shared mAudioList up front; it stays empty until the page
        // callback fills it.
        mMusicListAdapter.andMusicList(mAudioList);
        mMusicListAdapter.setType(0);
        mMusicListAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                // The clicked item is passed on as-is, then the hosting activity is finished,
                // which requires mContext to be an Activity.
                EditMusicVideoActivity.onMusic(mContext, data);
                ((Activity) mContext).finish();
            }
        });
        rvData.setAdapter(mMusicListAdapter);
        load();
        return mRoot;
    }

    private void load() {
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // Without both a category URL and a music URL nothing is requested and the list stays
        // empty.
        if (config == null || TextUtils.isEmpty(config.soundTypeUrl) || TextUtils.isEmpty(config.soundUrl)) {
            return;
        }
        // mMusicModel is built before the category request starts because onSort calls it
        // directly.
        mMusicModel = new SortModel(getContext(), null, config.soundUrl, "cloud_music", new SortModel.PageCallBack<WebMusicInfo>() {
            @Override
            public void onData(List<WebMusicInfo> data, String id, int currentPage, int lastPage) {
                // Each page replaces the list rather than appending to it.
                mAudioList.clear();
                for (WebMusicInfo info : data) {
                    info.checkExists();
                    mAudioList.add(new Audio().setTilte(info.getMusicName())
                            .setUrl(info.isExists() ? info.getLocalPath() : info.getMusicUrl())
                            .setDurations(info.getDuration()));
                }
                mMusicListAdapter.andMusicList(mAudioList);
            }

            @Override
            public void onFailed(String error) {
            }
        });
        mSortModel = new SortModel(getContext(), config.soundTypeUrl, config.soundUrl, "cloud_music", new SortModel.SortCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                // A null or empty category list leaves the page unloaded; failures in either step
                // are ignored.
                if (sortApis != null && sortApis.size() > 0) {
                    mMusicModel.getMusic("cloud_music", sortApis.get(0).getId(), 1);
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
        mSortModel.getApiSort();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSortModel != null) {
            mSortModel.recycle();
        }
        if (mMusicModel != null) {
            mMusicModel.recycle();
        }
        mMusicListAdapter.release();
    }
}
