/*
 * Lets the user pick a blend mode and an opacity for one media object in the editor. When the view
 * is created, it inflates a tablet or phone layout and fills the adapter with eleven
 * icon-and-label entries, the first being "none". It also builds a parallel list of ten
 * BlendParameters, so adapter position p maps to parameter index p-1. A tap applies the matching
 * parameters to the media object and refreshes it, and the seek bar sets the object's alpha.
 * setMediaObject must be called before the view is created, because init reads the media object
 * without a null check.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.ImageTextAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CoverInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

public class MixedModeFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach; used to save a draft and close the panel.
     */
    private VideoHandlerListener mListener;

    private RecyclerView mRvData;
    private ImageTextAdapter mAdapter;

    private final ArrayList<CoverInfo> mCoverList = new ArrayList<>();
    /**
     * Offset by one from mCoverList: cover i+1 pairs with parameter i, and cover 0 ("none") has no
     * entry here.
     */
    private final ArrayList<BlendParameters> mBlendParameters = new ArrayList<>();

    private ExtSeekBar2 mSbOpacity;
    private MediaObject mMediaObject;

    public static MixedModeFragment newInstance() {
        return new MixedModeFragment();
    }

    /**
     * Refreshed on every onCreateView from the UI config; picks both the layout and the list's
     * layout manager.
     */
    private boolean isPad = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_mixed_mode, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_mixed_mode, container, false);
        }
        $(R.id.btnSure).setOnClickListener(view -> onBackPressed());

        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_mixed_mode);

        init();
        return mRoot;
    }

    private void init() {
        mRvData = (RecyclerView) $(R.id.rv_data);
        if (isPad) {
            // Tablets get a five-column vertical grid, phones a horizontal strip.
            mRvData.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        } else {
            mRvData.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        mAdapter = new ImageTextAdapter(Glide.with(this));
        mRvData.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((position, item) -> {
            BlendParameters blendParameters = null;
            // Position 0 and any out-of-range position leave null, which removes blending.
            // Example: position 3 gives index 2, which is Overlay.
            if (position > 0 && position <= mBlendParameters.size()) {
                blendParameters = mBlendParameters.get(position - 1);
            }
            if (mMediaObject != null) {
                mMediaObject.setBlendParameters(blendParameters);
                mMediaObject.refresh();
            }
        });
        getData();
        // Preselects the entry whose parameters equal the object's current ones, shifting by one
        // to skip "none"; break stops at the first match.
        if (mMediaObject.getBlendMode() != null) {
            for (int i = 0; i < mBlendParameters.size(); i++) {
                if (mBlendParameters.get(i).equals(mMediaObject.getBlendParameters())) {
                    mAdapter.setChecked(i + 1);
                    mRvData.scrollToPosition(i + 1);
                    break;
                }
            }
        }
        mSbOpacity = (ExtSeekBar2) $(R.id.sb_volume);
        mSbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change alpha, so setting the progress from code leaves the
                // object untouched.
                if (fromUser) {
                    // Maps progress onto 0..1, e.g. progress 50 with max 100 gives 0.5.
                    float opacity = 1.0f * progress / mSbOpacity.getMax();
                    mMediaObject.setAlpha(opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void getData() {
        // Cleared first so that a repeated call does not duplicate entries.
        mCoverList.clear();
        mCoverList.add(new CoverInfo(getIcon("none.jpg"), mContext.getString(R.string.vemultitrack_none)));
        mCoverList.add(new CoverInfo(getIcon("blend_screen.jpg"), mContext.getString(R.string.blend_screen)));
        mCoverList.add(new CoverInfo(getIcon("blend_darken.jpg"), mContext.getString(R.string.blend_darken)));
        mCoverList.add(new CoverInfo(getIcon("blend_overlay.jpg"), mContext.getString(R.string.blend_overlay)));
        mCoverList.add(new CoverInfo(getIcon("blend_multiplay.jpg"), mContext.getString(R.string.blend_multiplay)));
        mCoverList.add(new CoverInfo(getIcon("blend_lighten.jpg"), mContext.getString(R.string.blend_lighten)));
        mCoverList.add(new CoverInfo(getIcon("blend_hardlight.jpg"), mContext.getString(R.string.blend_hardlight)));
        mCoverList.add(new CoverInfo(getIcon("blend_softlight.jpg"), mContext.getString(R.string.blend_softlight)));
        mCoverList.add(new CoverInfo(getIcon("blend_linearburn.jpg"), mContext.getString(R.string.blend_linearburn)));
        mCoverList.add(new CoverInfo(getIcon("blend_colorburn.jpg"), mContext.getString(R.string.blend_colorburn)));
        mCoverList.add(new CoverInfo(getIcon("blend_colordodge.jpg"), mContext.getString(R.string.blend_colordodge)));
        mAdapter.addCoverData(mCoverList, 0);
        // Order must match the cover list after "none", or taps would apply the wrong mode.
        mBlendParameters.clear();
        mBlendParameters.add(new BlendParameters.Screen());
        mBlendParameters.add(new BlendParameters.Darken());
        mBlendParameters.add(new BlendParameters.Overlay());
        mBlendParameters.add(new BlendParameters.Multiply());
        mBlendParameters.add(new BlendParameters.Lighten());
        mBlendParameters.add(new BlendParameters.HardLight());
        mBlendParameters.add(new BlendParameters.SoftLight());
        mBlendParameters.add(new BlendParameters.LinearBurn());
        mBlendParameters.add(new BlendParameters.ColorBurn());
        mBlendParameters.add(new BlendParameters.ColorDodge());
    }

    private String getIcon(String name) {
        return "file:///android_asset/mixed_mode/" + name;
    }

    public void setMediaObject(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        // Before the view exists, the adapter is null and init does the preselection instead.
        if (mAdapter != null) {
            for (int i = 0; i < mBlendParameters.size(); i++) {
                if (mBlendParameters.get(i).equals(mMediaObject.getBlendParameters())) {
                    mAdapter.setChecked(i + 1);
                    mRvData.scrollToPosition(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mMediaObject.getBlendParameters() != null) {
                for (int i = 0; i < mBlendParameters.size(); i++) {
                    if (mBlendParameters.get(i).equals(mMediaObject.getBlendParameters())) {
                        // Incrementing i turns the list index into the adapter position. Because
                        // there is no break, scanning then resumes at the index after that.
                        i++;
                        mAdapter.setChecked(i);
                        mRvData.scrollToPosition(i);
                    }
                }
            } else {
                // Passes -1, a position outside the list, when the object has no blend parameters.
                mAdapter.setChecked(-1);
            }
        }
    }

    @Override
    public int onBackPressed() {
        // Saves a draft through the host's parameter handler before telling the host to confirm
        // with false.
        mListener.getParamHandler().onSaveDraft(5);
        mListener.onSure(false);
        return -1;
    }
}
