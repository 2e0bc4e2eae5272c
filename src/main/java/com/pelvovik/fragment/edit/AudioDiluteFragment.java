/*
 * Maps two seek bars to the fade-in and fade-out lengths of a SoundInfo, with progress treated as
 * a percentage of a cap. The cap is the shorter of the music's duration and MAX_AUDIO_FADE. The
 * host activity, cast to VideoHandlerListener on attach, receives every edit: the first drag of a
 * session saves an undo step, each user-driven change rewrites the SoundInfo and refreshes the
 * data group, and releasing a bar refreshes playback. setSoundInfo may arrive before or after the
 * view exists, so initView and setSoundInfo both sync the bars. Confirming saves a draft only if a
 * drag happened.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.Music;

public class AudioDiluteFragment extends BaseFragment {
    /**
     * Upper bound for either fade, in the same units Music.getDuration returns.
     */
    private final static float MAX_AUDIO_FADE = 10.0f;

    private VideoHandlerListener mListener;
    private ExtSeekBar2 mSbFadeIn, mSbFadeOut;
    private SoundInfo mSoundInfo;
    /**
     * Divisor for every progress-to-length conversion; stays 10 until a SoundInfo with music is
     * applied.
     */
    private float mMaxDuration = 10;
    private boolean isPad = false;
    /**
     * Set by the first touch on either bar and cleared in onBackPressed, so only one undo step is
     * saved per visit to this panel.
     */
    private boolean mIsChange=false;

    public static AudioDiluteFragment newInstance() {
        return new AudioDiluteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            isPad = true;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_audio_dilute, container, false);
        } else {
            isPad = false;
            mRoot = inflater.inflate(R.layout.fragment_edit_audio_dilute, container, false);
        }

        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_dilute);

        initView();
        return mRoot;
    }
    private void initView() {
        mSbFadeIn = $(R.id.sb_volume_in);
        mSbFadeOut = $(R.id.sb_volume_out);

        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The flag is fromUser, so setProgress calls made while syncing the bars do not
                // write back into the SoundInfo. Example: with a cap of 10 and progress 35,
                // fade-in becomes 10 * 35 / 100 = 3.5.
                if (b && null != mSoundInfo) {
                    mSoundInfo.setAudioFadeIn(mMaxDuration * progress / 100);
                    mListener.freshDataGroup();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Unlike the fade-out bar, this bar also passes the current SoundInfo to
                // updateMusic right after saving the step.
                if (!mIsChange) {
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(mContext.getString(R.string.prompt_adjust),4);
                    mListener.getParamHandler().updateMusic(mSoundInfo);
                    Log.e(TAG, "mIsChange===>: " + mIsChange);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Playback is refreshed once, on release, rather than on every progress tick.
                if (null != mSoundInfo) {
                    mListener.onRefresh(false);
                }
            }
        });
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (b && null != mSoundInfo) {
                    // Same scaling as fade-in: with a cap of 4, progress 50 gives a fade-out of 2.
                    mSoundInfo.setAudioFadeOut(mMaxDuration * progress / 100);
                    mListener.freshDataGroup();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!mIsChange) {
                    Log.e(TAG, "mIsChange==22==>: " + mIsChange);
                    mIsChange = true;
                    mListener.getParamHandler().onSaveStep(mContext.getString(R.string.prompt_adjust),4);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mSoundInfo) {
                    mListener.onRefresh(false);
                }
            }
        });


        // Covers the case where setSoundInfo ran before the view existed, when the bars could not
        // yet be set.
        if (null != mSoundInfo && null != mSoundInfo.getMusic()) {
            Music music = mSoundInfo.getMusic();
            // Example: music lasting 4.2 gives a cap of 4.2, and a 30-long track is capped at 10.
            if (music.getDuration() < MAX_AUDIO_FADE)
                mMaxDuration = music.getDuration();
            else
                mMaxDuration = MAX_AUDIO_FADE;

            // Passes 100 divided by the cap, for example 10 for the default cap of 10.
            mSbFadeIn.setProportion(100.0f / mMaxDuration);
            mSbFadeOut.setProportion(100.0f / mMaxDuration);

            // Inverse of the listener scaling: a fade-in of 2.1 with a cap of 4.2 puts the bar at
            // half of its max.
            mSbFadeIn.setProgress((int) (mSoundInfo.getAudioFadeIn() / mMaxDuration * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mSoundInfo.getAudioFadeOut() / mMaxDuration * mSbFadeIn.getMax()));
        }
    }



    public void setSoundInfo(SoundInfo soundInfo) {
        mSoundInfo = soundInfo;
        // A null mSbFadeIn means the view is not created yet; the SoundInfo is kept and initView
        // applies it later.
        if (null != mSoundInfo && null != mSbFadeIn) {

            Music music = mSoundInfo.getMusic();
            if (music != null) {
                // Same cap rule as initView, written with Math.min.
                mMaxDuration = Math.min(music.getDuration(), MAX_AUDIO_FADE);
                mSbFadeIn.setProportion(100.0f / mMaxDuration);
                mSbFadeOut.setProportion(100.0f / mMaxDuration);

                mSbFadeIn.setProgress((int) (mSoundInfo.getAudioFadeIn() / mMaxDuration * mSbFadeIn.getMax()));
                mSbFadeOut.setProgress((int) (mSoundInfo.getAudioFadeOut() / mMaxDuration * mSbFadeIn.getMax()));
            }
        }
    }

    @Override
    public int onBackPressed() {
        // Step key 4 matches the one passed to onSaveStep, so a draft is written only when a drag
        // actually started.
        if (mIsChange){
            mListener.getParamHandler().onSaveDraft(4);
        }
        mIsChange=false;
        mListener.onSure(false);
        // Returns -1, where BaseFragment returns 0.
        return -1;
    }
}
