/*
 * Two volume sliders, one for the original audio and one for music, start from values the
 * OnVolumeListener supplies and report user changes back on a 0 to MAX_VOLUME scale. init reads
 * the listener while the view is being created; if none is set by then, both sliders are masked. A
 * negative starting value masks its slider instead of setting it. The confirm button routes
 * through onBackPressed to the listener.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.ui.ExtSeekBar2;

public class VolumeFragment extends BaseFragment {
    /**
     * Volume scale shared with the listener; slider progress is converted to and from it.
     */
    public static final int MAX_VOLUME = 100;
    private ExtSeekBar2 mBarOriginal;
    private ExtSeekBar2 mBarMusic;
    private View mMaskOriginal;
    private View mMaskMusic;
    private OnVolumeListener mListener;
    public static VolumeFragment newInstance() {
        return new VolumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_volume, container, false);
        init();
        return mRoot;
    }

    private void init(){
        initView();
        if (mListener != null) {
            int[] volumes = mListener.getInitVolume();
            // Index 0 is the original audio volume and index 1 the music volume; a negative value
            // marks that track as unavailable and shows its mask.
            float original = volumes[0];
            if (original < 0) {
                mMaskOriginal.setVisibility(View.VISIBLE);
            }else {
                mMaskOriginal.setVisibility(View.GONE);
                // Scales the volume onto the bar: 50 with a bar max of 200 gives progress 100.
                mBarOriginal.setProgress((int) (original / MAX_VOLUME * mBarOriginal.getMax()));
            }
            float music = volumes[1];
            if (music < 0) {
                mMaskMusic.setVisibility(View.VISIBLE);
            }else {
                mMaskMusic.setVisibility(View.GONE);
                mBarMusic.setProgress((int) (music / MAX_VOLUME * mBarMusic.getMax()));
            }
        }else {
            mMaskMusic.setVisibility(View.VISIBLE);
            mMaskOriginal.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        final TextView textView = (TextView) $(R.id.tvBottomTitle);
        textView.setText(getString(R.string.volume));
        textView.setVisibility(View.VISIBLE);
        $(R.id.ivCancel).setVisibility(View.GONE);
        $(R.id.ivSure).setOnClickListener(v -> onBackPressed());

        mMaskOriginal = $(R.id.mask_original);
        mMaskMusic = $(R.id.mask_music);

        mBarOriginal = (ExtSeekBar2) $(R.id.bar_original);
        mBarOriginal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic changes such as the setProgress calls in init, so starting
                // values are not sent back to the listener.
                if (fromUser) {
                    // Progress 37 of max 50 gives 74.0, truncated to 74 when passed on.
                    float volume = progress * 1f / seekBar.getMax() * MAX_VOLUME;
                    if (mListener != null) {
                        mListener.onChangeOriginal((int) volume);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBarMusic = (ExtSeekBar2) $(R.id.bar_music);
        mBarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float volume = progress * 1f / seekBar.getMax() * MAX_VOLUME;
                    if (mListener != null) {
                        mListener.onChangeMusic((int) volume);
                    }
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

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onClickSure();
            // Returns -1 once the listener takes the confirm action; otherwise the base class
            // decides.
            return -1;
        }
        return super.onBackPressed();
    }

    public void setVolumeListener(OnVolumeListener listener) {
        mListener = listener;
    }

    public interface OnVolumeListener {
        void onChangeOriginal(int volume);
        void onChangeMusic(int volume);

        /**
         * Two entries: original volume, then music volume, each on the MAX_VOLUME scale or
         * negative when absent.
         */
        int[] getInitVolume();

        void onClickSure();
    }
}
