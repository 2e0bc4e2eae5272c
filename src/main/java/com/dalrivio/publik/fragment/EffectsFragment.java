/*
 * Runs the effects screen of a video editor, where the user places, previews, retimes, replaces
 * and deletes timed effects on a thumbnail timeline. Editable items live in mArrFilterEffectItem,
 * with start and end in seconds and an nId that also keys the timeline rectangles and each
 * EffectsTag. reloadEffect rebuilds mArrEffectInfo from those items plus the single time-effect
 * slot, and updateEffects pushes it to the host. Timeline scrolls and touches seek the
 * IVideoEditorHandler, and the editor's position callbacks scroll the timeline back and highlight
 * the effect under the cursor. Category and effect lists load through SortModel and reach the
 * views through mHandler messages.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.solsalix.SPUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.database.EffectData;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IEffectHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.model.TimeEffectItem;
import com.dalrivio.publik.mvp.model.EffectFragmentModel;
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

/**
 * Hosted by an activity that must implement IEffectHandler and VideoHandleListener; it also
 * receives window-focus changes and undo/redo clicks routed from the shared undo bar.
 */
public class EffectsFragment extends RBaseFragment implements IWindowFocusChangedCallback , IUndoReductionListener {
    /**
     * Bundle keys for the two server URLs; the data URL is stored under the "param_url" key and
     * read back in onAttach.
     */
    private static final String PARAM_DATE_URL = "param_url";
    private static final String PARAM_TYPE_URL = "param_type_url";
    /**
     * Host callback, cast from the context in onAttach; it supplies the starting effect list and
     * the player, and receives every rebuilt list through updateEffects.
     */
    private IEffectHandler mEffectHandler;
    /** 当前时间 */
    private int mProgress;
    /**
     * Timeline length in milliseconds; it is the divisor in getScrollX, and initThumbTimeLine
     * keeps the previous value when the editor reports 0.
     */
    private int mDuration;

    private LinearLayout mLlMenu;
    private LinearLayout mLlAdd;

    private RecyclerView mRvAdded;

    private SortModel mModel;
    private EffectsAdapter mAddAdapter;
    private SortAdapter mSortAdapter;
    private EffectsDataAdapter mDataAdapter;

    private boolean isEditItem = false; //是否是编辑特效
    private LinearLayout lTime; //时间显示
    /**
     * Editable effect items; each nId matches an EffectsTag on the player list and a rectangle on
     * mThumbNailLine, and reloadEffect derives mArrEffectInfo from this list.
     */
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    /**
     * Items removed by delete or undo, kept without duplicates through the contains check.
     */
    private ArrayList<FilterEffectItem> mArrFilterEffectItemDeleted = new ArrayList<>();
    /**
     * Snapshot of the host's effects taken when the edit or add button opens the picker;
     * confirming the discard alert restores the player list from it.
     */
    private ArrayList<EffectInfo> mBackupList = new ArrayList<>();


    /**
     * Player-facing list; reloadEffect replaces the reference, so code that needs the current list
     * must read this field again after any reload.
     */
    private ArrayList<EffectInfo> mArrEffectInfo;
    /**
     * Compared entry by entry with mArrEffectInfo in isEqualsSp when backing out, to decide
     * whether to commit or ask.
     */
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>(); //用于退出时判断特效是否发生改变

    private IVideoEditorHandler mEditorHandler;
    private VideoHandleListener mVideoHandleListener;

    private TextView mTvProgress;
    private TextView mTvDuration;
    private ImageView mFastStart;
    private ImageView mFastEnd;
    private TimelineHorizontalScrollView mThScroll;
    private ThumbNailLines mThumbNailLine;
    private ExtButton mBtnEdit;
    private ExtButton mBtnAdd;
    private ExtButton mBtnDelete;
    private ExtButton mBtnCory;
    private ImageView mPlayState;
    private RecyclerView mRvSort;
    private ParallaxRecyclerView mRvData;
    /**
     * Set when preview reaches the end and cleared on every position callback; save then uses the
     * full duration as the item end instead of the current position.
     */
    private boolean mLastIsComplete = false;
    /**
     * Index of the selected added effect, or -1; onDelete prefers it over the adapter's checked
     * index when it is within range.
     */
    private int mPosition = -1;
    /**
     * Effect picked in the data list; tapping the same URL again clears it, and the sure button
     * refuses to add while it is null.
     */
    private EffectFilterInfo mSelectedInfo = null;
    private boolean mIsAdd = false;
    private boolean mEnableTimeFilter = true;
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    /**
     * When true, the next onEditorPrepred rebuilds the thumbnail timeline once and clears the
     * flag.
     */
    private boolean mChangeDingge = false;
    /**
     * Type string that marks time effects (slow, repeat); read from the model in onAttach after
     * init has loaded resources.
     */
    private String EFFECT_TIME = null;
    /**
     * Snapshot of the tapped added effect; while non-null, playback, touch-down and back calls go
     * through save(), and the right button takes the export path instead of committing.
     */
    private FilterEffectItem mCurrentInfo;
    /**
     * Set once the user previews an effect in the picker; cancel then shows the discard alert
     * instead of simply closing the panel.
     */
    private boolean isInstallEffects = false;

    /**
     * The URL keys are read in onAttach; the two boolean arguments are stored under their own keys
     * for the base fragment.
     */
    public static EffectsFragment newInstance(String typeUrl, String dataUrl, boolean goneBottomMenu, boolean isSmallFunction) {
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_DATE_URL, dataUrl);
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        args.putBoolean("Small_function", isSmallFunction);
        EffectsFragment fragment = new EffectsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if(getActivity() instanceof IVideoEditorHandler)
            mEditorHandler = (IVideoEditorHandler) getActivity();

        Bundle arguments = getArguments();
        String typeUrl = arguments.getString(PARAM_TYPE_URL);
        mTypeUrl = TextUtils.isEmpty(typeUrl) ? null : typeUrl.trim();
        mDataUrl = arguments.getString(PARAM_DATE_URL);
        mEffectFragmentModel.init(getResources());
        EFFECT_TIME = mEffectFragmentModel.getEFFECT_TIME();
    }

    private String mTypeUrl;
    private String mDataUrl;
    /**
     * Built at field initialisation, so it already exists when onAttach calls init on it.
     */
    private EffectFragmentModel mEffectFragmentModel = new EffectFragmentModel();

    /**
     * Chooses the undo record in addEffect: true records a replace of the edited item's nId, false
     * records a plain add.
     */
    private boolean misReplace = false;
    /**
     * When above 0, the next programmatic scroll end seeks to this time instead of the scroll
     * position, then resets it to 0.
     */
    private int addItemBeginTime = 0;
    /**
     * Reference time in seconds for MSG_FRESH; items starting after it move 3 s earlier, and -1
     * turns that shift off.
     */
    private float effectInfoEnd = -1;
    /**
     * hashCode of the last highlighted EffectInfo, or -1 for none; the highlight pass skips
     * re-checking while the item under the cursor keeps the same hash.
     */
    private int lastPreId = -1;
    /**
     * Adapter position captured when the edit button is pressed, so the sure button can find and
     * replace that item.
     */
    private int mTempPosition = -1;
    private IUndoProcessChangeListener mChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enableScrollListener = false;
        lastPreId = 0;
        mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectsFragment";
        initView();
        init();
        if (mEditorHandler == null) {
            return mRoot;
        }
        pauseVideo();
        mProgress = mEditorHandler.getCurrentPosition();
        // Presets the timeline scroll to the player's position so the first layout shows the
        // current time.
        mThScroll.setPreScrollX(getScrollX(mProgress));
        setProgressText(mProgress);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mEditorHandler == null) {
            return;
        }
        notifyAddAdapter();
        mHandler.post(() -> {
            prepareData();

            lastPreId = -1;
            setUI(0);
        });
    }

    /**
     * Binds views and wires every listener; it runs before init, which assumes these fields are
     * set.
     */
    private void initView() {
        mLlMenu = (LinearLayout) $(R.id.ll_menu);
        mLlAdd = (LinearLayout) $(R.id.ll_add);
        mRvAdded = (RecyclerView) $(R.id.recyclerView);
        lTime = (LinearLayout) $(R.id.llTime);
        mTvProgress = (TextView) $(R.id.tvAddProgress);
        mTvDuration = (TextView) $(R.id.tv_total_duration);
        mFastStart = (ImageView) $(R.id.btn_fast_start);
        mFastEnd = (ImageView) $(R.id.btn_fast_end);
        mThScroll = (TimelineHorizontalScrollView) $(R.id.priview_subtitle_line);
        mThumbNailLine = (ThumbNailLines) $(R.id.subline_view);
        mPlayState = (ImageView) $(R.id.ivPlayerState);
        mBtnEdit = (ExtButton) $(R.id.btn_edit_item);
        mBtnAdd = (ExtButton) $(R.id.btn_add_item);

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_effect);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic minimum size is
        // applied first.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mBtnAdd.setCompoundDrawables(null,drawable,null,null);

        mBtnDelete = (ExtButton) $(R.id.btn_del_item);
        mBtnCory = (ExtButton) $(R.id.btn_copy_item);
        mBtnCory.setEnabled(false);
        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mRvData = (ParallaxRecyclerView) $(R.id.rv_data);

        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);

        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);
        mThumbNailLine.setNeedOverall(true);

        // The anonymous fields carry drag state from updateThumb to onTouchUp, since the line
        // reports start, end and id only while dragging.
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            int start;
            int end;
            int tempId;
            int oldstart;
            boolean overall;
            boolean bUpdate = false;

            @Override
            public void updateThumb(int nId, int start, int end) {
                lTime.setVisibility(View.GONE);
                this.oldstart = this.start;
                this.start = start;
                this.end = end;
                overall = false;
                this.tempId = nId;
                if(mEditorHandler == null) {
                    return;
                }
                isScrollIngItem = true;
                if(!(mThumbNailLine.getPressedThumb() == 2 || mThumbNailLine.getPressedThumb() == 1)) overall = true;
                int progress = mThScroll.getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                if (overall){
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
                // Looks up the item by the nId saved during the drag, so a reorder of the list
                // does not matter.
                int index = mEffectFragmentModel.getIndex(mArrFilterEffectItem,tempId);
                int currentPosition = mEditorHandler.getCurrentPosition();
                if (index >= 0 && mArrFilterEffectItem.size() > index) {
                    FilterEffectItem effectItem = mArrFilterEffectItem.get(index);
                    if (effectItem != null) {
                        effectItem.setStartTime(Utils.ms2s(start));
                        effectItem.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(index, effectItem);
                        reloadEffect();
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        float position = MiscUtils.ms2s(currentPosition);
                        if (effectItem.getStartTime() > position || position > effectItem.getEndTime()) {
                            index = -1;
                        }
                    }
                }
                notifyAddAdapter(index);
                tempId = 0;
                bUpdate = false;
                if (index >= 0) {
                    onScrollThumbHLightByHand(currentPosition, index);
                } else {
                    onNoneEditUI();
                }
            }

            @Override
            public void onDown() {
                pauseVideo();
            }

            @Override
            public void onCheckItem(boolean isSelect, int Id) {

            }

        });

        mPlayState.setOnClickListener(v -> playOrPause());
        // Edit reopens the picker for the item under the cursor: it saves a backup, remembers the
        // position for replacement, selects the item's category, and queues SELECT_DATA 500 ms
        // later to check the item's filter in the data list. removeMessages keeps only the latest
        // request.
        mBtnEdit.setOnClickListener(v -> {
            misReplace = true;
            onBackupList();
            mTempPosition = mPosition;
            isEditItem = true;
            lastPreId = -1;
            pauseVideo();
            mProgress = mEditorHandler.getCurrentPosition();
            setUI(2);
            List<EffectInfo> effectList = mAddAdapter.getEffectList();
            EffectInfo effectInfo = Utils.getTopItemByEffectList(effectList, mProgress, -1);
            if (effectInfo != null) {
                EffectsTag tag = (EffectsTag) effectInfo.getTag();
                mSortAdapter.setSelect(tag.getEffectType());
                selectData = effectInfo.getFilterId();
                mHandler.removeMessages(SELECT_DATA);
                mHandler.sendEmptyMessageDelayed(SELECT_DATA, 500);
            }
            if(null != mChangeListener){
                mChangeListener.onSetUndoVisiable(View.GONE);
            }
        });
        // Add starts a fresh insert; misReplace false makes addEffect record an add in the undo
        // history.
        mBtnAdd.setOnClickListener(v -> {
            misReplace = false;
            onBackupList();
            onBtnAddClick();
        });
        mBtnDelete.setOnClickListener(v -> onDelete());

        if (bGoneMenu){
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
        }

        $(R.id.btnLeft).setOnClickListener(v -> getActivity().onBackPressed());
        // Cancel discards only after confirmation when something was previewed; otherwise it
        // restores the menu and the undo bar.
        $(R.id.ivEffectCancel).setOnClickListener(v -> {
            pauseVideo();
            if (isInstallEffects){
                onShowAlert();
            }else {
                mLlAdd.setVisibility(View.GONE);
                mLlMenu.setVisibility(View.VISIBLE);
                if(mBarCallBack != null)
                    mBarCallBack.onTitleBar(true);
                if(null != mChangeListener){
                    mChangeListener.onSetUndoVisiable(View.VISIBLE);
                }
            }
        });
        // Confirms the picked effect. A checked row with no selection means the download is still
        // running. The range checks match isCanAdd: with a 60000 ms video and no theme head or
        // tail, videoEnd is 59990 and space is min(2999, 500) = 500, so starts after 59490 ms are
        // refused.
        $(R.id.ivEffectSure).setOnClickListener(v -> {
            if (mDataAdapter.getChecked() >= 0 && mSelectedInfo == null){
                onToast(getString(R.string.dialog_download_ing));
                return;
            }
            if (mSelectedInfo == null){
                onToast(getString(R.string.toast_effects));
                return;
            }

            pauseVideo();
            mEditorHandler.seekTo(mProgress);


            int addBegin = mProgress;
            int headMin = TempVideoParams.getInstance().getThemeHeader();
            if (addBegin < headMin) {
                onToast(R.string.addeffects_video_head_failed);
                return;
            }
            int thendMin = TempVideoParams.getInstance().getThemeLast();
            int videoEnd = mEditorHandler.getDuration() - 10 - thendMin - headMin ;// 防止边缘。
            if (addBegin > videoEnd) {
                onToast(R.string.addeffects_video_end_failed);
                return;
            }
            //添加两个特效间距
            int space = Math.min(videoEnd / 20, 500);
            if (addBegin > (headMin + videoEnd - space)) {
                onToast(R.string.addeffects_video_between_failed);
                return;
            }

            // Clears every pending message, including a preview's MSG_PAUSE, so nothing from the
            // preview fires after the add.
            if (mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            if (EFFECT_TIME.equals(mSelectedInfo.getType())) {
                addEffectTime(mSelectedInfo);
            } else {
                // An id of 0 means the effect file is not registered yet, so the add falls through
                // to the download toast.
                int id = EffectManager.getInstance().getRegistered(mSelectedInfo.getFile());
                if (id != 0) {
                    EffectInfo effectInfo = null;
                    // When editing, the old item with the same nId is removed from the items and
                    // the timeline before addEffect, which then reuses the old item's start time.
                    if (isEditItem) {
                        effectInfo = mAddAdapter.getItem(mTempPosition);
                        if (effectInfo != null) {
                            FilterEffectItem remove = null;
                            EffectsTag tag = (EffectsTag) effectInfo.getTag();
                            int nId = tag.getNId();
                            for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                                if (nId == mArrFilterEffectItem.get(i).getNId()) {
                                    remove = mArrFilterEffectItem.remove(i);
                                    effectInfoEnd = -1;
                                    reloadEffect();
                                    if (remove != null) {
                                        mThumbNailLine.removeById(remove.getNId());
                                    }
                                    break;
                                }
                            }
                            if (remove != null) reset();
                        }
                        effectInfoEnd = -1;
                    }
                    addEffect(mSelectedInfo, effectInfo);
                    mTempPosition = -1;
                    isEditItem = false;
                    mSelectedInfo = null;
                    // Reloads the timeline thumbnails one second later, replacing any earlier
                    // pending reload.
                    mHandler.removeMessages(RECOVER_EFFECT);
                    mHandler.sendEmptyMessageDelayed(RECOVER_EFFECT, 1000);

                    if(null != mChangeListener){
                        mChangeListener.onSetUndoVisiable(View.VISIBLE);
                    }
                } else {
                    onToast(getString(R.string.dialog_download_ing));
                }
            }

            mEditorHandler.seekTo(mProgress);
            isEditItem = false;
            isInstallEffects = false;
        });

        // With a selection, it saves after the VIP check and posts a string event on the default
        // EventBus; otherwise it commits the list to the host and re-seeks to the current
        // position. The undo listener is told of a change either way.
        $(R.id.btnRight).setOnClickListener(v -> {
            if (mCurrentInfo != null){
                if (!SPUtils.getISVIP(getActivity())) {
                    showVIP();
                } else {
                    EventBus.getDefault().post("导出操作");
                    save();
                }
            }else {
                mEffectHandler.onEffectSure(mArrEffectInfo);
                mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
            }
            if(null != mChangeListener){
                mChangeListener.onChange();
            }
        });

        if (mEditorHandler != null)
            mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        // Jumps 50 ms in from the start, pausing first so the play icon matches.
        mFastStart.setOnClickListener(v -> {
            if(mEditorHandler.isPlaying()){
                mEditorHandler.pause();
                mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            mEditorHandler.seekTo(50);
            onScrollTo(getScrollX(50));
            setProgressText(50);
        });
        mFastEnd.setOnClickListener(v -> {
            if(mEditorHandler.isPlaying()){
                mEditorHandler.pause();
                mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
            }
            // Seeks 50 ms before the end but scrolls the timeline to the full duration.
            int to = mDuration - 50;
            mEditorHandler.seekTo(to);
            onScrollTo(getScrollX(mDuration));
            setProgressText(to);
        });
    }

    /**
     * Copies the host list's entries into the backup; the EffectInfo objects themselves are
     * shared, not cloned.
     */
    private void onBackupList() {
        ArrayList<EffectInfo> src = mEffectHandler.getEffectInfos();
        mBackupList.clear();
        mBackupList.addAll(src);
    }

    public void setChangeListener(IUndoProcessChangeListener changeListener){
        this.mChangeListener = changeListener;
    }

    /**
     * Builds state in order: position listener, timeline, effect lists, then the category and data
     * adapters. The listener registered here is removed in onDestroyView.
     */
    private void init(){
        if (mEditorHandler == null){
            mEffectHandler.onEffectBackToMain();
            return;
        }
        mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);

        mDuration = mEditorHandler.getDuration();
        initThumbTimeLine();
        initEffect();
        initFilterEffect();
        mThumbNailLine.setEnableAnim(false);
        mEnableTimeFilter = mEffectHandler != null && mEffectHandler.getReverseMediaObjcet() != null?true:false;
        mEnableTimeFilter = false;
        mModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> arrSort) {
                mSortList.clear();
                if (arrSort != null && arrSort.size() > 0) {
                    for (int i = 0; i < arrSort.size(); i++) {
                        ISortApi iSortApi = arrSort.get(i);
                        if (!EffectsDataAdapter.isFreeze(iSortApi.getName())) {
                            mSortList.add(iSortApi);
                        }
                    }
                }
                if (mEnableTimeFilter) {
                    ISortApi effectTime = getEffectTimeSort();
                    mSortList.add(effectTime);
                }
                mSortAdapter.addAll(mSortList, 0);
                if (mSortList.size() > 0) {
                    ISortApi api = mSortList.get(0);
                    mModel.getEffectsData(api.getId(), api.getName());

                    for (int i = 1, length = mSortList.size(); i < length; i++) {
                        ISortApi itm = mSortList.get(i);
                        mModel.preLoad(itm.getId(), "specialeffects");
                    }
                }
            }

            @Override
            public void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
            }

            @Override
            public void onData(List arrData, String message) {
                SysAlertDialog.cancelLoadingDialog();
                mDataAdapter.setCurrentSortIndex(mSortAdapter.getChecked());
                if (mHandler != null){
                    mHandler.removeMessages(MSG_DATA);
                    mHandler.obtainMessage(MSG_DATA, arrData).sendToTarget();
                }
            }

            @Override
            public void onSuccess(List arrData) {

            }
        }, mTypeUrl, mDataUrl, "specialeffects");

        mSortAdapter = new SortAdapter();
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        // A tap on the last category while time filters are enabled shows two built-in time
        // entries instead of server data. In English, two titles are mapped to the category names
        // the model expects.
        mSortAdapter.setOnItemClickListener((position, sortId) -> {
            if (mDataAdapter != null) {
                mDataAdapter.setCurrentSortIndex(position);
            }
            if (mEnableTimeFilter && position == mSortAdapter.getItemCount() - 1) { // 时间特效
                mEffectInfos = new ArrayList<>();
                EffectFilterInfo info = new EffectFilterInfo(getString(R.string.effect_time_slow), null, String.valueOf(R.drawable.vepub_effect_time_slow), 0L, EFFECT_TIME);
                EffectFilterInfo info2 = new EffectFilterInfo(getString(R.string.effect_time_repeat), null, String.valueOf(R.drawable.vepub_effect_time_repeat), 0L, EFFECT_TIME);
                mEffectInfos.add(info);
                mEffectInfos.add(info2);
                mDataAdapter.setEnableRepeatClick(false);
                mHandler.removeMessages(MSG_UPDATA);
                mHandler.sendEmptyMessage(MSG_UPDATA);
                return;
            }
            String title = mSortAdapter.get(position).getName().trim();
            if(ChangeLanguageHelper.isEn(getContext())) {
                if ("Freeze-Frame".equals(title)) {
                    title = "定格";
                } else if ("Transition".equals(title)) {
                    title = "转场";
                }
            }
            mModel.getEffectsData((String) sortId, title);
        });

        mDataAdapter = new EffectsDataAdapter(getContext());
        mRvData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) mRvData.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvData.setAdapter(mDataAdapter);
        mRvData.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void firstItem(int visibility) {

            }

            @Override
            public void onPull() {
                mSortAdapter.loadUp();
            }

            @Override
            public void onPush() {
                mSortAdapter.loadDown();
            }
        });
        mDataAdapter.setEnableRepeatClick(true);
        mDataAdapter.setCallback(new EffectsDataAdapter.ICallBack() {
            @Override
            public VirtualVideoView getPlayer() {
                return mEffectHandler.getPlayer();
            }

            @Override
            public void onItemClick(EffectFilterInfo effectInfo) {
                if (mLlAdd == null || mLlAdd.getVisibility() != View.VISIBLE) {
                    Log.e(TAG, "onItemClick: give up add effect.. ");
                    return;
                }
                if(mSelectedInfo != null && TextUtils.equals(effectInfo.getUrl(), mSelectedInfo.getUrl())){
                    mSelectedInfo = null;
                    mDataAdapter.clearChecked();
                    mEffectHandler.updateEffects(new ArrayList<>());
                    mEditorHandler.start();
                    return;
                }
                isInstallEffects = true;
                mSelectedInfo = effectInfo;
                preview(effectInfo);
            }
        });

        // Both URLs are required to request categories; otherwise loading stops and an error toast
        // is shown.
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mModel.getApiSort();
        } else {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.net_url_error);
        }

        mAddAdapter = new EffectsAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvAdded.setLayoutManager(linearLayoutManager);
        mRvAdded.setAdapter(mAddAdapter);
        // When the added-effects list is scrolled, its time seeks the player only while
        // enableRVScroll is true, which pauseVideo sets and playback and timeline touches clear.
        mScrollHandler = new ScrollHandler(mRvAdded, linearLayoutManager, mAddAdapter,
                scrollTime -> {
                    if(enableRVScroll) {
                        if (mEditorHandler != null) mEditorHandler.seekTo(scrollTime);
                        onScrollToUI(scrollTime, true);
                    }
                });
        mScrollHandler.register();

        // Selecting an added effect moves the cursor inside it with a 10 ms margin. For example,
        // an item at 4.0–7.0 s with the cursor at 2000 ms seeks to 4010 ms. mCurrentInfo then
        // holds a copy with color 0.
        mAddAdapter.setOnItemClickListener((OnItemClickListener<EffectInfo>) (position, effectInfo) -> {
            mPosition = position;
            mIsAdd = false;
            setUI(1);
            pauseVideo();
            lastPreId = effectInfo.hashCode();
            int currentPosition = mEditorHandler.getCurrentPosition();
            if(Utils.s2ms(effectInfo.getStartTime()) > currentPosition){
                int seek = Utils.s2ms(effectInfo.getStartTime());
                seek += 10;
                mEditorHandler.seekTo(seek);
                onScrollToUI(seek);
            } else if(Utils.s2ms(effectInfo.getEndTime()) < currentPosition){
                int seek = Utils.s2ms(effectInfo.getEndTime());
                seek -= 10;
                mEditorHandler.seekTo(seek);
                onScrollToUI(seek);
            }
            EffectsTag tag = (EffectsTag) effectInfo.getTag();
            int nId = tag.getNId();
            mCurrentInfo = new FilterEffectItem(effectInfo.getFilterId(), tag.getUrl(),
                    effectInfo.getStartTime(), effectInfo.getEndTime(), 0, nId);
            setThumbState(effectInfo, tag);
            if ("转场".equals(tag.getEffectType())){
                mThumbNailLine.setNeedOverall(true);
            }
            mThumbNailLine.showCurrent(nId);
            mThumbNailLine.editSub(tag.getNId());
            setThumbState(effectInfo, tag);
        });
    }

    /**
     * Synthetic category appended for time effects when mEnableTimeFilter is set; the id is a
     * fixed literal.
     */
    private ISortApi getEffectTimeSort(){
        ISortApi iSortApi = new ISortApi();
        iSortApi.setId("555");
        iSortApi.setName(EFFECT_TIME);
        return iSortApi;
    }

    /**
     * Previews an effect at mProgress by replacing the player's effects with one entry and
     * scheduling MSG_PAUSE. The start resets to 0 at or past the end; duration 0 becomes 3 s for
     * freeze, and non-positive durations add 3 s. For example, a 10 s start with a 12 s video ends
     * at 12 s.
     */
    private void preview(EffectFilterInfo info) {
        if (mProgress == 0) {
            mProgress = mEditorHandler.getCurrentPosition();
        } else {
            mEditorHandler.seekTo(mProgress);
        }
        int id = EffectManager.getInstance().getRegistered(info.getFile());
        if (EFFECT_TIME.equals(info.getType())) {
            previewEffectTime(info, mProgress, true);
            mHandler.removeMessages(MSG_PAUSE);
            mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(mTimeEffectItem.getDuration()));
        } else if (id != 0) {
            float start = Utils.ms2s(mProgress);
            float end = Utils.ms2s(mEditorHandler.getDuration());
            start = start >= end ? 0 : start;                                              // 分界，防止加到最后造成的异常。
            if ("定格".equals(info.getType()) && info.getDuration() == 0) {
                info.setDuration(3);                                                      // 定格默认3s时间。
            }
            end = start + info.getDuration();
            end = info.getDuration() <= 0 ? end + 3.0f : end;                           // 其他特效 默认3s时间。
            end = end > Utils.ms2s(mEditorHandler.getDuration()) ? Utils.ms2s(mEditorHandler.getDuration()) : end;
            // 缓存一组SDK的EffectInfo
            ArrayList<EffectInfo> arrInfo = new ArrayList<>();
            enableRVScroll = false;
            if (info.getDuration() > 0) {
                EffectInfo effectInfo = new EffectInfo(id);
                effectInfo.setTimelineRange(start, end);
                arrInfo.add(effectInfo);
                mEffectHandler.updateEffects(arrInfo);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                // Freeze pauses exactly at its duration, other timed effects one second after it,
                // and effects without duration after 1000 ms.
                if ("定格".equals(info.getType())) {
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE, (long) Utils.s2ms(info.getDuration()));
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE, (long) Utils.s2ms(info.getDuration() + 1));
                }
            } else {
                EffectInfo effectInfo = new EffectInfo(id);
                effectInfo.setTimelineRange(start, end);
                arrInfo.add(effectInfo);
                mEffectHandler.updateEffects(arrInfo);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                mHandler.sendEmptyMessageDelayed(MSG_PAUSE, 1000);
            }
        }
    }

    /**
     * Commits a time effect at mProgress without playback, then rebuilds the timeline, the list
     * and the idle menu.
     */
    private void addEffectTime(EffectFilterInfo info) {
        previewEffectTime(info, mProgress, false);
        prepareData();
        notifyAddAdapter();
        setUI(0);
    }

    /**
     * Single time-effect slot; type NONE means no time effect, and reloadEffect folds it into
     * mArrEffectInfo.
     */
    private TimeEffectItem mTimeEffectItem;

    /**
     * Maps the item name to SLOW or REPEAT (any other name gives NONE). The range runs from nStart
     * to min(start + 3 s, video end); the player reloads at the start time, and playback begins
     * only for a preview.
     */
    private void previewEffectTime(EffectFilterInfo info, int nStart, boolean isPreview) {
        EffectType type = EffectType.NONE;
        if (info.getName().equals(getString(R.string.effect_time_slow))) {
            type = EffectType.SLOW;
        } else if (info.getName().equals(getString(R.string.effect_time_repeat))) {
            type = EffectType.REPEAT;
        }
        mTimeEffectItem.setType(type);
        mTimeEffectItem.setStartTime(Utils.ms2s(nStart));
        float end = Utils.ms2s(mEditorHandler.getDuration());       // 3.0f 默认预览时长为3 秒
        end = Math.min(mTimeEffectItem.getStartTime() + 3.0f, end);
        mTimeEffectItem.setEndTime(end);
        reloadEffect();
        mEffectHandler.updateEffectsReload(mArrEffectInfo, Utils.s2ms(mTimeEffectItem.getStartTime()));
        if (isPreview) {
            playVideo();
        }
    }

    /**
     * Adds the picked effect as a new item with a fresh nId. Start is the replaced item's start
     * when editing, else the cursor; duration 0 is set to 3 s on the info. The end is clamped to
     * the video length, and the item goes into both lists and the timeline.
     */
    private void addEffect(EffectFilterInfo info, EffectInfo replaceItem) {
        float start;
        if (isEditItem && replaceItem != null){
            start = replaceItem.getStartTime();

        } else {
            start = Utils.ms2s(mEditorHandler.getCurrentPosition());
        }
        float end = Utils.ms2s(mEditorHandler.getDuration());
        start = start >= end ? 0 : start;                                              // 分界，防止加到最后造成的异常。
        if (info.getDuration() == 0) {
            info.setDuration(3);                                                      // 默认3s时间。
        }
        end = start + info.getDuration();
        end = end > Utils.ms2s(mEditorHandler.getDuration()) ? Utils.ms2s(mEditorHandler.getDuration()) : end;
        int nId = Utils.getEffectId();
        FilterEffectItem effectItem = new FilterEffectItem(info.getCoreFilterId(), info.getUrl(), start, end, info.getColor(), nId);
        effectItem.setName(info.getName());
        effectItem.setEffectType(info.getType());
        mArrFilterEffectItem.add(effectItem);
        mThumbNailLine.addRect(Utils.s2ms(start), Utils.s2ms(end), "", nId);
        EffectInfo effectInfo = new EffectInfo(info.getCoreFilterId());
        effectInfo.setTimelineRange(start, end);
        effectInfo.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), nId));

        // With a time effect present, the new entry goes before the last element, so the last
        // entry stays last; [A, T] becomes [A, new, T].
        if(mTimeEffectItem.getType() != EffectType.NONE)
            mArrEffectInfo.add(Math.max(0, mArrEffectInfo.size() - 1), effectInfo);
        else
            mArrEffectInfo.add(effectInfo);
        // Records the change for undo: a plain add, or a replace that carries the old item's nId
        // so undo can swap the two back.
        if(!misReplace) {
            EditUndoHandler.getInstance(getContext()).addEffect(effectInfo);
        } else {
            EditUndoHandler.getInstance(getContext()).replaceEffect(effectInfo, ((EffectsTag)replaceItem.getTag()).getNId());
        }
        mEffectHandler.updateEffects(mArrEffectInfo);
        notifyAddAdapter();
        setUI(0);
        int ms = mVideoHandleListener.getCurrentPosition();
        onScrollThumbHLightByHand(ms, -1);
        onScrollToUI(ms);
    }

    /**
     * Finishes the current selection; without one it does nothing. In the add branch, the last
     * item's end becomes the current position, or the full duration after completion or if the
     * position is before the start. It always clears mCurrentInfo and returns to the idle menu.
     */
    private void save() {
        if (mCurrentInfo == null){
            return;
        }
        if (mIsAdd) {                       // 添加
            pauseVideo();
            float end;
            if (mLastIsComplete) {
                end = Utils.ms2s(mEditorHandler.getDuration());
            } else {
                end = Utils.ms2s(mEditorHandler.getCurrentPosition());
            }
            int size = mArrFilterEffectItem.size() - 1;
            if (size >= 0) {
                end = mCurrentInfo.getStartTime() > end ? Utils.ms2s(mEditorHandler.getDuration()) : end;
                EffectInfo lastInfo = mArrEffectInfo.get(size);
                lastInfo.setTimelineRange(mCurrentInfo.getStartTime(), end);
                mEffectHandler.updateEffects(mArrEffectInfo);
            }
            if (size >= 0) {
                FilterEffectItem effectItem = mArrFilterEffectItem.get(size);
                effectItem.setStartTime(mCurrentInfo.getStartTime());
                effectItem.setEndTime(end);
                mThumbNailLine.update(effectItem.getNId(), MiscUtils.s2ms(effectItem.getStartTime()),
                        MiscUtils.s2ms(effectItem.getEndTime()));
            }
            mThumbNailLine.setShowCurrentFalse();
            lastPreId = -1;
        }
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }

    /**
     * Takes the host's list by reference and snapshots it for change detection. A REPEAT, REVERSE
     * or SLOW entry fills the time slot; if several exist, the last one wins.
     */
    private void initEffect() {
        mArrFilterEffectItem.clear();
        mArrEffectInfo = mEffectHandler.getEffectInfos();
        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);
        mTimeEffectItem = new TimeEffectItem(getContext());
        for (EffectInfo effectInfo : mArrEffectInfo) {
            float start = effectInfo.getStartTime();
            float end = effectInfo.getEndTime();
            EffectType type = effectInfo.getEffectType();
            if (type == EffectType.REPEAT || type == EffectType.REVERSE || type == EffectType.SLOW) {
                mTimeEffectItem.setType(type);
                mTimeEffectItem.setStartTime(start);
                mTimeEffectItem.setEndTime(end);
            }
        }
    }
    /**
     * Builds one editable item per entry with a filter id other than -1 and an EffectsTag. A 0–0
     * range means the whole video, and unregistered filters fall back to red.
     */
    private void initFilterEffect(){
        for (EffectInfo effectInfo : mArrEffectInfo) {
            float start = effectInfo.getStartTime();
            float end = effectInfo.getEndTime();
            if (effectInfo.getFilterId() != -1) {
                EffectFilterInfo firInfo = EffectManager.getInstance().getRegisterFilterInfo(effectInfo.getFilterId());
                int color = firInfo != null ? firInfo.getColor() : Color.RED;
                Object tag = effectInfo.getTag();
                if (tag instanceof EffectsTag) {
                    EffectsTag tag1 = (EffectsTag) tag;
                    FilterEffectItem effectItem;
                    if(start == end && start == 0){
                        effectItem = new FilterEffectItem(effectInfo.getFilterId(), tag1.getUrl(), start, Utils.ms2s(mDuration), color, tag1.getNId());
                    }else{
                        effectItem = new FilterEffectItem(effectInfo.getFilterId(), tag1.getUrl(), start, end, color, tag1.getNId());
                    }
                    effectItem.setName(tag1.getName());
                    effectItem.setEffectType(tag1.getEffectType());
                    effectItem.setType(effectInfo.getEffectType());
                    mArrFilterEffectItem.add(effectItem);
                }
            }
        }
    }

    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    /**
     * Refreshes the added-effects list from mArrEffectInfo, checking selectIndex or nothing when
     * it is -1.
     */
    private void notifyAddAdapter(int selectIndex) {
        mAddAdapter.addAll(mArrEffectInfo, selectIndex);
    }

    /**
     * Builds the timeline rectangles in ms. Entries without an EffectsTag are removed from
     * mArrEffectInfo in place, and i-- keeps the index on the element that shifted down.
     */
    private void prepareData() {
        ArrayList<SubInfo> list = new ArrayList<>();
        for (int i = 0; i < mArrEffectInfo.size(); i++) {
            EffectInfo effect = mArrEffectInfo.get(i);
            if (effect.getTag() instanceof EffectsTag) {
                EffectsTag info = (EffectsTag) effect.getTag();
                list.add(new SubInfo(Utils.s2ms(effect.getStartTime()),
                        Utils.s2ms(effect.getEndTime()), info.getNId()));
            } else {
                mArrEffectInfo.remove(effect);
                i--;
            }
        }
        if(mThumbNailLine != null) mThumbNailLine.prepareData(list);
    }

    /**
     * Filter id to check in the data list when SELECT_DATA runs; set by the edit button.
     */
    private int selectData = -1;
    private final int SELECT_DATA = 1560;

    /**
     * Dispatches on the add button's current label: the confirm label saves, and the add label
     * opens the picker at the current position with no row checked.
     */
    private void onBtnAddClick() {
        String cur = mBtnAdd.getText().toString();
        if (cur.equals(getString(R.string.right))) {
            save();
        } else if (cur.equals(getString(R.string.add_effect))) {
            lastPreId = -1;
            pauseVideo();
            mProgress = mEditorHandler.getCurrentPosition();
            setUI(2);
            mDataAdapter.clearChecked();           // 添加的时候清除已选择。
            if(null != mChangeListener){
                mChangeListener.onSetUndoVisiable(View.GONE);
            }
        }
    }

    /**
     * Deletes the time effect if one is set; otherwise it deletes the item at mPosition, or the
     * adapter's checked row, recording the delete for undo. A match by nId is removed at once.
     * With no match, MSG_FRESH after 100 ms, with the shift disabled, just resets the views.
     */
    private void onDelete(){
        if(mTimeEffectItem.getType() != EffectType.NONE) {
            mTimeEffectItem.setType(EffectType.NONE);
            reloadEffect();
            mEffectHandler.updateEffectsReload(mArrEffectInfo, mEditorHandler.getCurrentPosition());
            reset();
        } else {
            int remove = mPosition >= 0 && mPosition < mArrFilterEffectItem.size() ? mPosition : mAddAdapter.getChecked();
            if (remove >= 0 && remove < mArrFilterEffectItem.size()){
                EffectInfo info = mAddAdapter.getItem(remove);
                EditUndoHandler.getInstance(getContext()).deleteEffect(info);
                EffectsTag tag = (EffectsTag) info.getTag();
                int nId = tag.getNId();
                for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                    if (nId == mArrFilterEffectItem.get(i).getNId()) {
                        FilterEffectItem effectItem = mArrFilterEffectItem.remove(i);
                        if(!mArrFilterEffectItemDeleted.contains(effectItem))
                            mArrFilterEffectItemDeleted.add(effectItem);
                        effectInfoEnd = -1;
                        reloadEffect();
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        if (effectItem != null) {
                            mThumbNailLine.removeById(effectItem.getNId());
                            mCurrentInfo = null;
                            reset();
                        }
                        return;
                    }
                }
                effectInfoEnd = -1;
                mHandler.removeMessages(MSG_FRESH);
                mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
            }
        }
    }

    /**
     * Re-selects whatever effect lies under the timeline cursor, using the tag's stored index, and
     * highlights it.
     */
    private void onNotify(){
        int scrollX = mThScroll.getProgress();
        List<EffectInfo> mRVArray = mAddAdapter.getEffectList();
        EffectInfo topItem = Utils.getTopItemByEffectList(mRVArray, scrollX, -1);
        int position = topItem != null ? ((EffectsTag) topItem.getTag()).getIndex() : -1;
        notifyAddAdapter(position);
        onScrollThumbHLightByHand(scrollX, position);
    }

    /**
     * Rebuilds the player list from the items and the time slot; callers push it to the host
     * themselves.
     */
    private void reloadEffect() {
        mArrEffectInfo = mEffectFragmentModel.reloadEffect(mArrFilterEffectItem, mTimeEffectItem);
    }

    /**
     * Mode 0 is the idle menu, 1 an item selected, 2 the picker panel, and 3 the menu with edit
     * enabled. Mode 2 stops after the title-bar call when the position fails isCanAdd, showing its
     * toast.
     */
    private void setUI(int type) {
        if(type == 0) {
            if(mBarCallBack != null)
                mBarCallBack.onTitleBar(true);
            mBtnEdit.setEnabled(false);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.add_effect));
        } else if (type == 1){
            if(mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(true);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
        } else if(type == 2){
            if(mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            if (!isCanAdd(mProgress, true)) {
                return;
            }
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.GONE);
            mLlAdd.setVisibility(View.VISIBLE);
        } else if (type == 3){
            if(mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            mBtnEdit.setEnabled(true);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
        }
    }

    private boolean isCanAdd(int progress) {
        String cur = mBtnAdd.getText().toString().trim();
        if (!cur.equals(getString(R.string.add_effect))) {
            return false;
        }
        return !isCanAdd(progress, false);
    }

    /**
     * Negative positions count as 0. A start is refused before the theme head, after duration − 10
     * − tail − head, or within the last min(videoEnd/20, 500) ms of that window.
     */
    private boolean isCanAdd(int progress, boolean showToast) {
        int addBegin = Math.max(0, progress);
        int headMin = TempVideoParams.getInstance().getThemeHeader();
        if (addBegin < headMin) {
            if (showToast){
                onToast(R.string.addeffects_video_head_failed);
            }
            return false;
        }
        int endMin = TempVideoParams.getInstance().getThemeLast();
        int videoEnd = mEditorHandler.getDuration() - 10 - endMin - headMin; // 防止边缘。
        if (addBegin > videoEnd) {
            if (showToast){
                onToast(R.string.addeffects_video_end_failed);
            }
            return false;
        }
        int space = Math.min(videoEnd / 20, 500);
        if (addBegin > (headMin + videoEnd - space)) {
            if (showToast){
                onToast(R.string.addeffects_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * Merges server entries with downloaded rows found by file name. Rows are skipped when missing
     * or older than the server copy. Registered files take the core id, color and duration from
     * the registry; others are initialised and added when that succeeds. The list is shown through
     * MSG_UPDATA.
     */
    private void initData() {

        List<EffectFilterInfo> result = EffectData.getInstance().queryAll();
        EffectFilterInfo dbItm, inetItm;
        for (int i = 0, length = mEffectInfos.size(); i < length; i++) {
            inetItm = mEffectInfos.get(i);
            if ((dbItm = getDBItem(result, inetItm.getFile())) == null) {
                continue;
            }
            // 网络版本比数据库新时跳过
            if (inetItm.getUpdatetime() > dbItm.getUpdatetime()) {
                continue;
            }
            inetItm.setLocalPath(dbItm.getLocalPath());
            int coreID = EffectManager.getInstance().getRegistered(inetItm.getFile());
            if (coreID != 0) {

                inetItm.setCoreFilterId(coreID);
                EffectFilterInfo info = EffectManager.getInstance().getRegisterFilterInfo(coreID);

                if (info != null) {
                    inetItm.setColor(info.getColor());
                    inetItm.setDuration(info.getDuration());
                }
            } else {
                boolean isShow = EffectManager.getInstance().init(getContext(), inetItm);
                if (isShow) {
                    EffectManager.getInstance().add(inetItm.getFile(), inetItm.getCoreFilterId());
                }
            }
        }

        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);
    }

    /**
     * Linear search by file name; a null list or no match gives null.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> result, String file) {
        if (result == null) {
            return null;
        }
        int count = result.size();
        EffectFilterInfo info = null;
        for (int i = 0; i < count; i++) {
            info = result.get(i);
            if (info.getFile().equals(file)) {
                return info;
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

    /**
     * A pending selection is saved before playback starts, and list-driven seeking is turned off
     * while playing.
     */
    private void playVideo() {
        if (mCurrentInfo != null && mIsAdd == false){
            save();
        }
        enableRVScroll = false;
        mEditorHandler.start();
        mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    private void pauseVideo() {
        enableRVScroll = true;
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    /**
     * Null-checked because onPause can run before or after the view exists.
     */
    @Override
    public void onPlayerPauseUI() {
        if (mPlayState != null){
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
        }
    }

    /**
     * Keeps the old duration when the editor reports 0, and pads the timeline by half the screen
     * width so time 0 sits at the centre.
     */
    private void initThumbTimeLine() {
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();
        fixThumbNail(CoreUtils.getMetrics().widthPixels / 2, mThumbNailLine, mDuration, mThScroll);
        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        if (isSmallFunction) {
            mThumbNailLine.smallFunctionLoadPicture();
            mPlayState.setVisibility(View.VISIBLE);
        }
    }

    private void onScrollToUI(int ms) {
        onScrollToUI(ms, false);
        onScrollThumbHLight(ms);
    }

    /**
     * While an add is extending mCurrentInfo, its rectangle grows to ms; needSeekTxt true comes
     * from list scrolling and keeps setProgressText from scrolling the list back.
     */
    private void onScrollToUI(int ms, boolean needSeekTxt) {
        if (mCurrentInfo != null && mIsAdd && ms != 0)
            mThumbNailLine.update(mCurrentInfo.getFilterId(), Utils.s2ms(mCurrentInfo.getStartTime()), ms);
        onScrollTo(getScrollX(ms));
        setProgressText(ms, needSeekTxt);
    }

    private void onScrollThumbHLight(int ms) {
        onScrollThumbHLightByHand(ms, -1);
    }

    /**
     * Adapter index of the entry whose hashCode equals lastPreId, or -1.
     */
    private int getPosition() {
        int size = mAddAdapter.getEffectList().size();
        for (int i = 0; i < size; i++) {
            if (mAddAdapter.getEffectList().get(i).hashCode() == lastPreId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skipped while a rectangle is dragged. It finds the top effect at ms (index as a hint) and
     * only re-checks it, stores its index and sets the drag mode when it differs from lastPreId.
     * With no effect there, edit and delete are disabled.
     */
    private void onScrollThumbHLightByHand(int ms, int index) {
        if (isScrollIngItem) return;
        mBtnAdd.setEnabled(!isCanAdd(ms));
        List<EffectInfo> mRVArray = mAddAdapter.getEffectList();
        EffectInfo lastItem = Utils.getTopItemByEffectList(mRVArray, ms, index);
        if (lastItem != null) {
            if(lastItem.hashCode() != lastPreId){
                mAddAdapter.setChecked(lastItem);
                EffectsTag tag = (EffectsTag) lastItem.getTag();
                mPosition = tag.getIndex();
                mThumbNailLine.editSub(tag.getNId());
                setThumbState(lastItem, tag);
            }

            lastPreId = lastItem.hashCode();
            mBtnEdit.setEnabled(true);
            mBtnDelete.setEnabled(true);
        } else {
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }
    }

    /**
     * Time effects, freeze and transition rectangles cannot be moved; only other effects are
     * movable, and both cases keep whole-item handling on.
     */
    private void setThumbState(EffectInfo lastItem, EffectsTag tag) {
        if(lastItem.getEffectType() == EffectType.SLOW || lastItem.getEffectType() == EffectType.REPEAT
                || lastItem.getEffectType() == EffectType.REVERSE || ("定格".equals(tag.getEffectType()))
                || "转场".equals(tag.getEffectType())) {
            mThumbNailLine.setMoveItem(false);
            mThumbNailLine.setNeedOverall(true);
        } else {
            mThumbNailLine.setMoveItem(true);
            mThumbNailLine.setNeedOverall(true);
        }
    }

    private void onNoneEditUI(){
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
        mBtnEdit.setEnabled(false);
    }

    private void onScrollTo(int dest) {
        mThScroll.appScrollTo(dest, false);
    }

    /**
     * Converts ms to pixels in proportion to the thumbnail width over mDuration; 0 once the
     * timeline is recycled.
     */
    private int getScrollX(long pos) {
        if(mThumbNailLine != null) {
            return (int) (pos * (mThumbNailLine.getThumbWidth() / mDuration));
        } else {
            return 0;
        }
    }

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    private int nLastRVPosition;

    /**
     * Clamps negatives to 0 and updates the label and the timeline cursor. The added list scrolls
     * only when the adapter's position changes and the call did not come from list scrolling, and
     * it is shown only while more than one item applies at the progress.
     */
    private void setProgressText(int progress, boolean needSeekTxt) {
        if (progress < 0) {
            progress = 0;
        }
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int position = mAddAdapter.setProgress(progress);
        if (position != nLastRVPosition){
            if(!needSeekTxt) {
                scrollToPosition(position, mRvAdded);
            }
            nLastRVPosition = position;
        }
        if (mAddAdapter.getProgresItem(progress) > 1)
            mRvAdded.setVisibility(View.VISIBLE);
        else
            mRvAdded.setVisibility(View.GONE);

    }

    /**
     * Pins the timeline at its full width and shows the end time when preview completes.
     */
    private void onScrollCompleted() {
        int scrollX = (int) mThumbNailLine.getThumbWidth();
        onScrollTo(scrollX);
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Turns timeline scroll positions into seeks, clamped to 0…duration. User scrolls seek only
     * while thumbnails are still loading and the player is paused; programmatic scrolls always do.
     */
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {

        @Override
        public void onScrollProgress(View view, int scrollX, int scrollY, boolean isFromUser) {
            if(!isFromUser || (mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying())) {
                int progress = getProgress();
                progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
        }

		@Override
		public void onScrollEnd(View view, int scrollX, int scrollY,
				boolean isTouchEvent) {
			// A pending addItemBeginTime wins over the scroll position once. The first scroll end
			// also switches getProgress to the scroll position.
			if(!isTouchEvent) {
			    int progress = getProgress();
			    progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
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
		public void onScrollBegin(View view, int scrollX, int scrollY,
				boolean isTouchEvent) {

            if(!isTouchEvent || (mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying())) {
                final int progress = getProgress();
                pauseVideo();
                setProgressText(progress);
                mEditorHandler.seekTo(progress);
                onScrollThumbHLight(progress);
            }
        }

        // Until the first scroll end, the player's position is used, because the timeline's scroll
        // position is not yet reliable.
        private int getProgress() {
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }
    };

    /**
     * True while list scrolling may seek the player; cleared during playback and touches, and
     * re-enabled 100 ms after a touch lifts.
     */
    private boolean enableRVScroll = true;
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            // Touching the timeline pauses, then saves a pending add or seeks to the touched time.
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd){
                save();
            } else {
                int progressTXT = mThScroll.getProgress();
                mEditorHandler.seekTo(progressTXT);
                setProgressText(progressTXT);
                onScrollThumbHLight(progressTXT);
            }
            enableRVScroll = false;
        }

        @Override
        public void onActionMove() {
            int progress = mThScroll.getProgress();
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            mEditorHandler.seekTo(progress);
            setProgressText(progress);
            onScrollThumbHLight(progress);
        }

        @Override
        public void onActionUp() {
            mThScroll.resetForce();
            int progress = mThScroll.getProgress();
            progress = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            setProgressText(progress);
            onScrollThumbHLight(progress);
            // The delay lets the list's own scroll settle before its scroll time may seek again.
            mThScroll.postDelayed(() -> enableRVScroll = true, 100);
        }
    };

    public boolean isMenuLayoutVisible() {
        return mLlMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * With the picker open, it defers to onBackActivity. From the menu, changes are saved or
     * committed and -2 is returned, or -3 when nothing changed; otherwise the base class decides.
     */
    @Override
    public int onBackPressed() {
        if(mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();
        } else if (mLlMenu.getVisibility() == View.VISIBLE) {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)){
                if (mCurrentInfo != null){
                    save();
                } else {
                    mEffectHandler.onEffectSure(mArrEffectInfo);
                    mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
                }
                return -2;
            }
            return -3;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Saves a pending selection and returns 1. Otherwise a changed list asks via the alert and
     * returns -2. An unchanged list with the picker open restores the snapshot, returns to main
     * and gives -2; all other cases return 1.
     */
    private int onBackActivity() {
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
                if (mCurrentInfo != null){
                    mThumbNailLine.removeById(mCurrentInfo.getNId());
                    mCurrentInfo = null;
                }
                mEffectHandler.onEffectBackToMain();
                setUI(0);
                onNotify();

                return -2;
            }
        }
        return 1;
    }

    /**
     * Order-sensitive: the same effects in a different order count as changed.
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> src, ArrayList<EffectInfo> dst){
        int srcSize = src.size();
        int dstSize = dst.size();
        if (srcSize != dstSize){
            return false;
        }
        for (int i = 0; i < src.size(); i++) {
            if (!src.get(i).equals(dst.get(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Confirming restores the list from mBackupList, pushes it, closes the picker and clears the
     * edit and preview flags; cancelling leaves everything as is.
     */
    private void onShowAlert(){
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), (dialog, which) -> {
                }, mContext.getString(R.string.sure), (dialog, which) -> {
                    if(mBarCallBack != null)
                        mBarCallBack.onTitleBar(true);
                    dialog.dismiss();

                    mArrEffectInfo.clear();
                    mArrEffectInfo.addAll(mBackupList);
                    mEffectHandler.updateEffects(mArrEffectInfo);

                    mLlAdd.setVisibility(View.GONE);
                    mLlMenu.setVisibility(View.VISIBLE);
                    isEditItem = false;
                    isInstallEffects = false;
                }, false, null).show();
    }

    /**
     * Full refresh: timeline rectangles, added list, idle menu, then re-highlight at the cursor.
     */
    private void reset() {
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }

    private ScrollHandler mScrollHandler;

    /**
     * Message codes for mHandler; SELECT_DATA uses its own code in the same range.
     */
    private final int MSG_DATA = 1565;
    private final int MSG_UPDATA = 1566;
    private final int MSG_PAUSE = 1567;
    private final int MSG_FRESH = 1568;
    private final int RECOVER_EFFECT = 1569;
    /**
     * Created with the fragment, so it runs on the creating thread's looper. Returning false lets
     * the default handling run after these cases.
     */
    private Handler mHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    if (mDataAdapter == null) {
                        break;
                    }
                    if (msg.obj instanceof List) {
                        // Unchecked cast; only a non-empty list triggers the merge in initData.
                        mEffectInfos = (ArrayList<EffectFilterInfo>) msg.obj;
                        if (mEffectInfos.size() > 0) {
                            initData();
                        }
                    }
                    break;
                case MSG_UPDATA:
                    mDataAdapter.addAll(mEffectInfos);
                    // Scrolls back to the checked row only when it belongs to the category being
                    // shown, otherwise to the start.
                    if (mDataAdapter.getCheckedSortIndex() == mSortAdapter.getChecked()
                            && mDataAdapter.getChecked() != -1){
                        mRvData.scrollToPosition(mDataAdapter.getChecked());
                    } else {
                        mRvData.scrollToPosition(0);
                    }
                    mPosition = -1;
                    break;
                case MSG_PAUSE:
                    pauseVideo();
                    break;
                case MSG_FRESH:
                    // Items starting after effectInfoEnd move 3 s earlier; for example, with
                    // effectInfoEnd at 5 s, an item at 8–10 s becomes 5–7 s.
                    if (effectInfoEnd > -1){
                        for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                            if (effectInfoEnd < mArrFilterEffectItem.get(i).getStartTime()){
                                FilterEffectItem item = mArrFilterEffectItem.get(i);
                                float startTime = item.getStartTime() - 3f;
                                float endTime = item.getEndTime() - 3f;
                                item.setStartTime(startTime);
                                item.setEndTime(endTime);
                                reloadEffect();
                                mEffectHandler.updateEffects(mArrEffectInfo);
                            }
                        }
                    }
                    mCurrentInfo = null;
                    reset();
                    break;
                case SELECT_DATA:
                    mDataAdapter.setEffectChecked(selectData);
                    break;
                case RECOVER_EFFECT:
                    mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                    if (isSmallFunction){
                        mThumbNailLine.smallFunctionLoadPicture();
                    }
                    mThumbNailLine.postInvalidate();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private ArrayList<EffectFilterInfo> mEffectInfos;
    /**
     * Editor position callbacks: each tick scrolls the timeline and clears the completion flag,
     * and a playing, selected, non-add item is saved.
     */
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPrepred() {
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }
        }

        @Override
        public void onEditorGetPosition(int msec, int nCurrentGroup) {
            mLastIsComplete = false;
            onScrollToUI(msec);
            if (!mIsAdd && mCurrentInfo != null && mEditorHandler.isPlaying()){
                save();
            }
        }

        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;                   // 预览结束
            onScrollCompleted();

            // If preview ends while the add button shows the complete label, it rewinds to 0 and
            // saves.
            if (mBtnAdd.getText().toString().equals(mContext.getString(R.string.complete))) {
                mEditorHandler.seekTo(0);
                onScrollToUI(0);
                save();
            }
        }
    };
    /**
     * True while a timeline rectangle is dragged; suspends highlight updates until touch-up.
     */
    private boolean isScrollIngItem;

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(RECOVER_EFFECT);
        if (mEditorHandler != null)
            mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        if (mScrollHandler != null){
            mScrollHandler.unRegister();
        }
        super.onDestroyView();
        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Frees the thumbnails and nulls the view; getScrollX and prepareData check for null
        // afterwards.
        super.onDestroy();
        mHandler.removeMessages(RECOVER_EFFECT);
        if(mThumbNailLine != null) {
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mEditorHandler.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }

    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (undoInfo == null) return;
        if(undoInfo.getMode() == 6){
            // 特效 添加 -> 删除
            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
                pauseVideo();
                onRemoveEffect((EffectInfo) undoInfo.getObject());
            }
            // 特效 调整
            if (EditUndoHandler.getInstance(getContext()).isAdjust(undoInfo.getName())) {
                mThumbNailLine.removeById(((int[])undoInfo.getObject())[1]);
                mArrFilterEffectItem.clear();
                for (EffectInfo e : EditUndoHandler.getInstance(getContext()).getEffectList()){
                    FilterEffectItem caption = getEffectItem(e);
                    if (caption != null){
                        mArrFilterEffectItem.add(caption);
                        if (caption.getNId() == ((int []) undoInfo.getObject())[0])
                            mThumbNailLine.addRect(Utils.s2ms(caption.getStartTime()), Utils.s2ms(caption.getEndTime()), "", ((int []) undoInfo.getObject())[0]);
                    }
                }
                reloadEffect();
                onNotify();
            }
            // 特效 删除 -> 添加
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                pauseVideo();
                redoThumbNailLine((EffectInfo)undoInfo.getObject());
            }
        }
    }

    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if(undoInfo == null) return;
        if(undoInfo.getMode() == 6){
            // 特效 重新删除
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                pauseVideo();
                onRemoveEffect((EffectInfo) undoInfo.getObject());
            }
            // 特效 调整
            if (EditUndoHandler.getInstance(getContext()).isAdjust(undoInfo.getName())) {
                mThumbNailLine.removeById(((int[])undoInfo.getObject())[0]);
                mArrFilterEffectItem.clear();
                for (EffectInfo e : EditUndoHandler.getInstance(getContext()).getEffectList()){
                    FilterEffectItem caption = getEffectItem(e);
                    if (caption != null){
                        mArrFilterEffectItem.add(caption);
                        if (caption.getNId() == ((int []) undoInfo.getObject())[1])
                            mThumbNailLine.addRect(Utils.s2ms(caption.getStartTime()), Utils.s2ms(caption.getEndTime()), "", ((int []) undoInfo.getObject())[1]);
                    }
                }
                reloadEffect();
                onNotify();
            }
            // 特效 重新添加
            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                pauseVideo();
                redoThumbNailLine((EffectInfo)undoInfo.getObject());
            }
        }
    }
    /**
     * Same removal as onDelete without recording a new undo step, since the history already holds
     * it.
     */
    private void onRemoveEffect(EffectInfo info) {
        if(mTimeEffectItem.getType() != EffectType.NONE) {
            mTimeEffectItem.setType(EffectType.NONE);
            reloadEffect();
            mEffectHandler.updateEffectsReload(mArrEffectInfo, mEditorHandler.getCurrentPosition());
            reset();
        } else {
            if (mArrFilterEffectItem.isEmpty())return;
            EffectsTag tag = (EffectsTag) info.getTag();
            int nId = tag.getNId();
            for (int i = 0; i < mArrFilterEffectItem.size(); i++){
                if (nId == mArrFilterEffectItem.get(i).getNId()){
                    FilterEffectItem effectItem = mArrFilterEffectItem.remove(i);
                    if(!mArrFilterEffectItemDeleted.contains(effectItem))
                        mArrFilterEffectItemDeleted.add(effectItem);
                    effectInfoEnd = -1;
                    reloadEffect();
                    mEffectHandler.updateEffects(mArrEffectInfo);
                    if (effectItem != null) {
                        mThumbNailLine.removeById(effectItem.getNId());
                        mCurrentInfo = null;
                        reset();
                    }
                    return;
                }
            }
            effectInfoEnd = -1;
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
        }
    }

    /**
     * Restores a removed effect to both lists and the timeline, with the start reset to 0 at or
     * past the video end and the end clamped to the duration; the tag cast requires a non-null
     * info.
     */
    private void redoThumbNailLine(EffectInfo info) {
        mArrEffectInfo.add(info);
        FilterEffectItem item = getEffectItem(info);
        if (item != null)
            mArrFilterEffectItem.add(item);
        notifyAddAdapter();
        float start;
        if (info != null){
            start = info.getStartTime();

        } else {
            start = Utils.ms2s(mEditorHandler.getCurrentPosition());
        }
        float end = Utils.ms2s(mEditorHandler.getDuration());
        start = start >= end ? 0 : start;                                              // 分界，防止加到最后造成的异常。
        end = info != null ? info.getEndTime() : 0;
        end = end > Utils.ms2s(mEditorHandler.getDuration()) ? Utils.ms2s(mEditorHandler.getDuration()) : end;
        EffectsTag tag = (EffectsTag) info.getTag();
        mThumbNailLine.addRect(Utils.s2ms(start), Utils.s2ms(end), "", tag.getNId());
        lastPreId = -1;
    }

    /**
     * Builds one editable item from a player entry, using the same rules as initFilterEffect;
     * gives null for filter id -1 or a missing EffectsTag.
     */
    private FilterEffectItem getEffectItem(EffectInfo effect){
        float start = effect.getStartTime();
        float end = effect.getEndTime();
        if (effect.getFilterId() != -1) {
            EffectFilterInfo firInfo = EffectManager.getInstance().getRegisterFilterInfo(effect.getFilterId());
            int color = firInfo != null ? firInfo.getColor() : Color.RED;
            Object tag = effect.getTag();
            if (tag instanceof EffectsTag) {
                EffectsTag tag1 = (EffectsTag) tag;
                FilterEffectItem effectItem;
                if(start == end && start == 0){
                    effectItem = new FilterEffectItem(effect.getFilterId(), tag1.getUrl(), start, Utils.ms2s(mDuration), color, tag1.getNId());
                }else{
                    effectItem = new FilterEffectItem(effect.getFilterId(), tag1.getUrl(), start, end, color, tag1.getNId());
                }
                effectItem.setName(tag1.getName());
                effectItem.setEffectType(tag1.getEffectType());
                effectItem.setType(effect.getEffectType());
                return effectItem;
            }
        }
        return null;
    }
}
