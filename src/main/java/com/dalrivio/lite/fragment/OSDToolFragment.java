/*
 * Edits a list of regions drawn over a video, each an MOInfo with a time range on a thumbnail
 * timeline and a rectangle in the preview, styled through the first three models in mModelList
 * (DewatermarkObject types such as mosaic and blur). On init the regions come from TempVideoParams
 * into mMOInfoList, and copies are kept in mTempWordList so a discard can restore them. The
 * timeline (mSubtitleLine), the horizontal list (mAdapter) and the crop overlay (mCropView) all
 * read and change the shared mMOInfoList and the single selection mCurrentInfo, while player
 * position callbacks drive the scroll view and progress text and scroll or touch callbacks seek
 * the player back. Confirming writes the list back with TempVideoParams.setMosaics, and discarding
 * restores the copies. onAttach must run before onCreateView, because it supplies mEditorHandler,
 * and initView must run before init, which uses the views it finds.
 */
package com.dalrivio.lite.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.OSDMOAdapter;
import com.dalrivio.lite.crop.OSDCropView;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.fragment.IWindowFocusChangedCallback;
import com.dalrivio.publik.fragment.RBaseFragment;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;
import com.dalrivio.publik.listener.ExitListener;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.ICommon;
import com.pelvovik.model.MOInfo;
import com.dalrivio.publik.mvp.model.MOFragmentModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.OSDThumbNailLines;
import com.pelvovik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ScrollHandler;
import com.pelvovik.utils.StringUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement both IVideoEditorHandler and VideoHandleListener, since
 * onAttach casts to them. Through IWindowFocusChangedCallback, regaining focus brings the
 * play/pause icon back in line with the player state.
 */
public class OSDToolFragment extends RBaseFragment implements IWindowFocusChangedCallback {
    private RecyclerView mRecyclerView;
    private LinearLayout add_osd_btn;
    /**
     * 模糊蒙层
     */
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();
    /**
     * 引擎
     */
    private IVideoEditorHandler mEditorHandler;
    /**
     * 是否有修改
     */
    private boolean mIsUpdate = false;
    private VideoHandleListener mVideoHandleListener;
    /**
     * Margin in ms kept inside a region's edges while scrubbing: onActionMove pulls the player to
     * at least start+30 and at most end-30, so the preview frame stays inside the region being
     * shown.
     */
    private final int OFF_TIME = 30;
    private OSDMOAdapter mAdapter;
    private DisplayMetrics mDisplay;
    private View mAddLayout;
    private View mMenuLayout;
    /**
     * Working list of regions. saveToList inserts new regions at index 0, so the newest one is
     * first, and addOSD relies on that when it selects mMOInfoList.get(0).
     */
    private ArrayList<MOInfo> mMOInfoList = new ArrayList<>();

    private ImageView mPlayState;
    /**
     * 水印类型是否是马赛克
     */
    private boolean mIsMosaic = true;
    /**
     * 历史文字列表
     */
    private ArrayList<MOInfo> mTempWordList = new ArrayList<>();

    /**
     * Copies made by copyData when the edit menu opens from the overlay (onEdge). cancelEdit
     * compares them by position with mMOInfoList and puts back any entry that differs.
     */
    private ArrayList<MOInfo> copyMOInfoList = new ArrayList<>();
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mPlayer;
    private ImageView mTvAddSubtitle;
    private MOInfo mCurrentInfo;
    private OSDCropView mCropView;
    private TextView mTvProgress;
    private TextView mTvDuration;
    private Button btnCancel, btnSure;
    private ExitListener mExitListener;
    private FrameLayout mLinearWords;
    /**
     * 子容器在父容器的宽高
     */
    private int mLayoutWidth = 1024;
    private int mLayoutHeight = 1024;

    /**
     * Total video length in ms, set in init. getScrollX divides by it to turn a time into a scroll
     * offset.
     */
    private int mDuration = 1000;

    private OSDThumbNailLines mSubtitleLine;
    /**
     * Last progress written to the progress text by setProgressTextImp. OsdSelect uses it to
     * decide which regions are active at the tapped moment.
     */
    private int currentprogress;
    /**
     * Position last sought while an edge handle is dragged. updateThumb seeks again only once the
     * edge has moved at least offset ms away from it, which limits how often it seeks.
     */
    private int handleprogress;
    /**
     * Seek step in ms for edge drags. onTouchUp seeks half of it (25 ms) inside the released edge,
     * so the frame shown lies within the new range.
     */
    private int offset = 50;
    /**
     * Stays true until the add button is pressed. While true, initItemWord checks adapter item 0
     * instead of the item's own index.
     */
    private boolean defAdd = true;
    private boolean isEdit = false;
    /**
     * Set by OsdSelect when a tap lands within 50 px of a region active at currentprogress.
     * onCancelEdit clears the selection only when the flag is false, so taps near a region keep it
     * selected.
     */
    private boolean isCancel = false;
    /**
     * True while a timeline bar or one of its edges is being dragged. onScrollThumbHide leaves the
     * overlay's visibility alone while it is set, and onTouchUp clears it.
     */
    private boolean isScrollIngItem = false;
    /**
     * Shared by the three style buttons. The clicked view's id picks which style editLogicStyle
     * applies.
     */
    private View.OnClickListener mOsdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            editLogicStyle(id);
        }
    };
    private ImageView mRbClur;
    private ImageView mRbPixel;
    private ImageView mRbOsd;
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        @Override
        public void onActionDown() {
            // A touch on the timeline stops playback first. Outside the add step, the player is
            // moved to the scroll position, so touching the timeline also repositions the preview.
            pauseVideo();
            if (!isAddStep) {
                int progress = mScrollView.getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
        }

        @Override
        public void onActionMove() {
            int progress = mScrollView.getProgress();
            // Clamps to [0, duration]. For example, a duration of 10000 turns progress -20 into 0
            // and progress 12000 into 10000.
            int pro = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));

            mEditorHandler.seekTo(pro);
            setProgressText(pro);
            onScrollThumbHLight(pro);
            // Looks up a region in mMOInfoList for pro. If there is one and the overlay is hidden,
            // it becomes current and the player is kept within OFF_TIME of its edges: with a range
            // of 1000–4000, position 3990 seeks to 3970 and position 1010 seeks to 1030.
            MOInfo topItem = Utils.getTopItem(mMOInfoList, pro, -1);
            if (topItem != null) {
                if (mCropView.getVisibility() == View.GONE) {
                    mCurrentInfo = topItem;
                    int currentPosition = mEditorHandler.getCurrentPosition();
                    int duration = mCurrentInfo.getEnd() - OFF_TIME;
                    if (currentPosition > duration) {
                        mEditorHandler.seekTo(duration);
                    } else if (currentPosition < mCurrentInfo.getStart() + OFF_TIME) {
                        mEditorHandler.seekTo(mCurrentInfo.getStart() + OFF_TIME);
                    }
                }

            } else {
                // No region at this position, so nothing stays selected.
                mCurrentInfo = null;
            }
        }

        @Override
        public void onActionUp() {
            // Release only refreshes the text and the overlay state. The seek already happened
            // during the moves.
            mScrollView.resetForce();
            int progress = mScrollView.getProgress();
            int pro = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            setProgressText(pro);
            onScrollThumbHLight(pro);
        }
    };
    /**
     * Receives drags of a region bar on the timeline. updateThumb records the newest id and range
     * in tempId, tempStart and tempEnd, and onTouchUp applies them to the region's engine object.
     */
    private IThumbLineListener mThumbLineListener = new IThumbLineListener() {
        boolean overall;
        private int tempStart;
        private int tempEnd;
        private int tempId;

       @Override
        public void onTouchUp() {
            // Pressed handle values, per the comment in updateThumb: 1 is the left edge, 2 the
            // right edge, 0 the whole bar. Each edge seeks 25 ms inside its new position.
            int thumb = mSubtitleLine.getPressedThumb();
            if (thumb == 1) {
                mEditorHandler.seekTo(tempStart + offset / 2);
            } else if (thumb == 2) {
                mEditorHandler.seekTo(tempEnd - offset / 2);
            }
            isScrollIngItem = false;
            int currentPosition = mEditorHandler.getCurrentPosition();
            // tempId is reset to 0 after every release, so a release with no drag since the last
            // one matches nothing unless a region has id 0.
            int index = getIndex(tempId);
            if (index >= 0) {
                MOInfo info = mMOInfoList.get(index);
                mCurrentInfo = info;
                if (info != null && tempId == info.getId()) {
                    if (mEditorHandler != null && mEditorHandler.isPlaying()) {
                        pauseVideo();
                    }
                    onScrollProgress(currentPosition);
                    // The engine object is bound to the current video and player before its range
                    // changes, so the new range applies to this preview.
                    try {
                        info.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    // The timeline works in ms and the engine object takes seconds, hence ms2s on
                    // both ends. refresh redraws the preview with the new range.
                    info.getObject().setTimelineRange(Utils.ms2s(tempStart), Utils.ms2s(tempEnd));
                    mPlayer.refresh();
                    mMOInfoList.set(index, info);
                }
            }
            // The overlay is shown only if the position captured before this update falls inside
            // the region's range.
            int index2 = getIndex(tempId);
            if (index2 >= 0) {
                MOInfo info = mMOInfoList.get(index2);
                if (info.getStart() <= currentPosition && currentPosition <= info.getEnd()) {
                    mCropView.setVisibility(View.VISIBLE);
                } else {
                    mCropView.setVisibility(View.GONE);
                }
            }
            // Cleared so the next release without a drag changes nothing.
            tempId = 0;
        }

        @Override
        public void onDown() {
            pauseVideo();
            if(removewatermarkActivity!=null){
                removewatermarkActivity.popupDottedTips.dismissPopOSD(); //去除针对视频全局水印、logo搜索的结果
            }
        }

        @Override
        public void updateThumb(int id, int start, int end) {
            tempId = id;
            overall = false;
            this.tempStart = start;
            this.tempEnd = end;
            mIsUpdate = true;
            // journey is the engine-corrected time for the new start and is used only as the seek
            // target for a left-edge drag.
            int journey = mEditorHandler.getEditor().getCorrectTimeStamp(start);
            if (mEditorHandler != null) {
                int progress = mScrollView.getProgress();
                int thumb = mSubtitleLine.getPressedThumb();
                // 1：左边滑块，2：右边滑块，0：整体拖动
                if (thumb == 1 || thumb == 2) {
                    isScrollIngItem = true;
                    setProgressTextImp(progress);
                    // Limits seeks: with handleprogress 1000, a left edge at 1030 (30 apart) does
                    // not seek, while one at 1060 stores journey and seeks 50 ms past it.
                    if (Math.abs(handleprogress - tempStart) >= offset && thumb == 1) {
                        handleprogress = journey;
                        mEditorHandler.seekTo(handleprogress + offset);
                    }
                    if (Math.abs(handleprogress - tempEnd) >= offset && thumb == 2) {
                        handleprogress = end;
                        mEditorHandler.seekTo(handleprogress - offset);
                    }
                } else {
                    // Any handle value other than 1 or 2 marks a whole-bar move, but only value 0
                    // seeks the player and updates the text.
                    isScrollIngItem = true;
                    overall = true;
                    if (thumb == 0) {
                        mEditorHandler.seekTo(progress);
                        setProgressTextImp(progress);
                    }
                }
            }
        }

        @Override
        public void onCheckItem(boolean selected, int position) {
            pauseVideo();
        }
    };
    /**
     * Id of the region last picked from the list, overlay or timeline; -1 means none.
     * onScrollThumbHLight finds the highlighted region through it.
     */
    private int lastPreId = -1;
    /**
     * 是否处于编辑状态
     */
    private boolean isAddStep = false;
    /**
     * Id of the region whose edit menu is open. btnSure and cancelEdit(false) reselect it, so it
     * must still be in mMOInfoList when they run.
     */
    private int recordId;
    //时间轴
    private TimelineHorizontalScrollView mScrollView;
    /**
     * Adapter position last scrolled to. setProgressText scrolls the list only when the position
     * changes.
     */
    private int nLastRVPosition;
    /**
     * Set through setEnterDirectly. onBackPressed then discards a lone, unmodified region and
     * exits at once, and init keeps the menu state only when no region covers the current
     * position.
     */
    private boolean mIsEnter = false;
    /**
     * True while the style menu for a region is open (onStartSub, onStartEdit). onRightClick then
     * saves the region instead of leaving, and onBackPressed discards it.
     */
    private boolean isMenuIng = false;
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPreviewComplete() {
            // When playback finishes while the fragment runs, onScrollCompleted returns to 10 ms.
            if (isRunning)
                onScrollCompleted();
        }

        @Override
        public void onEditorPrepred() {
            if (mEditorHandler != null) {
                mEditorHandler.cancelLoading();
            }
        }

        @Override
        public void onEditorGetPosition(int currentPosition, int time) {
            onScrollProgress(currentPosition);
            // During the add step, the new region's bar grows to follow playback. The bar is
            // updated only once the position has passed the region's start.
            if(isAddStep &&  mCurrentInfo!=null){
                if(mCurrentInfo.getStart()<currentPosition){
                    mSubtitleLine.update(mCurrentInfo.getId(),mCurrentInfo.getStart(),currentPosition);
                }
            }

        }
    };
    private View.OnClickListener onAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The style code indexes models 0 to 2, so adding waits until at least three models
            // are loaded. The list holds at most four regions.
            if (mModelList.size() < 3) {
                Log.e(TAG, "onAddListener: recovering sub data ...");
                return;
            }
            if (mMOInfoList.size() >= 4) {
                onToast(R.string.veliteuisdk_maxadd_4);
                return;
            }
            if (mEditorHandler != null && mEditorHandler.isPlaying()) {
                pauseVideo();
            }
            // After the first manual add, initItemWord checks the new item's own adapter index
            // instead of item 0.
            defAdd = false;
            addOSD();
        }
    };
    private View.OnClickListener btnCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelEdit(false);
        }
    };
    private View.OnClickListener btnSureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves the open region, then reselects the region in recordId. getIndex must find it,
            // or get(-1) throws.
            saveEdit();
            actLogic(mMOInfoList.get(getIndex(recordId)));
        }
    };
    private View.OnClickListener onStateChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEditorHandler.isPlaying()) {
                pauseVideo();
            } else {
                // 已播放到结尾时从头开始
                if (Math.abs(mEditorHandler.getCurrentPosition() - mEditorHandler.getDuration()) < 300) {
                    mEditorHandler.seekTo(0);
                }
                if (removewatermarkActivity != null) {
                    removewatermarkActivity.popupDottedTips.dismissPopOSD();
                }
                playVideo();
            }
        }
    };
    private ScrollHandler mScrollHandler;
    private RemovewatermarkActivity removewatermarkActivity = null;
    /**
     * Packs the two flags into the fragment's argument bundle under fixed keys. Create the
     * fragment this way before attaching it.
     */
    public static OSDToolFragment newInstance(boolean bGoneMenu, boolean isSmallFunction) {

        Bundle args = new Bundle();
        OSDToolFragment fragment = new OSDToolFragment();
        args.putBoolean("Small_function", isSmallFunction);
        args.putBoolean("param_gone_bottom_menu", bGoneMenu);
        fragment.setArguments(args);
        return fragment;
    }

    private IFragmentHandler mFragmentHandler;

    public void setHandler(IFragmentHandler handler) {
        this.mFragmentHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = OSDToolFragment.class.getSimpleName();
        mPageName = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the host activity implements the interfaces. Otherwise a
        // ClassCastException ends the attach.
        mVideoHandleListener = (VideoHandleListener) getActivity();
        mEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Until the first scroll end, mThumbOnScrollListener reads progress from the player
        // instead of the scroll view, so the initial scroll to the playhead does not seek.
        enableScrollListener = false;
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_osd_layout_tool, container, false);
        mStrengthBar = $(R.id.sbarStrength);
        sbarText = $(R.id.sbarText);
        osdBarLayout = $(R.id.osdBarLayout);
        // The models and, later, mLayoutWidth and mLayoutHeight come from the preview container's
        // current size. An unlaid-out view reports 0 for both.
        mLinearWords = mEditorHandler.getSubEditorParent();
        MOFragmentModel osdFragmentModel = new MOFragmentModel(mLinearWords.getWidth(), mLinearWords.getHeight());
        mModelList = osdFragmentModel.getOSDData(getContext());
        // The strength is stored as a fraction of the bar's maximum: progress 37 on a max of 100
        // gives 0.37. While dragging, a value is applied only after it moves more than 5 from the
        // last applied one. The final value is applied on release.
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int lastProgress = -1;
            private boolean isFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isFromUser = fromUser;
                if(fromUser){
                    if (mCurrentInfo != null && Math.abs(lastProgress - progress) > 5) {
                        this.lastProgress = progress;
                        mCurrentInfo.setValue(progress / (mStrengthBar.getMax() + 0f));
                    }
                    sbarText.setText(progress + "");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isFromUser && mCurrentInfo != null) {
                    mCurrentInfo.setValue(seekBar.getProgress() / (mStrengthBar.getMax() + 0f));
                }
            }
        });
        // initView must come first, because init uses mMenuLayout, mAddLayout, mSubtitleLine and
        // mScrollView.
        initView();
        init();
        mScrollView.setCaller("osdtool");
        int progress = mEditorHandler.getCurrentPosition();
        // The timeline opens at the player's current position, with the progress text matching it.
        mScrollView.setPreScrollX(getScrollX(progress));
        setProgressText(progress, false);
        return mRoot;
    }

    /**
     * The title is hidden while regions exist and no menu is open. Otherwise it shows when a menu
     * is open or the bottom menu is not hidden, and in the latter case the bar with id tmpBar is
     * shown too.
     */
    private void checkTitleLayout() {
        if (mMOInfoList.size() > 0 && !isMenuIng) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility((isMenuIng || !bGoneMenu) ? View.VISIBLE : View.GONE);
            if (!bGoneMenu) {
                setViewVisibility(R.id.tmpBar, true);
            }
        }
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        checkTitleLayout();
        mAdapter.addAll(mMOInfoList, -1);
        addOSD();
    }


    @Override
    public void onLeftClick() {
        if (mMenuLayout.getVisibility() == View.VISIBLE){
            isMenuIng = false;
        }
        if (onBackPressed() == 1) {
            mPlayer.refresh();
            mCropView.setVisibility(View.GONE);
            //finish
            mFragmentHandler.onBackPressed();
        }
    }

    @Override
    public void onRightClick() {
        if (isMenuIng) {
            // Saves with the end set to the full video length in ms. s2ms converts the player's
            // duration.
            onSaveBtnItem(Utils.s2ms(mPlayer.getDuration()), false);
            if (isAddStep) {
                if (mCurrentInfo != null) {
                    mSubtitleLine.showCurrent(mCurrentInfo.getId());
                    long start = mCurrentInfo.getStart();
                    mSubtitleLine.update(mCurrentInfo.getId(), start, mCurrentInfo.getEnd());
                    mTvAddSubtitle.setEnabled(true);
                    // onCurrentSave takes seconds, so the end in ms is divided by 1000: an end of
                    // 5000 passes 5.0 and is set back to 5000 through s2ms.
                    onCurrentSave(mCurrentInfo.getEnd() / 1000f);
                }
            } else {
                mCurrentInfo = null;
                resetMenuUI();
                checkTitleLayout();
                mAdapter.addAll(mMOInfoList, -1);
            }
            mIsUpdate = true;
        } else {
            if (mCurrentInfo != null) {
                onEditSure();
                mCurrentInfo = null;
            }
            mCropView.setVisibility(View.GONE);
            onBackToActivity(true);
            TempVideoParams.getInstance().setMosaics(mMOInfoList);
            //finish
            mFragmentHandler.onBackPressed();
        }
        lastPreId = -1;
    }

    /**
     * The selected region's rectangle is written only when it differs from the one captured on
     * selection (lastRectF), and lastRectF is then cleared. If the timeline no longer has the
     * region, the add step ends and the selection is dropped.
     */
    private void onEditSure() {
        if (mSubtitleLine.getCurrent(mCurrentInfo.getId()) != null) {
            RectF rectF = mCropView.getCropF();
            // 判断一下坐标是否相等，相等则不需要设置
            if (rectF != null && lastRectF != null && !rectF.equals(lastRectF)) {
                mCurrentInfo.setShowRectF(new RectF(rectF));
            }
            lastRectF = null;
        } else {
            isAddStep = false;
            resetMenuUI();
            mSubtitleLine.setShowCurrentFalse();
            mCurrentInfo = null;
        }
    }

    private RelativeLayout osdBarLayout;
    private TextView sbarText;
    private SeekBar mStrengthBar;
    private int oldStyleId;

    /**
     * The engine object is removed first, and onItemMosaicChecked then rebuilds it through
     * initItemWord with the chosen model (0, 1 or 2). Each button shows its highlight only when it
     * is the clicked one. The first two styles show the strength bar at floor(value*100), e.g.
     * 0.456 gives 45. The third hides the bar as INVISIBLE, which keeps its space.
     */
    private void editLogicStyle(int id) {
        mCurrentInfo.getObject().remove();
        int progress = (int) Math.floor(mCurrentInfo.getValue() * 100);
        if (id == R.id.rb_blur) {
            mRbClur.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(0));
            osdBarLayout.setVisibility(View.VISIBLE);
            this.mStrengthBar.setProgress(progress);
            sbarText.setText(progress + "");
        } else {
            mRbClur.setImageDrawable(null);
        }
        if (id == R.id.rb_pixl) {
            mRbPixel.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(1));
            osdBarLayout.setVisibility(View.VISIBLE);
            this.mStrengthBar.setProgress(progress);
            sbarText.setText(progress + "");
        } else {
            mRbPixel.setImageDrawable(null);
        }
        if (id == R.id.rb_osd) {
            mRbOsd.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
            onItemMosaicChecked(mModelList.get(2));
            osdBarLayout.setVisibility(View.INVISIBLE);
        } else {
            mRbOsd.setImageDrawable(null);
        }
        if (mCurrentInfo != null) {
            mCurrentInfo.getObject().quitEditCaptionMode(true);
        }
    }

    /**
     * 选中状态设置
     */
    private void selectStyleCheck() {
        // Style ids 0, 1 and 2 map to the three buttons. Any other id leaves id at 0, so
        // editLogicStyle clears all three highlights and applies no model.
        int id = 0;
        int style = mCurrentInfo.getStyleId();
        if (style == 0) {
            id = R.id.rb_blur;
        } else if (style == 1) {
            id = R.id.rb_pixl;
        } else if (style == 2) {
            id = R.id.rb_osd;
        }
        editLogicStyle(id);
    }

    /**
     * Selects a region for editing: pauses, records it in lastPreId, binds and shows it in the
     * overlay, and then sets the overlay's visibility for the current position. oldStyleId and
     * recordId allow a cancel to return to this state.
     */
    public void actLogic(MOInfo info) {
        if (mMenuLayout.getVisibility() == View.GONE) {
            // Makes the overlay indicator at index 1 fully opaque (alpha 0xff) while the style
            // menu is closed.
            mCropView.mCropIndicators.get(1).setAlpha(0xff);
        }
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        }
        lastPreId = info.getId();
        onEditWordImp(info);
        int currentprogress = mEditorHandler.getCurrentPosition();
        onScrollThumbHide(currentprogress, getIndex(lastPreId));
        oldStyleId = mCurrentInfo.getStyleId();
        recordId = mCurrentInfo.getId();
    }

    private void initView() {
        tvTitle = $(R.id.tvTitles);
        mRecyclerView = $(R.id.recyclerView);
        add_osd_btn = $(R.id.add_osd_btn);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new OSDMOAdapter(getContext());
        mAdapter.setOnItemClickListener(new OnItemClickListener<MOInfo>() {
            @Override
            public void onItemClick(int position, final MOInfo item) {
                if (mMenuLayout.getVisibility() == View.GONE) {
                    mCropView.mCropIndicators.get(1).setAlpha(0xff);
                }
                if (mEditorHandler.isPlaying()) {
                    pauseVideo();
                }
                lastPreId = item.getId();
                int progress = mEditorHandler.getCurrentPosition();
                // getFixBeginTime may move the position for this item. The player seeks only if
                // the value changed, and the timeline and list follow the possibly adjusted time.
                int current = getFixBeginTime(progress, item);
                if (progress != current) {
                    mEditorHandler.seekTo(current);
                }
                onScrollProgress(current);
                onEditWordImp(item);
                oldStyleId = mCurrentInfo.getStyleId();
                recordId = mCurrentInfo.getId();
            }
        });
        // Scrolling the region list reports progress through CallBack, which seeks the player and
        // moves the timeline with smooth set.
        mScrollHandler = new ScrollHandler(mRecyclerView, linearLayoutManager, mAdapter, new CallBack());
        mScrollHandler.register();

        mAdapter.setThumb(new OSDMOAdapter.IThumb() {
            @Override
            public int getThumb(int pos) {
                return getModelThumb(pos);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The list stays hidden until a region is saved. onCurrentSave makes it visible and
        // shrinks the add button.
        mRecyclerView.setVisibility(View.GONE);
        mTvAddSubtitle = $(R.id.btn_add_item);
        mTvProgress = $(R.id.tvAddProgress);
        mTvDuration = $(R.id.tv_total_duration);
        mAddLayout = $(R.id.add_layout_tool);
        mMenuLayout = $(R.id.osd_menu_layout_tool);
        mPlayState = $(R.id.ivPlayerState);
        btnCancel = $(R.id.btnCancel);
        btnCancel.setOnClickListener(btnCancelListener);
        btnSure = $(R.id.btnSure);
        btnSure.setOnClickListener(btnSureListener);
        mTvAddSubtitle.setOnClickListener(onAddListener);
        mScrollView = $(R.id.priview_subtitle_line);
        mScrollView.enableUserScrolling(true);
        mSubtitleLine = $(R.id.subline_view);
        // Lets bars overlap and allows dragging a whole bar, which updateThumb reports as handle
        // 0.
        mSubtitleLine.setEnableRepeat(true);
        mSubtitleLine.setEnableAnim(false);
        mSubtitleLine.setScrollView(mScrollView);
        mSubtitleLine.setNeedOverall(true);
        mSubtitleLine.setSceneList(mVideoHandleListener.getSceneList());
        if (isSmallFunction) {//如果屏幕大小为小屏幕时需要选择缩放更好效果
            mSubtitleLine.smallFunctionLoadPicture();//缩放平铺图片
            mPlayState.setVisibility(View.VISIBLE);//暂停播放按钮显示
        }
        mSubtitleLine.setSubtitleThumbNailListener(mThumbLineListener);
        mRbClur = $(R.id.rb_blur);
        mRbPixel = $(R.id.rb_pixl);
        mRbOsd = $(R.id.rb_osd);
        mRbClur.setOnClickListener(mOsdClickListener);
        mRbPixel.setOnClickListener(mOsdClickListener);
        mRbOsd.setOnClickListener(mOsdClickListener);

        mPlayState.setOnClickListener(onStateChangeListener);
        mScrollView.addScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(mViewTouchListener);
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));


        Drawable closebtn = ContextCompat.getDrawable(mContext, R.drawable.veliteuisdk_ic_watermark_delete);
        closebtn.setBounds(0, 0, closebtn.getMinimumWidth(), closebtn.getMinimumHeight());

    }


    private void unRegisterDrawRectListener() {
        mCropView.setVisibility(View.GONE);
    }

    /**
     * Removes the first region with the given id. Its engine object is bound to this video before
     * remove, so the removal acts on the current preview. Once the list is empty, the list view
     * hides and the add button fills the width again. Returns the removed item, or null if the id
     * was not found.
     */
    private MOInfo deleteItemImp(int itemId) {
        MOInfo item = null;
        int size = mMOInfoList.size();
        for (int i = 0; i < size; i++) {
            MOInfo info = mMOInfoList.get(i);
            if (info.getId() == itemId) {
                item = mMOInfoList.remove(i);
                try {
                    item.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        if (item != null) {
            mSubtitleLine.removeById(item.getId());
            item.getObject().remove();
            mPlayer.refresh();
        }
        checkTitleLayout();
        unRegisterDrawRectListener();

        if (mMOInfoList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = add_osd_btn.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            add_osd_btn.setLayoutParams(layoutParams);
        }
        return item;
    }


    /**
     * Asks the title bar callback, if any, to show the title bar again.
     */
    private void resetMenuUI() {
        if (mBarCallBack != null) {
            mBarCallBack.onTitleBar(true);
        }
    }


    /**
     * Detaches every listener registered in initView and init, so player and scroll callbacks stop
     * reaching views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);

        mSubtitleLine.setSubtitleThumbNailListener(null);
        mScrollView.removeScrollListener(mThumbOnScrollListener);
        mScrollView.setViewTouchListener(null);

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bUIPrepared = false;
        // Cancels a pending timeline fill and marks the timeline for refilling on the next init.
        mHandler.removeCallbacks(restoreDataRunnable);
        if (mSubtitleLine != null) {
            mSubtitleLine.recycle(true);
        }
        mModelList.clear();
    }


    /**
     * Rebuilds mMOInfoList from TempVideoParams, clearing each item's changed flag. On the first
     * call it also stores copies in mTempWordList, which onShowAlert and onBackToActivity(false)
     * restore from.
     */
    private void onListReset(boolean first) {

        if (first) {
            mTempWordList.clear();
        }
        ArrayList<MOInfo> copys = TempVideoParams.getInstance().getMosaicDuraionChecked();
        mMOInfoList.clear();
        for (int i = 0, size = copys.size(); i < size; i++) {
            MOInfo info = copys.get(i);
            info.resetChanged();
            mMOInfoList.add(info);
            if (first) {
                mTempWordList.add(info.copy());
            }
        }
    }

    private void init() {
        mVirtualVideo = mEditorHandler.getEditorVideo();
        mPlayer = mEditorHandler.getEditor();
        mDuration = mEditorHandler.getDuration();
        isAddStep = false;
        mLayoutWidth = mLinearWords.getWidth();
        mLayoutHeight = mLinearWords.getHeight();
        // The overlay is created here and added to the preview container further down. Its
        // transparent shadow and hidden frame leave only the region and its indicators visible.
        mCropView = new OSDCropView(mContext);
        mCropView.setOverlayShadowColor(Color.TRANSPARENT);
        mCropView.setEnableDrawSelectionFrame(false);
        mCropView.setVisibility(View.GONE);
        mCropView.setTouchListener(new OSDCropView.ITouchListener() {
            @Override
            public void onTouchDown() {
                if (mEditorHandler != null && mEditorHandler.isPlaying()) {
                    pauseVideo();
                }
                if (removewatermarkActivity != null) {
                    removewatermarkActivity.popupDottedTips.dismissPopOSD(); //去除针对视频全局水印、logo搜索的结果
                }
            }

            @Override
            public void onTouchUp() {
                // Both touch up and every move copy the overlay's rectangle into the selected
                // region, so the preview follows the drag step by step.
                mShowRectF();
            }

            @Override
            public void onMove() { //正在产生变化的坐标，记录
                mShowRectF();
            }
        });
        mCropView.setEdgeListener(new OSDCropView.EdgeListener() {
            @Override
            public void onDelete() {
                pauseVideo();
                if (mCurrentInfo != null) {
                    MOInfo info = mMOInfoList.get(getIndex(lastPreId));
                    // deleteItemImp removes by id from the list. If the list held a different
                    // object with that id, the selected object is removed from the preview
                    // separately.
                    MOInfo item = deleteItemImp(mCurrentInfo.getId());
                    if (item != mCurrentInfo) {
                        mCurrentInfo.getObject().remove();
                        mPlayer.refresh();
                    }
                    mCurrentInfo = null;
                }
                mPlayer.refresh();
                mAdapter.addAll(mMOInfoList, -1);
                mSubtitleLine.setShowCurrentFalse();
                isEdit = false;
                // With the style menu open, deleting also closes the menu. The copies whose ids
                // remain in the list are collected in list order (ids [7,3] take copies 7 then 3),
                // stored as the new snapshot, and cancelEdit(true) restores from them without
                // reselecting.
                if (mMenuLayout.getVisibility() == View.VISIBLE) {
                    mMenuLayout.setVisibility(View.GONE);
                    mAddLayout.setVisibility(View.VISIBLE);
                    mCropView.mCropIndicators.get(1).setAlpha(0xff);
                    ArrayList<MOInfo> copys = new ArrayList<>();
                    for (int j = 0; j < mMOInfoList.size(); j++) {
                        for (int h = 0; h < copyMOInfoList.size(); h++) {
                            if (mMOInfoList.get(j).getId() == copyMOInfoList.get(h).getId()) {
                                copys.add(copyMOInfoList.get(h));
                            }
                        }
                    }
                    copyData(copys);
                    cancelEdit(true);
                }
            }

            @Override
            public void onEdge() {
                // Needs the three models before opening the menu. The snapshot taken here is what
                // cancelEdit restores when the user cancels.
                if (mModelList.size() < 3) {
                    Log.e(TAG, "onAddListener: recovering sub data ...");
                    return;
                }
                if (mEditorHandler != null && mEditorHandler.isPlaying()) {
                    pauseVideo();
                }
                copyData(mMOInfoList);
                editOSD();

            }
        });

        mCropView.setisOSDListener(new OSDCropView.isOSDListener() {
            @Override
            public void onisOSD(float x, float y) {
                // A tap on the overlay tries to select the region under it.
                OsdSelect(x, y);
            }

            @Override
            public void onCancelEdit(float x, float y) {
                // A tap away from every active region clears the selection. One within 50 px of an
                // active region keeps it.
                if (!isCancel) {
                    onNoneEditUI();
                }
            }
        });

        mLinearWords.addView(mCropView);
        mMenuLayout.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.VISIBLE);
        // The list must be loaded before the timeline is filled. restoreDataRunnable builds the
        // bars from mMOInfoList after a 100 ms delay, and only while bUIPrepared is false.
        onListReset(true);

        onInitThumbTimeLine();
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
        mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
        if (!bUIPrepared) {
            mHandler.postDelayed(restoreDataRunnable, 100);
        }
        mSubtitleLine.setCantouch(true);
        mSubtitleLine.setMoveItem(true);
        int currentPosition = mEditorHandler.getCurrentPosition();
        boolean result = containsItem(mMOInfoList, currentPosition);
        // The menu is hidden unless the tool was entered directly with no region covering the
        // current position. mIsEnter is cleared either way when hiding.
        if (mIsEnter == false || result == true) {
            mMenuLayout.setVisibility(View.GONE);
            mIsEnter = false;
        }
    }


    /**
     * Hit-tests a tap in pixels against each region active at currentprogress. The first pass
     * counts hits. If two or more overlap, the smallest region wins; otherwise the last hit is
     * taken. Separately, a hit within a 50 px margin sets isCancel, which is returned. A selected
     * region is opened for editing with its style buttons synced.
     */
    public boolean OsdSelect(float x, float y) {
        int selectedIndex = -1;
        isCancel = false;
        RectF rectF = new RectF(0, 0, 0, 0);
        if (mMOInfoList.size() <= 0) {
            return isCancel;
        }
        int len = 0;
        for (int i = 0; i < mMOInfoList.size(); i++) {
            RectF itemRect = mMOInfoList.get(i).getShowRectF();
            float left = itemRect.left * mLayoutWidth;
            float top = itemRect.top * mLayoutHeight;
            float right = itemRect.right * mLayoutWidth;
            float bottom = itemRect.bottom * mLayoutHeight;
            if (left <= x && x <= right && top <= y && bottom >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    ++len;
                }
            }
        }
        // Starting bound for the smallest-area search. The areas compared here use the item's
        // stored rectangle, not the pixel rectangle.
        float minArea = 983040f;
        for (int i = 0; i < mMOInfoList.size(); i++) {
            RectF itemRect = mMOInfoList.get(i).getShowRectF();
            float left = itemRect.left * mLayoutWidth;
            float top = itemRect.top * mLayoutHeight;
            float right = itemRect.right * mLayoutWidth;
            float bottom = itemRect.bottom * mLayoutHeight;
            if (left <= x && x <= right && top <= y && bottom >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    if (len >= 2) {
                        float area = mMOInfoList.get(i).getShowRectF().width() * mMOInfoList.get(i).getShowRectF().height();
                        if (area < minArea) {
                            selectedIndex = i;
                            minArea = area;
                        }
                    } else {
                        selectedIndex = i;
                    }
                }
            }
            if (left - 50 <= x && x <= right + 50 && top - 50 <= y && bottom + 50 >= y) {
                if (mMOInfoList.get(i).getStart() <= currentprogress && currentprogress <= mMOInfoList.get(i).getEnd()) {
                    isCancel = true;
                }
            }
        }
        if (selectedIndex != -1) {
            actLogic(mMOInfoList.get(selectedIndex));
            selectStyleCheck();
        }
        return isCancel;
    }

    private void onInitThumbTimeLine() {
        // The timeline's start offset is half the screen width minus the dp_73 dimension, so time
        // 0 lines up with the centre marker area.
        int x = CoreUtils.getMetrics().widthPixels / 2 - (int) getResources().getDimension(R.dimen.dp_73);
        OSDfixThumbNail(x, mSubtitleLine, mDuration, mScrollView);
    }

    /**
     * Maps a style id to its list icon: mosaic, blur, and the icon for any other type. An unknown
     * id falls back to the first model inside getMOModel, and with no models the mask icon is
     * used.
     */
    private int getModelThumb(int check) {
        MOFragmentModel.MOModel item = getMOModel(check);
        if (item != null) {
            if (item.getType() == DewatermarkObject.Type.mosaic) {
                return R.drawable.veliteuisdk_icon_mask;
            } else if (item.getType() == DewatermarkObject.Type.blur) {
                return R.drawable.veliteuisdk_icon_ls;
            } else {
                return R.drawable.veliteuisdk_icon_qushuiyin;
            }
        }
        return R.drawable.veliteuisdk_icon_mask;
    }

    /**
     * Returns the model whose type ordinal equals check, or the first model if none matches. An
     * empty mModelList makes the fallback get(0) throw.
     */
    private MOFragmentModel.MOModel getMOModel(int check) {
        MOFragmentModel.MOModel item = null;

        for (int i = 0, size = mModelList.size(); i < size; i++) {
            item = mModelList.get(i);
            if (item.getType().ordinal() == check) {
                break;
            } else {
                item = null;
            }
        }
        if (item == null) {
            item = mModelList.get(0);
        }
        return item;
    }

    private boolean bUIPrepared = false;
    /**
     * Wraps each region as a SubInfo (through the ICommon cast) and loads them into the timeline,
     * then marks the timeline as prepared so init does not post this again.
     */
    private Runnable restoreDataRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<SubInfo> list = new ArrayList<>();
            for (int i = 0, size = mMOInfoList.size(); i < size; i++) {
                list.add(new SubInfo((ICommon) mMOInfoList.get(i)));
            }
            mSubtitleLine.prepareData(list);
            bUIPrepared = true;
        }
    };
    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    /**
     * Also records the position in currentprogress, which OsdSelect uses for hit tests, even when
     * the timeline is not moved.
     */
    private void setProgressTextImp(int progress) {
        currentprogress = progress;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
    }

    /**
     * Negative values become 0. smooth is true when the change comes from the list's own scrolling
     * through CallBack, so the list is not jumped while the user scrolls it.
     */
    private void setProgressText(int progress, boolean smooth) {
        progress = Math.max(0, progress);
        setProgressTextImp(progress);
        mSubtitleLine.setDuration(progress);
        int position = mAdapter.setProgress(progress);
        if (position != nLastRVPosition) {
            if (!smooth) {
                scrollToPosition(position, mRecyclerView);
            }
            nLastRVPosition = position;
        }
    }

    /**
     * Saves the open region up to the full duration, closes the selection, and refreshes the title
     * and list. recordId is kept, so btnSure can reselect the region afterwards.
     */
    private void saveEdit() {
        onSaveBtnItem(Utils.s2ms(mPlayer.getDuration()), false);
        mCurrentInfo = null;
        resetMenuUI();
        checkTitleLayout();
        mAdapter.addAll(mMOInfoList, -1);
        mIsUpdate = true;
        lastPreId = -1;
    }

    /**
     * Confirms any selected region, then makes the region in lastPreId current and opens its style
     * menu. lastPreId must name a listed region, or get(-1) throws.
     */
    private void editOSD() {
        if (mCurrentInfo != null) {
            onEditSure();
        }
        int index = getIndex(lastPreId);
        mCurrentInfo = mMOInfoList.get(index);
        onStartEdit();
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mPlayer.refresh();
        saveToList(mCurrentInfo);
    }

    /**
     * Creates a region at the playhead and saves it at once. Its range runs from about the
     * playhead to the video end, onRightClick finishes the add step and shows the list, and
     * actLogic selects it at index 0 where saveToList placed it.
     */
    private void addOSD() {

        if (mCurrentInfo != null) {
            onEditSure();
        }

        int progress = mEditorHandler.getCurrentPosition();
        if (!isCanAdd(progress, true)) {
            return;
        }
        isAddStep = true;
        mCurrentInfo = new MOInfo();
        try {
            mCurrentInfo.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        int id = Utils.getWordId();
        mCurrentInfo.setId(id);

        // Starts 10 ms before the playhead when that stays positive: 2000 becomes 1990, while 5
        // stays 5.
        int start = progress - 10;
        if (start > 0) {
            progress = start;
        }
        // The range end is the full duration, while the timeline bar starts only 10 ms long.
        // onEditorGetPosition and onRightClick later stretch it.
        mCurrentInfo.setTimelineRange(progress, Utils.s2ms(mPlayer.getDuration()), false);
        mSubtitleLine.addRect(progress, progress + 10, "", mCurrentInfo.getId());
        MOFragmentModel.MOModel model;
        // mIsMosaic picks model 1 and disables the strength bar; otherwise model 2 is used.
        if (mIsMosaic) {
            model = mModelList.get(1);
            mStrengthBar.setEnabled(false);
        } else {
            model = mModelList.get(2);
        }
        mCurrentInfo.setStyleId(model.getType().ordinal());
        onStartSub();
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mPlayer.refresh();
        saveToList(mCurrentInfo);
        // isMenuIng is true here, because onStartSub set it, so onRightClick saves the new region
        // instead of leaving the tool.
        onRightClick();
        actLogic(mMOInfoList.get(0));
        mCropView.mCropIndicators.get(1).setAlpha(0xff);
    }

    /**
     * Refuses positions in the final stretch: with duration 10010, d=10000 and the margin is
     * min(500, 500)=500, so anything past 9500 fails. With duration 2010, d=2000 and the margin is
     * 100, so the limit is 1900.
     */
    private boolean isCanAdd(int progress, boolean showTaost) {
        progress = Math.max(progress, 0);
        int duration = mEditorHandler.getDuration() - 10;
        int time = Math.min(duration / 20, 500);
        if (progress > duration - time) {
            if (showTaost) {
                onToast(R.string.addosd_video_between_failed);
            }
            return false;
        }

        return true;
    }

    /**
     * pos is in seconds. During the add step it becomes the region's end. A region whose end is
     * not after its start is dropped from the timeline and not saved. Either way the add step
     * ends, the overlay hides and the list shows.
     */
    private void onCurrentSave(float pos) {
        if (mCurrentInfo != null) {
            pauseVideo();
            if (isAddStep) {
                mCurrentInfo.setEnd(Utils.s2ms(pos));
            }

            if (mCurrentInfo.getStart() < mCurrentInfo.getEnd()) {
                mSubtitleLine.update(mCurrentInfo.getId(), mCurrentInfo.getStart(), mCurrentInfo.getEnd());
                saveToList(mCurrentInfo);
            } else {
                mSubtitleLine.removeById(mCurrentInfo.getId());
            }
            checkTitleLayout();
            mAdapter.addAll(mMOInfoList, -1);
            mCurrentInfo = null;
        }
        isAddStep = false;
        mCropView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = add_osd_btn.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        add_osd_btn.setLayoutParams(layoutParams);
        resetMenuUI();
    }

    private RectF lastRectF = null;

    /**
     * Makes item the current region outside the add step: it is highlighted, bound to this video
     * and loaded into the overlay. Its rectangle at this moment is kept in lastRectF so onEditSure
     * can skip an unchanged rectangle.
     */
    private void onEditWordImp(final MOInfo item) {

        if (item == null) {
            return;
        }
        isAddStep = false;
        mCurrentInfo = item;
        mSubtitleLine.showCurrent(item.getId());

        try {
            mCurrentInfo.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        lastRectF = mCurrentInfo.getShowRectF();
        initItemWord(mCurrentInfo);
        checkTitleLayout();
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mTvAddSubtitle.setEnabled(true);
        isEdit = true;
    }


    /**
     * 加字模态，保存文字
     *
     * @param end 编辑的文字的结束时间
     */
    private void onWordEnd(int end, boolean complete) {
        // end -1 takes the range from the timeline bar. Any other negative end means the current
        // player position, and a non-negative end is used as given. The bar is then set to the
        // full range when complete, otherwise to start+10, and it is removed if the region is no
        // longer listed.
        if (mCurrentInfo == null) {
            return;
        }
        pauseVideo();
        if (-1 == end) {
            int[] timeStamp = mSubtitleLine.getCurrent(mCurrentInfo.getId());
            if (timeStamp != null) {
                mCurrentInfo.setTimelineRange(timeStamp[0], timeStamp[1], false);
            }
        } else {
            if (end < 0) {
                end = mEditorHandler.getCurrentPosition();
            }
            mCurrentInfo.setEnd(end, false);
        }
        onSaveToList(false);
        int startTime = mCurrentInfo.getStart();
        int endTime;
        if (complete) {
            endTime = mCurrentInfo.getEnd();
        } else {
            endTime = startTime + 10;
        }
        mSubtitleLine.replace(mCurrentInfo.getId(), startTime, endTime);
        boolean isExist = checkExit(mCurrentInfo.getId());
        if (isExist) {
            mSubtitleLine.replace(mCurrentInfo.getId(), "");
        } else {
            mSubtitleLine.removeById(mCurrentInfo.getId());
        }
    }



    private void playVideo() {
        mEditorHandler.start();
        setImage(R.drawable.veliteuisdk_tool_edit_music_pause);
    }

    private void pauseVideo() {
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }




    /**
     * Linear search by id in mMOInfoList.
     */
    private boolean checkExit(int id) {
        boolean isExist = false;
        for (int i = 0; i < mMOInfoList.size(); i++) {
            if (mMOInfoList.get(i).getId() == id) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * The loading dialog is shown and then closed by onSaveBtnItemImp in the same call, because
     * the save runs on the caller's thread.
     */
    private void onSaveBtnItem(final int end, boolean complete) {
        SysAlertDialog.showLoadingDialog(mContext, R.string.veliteuisdk_isloading);
        onSaveBtnItemImp(end, complete);
    }

    /**
     * The overlay's rectangle is stored first. In the add step the player then returns to the
     * region's start, captured before onWordEnd changes the range. mCurrentInfo must be non-null
     * here.
     */
    private void onSaveBtnItemImp(int end, boolean complete) {
        mCurrentInfo.setShowRectF(mCropView.getCropF());
        if (isAddStep) {
            unRegisterDrawRectListener();
            int startTime = mCurrentInfo.getStart();
            onWordEnd(end, complete);
            mPlayer.refresh();
            mEditorHandler.seekTo(startTime);
        } else {
            mSubtitleLine.setShowCurrentFalse();
            onSaveToList(false);
            mPlayer.refresh();
        }
        onMenuViewOnBackpressed();
        isMenuIng = false;
        SysAlertDialog.cancelLoadingDialog();

    }

    /**
     * Commits the current region to the list after leaving caption edit mode. isPlay restarts
     * playback.
     */
    private void saveInfo(boolean isPlay) {
        if (mCurrentInfo != null) {
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            unRegisterDrawRectListener();
            if (isPlay && mEditorHandler != null) {
                mEditorHandler.start();
            }
            saveToList(mCurrentInfo);
        }
    }

    /**
     * Replaces the item with the same id, or inserts it at the front, so a new region becomes
     * index 0.
     */
    private void saveToList(MOInfo info) {
        int index = getIndex(info.getId());
        if (index > -1) {
            mMOInfoList.set(index, info);
        } else {
            mMOInfoList.add(0, info);
        }
    }

    private int getIndex(int id) {
        return Utils.getIndex(mMOInfoList, id);
    }

    /**
     * Opens the style menu for mCurrentInfo: hides the add bar, reloads the overlay, then syncs
     * the style buttons, which reapply the style.
     */
    private void onStartEdit() {
        isMenuIng = true;
        mAddLayout.setVisibility(View.GONE);
        if (mBarCallBack != null) {
            mBarCallBack.onTitleBar(true);
        }
        mMenuLayout.setVisibility(View.VISIBLE);
        initItemWord(mCurrentInfo);
        checkTitleLayout();
        selectStyleCheck();
    }

    private void onStartSub() {

        isMenuIng = true;

        if ((mEditorHandler != null && mEditorHandler.isPlaying())) {
            pauseVideo();
        }

        initItemWord(mCurrentInfo);
    }

    /**
     * 配置从新加字到保存的过程中的文本属性 （毛玻璃）
     */
    public void initItemWord(MOInfo mCurrentInfo) {
        RectF rectF;
        MOFragmentModel.MOModel model = getMOModel(mCurrentInfo.getStyleId());
        RectF showRectF = mCurrentInfo.getShowRectF();
        if (showRectF.isEmpty()) {
            rectF = new RectF(model.getRectF());
            try {
                mCurrentInfo.getObject().setMORectF(model.getType(), model.getRectF());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mCurrentInfo.getObject().setMOType(model.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            rectF = new RectF(showRectF);
        }
        fixClipPx(rectF);
        mCropView.initialize(rectF, new RectF(0, 0, mLayoutWidth, mLayoutHeight), 0);
        mCropView.setVisibility(View.VISIBLE);
        if (defAdd) {
            mAdapter.setChecked(0);
        } else {
            mAdapter.setChecked(getIndex(mCurrentInfo.getId()));
        }
    }

    /**
     * Scales a fractional rectangle to pixels in place: (0.25, 0.1, 0.75, 0.5) on 1024×1024
     * becomes (256, 102.4, 768, 512).
     */
    public void fixClipPx(RectF rectF) {
        rectF.left *= mLayoutWidth;
        rectF.top *= mLayoutHeight;
        rectF.right *= mLayoutWidth;
        rectF.bottom *= mLayoutHeight;
    }

    public void setImage(int id) {
        if (mPlayState != null) {
            mPlayState.setImageResource(id);
        }
    }

    /**
     * 编辑状态回退点击
     */
    private void onMenuBackPressed() {
        if (mCurrentInfo != null) {
            mSubtitleLine.removeById(mCurrentInfo.getId());
            mCurrentInfo.getObject().remove();

            int index = getIndex(mCurrentInfo.getId());
            if (index >= 0) {
                MOInfo send = mMOInfoList.remove(index);
                if (send != mCurrentInfo) {
                    send.getObject().remove();
                }
            }
            mCurrentInfo = null;
            mPlayer.refresh();
        }
        onMenuViewOnBackpressed();
        mViewTouchListener.onActionUp();
        unRegisterDrawRectListener();
    }

    private void onMenuViewOnBackpressed() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
        }
        if (mAddLayout.getVisibility() != View.VISIBLE) {
            mAddLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出放弃全部修改的对话框
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.veliteuisdk_dialog_tips),
                mContext.getString(R.string.veliteuisdk_cancel_all_changed), mContext.getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, mContext.getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurrentInfo = null;
                        // 移除所有实体
                        for (MOInfo info : mMOInfoList) {
                            info.getObject().remove();
                        }
                        for (MOInfo info : mTempWordList) {
                            try {
                                info.getObject().setVirtualVideo(mVirtualVideo, mPlayer);
                                info.getObject().quitEditCaptionMode(true);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        // 设置历史列表
                        TempVideoParams.getInstance().setMosaics(mTempWordList);
                        if (mExitListener != null) {
                            mExitListener.exit(1);
                        }
                        onBackToActivity(false);
                        dialog.dismiss();
                        //finish
                        mFragmentHandler.onBackPressed();
                    }
                }, false, null).show();
    }

    /**
     * With an exit listener set, only the host's onSure or onBack runs, after saving on sure.
     * Without one, sure commits the current region, while back restores each region in place from
     * the snapshot. In both of those cases the timeline is recycled and bUIPrepared is cleared, so
     * the next init refills it.
     */
    private void onBackToActivity(boolean sure) {
        if (mExitListener != null) {
            if (sure) {
                onSaveToList(true);
                if (mCurrentInfo != null) {
                    mCurrentInfo.getObject().quitEditCaptionMode(true);
                }
                mEditorHandler.onSure();
            } else {
                mEditorHandler.onBack();
            }
            return;
        }
        mIsUpdate = false;
        if (sure) {
            onSaveToList(true);
            // 保存当前数据
            if (mCurrentInfo != null) {
                mCurrentInfo.getObject().quitEditCaptionMode(true);
            }
            mEditorHandler.onSure();
        } else {
            unRegisterDrawRectListener();
            if (mCurrentInfo != null) {
                mCurrentInfo.getObject().quitEditCaptionMode(false);
            }
            // 恢复旧有属性
            for (int i = 0, size = mMOInfoList.size(); i < size; i++) {
                if (i < mTempWordList.size()) {
                    mMOInfoList.get(i).set(mTempWordList.get(i));
                } else {
                    break;
                }
            }
            mEditorHandler.onBack();
        }
        if (mSubtitleLine != null) {
            mSubtitleLine.recycle();
        }
        bUIPrepared = false;
        onNoneEditUI();
    }

    /**
     * Hides the overlay and commits the current region. show also restarts playback and clears the
     * timeline highlight.
     */
    private void onSaveToList(boolean show) {
        unRegisterDrawRectListener();
        saveInfo(show);
        if (show) {
            mSubtitleLine.clearCurrent();
        }
    }

    /**
     * Moves the timeline and the text to progress, after updating the overlay for the highlighted
     * region.
     */
    private void onScrollProgress(int progress) {
        onScrollThumbHLight(progress);
        onScrollProgress(progress, false);
    }

    private void onScrollProgress(int progress, boolean smooth) {
        onScrollTo(getScrollX(progress));
        setProgressText(progress, smooth);
    }

    private void onScrollThumbHLight(int progress) {
        int index = getIndex(lastPreId);
        onScrollThumbHide(progress, index);
    }

    /**
     * Skipped during a bar drag or the add step. The overlay shows the region at index only while
     * it is in edit mode and paused, and only if progress lies inside its range. Otherwise the
     * overlay hides, including when index is -1.
     */
    private void onScrollThumbHide(int progress, int index) {
        MOInfo item;
        if (!isScrollIngItem && !isAddStep) {
            if (index == -1) {
                item = null;
            } else {
                item = mMOInfoList.get(index);
            }
            if (item != null) {
                if (isEdit) {
                    mSubtitleLine.showCurrent = true;
                    mCurrentInfo = item;
                    if (mPlayer.isPlaying()) {
                        mCropView.setVisibility(View.GONE);
                    } else {
                        mCropView.setVisibility(View.VISIBLE);
                    }
                }
                if (item.getStart() <= progress && progress <= item.getEnd()) {
                } else {
                    mCropView.setVisibility(View.GONE);
                }
            } else {
                mCropView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns without change while the style menu is open. Otherwise it drops the selection, the
     * timeline highlight, the list check and the overlay, and resets the play icon.
     */
    public void onNoneEditUI() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCurrentInfo != null) {
            //取消编辑的时候取消编辑
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            if (mMenuLayout.getVisibility() == View.VISIBLE) {
                isAddStep = false;
                mMenuLayout.setVisibility(View.GONE);
                mAddLayout.setVisibility(View.VISIBLE);
                onItemMosaicChecked(mModelList.get(oldStyleId));
                mCurrentInfo.getObject().quitEditCaptionMode(true);
            }
            mCurrentInfo = null;
        }
        lastPreId = -1;
        mSubtitleLine.setShowCurrentFalse();
        mAdapter.setChecked(-1);
        mCropView.setVisibility(View.GONE);
        isEdit = false;
        isMenuIng = false;
        setImage(R.drawable.veliteuisdk_tool_edit_music_play);
    }


    /**
     * 计算起点位置
     *
     * @param time 时间点
     * @return
     */
    private int getScrollX(long time) {
        return (int) (time * (mSubtitleLine.getThumbWidth() / mDuration));
    }

    /**
     * 滚到完成之后，将位置移到开始
     */
    private void onScrollCompleted() {
        mEditorHandler.seekTo(10);
        onScrollTo(10);
        setProgressText(10);
        mPlayState.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
        mAdapter.setProgress(10);
    }

    private void onScrollTo(int x) {
        mScrollView.appScrollTo(x, false);
    }


    /**
     * Item 选择
     *
     * @param check 选择的id
     */
    private void onItemMosaicChecked(MOFragmentModel.MOModel check) {

        if (mCurrentInfo == null || check == null) {
            return;
        }
        mCurrentInfo.setStyleId(check.getType().ordinal());
        RectF rectF = mCropView.getCropF();
        if (!rectF.isEmpty()) {
            mCurrentInfo.setShowRectF(rectF);
        }
        initItemWord(mCurrentInfo);
    }

    /**
     * Applies a style and rectangle to a restored copy directly, without the overlay, and
     * refreshes the list while keeping its current check.
     */
    private void onItemMosaicChecked(MOFragmentModel.MOModel model, RectF showRect, MOInfo size) {

        if (size == null || model == null) {
            return;
        }
        size.setStyleId(model.getType().ordinal());
        size.setShowRectF(showRect);
        size.getObject().quitEditCaptionMode(true);
        mAdapter.addAll(mMOInfoList, mAdapter.getChecked());
    }
    /**
     * 处理返回操作
     *
     * @return 1 可直接退出，0 已弹出放弃修改对话框，-1 已在本界面处理
     */
    @Override
    public int onBackPressed() {
        // A single region in a direct entry with no updates is removed from the preview and the
        // tool exits right away.
        if (mIsEnter && mMOInfoList.size() == 1 && !mIsUpdate) {
            mMOInfoList.get(0).getObject().remove();
            return 1;
        }

        // An open menu discards the region being edited and returns to the plain timeline view at
        // the current position.
        if (isMenuIng) {
            onMenuBackPressed();
            isMenuIng = false;
            mAdapter.addAll(mMOInfoList, -1);
            resetMenuUI();
            checkTitleLayout();
            isAddStep = false;
            lastPreId = -1;
            onScrollProgress(mEditorHandler.getCurrentPosition());
        } else {
            if (CommonStyleUtils.isEqualsSource(mMOInfoList, TempVideoParams.getInstance().getMosaicDuraionChecked())
                    && !mIsUpdate) {
                onShowAlert();
            } else {
                pauseVideo();
                onShowAlert();
                return 0;
            }
        }
        return -1;
    }

    public void setEnterDirectly() {
        this.mIsEnter = true;
    }

    public void setMosaic(boolean isMosaic) {
        this.mIsMosaic = isMosaic;
    }

    /**
     * Hides the timeline highlight and clears the list check. It does nothing before the views
     * exist.
     */
    public void setHideEdit() {
        if (mSubtitleLine != null) {
            mSubtitleLine.setHideCurrent();
            mAdapter.addAll(mMOInfoList, -1);
        }
    }

    public void setRemovewatermarkActivity(RemovewatermarkActivity removewatermarkActivity) {
        this.removewatermarkActivity = removewatermarkActivity;
    }


    // 把裁剪框的区域同步到当前项
    private void mShowRectF() {
        if (mCurrentInfo != null) {
            if(mEditorHandler!=null && mEditorHandler.isPlaying()){
                pauseVideo();
            }
            mCurrentInfo.setShowRectF(mCropView.getCropF());
            mCurrentInfo.getObject().quitEditCaptionMode(true);
            saveToList(mCurrentInfo);
            mAdapter.addAll(mMOInfoList, mAdapter.getChecked());
        }
    }

    /**
     * Replaces the snapshot with copy() of each item, so later edits to mMOInfoList do not change
     * it.
     */
    private void copyData(ArrayList<MOInfo> list) {
        copyMOInfoList.clear();
        for (int i = 0; i < list.size(); i++) {
            copyMOInfoList.add(list.get(i).copy());
        }
    }

    /**
     * Posts and cancels restoreDataRunnable. Its callback handles no messages.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Each region is compared with the snapshot entry at the same index, using the part of its
     * engine object's text between the "mType" and "isApplyEd" markers. A region that differs is
     * removed and replaced by the snapshot object, which is restyled. The snapshot must be at
     * least as long as the list. isCancel false then reselects recordId.
     */
    private void cancelEdit(boolean isCancel) {

        for (int j = 0; j < mMOInfoList.size(); j++) {
            String endData = subString(mMOInfoList.get(j));
            String copyData = subString(copyMOInfoList.get(j));
            if (!endData.equals(copyData)) {
                mMOInfoList.get(j).getObject().remove();
                mMOInfoList.set(j, copyMOInfoList.get(j));
                MOInfo change = copyMOInfoList.get(j);
                RectF showRect = copyMOInfoList.get(j).getShowRectF();
                onItemMosaicChecked(mModelList.get(change.getStyleId()), showRect, change);
            }
        }
        mCropView.mCropIndicators.get(1).setAlpha(0xff);
        isAddStep = false;
        mCropView.setVisibility(View.GONE);
        mMenuLayout.setVisibility(View.GONE);
        mAddLayout.setVisibility(View.VISIBLE);
        mPlayer.refresh();
        if (!isCancel) {
            int index = getIndex(recordId);
            actLogic(mMOInfoList.get(index));
        }
    }
    /**
     * Returns the engine object's text between the "mType" and "isApplyEd" markers. cancelEdit
     * compares these pieces to detect edits.
     */
    private String subString(MOInfo data) {
        return StringUtils.subString(data.getObject().toString(), "mType", "isApplyEd");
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

    /**
     * 监听滚动的位置变化
     */
    private class CallBack implements ScrollHandler.ICallBack {
        @Override
        public void onProgress(int progress) {
            if (mEditorHandler != null) {
                mEditorHandler.seekTo(progress);
            }
            onScrollProgress(progress, true);
        }

    }
    /**
     * 预览滚动监听
     */
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {


        // Before the first scroll end, enableScrollListener is false, so the player position is
        // used instead of the scroll view's.
        private int getProgress() {
            return enableScrollListener ? mScrollView.getProgress() : mEditorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollProgress(View v, int left, int right, boolean fromUser) {
            // Read as !fromUser || (isLoadProgress && !playing): programmatic scrolls always sync,
            // while user scrolls sync only while the timeline is loading and playback is stopped.
            if (!fromUser || mSubtitleLine.isLoadProgress() && !mEditorHandler.isPlaying()) {
                int progress = getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress, false);
                onScrollThumbHLight(progress);
            }
        }

        @Override
        public void onScrollEnd(View v, int left, int right, boolean fromUser) {
            int progress = getProgress();
            int pro = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            // As above, but a user scroll end seeks only when no edge handle is pressed (handle 0)
            // and the player is paused. The text is updated in every case.
            if (!fromUser || mSubtitleLine.getPressedThumb() == 0 && !mEditorHandler.isPlaying()) {
                mEditorHandler.seekTo(pro);
                onScrollThumbHLight(pro);
            }
            setProgressText(pro);
            if (!enableScrollListener) {
                enableScrollListener = true;
            }
        }

        @Override
        public void onScrollBegin(View v, int left, int right, boolean fromUser) {

            int progress = getProgress();
            int pro = Math.max(0, Math.min(mEditorHandler.getDuration(), progress));
            if (!fromUser || mSubtitleLine.getPressedThumb() == 0 && !mEditorHandler.isPlaying()) {
                pauseVideo();
                mEditorHandler.seekTo(pro);
                setProgressText(pro);
                onScrollThumbHLight(pro);
                // Starting a scroll during the add step ends the new region at the player's
                // position. onCurrentSave converts that value with s2ms, as it does other second
                // values.
                if (isAddStep) {
                    if (mCurrentInfo != null) {
                        onCurrentSave(mPlayer.getCurrentPosition());
                    }
                }
            }
        }
    };
}
