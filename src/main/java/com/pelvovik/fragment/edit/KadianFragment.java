/*
 * Shows beat times detected in the project's music on a zoomable timeline and lets the user fit
 * scene lengths to them. The project's music tracks are copied into a private VirtualVideo, and
 * cadence times are requested at a threshold taken from the seek bar. The callback stores the
 * result in mTimeList and posts MSG_SHOW, and the handler then pushes the list into KadianView. A
 * pinch gesture rescales KadianView, TimelineView and the strip width together. Applying the times
 * trims the first media object of each scene to the gap between successive accepted times, then
 * notifies the host through onKadian.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.ScrollViewListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.EditZoomRelativeLayout;
import com.pelvovik.ui.edit.KadianView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.TimelineView;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡点
 */

public class KadianFragment extends BaseFragment {

    /**
     * Host activity, cast in onAttach; attaching to a host that does not implement
     * VideoHandlerListener throws ClassCastException.
     */
    private VideoHandlerListener mListener;
    /**
     * Threshold of the most recent cadence request; the callback compares against it to drop
     * results from older requests.
     */
    private float mThreshold = MIN_DIFF;
    /**
     * Written by the cadence callback and read by the MSG_SHOW handler, which passes this same
     * list object to KadianView.
     */
    private final ArrayList<Float> mTimeList = new ArrayList<>();

    private TextView mBtnAssignment;

    private KadianView mKadianView;

    private ThumbHorizontalScrollView mHsvTime;
    private LinearLayout mRlTimeline;
    private TimelineView mTimeline;
    private ExtSeekBar2 mSeekBar2;

    /**
     * Smallest gap between consecutive times that is given a scene in assignment(); also the
     * starting threshold.
     */
    public static final float MIN_DIFF = 0.5f;

    private final int MSG_SHOW = 30;

    private Handler mHandler;

    private LinearLayout llKaDian;

    public static KadianFragment newInstance() {
        return new KadianFragment();
    }

    private VirtualVideo mVirtualVideo;

    /**
     * Makes assignment() record its undo step once per showing; reset in onHiddenChanged.
     */
    private boolean mIsChange = false;
    /**
     * Set by scroll() so that the next onScrollChanged callback, caused by code rather than the
     * user, is not fed back into KadianView.
     */
    private boolean mIsScroll = false;

    private boolean isPad = false;
    /**
     * Extra width added to the scrolling strip; measured from llKaDian after layout on pads,
     * otherwise the screen width.
     */
    private int widthPixels;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_kadian, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_kadian, container, false);
        }

        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an undo step labelled with the menu title before the host closes this
                // editor.
                mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_kadian), 32);
                mListener.onSure(false);
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_kadian);
        // The handler must exist and the views must be bound before init(), because init() may
        // start a cadence request that posts MSG_SHOW and it also toggles mBtnAssignment.
        initHandler();
        initView();

        mVirtualVideo = new VirtualVideo();
        init();

        return mRoot;
    }

    /**
     * 初始化
     */
    private void init() {
        List<Music> musicList = mListener.getParamHandler().getMusicList();
        // Without music no analysis is requested; only the prompt is shown and the apply button is
        // hidden.
        if (musicList.size() <= 0) {
            $(R.id.tv_prompt).setVisibility(View.VISIBLE);
            mBtnAssignment.setVisibility(View.GONE);
        } else {
            $(R.id.tv_prompt).setVisibility(View.GONE);
            mBtnAssignment.setVisibility(View.VISIBLE);
            getCadence(mThreshold);
        }
    }

    private void initView() {

        llKaDian = (LinearLayout) $(R.id.ll_kadian);

        mBtnAssignment = (TextView) $(R.id.btnApplyAll);
        mBtnAssignment.setText(getString(R.string.apply));
        mBtnAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignment();
            }
        });
        mSeekBar2 = (ExtSeekBar2) $(R.id.sb_kadian);
        mSeekBar2.setProportion(100);
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps progress to a fraction of the maximum, e.g. 30 of 100 gives 0.3; analysis
                // runs only when the drag ends, not on every step.
                mThreshold = seekBar.getProgress() / (mSeekBar2.getMax() + 0.0f);
                getCadence(mThreshold);
            }
        });

        mKadianView = (KadianView) $(R.id.kadian);

        mHsvTime = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);

        mTimeline = (TimelineView) $(R.id.timeline);
        mRlTimeline = (LinearLayout) $(R.id.rl_timeline);
        CenterlineView mCenterlineView = (CenterlineView) $(R.id.center_line);
        mCenterlineView.setMode(CenterlineView.MODE_KADIAN);
        mHsvTime.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollX, boolean isStartFling, boolean isUpFling) {
                // User scrolling moves the KadianView position; a scroll started by scroll() only
                // clears the flag.
                if (!mIsScroll) {
                    int times = mHsvTime.getProgress();
                    mKadianView.setPosition(times);
                } else {
                    mIsScroll = false;
                }
            }
        });

        EditZoomRelativeLayout hsvLayout = (EditZoomRelativeLayout) $(R.id.rl_thumbnail);
        hsvLayout.setListener(new EditZoomRelativeLayout.OnZoomListener() {
            // Zoom and position captured at gesture start, so each onZoom scales from the starting
            // zoom rather than compounding, e.g. start 2.0 and scale 1.5 give 3.0.
            float time = 1.0f;
            int currentTime = 0;

            @Override
            public void onDown() {
                time = mKadianView.getZoom();
                currentTime = mHsvTime.getProgress();
            }

            @Override
            public void onZoom(double scale) {
                float value = (float) (time * scale);
                // Clamped to 0.1–15.0, so a start of 10 with scale 2 stays at 15.
                value = Math.max(0.1f, Math.min(15.0f, value));


                mKadianView.setZoom(value);
                mTimeline.setZoom(value);
                // The widths are recomputed for the new zoom, then the strip is scrolled back to
                // the progress saved at gesture start, so that point stays under the centre line.
                setThumbWidth(mListener.getDuration());
                scroll(currentTime);
            }

            @Override
            public void onSingleDown() {

            }

            @Override
            public void onUp() {

            }
        });

        if (isPad) {
            // On pads the container width is known only after layout, so it is read in a posted
            // runnable, and both views get half of it.
            llKaDian.post(new Runnable() {
                @Override
                public void run() {
                    widthPixels = llKaDian.getWidth();
                    mKadianView.setWidth(widthPixels / 2f);
                    mTimeline.setWidth(widthPixels / 2f);
                    setThumbWidth(mListener.getDuration());
                }
            });
        } else {
            widthPixels = CoreUtils.getMetrics().widthPixels;
        }
    }

    /**
     * scroll to
     */
    private void scroll(int progress) {
        mIsScroll = true;
        // Converts a timeline progress into a horizontal offset for the current line width.
        int scrollX = mHsvTime.getScrollX(progress);
        mHsvTime.appScrollTo(scrollX, false);
    }

    /**
     * 根据时长设置时间轴宽度
     */
    private void setThumbWidth(int duration) {
        // Track length is the duration in seconds divided by zoom times THUMB_WIDTH, rounded up,
        // so doubling the zoom halves the length.
        int line = (int) Math.ceil(Utils.ms2s(duration) / mKadianView.getZoom() * EditValueUtils.THUMB_WIDTH);
        // The same total width goes to the container, the timeline and KadianView so that the
        // three stay aligned.
        int thumbWidth = widthPixels + line;
        mHsvTime.setDuration(duration);
        mHsvTime.setLineWidth(line);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRlTimeline.getLayoutParams();
        layoutParams.width = thumbWidth;
        mRlTimeline.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTimeline.getLayoutParams();
        layoutParams1.width = thumbWidth;
        mTimeline.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mKadianView.getLayoutParams();
        layoutParams2.width = thumbWidth;
        mKadianView.setLayoutParams(layoutParams2);
    }


    /**
     * 获取卡点
     */
    private void getCadence(final float kadian) {
        setThumbWidth(mListener.getDuration());
        // Clamps to 0.001–0.999, e.g. progress 0 becomes 0.001, and stores the result so the
        // callback's staleness check compares the same value.
        final float ts = Math.max(0.001f, Math.min(0.999f, kadian));
        mThreshold = ts;
        // Rebuilt on each request so the analysis reflects the host's current music list.
        mVirtualVideo.clearMusic();
        List<Music> musicList = mListener.getParamHandler().getMusicList();
        if (musicList.size() > 0) {
            try {
                for (Music music : mListener.getParamHandler().getMusicList()) {
                    mVirtualVideo.addMusic(music);
                }
            } catch (InvalidArgumentException e) {
                // If adding a track throws, the remaining tracks are skipped, and the analysis
                // runs on those already added.
                e.printStackTrace();
            }
            if (null != mVirtualVideo) {
                mVirtualVideo.getCadenceTime(ts, new VirtualAudio.CadenceTimeCallback() {

                    @Override
                    public void onGetCadenceTime(List<Float> timeList) {
                        // The list is cleared before any check, so an empty or stale result leaves
                        // it empty without posting MSG_SHOW, and KadianView keeps its previous
                        // list.
                        mTimeList.clear();
                        if (timeList != null && timeList.size() > 0) {
                            if (ts != mThreshold) {
                                return;
                            }
                            mTimeList.addAll(timeList);
                            // Local copy because onDestroy sets mHandler to null; results arriving
                            // after that are dropped.
                            Handler handler = mHandler;
                            if (null == handler) {
                                return;
                            }
                            // Removing pending messages first leaves at most one MSG_SHOW queued.
                            handler.removeMessages(MSG_SHOW);
                            handler.sendEmptyMessage(MSG_SHOW);
                        }
                    }
                });
            }
        }
    }

    /**
     * 分配
     */
    private void assignment() {
        // Uses the times currently held by KadianView, not mTimeList.
        ArrayList<Float> timeList = mKadianView.getTimeList();
        if (timeList != null && timeList.size() > 0) {
            float duration = 0f;
            // num counts skipped times so that index = i - num gives scenes out in order without
            // gaps. Example: times 0.3, 2.0, 3.5 with three scenes give 0.3 (skipped), then scene
            // 0 = 2.0 and scene 1 = 1.5.
            int num = 0; //由于卡点区间中间可能小于0.5f
            List<Scene> sceneList = mListener.getSceneList();
            // Only as many times as there are scenes are examined, and the reverse.
            int min = Math.min(timeList.size(), sceneList.size());
            if (!mIsChange) {
                mIsChange = true;
                mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_kadian), 1);
            }
            for (int i = 0; i < min; i++) {
                float dis = timeList.get(i) - duration;
                if (dis < KadianFragment.MIN_DIFF) {
                    ++num;
                    continue;
                }
                int index = i - num;
                Scene scene = sceneList.get(index);
                List<MediaObject> allMedia = scene.getAllMedia();
                MediaObject clipMediaObject = allMedia.get(0);
                // When the first media object is null, duration is not advanced, so the next gap
                // is measured from the earlier time.
                if (null != clipMediaObject) {
                    clipMediaObject.setIntrinsicDuration(dis);
                    clipMediaObject.setTimeRange(0, dis);
                    duration = timeList.get(i);
                }
            }
            mListener.onKadian();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the zoom is reset and init() rereads the music,
        // so changes made while it was hidden are picked up.
        if (!hidden) {
            mIsChange = false;
            mKadianView.setZoom(1.0f);
            init();
        }
    }

    private void initHandler() {
        // Created on the thread running onCreateView, so MSG_SHOW is handled there even when the
        // callback arrives on another thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_SHOW) {
                    mKadianView.setTimeList(mTimeList);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Drops any queued MSG_SHOW, and the null field makes later callbacks return early.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
