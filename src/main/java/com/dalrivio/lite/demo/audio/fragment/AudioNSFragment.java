/*
 * Shows a four-step slider for the noise suppression level and keeps it in step with the host
 * activity through IRecordCallback, which the host must implement. Each user move sends a level to
 * the callback. The slider's start position is read back from the callback and converted with
 * getProgress.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.pelvovik.fragment.edit.BaseFragment;

public class AudioNSFragment extends BaseFragment {

    private IRecordCallback mCallback;

    public static AudioNSFragment newInstance() {
        Bundle args = new Bundle();
        AudioNSFragment fragment = new AudioNSFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (IRecordCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_ns_layout, container, false);
        return mRoot;
    }

    private void initView() {
        TextView mTvTitle = (TextView) $(R.id.tvTitle);
        mTvTitle.setText(R.string.velite_nslevel);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        $(R.id.ivCancel).setOnClickListener(v -> getActivity().onBackPressed());

        $(R.id.ivSure).setOnClickListener(v -> getActivity().onBackPressed());

        SeekBar mBar = (SeekBar) $(R.id.nsLevel);
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code are skipped, so the setProgress call below does not send
                // the current level straight back.
                if (fromUser) {
                    // slider position -> noise suppression level
                    if (progress == 0) {
                        mCallback.setNsLevel(-1);
                    } else if (progress == 1) {
                        mCallback.setNsLevel(0);
                    } else if (progress == 2) {
                        mCallback.setNsLevel(1);
                    } else if (progress == 3) {
                        mCallback.setNsLevel(3);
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
        mBar.setProgress(getProgress(mCallback.getNsLevel()));
    }

    /**
     * Reverses the slider mapping: -1 gives 0, 1 gives 2, 3 gives 3, and every other level, such
     * as 0 or 2, gives position 1. A stored level of 2 therefore shows at position 1, and if the
     * user moves away and back to that position, 0 is sent.
     */
    private int getProgress(int nsLevel) {
        if (nsLevel == -1) {
            return 0;
        } else if (nsLevel == 1) {
            return 2;
        } else if (nsLevel == 3) {
            return 3;
        } else {
            return 1;
        }
    }
}
