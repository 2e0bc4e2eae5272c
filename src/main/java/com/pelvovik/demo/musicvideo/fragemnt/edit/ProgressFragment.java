/*
 * Shows two toggle rows, the "just" and "countdown" options, plus a confirm button, and keeps each
 * toggle's on/off state in a boolean flag. Tapping a row flips its flag, swaps both of that row's
 * TextView backgrounds between the _w and _y drawables, and reports both flags through
 * OnClickListener.onTime. The owner can push flags in with setTimeBtn, which repaints the rows
 * only if the view already exists. The confirm button calls the host's VideoHandlerListener, which
 * onAttach gets by casting the context.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;

public class ProgressFragment extends BaseFragment {
    private LinearLayout mLlJust;
    private TextView mTvJust;
    private TextView mTvJusts;
    private LinearLayout mLlCountdown;
    private TextView mTvCountdown;
    private TextView mTvCountdowns;
    /**
     * Optional receiver of toggle changes; every callback checks it for null, so leaving it unset
     * only silences onTime.
     */
    private OnClickListener mOnClickListener;
    /**
     * Both flags start false and are the only record of toggle state; every repaint is driven from
     * them.
     */
    private boolean mIsJust = false;
    private boolean mIsCountdown = false;
    private VideoHandlerListener mListener;

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_progress, container, false);
        // initView looks views up after mRoot has been assigned by the inflate above, so it must
        // stay after that line.
        initView();
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        mLlJust = (LinearLayout) $(R.id.ll_just);
        mTvJust = (TextView) $(R.id.tv_just);
        mTvJusts = (TextView) $(R.id.tv_justs);
        mLlCountdown = (LinearLayout) $(R.id.ll_countdown);
        mTvCountdown = (TextView) $(R.id.tv_countdown);
        mTvCountdowns = (TextView) $(R.id.tv_countdowns);
        onClick();
    }

    private void onClick() {
        $(R.id.btnSure).setOnClickListener(view -> {
            if (mListener != null) {
                // Confirm always reports false to the host; the toggle flags are not passed along
                // here.
                mListener.onSure(false);
            }
        });

        // Each tap flips mIsJust and repaints both of its text views, then sends both flags, e.g.
        // tapping while just=false and countdown=true yields onTime(true, true).
        mLlJust.setOnClickListener(view -> {
            if (mIsJust) {
                mIsJust = false;
                mTvJust.setBackgroundResource(R.drawable.music_video_progress_time_bg_w);
                mTvJusts.setBackgroundResource(R.drawable.music_video_progress_tips_bg_w);
            } else {
                mIsJust = true;
                mTvJust.setBackgroundResource(R.drawable.music_video_progress_time_bg_y);
                mTvJusts.setBackgroundResource(R.drawable.music_video_progress_tips_bg_y);
            }
            if (mOnClickListener != null) {
                mOnClickListener.onTime(mIsJust, mIsCountdown);
            }
        });
        // Same pattern for mIsCountdown; the full pair is sent so the receiver never has to track
        // the other flag itself.
        mLlCountdown.setOnClickListener(view -> {
            if (mIsCountdown) {
                mIsCountdown = false;
                mTvCountdown.setBackgroundResource(R.drawable.music_video_progress_time_bg_w);
                mTvCountdowns.setBackgroundResource(R.drawable.music_video_progress_tips_bg_w);
            } else {
                mIsCountdown = true;
                mTvCountdown.setBackgroundResource(R.drawable.music_video_progress_time_bg_y);
                mTvCountdowns.setBackgroundResource(R.drawable.music_video_progress_tips_bg_y);
            }
            if (mOnClickListener != null) {
                mOnClickListener.onTime(mIsJust, mIsCountdown);
            }
        });
    }

    /**
     * Flags are stored even before the view exists; the repaint is skipped while mLlJust is still
     * null, that is, before initView has run.
     */
    public void setTimeBtn(boolean isJust, boolean isCountdown) {
        mIsJust = isJust;
        mIsCountdown = isCountdown;
        if (mLlJust != null) {
            if (!mIsJust) {
                mIsJust = false;
                mTvJust.setBackgroundResource(R.drawable.music_video_progress_time_bg_w);
                mTvJusts.setBackgroundResource(R.drawable.music_video_progress_tips_bg_w);
            } else {
                mIsJust = true;
                mTvJust.setBackgroundResource(R.drawable.music_video_progress_time_bg_y);
                mTvJusts.setBackgroundResource(R.drawable.music_video_progress_tips_bg_y);
            }
            if (!mIsCountdown) {
                mIsCountdown = false;
                mTvCountdown.setBackgroundResource(R.drawable.music_video_progress_time_bg_w);
                mTvCountdowns.setBackgroundResource(R.drawable.music_video_progress_tips_bg_w);
            } else {
                mIsCountdown = true;
                mTvCountdown.setBackgroundResource(R.drawable.music_video_progress_time_bg_y);
                mTvCountdowns.setBackgroundResource(R.drawable.music_video_progress_tips_bg_y);
            }
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Called after every toggle with the current state of both options.
     */
    public interface OnClickListener {
        void onTime(boolean isJust, boolean isCountdown);
    }
}
