/*
 * Edits a clip's volume (0–100) and its fade-in and fade-out times (0–10) with three seek bars in
 * two panels switched by tab buttons, passing live changes to an OnVolumeListener. Starting values
 * come from setVolume(Scene) or setOld, which fill both the old fields (the backup) and the new
 * fields (the working values). initView applies the old values to the bars, so they must be set
 * before the view is built or afterwards through setOld. Volume drags call changeVolume on each
 * change and again with complete=true on release; fade drags update the new times, call fadeIn or
 * fadeOut, then previewFade on release. Confirm sends the checkbox state and new values to onSure;
 * back or cancel sends the old values to onCancel.
 */
package com.dalrivio.publik.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.fragment.edit.BaseFragment;

public class ClipeditVolumeFragment extends BaseFragment {
    public static ClipeditVolumeFragment newInstance() {
        // Arguments bundle is empty.
        Bundle arguments = new Bundle();

        ClipeditVolumeFragment fragment = new ClipeditVolumeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_clipedit_volume, container, false);
        initView();
        return mRoot;
    }

    private CheckBox mCbAll;//是否全局应用
    private boolean mHideCbAll = false;//是否隐藏全局应用
    private ExtSeekBar2 mSbFadeIn, mSbFadeOut, mSbVolume;//进度条
    private LinearLayout mLlVolume;//音量布局
    private LinearLayout mLlfadeInOut;//渐变布局
    private ExtButton mBtnVolume, mBtnFadeOut;//音量按钮、渐隐按钮
    /**
     * Old values are what cancel restores; the new values below are what confirm reports.
     */
    private int mOldVolume = 0;//原有音量
    private float mOldFadeIn, mOldFadeOut;//原有渐显、渐隐时间
    private final float MAX_AUDIO_FADE = 10.0f;//最大渐变时间
    private float mNewFadeIn, mNewFadeOut;//新设置的渐显、渐隐时间
    private int mNewVolume;//新设置的音量值

    private void initView() {
        mCbAll = $(R.id.cbVolumeApplyToAll);
        mLlVolume = $(R.id.ll_volume);
        mLlfadeInOut = $(R.id.fade_in_out);
        mSbVolume = $(R.id.sb_factor);
        mSbFadeIn = $(R.id.sb_volume_in);
        mSbFadeOut = $(R.id.sb_volume_out);
        mBtnVolume = $(R.id.btn_volume);
        mBtnFadeOut = $(R.id.btn_fade_in_out);


        mBtnVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlVolume.setVisibility(View.VISIBLE);
                mLlfadeInOut.setVisibility(View.GONE);
                // true highlights the volume tab.
                setVolumeAndFadeinoutUI(true);
            }
        });
        mBtnFadeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlVolume.setVisibility(View.GONE);
                mLlfadeInOut.setVisibility(View.VISIBLE);
                setVolumeAndFadeinoutUI(false);
            }
        });
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);
        // The volume panel and tab are shown first.
        setVolumeAndFadeinoutUI(true);
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);
        TextView tvBottomTitle = $(R.id.tvBottomTitle);
        tvBottomTitle.setText(getText(R.string.volume));
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read from the bar so confirm reports its current position even if no release
                // event stored it.
                mNewVolume = mSbVolume.getProgress();
                if (null != mListener) {
                    mListener.onSure(mCbAll.isChecked(), mNewVolume, mNewFadeIn, mNewFadeOut);
                }
            }
        });


        // Range 0–100 matches the documented changeVolume range.
        mSbVolume.setMax(100);
        mSbVolume.setMinValue(0);
        // Set before the listener is attached, so the starting position sends no changeVolume.
        mSbVolume.setProgress(mOldVolume);
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int volume, boolean fromUser) {
                // Remembers whether the latest change came from the user; changeVolume(…, false)
                // itself fires for programmatic moves too, such as those from onResume and setOld.
                mIsFromUser = fromUser;
                if (null != mListener) {
                    mListener.changeVolume(volume, false);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mNewVolume = seekBar.getProgress();
                // complete=true is sent only if the latest change was a user drag.
                if (mIsFromUser && null != mListener) {
                    mListener.changeVolume(mNewVolume, true);
                }
            }
        });

        // Converts time to bar position, e.g. fade-in 2.5 with max 100 gives 25.
        mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
        mSbFadeIn.setProportion((int) MAX_AUDIO_FADE);
        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;//是否是用户拖动

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                mIsFromUser = fromUser;
                onFadeIn(i);
            }

            private void onFadeIn(int progress) {
                // Fade-in is stored only while a listener is attached; with none, mNewFadeIn keeps
                // its previous value.
                if (null != mListener) {
                    // Converts back with a fixed 100, e.g. progress 25 gives 2.5.
                    mNewFadeIn = progress * MAX_AUDIO_FADE / 100.0f;
                    mListener.fadeIn(mNewFadeIn);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On a user release the final time is sent again and then a preview is requested;
                // programmatic moves request no preview.
                if (mIsFromUser) {
                    onFadeIn(seekBar.getProgress());
                    if (null != mListener)
                        mListener.previewFade();
                }
            }
        });

        mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));
        mSbFadeOut.setProportion((int) MAX_AUDIO_FADE);
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean mIsFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                mIsFromUser = fromUser;
                onFadeOut(i);
            }

            private void onFadeOut(int progress) {
                // Unlike fade-in, the time is stored whether or not a listener is attached.
                mNewFadeOut = progress * MAX_AUDIO_FADE / 100.0f;
                if (null != mListener)
                    mListener.fadeOut(mNewFadeOut);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIsFromUser) {
                    onFadeOut(seekBar.getProgress());
                    if (null != mListener)
                        mListener.previewFade();
                }
            }
        });
        // INVISIBLE keeps the checkbox's layout space; as with the volume, mHideCbAll must be set
        // before the view is created.
        mCbAll.setVisibility(mHideCbAll ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume moves the bar to the newly set volume, which notifies changeVolume with that
        // value. mNewVolume is not reset.
        mSbVolume.setProgress(mNewVolume);
    }
    /** 根据剪辑界面的原有音量渐变信息，设置显示信息
     * */
    public void setVolume(Scene scene) {
        // Only the first media object is read.
        if (null != scene && null != scene.getAllMedia() && null != scene.getAllMedia().get(0)) {
            mOldVolume = scene.getAllMedia().get(0).getMixFactor();
            mOldFadeIn = scene.getAllMedia().get(0).getAudioFadeIn();
            mOldFadeOut = scene.getAllMedia().get(0).getAudioFadeOut();
            // Old and new start equal, so a confirm without changes reports the original values.
            mNewVolume = mOldVolume;
            mNewFadeIn = mOldFadeIn;
            mNewFadeOut = mOldFadeOut;
        }

    }

    /** 用于被外部调用，设置最开始是的音量渐变值
     * volume为音量
     * in为渐显时间
     * out为渐隐时间
     * */
    public void setOld(int volume, float in, float out) {
        mOldVolume = volume;
        mOldFadeIn = in;
        mOldFadeOut = out;
        mNewVolume = mOldVolume;
        mNewFadeIn = mOldFadeIn;
        mNewFadeOut = mOldFadeOut;

        // A null bar means initView has not run; the stored values are then applied when the view
        // is built. Otherwise these moves trigger changeVolume, fadeIn and fadeOut through the
        // attached listeners.
        if (null != mSbVolume) {
            mSbVolume.setProgress(mOldVolume);
            mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));
        }
    }

    public void setHideCbAll(boolean b) {
        mHideCbAll = b;
    }

    /** 设置音量渐变按钮属性
     * b为音量时为true
     * */
    private void setVolumeAndFadeinoutUI(boolean b) {
        // Selected tab gets the pressed drawable and black text, the other the normal drawable and
        // white text.
        if (b) {
            mBtnVolume.setBackgroundResource(R.drawable.vepub_cover_head_p);
            mBtnVolume.setTextColor(Color.BLACK);
            mBtnFadeOut.setBackgroundResource(R.drawable.vepub_cover_tail_n);
            mBtnFadeOut.setTextColor(Color.WHITE);
        } else {
            mBtnVolume.setBackgroundResource(R.drawable.vepub_cover_head_n);
            mBtnVolume.setTextColor(Color.WHITE);
            mBtnFadeOut.setBackgroundResource(R.drawable.vepub_cover_tail_p);
            mBtnFadeOut.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int onBackPressed() {
        // Old values go out at once, with no confirmation dialog, before the base class handles
        // back.
        if (null != mListener)
            mListener.onCancel(mOldVolume, mOldFadeIn, mOldFadeOut);
        return super.onBackPressed();
    }



    /**
     * Called from the seek bar listeners and buttons on the main thread.
     */
    public interface OnVolumeListener {
        /** 调整音量，会二次调用
         * value为0-100
         * complete为最终调整
         * */
        void changeVolume(int value, boolean complete);

        /**
         * 渐显
         */
        void fadeIn(float time);

        /**
         * 渐隐
         */
        void fadeOut(float time);
        /** 预览渐变
         * */
        void previewFade();

        /** 确认事件
         * allApply 是否全局应用
         * mixFactor为音量值
         * fadeIn 为渐显时间
         * fadeOut 为渐隐时间
         * */
        void onSure(boolean allApply, int mixFactor, float fadeIn, float fadeOut);

        /** 取消
         * backVolume 原有音量
         * fadeIn渐显时间
         * fadeOut渐隐时间
         * */
        void onCancel(int backVolume, float fadeIn, float fadeOut);
    }

    /**
     * Public, so it may be set directly or through setListener; while null, events are dropped.
     */
    public OnVolumeListener mListener;

    public void setListener(OnVolumeListener listener) {
        mListener = listener;
    }
}
