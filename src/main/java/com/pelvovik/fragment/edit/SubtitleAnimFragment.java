/*
 * Shows a horizontal list of caption animation choices and reports which one is tapped. getData
 * builds the entries from drawable ids written as strings, each with a label, and hands them to
 * ImageTextAdapter. The IPreviewCaptionAnim set by the host gets the tapped index. setIn rebuilds
 * the list for entry or exit animations, and setChecked highlights the stored in or out index.
 * setIn and a tap both need onCreateView to have run, and a tap also needs the callback to be set.
 */
package com.pelvovik.fragment.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.ImageTextAdapter;
import com.pelvovik.base.BaseV4Fragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CoverInfo;

import java.util.ArrayList;

public class SubtitleAnimFragment extends BaseV4Fragment {

    /**
     * Entries in display order; the list index is the animation index passed to previewAnim.
     */
    private final ArrayList<CoverInfo> mArrayList = new ArrayList<>();
    private ImageTextAdapter mImageAdapter;
    private IPreviewCaptionAnim mIPreviewCaptionAnim;
    /**
     * Selects zoom (true) or narrow (false) as the sixth entry; the other seven entries are the
     * same either way.
     */
    private boolean isIn = true;

    public static SubtitleAnimFragment newInstance() {
        return new SubtitleAnimFragment();
    }

    /**
     * Receives the tapped position, which is also the index into mArrayList.
     */
    public interface IPreviewCaptionAnim {
        void previewAnim(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_subtitle_anim, container, false);
        initView();
        getData();
        return mRoot;
    }

    private void initView() {
        RecyclerView rvAnim = (RecyclerView) $(R.id.rv_anim);
        rvAnim.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ImageTextAdapter(Glide.with(this));
        // Entries carry drawable resource ids as strings, so the adapter is set to load local
        // resources.
        mImageAdapter.setLocal(true);
        rvAnim.setAdapter(mImageAdapter);
        mImageAdapter.setCircle(true);
        mImageAdapter.setOnItemClickListener((position, object) -> mIPreviewCaptionAnim.previewAnim(position));
    }

    private void getData() {
        // Cleared first so setIn can rebuild the list without duplicating entries.
        mArrayList.clear();
        mArrayList.add(
                new CoverInfo(Integer.toString(R.drawable.subtitle_anim_none), mContext.getString(R.string.vemultitrack_none)));
        mArrayList.add(
                new CoverInfo(Integer.toString(R.drawable.subtitle_anim_left), mContext.getString(R.string.caption_anim_push_left)));
        mArrayList.add(new CoverInfo(Integer.toString(R.drawable.subtitle_anim_right), mContext.getString(R.string.caption_anim_push_right)));
        mArrayList.add(
                new CoverInfo(Integer.toString(R.drawable.subtitle_anim_top), mContext.getString(R.string.caption_anim_push_top)));
        mArrayList.add(new CoverInfo(Integer.toString(R.drawable.subtitle_anim_bottom), mContext.getString(R.string.caption_anim_push_bottom)));
        if (isIn) {
            mArrayList.add(
                    new CoverInfo(Integer.toString(R.drawable.subtitle_anim_zoom), mContext.getString(R.string.caption_anim_zoom)));
        } else {
            mArrayList.add(
                    new CoverInfo(Integer.toString(R.drawable.subtitle_anim_narrow), mContext.getString(R.string.caption_anim_narrow)));
        }
        mArrayList.add(
                new CoverInfo(Integer.toString(R.drawable.subtitle_anim_scroll), mContext.getString(R.string.caption_anim_scroll)));
        mArrayList.add(
                new CoverInfo(Integer.toString(R.drawable.subtitle_anim_fade_in), mContext.getString(R.string.caption_anim_fade_in)));
        mImageAdapter.addCoverData(mArrayList, 0);
    }

    /**
     * Highlights whichever index matches the current direction; before the view exists this does
     * nothing.
     */
    public void setChecked(boolean isIn, int inAnimIndex, int outAnimIndex) {
        if (mImageAdapter != null) {
            mImageAdapter.setChecked(isIn ? inAnimIndex : outAnimIndex);
        }
    }

    public void setIn(boolean in) {
        isIn = in;
        getData();
        // Refreshes the adapter so the swapped sixth entry shows.
        mImageAdapter.notifyDataSetChanged();
    }

    public void setIPreviewCaptionAnim(IPreviewCaptionAnim IPreviewCaptionAnim) {
        mIPreviewCaptionAnim = IPreviewCaptionAnim;
    }
}
