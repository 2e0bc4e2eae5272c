/*
 * Runs a screen for placing and removing freeze segments on a video timeline. A SortModel fetches
 * effect categories and loads the entries of the first freeze category. Those entries arrive on
 * mHandler as MSG_DATA, are merged with local database rows in initData, and are shown in
 * mDataAdapter. Picking an entry previews it from mProgress; the confirm button then calls
 * addEffect, which asks mFreeZeCallBack to insert the freeze, stores it in mDinggeList and shifts
 * later freezes. mDinggeList drives both the added-items list and the ThumbNailLines segments,
 * which prepareData and notifyAddAdapter rebuild. Scroll, touch and player-position callbacks keep
 * the scroll view, progress text and highlighted item in step.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.solsalix.SPUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.pelvovik.database.EffectData;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.manager.EffectManager;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EffectFreezeFragment extends RBaseFragment implements IUndoReductionListener {
    /**
     * Bundle keys for the type URL and data URL, which are later passed to SortModel; onAttach
     * reads them back.
     */
    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_DATE_URL = "param_url";

    private IEffectHandler mEffectHandler;
    private IVideoEditorHandler mEditorHandler;

    private TextView mTvTitle, mTvProgress, mTvDuration;
    private LinearLayout lTime;
    private ImageView mFastStart, mFastEnd;
    private ImageView mPlayState;
    private LinearLayout mLlMenu, mLlAdd;
    private RelativeLayout mRlBar;
    private ExtButton mBtnCancel, mBtnAdd, mBtnDelete;
    private ParallaxRecyclerView mRvData;
    private EffectsDataAdapter mDataAdapter;
    private EffectsAdapter mAddAdapter;
    private RecyclerView mRvAdded;
    private ScrollHandler mScrollHandler;

    /**
     * Playback position in ms where a preview or add starts. It is captured on an Add click, in
     * getSnapAtTime and by restoreDataRunnable, and reused by preview and the confirm button.
     */
    private int mProgress;

    /**
     * Effect currently being edited. When it is non-null, save, onScrollToUI, playVideo and the
     * right button take their edit paths. save, MSG_FRESH and addEffectPlay set it back to null.
     */
    private FilterEffectItem mCurrentInfo;
    /**
     * Timeline rows for non-freeze effects. onTouchUp finds an index in mArrEffectInfo and uses it
     * in this list, which relies on reloadEffect rebuilding the two lists one-to-one and in the
     * same order.
     */
    @Deprecated
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    /**
     * Freeze entries, timed in seconds. This list is the only source for the added-items adapter
     * and the thumbnail segments. Undo and redo replace it with the list returned by the callback.
     */
    private ArrayList<EffectInfo> mDinggeList = new ArrayList<>();
    /**
     * Snapshot of mArrEffectInfo taken in initEffect. onBackPressed and onBackActivity compare the
     * current list with it to decide whether to show the discard alert.
     */
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>();
    private TimelineHorizontalScrollView mThScroll;
    private ThumbNailLines mThumbNailLine;
    private Handler mHandler;
    /**
     * Set when preview playback completes. save then ends a growing segment at the full duration
     * instead of at the current position.
     */
    private boolean mLastIsComplete = false;
    /**
     * Adapter index of the selected added item, or -1 when nothing is selected. The delete button
     * passes it to onDelete.
     */
    private int mPosition = -1;
    /**
     * When true, save, onCancel and onScrollToUI treat mCurrentInfo as a segment whose end follows
     * the playhead, and onEditorGetPosition skips its auto-save.
     */
    private boolean mIsAdd = false;
    /**
     * Decides whether restoreDataRunnable opens the add panel (setUI(2)) or the list panel
     * (setUI(0)). Any rejection in isCanAdd clears it.
     */
    private boolean mIsEnter = false;
    /**
     * Set when a freeze is added or removed, so the next onEditorPrepred rebuilds the thumbnail
     * timeline for the new length. It is then cleared.
     */
    private boolean mChangeDingge = false;
    private String mTypeUrl;
    private String mDataUrl;
    @Deprecated
    private ArrayList<EffectInfo> mArrEffectInfo;
    private onFreeZeCallBack mFreeZeCallBack;
    private ArrayList<EffectFilterInfo> mEffectInfos;
    private EffectFilterInfo mSelectedInfo;
    private SortModel mModel;
    private IFreezeHandler mIFreezeHandler;
    /**
     * Timeline length in ms. It starts at the editor duration, grows by each inserted freeze and
     * shrinks by each removed one, and is the divisor in getScrollX.
     */
    private int mDuration;
    /**
     * Last position returned by mAddAdapter.setProgress. setProgressText scrolls the added list
     * only when this value changes.
     */
    private int nLastRVPosition;

    /**
     * Message codes for mHandler; they only need to be distinct from each other.
     */
    private final int MSG_DATA = 1565;
    private final int MSG_UPDATA = 1566;
    private final int MSG_PAUSE = 1567;
    private final int MSG_FRESH = 1568;
    private final int DELAY_REFRESH = 1569;

    /**
     * Localized type label loaded in onAttach. Entries whose type equals it are skipped by both
     * preview and the confirm button.
     */
    private String EFFECT_TIME;

    /**
     * When positive, the next non-user onScrollEnd seeks to this time instead of the scroll
     * position, then resets it to 0.
     */
    private int addItemBeginTime = 0;
    /**
     * When true, init opens the add panel automatically if no effects or freezes exist yet.
     */
    private boolean bAutoAdd = true;

    private VideoHandleListener mVideoHandleListener;

    private IUndoProcessChangeListener mChangeListener;

    public EffectFreezeFragment() {
    }

    /**
     * Packs both URLs and both flags into the argument bundle. Of these, onAttach reads back only
     * the two URLs.
     */
    public static EffectFreezeFragment newInstance(String typeUrl, String dataUrl, boolean goneLeft, boolean isSmallFunction) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TYPE_URL, typeUrl);
        bundle.putString(PARAM_DATE_URL, dataUrl);
        bundle.putBoolean("param_gone_bottom_menu", goneLeft);
        bundle.putBoolean("Small_function", isSmallFunction);
        EffectFreezeFragment fragment = new EffectFreezeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement IEffectHandler and the activity must implement
        // VideoHandleListener, or these casts throw ClassCastException. IVideoEditorHandler is
        // optional here, but init falls back to the main screen when it is absent.
        mContext = getContext();
        this.mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler)
            this.mEditorHandler = (IVideoEditorHandler) getActivity();
        Bundle bundle = getArguments();
        String type = bundle.getString(PARAM_TYPE_URL);
        // A null or empty type becomes null; any other value has its surrounding whitespace
        // trimmed, so a blank string becomes empty.
        mTypeUrl = TextUtils.isEmpty(type) ? null : type.trim();

        mDataUrl = bundle.getString(PARAM_DATE_URL);
        EFFECT_TIME = getString(R.string.effcet_time);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets scroll and highlight state each time the view is inflated. A recreated view
        // therefore reads the player position until the first scroll end, and starts with no
        // highlighted item.
        enableScrollListener = false;
        lastPreId = 0;
        mSelectedInfo = null;
        this.mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectFreezeFragment";
        // initView must run before init, which uses the views it finds. addedUI then hides the
        // title if entries already exist.
        initView();
        init();
        addedUI();
        if (isSmallFunction) {
            mPlayState.setVisibility(View.VISIBLE);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyAddAdapter();
        // The runnable is posted so it runs after layout. Removing it first ensures that only one
        // pending copy ever runs.
        mHandler.removeCallbacks(restoreDataRunnable);
        mHandler.post(restoreDataRunnable);
    }

    private void initView() {
        mLlMenu = (LinearLayout) $(R.id.ll_menu);
        mLlAdd = (LinearLayout) $(R.id.ll_add);
        mRlBar = (RelativeLayout) $(R.id.tmpBar);
        mRvAdded = (RecyclerView) $(R.id.recyclerView);
        this.mTvTitle = (TextView) $(R.id.tvTitle);
        mTvTitle.setText(R.string.dingge);
        ((TextView) $(R.id.tvEffectTitle)).setText(R.string.dingge);
        mTvProgress = (TextView) $(R.id.tvAddProgress);
        lTime = (LinearLayout) $(R.id.llTime);
        mTvDuration = (TextView) $(R.id.tv_total_duration);
        mFastStart = (ImageView) $(R.id.btn_fast_start);
        mFastEnd = (ImageView) $(R.id.btn_fast_end);
        mThScroll = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        mThumbNailLine = (ThumbNailLines) $(R.id.subline_view);
        // Static segments at first; setMoveItem and setThumbState below decide per item whether it
        // can be dragged.
        mThumbNailLine.setIsMoved(false);
        mPlayState = (ImageView) $(R.id.ivPlayerState);
        mBtnCancel = (ExtButton) $(R.id.btn_edit_item);
        mBtnAdd = (ExtButton) $(R.id.btn_add_item);
        mBtnDelete = (ExtButton) $(R.id.btn_del_item);
        $(R.id.rv_sort).setVisibility(View.GONE);
        mRvData = (ParallaxRecyclerView) $(R.id.rv_data);

        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);
        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);
        mThumbNailLine.setNeedOverall(true);
        // Tracks a drag of one thumbnail segment. start and end hold the latest range in ms,
        // oldstart holds the previous start for the direction arrows, overall records whether the
        // whole segment moved, and tempId is the dragged segment's id.
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            int start, end;
            boolean bUpdate = false;
            int oldstart;
            boolean overall;
            int tempId;

            @Override
            public void updateThumb(int id, int s, int e) {
                lTime.setVisibility(View.GONE);
                oldstart = start;
                start = s;
                end = e;
                overall = false;
                tempId = id;

                if (mEditorHandler != null) {
                    isScrollIngItem = true;
                    // Pressed-thumb values 1 and 2 leave overall false. Any other value sets it,
                    // which enables the direction arrows and the extra seek in onTouchUp.
                    if ((mThumbNailLine.getPressedThumb() == 2) || (mThumbNailLine.getPressedThumb() == 1)) {

                    } else {
                        overall = true;
                    }
                    int currentT = mThScroll.getProgress();
                    mEditorHandler.seekTo(currentT);
                    setProgressText(currentT);
                }

                if (overall) {
                    // A growing start shows the right arrow and a shrinking start shows the left
                    // arrow. An unchanged start keeps the current arrows.
                    if (start > oldstart) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);
                    } else if (start < oldstart) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onTouchUp() {
                lTime.setVisibility(View.VISIBLE);
                isScrollIngItem = false;
                if (overall) {
                    mEditorHandler.seekTo(mThScroll.getProgress());
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }
                isScrollIngItem = false;
                // Maps the segment id to its index in mArrEffectInfo, or -1. tempId is reset to 0
                // below so a later touch-up cannot reuse it.
                int pos = getIndex(tempId);
                int currentT = mEditorHandler.getCurrentPosition();
                if (pos >= 0) {
                    FilterEffectItem filterEffectItem = mArrFilterEffectItem.get(pos);
                    if (filterEffectItem != null) {
                        // Writes the dragged range back in seconds and rebuilds mArrEffectInfo
                        // from the rows, so the effect handler receives the new times.
                        filterEffectItem.setStartTime(Utils.ms2s(start));
                        filterEffectItem.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(pos, filterEffectItem);
                        reloadEffect(false);
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        float effectCurrent = MiscUtils.ms2s(currentT);

                        // If the playhead now lies outside the moved range, pos becomes -1.
                        // Nothing stays highlighted, and onNoneEditUI clears the selection.
                        if (filterEffectItem.getStartTime() > effectCurrent || effectCurrent > filterEffectItem.getEndTime()) {
                            pos = -1;
                        }
                    }
                }
                notifyAddAdapter(pos);
                bUpdate = false;
                tempId = 0;
                if (pos >= 0) {
                    onScrollThumbHLightByHand(currentT, pos);
                } else {
                    onNoneEditUI();
                }
            }

            @Override
            public void onDown() {
                pauseVideo();
            }

            @Override
            public void onCheckItem(boolean bChecked, int pos) {
            }
        });
        mPlayState.setOnClickListener(v -> playOrPause());
        mBtnCancel.setOnClickListener(v -> onCancel());
        mBtnAdd.setOnClickListener(v -> onBtnAddClick());
        // The delete button acts on mPosition, which is set by item clicks and by
        // onScrollThumbHLightByHand.
        mBtnDelete.setOnClickListener(v -> onDelete(mPosition));
        if (bGoneMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
        $(R.id.btnLeft).setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        $(R.id.ivEffectCancel).setOnClickListener(v -> onShowAlert());
        // Confirms the chosen effect. It requires a selection, rejects positions too close to the
        // end, cancels pending handler work, and then adds the effect.
        $(R.id.ivEffectSure).setOnClickListener(v -> {
            if (mSelectedInfo == null) {
                onToast(getString(R.string.toast_effects));
                return;
            }
            pauseVideo();
            mEditorHandler.seekTo(mProgress);
            int currentProgress = mProgress;
            // For a 20000 ms video, maxProgress is 19990 and the margin is min(999, 500) = 500, so
            // positions above 19490 are rejected. For a 5000 ms video, the margin is min(249, 500)
            // = 249, so positions above 4741 are rejected.
            int maxProgress = mEditorHandler.getDuration() - 10;
            if (currentProgress > maxProgress - Math.min(maxProgress / 20, 500)) {
                onToast(R.string.addeffects_video_between_failed);
                return;
            }
            if (mHandler != null) {
                // Clears pending messages, including a scheduled MSG_PAUSE from preview, before
                // the add. DELAY_REFRESH is posted again afterwards.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (!EFFECT_TIME.equals(mSelectedInfo.getType())) {
                int registered = EffectManager.getInstance().getRegistered(mSelectedInfo.getFile());
                // A zero id from getRegistered shows the download-in-progress toast. A positive
                // duration adds the entry as a freeze through addEffect; otherwise addEffectPlay
                // adds a plain timed effect.
                if (registered != 0) {
                    if (mSelectedInfo.getDuration() > 0) {
                        addEffect(mSelectedInfo);
                        mSelectedInfo = null;
                        mHandler.removeMessages(DELAY_REFRESH);
                        // After one second, DELAY_REFRESH reloads the scene list into the
                        // thumbnail line, so the inserted freeze frames appear.
                        mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 1000L);
                    } else {
                        addEffectPlay(mSelectedInfo);
                    }
                } else {
                    onToast(getString(R.string.dialog_download_ing));
                }
            }
            // Seeks back to mProgress after adding, so the playhead returns to the insertion
            // point.
            mEditorHandler.seekTo(mProgress);
        });

        // With an edit in progress, non-VIP users see the VIP prompt, and VIP users post a fixed
        // string on the default EventBus and then save. Without an edit, the handler finishes the
        // freeze screen. The undo listener is notified in either case.
        $(R.id.btnRight).setOnClickListener(v -> {
            if (mCurrentInfo != null) {
                if (!SPUtils.getISVIP(getActivity())) {
                    showVIP();
                } else {
                    EventBus.getDefault().post("\u5bfc\u51fa\u64cd\u4f5c");
                    save();
                }
            } else {
                mIFreezeHandler.onFreezeEffectSure();
                mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
            }
            if (mChangeListener != null) {
                mChangeListener.onChange();
            }
        });

        // mEditorHandler is already dereferenced here, before init checks it for null.
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));


        // Pausing first stops player position callbacks from pulling the scroll view back. The
        // jumps land 50 ms inside each end of the timeline.
        mFastStart.setOnClickListener(v -> {
            if (mEditorHandler.isPlaying())
                mEditorHandler.pause();
            onScrollTo(getScrollX(50));
            setProgressText(50);
        });
        mFastEnd.setOnClickListener(v -> {
            if (mEditorHandler.isPlaying())
                mEditorHandler.pause();
            onScrollTo(getScrollX(mDuration - 50));
            setProgressText(mDuration - 50);
        });
    }

    /**
     * Runs once after layout. It rebuilds the segments, syncs the scroll view to the player, and
     * chooses the add panel or the list panel from mIsEnter. Setting lastPreId to -1 forces the
     * highlight to be recomputed.
     */
    private Runnable restoreDataRunnable = new Runnable() {
        @Override
        public void run() {
            prepareData();
            mProgress = mEditorHandler.getCurrentPosition();
            lastPreId = -1;
            onScrollToUI(mProgress);
            if (mIsEnter) {
                setUI(2);
            } else {
                setUI(0);
            }
        }
    };

    private void init() {
        // Without an editor handler, nothing is set up and control returns to the main screen.
        if (mEditorHandler != null) {
            mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
            mDuration = mEditorHandler.getDuration();
            initThumbTimeLine();
            initHandler();
            initEffect();
            initFilterEffect();

            mThumbNailLine.setEnableAnim(false);
            this.mModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> entitys) {
                    // Only the first category whose name isFreeze accepts is loaded; later matches
                    // are ignored because of the break.
                    if (entitys == null || entitys.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < entitys.size(); i++) {
                        ISortApi entity = entitys.get(i);
                        if (EffectsDataAdapter.isFreeze(entity.getName())) {
                            mModel.getEffectsData(entity.getId(), entity.getName());
                            break;
                        }
                    }
                }

                @Override
                public void onSuccess(List data) {
                }

                @Override
                public void onData(List data, String cid) {
                    SysAlertDialog.cancelLoadingDialog();
                    // Passes the loaded list to the handler thread as MSG_DATA. An older pending
                    // MSG_DATA is dropped, so only the newest list is processed.
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DATA);
                        mHandler.obtainMessage(MSG_DATA, data).sendToTarget();
                    }
                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }
            }, mTypeUrl, mDataUrl, "specialeffects");

            this.mDataAdapter = new EffectsDataAdapter(getContext());
            mRvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRvData.setAdapter(mDataAdapter);
            mDataAdapter.setEnableRepeatClick(true);
            mDataAdapter.setCallback(new EffectsDataAdapter.FreezeCallback() {
                @Override
                public VirtualVideoView getPlayer() {
                    return mEffectHandler.getPlayer();
                }

                @Override
                public boolean isRevokeFreeze(EffectFilterInfo model) {
                    // An entry counts as revoking when its URL matches the current selection, so a
                    // second click on the same entry cancels it.
                    return mSelectedInfo != null && TextUtils.equals(model.getUrl(), mSelectedInfo.getUrl());
                }

                @Override
                public VirtualVideo getThumbVirtualVideo() {
                    return mEffectHandler.getSnapVideo();
                }

                @Override
                public int getSnapAtTime() {
                    // Updates mProgress as a side effect, so the snapshot time and the later
                    // preview start agree.
                    mProgress = mEditorHandler.getCurrentPosition();
                    return mProgress;
                }

                @Override
                public void onItemClick(EffectFilterInfo model) {
                    // A repeated click undoes the preview: it clears the check, resets the freeze
                    // at mProgress, resumes playback and drops the selection. Any other entry
                    // becomes the selection and is previewed.
                    boolean revoke = isRevokeFreeze(model);
                    if (revoke) {
                        // play video
                        mDataAdapter.clearChecked();
                        mIFreezeHandler.resetFreeze(mProgress);
                        mEditorHandler.start();
                        mSelectedInfo = null;
                    } else {
                        mSelectedInfo = model;
                        preview(model);
                    }
                }
            });
            mModel.getApiSort();
            mAddAdapter = new EffectsAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRvAdded.setLayoutManager(manager);
            mRvAdded.setAdapter(mAddAdapter);
            // The list reports a time to seek to. This is ignored while enableRVScroll is false,
            // which happens during playback and while the timeline is touched.
            mScrollHandler = new ScrollHandler(mRvAdded, manager, mAddAdapter, position -> {
                if (enableRVScroll) {
                    if (mEditorHandler != null) {
                        mEditorHandler.seekTo(position);
                    }
                    onScrollToUI(position, true);
                }
            });
            mScrollHandler.register();
            // Selecting an added item switches to mode 1, pauses, remembers the item by hashCode
            // and moves the playhead into the item's range.
            mAddAdapter.setOnItemClickListener((OnItemClickListener<EffectInfo>) (position, item) -> {
                mPosition = position;
                mIsAdd = false;
                setUI(1);
                pauseVideo();
                lastPreId = item.hashCode();
                int pos = mEditorHandler.getCurrentPosition();
                // For an item spanning 4.0–7.0 s, a playhead at 2000 ms seeks to 4010 ms and a
                // playhead at 8000 ms seeks to 6990 ms. A playhead already inside the range is
                // left alone.
                if (Utils.s2ms(item.getStartTime()) > pos) {
                    pos = Utils.s2ms(item.getStartTime()) + 10;
                    mEditorHandler.seekTo(pos);
                    onScrollToUI(pos);
                } else if (Utils.s2ms(item.getEndTime()) < pos) {
                    pos = Utils.s2ms(item.getEndTime()) - 10;
                    mEditorHandler.seekTo(pos);
                    onScrollToUI(pos);
                }
                // Every added entry must carry an EffectsTag; its id links the entry, the
                // thumbnail segment and mCurrentInfo.
                EffectsTag tag = (EffectsTag) item.getTag();
                int filterEffectId = tag.getNId();
                mCurrentInfo = new FilterEffectItem(item.getFilterId(), tag.getUrl(), item.getStartTime(), item.getEndTime(), 0, filterEffectId);
                setThumbState(item, tag);
                if ("\u8f6c\u573a".equals(tag.getEffectType())) {
                    mThumbNailLine.setNeedOverall(true);
                }
                mThumbNailLine.showCurrent(filterEffectId);
                mThumbNailLine.editSub(tag.getNId());
                setThumbState(item, tag);
            });

            pauseVideo();
            if (bAutoAdd) {
                // The add panel opens automatically only when both lists are empty and bAutoAdd is
                // set.
                if (mArrEffectInfo.size() <= 0 && mDinggeList.size() <= 0) {
                    mIsEnter = true;
                } else {
                    mIsEnter = false;
                }
            } else {
                mIsEnter = false;
            }
            // Posted so the scroll view has its width before scrolling to the player position.
            mThScroll.post(() -> onScrollToUI(mEditorHandler.getCurrentPosition(), false));
        } else {
            mIFreezeHandler.onFreezeEffectBackToMain();
        }
    }

    /**
     * Previews the selected effect from the current progress.
     *
     * @param model
     */
    private void preview(EffectFilterInfo model) {
        // A zero mProgress means no start was captured yet, so the current position is used.
        // Otherwise the player returns to mProgress so that repeated previews start at the same
        // point.
        if (mProgress == 0) {
            mProgress = mEditorHandler.getCurrentPosition();
        } else {
            mEditorHandler.seekTo(mProgress);
        }
        int filterId = EffectManager.getInstance().getRegistered(model.getFile());
        if (!EFFECT_TIME.equals(model.getType()) && filterId != 0) {
            float currentTime = Utils.ms2s(mProgress);
            float duration = Utils.ms2s(mEditorHandler.getDuration());
            if (currentTime >= duration) {
                currentTime = 0;
            }
            // Entries of this fixed type with no duration default to 3 s. The defaulted value is
            // also written back into the model.
            if ("\u5b9a\u683c".equals(model.getType()) && model.getDuration() == 0) {
                model.setDuration(3);
            }
            // Example: mProgress 9000 ms on a 10 s video with a 3 s entry gives a start of 9 and
            // an end of 12, which is clamped to 10. A non-positive duration adds 3 s before
            // clamping.
            float end = currentTime + model.getDuration();
            if (model.getDuration() <= 0) {
                end += 3;
            }
            if (end > duration) {
                end = duration;
            }

            enableRVScroll = false;
            if (model.getDuration() > 0) {
                EffectInfo info = new EffectInfo(filterId);
                info.setTimelineRange(currentTime, end);
                // The handler shows the freeze preview; playback starts and MSG_PAUSE is scheduled
                // for the entry's duration in ms, for example 3000 ms for 3 s, so playback stops
                // when the preview ends.
                mIFreezeHandler.updateFreezeEffects(mProgress, model);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(model.getDuration()));
            } else {
                Log.e(TAG, "preview: duration: " + model.getDuration());
            }
        }
    }


    /**
     * Adds a freeze effect at the current position.
     */
    private void addEffect(EffectFilterInfo model) {
        float currentTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        float duration = Utils.ms2s(mEditorHandler.getDuration());
        // A playhead at or past the end wraps the insert point to 0.
        if (currentTime >= duration) {
            currentTime = 0;
        }

        if (model.getDuration() == 0) {
            model.setDuration(3);
        }
        float end = currentTime + model.getDuration();

        // Only freeze types are inserted; other types just return to mode 0.
        if (EffectsDataAdapter.isFreeze(model.getType())) {
            boolean progressIsSame = false;
            int dingGeListSize = mDinggeList.size();
            // Rejects the insert when the playhead lies inside any existing freeze. Both bounds
            // count, so a playhead exactly at an end counts as inside.
            for (int i = 0; i < dingGeListSize; i++) {
                EffectInfo effectInfo = mDinggeList.get(i);
                if (effectInfo.getStartTime() <= currentTime && effectInfo.getEndTime() >= currentTime) {
                    progressIsSame = true;
                    break;
                }
            }
            // The scene is saved before anything changes, so undo can restore the state before the
            // insert.
            EditUndoHandler.getInstance(getContext()).saveScene();
            mChangeDingge = true;
            // The insert needs four things: no overlap, a freeze image path, a callback, and the
            // callback accepting the freeze. If any is missing, the fragment leaves and shows an
            // error toast.
            if (!progressIsSame && !TextUtils.isEmpty(model.getFreeZePath()) &&
                    mFreeZeCallBack != null && mFreeZeCallBack.onAddFreeze(model)) {
                // The video grows by the freeze length; for example, a 3 s freeze adds 3000 ms to
                // mDuration.
                mDuration += Utils.s2ms(model.getDuration());
                EffectInfo info = new EffectInfo(model.getCoreFilterId());
                info.setTimelineRange(currentTime, end);
                info.setTag(new EffectsTag(model.getFile(), model.getName(),
                        model.getType(), Utils.getEffectId()));
                // Freezes later in time move forward by the inserted length.
                for (EffectInfo item : mDinggeList) {
                    // Example: inserting a 3 s freeze at 5 s moves an 8–10 s entry to 11–13 s. An
                    // entry starting exactly at 5 s is not shifted.
                    if (item.getStartTime() > currentTime) {
                        item.offset(end - currentTime);
                    }
                }
                mDinggeList.add(info);

                // Rebuilds the segments and the list, refreshes the total time, and then queues
                // the undo record for the add.
                prepareData();
                notifyAddAdapter();
                mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
                EditUndoHandler.getInstance(getContext()).saveMediaToUndoQueue(EditUndoHandler.PROMPT_ADD, true);
            } else {
                mChangeDingge = false;
                getActivity().onBackPressed();
                onToast(getString(R.string.effect_dingge_error));
            }
        }
        setUI(0);

    }

    /**
     * Adds a non-freeze timed effect. One id from getEffectId links the row, the thumbnail
     * rectangle and the EffectInfo tag. The end is clamped to the video length, and a zero
     * duration defaults to 3 s.
     */
    private void addEffectPlay(EffectFilterInfo model) {
        float currentTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        float duration = Utils.ms2s(mEditorHandler.getDuration());
        if (model.getDuration() == 0) {
            model.setDuration(3);
        }
        float end = currentTime + model.getDuration();
        if (end > duration) {
            end = duration;
        }

        int id = Utils.getEffectId();
        FilterEffectItem item =
                new FilterEffectItem(model.getCoreFilterId(), model.getUrl(), currentTime, end, model.getColor(), id);
        item.setEffectType(model.getType());
        item.setName(model.getName());
        mArrFilterEffectItem.add(item);
        mCurrentInfo = new FilterEffectItem(model.getCoreFilterId(), model.getUrl(), currentTime,
                end, model.getColor(), id);
        mThumbNailLine.addRect(Utils.s2ms(currentTime), Utils.s2ms(end), "", id);
        EffectInfo info = new EffectInfo(model.getCoreFilterId());
        info.setTimelineRange(currentTime, end);
        info.setTag(new EffectsTag(model.getFile(), model.getName(), model.getType(), id));
        mArrEffectInfo.add(info);
        notifyAddAdapter();


        setUI(0);
        // mCurrentInfo is cleared right away, so a plain effect does not stay in edit mode.
        mCurrentInfo = null;
    }

    /**
     * Saves the effect currently being edited.
     */
    private void save() {
        // Without an edit in progress there is nothing to save.
        if (mCurrentInfo == null) {
            return;
        }
        if (mIsAdd) {
            pauseVideo();
            float end;
            // A growing segment ends at the full duration if playback completed, and otherwise at
            // the playhead. If its start lies after that end, for example after seeking backwards,
            // the segment is extended to the full duration.
            if (mLastIsComplete) {
                end = Utils.ms2s(mEditorHandler.getDuration());
            } else {
                end = Utils.ms2s(mEditorHandler.getCurrentPosition());
            }
            int size = mArrFilterEffectItem.size() - 1;
            if (size >= 0) {
                if (mCurrentInfo.getStartTime() > end) {
                    end = Utils.ms2s(mEditorHandler.getDuration());
                }
                // The last entry of each list is the segment being added, so both lists are
                // updated at the same index.
                mArrEffectInfo.get(size).setTimelineRange(mCurrentInfo.getStartTime(), end);
                mEffectHandler.updateEffects(mArrEffectInfo);
            }
            if (size >= 0) {
                FilterEffectItem item = mArrFilterEffectItem.get(size);
                item.setStartTime(mCurrentInfo.getStartTime());
                item.setEndTime(end);
                mThumbNailLine.update(item.getNId(), MiscUtils.s2ms(item.getStartTime()), MiscUtils.s2ms(item.getEndTime()));
            }
            mThumbNailLine.setShowCurrentFalse();
            // Resetting lastPreId makes onNotify pick the highlighted item again.
            lastPreId = -1;
        }
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }


    private void initEffect() {
        // Starts both lists empty. mTempArrEffect therefore holds an empty snapshot, and any later
        // entry counts as a change for the back checks.
        mArrFilterEffectItem.clear();
        mArrEffectInfo = new ArrayList<>();
        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);
    }

    /**
     * Builds FilterEffectItem entries from the effect list.
     */
    private void initFilterEffect() {
        // Entries with filter id -1 are skipped. The color comes from the registered filter,
        // falling back to red.
        for (EffectInfo info : mArrEffectInfo) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            if (info.getFilterId() != -1) {
                EffectFilterInfo filterInfo =
                        EffectManager.getInstance().getRegisterFilterInfo(info.getFilterId());
                int color;
                if (filterInfo != null) {
                    color = filterInfo.getColor();
                } else {
                    color = Color.RED;
                }
                Object tag = info.getTag();
                if (tag instanceof EffectsTag) {
                    EffectsTag tag1 = (EffectsTag) tag;
                    FilterEffectItem item;
                    // A 0–0 range means the effect covers the whole video, so the row is given an
                    // end of mDuration converted to seconds.
                    if (start == end && start == 0) {
                        item = new FilterEffectItem(info.getFilterId(),
                                tag1.getUrl(), start, Utils.ms2s(mDuration), color, tag1.getNId());
                    } else {
                        item = new FilterEffectItem(info.getFilterId(),
                                tag1.getUrl(), start, end, color, tag1.getNId());
                    }
                    item.setName(tag1.getName());
                    item.setEffectType(tag1.getEffectType());
                    item.setType(info.getEffectType());
                    mArrFilterEffectItem.add(item);
                }
            }
        }

    }

    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    /**
     * Passes a new list holding the current freezes. check is the index to highlight, or -1 for
     * none.
     */
    private void notifyAddAdapter(int check) {
        ArrayList<EffectInfo> lst = new ArrayList<>();
        lst.addAll(mDinggeList);
        mAddAdapter.addAll(lst, check);
    }

    /**
     * Rebuilds the thumbnail line segments from the freeze list.
     */
    private void prepareData() {
        // The total time is refreshed because freezes change the video length. Each freeze becomes
        // a segment in ms keyed by its tag id.
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        ArrayList<SubInfo> data = new ArrayList<>();
        if (mDinggeList.size() > 0) {
            for (EffectInfo item : mDinggeList) {
                // The segment is built from the entry's stored times.
                SubInfo sub = new SubInfo(Utils.s2ms(item.getStartTime()), Utils.s2ms(item.getEndTime()),
                        ((EffectsTag) item.getTag()).getNId());
                data.add(sub);
            }
        }
        mThumbNailLine.prepareData(data);
    }

    private void onCancel() {
        // Cancelling only removes the last row while a segment is being added.
        if (mCurrentInfo != null && mIsAdd) {
            onDelete(mArrFilterEffectItem.size() - 1);
        }
    }

    private void onBtnAddClick() {
        String defaultContent = mBtnAdd.getText().toString();
        // The button label selects the action: the confirm label saves, and the Add label opens
        // the add panel.
        if (defaultContent.equals(getString(R.string.right))) {
            save();
        } else if (defaultContent.equals(getString(R.string.add))) {
            pauseVideo();
            // Stored as at least 1 ms so that preview sees a captured start rather than treating 0
            // as unset.
            mProgress = Math.max(mEditorHandler.getCurrentPosition(), 1);
            setUI(2);
            mDataAdapter.clearChecked();
        }
    }

    /**
     * Deletes the selected freeze and shifts the following ones back.
     */
    private void onDelete(int position) {
        // The selection is resolved through the adapter and then matched in mDinggeList by tag id;
        // an unknown position does nothing.
        EffectInfo info = mAddAdapter.getItem(position);
        if (info == null) {
            return;
        }
        int tagId = ((EffectsTag) info.getTag()).getNId();
        int matchIndex = -1;
        float targetEnd = -1;
        float targetLength = 0;
        for (int index = 0; index < mDinggeList.size(); index++) {
            EffectInfo item = mDinggeList.get(index);
            int dingGeId = ((EffectsTag) item.getTag()).getNId();
            if (tagId == dingGeId) {
                // The undo step is saved before the removal, so undo can restore the freeze.
                EditUndoHandler.getInstance(getContext())
                        .onSaveFreezeStep(EditUndoHandler.PROMPT_DELETE);
                EffectInfo remove = mDinggeList.remove(index);
                mChangeDingge = true;
                // The callback receives the midpoint of the removed segment in seconds; for
                // example, a 4–7 s freeze gives 5.5.
                mFreeZeCallBack.removeFreeze((remove.getStartTime() + remove.getEndTime()) / 2);
                matchIndex = index;
                targetEnd = remove.getEndTime();
                targetLength = remove.getEndTime() - remove.getStartTime();
                // The timeline shrinks by the removed length; for example, a 3 s freeze subtracts
                // 3000 ms.
                mDuration -= Utils.s2ms(targetLength);
                if (remove.getTag() != null) {
                    mThumbNailLine.removeById(tagId);
                }
                break;
            }
        }

        if (matchIndex >= 0) {
            // The list is not kept in time order, so every entry is checked.
            // Every entry starting at or after the deleted end moves back by the deleted
            // length. For example, deleting 4–7 s moves an 8–11 s entry to 5–8 s.
            for (int i = 0; i < mDinggeList.size(); i++) {
                EffectInfo sortItem = mDinggeList.get(i);
                if (sortItem.getStartTime() >= targetEnd) {
                    sortItem.offset(-targetLength);
                }
            }
            // MSG_FRESH rebuilds the list and segments after 100 ms. Repeated deletes in that
            // window collapse into one refresh.
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
        }
    }

    private void onNotify() {
        // Highlights the topmost item under the scroll position, or nothing if no item covers it.
        int progress = mThScroll.getProgress();
        List<EffectInfo> list = mAddAdapter.getEffectList();
        EffectInfo item = Utils.getTopItemByEffectList(list, progress, -1);
        int pos = -1;
        if (item != null) {
            pos = ((EffectsTag) item.getTag()).getIndex();
        }
        notifyAddAdapter(pos);
        onScrollThumbHLightByHand(progress, pos);
    }


    /**
     * Rebuilds the effect list from the filter effect items.
     */
    private void reloadEffect(boolean reload) {
        // Rebuilds mArrEffectInfo in the same order as the rows, so indexes stay aligned for
        // getIndex and onTouchUp.
        mArrEffectInfo.clear();
        for (FilterEffectItem item : mArrFilterEffectItem) {
            EffectInfo info = new EffectInfo();
            info.setEffectType(item.getType());
            info.setFilterId(item.getFilterId());
            info.setTag(new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId()));
            info.setTimelineRange(item.getStartTime(), item.getEndTime());
            mArrEffectInfo.add(info);
        }
    }

    /**
     * Modes: 0 is the list with Add enabled, 1 is an item selected with delete enabled, 2 is the
     * add panel, and 3 hides the bar. Every mode except 0 hides the title bar, and mode 0 also
     * shows the undo controls.
     */
    private void setUI(int visible) {
        if (visible == 0) {
            if (mBarCallBack != null) {
                mBarCallBack.onTitleBar(true);
            }
            if (mChangeListener != null) {
                mChangeListener.onSetUndoVisiable(View.VISIBLE);
            }
            mBtnCancel.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.add));
            addedUI();
        } else if (visible == 1) {
            if (mBarCallBack != null) {
                mBarCallBack.onTitleBar(false);
            }
            mBtnCancel.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(true);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.right));
            addedUI();
        } else if (visible == 2) {
            if (mBarCallBack != null) {
                mBarCallBack.onTitleBar(false);
            }
            // Mode 2 first checks mProgress and shows toasts on failure. If the check fails it
            // returns after the title-bar call and leaves the other views unchanged.
            if (!isCanAdd(mProgress, true)) {
                return;
            }
            if (mChangeListener != null) {
                mChangeListener.onSetUndoVisiable(View.INVISIBLE);
            }
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.GONE);
            mLlAdd.setVisibility(View.VISIBLE);
            mBtnAdd.setText(getText(R.string.right));
        } else if (visible == 3) {
            if (mBarCallBack != null) {
                mBarCallBack.onTitleBar(false);
            }
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.INVISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.right));
            addedUI();
        }
    }

    /**
     * Returns true only when the button shows the Add label and the position is not allowed.
     * Callers disable the button in exactly that case.
     */
    private boolean isCanAdd(int currentT) {
        String addString = getString(R.string.add);
        String defaultContent = mBtnAdd.getText().toString().trim();
        return addString.equals(defaultContent) && !isCanAdd(currentT, false);
    }

    private boolean isCanAdd(int currentT, boolean isShowToast) {
        // Negative times are treated as 0. The theme header and tail lengths in ms are excluded
        // from the addable range, and every rejection also clears mIsEnter.
        currentT = Math.max(0, currentT);
        int themeHeader = TempVideoParams.getInstance().getThemeHeader();
        if (currentT < themeHeader) {
            if (isShowToast)
                onToast(R.string.addeffects_video_head_failed);
            mIsEnter = false;
            return false;
        }

        int themeLast = TempVideoParams.getInstance().getThemeLast();
        int maxProgress = mEditorHandler.getDuration() - 10 - (themeLast + themeHeader);
        if (currentT > maxProgress) {
            if (isShowToast)
                onToast(R.string.addeffects_video_end_failed);
            mIsEnter = false;
            return false;
        }

        // With no header or tail on a 20000 ms video, maxProgress is 19990 and this check rejects
        // times above 19990 − 500 = 19490.
        if (currentT > themeHeader + maxProgress - Math.min(maxProgress / 20, 500)) {
            if (isShowToast)
                onToast(R.string.addeffects_video_between_failed);
            mIsEnter = false;
            return false;
        }

        return true;
    }

    private void addedUI() {
        // The title is hidden once any effect or freeze exists. It is never shown again here.
        if (mArrEffectInfo.size() > 0 || mDinggeList.size() > 0) {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Merges the loaded effect data with the local database entries.
     */
    private void initData() {

        // Merges each loaded entry with its database row by file. If the remote updatetime is not
        // newer, the entry takes the local path and the registered id, color and duration. An
        // unregistered entry is initialised and registered first.
        List<EffectFilterInfo> list = EffectData.getInstance().queryAll();
        List<EffectFilterInfo> lst = new ArrayList<>();
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo info = mEffectInfos.get(i);
            EffectFilterInfo dbItem = getDBItem(list, info.getFile());
            if (dbItem != null) {
                if (info.getUpdatetime() <= dbItem.getUpdatetime()) {
                    info.setLocalPath(dbItem.getLocalPath());
                    int id = EffectManager.getInstance().getRegistered(info.getFile());
                    if (id != 0) {
                        info.setCoreFilterId(id);
                        EffectFilterInfo filterInfo = EffectManager.getInstance().getRegisterFilterInfo(id);
                        if (filterInfo != null) {
                            info.setColor(filterInfo.getColor());
                            info.setDuration(filterInfo.getDuration());
                        }
                    } else {
                        if (EffectManager.getInstance().init(getContext(), info)) {
                            EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                        }
                    }
                }
            }
            lst.add(info);
        }

        // The adapter is filled on the handler by MSG_UPDATA, so the list is swapped in a single
        // step.
        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);
    }

    /**
     * Linear search by file name; a null list or no match returns null.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> list, String name) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EffectFilterInfo temp = list.get(i);
                if (temp.getFile().equals(name)) {
                    return temp;
                }
            }
        }
        return null;
    }

    private void playOrPause() {
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // Commits an edited, non-growing effect before playing. Disabling list scrolling stops
        // adapter scroll callbacks from seeking during playback.
        if (mCurrentInfo != null && !mIsAdd)
            save();
        enableRVScroll = false;
        mEditorHandler.start();
        onPlayerPlayUI();
    }

    /**
     * True while paused and not touching. The ScrollHandler callback seeks only when it is set.
     */
    private boolean enableRVScroll = true;

    private void pauseVideo() {
        enableRVScroll = true;
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    @Override
    public void onPause() {
        // Only the icon is reset here; the player itself is not paused.
        super.onPause();
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        if (mPlayState != null)
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
    }

    public void onPlayerPlayUI() {
        if (mPlayState != null)
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
    }


    /**
     * Sets up the thumbnail timeline.
     */
    private void initThumbTimeLine() {
        // Half the screen width is used as padding, so both time 0 and the end can sit under the
        // centre line. If the editor reports 0, the previous mDuration is kept.
        int width = CoreUtils.getMetrics().widthPixels / 2;
        mThScroll.setHalfParentWidth(width);
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();
        int[] values = mThumbNailLine.setDuration(mDuration, width);
        // setDuration returns the line width and height. Twice the selection bitmap width (<<1) is
        // removed from the scroll length, and each margin is half the screen width minus one
        // bitmap width.
        mThScroll.setLineWidth(values[0] - (mThumbNailLine.getSelectedBmpWidth() << 1));
        mThScroll.setDuration(mDuration);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(values[0], values[1]);
        int margin = width - mThumbNailLine.getSelectedBmpWidth();
        params.setMargins(margin, 0, margin, 0);
        mThumbNailLine.setLayoutParams(params);

        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        if (getActivity() instanceof IPlayerCallBack) {
            mThumbNailLine.setCallBack((IPlayerCallBack) getActivity());
        }
        if (isSmallFunction) {
            mThumbNailLine.smallFunctionLoadPicture();
        }
    }

    /**
     * Scrolls the timeline and the added list to the given position.
     */
    private void onScrollToUI(int pos) {
        // Scrolls to the time and also recomputes the highlighted item.
        onScrollToUI(pos, false);
        onScrollThumbHLight(pos);
    }

    private void onScrollToUI(int pos, boolean fromRV) {

        // While a segment is being added, its end follows the playhead. pos 0 is skipped so a
        // rewind does not collapse the segment.
        if (mCurrentInfo != null && mIsAdd && pos != 0) {
            mThumbNailLine.update(mCurrentInfo.getFilterId(), Utils.s2ms(mCurrentInfo.getStartTime()),
                    pos);
        }
        onScrollTo(getScrollX(pos));
        setProgressText(pos, fromRV);
    }

    private void onScrollThumbHLight(int pos) {
        int position = getPosition();
        onScrollThumbHLightByHand(pos, position);
    }

    private int lastPreId = -1;

    /**
     * Finds the adapter index of the last highlighted entry by hashCode, or -1.
     */
    private int getPosition() {
        int position = -1;
        int size = mAddAdapter.getEffectList().size();
        for (int i = 0; i < size; i++) {
            if (mAddAdapter.getEffectList().get(i).hashCode() == lastPreId) {
                position = i;
                break;
            }
        }
        return position;
    }

    private boolean isScrollIngItem = false;

    private void onScrollThumbHLightByHand(int pos, int index) {
        // Skipped while a segment is being dragged, so the drag does not fight the highlight.
        if (isScrollIngItem) return;
        mBtnAdd.setEnabled(!isCanAdd(pos));
        List<EffectInfo> list = mAddAdapter.getEffectList();
        EffectInfo topEffectItem = Utils.getTopItemByEffectList(list, pos, index);
        if (topEffectItem != null) {
            // The selection is refreshed only when the top item changes, avoiding repeated editSub
            // and checks while scrolling inside one item.
            if (topEffectItem.hashCode() != lastPreId) {
                mAddAdapter.setChecked(topEffectItem);
                EffectsTag effectTag = (EffectsTag) topEffectItem.getTag();
                mPosition = effectTag.getIndex();
                mThumbNailLine.editSub(effectTag.getNId());
                setThumbState(topEffectItem, effectTag);
                lastPreId = topEffectItem.hashCode();
            }
            mBtnDelete.setEnabled(true);
        } else {
            // With no item under the playhead, the selection and highlight are cleared.
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }

    }

    private void setThumbState(EffectInfo item, EffectsTag tag) {

        // Slow, repeat and reverse effects, and tags with either fixed type string, cannot be
        // dragged. Every item can still be moved as a whole.
        if ((item.getEffectType() == EffectType.SLOW)
                || (item.getEffectType() == EffectType.REPEAT)
                || (item.getEffectType() == EffectType.REVERSE)
                || "\u5b9a\u683c".equals(tag.getEffectType())
                || "\u8f6c\u573a".equals(tag.getEffectType())) {
            mThumbNailLine.setMoveItem(false);
            mThumbNailLine.setNeedOverall(true);
        } else {
            mThumbNailLine.setMoveItem(true);
            mThumbNailLine.setNeedOverall(true);
        }
    }

    private void onNoneEditUI() {
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
    }

    private void onScrollTo(int scrollx) {
        mThScroll.appScrollTo(scrollx, false);
    }

    /**
     * Converts ms to pixels. For example, a 2000 px line over 10000 ms gives 0.2 px per ms, so
     * 5000 ms maps to 1000 px.
     */
    private int getScrollX(long position) {
        return (int) (position * (mThumbNailLine.getThumbWidth() / mDuration));
    }

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    private void setProgressText(int progress, boolean fromRv) {
        // Negative progress is shown as 0.
        if (progress < 0) {
            progress = 0;
        }
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int position = mAddAdapter.setProgress(progress);
        // The list scrolls only when the adapter's position changes, and not when the change came
        // from the list itself, which avoids a feedback loop.
        if (position != nLastRVPosition) {
            if (!fromRv) {
                scrollToPosition(position, mRvAdded);
            }
            nLastRVPosition = position;
        }
        int item = mAddAdapter.getProgresItem(progress);
        // The added list is shown only when getProgresItem returns more than 1.
        if (item > 1) {
            mRvAdded.setVisibility(View.VISIBLE);
        } else {
            mRvAdded.setVisibility(View.GONE);
        }
    }

    /**
     * Called when playback reaches the end.
     */
    private void onScrollCompleted() {
        // Parks the scroll view at the very end of the line, shows the total time and switches the
        // icon.
        onScrollTo((int) mThumbNailLine.getThumbWidth());
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    @Override
    public int onBackPressed() {
        // The add panel closes through onBackActivity. In the list panel, unsaved changes show the
        // alert and return -2, and no changes return -3.
        if (mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();
        }
        if (mLlMenu.getVisibility() == View.VISIBLE) {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                onShowAlert();
                return -2;
            }
            return -3;
        }
        return super.onBackPressed();
    }

    private int onBackActivity() {
        // Back from the add panel saves any edit. Otherwise it shows the alert on changes, or
        // restores the snapshot and returns to the main screen.
        if (mCurrentInfo != null) {
            save();
        } else {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                onShowAlert();
                return -2;
            }
            if (mLlAdd.getVisibility() == View.VISIBLE) {
                mArrEffectInfo.clear();
                mArrEffectInfo.addAll(mTempArrEffect);
                mEffectHandler.updateEffects(mArrEffectInfo);
                if (mCurrentInfo != null) {
                    mThumbNailLine.removeById(mCurrentInfo.getNId());
                    mCurrentInfo = null;
                }
                mIFreezeHandler.onFreezeEffectBackToMain();
                setUI(0);
                onNotify();
            }
        }
        return 1;
    }

    /**
     * Checks whether two effect lists are equal.
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> sp1, ArrayList<EffectInfo> sp2) {
        // Lists are equal only when they have the same size and equal elements at each index.
        int size = sp1.size();
        int size1 = sp2.size();
        if (size != size1) {
            return false;
        }
        boolean isEquals = true;
        for (int i = 0; i < sp1.size(); i++) {
            if (!sp1.get(i).equals(sp2.get(i))) {
                isEquals = false;
                break;
            }
        }
        return isEquals;
    }

    private void onShowAlert() {
        // Confirming the dialog triggers the activity's back press again; cancelling does nothing.
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialogInterface, i) -> {

                }, mContext.getString(R.string.sure), (dialogInterface, i) -> {
                    getActivity().onBackPressed();
                }, false, null).show();
    }

    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            // Touch-down pauses playback. It then commits a growing segment, or seeks to the
            // scroll position and refreshes the highlight.
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd) {
                save();
            } else {
                int progress = mThScroll.getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
            enableRVScroll = false;
        }

        @Override
        public void onActionMove() {
            int progress = mThScroll.getProgress();
            // The scroll position is clamped to 0..duration before seeking.
            int postion = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            mEditorHandler.seekTo(postion);
            setProgressText(postion);
            onScrollThumbHLight(postion);

        }

        @Override
        public void onActionUp() {
            // List-driven seeks are re-enabled 100 ms after touch-up, so late list-scroll
            // callbacks from the gesture are ignored.
            mThScroll.resetForce();

            int progress = mThScroll.getProgress();
            int postion = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            setProgressText(postion);
            onScrollThumbHLight(postion);
            // rv-scroll
            mThScroll.postDelayed(() -> enableRVScroll = true, 100);
        }
    };

    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {

        private int getProgress() {
            // Until the first scroll end sets enableScrollListener, the player position is used
            // instead of the scroll view position.
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollProgress(View view, int x, int y, boolean fromUser) {
            // Runs for programmatic scrolls, or for user scrolls while the thumbnails are loading
            // and the player is paused. && binds tighter than ||.
            if (!fromUser || mThumbNailLine.isLoadProgress()
                    && !mEditorHandler.isPlaying()) {
                int end = getProgress();
                int position = Math.max(0, Math.min(mEditorHandler.getDuration(), end));
                mEditorHandler.seekTo(position);
                setProgressText(position);
                onScrollThumbHLight(position);
            }
        }

        @Override
        public void onScrollEnd(View view, int l, int t, boolean fromUser) {

            if (!fromUser) {
                int progress = getProgress();
                progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
                // A pending addItemBeginTime takes priority over the scroll position for this one
                // seek.
                if (addItemBeginTime > 0) {
                    progress = addItemBeginTime;
                    addItemBeginTime = 0;
                }
                mEditorHandler.seekTo(progress);

                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
            if (!enableScrollListener) {
                enableScrollListener = true;
            }
        }

        @Override
        public void onScrollBegin(View view, int l, int t, boolean fromUser) {

            if (!fromUser || mThumbNailLine.isLoadProgress()
                    && !mEditorHandler.isPlaying()) {
                int progress = getProgress();
                pauseVideo();
                setProgressText(progress);
                mEditorHandler.seekTo(progress);
                onScrollThumbHLight(progress);
            }
        }
    };


    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {

        @Override
        public void onEditorPrepred() {
            // After a freeze changed the length, the timeline is rebuilt once the player is
            // prepared.
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }
        }


        @Override
        public void onEditorGetPosition(int currentPosition, int position) {
            mLastIsComplete = false;
            // Follows playback; an edited non-growing effect is committed as soon as playback
            // moves.
            onScrollToUI(currentPosition);
            if (mIsAdd) {
                return;
            }
            if (mCurrentInfo != null && mEditorHandler.isPlaying()) {
                save();
            }
        }


        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;
            onScrollCompleted();
            // If the button shows the complete label, playback rewinds to 0 and the edit is saved.
            if (mBtnAdd.getText().toString().equals(mContext.getString(R.string.complete))) {
                mEditorHandler.seekTo(0);
                onScrollToUI(0);
                save();
            }
        }

    };

    private void initHandler() {
        // The handler uses the looper of the thread that creates it, here the UI thread, and
        // returns false for every message.
        mHandler = new Handler(message -> {
            switch (message.what) {
                case MSG_DATA:
                    if (mDataAdapter != null) {
                        mEffectInfos = (ArrayList<EffectFilterInfo>) message.obj;
                        // An empty or null list is ignored, so the adapter keeps its previous
                        // entries.
                        if (mEffectInfos != null && mEffectInfos.size() > 0) {
                            initData();
                        }
                    }
                    break;
                case MSG_UPDATA:
                    mDataAdapter.addAll(mEffectInfos);
                    mDataAdapter.setCurrentSortIndex(0);
                    mRvData.scrollToPosition(0);
                    mPosition = -1;
                    break;
                case MSG_PAUSE:
                    pauseVideo();
                    break;
                case MSG_FRESH:
                    // Clears any edit before rebuilding segments, the list, the panel and the
                    // highlight.
                    mCurrentInfo = null;
                    reset();
                    break;
                case DELAY_REFRESH:
                    mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                    if (isSmallFunction) {
                        mThumbNailLine.smallFunctionLoadPicture();
                    }
                    mThumbNailLine.postInvalidate();
                    break;
                default:
                    break;
            }
            return false;
        });

    }

    private void reset() {
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }

    @Override
    public void onDestroyView() {
        // remove listener relation.
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        super.onDestroyView();
        mHandler.removeCallbacks(restoreDataRunnable);
        if (mScrollHandler != null)
            mScrollHandler.unRegister();

        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThumbNailLine != null) {
            // Releases the thumbnail line's bitmaps and drops the reference once the fragment is
            // gone.
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }
    }

    /**
     * Host side of freeze editing. onAddFreeze returns whether the freeze was inserted,
     * removeFreeze receives a segment midpoint in seconds, and synEffectInfoList returns the
     * freeze list used after undo or redo.
     */
    public interface onFreeZeCallBack {
        boolean onAddFreeze(EffectFilterInfo info);

        void removeFreeze(float time);

        ArrayList<EffectInfo> synEffectInfoList();
    }

    public void setDinggeList(ArrayList<EffectInfo> info) {
        // Copies the entries into the existing list, and a null or empty argument clears it. When
        // called before onCreateView, this decides mIsEnter in init.
        mDinggeList.clear();
        if (info != null && info.size() > 0) {
            mDinggeList.addAll(info);
        }
    }

    public void setFreeZeCallBack(onFreeZeCallBack freeZeCallBack) {
        mFreeZeCallBack = freeZeCallBack;
    }

    private int getIndex(int effectId) {
        // Index in mArrEffectInfo whose tag id matches, or -1.
        int index = -1;
        int size = mArrEffectInfo.size();
        for (int i = 0; i < size; i++) {
            EffectInfo info = mArrEffectInfo.get(i);
            if (((EffectsTag) info.getTag()).getNId() == effectId) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setIFreezeHandler(IFreezeHandler mIFreezeHandler) {
        this.mIFreezeHandler = mIFreezeHandler;
    }

    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();

        // Only undo records with mode 37 whose name is classed as an add or a delete trigger a
        // refresh.
        if (null != undoInfo && undoInfo.getMode() == 37) {
            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                processUndoReduction();
            }
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                processUndoReduction();
            }
        }
    }

    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo reductionInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (null != reductionInfo && reductionInfo.getMode() == 37) {
            if (EditUndoHandler.getInstance(getContext()).isDelete(reductionInfo.getName())) {
                processUndoReduction();
            }
            if (EditUndoHandler.getInstance(getContext()).isAdd(reductionInfo.getName())) {
                processUndoReduction();
            }
        }
    }

    private void processUndoReduction(){
        pauseVideo();
        if(mFreeZeCallBack != null){
            // The fragment adopts the callback's list object itself rather than a copy, so later
            // edits here change that list too.
            mDinggeList = mFreeZeCallBack.synEffectInfoList();
        }
        prepareData();
        notifyAddAdapter();
        onScrollThumbHLight(mEditorHandler.getCurrentPosition());
    }

    public void setChangeListener(IUndoProcessChangeListener changeListener) {
        mChangeListener = changeListener;
    }
}
