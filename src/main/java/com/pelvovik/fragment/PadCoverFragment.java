/*
 * Lets the user choose a cover for a draft video: no cover, a frame of the video, or a chosen
 * photo, with text layers that can be added on top. On view creation the draft is loaded through
 * DraftManager. EditDataHandler first yields the draft's own word lists, which are copied aside,
 * and then takes the cover's word lists, so the drag handler and the text sub-fragment edit only
 * cover text. The mode switches noCoverUI, videoUI and photoUI set mCoverStatus, which loadVideo
 * and addDataSource read to rebuild the preview from scratch. Confirming renders a snapshot on a
 * worker thread and passes its path to mHandler on the main thread, which fills MediaCoverInfo and
 * reports it through CoverOnClicklistener.onSure by way of onBackPressed.
 */
package com.pelvovik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.picture.EditPictureActivity;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.SubtitleFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.WeakDataHolder;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must call setCoverOnClicklistener before the user confirms, since every result and
 * photo request goes through that listener and is dropped while it is null. Picture pick and edit
 * results reach the fragment through onActivityResult or setCoverPath.
 */
public class PadCoverFragment extends BaseFragment {
    private static final String ASP = "asp";
    /**
     * Message codes for mHandler. PHOTO carries a newly chosen photo path. VIDEO carries the path
     * of a saved snapshot and is sent in both photo and video mode.
     */
    private final int MSG_COVER_PHOTO = 1;
    private final int MSG_COVER_VIDEO = 2;
    /**
     * Values of mCoverStatus. They match the 0, 1 and 2 that init and the mode methods pass to
     * setBtnBg.
     */
    private static final int STATUE_NO = 0;
    private static final int STATUE_VIDEO = 1;
    private static final int STATUE_PHOTO = 2;
    /**
     * Current mode, read by loadVideo, addDataSource, the preview touch handler, onSure and
     * mHandler. photoUI and videoUI set it before calling loadVideo, so the preview is built for
     * the new mode.
     */
    private int mCoverStatus = STATUE_NO;

    private PreviewFrameLayout mPlayerContainer;
    private VirtualVideo mVirtualVideo;
    /**
     * 播放点列表
     */
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();

    private VirtualVideoView mVirtualVideoView;
    /**
     * Width-to-height ratio used for the preview, its container and the snapshot size. A value at
     * or below zero is replaced by 1 in onViewCreated.
     */
    private float mAsp = 1f;
    /**
     * Preview length in ms. addDataSource sets it to the sum of the scene lengths in video mode or
     * to 3000 in photo mode, and onPlayerPrepared sets it again from the built preview. seekTo
     * clamps to it, and start uses it to detect the end.
     */
    private int mDuration;

    private ThumbHorizontalScrollView mHsvThumb;
    private ThumbNailLineGroup mNailLine;

    private RelativeLayout mRlNoCover;
    private LinearLayout mLlCoverEdit;
    private LinearLayout mLlScroll;

    /**
     * Scenes of the draft, filled once in onViewCreated. The same Scene objects go into each
     * video-mode preview and snapshot and are also handed to the thumbnail line.
     */
    private final List<Scene> mScenes = new ArrayList<>();

    private CoverOnClicklistener mCoverOnClicklistener;

    /**
     * Set by onSure and when a photo arrives. onBackPressed reports the cover only when this is
     * true.
     */
    private boolean mIsChange = false;

    /**
     * Holds -1 when no id was passed, and then onViewCreated returns before any listener or view
     * is wired.
     */
    private int draftId;
    // 文字图层信息
    private EditDataHandler mDataHandler;
    private EditDragHandler mDragHandler;
    /**
     * Words of the draft itself, kept apart from the cover's words. In video mode they are added
     * to the preview and snapshot as captions, but nothing here lets them be edited.
     */
    private final ArrayList<WordInfo> mWordInfoList = new ArrayList<>();
    private final ArrayList<WordInfoExt> mWordInfoExtList = new ArrayList<>();
    /**
     * Selected text layer. The code sets at most one of this and mCurrentExtInfo. Clearing both
     * means nothing is selected, which is what lets a touch on the preview run the hit test or
     * toggle playback.
     */
    private WordInfo mCurrentInfo;
    private WordInfoExt mCurrentExtInfo;

    // Fragment管理
    private BaseFragment mCurrentFragment;
    private SubtitleFragment mSubtitleFragment;
    private TextView tvNone, tvVideo, tvPhoto;
    private SubtitleNewFragment mSubtitleNewFragment;


    /**
     * Working cover built from the argument in onViewCreated. All choices are written here, and it
     * is the object the listener receives.
     */
    private MediaCoverInfo mCoverInfo;
    /**
     * Scroll-strip width in px, read after layout. It stays 0 until then, in which case
     * setThumbWidth reads it again.
     */
    private int widthPixels;
    /**
     * Cover passed in the arguments. It is only used to seed mCoverInfo.
     */
    private MediaCoverInfo info;


    public static PadCoverFragment newInstance() {
        return new PadCoverFragment();
    }

    /**
     * The values are stored as fragment arguments and read back in onAttach, so they are kept when
     * the system re-creates the fragment.
     */
    public static PadCoverFragment newInstance(int draftId, float asp, MediaCoverInfo info, int mWidth) {
        Bundle args = new Bundle();
        args.putInt("intent_extra_short_id", draftId);
        args.putFloat(ASP, asp);
        args.putParcelable("extra_cover", info);
        PadCoverFragment fragment = new PadCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHideFragment = false;
        Bundle bundle = getArguments();
        if (null != bundle) {
            // -1 marks a missing draft id and stops onViewCreated early.
            draftId = bundle.getInt("intent_extra_short_id", -1);
            info = bundle.getParcelable("extra_cover");
            // A stored ratio replaces the default of 1. A stored zero or negative ratio is
            // corrected later in onViewCreated.
            mAsp = bundle.getFloat(ASP, mAsp);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_pad_cover, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a draft id, with no matching draft, or with a draft that has no scenes, the
        // method returns before the confirm button, handlers and views are set up.
        if (draftId == -1) {
            return;
        }
        ShortVideoInfoImp info = DraftManager.getInstance().queryOne(draftId);
        if (info == null) {
            return;
        }
        mScenes.addAll(info.getSceneList());
        if (mScenes.size() <= 0) {
            return;
        }
        $(R.id.btnSure).setOnClickListener(v -> onSure());
        // A new MediaCoverInfo is seeded from the argument through setData. Later edits go to this
        // object.
        mCoverInfo = new MediaCoverInfo();
        mCoverInfo.setData(this.info);
        if (mAsp <= 0) {
            mAsp = 1f;
        }
        // The handler first loads the draft, whose word lists are copied into mWordInfoList and
        // mWordInfoExtList. Only then are its lists replaced by the cover's lists. Swapping the
        // two steps would copy the cover words instead of the draft words.
        mDataHandler = new EditDataHandler(mContext, null, null);
        mDataHandler.setShortVideoInfo(info);
        mWordInfoList.addAll(mDataHandler.getWordList());
        mWordInfoExtList.addAll(mDataHandler.getWordNewList());
        mDataHandler.setWordList(mCoverInfo.getWordInfoList());
        mDataHandler.setWordNewList(mCoverInfo.getWordInfoExtList());
        // Both the draft words and the cover words go through restoreWord before any preview is
        // built from them.
        RestoreShortVideoHelper helper = new RestoreShortVideoHelper();
        helper.restoreWord(mWordInfoList);
        helper.restoreWord(mDataHandler.getWordList());
        // The drag handler works on the word lists of mDataHandler through mVideoHander. It draws
        // into the drag and border views found in this layout.
        mDragHandler = new EditDragHandler(getActivity(), null, true);
        mDragHandler.setListener(mVideoHander);
        mDragHandler.setDragView((EditDragView) $(R.id.drag_word), (DragBorderLineView) $(R.id.dbl_view));
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {

            // Saves the drag state and removes whichever layer is selected from the handler, then
            // rebuilds the preview. If the text menu is open and its own back handling returns
            // KEYCODE_UNKNOWN, the menu is closed through mVideoHander.onSure.
            @Override
            public void onDelete() {
                mDragHandler.onSave();
                if (mCurrentInfo != null) {
                    mDataHandler.deleteWordInfo(mCurrentInfo);
                } else if (mCurrentExtInfo != null) {
                    mDataHandler.deleteWordNewInfo(mCurrentExtInfo);
                }
                mVideoHander.onRefresh(true);
                if (findViewById(R.id.ll_menu_fragments).getVisibility() == View.VISIBLE && mCurrentFragment.onBackPressed() == KeyEvent.KEYCODE_UNKNOWN) {
                    mVideoHander.onSure(false);
                }
            }

            @Override
            public void onEdit(boolean isNew) {
                if ($(R.id.ll_menu_fragments).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
                    if (mCurrentFragment instanceof SubtitleFragment) {
                        mSubtitleFragment.postShowInput();
                    } else if (mCurrentFragment instanceof SubtitleNewFragment) {
                        mSubtitleNewFragment.showInput();
                    }
                } else {
                    addText();
                }
            }

            @Override
            public void onFreshData() {
            }

            @Override
            public void onClickPosition(float x, float y) {
                if ($(R.id.ll_menu_fragments).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
                    if (mCurrentFragment instanceof SubtitleFragment) {
                        return;
                    }
                }
                clickJudgeText(x, y);
            }

            @Override
            public void onKeyframe(boolean isKey) {
            }
        });

        // initView must run first, because initVideo and init use the views it looks up. init also
        // needs mCoverInfo and mDataHandler as set above.
        initView();
        initVideo();

        init();
    }

    /**
     * Chooses the starting mode from the stored cover. With no cover image it shows no cover;
     * otherwise it shows a video frame or a photo, depending on the cover's video flag.
     */
    private void init() {
        mNailLine.setSceneList(mScenes);
        if (null == mCoverInfo.getCover()) {
            noCoverUI();
            setBtnBg(0);
            $(R.id.btn_add_text).setVisibility(View.GONE);
        } else {
            if (mCoverInfo.isCoverVideo()) {
                // The strip is sized from the editing duration now, before the player reports its
                // own duration in onPlayerPrepared.
                setThumbWidth(mDataHandler.getEditingVideoDuration());
                // videoUI seeks to mLastPosition, so the stored cover time is converted with
                // Utils.s2ms and saved here first.
                mLastPosition = Utils.s2ms(mCoverInfo.getCoverTime());
                videoUI();
                setBtnBg(1);
                $(R.id.btn_add_text).setVisibility(View.VISIBLE);
                // Posted so the seek and scroll run after layout, when the strip has its size.
                mHsvThumb.post(() -> seekAndScroll(mLastPosition));
            } else {
                photoUI();
                setBtnBg(2);
                $(R.id.btn_add_text).setVisibility(View.VISIBLE);
            }
        }
        // Sets the container ratio even in no-cover mode, where no preview is built.
        mPlayerContainer.setAspectRatio(mAsp);
    }

    /**
     * statue is STATUE_NO, STATUE_VIDEO or STATUE_PHOTO, and callers pass 0, 1 or 2. All three
     * buttons are reset, then the chosen one is highlighted. In photo mode add-text shows only
     * once a photo is chosen.
     */
    private void setBtnBg(int statue) {
        tvNone.setBackgroundColor(0);
        tvVideo.setBackgroundColor(0);
        tvPhoto.setBackgroundColor(0);
        tvNone.setTextColor(getResources().getColor(R.color.cover_text));
        tvVideo.setTextColor(getResources().getColor(R.color.cover_text));
        tvPhoto.setTextColor(getResources().getColor(R.color.cover_text));

        if (statue == STATUE_NO) {
            $(R.id.btn_add_text).setVisibility(View.GONE);
            tvNone.setBackgroundResource(R.drawable.bg_btn_cover_gray);
            tvNone.setTextColor(getResources().getColor(R.color.cover_select_text));
        } else if (statue == STATUE_VIDEO) {
            $(R.id.btn_add_text).setVisibility(View.VISIBLE);
            tvVideo.setBackgroundResource(R.drawable.bg_btn_cover_gray);
            tvVideo.setTextColor(getResources().getColor(R.color.cover_select_text));
        } else if (statue == STATUE_PHOTO) {
            if (!TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                $(R.id.btn_add_text).setVisibility(View.VISIBLE);
            } else {
                $(R.id.btn_add_text).setVisibility(View.GONE);
            }
            tvPhoto.setBackgroundResource(R.drawable.bg_btn_cover_gray);
            tvPhoto.setTextColor(getResources().getColor(R.color.cover_select_text));
        }
    }


    private void initView() {
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.vemultitrack_select_cover));

        tvNone = (TextView) $(R.id.btn_cover_none);
        tvVideo = (TextView) $(R.id.btn_cover_video);
        tvPhoto = (TextView) $(R.id.btn_cover_photo);

        mHsvThumb = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        mNailLine = (ThumbNailLineGroup) $(R.id.thumbnail);
        mNailLine.setTips(false);
        mPlayerContainer = (PreviewFrameLayout) $(R.id.pfl_video);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);

        mRlNoCover = (RelativeLayout) $(R.id.rl_cover);
        mLlCoverEdit = (LinearLayout) $(R.id.ll_edit);
        mLlScroll = (LinearLayout) $(R.id.ll_scroll);
        // The strip width is known only after layout, hence the post. If setThumbWidth runs before
        // this, it reads the width itself.
        mLlScroll.post(new Runnable() {
            @Override
            public void run() {
                widthPixels = mLlScroll.getWidth();
                mNailLine.setScreenWidth(widthPixels);
            }
        });

        // Only a photo cover is cleared, and it is marked changed. In every mode the preview and
        // edit bar are hidden, but mCoverStatus stays as it was.
        $(R.id.btn_delete).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                mCoverInfo.setPhotoPath(null);
                mCoverInfo.setCover(null);
                mCoverInfo.setChange(true);
            }
            pause();
            mVirtualVideoView.setVisibility(View.GONE);
            mLlCoverEdit.setVisibility(View.GONE);
        });

        // Does nothing without a photo path or a listener. Otherwise it hands the current photo
        // path to onEditPhoto.
        $(R.id.btn_edit).setOnClickListener(v -> {
            String path = mCoverInfo.getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                if (mCoverOnClicklistener != null) {
                    mCoverOnClicklistener.onEditPhoto(path);
                }
            }
        });

        // Asks the host for a new photo, which comes back through setCoverPath or
        // onActivityResult.
        $(R.id.btn_replace).setOnClickListener(v -> {
            if (mCoverOnClicklistener != null) {
                mCoverOnClicklistener.onAddPhoto();
            }
        });

        // 添加文字
        $(R.id.btn_add_text).setOnClickListener(v -> {
            // Saves any layer being dragged and clears the selection. With mCurrentExtInfo null,
            // addText does not pass an existing layer to the menu.
            mDragHandler.onSave();
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            addText();
        });

        // A user scroll pauses playback. When the player is not playing, it seeks to the scroll
        // progress, loads thumbnails (a seek-specific load on touch up) and notifies the position
        // listeners. During playback the player drives the scroll instead, through
        // onGetCurrentPosition.
        mHsvThumb.setScrollViewListener((scrollView, isUser, isTouchUp) -> {
            if (isUser) {
                pause();
            }
            if (!mVideoHander.isPlaying()) {
                seekTo(mHsvThumb.getProgress());
                if (isTouchUp) {
                    mNailLine.startLoadPictureSeek();
                } else {
                    mNailLine.startLoadPicture(2);
                }
                notifyPosition(mVideoHander.getCurrentPosition());
            }
        });

        // Each mode button rebuilds views and selection through its mode method. setBtnBg then
        // marks the chosen button.
        tvVideo.setOnClickListener(v -> {
            videoUI();
        });
        tvPhoto.setOnClickListener(v -> {
            photoUI();
        });
        tvNone.setOnClickListener(v -> {
            noCoverUI();
        });
    }

    private void initVideo() {
        // Photo mode without a photo asks the host for one. With a photo, a single-finger touch is
        // hit-tested when no layer is selected. In video mode the same hit test runs, and if it
        // selects nothing the touch toggles playback. Returning false passes the event on.
        $(R.id.pfl_video).setOnTouchListener((v, event) -> {
            if (mCoverStatus == STATUE_PHOTO) {
                if (TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                    if (mCoverOnClicklistener != null) {
                        mCoverOnClicklistener.onAddPhoto();
                    }
                } else {
                    if (mCurrentInfo == null && mCurrentExtInfo == null) {
                        if (event.getPointerCount() == 1) {
                            clickJudgeText(event.getX(), event.getY());
                        }
                    }
                }
            } else if (mCoverStatus == STATUE_VIDEO) {
                if (mCurrentInfo == null && mCurrentExtInfo == null) {
                    if (event.getPointerCount() == 1) {
                        clickJudgeText(event.getX(), event.getY());
                    }
                }
                if (mCurrentInfo == null && mCurrentExtInfo == null) {
                    play();
                }
            }
            return false;
        });

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // The duration is read again from the built preview. The strip is then resized and
                // its pictures loaded for the scenes.
                mDuration = Utils.s2ms(mVirtualVideo.getDuration());
                setThumbWidth(mDuration);
                mNailLine.startLoadPicture(mScenes);
            }

            @Override
            public void onPlayerCompletion() {
            }

            @Override
            public void onGetCurrentPosition(float currentPosition) {
                mNailLine.startLoadPicture(1);
                // Playback drives the strip: the position in ms becomes a scroll offset, and the
                // listeners hear the same time.
                int time = Utils.s2ms(currentPosition);
                mHsvThumb.appScrollTo(mHsvThumb.getScrollX(time), false);
                notifyPosition(time);
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "onPlayerError: " + what + ">>>" + extra);
                // The error is logged and then handled by the default listener behaviour.
                return super.onPlayerError(what, extra);
            }
        });
        // Most strip callbacks are empty. This screen uses the strip only for seeking, pausing on
        // long presses and position updates, and it shares mPositionListenerList with
        // mVideoHander.
        mNailLine.setBase(true);
        mNailLine.setListener(new ThumbNailLineGroup.OnThumbNailListener() {
            @Override
            public List<Scene> getSceneList() {
                return mScenes;
            }

            @Override
            public boolean isShowMenu() {
                return true;
            }

            @Override
            public void onScene(int index) {
            }

            @Override
            public void onTransition(int index) {
            }

            @Override
            public void onLongBegin(int index) {
                pause();
            }

            @Override
            public void onSaveMediaStep(String path, int duration) {
            }

            @Override
            public void onLongSort(int begin, int end) {
                pause();
            }

            @Override
            public void onLongUp(boolean isMove, int index) {
            }

            @Override
            public void onEnding() {
            }

            @Override
            public void onMute(boolean mute) {
            }

            @Override
            public MediaObject getEnding() {
                return null;
            }

            @Override
            public CaptionLiteObject getCover() {
                return null;
            }

            @Override
            public boolean isCanvasCover() {
                return false;
            }

            @Override
            public void onClickCover() {
            }

            @Override
            public void onLoad(int type, boolean isVideo) {
            }

            @Override
            public int getIndexStartTime(int index) {
                return 0;
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvThumb;
            }

            @Override
            public void onSeekTo(int position) {
                seekTo(position);
            }

            @Override
            public void registerPositionListener(PreviewPositionListener listener) {
                // Same keying as in mVideoHander, so a listener registered through either path
                // lands in the same slot.
                if (mPositionListenerList != null) {
                    mPositionListenerList.append(listener.hashCode(), listener);
                }
            }

            @Override
            public void unregisterPositionListener(PreviewPositionListener listener) {
                if (mPositionListenerList != null) {
                    mPositionListenerList.remove(listener.hashCode());
                }
            }

            @Override
            public void onSaveDraft(int state) {
            }

        });
    }

    /**
     * Hides the menu fragment instead of removing it, so addText can show the same instance again.
     * commitAllowingStateLoss lets this run even after the state has been saved.
     */
    public void hideFragment() {
        FragmentManager fm = getFragmentManager();
        if (null != mCurrentFragment) {
            fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        $(R.id.ll_menu_fragments).setVisibility(View.GONE);
    }

    /**
     * Hides the previous menu. A fragment that is not added yet goes into ll_menu_fragments, and
     * one already added is just shown. The container then slides in from the bottom and the
     * fragment becomes current. A null fragment changes nothing.
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (null != mCurrentFragment) {
            fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fm.beginTransaction().add(R.id.ll_menu_fragments, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        $(R.id.ll_menu_fragments).setVisibility(View.VISIBLE);
        Animation hide = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
        $(R.id.ll_menu_fragments).startAnimation(hide);
        mCurrentFragment = fragment;
    }

    /**
     * Adapter given to the drag handler and the subtitle fragment. The preview, seek, play,
     * duration, data-handler and position-listener methods do work. The others are empty or return
     * 0, null or an empty array, and isCanAdd always allows adding.
     */
    VideoHandlerListener mVideoHander = new VideoHandlerListener() {

        @Override
        public void onPreview(int box, int asp, int size) {
        }

        @Override
        public void onSelectData(int currentScene) {
        }

        @Override
        public void onEditSelectData(int currentScene) {
        }

        @Override
        public int getSceneNum() {
            return 0;
        }

        @Override
        public List<Scene> getSceneList() {
            return null;
        }

        @Override
        public void onSpeed(boolean isFast, int[] currentIndex) {
        }

        @Override
        public Scene getCurrentScene() {
            return null;
        }

        @Override
        public boolean onFreeze(EffectInfo info, String effectPath, boolean isTimelineEffect) {
            return false;
        }

        @Override
        public void onTransition(ArrayList<Transition> curTrans) {
        }

        @Override
        public void freshDataGroup() {
        }

        @Override
        public void onOriginalMixFactor() {
        }

        @Override
        public void onEffect(EffectInfo effectInfo, String effectPaht, int selectScene) {
        }

        @Override
        public void setAsp(float radio) {
        }

        @Override
        public void onKadian() {
        }

        @Override
        public void updateName(int sceneIndex, String name) {
        }

        @Override
        public EditDataHandler getParamHandler() {
            return mDataHandler;
        }

        @Override
        public void onChangeEffectFilter() {
        }

        // Closes the text menu, saves the drag state and clears the selection. It then rebuilds
        // the preview so the edited text is drawn into it.
        @Override
        public void onSure(boolean isChange) {
            hideFragment();
            mDragHandler.onSave();
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            loadVideo();
        }

        @Override
        public void onRefresh(boolean isRefresh) {
            // Every refresh rebuilds the whole preview through loadVideo, whatever the flag says.
            loadVideo();
        }

        @Override
        public void onVideoPause() {
            pause();
        }

        @Override
        public void onVideoStart() {
            play();
        }

        @Override
        public boolean isBind() {
            return false;
        }

        @Override
        public void addMedia(String path) {
        }

        @Override
        public boolean isNoPreview() {
            return false;
        }

        @Override
        public VirtualVideoView getEditor() {
            return mVirtualVideoView;
        }

        @Override
        public VirtualVideo getEditorVideo() {
            return mVirtualVideo;
        }

        @Override
        public FrameLayout getContainer() {
            return (FrameLayout) $(R.id.linear_container);
        }

        @Override
        public int getDuration() {
            return mDuration;
        }

        @Override
        public int getCurrentPosition() {
            // The player position is converted to ms. It returns 0 once onDestroy has released the
            // view.
            if (null != mVirtualVideoView) {
                return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
            }
            return 0;
        }

        @Override
        public void onSeekTo(int position, boolean fromUser) {
            seekTo(position);
        }

        @Override
        public boolean isPlaying() {
            return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
        }

        @Override
        public void registerPositionListener(PreviewPositionListener listener) {
            if (mPositionListenerList != null) {
                mPositionListenerList.append(listener.hashCode(), listener);
            }
        }

        @Override
        public void unregisterPositionListener(PreviewPositionListener listener) {
            if (mPositionListenerList != null) {
                mPositionListenerList.remove(listener.hashCode());
            }
        }

        @Override
        public int[] getIndexTime() {
            return new int[0];
        }

        @Override
        public List<CollageInfo> getCollageList() {
            return null;
        }

        @Override
        public boolean isCanAdd(int time) {
            return true;
        }

        @Override
        public int getCurrentIndex() {
            return 0;
        }
    };

    /**
     * The subtitle fragment is created once, with URLs from the SDK UI configuration, and then
     * reused. When an ext layer is selected, it is passed in with the style menu requested.
     */
    private void addText() {
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(config.mResTypeUrl,
                    config.subUrl, config.fontUrl, config.mMinVerSub, true);
            mSubtitleNewFragment.setListener(mVideoHander);
            mSubtitleNewFragment.setLlText((LinearLayout) $(R.id.ll_menu_fragments), null);
            mSubtitleNewFragment.setDragHandler(mDragHandler);
            mSubtitleNewFragment.setPadCover();
        }
        if(mCurrentExtInfo!=null) {
            mSubtitleNewFragment.setCurrentInfo(mCurrentExtInfo, SubtitleNewFragment.MenuType.STYLE,true);
        }
        changeFragment(mSubtitleNewFragment);
    }

    /**
     * Hit-tests a touch in view pixels against the layers shown at the current time. The older
     * word list is checked first, and each list from last to first, so the later entry wins. The
     * touch is divided by the container size to give 0..1 coordinates, then rotated back by the
     * layer's angle about its rectangle centre, so the unrotated rectangle can be tested. Example:
     * in a 1000×500 container a touch at (500, 250) becomes (0.5, 0.5). A miss on every layer
     * saves the drag state and clears the selection.
     */
    private void clickJudgeText(float x, float y) {
        ArrayList<WordInfo> list = mDataHandler.getWordList();
        for (int i = list.size() - 1; i >= 0; i--) {
            WordInfo word = list.get(i);
            if (word.getStart() <= mVideoHander.getCurrentPosition() && word.getEnd() >= mVideoHander.getCurrentPosition()) {
                // Layers whose caption is already being edited are skipped.
                if (!word.getCaptionObject().isEdit()) {
                    RectF rectF = word.getCaptionObject().getCaptionDisplayRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-word.getRotateAngle(), rectF.centerX(), rectF.centerY());
                    float[] dst = new float[2];
                    float[] pos = new float[]{
                            x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()};
                    matrix.mapPoints(dst, pos);
                    if (rectF.contains(dst[0], dst[1])) {
                        // Playback pauses, the layer becomes current and the drag handler starts
                        // editing it by its list index.
                        mVideoHander.onVideoPause();
                        mCurrentInfo = word;
                        mDragHandler.edit(i, 30);
                        return;
                    }
                }
            }
        }

        ArrayList<WordInfoExt> listExt = mDataHandler.getWordNewList();
        for (int i = listExt.size() - 1; i >= 0; i--) {
            WordInfoExt word = listExt.get(i);
            if (word.getStart() <= mVideoHander.getCurrentPosition() && word.getEnd() >= mVideoHander.getCurrentPosition()) {
                RectF rectF = word.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-word.getAngle(), rectF.centerX(), rectF.centerY());
                float[] dst = new float[2];
                float[] pos = new float[]{
                        x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()};
                matrix.mapPoints(dst, pos);
                if (rectF.contains(dst[0], dst[1])) {
                    mVideoHander.onVideoPause();
                    // mCurrentInfo is cleared so that only the ext layer is selected.
                    mCurrentInfo = null;
                    mCurrentExtInfo = word;
                    mDragHandler.edit(i, 3002);
                    return;
                }
            }
        }
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
    }


    /**
     * Rebuilds the preview from scratch. It is hidden and left unbuilt with no cover, or in photo
     * mode without a photo. Otherwise one VirtualVideo is created and then reset on later calls,
     * filled by addDataSource and built into the view. A build failure is only logged.
     */
    private void loadVideo() {
        if (mVirtualVideoView == null) {
            return;
        }
        if (mCoverStatus == STATUE_NO || (mCoverStatus == STATUE_PHOTO && TextUtils.isEmpty(mCoverInfo.getPhotoPath()))) {
            mVirtualVideoView.setVisibility(View.GONE);
            return;
        } else {
            mVirtualVideoView.setVisibility(View.VISIBLE);
        }
        if (mVirtualVideo == null) {
            mVirtualVideo = new VirtualVideo();
        } else {
            // Reset clears the previous mode's scenes and captions before addDataSource adds the
            // new ones.
            mVirtualVideo.reset();
        }

        mVirtualVideoView.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        mVirtualVideoView.setPreviewAspectRatio(mAsp);
        mPlayerContainer.setAspectRatio(mAsp);

        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a VirtualVideo for the current mode and sets mDuration on the way. It serves both the
     * on-screen preview and the off-screen snapshot in onSure, so both show the same content.
     */
    private void addDataSource(VirtualVideo virtual) {
        mDuration = 0;
        // Photo mode: one scene holds the photo, and every cover text layer gets the range
        // 0..mDuration, so each is shown at time 0, where onSure takes the snapshot.
        if (mCoverStatus == STATUE_PHOTO) {
            Scene image = VirtualVideo.createScene();
            try {
                image.addMedia(mCoverInfo.getPhotoPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            virtual.addScene(image);
            // The captions are stretched over these 3000 ms.
            mDuration = 3000;
            ArrayList<WordInfoExt> listExt = mDataHandler.getWordNewList();
            if (null != listExt && listExt.size() > 0) {
                for (WordInfoExt word : listExt) {
                    word.setTimeline(0, mDuration);
                }
            }
            DataManager.loadPreview(virtual, mDataHandler, 0, false);
            ArrayList<WordInfo> list = mDataHandler.getWordList();
            if (null != list && list.size() > 0) {
                for (WordInfo word : list) {
                    word.setTimelineRange(0, mDuration, false);
                }
            }
        } else {
            // Video mode: every draft scene is added in order, and mDuration grows by each scene's
            // converted length. For example, lengths converting to 2000 and 3500 give 5500.
            for (Scene media : mScenes) {
                virtual.addScene(media);
                mDuration += Utils.s2ms(media.getDuration());
            }
            // Cover text spans the whole video, so it shows at whichever frame the user picks.
            ArrayList<WordInfo> list = mDataHandler.getWordList();
            if (null != list && list.size() > 0) {
                for (WordInfo word : list) {
                    word.setTimelineRange(0, mDuration, false);
                }
            }
            ArrayList<WordInfoExt> list1 = mDataHandler.getWordNewList();
            if (null != list1 && list1.size() > 0) {
                for (WordInfoExt word : list1) {
                    word.setTimeline(0, mDuration);
                }
            }
            DataManager.loadPreview(virtual, mDataHandler, 0, false);
            AnalyzerManager.getInstance().extraMedia(mScenes, false);
            // 添加老字幕
            if (mWordInfoList.size() > 0) {
                for (WordInfo word : mWordInfoList) {
                    virtual.addCaption(word.getCaptionObject());
                }
            }
            // 添加花字
            if (mWordInfoExtList.size() > 0) {
                for (WordInfoExt word : mWordInfoExtList) {
                    virtual.addSubTemplate(word.getCaption());
                }
            }
        }
    }


    /**
     * The line width grows with the duration: the converted seconds are divided by ITEM_TIME,
     * multiplied by THUMB_WIDTH and rounded up. The thumbnail group is made that width plus
     * widthPixels, and the scroll view gets the duration and line width for its progress mapping.
     */
    private void setThumbWidth(int duration) {
        int thumbWidth = EditValueUtils.THUMB_WIDTH;
        int lineWidth = (int) Math.ceil(Utils.ms2s(duration) / EditValueUtils.ITEM_TIME * thumbWidth);
        int width = lineWidth + widthPixels;
        // Covers the case where the posted width read in initView has not run yet.
        if (widthPixels == 0) {
            widthPixels = mLlScroll.getWidth();
            mNailLine.setScreenWidth(widthPixels);
        }

        mHsvThumb.setDuration(duration);
        mHsvThumb.setLineWidth(lineWidth);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNailLine
                .getLayoutParams();
        params.width = width;
        mNailLine.setLayoutParams(params);
    }

    /**
     * Last video position in ms. photoUI saves it and videoUI seeks back to it, so returning to
     * video mode lands on the same frame. init seeds it from the stored cover time.
     */
    private int mLastPosition = 0;

    /**
     * Switches to photo mode. The status is set first so loadVideo builds the photo preview, or
     * hides the preview when there is no photo. A seek to 1000 ms then runs, clamped to mDuration.
     * The selection is cleared, the strip is hidden, and the edit bar shows only when a photo path
     * exists.
     */
    private void photoUI() {
        setBtnBg(2);
        mCoverStatus = STATUE_PHOTO;
        // Read before loadVideo replaces the video preview, while the position still belongs to
        // the video.
        mLastPosition = mVideoHander.getCurrentPosition();
        loadVideo();
        seekTo(1000);
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        mRlNoCover.setVisibility(View.GONE);
        mLlScroll.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
            mLlCoverEdit.setVisibility(View.GONE);
        } else {
            mLlCoverEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the preview from the draft scenes and returns to mLastPosition, both in the player
     * and on the strip. The strip is shown and the photo edit bar hidden.
     */
    private void videoUI() {
        setBtnBg(1);
        mCoverStatus = STATUE_VIDEO;
        loadVideo();
        seekAndScroll(mLastPosition);
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        mRlNoCover.setVisibility(View.GONE);
        mLlScroll.setVisibility(View.VISIBLE);
        mLlCoverEdit.setVisibility(View.GONE);
    }

    /**
     * Changes only the buttons, panels and selection. The preview is not rebuilt here.
     */
    private void noCoverUI() {
        setBtnBg(0);
        mCoverStatus = STATUE_NO;
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        mRlNoCover.setVisibility(View.VISIBLE);
        mLlScroll.setVisibility(View.GONE);
        mLlCoverEdit.setVisibility(View.GONE);
    }

    /**
     * Gives each registered listener the same time in ms, in key order.
     */
    private void notifyPosition(int currentPosition) {
        if (null == mPositionListenerList) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener listener = mPositionListenerList.valueAt(i);
            listener.onGetPosition(currentPosition);
        }
    }

    /**
     * Confirms the choice. With no cover, or in photo mode without a photo, the cover is cleared
     * at once and reported. Otherwise a snapshot is rendered off the main thread behind a loading
     * dialog, and mHandler finishes the result.
     */
    private void onSure() {
        // Set first so onBackPressed reports the result in every branch.
        mIsChange = true;
        if (mCoverStatus == STATUE_VIDEO || mCoverStatus == STATUE_PHOTO) {
            pause();
            if (mCoverStatus == STATUE_PHOTO && TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                mCoverInfo.setCover(null);
                mCoverInfo.setCoverVideo(false);
                mCoverInfo.setChange(true);
                mCoverInfo.setCoverTime(0);
                onBackPressed();
                return;
            }
            SysAlertDialog.showLoadingDialog(mContext, getString(R.string.loading));
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    // The long side of the snapshot is 1920 px and the other follows mAsp. mAsp
                    // 1.5 gives 1920×1280, 0.5625 gives 1080×1920 and 1 gives 1920×1920.
                    BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
                    if (mAsp > 1) {
                        size.width = 1920;
                        size.height = (int) (1920 / mAsp);
                    } else {
                        size.width = (int) (1920 * mAsp);
                        size.height = 1920;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                    // A separate VirtualVideo is filled by the same addDataSource and released at
                    // the end, while the on-screen preview is left as is.
                    VirtualVideo video = new VirtualVideo();
                    video.setPreviewAspectRatio(mAsp);
                    addDataSource(video);
                    // Photo mode snapshots time 0. Video mode snapshots the player's current
                    // position, converted to seconds.
                    if (video.getSnapshot(mContext, mCoverStatus == STATUE_PHOTO ? 0 : Utils.ms2s(mVideoHander.getCurrentPosition()), bitmap, true, false)) {
                        String path = getCoverPath();
                        try {
                            BitmapUtils.saveBitmapToFile(bitmap, true, 100, path);
                            bitmap.recycle();
                            // The path reaches the main thread through mHandler. If the snapshot
                            // or the save fails, no message is sent and the fragment stays open,
                            // though onEnd still closes the dialog.
                            mHandler.obtainMessage(MSG_COVER_VIDEO, path).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bitmap.recycle();
                    }
                    video.release();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    SysAlertDialog.cancelLoadingDialog();
                }
            });
        } else {
            mCoverInfo.setCover(null);
            mCoverInfo.setCoverVideo(false);
            mCoverInfo.setCoverTime(0);
            mCoverInfo.setChange(true);
            onBackPressed();
        }
    }

    /**
     * Each cover snapshot is written to a temp png path from PathUtils.
     */
    private String getCoverPath() {
        return PathUtils.getTempFileNameForSdcard("Temp_virtual_cover", "png");
    }

    /**
     * Toggles between playing and paused, based on the view's state.
     */
    private void play() {
        if (mVideoHander.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private void start() {
        if (mVirtualVideoView == null) {
            return;
        }
        // Within 100 ms of the end, playback restarts from 0. For example, with mDuration 5500 and
        // the position at 5450, it seeks to 0 first.
        if (Math.abs(mVideoHander.getCurrentPosition() - mDuration) < 100) {
            seekAndScroll(0);
        }
        mVirtualVideoView.start();
    }

    private void pause() {
        if (mVirtualVideoView == null) {
            return;
        }
        mVirtualVideoView.pause();
    }

    private void stop() {
        if (null == mVirtualVideoView || null == mVirtualVideo) {
            return;
        }
        mVirtualVideoView.stop();
    }

    /**
     * Negative times become 0. seekTo then also caps the player at mDuration, while the strip
     * scrolls to the value that was passed in.
     */
    private void seekAndScroll(int time) {
        time = Math.max(0, time);
        seekTo(time);
        mHsvThumb.appScrollTo(mHsvThumb.getScrollX(time), false);
    }

    private void seekTo(int time) {
        // Clamps to 0..mDuration, so 7000 with mDuration 5500 seeks to 5500 and -20 seeks to 0.
        // The ms value is then converted to seconds for the player.
        time = Math.max(0, (Math.min(time, mDuration)));
        if (null != mVirtualVideoView) {
            mVirtualVideoView.seekTo(Utils.ms2s(time));
        }
    }

    /**
     * Called by the host once it has a photo. The add-text button is shown straight away.
     */
    public void setCoverPath(String path) {
        $(R.id.btn_add_text).setVisibility(View.VISIBLE);
        // The handler stores the path and shows the photo preview.
        mHandler.obtainMessage(MSG_COVER_PHOTO, path).sendToTarget();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It closes the loading dialog
     * for every message and returns false for all of them.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SysAlertDialog.cancelLoadingDialog();
            // A non-empty path becomes the photo and marks the cover as changed, and the preview
            // is rebuilt. An empty path is ignored.
            if (msg.what == MSG_COVER_PHOTO) {
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    mCoverInfo.setPhotoPath(path);
                    mIsChange = true;
                    mLlCoverEdit.setVisibility(View.VISIBLE);
                    loadVideo();
                }
            } else if (msg.what == MSG_COVER_VIDEO) {
                String path = (String) msg.obj;
                // Photo mode: the snapshot becomes a full-frame cover with rectangle (0,0,1,1)
                // over 0..COVER_TIME, with the video flag off and time 0.
                if (mCoverStatus == STATUE_PHOTO) {
                    if (!TextUtils.isEmpty(path)) {
                        CaptionLiteObject captionObject = new CaptionLiteObject(null, path);
                        captionObject.setShowRectF(new RectF(0, 0, 1, 1));
                        captionObject.setTimelineRange(0, EditValueUtils.COVER_TIME);
                        mCoverInfo.setCover(captionObject);
                    } else {
                        mCoverInfo.setCover(null);
                    }
                    mCoverInfo.setCoverVideo(false);
                    mCoverInfo.setCoverTime(0);
                    mCoverInfo.setChange(true);
                } else {
                    // Video mode: the same full-frame cover, flagged as a video cover, with the
                    // current position stored in seconds so init can return to that frame.
                    if (!TextUtils.isEmpty(path)) {
                        CaptionLiteObject captionObject = new CaptionLiteObject(null, path);
                        captionObject.setShowRectF(new RectF(0, 0, 1, 1));
                        captionObject.setTimelineRange(0, EditValueUtils.COVER_TIME);
                        mCoverInfo.setCover(captionObject);
                        mCoverInfo.setCoverVideo(true);
                        mCoverInfo.setCoverTime(Utils.ms2s(mVideoHander.getCurrentPosition()));
                        mCoverInfo.setChange(true);
                    } else {
                        // An empty path clears the cover without marking it changed.
                        mCoverInfo.setCover(null);
                    }
                }
                // In both modes the result is reported through onBackPressed.
                onBackPressed();

            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 612 result with at least one album path opens EditPictureActivity on the first path,
        // asking for a 613 result. The path from that 613 result then goes through
        // MSG_COVER_PHOTO.
        if (requestCode == 613) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                String path = data.getStringExtra("picture_path");
                // The edited picture becomes the photo cover.
                mHandler.obtainMessage(MSG_COVER_PHOTO, path).sendToTarget();
            }
        } else if (requestCode == 612) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> pathList = data.getStringArrayListExtra("album_result");
                if (pathList != null && pathList.size() > 0) {
                    EditPictureActivity.newInstance(mContext, pathList.get(0), mAsp,
                            getString(R.string.cover), 1, true,
                            613);
                }
            }
        }
    }

    /**
     * When something changed, the handler's current cover word lists are stored in mCoverInfo and
     * sent to the listener. Without a change nothing is reported. It returns -1 in every case.
     */
    @Override
    public int onBackPressed() {
        if (mIsChange) {
            mCoverInfo.setWordInfoList(mDataHandler.getWordList());
            mCoverInfo.setWordInfoExtList(mDataHandler.getWordNewList());
            if (null != mCoverOnClicklistener) {
                mCoverOnClicklistener.onSure(mCoverInfo);
            }
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the fragment leaves the foreground.
        pause();
    }

    /**
     * Stops and releases the player view and the VirtualVideo and sets them to null, so the null
     * checks in pause, seekTo, start and loadVideo skip later calls. The thumbnails are recycled
     * and WeakDataHolder is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
        if (null != mVirtualVideoView) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (null != mVirtualVideo) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mNailLine != null) {
            mNailLine.recycler();
        }
        WeakDataHolder.getInstance().clear();
    }

    public void setCoverOnClicklistener(CoverOnClicklistener coverOnClicklistener) {
        mCoverOnClicklistener = coverOnClicklistener;
    }

    /**
     * Callbacks to the host: onSure receives the final cover, onEditPhoto the current photo path,
     * and onAddPhoto is a request for a new photo.
     */
    public interface CoverOnClicklistener {

        void onSure(MediaCoverInfo mediaCoverInfo);

        void onEditPhoto(String path);

        void onAddPhoto();
    }
}
