/*
 * Trims a media clip with a range seek bar over a thumbnail strip. The media arrives through the
 * arguments; init reads its trim points, converts them to the bar's milliseconds and fills the
 * labels. Drags pause the host, then report seek positions and the live play range through
 * OnTrimListener. Confirm hands back the selected range converted to seconds. The listener has to
 * be set before onCreateView for the host to get the first onPlayMax, and all listener calls check
 * for null.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.fragment.edit.BaseFragment;

public class MediaTrimFragment extends BaseFragment {
    private static final String OBJECT = "object";
    private MediaObject mObject;
    private TextView mTvTrimDuration, mTvTrimEnd, mTvTrimStart;

    private TrimRangeSeekbarPlus mRangeSeekBar;
    private VideoThumbNailAlterView mThumbNailView;
    private boolean mRightHandleChanged;
    /**
     * Bar length in milliseconds, already divided by playback speed.
     */
    private int mDuration = 0;
    private OnTrimListener mListener;
    /**
     * Trim points in seconds, as stored on the media.
     */
    private float mTrimStart = 0, mTrimEnd = 0;

    public static MediaTrimFragment newInstance(MediaObject object) {
        Bundle bundle = new Bundle();
        MediaTrimFragment fragment = new MediaTrimFragment();
        bundle.putParcelable(OBJECT, object);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onAttach so the media is present before onCreateView calls init.
            mObject = bundle.getParcelable(OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_media_trim, container, false);
        initView();
        // initView has to run first because init fills the views it looks up.
        init();
        return mRoot;
    }

    private void initView() {
        ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.preview_trim));
        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The bar works in milliseconds and the host receives seconds.
                    mTrimStart = Utils.ms2s(mRangeSeekBar.getSelectedMinValue());
                    mTrimEnd = Utils.ms2s(mRangeSeekBar.getSelectedMaxValue());
                    mListener.onSure(mTrimStart, mTrimEnd);
                }
            }
        });
        mTvTrimStart = $(R.id.tv_start);
        mTvTrimEnd = $(R.id.tv_end);
        mTvTrimDuration = $(R.id.tv_duration);
        mThumbNailView = $(R.id.split_videoview);
        mRangeSeekBar = $(R.id.m_extRangeSeekBar);
    }

    /**
     * 初始化
     */
    private void init() {
        // Without media, the fragment backs out at once and skips all bar setup.
        if (mObject == null) {
            onBackPressed();
            return;
        }
        mTrimStart = mObject.getTrimStart();
        mTrimEnd = mObject.getTrimEnd();
        if (mListener != null)
            mListener.onPlayMax(Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
        // Thumbnails are built after the strip is laid out.
        mThumbNailView.post(new Runnable() {
            @Override
            public void run() {
                setTNV(mObject);
            }
        });
        onShowTrimTime(Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
        // Speed shortens the usable length, e.g. 10 s of media at speed 2 gives a 5 s bar.
        mDuration = Utils.s2ms(mObject.getIntrinsicDuration() / mObject.getSpeed());

        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        mRangeSeekBar.setMoveMode(true);
        mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {

            // 保存当前时间轴点下的值
            private int m_nCurrentThumbPressed;

            // Returning false when no thumb is pressed (0) lets the bar ignore the touch; playback
            // is paused either way.
            @Override
            public boolean beginTouch(int nCurrentThumbPressed) {

                // 保存当前时间轴点下的值
                m_nCurrentThumbPressed = nCurrentThumbPressed;

                if (mListener != null) {
                    mListener.onPause();
                }
                // 0 表示未按下任何滑块
                return m_nCurrentThumbPressed != 0;
            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue, long maxvalue,
                                                  long timestamp) {

                // Codes 1 and 2 seek to the range start and refresh the labels; code 3 seeks to
                // the touched timestamp only.
                switch (m_nCurrentThumbPressed) {
                    case 1:
                        if (mListener != null) {
                            mListener.onSeek((int) minValue);
                        }
                        onShowTrimTime(mRangeSeekBar.getSelectedMinValue(),
                                mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 2:
                        mRightHandleChanged = true;
                        if (mListener != null) {
                            mListener.onSeek((int) minValue);
                        }

                        onShowTrimTime(mRangeSeekBar.getSelectedMinValue(),
                                mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        mRightHandleChanged = false;
                        if (mListener != null) {
                            mListener.onSeek((int) timestamp);
                        }
                        break;
                }

                // Cleared on release, so a later value change without a new beginTouch takes no
                // branch.
                m_nCurrentThumbPressed = 0;
            }

            @Override
            public void rangeSeekBarValuesChanging(long value) {

                // While dragging, codes 1 and 2 update the labels and the host's play range live.
                switch (m_nCurrentThumbPressed) {
                    case 1:
                    case 2:
                        if (mListener != null) {
                            mListener.onSeek((int) value);
                        }

                        long minValue = mRangeSeekBar.getSelectedMinValue();
                        long maxValue = mRangeSeekBar.getSelectedMaxValue();

                        onShowTrimTime(minValue, maxValue);
                        if (mListener != null)
                            mListener.onPlayMax(minValue, maxValue);
                        break;
                    case 3:
                        if (mListener != null) {
                            mListener.onSeek((int) value);
                        }
                        break;
                }
            }
        });
        // Posted until the bar is laid out; the duration is set first so the range and progress
        // fall within it.
        mRangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                mRangeSeekBar.setDuration(mDuration);
                mRangeSeekBar.setSeekBarRangeValues(Utils.s2ms(mTrimStart), Utils.s2ms(mTrimEnd));
                mRangeSeekBar.setProgress(Utils.s2ms(mTrimStart));
            }
        });
    }

    private void setTNV(MediaObject object) {
        // Clears the thumbnails from any earlier build before making a new one.
        mThumbNailView.recycle(true);
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene thumbNailScene = VirtualVideo.createScene();
        // A one-scene video that holds only this media supplies the thumbnails.
        thumbNailScene.addMedia(object);
        virtualVideo.addScene(thumbNailScene);
        mThumbNailView.setVirtualVideo(1F, virtualVideo);
        mThumbNailView.setStartThumb();
    }

    /**
     * 显示视频时间
     *
     * @param startms 截取起始时间点
     * @param endms   截取结束时间点
     */
    public void onShowTrimTime(long startms, long endms) {
        mTvTrimStart.setText(gettime(startms));
        mTvTrimEnd.setText(gettime(endms));
        // The duration is end minus start; gettime shows a negative difference as zero.
        mTvTrimDuration.setText(gettime(endms - startms));
    }

    private String gettime(long ms) {
        return DateTimeUtils.stringForMillisecondTime(Math.max(0, ms), true, true);
    }

    public void setProgress(int progress) {
        if (mRangeSeekBar != null) {
            // Outside playback updates only move the bar while the fragment is running.
            if (isRunning) {
                mRangeSeekBar.setProgress(progress);
            }
        }
    }

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onCancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mThumbNailView) {
            // Frees the thumbnails and drops the reference when the view is destroyed.
            mThumbNailView.recycle();
            mThumbNailView = null;
        }
    }

    public void setmListener(OnTrimListener listener) {
        this.mListener = listener;
    }

    /**
     * onSure receives seconds, while onSeek and onPlayMax receive the bar's millisecond values.
     */
    public interface OnTrimListener {
        void onPause();

        void onSure(float trimstart, float trimend);

        void onCancel();

        void onSeek(int posion);

        void onPlayMax(float min, float max);
    }
}
