/*
 * Shows a horizontal list of voice effects for the recording screen and reports the chosen one to
 * the host activity through IRecordCallback. The host must implement that interface. setFilterType
 * should be called before the view is created, because onViewCreated passes the stored index to
 * the adapter only once. A tap turns the item's type id back into a MusicFilterType, applies it at
 * once if a recording is running, and then always hands the type and list position to the
 * callback. The cancel and confirm buttons both just go back, since each choice has already been
 * reported when it was tapped.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicEffectAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.model.MusicEffectInfo;

import java.util.ArrayList;

public class AudioEffectFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    private MusicEffectAdapter mAdapter;

    private IRecordCallback mCallback;

    /**
     * Index handed to the adapter together with the effect list. It is read only in onViewCreated,
     * so changing it later does not reach a list that is already shown.
     */
    private int nEffectIndex = 0;

    public static AudioEffectFragment newInstance() {
        Bundle args = new Bundle();
        AudioEffectFragment fragment = new AudioEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterType(int nEffectIndex) {
        this.nEffectIndex = nEffectIndex;
    }

    /**
     * Builds the twelve entries in display order, and each one stores the ordinal of its
     * MusicFilterType as its type id. Titles come from positions 1 to 12 of the string array, so
     * position 0 is never used. The array needs at least 13 items, or this throws
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<MusicEffectInfo> initData() {
        ArrayList<MusicEffectInfo> list = new ArrayList<>();
        String[] audioNames = getResources().getStringArray(R.array.vepub_music_filter_titles);

        list.add(new MusicEffectInfo(audioNames[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal()));   //原声
        list.add(new MusicEffectInfo(audioNames[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal()));      //小男孩
        list.add(new MusicEffectInfo(audioNames[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal()));     //小女生
        list.add(new MusicEffectInfo(audioNames[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal())); //大怪兽
        list.add(new MusicEffectInfo(audioNames[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal())); //卡通声
        // 混响类
        list.add(new MusicEffectInfo(audioNames[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal())); //混响
        list.add(new MusicEffectInfo(audioNames[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal()));   //回声
        list.add(new MusicEffectInfo(audioNames[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal()));   //房间

        list.add(new MusicEffectInfo(audioNames[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal()));     //咖啡厅
        list.add(new MusicEffectInfo(audioNames[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal()));        //卡拉OK
        list.add(new MusicEffectInfo(audioNames[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal()));   //工厂
        list.add(new MusicEffectInfo(audioNames[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal()));     //竞技场
        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IRecordCallback.
        mCallback = (IRecordCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(com.dalrivio.lite.R.layout.velite_fragment_audio_record_effect_layout, container, false);
        return mRoot;
    }

    private void initView() {
        TextView mTvTitle = (TextView) $(com.dalrivio.lite.R.id.tvTitle);
        mTvTitle.setText(com.dalrivio.lite.R.string.velite_audiorecord_effect);

        mRecyclerView = (RecyclerView) $(com.dalrivio.lite.R.id.rv);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new MusicEffectAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<MusicEffectInfo>) (position, data) -> {
            // initData stored the type id as an enum ordinal, so here it is turned back into the
            // filter type.
            MusicFilterType type = MusicFilterType.valueOf(data.getTypeId());
            // The filter goes into the running recorder only while a recording is in progress;
            // otherwise only the callback learns of the choice.
            if (AudioRecordEntry.isRecording()) {
                AudioRecordEntry.setEffectFilter(getContext(),type);
            }
            mCallback.setFilterType(type,position);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        ArrayList<MusicEffectInfo> list = initData();
        // initView must run first, since it creates the mAdapter that this line fills.
        mAdapter.addData(list,nEffectIndex);
        $(com.dalrivio.lite.R.id.ivCancel).setOnClickListener(v -> getActivity().onBackPressed());

        $(com.dalrivio.lite.R.id.ivSure).setOnClickListener(v -> getActivity().onBackPressed());
    }
}
