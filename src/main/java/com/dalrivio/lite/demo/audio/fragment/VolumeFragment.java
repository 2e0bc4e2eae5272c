/*
 * Sets the microphone volume for the recording screen, and under one condition the app audio
 * volume too, through IRecordCallback, which the host activity must implement. Each slider reports
 * user moves to the callback and starts from the value the callback returns. The app audio slider
 * is shown in onCreateView and wired in onViewCreated under the same test, CoreUtils.hasQ()
 * together with AudioRecordActivity.enableAppRecord, so both checks must change together.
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

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioRecordActivity;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.pelvovik.fragment.edit.BaseFragment;

public class VolumeFragment extends BaseFragment {

    private IRecordCallback mCallback;

    public static VolumeFragment newInstance() {
        Bundle args = new Bundle();
        VolumeFragment fragment = new VolumeFragment();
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
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_volume_layout, container, false);
        // The extra control is made visible right after inflation, before onCreateView returns;
        // when the test fails it keeps the visibility set in the layout.
        if (CoreUtils.hasQ() && AudioRecordActivity.enableAppRecord) {
            $(R.id.palyerVolume).setVisibility(View.VISIBLE);
        }
        return mRoot;
    }

    private void initView() {
        TextView mTvTitle = (TextView) $(R.id.tvTitle);
        mTvTitle.setText(R.string.velite_volume);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        $(R.id.ivCancel).setOnClickListener(v -> getActivity().onBackPressed());

        $(R.id.ivSure).setOnClickListener(v -> getActivity().onBackPressed());

        SeekBar mSeekBar = (SeekBar) $(R.id.sbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves are forwarded, so the setProgress call below does not send the
                // stored factor back to the callback.
                if (fromUser) {
                    // The raw slider position is sent as the factor, with no scaling.
                    mCallback.setMICFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSeekBar.setProgress(mCallback.getMICFactor());

        // playerBar is looked up and wired only when the same test that revealed its row passes.
        if (CoreUtils.hasQ() && AudioRecordActivity.enableAppRecord) {
            SeekBar playerBar = (SeekBar) $(R.id.playerBar);
            playerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // As with the microphone slider, only user moves reach setAppFactor.
                    if (fromUser) {
                        mCallback.setAppFactor(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            playerBar.setProgress(mCallback.getAppFactor());
        }
    }
}
