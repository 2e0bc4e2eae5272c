/*
 * Drives the sound-effect page of a video editor: the user places short sounds on a timeline that
 * scrolls with the preview player, then edits, deletes or re-times them, adjusts their volume, and
 * finally keeps or discards everything. mSoundInfos is the working list. After each change it is
 * mirrored into TempVideoParams, and each add, delete or volume change is also recorded in the
 * EditUndoHandler singleton and counted in miStepNum. The scroll view, the ThumbNailLines strip
 * and the player's position listener feed one another: playback moves the timeline, scrolling
 * seeks the player, and both re-pick the topmost sound under the playhead. New sounds arrive
 * through onActivityResult with request code 1001, whether they come from MoreMusicActivity or
 * from the embedded selection fragment, and onBackToActivity either keeps the list or restores the
 * snapshots taken when the page opened.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.SoundAdapter;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.SoundInfo;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;

/**
 * 音效
 *
 */
public class SoundFragment extends RBaseFragment implements View.OnClickListener, IUndoReductionListener {

    /**
     * Working list of sounds shown on the page; init fills it from the undo handler's list, and
     * every edit changes it before it is pushed to TempVideoParams.
     */
    private ArrayList<SoundInfo> mSoundInfos = new ArrayList<>();
    /**
     * Snapshot of copies of the working list, taken in resetDataRunnable; isChange compares
     * against it, and a discarded exit restores it.
     */
    private ArrayList<SoundInfo> mOldSoundInfos = new ArrayList<>();
    /**
     * Snapshot of copies of the undo handler's sound list, taken at the same moment and put back
     * into the handler when the user leaves without keeping.
     */
    private ArrayList<SoundInfo> mOldUndoSoundInfos = new ArrayList<>();

    private Context mContext;
    private IVideoEditorHandler mEditorHandler;
    protected VideoHandleListener mVideoHandleListener;
    private ThumbNailLines mSubtitleLine;
    private TimelineHorizontalScrollView mScrollView;
    private Button mBtnCancelEdit;
    private View mDelete;
    private TextView mTvDuration;
    private ImageView mFastStart, mPlayState, mFastEnd;
    private ExtButton btnVolume;
    private RecyclerView mRecyclerView;
    /**
     * Sound adapter
     */
    private SoundAdapter mAdapter;
    private View mAddLayout; //添加界面的布局
    private Button mTvAddSubtitle;

    /**
     * Number of undo records this page has added; onBackToActivity(false) pops exactly this many,
     * so a discarded session leaves none of its records in the undo queue.
     */
    private int miStepNum = 0; //撤销参数
    /**
     * Set when a timeline thumb is dragged and cleared in onBackToActivity; while it is true,
     * onLeftClick and onActivityResult never take the quick exit without a dialog.
     */
    private boolean mIsUpdate = false; //更新变化参数

    private SoundSelectionFragment mSelectionFragment; //音效选择界面
    private RelativeLayout mLlFragment;
    /**
     * 0 means idle, 1 means a new sound is being added and 2 means an existing sound is being
     * edited; onSaveSound and onRightClick only save in states 1 and 2.
     */
    private int mStatus = 0; //页面的状态参数
    private TextView mTvProgress, tvAdded, tvTitle;
    private LinearLayout lTime;
    private RelativeLayout mTmpBar;

    /**
     * Total preview length in ms, read from the editor in init; it is the divisor that getScrollX
     * uses to turn times into scroll offsets.
     */
    private int mDuration = 1000;
    //音量
    private IParamData mParamData; // 音量调节需要的 数据
    /**
     * Volume applied to each newly added sound and written again on every save.
     */
    private int mMixFactor = 50; // 默认音效音量大小

    /**
     * Player position captured in init when the page opens. It is used as the first scroll offset,
     * as the fallback insert time for the first add, and as the scroll target restored after a
     * cancelled pick.
     */
    private int mCurrentTime = 0;

    private VirtualVideoView mPlayer; // 虚拟Player
    /**
     * Set by setEnterDirectly and cleared by onViewCreated, so it only takes effect when it is set
     * after the view exists. When set, cancelling the selection panel or the picker leaves the
     * page if nothing changed.
     */
    private boolean mIsEnter = false; //直接进入音效进行编辑设置

    // 音量 Fragment，调节单个音频的音量大小
    private AudioVolumeFragment mAudioVolumeFragment;

    // 音频的数据
    private String mSoundUrl; //音乐列表Url
    /**
     * Both URLs are passed on unchanged to MoreMusicActivity or SoundSelectionFragment; setUrl
     * turns null or empty values into "".
     */
    private String mSoundTypeUrl; // 音效分类的URL

    /**
     * Notified at the end of onBackToActivity and of onRightClick.
     */
    private IUndoProcessChangeListener mChangeListener;

    /**
     * Creates the fragment with an empty argument bundle; the URLs, the container and the
     * direct-entry flag are supplied later through setters.
     */
    public static SoundFragment newInstance() {
        final Bundle args = new Bundle();
        final SoundFragment fragment = new SoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the inherited TAG and mPageName fields.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "SoundFragment";
        mPageName = getString(R.string.sound);
    }

    /**
     * The host activity must implement IVideoEditorHandler, VideoHandleListener and IParamHandler,
     * or these casts throw ClassCastException. The handlers are stored here because initView and
     * init, both called from onCreateView, use them right away.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mEditorHandler = (IVideoEditorHandler) context; //视频监听
        mVideoHandleListener = (VideoHandleListener) getActivity();
        mParamData = ((IParamHandler) context).getParamData(); //音量数据监听
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before init, because init sets texts and visibility on the views that
        // initView looks up.
        mRoot = inflater.inflate(R.layout.vepub_fragment_sound_layout, container, false);
        initView();
        init();
        return mRoot;
    }

    /**
     * Wires the click handlers and the timeline listeners, places the timeline at the entry time,
     * and defers the snapshot and the list refresh to resetDataRunnable.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvAddSubtitle.setOnClickListener(this);
        btnVolume.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mPlayState.setOnClickListener(this);

        mScrollView.addScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(new IViewTouchListener() {

            // On finger lift, calls resetForce on the scroll view, then refreshes the time label
            // and the highlighted sound without seeking.
            @Override
            public void onActionUp() {
                mScrollView.resetForce();
                int time = mScrollView.getProgress();
                setProgressText(time);
                onScrollThumbHLight(time);
            }

            @Override
            public void onActionMove() {
                int time = mScrollView.getProgress();
                mEditorHandler.seekTo(time);
                setProgressText(time);
                onScrollThumbHLight(time);
            }

            // A new touch ends any scroll driven by the list, pauses playback and seeks to the
            // touched time. If the temporary bar is hidden, the pending sound is saved before the
            // highlight is recomputed.
            @Override
            public void onActionDown() {
                isScrollIngItem = false;
                pauseVideo();
                int time = mScrollView.getProgress();
                mEditorHandler.seekTo(time);
                setProgressText(time);
                if (mTmpBar.getVisibility() == View.INVISIBLE) {
                    onSaveSound();
                }
                onScrollThumbHLight(time);
                // Clearing mIsFirst makes a later add use the real player position rather than
                // mCurrentTime.
                mIsFirst = false;
            }
        });
        mIsEnter = false;
        // Places the timeline at the position the player had when the page opened.
        mScrollView.setPreScrollX(getScrollX(mCurrentTime));
        setProgressText(mCurrentTime);

        // Posting puts the snapshot and list fill on the UI thread's queue, so they run after the
        // current view setup returns.
        mScrollView.post(resetDataRunnable);

    }

    // 更新界面的数据
    private Runnable resetDataRunnable = new Runnable() {
        // Copies the working list into mOldSoundInfos and into timeline rectangles, and copies the
        // undo handler's list. It then highlights the sound under mCurrentTime and fills the
        // adapter.
        @Override
        public void run() {
            mOldSoundInfos.clear();
            mOldUndoSoundInfos.clear();
            ArrayList<SubInfo> items = new ArrayList<>();
            for (SoundInfo soundInfo : mSoundInfos) {
                mOldSoundInfos.add(new SoundInfo(soundInfo));
                items.add(new SubInfo(soundInfo.getStart(), soundInfo.getEnd(), soundInfo.getId()));
            }
            // The strip receives start, end and id for each sound; the id links a strip rectangle
            // back to its entry in mSoundInfos.
            mSubtitleLine.prepareData(items); //设置数据

            for (SoundInfo undoSound : EditUndoHandler.getInstance(getContext()).getSoundInfoList()) {
                mOldUndoSoundInfos.add(new SoundInfo(undoSound));
            }
            // 初始化完成的 需要执行的对应的方法
            {
                // Setting -1 clears any earlier selection, so onScrollThumbHLight picks the
                // topmost sound at mCurrentTime afresh.
                lastPreId = -1; //标识
                onScrollThumbHLight(mCurrentTime);
                mAdapter.addAll(mSoundInfos, tvAdded, -1);
                checkTitleLayout();
                // onScrollThumbHLightByHand clears misReset whenever it finds a sound, so the menu
                // is reset only when no sound lies under the entry time.
                if (misReset) {
                    resetMenuUI();
                }
            }
        }
    };

    //TimeLine
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {
        @Override
        public void onScrollBegin(View v, int x, int y, boolean byUser) {

            // For scrolls not started by the user, playback is paused and the player follows the
            // scroll position.
            int time = mScrollView.getProgress();
            if (!byUser) {
                if (mEditorHandler != null) {
                    mEditorHandler.pause();
                    mEditorHandler.seekTo(time);
                }
                setProgressText(time);
                mIsFirst = false;
            }

        }

        // Seeks and re-highlights when the scroll is not by the user, or when the strip reports
        // isLoadProgress while the player is stopped. During playback, the player itself moves the
        // scroll through onEditorGetPosition and onScrollProgress.
        @Override
        public void onScrollProgress(View v, int x, int y, boolean byUser) {
            int time = mScrollView.getProgress();
            if (!byUser || (mSubtitleLine.isLoadProgress() && !mEditorHandler.isPlaying())) {
                mEditorHandler.seekTo(time);
                onScrollThumbHLight(time);
                setProgressText(time);
            }
        }

        @Override
        public void onScrollEnd(View v, int x, int y, boolean byUser) {
            int time = mScrollView.getProgress();
            if (!byUser) {
                if (mEditorHandler != null) {
                    mEditorHandler.seekTo(time);
                }
            }

            setProgressText(time);
            // Clearing isScrollIngItem lets highlighting resume once a scroll started by tapping a
            // list item has finished.
            isScrollIngItem = false;
        }
    };

    // 设置Editor 监听
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPrepred() {
        }

        // Receives the player position in ms and moves the timeline with it. In state 1 the
        // rectangle of the sound being added grows to the playhead; in state 2 each callback saves
        // the edit and restarts playback. If the selection panel is open while playing, it is
        // closed and playback is paused.
        @Override
        public void onEditorGetPosition(int millisecond, int curLayer) {
            onScrollProgress(millisecond); // 带动 时间轴的动画效果

            if (mStatus == 1) // 正在添加音效
            {
                if (mSoundInfo != null) {
                    int em = mSoundInfo.getStart();
                    // The rectangle only grows forward. With a start of 2000 ms, a position of
                    // 3500 makes it span 2000 to 3500, and a position of 1800 changes nothing.
                    if (em < millisecond) {
                        mSubtitleLine.update(mSoundInfo.getId(), mSoundInfo.getStart(), millisecond);
                    }
                }
            } else if (mStatus == 2) // 修改状态下，一次循环结束，保存修改
            {
                onSaveSound();
                mEditorHandler.start();
            }

            if (mEditorHandler.isPlaying()) {
                if (null != mLlFragment) {
                    if (mLlFragment.getVisibility() == View.VISIBLE) {
                        onLeftClick();
                        pauseVideo();
                    }
                }
            }
        }


        // At the end of the preview the timeline jumps to its end. If the add button reads
        // "complete", which editUI sets for a sound under edit, the edit is saved and playback
        // rewinds to 0.
        @Override
        public void onEditorPreviewComplete() {

            onScrollCompleted();
            if (mTvAddSubtitle.getText().toString().equals(mContext.getString(R.string.complete))) {
                onSaveSound();
                mEditorHandler.seekTo(0);
                onScrollProgress(0);
            }

        }
    };

    /**
     * Looks up the views, builds the sound list adapter and the timeline strip with its drag
     * callbacks, and sets up the jump-to-start and jump-to-end buttons. It needs mEditorHandler
     * and mVideoHandleListener from onAttach.
     */
    private void initView() {
        tvTitle = $(R.id.tvTitle);
        mTmpBar = $(R.id.tmpBar);
        tvTitle.setText(R.string.sound);
        ((ImageView) $(R.id.btnRight)).setImageResource(R.drawable.vepub_btn_bottom_sure_2);
        tvAdded = $(R.id.tvAdded);
        mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SoundAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener<SoundInfo>() {

            // Tapping a list entry selects that sound. isScrollIngItem blocks the highlight logic
            // while the timeline scrolls to the sound's start; the sound then enters edit state
            // through onEditSound and is marked on the strip.
            @Override
            public void onItemClick(int position, SoundInfo item) {
                isScrollIngItem = true;
                if (mEditorHandler.isPlaying()) {
                    pauseVideo();
                }
                lastPreId = item.getId();
                mEditorHandler.seekTo(item.getStart());
                onScrollTo(getScrollX(item.getStart()));
                setProgressText(item.getStart());
                onEditSound(item);
                mSubtitleLine.showCurrent(lastPreId);
                mSubtitleLine.editSub(lastPreId);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mTvAddSubtitle = $(R.id.btn_add_item);
        Drawable topDrawable = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_sound_effects);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        mTvAddSubtitle.setCompoundDrawables(null, topDrawable, null, null);
        mBtnCancelEdit = $(R.id.btn_edit_item);
        mBtnCancelEdit.setVisibility(View.GONE);
        mDelete = $(R.id.btn_del_item);
        $(R.id.btn_copy_item).setEnabled(false);
        lTime = $(R.id.llTime);

        mTvProgress = $(R.id.tvAddProgress);
        mTvDuration = $(R.id.tv_total_duration);
        mFastStart = $(R.id.btn_fast_start);
        mFastEnd = $(R.id.btn_fast_end);

        // The view with id btn_del_volume serves as the per-sound volume button; onClick routes it
        // to onVolumeClick.
        btnVolume = $(R.id.btn_del_volume);
        btnVolume.setVisibility(View.VISIBLE);
        btnVolume.setText(R.string.volume);

        mAddLayout = mRoot.findViewById(R.id.add_layout);

        mPlayState = $(R.id.ivPlayerState);

        mScrollView = $(R.id.priview_subtitle_line); //时间轴
        mScrollView.enableUserScrolling(true);

        mSubtitleLine = $(R.id.subline_view);
        mSubtitleLine.setEnableRepeat(true);
        mSubtitleLine.setNeedOverall(true);
        mSubtitleLine.setEnableAnim(false); //关闭动画效果
        mSubtitleLine.setScrollView(mScrollView); //设置对应的ScrollView
        mSubtitleLine.setSceneList(mVideoHandleListener.getSceneList());
        // Drag callbacks from the strip. nStart and nEnd hold the latest interval of the dragged
        // sound, and onTouchUp writes them into the matching SoundInfo before reloading the
        // player.
        mSubtitleLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            int nStart, nEnd;
            SoundInfo info;
            int oldstart;
            boolean overall;
            boolean bUpdate = false;

            // Called while a thumb is dragged. The player seeks to the end edge when
            // getPressedThumb returns 2 and to the start edge when it returns 1. The arrows show
            // which way the start moved compared with the previous call.
            @Override
            public void updateThumb(int id, int start, int end) {  //更新 当前选中段落的数据
                lTime.setVisibility(View.GONE);
                mIsUpdate = true;
                oldstart = nStart;
                overall = false;
                if (mEditorHandler != null) {
                    mEditorHandler.pause();
                    //左右定位
                    if (mSubtitleLine.getPressedThumb() == 2) {
                        mEditorHandler.seekTo(end);
                    } else if (mSubtitleLine.getPressedThumb() == 1) {
                        mEditorHandler.seekTo(start);
                    }
                    overall = true;
                }

                nStart = start;
                nEnd = end;
                int indexs = Utils.getIndex(mSoundInfos,id);

                info = null;
                if (indexs >= 0) {
                    info = mSoundInfos.get(indexs);
                    if (info != null) {
                        if (id == info.getId()) {
                            // bUpdate is never cleared, so resetting the matched sound to span 0
                            // to the full duration happens only on the first drag this listener
                            // sees.
                            if (!bUpdate) {
                                info.setStart(0);
                                info.setEnd(mEditorHandler.getDuration());
                                info.syncMusicLine();
                                mSoundInfos.set(indexs, info);
                                bUpdate = true;
                            }
                        }
                    }
                }

                // Example: a previous start of 1200 and a new start of 1500 show the right arrow,
                // a new start of 900 shows the left arrow, and an equal start leaves both arrows
                // as they are.
                if (overall) {
                    if (start > oldstart) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (start < oldstart) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }
            }

            // A press on the strip pauses playback, re-enables highlighting and saves a sound that
            // is still in edit state.
            @Override
            public void onDown() {
                pauseVideo();
                isScrollIngItem = false;
                if (mTvAddSubtitle.getText().toString().equals(mContext.getString(R.string.complete))) {
                    onSaveSound();
                }

            }

            // Commits the drag: the stored interval goes into the SoundInfo picked in updateThumb,
            // then the player reloads and the timeline and highlight follow its position.
            @Override
            public void onTouchUp() { //手指抬起
                lTime.setVisibility(View.VISIBLE);
                if (overall) {
                    mEditorHandler.seekTo(mScrollView.getProgress());
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }

                if (null != mEditorHandler) {
                    mEditorHandler.pause();
                }

                if (null != info) {
                    info.setStart(nStart);
                    info.setEnd(nEnd);
                    info.syncMusicLine();
                }

                mEditorHandler.reload(true);  //重新渲染
                onScrollProgress(mEditorHandler.getCurrentPosition());
                onScrollThumbHLight(mEditorHandler.getCurrentPosition());
            }

            @Override
            public void onCheckItem(boolean isCheckAll, int fragment) {
                if (null != mEditorHandler) {
                    mEditorHandler.pause();
                }
            }

        });

        // 设置视频的时长数据
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        // Jumps to 50 ms rather than 0, and the label shows the same 50 ms.
        mFastStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mEditorHandler.isPlaying()) {
                    mEditorHandler.pause();
                }
                onScrollTo(getScrollX(50));
                setProgressText(50);
            }
        });
        // Scrolls to the full duration but labels the time 50 ms before it.
        mFastEnd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mEditorHandler.isPlaying()) {
                    mEditorHandler.pause();
                }
                onScrollTo(getScrollX(mDuration));
                setProgressText(mDuration - 50);
            }
        });
    }

    /**
     * Loads the working list from the undo handler, sizes the timeline, registers the position
     * listener and seeks back to the entry position. The list receives the handler's own SoundInfo
     * objects; the copies used for discarding are made later in resetDataRunnable.
     */
    private void init() {
        miStepNum = 0;
        mCurrentTime = mEditorHandler.getCurrentPosition(); // 保存当前播放进度
        mPlayer = mEditorHandler.getEditor(); //Editor 播放器
        mDuration = mEditorHandler.getDuration(); //获取视频的时长

        mAddLayout.setVisibility(View.VISIBLE); //布局的显示和隐藏
        mSoundInfos.clear();
        ArrayList<SoundInfo> soundInfos = EditUndoHandler.getInstance(getContext()).getSoundInfoList();
        mSoundInfos.addAll(soundInfos);
        onInitThumbTimeLine(); //初始化时间轴的对应的View

        setImage(R.drawable.vepub_edit_music_play); //显示播放的按钮
        mTvAddSubtitle.setText(R.string.add_sound);
        if (mEditorHandler != null) {
            mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
            mEditorHandler.reload(true);
            mEditorHandler.seekTo(mCurrentTime); //刷新页面
            // mIsFirst lets onStartClick use mCurrentTime when the player still reports 0 before
            // the first touch or scroll.
            mIsFirst = true;
        }

        mSubtitleLine.setCantouch(true);
        mSubtitleLine.setMoveItem(true);
        checkTitleLayout();
        mAdapter.addAll(mSoundInfos, tvAdded, -1);
    }

    private void onInitThumbTimeLine() {
        // Sizes the strip for mDuration through the inherited fixThumbNail, passing half the
        // screen width.
        fixThumbNail(CoreUtils.getMetrics().widthPixels / 2, mSubtitleLine, mDuration, mScrollView);
    }

    private boolean mIsFirst = false;

    /**
     * Updates the time label, the strip and the adapter for a time in ms, with negative values
     * treated as 0. The list is visible only when the adapter's getPositionItem for this time
     * returns more than 1.
     */
    private void setProgressText(int time) {
        if (time < 0) {
            time = 0;
        }
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(time, true, true));
        mSubtitleLine.setDuration(time);
        mAdapter.setDuration(time);

        if (mAdapter.getPositionItem(time) > 1) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Pausing always resets the play button icon as well, so the icon matches the player.
     */
    private void pauseVideo() {
        mEditorHandler.pause();
        setImage(R.drawable.vepub_edit_music_play);
    }

    /**
     * The icon changes only while the inherited isRunning flag is true and the view exists.
     */
    public void setImage(int resId) {
        if (isRunning) {
            if (null != mPlayState) {
                mPlayState.setImageResource(resId);
            }
        }
    }

    /**
     * Confirmation shown when leaving with changes: the cancel button does nothing, and the sure
     * button discards through onBackToActivity(false).
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, mContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackToActivity(false);
                        dialog.dismiss();
                    }
                }, false, null).show();
    }

    // false 还原进入前的数据 ; true 保留当前的数据
    private void onBackToActivity(boolean isUpdate) {
        // With false, TempVideoParams and the undo handler get back the entry snapshots, and the
        // miStepNum undo records from this visit are popped; with true, the current list stays.
        // Either way the page clears its lists, detaches from the player, reloads it at the same
        // position and returns to the main editor.
        mIsUpdate = false;
        if (!isUpdate) {
            TempVideoParams.getInstance().setSoundInfoList(mOldSoundInfos);
            EditUndoHandler.getInstance(getContext()).setSoundList(mOldUndoSoundInfos);
            if (miStepNum > 0) {
                for (int i = 0; i < miStepNum; i++) // 退出不保存，清除对应的撤销记录
                {
                    EditUndoHandler.getInstance(getContext()).popUndoQueue();
                }
            }
        }

        mSoundInfos.clear();
        mOldSoundInfos.clear();
        mOldUndoSoundInfos.clear();
        mSoundInfo = null;
        mAddLayout.setVisibility(View.GONE);
        if (null != mSubtitleLine) {
            mSubtitleLine.recycle();
        }
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        // The position is read before reload so the player returns to the same spot after
        // re-rendering.
        int clickPostion = mEditorHandler.getCurrentPosition();
        mEditorHandler.reload(true);
        mEditorHandler.seekTo(clickPostion);

        mSubtitleLine.clearAll();
        mEditorHandler.onBack();  //返回主页面
        EditUndoHandler.getInstance(getContext()).setMainEdit(true); //切换到主界面
        if (null != mChangeListener) {
            mChangeListener.onChange();
        }
    }


    /**
     * Moves the highlight, the scroll position and the label together for a player time; used by
     * the position listener and after adds and drags.
     */
    private void onScrollProgress(int time) {
        onScrollThumbHLight(time);
        onScrollTo(getScrollX(time));
        setProgressText(time);
    }

    /**
     * Maps ms to a scroll offset in proportion to the strip width. Example: a width of 20000 and
     * an mDuration of 10000 give a factor of 2, so 2500 ms maps to 5000.
     */
    private int getScrollX(long time) {
        return (int) (time * (mSubtitleLine.getThumbWidth() / mDuration));
    }

    /**
     * Scrolls to the end of the strip, shows the full duration and restores the play icon.
     */
    private void onScrollCompleted() {
        onScrollTo((int) mSubtitleLine.getThumbWidth());
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    private void onScrollTo(int x) {
        mScrollView.appScrollTo(x, true);
    }

    // 判断是否与进入时一致
    private boolean isChange() {
        // Returns true when the working list matches the entry snapshot in order, comparing id,
        // start, end, trim range and mix factor; a size difference returns false at once. Example:
        // moving one sound from 1000 to 1200 ms makes it return false.
        if (mSoundInfos.size() != mOldSoundInfos.size()) {
            return false;
        }
        int size = mSoundInfos.size();
        for (int i = 0; i < size; i++) {
            SoundInfo soundInfo = mSoundInfos.get(i);
            SoundInfo oldSound = mOldSoundInfos.get(i);
            // The old list holds copies, so the fields this page edits are compared.
            if (soundInfo.getId() != oldSound.getId() || soundInfo.getStart() != oldSound.getStart()
                    || soundInfo.getEnd() != oldSound.getEnd() || soundInfo.getTrimStart() != oldSound.getTrimStart()
                    || soundInfo.getTrimEnd() != oldSound.getTrimEnd() || soundInfo.getMixFactor() != oldSound.getMixFactor()) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Routes the four buttons registered in onViewCreated.
        int id = v.getId();
        if (id == R.id.btn_add_item) {
            onAdd();
        } else if (id == R.id.btn_del_volume) {
            onVolumeClick();
        } else if (id == R.id.btn_del_item) {
            onDelete(true);
        } else if (id == R.id.ivPlayerState) {
            onStateChange();
        }
    }

    // 左键的点击
    @Override
    public void onLeftClick() {

        //是否存在fragment
        if (null != mLlFragment && mLlFragment.getVisibility() == View.VISIBLE) {
            // If the selection panel is open, the button closes it. It also leaves the page when
            // the page was entered directly, nothing was dragged and the list matches the
            // snapshot.
            mLlFragment.setVisibility(View.GONE);
            if (mIsEnter) {
                if (!mIsUpdate) {
                    if (isChange()) {
                        onBackToActivity(false);
                    }
                }
            }
        } else if (!mIsUpdate && isChange()) {
            // When nothing was dragged and the list matches the entry snapshot, the page closes at
            // once without a dialog; in every other case the user is asked to confirm.
            onBackToActivity(false);
        } else {
            onShowAlert();
        }
    }

    // 右键的点击
    @Override
    public void onRightClick() {
        // In add or edit state the button saves and stays on the page; otherwise the list is kept
        // and the page closes. Both paths switch the undo handler to main-edit mode and notify the
        // change listener.
        if (mStatus == 2 || mStatus == 1) {
            if (null != mEditorHandler && mEditorHandler.isPlaying()) {
                pauseVideo();
            }
            onSaveSound();
        } else {
            onBackToActivity(true);
        }
        EditUndoHandler.getInstance(getContext()).setMainEdit(true); //切换到主界面
        if (null != mChangeListener) {
            mChangeListener.onChange();
        }
    }

    //TODO 判断 道具是多少条
    private void checkTitleLayout() {
        mSoundInfos.size();
    }

    /**
     * Returns the menu to its idle look: the add label, delete and volume disabled, and the
     * temporary bar visible.
     */
    private void resetMenuUI() {
        mTvAddSubtitle.setText(R.string.add_sound);
        mDelete.setEnabled(false);
        btnVolume.setEnabled(false);
        mTmpBar.setVisibility(View.VISIBLE);
    }

    /**
     * Edit look: the add button becomes "complete", which onAdd and the touch callbacks read as
     * the sign that a sound is being edited.
     */
    private void editUI() {
        mTvAddSubtitle.setText(R.string.complete);
        mDelete.setEnabled(true);
        btnVolume.setEnabled(true);
    }

    /**
     * The add button's label decides its action: start an add, or save the edit in progress.
     */
    private void onAdd() {
        if (null != mEditorHandler && mEditorHandler.isPlaying()) {
            pauseVideo();
        }
        String txt = mTvAddSubtitle.getText().toString();
        if (txt.equals(mContext.getString(R.string.add_sound))) {
            onStartClick();
        } else if (txt.equals(mContext.getString(R.string.complete))) {
            onSaveSound();
        }
    }


    /**
     * Starts an add at the player position after checking that position, showing a toast on
     * failure. On failure the add button is disabled. If a container was set through setFragment,
     * the selection fragment is shown in it; otherwise MoreMusicActivity is started. Both routes
     * end in onActivityResult with code 1001.
     */
    private void onStartClick() {
        int time = mEditorHandler.getCurrentPosition();
        if (time == 0 && mIsFirst) {
            time = mCurrentTime;
        }
        if (!isCanAdd(time, true)) {
            mAddLayout.setVisibility(View.VISIBLE);
            checkTitleLayout();
            mTvAddSubtitle.setEnabled(false);
            return;
        }
        mIsFirst = false;
        mStatus = 1;
        if (null == mLlFragment) {
            MoreMusicActivity.onSound(getContext(),mSoundTypeUrl,mSoundUrl,1001);
        } else {
            if (null == mSelectionFragment) {
                mSelectionFragment = SoundSelectionFragment.newInstance(mSoundTypeUrl, mSoundUrl);
                // The listener is created once, together with the fragment. A selection closes the
                // panel and reaches onActivityResult as an intent under the same extra key that
                // onActivityResult reads.
                mSelectionFragment.setListener(new SoundSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onCancel() {
                        onLeftClick();
                    }

                    @Override
                    public void onSelection(AudioMusicInfo music) {
                        mLlFragment.setVisibility(View.GONE);
                        Intent backIntent = new Intent();
                        backIntent.putExtra("musicinfo.....", music);
                        onActivityResult(1001, Activity.RESULT_OK, backIntent);
                    }
                });
            }

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(mLlFragment.getId(), mSelectionFragment);
            fragmentTransaction.commit();
            mLlFragment.setVisibility(View.VISIBLE);
        }
    }

    //TODO 当判断当前时间是否能够添加
    private boolean isCanAdd(int time) {
        // Returns true only when the add button's label equals R.string.add and the time fails the
        // range check; onScrollThumbHLightByHand disables the add button exactly then.
        return getString(R.string.add).equals(mTvAddSubtitle.getText().toString()) && !isCanAdd(time, false);
    }

    /**
     * Checks whether a sound may start at the given ms. The time must not fall inside the theme
     * header, must not be later than min_len (the duration minus 10 ms, minus header and trailer),
     * and must not fall in a last margin of min(min_len / 20, 500) ms. Example with no header or
     * trailer and a duration of 10000: min_len is 9990, so 9995 fails the end check, and 9500
     * fails the margin check, whose limit is 9990 - 499 = 9491.
     */
    private boolean isCanAdd(int time, boolean isToast) {
        // Negative times are treated as 0.
        time = Math.max(0, time);
        int themeHeader = TempVideoParams.getInstance().getThemeHeader(); //片头
        if (time < themeHeader) {
            if (isToast) {
                onToast(R.string.add_video_head_failed);
            }

            return false;
        }

        int themeLast = TempVideoParams.getInstance().getThemeLast();

        int unitTime = mEditorHandler.getDuration() - 10;
        int min_len = unitTime - themeLast;
        min_len -= themeHeader;
        if (time > min_len) {
            if (isToast) {
                onToast(R.string.add_video_end_failed);
            }
            return false;
        }
        // When the header is at least as long as the margin, this limit lies above min_len, so the
        // check before it has already decided.
        if (time > min_len + themeHeader - Math.min(min_len / 20, 500)) {
            if (isToast) {
                onToast(R.string.add_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * Removes the selected sound, or the topmost sound at the playhead when none is selected, from
     * the list and from the strip. Undo and redo pass isUndo as false so that no new record is
     * written. The player then reloads and returns to the same time, and the menu goes idle.
     */
    private void onDelete(boolean isUndo) {
        pauseVideo();
        int time = mEditorHandler.getCurrentPosition();
        if (lastPreId != -1) {
            int len = mSoundInfos.size();

            for (int i = 0; i < len; i++) {
                if (mSoundInfos.get(i).getId() == lastPreId) {
                    if (isUndo) {
                        EditUndoHandler.getInstance(getContext()).deleteSound(mSoundInfos.get(i)); // 撤销的相关的数据
                        miStepNum++;
                    }
                    mSoundInfos.remove(i);
                    mSubtitleLine.removeById(lastPreId);
                    lastPreId = -1;
                    break;
                }
            }

        } else {
            SoundInfo curTitle = Utils.getTopItem(mSoundInfos, time, -1);
            if (null != curTitle) {
                int len = mSoundInfos.size();
                for (int i = 0; i < len; i++) {
                    if (mSoundInfos.get(i).getId() == curTitle.getId()) {
                        if (isUndo) {
                            EditUndoHandler.getInstance(getContext()).deleteSound(mSoundInfos.get(i)); // 撤销的相关的数据
                            miStepNum++;
                        }
                        mSoundInfos.remove(i);
                        mSubtitleLine.removeById(curTitle.getId());
                        break;
                    }
                }
            }
        }
        mStatus = 0;
        TempVideoParams.getInstance().setSoundInfoList(mSoundInfos);
        mEditorHandler.reload(true);
        mSubtitleLine.setShowCurrentFalse();
        mEditorHandler.seekTo(time);

        resetMenuUI();
        checkTitleLayout();
        isScrollIngItem = false;
        mAdapter.addAll(mSoundInfos, tvAdded, -1);
        onScrollThumbHLight(time);
        setProgressText(time);
    }

    //TODO 音效字幕的修改
    private void onEditSound(SoundInfo item) {
        // Puts a copy of the tapped sound into mSoundInfo and switches to edit state; the copy
        // replaces the list entry only when save runs.
        if (null != item) {
            mStatus = 2;
            mSoundInfo = new SoundInfo(item);
            checkTitleLayout();
            editUI();
        }
    }

    /**
     * Toggles playback. Starting within 300 ms of the end rewinds first, so at 9800 of 10000 ms
     * playback restarts from 0.
     */
    private void onStateChange() {
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        } else { //开始播放视频
            if (Math.abs(mEditorHandler.getCurrentPosition() - mEditorHandler.getDuration()) < 300) {
                mEditorHandler.seekTo(0);
            }
            mEditorHandler.start();
            setImage(R.drawable.vepub_edit_music_pause);
        }
    }

    /**
     * Sound being added or edited, or null when idle; save writes it back into the list by id.
     */
    private SoundInfo mSoundInfo;

    /**
     * Ends add or edit state. It saves when the state is 1 or 2, then resets the menu, refreshes
     * the list and reloads the player; in idle state it only does the refresh.
     */
    private void onSaveSound() {
        if (mStatus == 1 || mStatus == 2) {
            save();
        }
        mSoundInfo = null;

        resetMenuUI();
        checkTitleLayout();
        mAdapter.addAll(mSoundInfos, tvAdded, -1);
        mStatus = 0;
        mEditorHandler.reload(true);
    }

    /**
     * Copies the strip's current interval for mSoundInfo into it and fits the trim end to that
     * length. It then replaces the list entry with the same id, pushes the list, and records an
     * add in the undo handler.
     */
    private void save() {
        if (null == mSoundInfo) {
            return;
        }
        mSoundInfo.setMixFactor(mMixFactor); //设置对应的音量大小
        int startDuration = 0;
        int endDuration = 0;
        int[] item = mSubtitleLine.getCurrent(mSoundInfo.getId()); //获取当前音效在时间轴上的区间
        if (item != null) {
            startDuration = item[0];
            endDuration = item[1];
            int duration = endDuration - startDuration;
            int sound = Utils.s2ms(mSoundInfo.getMusic().getIntrinsicDuration());
            // The trim end never passes the clip length. Example: with a clip length of 5000 ms
            // after Utils.s2ms and a trim start of 1000, an interval of 3000 gives a trim end of
            // 4000, while an interval of 4500 exceeds the 4000 left and gives 5000.
            if (duration > (sound - mSoundInfo.getTrimStart())) {
                mSoundInfo.setTrimEnd(sound);
            } else {
                mSoundInfo.setTrimEnd(mSoundInfo.getTrimStart() + duration);
            }
            mSoundInfo.setStart(startDuration);
            mSoundInfo.setEnd(endDuration);

            int len = mSoundInfos.size();
            for (int i = 0; i < len; i++) { //更新数据
                if (mSoundInfos.get(i).getId() == mSoundInfo.getId()) {
                    mSoundInfos.set(i, mSoundInfo);
                    break;
                }
            }
        }
        // These steps also run when the strip has no interval for this id, so the undo record is
        // added and the step count grows either way.
        TempVideoParams.getInstance().setSoundInfoList(mSoundInfos);
        EditUndoHandler.getInstance(getContext()).addSound(mSoundInfo);
        miStepNum++;
    }


    @Override
    public void onDestroyView() {
        // The listeners are removed before the view goes away, so scroll callbacks no longer reach
        // its views.
        mScrollView.removeScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the strip with recycle(true) and drops the root view reference.
        super.onDestroy();
        if (null != mSubtitleLine) {
            mSubtitleLine.recycle(true);
        }
        mRoot = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (Activity.RESULT_OK == resultCode) {
                // The extra key matches the one that SoundSelectionFragment's listener sets in
                // onStartClick.
                AudioMusicInfo info = data.getParcelableExtra("musicinfo.....");
                String path = info.getName();
                int time = mEditorHandler.getCurrentPosition();
                int headerTime = TempVideoParams.getInstance().getThemeHeader();
                int lastTime = TempVideoParams.getInstance().getThemeLast();
                // Example: a duration of 10000 with no header or trailer gives a unitTime of 10000
                // and a min_len of 9500, so a playhead at 9600 starts the sound at 0 instead.
                int unitTime = mDuration - headerTime - lastTime;
                int min_len = unitTime - Math.min(unitTime / 20, 500);
                if (time > headerTime + min_len) {
                    time = 0;
                }

                mSoundInfo = new SoundInfo();
                mSoundInfo.setName(path);
                mSoundInfo.setStart(time);
                // The sound keeps the length of the picked range: a range of 1000 to 4000 picked
                // at time 2000 gives start 2000, end 5000 and trim start 1000.
                mSoundInfo.setEnd(info.getEnd() + time - info.getStart());
                mSoundInfo.setTrimStart(info.getStart());
                mSoundInfo.setTrimEnd(info.getDuration());
                mSoundInfo.setId(Utils.getWordId());
                mSoundInfo.setPath(info.getPath());
                mSoundInfo.setMixFactor(mMixFactor);
                mSubtitleLine.addRect(mSoundInfo.getStart(), mSoundInfo.getEnd(), "", mSoundInfo.getId());
                mSoundInfos.add(mSoundInfo);
                mAdapter.addAll(mSoundInfos, tvAdded, -1);
                TempVideoParams.getInstance().setSoundInfoList(mSoundInfos);
                checkTitleLayout();
                mStatus = 1;
                // Hiding the bar marks an add in progress for onActionDown; the onSaveSound call
                // right after shows it again through resetMenuUI.
                mTmpBar.setVisibility(View.INVISIBLE);
                onSaveSound();
                mEditorHandler.seekTo(time);
                onScrollProgress(time);
            } else if (mIsEnter && !mIsUpdate && isChange()) {
                mEditorHandler.reload(true);
                onBackToActivity(false);
            } else {
                mEditorHandler.reload(true);
                // The timeline is scrolled back to the entry position only when the add layout is
                // hidden, and the scroll is posted to the view's queue.
                if (mAddLayout.getVisibility() == View.GONE) {
                    mScrollView.post(new Runnable() {

                        @Override
                        public void run() {
                            mScrollView.appScrollTo(getScrollX(mCurrentTime), false);
                        }
                    });
                }
                mStatus = 0;
            }
            // The add layout is shown after every result for this request.
            mAddLayout.setVisibility(View.VISIBLE);
        }


    }

    // 设置对应的音乐的url链接
    public void setUrl(String soundTypeUrl, String soundUrl) {
        // TextUtils.isEmpty is also true for null, so both fields end up non-null.
        this.mSoundTypeUrl = TextUtils.isEmpty(soundTypeUrl) ? "" : soundTypeUrl;
        this.mSoundUrl = TextUtils.isEmpty(soundUrl) ? "" : soundUrl;
    }

    // 是否直接进入编辑
    public void setEnterDirectly() {
        // Must be called after onViewCreated, which clears the flag.
        mIsEnter = true;
    }

    //设置对应的Fragment页面
    public void setFragment(ViewGroup parent, int parentid) {
        // When set, onStartClick embeds the selection fragment in this view instead of starting
        // MoreMusicActivity, and onLeftClick and the position listener close it.
        mLlFragment = parent.findViewById(parentid);
    }

    /**
     * Id of the selected sound, or -1 when none is selected; onDelete removes this sound, and the
     * highlight logic prefers it.
     */
    private int lastPreId = -1;
    /**
     * Stays true until the highlight logic first finds a sound; resetDataRunnable resets the menu
     * only while it is still true.
     */
    private boolean misReset = true;

    /**
     * True after a list tap until the next touch, scroll end or delete. While it is set the
     * highlight logic does nothing, so the tapped sound stays selected.
     */
    private boolean isScrollIngItem = false;

    /**
     * Highlights the topmost sound at the given time, preferring the index of the selected sound.
     */
    private void onScrollThumbHLight(int time) //未点击监听下 的响应
    {
        int now = getIndex(lastPreId);
        onScrollThumbHLightByHand(time, now);
    }

    private void onSelectItem() {
        btnVolume.setEnabled(true);
        mDelete.setEnabled(true);
    }

    //当前的时间所在的 Item
    private void onScrollThumbHLightByHand(int time, int lastPosition) {
        // Refreshes the add button state first, then picks the topmost sound at the time with
        // Utils.getTopItem, passing the preferred index. If no sound is found, the selection is
        // cleared and delete and volume are disabled; a newly found sound is marked on the strip
        // and becomes lastPreId.
        if (isScrollIngItem) { //是否正在选中的Item
            return;
        }
        mTvAddSubtitle.setEnabled(!isCanAdd(time));

        SoundInfo info = Utils.getTopItem(mSoundInfos, time, lastPosition); //获取最上层的音效
        if (info == null) {
            lastPreId = -1;
            mSubtitleLine.setShowCurrentFalse();
            btnVolume.setEnabled(false);
            mDelete.setEnabled(false);
            mAdapter.clearChecked();
            return;
        }
        mAdapter.setChecked(info);
        btnVolume.setEnabled(true);
        mDelete.setEnabled(true);

        if (info.getId() != lastPreId) {
            mSubtitleLine.showCurrent(info.getId());
            mSubtitleLine.editSub(info.getId());
            lastPreId = info.getId();
        }
        onSelectItem();
        misReset = false;
    }

    /**
     * Opens the volume panel for the topmost sound at the playhead. The undo record stores the
     * overall factor from mParamData read before the panel opened and again when the panel is
     * confirmed. The sound's own factor comes from the panel's getManyAudioVolume. If no sound is
     * there, the menu just goes idle.
     */
    private void onVolumeClick() { //点击音量的调整
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
        mEditorHandler.pause();
        int posMillSecond = mEditorHandler.getCurrentPosition();
        posMillSecond = Math.max(0, posMillSecond);
        final SoundInfo audioInfo = Utils.getTopItem(mSoundInfos, posMillSecond, -1);

        final int iVolume = mParamData.getFactor(); //音频音量数据
        if (audioInfo != null) {
            if (null == mAudioVolumeFragment) {
                mAudioVolumeFragment = AudioVolumeFragment.newInstance(); //音量设置
            }

            // The index is computed before the panel opens and used when it is confirmed.
            final int index = getIndex(audioInfo.getId());
            mAudioVolumeFragment.setCallback(new AudioVolumeFragment.IAudioVolumeCallback() {
                @Override
                public void onBack() {
                    exitAudioVolume();
                }

                @Override
                public void onSure() {
                    EditUndoHandler.getInstance(getContext()).editSound(audioInfo, new int[]{iVolume, mParamData.getFactor()});
                    miStepNum++;

                    audioInfo.setMixFactor(mAudioVolumeFragment.getManyAudioVolume());
                    mSoundInfos.set(index, audioInfo);
                    exitAudioVolume();
                }
            });
            mAudioVolumeFragment.setSoundInfo(audioInfo);
            $(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
            changeFragment(R.id.audioVolumeParent, mAudioVolumeFragment);
            $(R.id.audioLayout).setVisibility(View.GONE);
        } else {
            resetMenuUI(); // 没有添加音效
        }
    }

    // 退出的时候清理数据
    private void exitAudioVolume() {
        // Restores the main layout and drops the panel; setting it to null makes the next volume
        // click create a new panel.
        $(R.id.audioLayout).setVisibility(View.VISIBLE);
        removeFragment(mAudioVolumeFragment);
        $(R.id.audioVolumeParent).setVisibility(View.GONE);
        mAudioVolumeFragment = null;
    }

    //根据音效的 id 获取在 mSoundInfos 中的 Index
    private int getIndex(int id) {
        return Utils.getIndex(mSoundInfos,id);
    }

    // 播放界面的撤销
    @Override
    public void onUndo() {
        // Steps the undo handler back and acts only on records with mode 33. An undone add deletes
        // the sound again without a new record, an undone adjust reloads the list and restores the
        // first stored factor, and an undone delete re-adds the stored sound.
        EditUndoHandler.getInstance(getContext()).onClickUndo(); // 撤销，记录还原记录
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo(); // 获取下一个撤销操作
        if (undoInfo == null || undoInfo.getMode() != 33) {
            return;
        }
        if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
            undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo(); //获取下一步还原记录
            pauseVideo();
            SoundInfo soundInfo = (SoundInfo) undoInfo.getObject();
            lastPreId = soundInfo.getId();
            onDelete(false);
        }

        if (EditUndoHandler.getInstance(getContext()).isAdjust(undoInfo.getName())) {
            pauseVideo();
            TempVideoParams.getInstance().setSoundInfoList(EditUndoHandler.getInstance(getContext()).getSoundInfoList());
            mSoundInfos.clear();
            mSoundInfos.addAll(EditUndoHandler.getInstance(getContext()).getSoundInfoList());
            int[] i = (int[]) undoInfo.getObject();
            // i[0] is the factor read before the volume panel opened, as written by onVolumeClick.
            mParamData.setFactor(i[0]); //设置对应的音量大小
            mEditorHandler.getEditorVideo().setOriginalMixFactor(mParamData.getFactor());
            mEditorHandler.reload(true);
        }

        if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
            pauseVideo();
            mSoundInfo = (SoundInfo) undoInfo.getObject();
            reductionAdd();
        }
    }

    // 重新还原的
    @Override
    public void onReduction() {
        // Mirrors onUndo: a redone delete removes the sound again, a redone adjust applies the
        // second stored factor, and a redone add puts the sound back.
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (undoInfo == null || undoInfo.getMode() != 33) {
            return;
        }

        if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
            pauseVideo();
            SoundInfo soundInfo = (SoundInfo) undoInfo.getObject();
            lastPreId = soundInfo.getId();
            onDelete(false);
        }

        if (EditUndoHandler.getInstance(getContext()).isAdjust(undoInfo.getName())) {
            pauseVideo();
            TempVideoParams.getInstance().setSoundInfoList(EditUndoHandler.getInstance(getContext()).getSoundInfoList());
            mSoundInfos.clear();
            mSoundInfos.addAll(EditUndoHandler.getInstance(getContext()).getSoundInfoList());
            int[] i = (int[]) undoInfo.getObject();
            // i[1] is the factor read when the volume panel was confirmed.
            mParamData.setFactor(i[1]); //设置对应的音量大小
            mEditorHandler.getEditorVideo().setOriginalMixFactor(mParamData.getFactor());
            mEditorHandler.reload(true);
        }

        if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
            undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo(); // 获取下一个撤销操作
            pauseVideo();
            mSoundInfo = (SoundInfo) undoInfo.getObject();
            reductionAdd();
        }

    }

    public void setChangeListener(IUndoProcessChangeListener listener) {
        mChangeListener = listener;
    }

    // 还原时候的 重新调整了添加
    private void reductionAdd() {
        // Re-adds mSoundInfo to the list, TempVideoParams, the adapter and the strip without
        // writing an undo record; does nothing when it is null.
        if (null == mSoundInfo) {
            return;
        }

        mSoundInfos.add(mSoundInfo);
        TempVideoParams.getInstance().setSoundInfoList(mSoundInfos);
        resetMenuUI();
        mAdapter.addAll(mSoundInfos, tvAdded, -1);
        mStatus = 0;
        mEditorHandler.reload(true);
        mSubtitleLine.addRect(mSoundInfo.getStart(), mSoundInfo.getEnd(), "", mSoundInfo.getId());
    }
}
