/*
 * Edits the audio mix factor of one media item, taken from a Scene or a CollageInfo, through a
 * single seek bar. The target can arrive through setScene or setCollageInfo before or after the
 * view is built: init applies a stored target once views exist, and the setters update the bar
 * directly when views already exist. The confirm button or back clears the target and reports
 * onSure to the listener.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

public class VolumeNewFragment extends BaseFragment {

    private ExtSeekBar2 mSbVolume;
    private MediaObject mMediaObject;
    private View mMask;
    private CollageInfo mCollageInfo;
    private Scene mScene;

    private OnVolumeListener mListener;


    public static VolumeNewFragment newInstance() {
        VolumeNewFragment menuFragment = new VolumeNewFragment();

        return menuFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_volume_new, container, false);

        $(R.id.btnSure).setOnClickListener(v -> {
            onBackPressed();
        });
        TextView textView = (TextView) $(R.id.tvTitle);
        textView.setText(R.string.edit_menu_volume);


        initView();
        init();
        return mRoot;
    }


    /**
     * Applies a target set before the view existed, preferring the scene over the collage; with
     * neither, the mask view is made visible.
     */
    private void init() {
        if (mScene != null) {
            mMediaObject = mScene.getAllMedia().get(0);
            mSbVolume.setProportion(1);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        } else if (mCollageInfo != null) {
            mMediaObject = mCollageInfo.getMediaObject();
            mSbVolume.setProportion(1);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        } else
            mMask.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mSbVolume = (ExtSeekBar2) $(R.id.sb_volume);
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mMediaObject != null) {
                    // Converts the bar position to a 0–100 factor, for example progress 150 of max
                    // 200 gives 0.75 times 100, so 75; the float multiplier keeps the division
                    // from truncating to zero.
                    int volume = (int) (1.f * progress / seekBar.getMax() * 100);
                    // A VideoOb is created from the media path the first time the item is changed,
                    // and the same factor is written to it and to the MediaObject before refresh.
                    VideoOb videoOb = (VideoOb) mMediaObject.getTag();
                    if (videoOb == null) {
                        videoOb = VideoOb.createVideoOb(mMediaObject.getMediaPath());
                        mMediaObject.setTag(videoOb);
                    }
                    videoOb.setMixFactor(volume);
                    mMediaObject.setMixFactor(volume);
                    mMediaObject.refresh();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar asks the host to pause before any progress change arrives.
                if (mListener != null)
                    mListener.onPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mMask = $(R.id.mask);
    }

    /**
     * A null scene only shows the mask and keeps the previous target and media; otherwise the
     * scene's first media becomes the target, and view updates are skipped while views are not yet
     * created.
     */
    public void setScene(Scene scene) {
        if (scene == null) {
            if (mMask != null)
                mMask.setVisibility(View.VISIBLE);
            return;
        }
        this.mScene = scene;
        mMediaObject = scene.getAllMedia().get(0);
        if (mSbVolume != null) {
            mSbVolume.setProportion(1);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        }
        if (mMask != null)
            mMask.setVisibility(View.GONE);
    }

    /**
     * Same flow as setScene, but the media comes straight from the collage entry.
     */
    public void setCollageInfo(CollageInfo info) {
        if (info == null) {
            if (mMask != null)
                mMask.setVisibility(View.VISIBLE);

            return;
        }
        this.mCollageInfo = info;
        mMediaObject = info.getMediaObject();
        if (mSbVolume != null) {
            mSbVolume.setProportion(1);
            mSbVolume.setProgress(mMediaObject.getMixFactor());
        }
        if (mMask != null)
            mMask.setVisibility(View.GONE);

    }

    @Override
    public int onBackPressed() {
        // Clearing both targets makes a later init show the mask unless a new target is set;
        // mMediaObject is kept.
        mScene = null;
        mCollageInfo = null;
        if (mListener != null)
            mListener.onSure();
        return -1;
    }

    public void setListener(OnVolumeListener listener) {
        this.mListener = listener;
    }

    public interface OnVolumeListener {

        void onSure();

        void onPause();
    }

}
