/*
 * Shows cloud video materials in a three-column grid and hands the local path of a tapped item to
 * OnLibraryListener. It is meant to be made with newInstance, which stores the data and type URLs
 * as arguments; onCreateView sets up the adapter and calls load. load builds a SortModel for
 * "cloud_video", asks for the category list, and onSort then requests the materials of the first
 * category only. The loading view shows any error, or is hidden once data arrives. The adapter and
 * the model are released in onDestroy.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.MaterialLibraryAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材库：云端视频素材(第一个分类)，三列；点一个(未下载的下载完成后)把它的本地文件交给宿主
 */
public class MaterialLibraryFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and load, which reads them.
     */
    private static final String DATA_URL = "param_data_url";
    private static final String TYPE_URL = "param_type_url";

    public interface OnLibraryListener {
        void onLibrary(String path);
    }

    private OnLibraryListener mLibraryListener;
    private MaterialLibraryAdapter mAdapter;
    private CustomLoadingView mLoadingView;
    private SortModel mSortModel;

    public static MaterialLibraryFragment newInstance(String dataUrl, String typeUrl) {
        MaterialLibraryFragment fragment = new MaterialLibraryFragment();
        Bundle args = new Bundle();
        args.putString(DATA_URL, dataUrl);
        args.putString(TYPE_URL, typeUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setLibraryListener(OnLibraryListener listener) {
        mLibraryListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_material_library, container, false);
        RecyclerView rvMaterial = $(R.id.rv_material);
        mLoadingView = $(R.id.loading);
        rvMaterial.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new MaterialLibraryAdapter(getContext(), Glide.with(this));
        mAdapter.setOnItemClickListener((OnItemClickListener<MaterialLibrary>) (position, item) -> {
            if (mLibraryListener != null) {
                // The host receives the path PathUtils.getMaterialPath derives from the item's
                // URL.
                mLibraryListener.onLibrary(PathUtils.getMaterialPath(item.getUrl()));
            }
        });
        rvMaterial.setAdapter(mAdapter);
        load();
        return mRoot;
    }

    private void load() {
        String dataUrl = getArguments() == null ? null : getArguments().getString(DATA_URL);
        String typeUrl = getArguments() == null ? null : getArguments().getString(TYPE_URL);
        // With either URL missing an error is shown and no SortModel is created, so onDestroy
        // skips the recycle.
        if (TextUtils.isEmpty(dataUrl) || TextUtils.isEmpty(typeUrl)) {
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mSortModel = new SortModel(getContext(), typeUrl, dataUrl, "cloud_video", new SortModel.SortAndDataCallBack<MaterialLibrary>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                if (sortApis == null || sortApis.isEmpty()) {
                    mLoadingView.loadError(getString(R.string.data_null));
                    return;
                }
                // Only the first category is loaded, and its id is passed as both arguments.
                mSortModel.getMaterial(sortApis.get(0).getId(), sortApis.get(0).getId());
            }

            @Override
            public void onData(List<MaterialLibrary> list, String id) {
                mLoadingView.setVisibility(View.GONE);
                // The adapter is given its own copy of the returned list.
                mAdapter.addAll(new ArrayList<>(list));
            }

            @Override
            public void onFailed(String error) {
                mLoadingView.loadError(error);
            }
        });
        // Starts the chain: the categories come first, and onSort then asks for the materials.
        mSortModel.getApiSort();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.closeDown();
        }
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }
}
