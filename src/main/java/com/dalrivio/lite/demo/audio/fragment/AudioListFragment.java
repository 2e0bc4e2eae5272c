/*
 * Lists saved recordings from AudioDBManager in a vertical list and opens the tapped one by
 * passing its path to VideoPreviewActivity.gotoPlay. The adapter is created in initView and filled
 * by updateUI. The fragment runs updateUI once when its view is created, and the method stays
 * public so other code can reload the list later.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioDBManager;
import com.dalrivio.lite.demo.audio.AudioListAdapter;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.VideoPreviewActivity;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;

import java.util.List;

/***
 * 录音列表
 */
public class AudioListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private AudioListAdapter mAdapter;

    public static AudioListFragment newInstance() {
        Bundle args = new Bundle();
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_list_layout, container, false);
        return mRoot;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) $(R.id.rv);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new AudioListAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<RecordAudioInfo>) (position, data) -> {
            VideoPreviewActivity.gotoPlay(getContext(), data.getPath());
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView();
        // Runs after initView so that updateUI finds the adapter in place.
        updateUI();

    }

    /***
     * 页面刷新
     */
    public void updateUI() {
        // A call made before onViewCreated has created the adapter is ignored.
        if (mAdapter != null) {
            // Reloads the full list on every call. The empty-state text shows only when the list
            // has no items: tvNoData is visible for an empty list and hidden for, say, three
            // recordings.
            List<RecordAudioInfo> mDatas = AudioDBManager.getList(getContext());
            $(R.id.tvNoData).setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
            mAdapter.addAll(mDatas);
        }
    }

}
