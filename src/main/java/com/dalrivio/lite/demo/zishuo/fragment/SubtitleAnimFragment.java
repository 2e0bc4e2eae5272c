/*
 * Shows the subtitle animations from AnimManager in a four-column grid, with an extra "none" entry
 * placed at position 0. Choosing "none" reports null to the listener. Choosing a real animation
 * first makes sure its files are unpacked at its local path, then registers it with AnimManager
 * and reports the new AnimInfo. At startup, the listener's current animation picks the checked
 * item.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.AnimManager;
import com.dalrivio.lite.demo.zishuo.adapter.SubtitleAnimAdapter;
import com.dalrivio.lite.demo.zishuo.bean.SubtitleAnim;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AnimInfo;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 字幕动画选择
 */
public class SubtitleAnimFragment extends BaseFragment {

    private RecyclerView mRvAnim;
    private SubtitleAnimAdapter mAnimAdapter;
    private OnAnimListener mListener;

    public static SubtitleAnimFragment newInstance() {
        return new SubtitleAnimFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_subtitle_anim, container, false);
        init();
        return mRoot;
    }

    private void init() {
        initRecycler();
        if (mListener != null) {
            AnimInfo animInfo = mListener.getInitAnim();
            if (animInfo != null) {
                // The AnimManager index is shifted by one because the "none" entry sits at
                // position 0 of the adapter.
                int index = AnimManager.getIndex(animInfo.getName());
                // Posting delays the check and scroll until the list view has processed its first
                // layout. With no listener, no initial item is checked here.
                mRvAnim.post(() -> {
                    mAnimAdapter.setChecked(index + 1);
                    mRvAnim.scrollToPosition(mAnimAdapter.getChecked());
                });
            } else {
                mAnimAdapter.setChecked(0);
            }
        }

    }

    private void initRecycler() {
        mRvAnim = $(R.id.rvData);
        mRvAnim.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        mAnimAdapter = new SubtitleAnimAdapter(Glide.with(this));
        mAnimAdapter.setOnItemClickListener((position, item) -> {
            mAnimAdapter.setChecked(position);
            SubtitleAnim anim = (SubtitleAnim) item;
            // Items without a url, such as the prepended "none" entry, stand for no animation.
            if (anim.getUrl() == null) {
                if (mListener != null) {
                    mListener.onChangeAnim(null);
                }
            } else {
                String localPath = anim.getLocalPath();
                // When nothing exists at the local path, any leftovers are removed before
                // unzipping from the item's url. If unzipping fails, a toast is shown and the
                // method returns, so the item stays checked but the listener is not told.
                if (!FileUtils.isExist(localPath)) {
                    FileUtils.deleteAll(localPath);
                    try {
                        FileUtils.unzip(mContext, anim.getUrl(), anim.getLocalPath());
                    } catch (IOException e) {
                        onToast(e.toString());
                        return;
                    }
                }
                AnimInfo animInfo = new AnimInfo(anim.getName(), anim.getIcon());
                animInfo.setLocalFilePath(localPath);
                // The listener hears about the animation only when AnimManager accepts the
                // registration.
                if (AnimManager.registeredAnim(animInfo)) {
                    if (mListener != null) {
                        mListener.onChangeAnim(animInfo);
                    }
                }
            }

        });
        mRvAnim.setAdapter(mAnimAdapter);
        ArrayList<SubtitleAnim> list = AnimManager.getList();
        SubtitleAnim anim = new SubtitleAnim();
        anim.setIconDrawable(R.drawable.vepub_ic_cover_no_n);
        anim.setName(getString(R.string.anim_none));
        // Inserting at index 0 makes "none" the first grid cell, and that is the offset init
        // relies on.
        list.add(0, anim);
        mAnimAdapter.addData(list);
    }

    public void setListener(OnAnimListener listener) {
        this.mListener = listener;
    }

    public interface OnAnimListener {
        void onChangeAnim(AnimInfo animInfo);

        AnimInfo getInitAnim();
    }

}
