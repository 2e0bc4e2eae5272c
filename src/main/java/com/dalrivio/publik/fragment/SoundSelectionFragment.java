/*
 * Lets the user pick a sound effect. A horizontal strip shows sound categories fetched by
 * SortModel, and a CloudSoundFragment in R.id.flSoundList lists the chosen category's sounds.
 * onViewCreated reads the URLs from the arguments and requests categories, the first one is shown
 * when they arrive, and each category click replaces the list. Selections and cancels from the
 * list, and the strip's own cancel button, all go to the single OnSelectionListener.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.fragment.CloudSoundFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;

/**
 * 选择音效：音效分类，点击分类列出其音效(在线音效，下载后选中)
 */
public class SoundSelectionFragment extends BaseFragment {

    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_URL = "param_url";
    private static final String TYPE = "audio";

    private OnSelectionListener mListener;
    private SortModel mSortModel;
    private SortAdapter mSortAdapter;
    private String mUrl;

    /**
     * Use this factory, because onViewCreated reads the arguments without a null check.
     */
    public static SoundSelectionFragment newInstance(String typeUrl, String url) {
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_URL, url);
        SoundSelectionFragment fragment = new SoundSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnSelectionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_sound_selection, container, false);
        RecyclerView rvSort = $(R.id.rvSoundSort);
        rvSort.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A category click passes the item to showSort as a String id.
        mSortAdapter = new SortAdapter();
        rvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((position, item) -> showSort((String) item));
        $(R.id.ivCancel).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String typeUrl = args.getString(PARAM_TYPE_URL);
        mUrl = args.getString(PARAM_URL);
        mSortModel = new SortModel(getContext(), typeUrl, mUrl, TYPE, new SortModel.SortCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                // The first category is marked in the strip and its sounds are listed straight
                // away.
                mSortAdapter.addAll(sortApis, 0);
                showSort(sortApis.get(0).getId());
            }

            @Override
            public void onFailed(String error) {
                // Load errors are only shown as a toast, and the strip stays empty.
                onToastMsg(error);
            }
        });
        mSortModel.getApiSort();
    }

    /**
     * 列出该分类的音效
     */
    private void showSort(String categoryId) {
        // A new list fragment is created for every category, and replace drops the previous one.
        CloudSoundFragment fragment = new CloudSoundFragment();
        fragment.setSound(categoryId, mUrl, TYPE);
        // The fully qualified name is needed because the nested OnSelectionListener below hides
        // this type's simple name here.
        fragment.setListener(new com.pelvovik.listener.OnSelectionListener() {
            @Override
            public void onSelection(AudioMusicInfo info) {
                if (mListener != null) {
                    mListener.onSelection(info);
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.flSoundList, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // The model is released with the view because it was created in onViewCreated.
        if (mSortModel != null) {
            mSortModel.recycle();
        }
        super.onDestroyView();
    }

    /**
     * Receives the chosen sound or a cancel. setListener must be called for either to reach the
     * host.
     */
    public interface OnSelectionListener {
        void onCancel();

        void onSelection(AudioMusicInfo music);
    }
}
