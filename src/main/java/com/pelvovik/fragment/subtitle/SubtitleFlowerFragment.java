/*
 * Shows flower-text styles in a grid loaded through SortModelEx.getFlower("0"), with a "none"
 * entry at index 0, and reports the user's choice to a FlowerListener. init looks up the views,
 * gives the loading view a reload action, sets up the grid and its click handler, and then starts
 * the load. onData puts the none entry first, fills FlowerAdapter and reapplies mFlower through
 * setCheck. Because setCheck can be called before the data arrives, the requested flower is stored
 * and applied again once the list is filled.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.FlowerAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 花字
 */
public class SubtitleFlowerFragment extends BaseFragment {
    private static final String PARAM_TYPE_URL = "param_typeUrl";
    private static final String PARAM_SUB_URL = "param_subUrl";

    private String mTypeUrl;
    private String mDataUrl;
    private FlowerListener mFlowerListener;
    private RecyclerView mRvFlower;
    private SortModelEx mSortModel;
    private FlowerAdapter mFlowerAdapter;
    /**
     * Last selection passed to setCheck; onData reapplies it after loading.
     */
    private Flower mFlower;
    private boolean isPad = false;
    /**
     * Grid span for the GridLayoutManager; both layouts use 4.
     */
    private int count = 4;
    private CustomLoadingView mLoadingView;

    public static SubtitleFlowerFragment newInstance(String typeUrl, String dataUrl) {
        SubtitleFlowerFragment fragment = new SubtitleFlowerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_SUB_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(PARAM_TYPE_URL);
            mDataUrl = getArguments().getString(PARAM_SUB_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_subtitle_flower, container, false);
        } else {
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_flower, container, false);
        }
        init();

        return mRoot;
    }

    private void init() {
        mRvFlower = (RecyclerView) $(R.id.rv_flower_text);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        Context context = getContext();
        if (context != null) {
            mLoadingView.setBackground(ContextCompat.getColor(context, R.color.fragment_bg));
        }
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mSortModel != null) {
                    mSortModel.getFlower("0");
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {

            }
        });
        mRvFlower.setLayoutManager(new GridLayoutManager(mContext, count, GridLayoutManager.VERTICAL, false));
        mRvFlower.setAdapter(mFlowerAdapter = new FlowerAdapter(mContext, Glide.with(this)));
        // Position 0 is the none placeholder, so the listener gets null for it. setListener must
        // be called before any tap, because mFlowerListener is used without a null check.
        mFlowerAdapter.setOnItemClickListener((position, item) -> {
            if (position == 0) {
                mFlowerListener.onSelect(null);
            } else {
                mFlowerListener.onSelect((Flower) item);
            }
        });

        (mSortModel = new SortModelEx(context, null, mDataUrl, mTypeUrl, new SortModel.DataCallBack() {
            @Override
            public void onData(List datas, String md5) {
                if (datas != null) {
                    // The placeholder is added before the loaded items, so the flower at data
                    // index i appears at position i + 1. For example, 3 flowers fill 4 cells.
                    ArrayList list = new ArrayList();
                    list.add(new Flower(R.drawable.none_gray));
                    list.addAll(datas);
                    mFlowerAdapter.addAll(list, 0);
                    mLoadingView.setVisibility(View.GONE);
                    setCheck(mFlower);
                } else {
                    // A null list shows the error state, and the user can retry through
                    // reloadLoading.
                    mLoadingView.loadError();
                }
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.loadError(msg);
            }

        })).getFlower("0");
    }

    /**
     * A null flower selects the placeholder at index 0; otherwise the item is matched by id, and
     * the grid scrolls to the checked position. Before the views exist, the flower is only stored.
     */
    public void setCheck(Flower flower) {
        mFlower = flower;
        if (mFlowerAdapter != null && mRvFlower != null) {
            if (flower == null)
                mFlowerAdapter.setIndex(0);
            else
                mFlowerAdapter.setCheckItem(flower.getId());
            mRvFlower.scrollToPosition(mFlowerAdapter.getChecked());
        }
    }

    public void setListener(FlowerListener mFlowerListener) {
        this.mFlowerListener = mFlowerListener;
    }

    @Override
    public int onBackPressed() {
        return -1;
    }

    public interface FlowerListener {
        void onSelect(Flower flower);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFlowerAdapter != null)
            mFlowerAdapter.closeDown();
    }
}
