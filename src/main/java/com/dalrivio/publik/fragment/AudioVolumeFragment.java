/*
 * Shows one seek bar for a single sound's volume and reports cancel or confirm to a callback.
 * setSoundInfo sets the starting value and must run before onCreateView. The host reads the result
 * through getManyAudioVolume after onSure.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.SoundInfo;

/**
 * 单个音效的音量(0~100)
 */
public class AudioVolumeFragment extends BaseFragment {

    private IAudioVolumeCallback mCallback;
    /**
     * Starting value used when setSoundInfo is never called.
     */
    private int mVolume = 50;

    public static AudioVolumeFragment newInstance() {
        Bundle args = new Bundle();
        AudioVolumeFragment fragment = new AudioVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(IAudioVolumeCallback callback) {
        mCallback = callback;
    }

    /**
     * 调节的音效，从其当前音量开始
     */
    public void setSoundInfo(SoundInfo soundInfo) {
        // getMixFactor becomes the start value, and a null soundInfo throws NullPointerException
        // here.
        mVolume = soundInfo.getMixFactor();
    }

    /**
     * 调节后的音量
     */
    public int getManyAudioVolume() {
        return mVolume;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_audio_volume, container, false);
        final TextView tvVolume = $(R.id.tvVolume);
        SeekBar sbVolume = $(R.id.sbVolume);
        // The listener is attached after setProgress, so this initial value does not pass through
        // onProgressChanged.
        sbVolume.setProgress(mVolume);
        tvVolume.setText(String.valueOf(mVolume));
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is stored at once and nothing is reverted on cancel, so after
                // onBack getManyAudioVolume still returns the last dragged value.
                mVolume = progress;
                tvVolume.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Both buttons do nothing when no callback is set.
        $(R.id.ivCancel).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onBack();
            }
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSure();
            }
        });
        return mRoot;
    }

    public interface IAudioVolumeCallback {
        /**
         * 放弃
         */
        void onBack();

        /**
         * 确定，音量由 getManyAudioVolume 取
         */
        void onSure();
    }
}
