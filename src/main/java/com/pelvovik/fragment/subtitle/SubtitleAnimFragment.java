/*
 * Shows a horizontal list of caption animations for one kind at a time (in, out or loop), loaded
 * through AnimationModel from the two URLs given as arguments, with a "none" entry always at index
 * 0. The radio group picks the kind and asks the model again, and every data callback rebuilds the
 * list and re-checks the animation that the current WordInfoExt already has for that kind. Tapping
 * an entry first downloads it if needed, and otherwise works out the new in/out/loop set and hands
 * it to the AnimListener for preview. Taps do nothing until both setInfo and setAnimListener have
 * been called.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.AnimDataAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.mvp.model.AnimationModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.VirtualVideoView;

import java.util.ArrayList;

/**
 * 文字动画：入场、出场、循环；第0项为“无”
 */
public class SubtitleAnimFragment extends BaseFragment {

    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_SUB_URL = "param_sub_url";

    private String mTypeUrl, mDataUrl;
    private AnimListener mListener;
    private WordInfoExt mInfo;
    private AnimationModel mModel;
    private AnimDataAdapter mAdapter;
    private CustomLoadingView mLoadingView;
    /**
     * 1 入场，2 出场，3 循环
     */
    private int mAnimType = AnimationModel.ANIM_TYPE_IN;

    public static SubtitleAnimFragment newInstance(String typeUrl, String dataUrl) {
        SubtitleAnimFragment fragment = new SubtitleAnimFragment();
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
        mRoot = inflater.inflate(R.layout.fragment_subtitle_anim_new, container, false);
        mLoadingView = $(R.id.loading);
        RecyclerView rvAnim = $(R.id.rv_anim);
        rvAnim.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new AnimDataAdapter(getContext(), Glide.with(this));
        rvAnim.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((OnItemClickListener<AnimInfo>) (position, info) -> {
            if (position >= 0) {
                onAnim(position, info);
            }
        });
        RadioGroup rgType = $(R.id.rg_anim_type);
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the out and loop buttons falls back to the in kind.
            mAnimType = checkedId == R.id.rb_anim_out ? AnimationModel.ANIM_TYPE_OUT
                    : (checkedId == R.id.rb_anim_loop ? AnimationModel.ANIM_TYPE_GROUP : AnimationModel.ANIM_TYPE_IN);
            if (mModel != null) {
                mModel.getAnim(mAnimType);
            }
        });
        mModel = new AnimationModel(getContext());
        // With either URL missing, no request is ever made and the loading view keeps showing the
        // error, so the list stays empty.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        } else {
            mModel.initNewAnim(mTypeUrl, mDataUrl, new AnimationModel.CallBackData() {
                @Override
                public void onData(ArrayList<AnimInfo> list, int retCode) {
                    ArrayList<AnimInfo> data = new ArrayList<>();
                    // The "none" entry is added first so that it always sits at position 0, which
                    // onAnim treats as removing the animation. A null list from the model still
                    // leaves this single entry.
                    data.add(new AnimInfo(getString(R.string.anim_none), null, Integer.toString(R.drawable.none_gray)));
                    if (list != null) {
                        data.addAll(list);
                    }
                    mAdapter.addStyles(data);
                    // Selection is restored after the new data is in the adapter, so the checked
                    // resource id is matched against the current list.
                    restoreSelect();
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailed(String result) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(result);
                }
            });
            mModel.getAnim(mAnimType);
        }
        return mRoot;
    }

    /**
     * 选中一项：未下载的先下载；入场或出场与循环互斥
     */
    private void onAnim(int position, AnimInfo info) {
        // Nothing happens until a caption and a listener have been supplied.
        if (mInfo == null || mListener == null) {
            return;
        }
        AnimInfo anim = null;
        // Position 0 or a null item leaves anim as null, which clears the animation of the current
        // kind.
        if (position > 0 && info != null) {
            if (!info.isDownloaded()) {
                // An item that is not yet downloaded only starts its download and returns, so it
                // is applied on a later tap once isDownloaded is true.
                mAdapter.startDown(position);
                return;
            }
            // An item with id -1 must first be registered by the model, and the tap is dropped if
            // registration returns false.
            if (info.getAnimId() == -1 && !mModel.registered(info)) {
                return;
            }
            anim = info.copy();
        }
        AnimInfo in = mInfo.getAnimIn(), out = mInfo.getAnimOut(), loop = mInfo.getAnimGroup();
        // In or out and loop exclude each other. For example, if the caption has out O and loop L
        // and an in animation A is picked, the result is in A, out O and loop null. Picking a loop
        // G clears both in and out. Picking "none" clears only the current kind and leaves the
        // other two as they were.
        if (mAnimType == AnimationModel.ANIM_TYPE_IN) {
            in = anim;
            if (anim != null) loop = null;
        } else if (mAnimType == AnimationModel.ANIM_TYPE_OUT) {
            out = anim;
            if (anim != null) loop = null;
        } else {
            loop = anim;
            if (anim != null) {
                in = null;
                out = null;
            }
        }
        mListener.onVideoPause();
        // The effect id is 0 when "none" was chosen, and otherwise it is the chosen item's
        // animation id.
        mListener.previewAnim(anim == null ? 0 : anim.getAnimId(), in, out, loop);
    }

    private void restoreSelect() {
        if (mAdapter == null || mInfo == null) {
            return;
        }
        // The current kind decides which of the caption's three animations is shown as checked. A
        // missing animation passes null to setCheckItem.
        AnimInfo current = mAnimType == AnimationModel.ANIM_TYPE_IN ? mInfo.getAnimIn()
                : (mAnimType == AnimationModel.ANIM_TYPE_OUT ? mInfo.getAnimOut() : mInfo.getAnimGroup());
        mAdapter.setCheckItem(current == null ? null : current.getResourceId());
    }

    public void setInfo(WordInfoExt info) {
        mInfo = info;
        restoreSelect();
    }

    public void setAnimListener(AnimListener listener) {
        mListener = listener;
    }

    public interface AnimListener {
        /**
         * @param effectId 选中的动画 id，0 无
         */
        void previewAnim(int effectId, AnimInfo in, AnimInfo out, AnimInfo loop);

        /**
         * 卡拉OK已唱部分的颜色
         */
        void changKokColor(int color);

        void onVideoPause();

        VirtualVideoView getEditor();
    }
}
