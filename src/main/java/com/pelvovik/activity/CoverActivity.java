/*
 * Edits the cover of a short-video draft: the user picks no cover, a frame of the draft's video,
 * or a chosen picture, and can lay captions over it. onCreate loads the draft by the id in the
 * intent, keeps the draft's own captions aside and gives the edit data handler the cover's caption
 * lists. Each mode switch then rebuilds the preview through loadVideo and addDataSource. Saving
 * renders a snapshot PNG on a worker thread with a separate VirtualVideo, posts its path to
 * mHandler on the main thread, and onBackPressed returns the updated MediaCoverInfo.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.alvaza.base.lib.utils.CoreUtils;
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
 * 封面编辑页面
 */
public class CoverActivity extends BaseActivity implements VideoHandlerListener {

    /**
     * Intent extra key for the aspect ratio; newInstance writes it and onCreate reads it back.
     */
    private static final String ASP = "asp";
    /**
     * 封面无
     */
    private static final int STATUE_NO = 0;
    /**
     * 封面视频
     */
    private static final int STATUE_VIDEO = 1;
    /**
     * 封面照片
     */
    private static final int STATUE_PHOTO = 2;

    /**
     * mLlCoverEdit holds the picture controls, shown only in picture mode once a picture path
     * exists; mLlScroll holds the timeline, shown only in video mode.
     */
    private LinearLayout mLlCoverEdit, mLlScroll;
    /**
     * Placeholder made visible only by noCoverUI.
     */
    private RelativeLayout mRlNoCover;
    /**
     * 显示当前封面状态
     */
    private int mCoverStatus = STATUE_NO;

    /**
     * 封面信息
     */
    private MediaCoverInfo mCoverInfo;

    /**
     * 原视频的气泡文本效果
     */
    private ArrayList<WordInfo> mWordInfoList;
    /**
     * 原视频的字幕特效
     */
    private ArrayList<WordInfoExt> mWordInfoExtList;

    /**
     * Timeline scroller; while paused its progress drives seeks, and during playback it is
     * scrolled to follow the position.
     */
    private ThumbHorizontalScrollView mHsvThumb;
    private ThumbNailLineGroup mNailLine;
    /**
     * Listeners that receive each position sent by notifyPosition, keyed by the listener's
     * hashCode so unregistering removes the same entry.
     */
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();
    private PreviewFrameLayout mPlayerContainer;
    /**
     * Created lazily by loadVideo and reused through reset; released and nulled in onDestroy.
     */
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;

    /**
     * Width over height of the cover; a value at or below zero from the intent falls back to 1.
     */
    private float mAsp;
    /**
     * Scenes of the draft, filled once in onCreate; the video preview, the thumbnail line and the
     * snapshot all read this list.
     */
    private final List<Scene> mScenes = new ArrayList<>();

    private EditDragHandler mDragHandler;
    private EditDataHandler mDataHandler;
    /**
     * onBackPressed hands a result back only when this is true; onSure and a returned edited
     * picture set it.
     */
    private boolean mIsChange;
    /**
     * Fragment now shown in ll_menu_fragment, or null after hideFragment.
     */
    private BaseFragment mCurrentFragment;

    private SubtitleNewFragment mSubtitleNewFragment;
    /**
     * mCurrentInfo and mCurrentExtInfo hold the caption picked on the preview; while either is
     * set, touches on the preview neither pick again nor toggle playback.
     */
    private WordInfo mCurrentInfo;
    private WordInfoExt mCurrentExtInfo;
    private SubtitleFragment mSubtitleFragment;


    /**
     * 进入封面编辑页面
     *
     * @param context     上下文
     * @param coverInfo   封面数据
     * @param activeShort
     * @param asp         编辑页面要使用封面的长宽比
     * @param requestCode
     */
    public static void newInstance(Context context, int activeShort, float asp,
                                   MediaCoverInfo coverInfo, int requestCode) {
        // The context is cast to Activity for startActivityForResult, so callers must pass an
        // Activity; the result comes back under requestCode with the edited cover in extra_cover.
        Intent intent = new Intent(context, CoverActivity.class);
        intent.putExtra("extra_cover", coverInfo);
        intent.putExtra(ASP, asp);
        intent.putExtra("intent_extra_short_id", activeShort);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }

    /**
     * Set from the SDK UI configuration in onCreate; when true the screen is locked to landscape
     * and uses the tablet layout.
     */
    private boolean isPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_pad_cover);
        } else {
            setContentView(R.layout.activity_cover);
        }

        TextView tvRight = $(R.id.btnExport);
        tvRight.setVisibility(View.VISIBLE);

        //标题内容
        TextView title = $(R.id.tvTitle);
        title.setText(getString(R.string.cover));
        title.setVisibility(View.VISIBLE);

        // Closing hands a result out only if something set mIsChange; the save button runs onSure,
        // which always sets it.
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        tvRight.setText(getString(R.string.save));
        $(R.id.btnExport).setOnClickListener(v -> onSure());

        Intent intent = getIntent();
        // A missing draft id, an unknown draft or a draft with no scenes ends the screen before
        // any view state is built.
        int activeShort = intent.getIntExtra("intent_extra_short_id", -1);
        if (activeShort == -1) {
            finish();
            return;
        }
        ShortVideoInfoImp shortInfo = DraftManager.getInstance().queryOne(activeShort);
        if (null == shortInfo) {
            finish();
            return;
        }
        mScenes.addAll(shortInfo.getSceneList());
        if (mScenes.size() <= 0) {
            finish();
            return;
        }
        // The cover passed in is copied into a new MediaCoverInfo through setData, and all edits
        // go to that instance.
        MediaCoverInfo tempCoverInfo = intent.getParcelableExtra("extra_cover");
        mCoverInfo = new MediaCoverInfo();
        mCoverInfo.setData(tempCoverInfo);

        // mAsp is still 0 here, so a missing extra also lands on the fallback of 1.
        mAsp = intent.getFloatExtra(ASP, mAsp);
        if (mAsp <= 0) {
            mAsp = 1f;
        }

        mDataHandler = new EditDataHandler(this, null, null);
        mDataHandler.setShortVideoInfo(shortInfo);

        // The draft's own captions are kept in new lists holding the same elements before the
        // handler's lists are replaced below; addDataSource later lays them over the video preview
        // as fixed captions.
        mWordInfoList = new ArrayList<>();
        mWordInfoList.addAll(mDataHandler.getWordList());

        mWordInfoExtList = new ArrayList<>();
        mWordInfoExtList.addAll(mDataHandler.getWordNewList());

        // From here getWordList and getWordNewList return the cover's captions, so adding,
        // dragging and deleting touch only the cover.
        mDataHandler.setWordList(mCoverInfo.getWordInfoList());

        mDataHandler.setWordNewList(mCoverInfo.getWordInfoExtList());

        // The kept draft WordInfo list and the cover's WordInfo list both go through restoreWord
        // before any preview is built.
        RestoreShortVideoHelper restoreHelper = new RestoreShortVideoHelper();
        restoreHelper.restoreWord(mWordInfoList);
        restoreHelper.restoreWord(mDataHandler.getWordList());

        // Created before initView and init because the mode setters called from init call
        // mDragHandler.onSave.
        mDragHandler = new EditDragHandler(this, null, false);
        mDragHandler.setDragView($(R.id.drag_word), $(R.id.dbl_view));
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {
            @Override
            public void onDelete() {
                // The dragged caption is saved out of the frame first, then removed, a WordInfo
                // selection taking precedence over a WordInfoExt one, and the preview is rebuilt
                // without it.
                mDragHandler.onSave();
                if (mCurrentInfo != null) {
                    mDataHandler.deleteWordInfo(mCurrentInfo);
                } else if (mCurrentExtInfo != null) {
                    mDataHandler.deleteWordNewInfo(mCurrentExtInfo);
                }
                onRefresh(true);
                // When the text menu is open and its fragment's onBackPressed returns 0, the menu
                // is closed through onSure(false).
                if (findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE
                        && mCurrentFragment.onBackPressed() == 0) {
                    onSure(false);
                }
            }

            @Override
            public void onEdit(boolean isWeb) {
                // With the menu open, editing reopens text input on whichever subtitle fragment is
                // shown; with it closed, the text fragment is opened.
                if ($(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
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
            public void onKeyframe(boolean show) {

            }

            @Override
            public void onClickPosition(float x, float y) {
                // Taps are ignored while a SubtitleFragment is shown; otherwise they try to pick a
                // caption under the point.
                if ($(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE
                        && mCurrentFragment != null) {
                    if (mCurrentFragment instanceof SubtitleFragment) {
                        return;
                    }
                }
                clickJudgeText(x, y);
            }

            @Override
            public void onFreshData() {

            }
        });

        // initView must run first: initVideo and init use the views it looks up.
        initView();

        initVideo();
        init();
    }

    private void init() {

        //设置缩略图对应的scene
        mNailLine.setSceneList(mScenes);

        // The starting mode comes from the incoming cover: no cover picture means no-cover mode,
        // otherwise its isCoverVideo flag picks video or picture mode.
        if (mCoverInfo.getCover() == null) {//当前没有封面
            noCoverUI();
            RadioButton coverNull = (RadioButton) $(R.id.btn_cover_none);
            coverNull.setChecked(true);
        } else {//有封面
            if (mCoverInfo.isCoverVideo()) {//视频封面
                //设置缩略图大小
                setThumbWidth(mDataHandler.getEditingVideoDuration());
                mLastPosition = Utils.s2ms(mCoverInfo.getCoverTime());
                videoUI();

                RadioButton coverVideo = (RadioButton) $(R.id.btn_cover_video);
                coverVideo.setChecked(true);

                // Posted so the seek and scroll run after onCreate has returned, once the timeline
                // has its new width.
                mHsvThumb.post(() -> seekAndScroll(mLastPosition));
            } else {//照片封面
                photoUI();

                RadioButton coverPhoto = (RadioButton) $(R.id.btn_cover_photo);
                coverPhoto.setChecked(true);
            }
        }
        mPlayerContainer.setAspectRatio(mAsp);
    }

    private void initView() {
        mHsvThumb = $(R.id.hsv_timeline);
        mNailLine = $(R.id.thumbnail);

        mPlayerContainer = $(R.id.pfl_video);
        mVirtualVideoView = $(R.id.vvp_video);
        mRlNoCover = $(R.id.rl_cover);
        mLlCoverEdit = $(R.id.ll_edit);
        mLlScroll = $(R.id.ll_scroll);

        // Delete clears the picture and cover only when a picture path exists, then hides the
        // preview and edit bar; mCoverStatus is unchanged, so saving afterwards in picture mode
        // takes the empty-path branch of onSure.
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

        // Edit reopens EditPictureActivity on the current picture with request code 613, whose
        // result onActivityResult forwards to mHandler as MSG_COVER_PHOTO.
        $(R.id.btn_edit).setOnClickListener(v -> {
            String path = mCoverInfo.getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                EditPictureActivity.newInstance(this, path,
                        mAsp, getString(R.string.cover),
                        0,
                        true, 613);
            }
        });

        // Replace opens the media picker with request code 612; onActivityResult passes the first
        // pick on to EditPictureActivity.
        $(R.id.btn_replace).setOnClickListener(v -> {
            SelectMediaActivity.addMedia(this, true, 2, 1, 612);
        });

        // Any dragged caption is saved and the selection cleared first, so addText opens the
        // fragment for a new caption rather than the selected one.
        $(R.id.btn_add_text).setOnClickListener(v -> {
            mDragHandler.onSave();
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            addText();
        });

        // The back button saves the same way as the save button.
        $(R.id.btn_back).setOnClickListener(v -> onSure());

        // 拖动时间轴
        mHsvThumb.setScrollViewListener((scrollX, fromUser, isFinal) -> {
            // A user drag pauses playback; while paused the preview follows the scroll progress,
            // and thumbnails use the seek loader only once scrolling is final.
            if (fromUser)
                pause();

            if (!isPlaying()) {
                seekTo(mHsvThumb.getProgress());
                if (isFinal) {
                    mNailLine.startLoadPictureSeek();
                } else {
                    mNailLine.startLoadPicture(2);
                }
                notifyPosition(getCurrentPosition());
            }
        });

        // Each mode button only switches mode and panels; nothing is written into mCoverInfo until
        // onSure.
        $(R.id.btn_cover_video).setOnClickListener(v -> videoUI());
        $(R.id.btn_cover_photo).setOnClickListener(v -> photoUI());
        $(R.id.btn_cover_none).setOnClickListener(v -> noCoverUI());
        // Same steps as btn_add_text.
        $(R.id.btn_add_text1).setOnClickListener(v -> {
            mDragHandler.onSave();
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            addText();
        });
    }

    private void initVideo() {
        // In picture mode with no picture yet, a touch opens the picker; otherwise, when nothing
        // is selected and one pointer is down, it tries to pick a caption, and in video mode a
        // touch that picks nothing toggles playback. Returning false leaves the event to other
        // handlers.
        $(R.id.pfl_video).setOnTouchListener((v, event) -> {
            if (mCoverStatus == STATUE_PHOTO) {
                if (TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                    SelectMediaActivity.addMedia(this, true, 2, 1, 612);
                } else {
                    if (mCurrentInfo == null && mCurrentExtInfo == null && event.getPointerCount() == 1) {
                        clickJudgeText(event.getX(), event.getY());
                    }
                }
            } else if (mCoverStatus == STATUE_VIDEO) {
                if (mCurrentInfo == null && mCurrentExtInfo == null && event.getPointerCount() == 1) {
                    clickJudgeText(event.getX(), event.getY());
                }
                if (mCurrentInfo == null && mCurrentExtInfo == null) {
                    play();
                }
            }
            return false;
        });

        // 设置视频预览播放监听
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerCompletion() {
            }

            @Override
            public boolean onPlayerError(final int what, final int extra) {
                // Errors are only logged; the default handling decides the return value.
                Log.e(TAG, "onPlayerError: " + what + ">>>" + extra);
                return super.onPlayerError(what, extra);
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // During playback the timeline scrolls to the reported position and position
                // listeners are told, as when the user scrolls.
                mNailLine.startLoadPicture(1);
                int progress = Utils.s2ms(position);
                mHsvThumb.appScrollTo(mHsvThumb.getScrollX(progress), false);
                notifyPosition(progress);
            }

            @Override
            public void onPlayerPrepared() {
                // Once prepared, mDuration is replaced by the built video's own duration, and the
                // timeline and thumbnails are sized and loaded for it.
                mDuration = Utils.s2ms(mVirtualVideo.getDuration());
                setThumbWidth(mDuration);
                mNailLine.startLoadPicture(mScenes);
            }
        });

        // 导入缩略图
        mNailLine.setBase(true);
        // Most thumbnail-line callbacks are no-ops here; it pauses on long presses, seeks, hands
        // out mScenes and the scroller, and registers into the same position listener list the
        // activity uses.
        mNailLine.setListener(new ThumbNailLineGroup.OnThumbNailListener() {
            @Override
            public boolean isCanvasCover() {
                return false;
            }

            @Override
            public MediaObject getEnding() {
                return null;
            }

            @Override
            public boolean isShowMenu() {
                return true;
            }

            @Override
            public void onClickCover() {

            }

            @Override
            public void onMute(final boolean isMute) {
            }

            @Override
            public void onSaveMediaStep(final String path, final int time) {
            }

            @Override
            public void onSaveDraft(int type) {
            }

            @Override
            public void onTransition(int position) {
            }

            @Override
            public void onEnding() {

            }

            @Override
            public void onLongBegin(int pos) {
                pause();
            }

            @Override
            public void onSeekTo(int time) {
                seekTo(time);
            }

            @Override
            public void onLongSort(int oldPosition, int newPosition) {
                pause();
            }

            @Override
            public int getIndexStartTime(int pos) {
                return 0;
            }

            @Override
            public void registerPositionListener(PreviewPositionListener positionListener) {
                if (mPositionListenerList != null) {
                    mPositionListenerList.append(positionListener.hashCode(), positionListener);
                }
            }

            @Override
            public void unregisterPositionListener(PreviewPositionListener positionListener) {
                if (mPositionListenerList != null) {
                    mPositionListenerList.remove(positionListener.hashCode());
                }
            }

            @Override
            public void onScene(final int position) {
            }

            @Override
            public void onLongUp(boolean isLongClick, final int pos) {

            }

            @Override
            public List<Scene> getSceneList() {
                return mScenes;
            }

            @Override
            public CaptionLiteObject getCover() {
                return null;
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvThumb;
            }

            @Override
            public void onLoad(int position, boolean isShow) {

            }
        });
    }

    /**
     * Hides the current fragment, forgets it and hides the menu container; commitAllowingStateLoss
     * lets this run even after the activity state has been saved.
     */
    public void hideFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (mCurrentFragment != null) {
            manager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        $(R.id.ll_menu_fragment).setVisibility(View.GONE);
    }

    /**
     * 添加UI显示的fragment
     *
     * @param fragment
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (mCurrentFragment != null) {
            manager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // A fragment not yet added is first removed in its own transaction, then added to
        // ll_menu_fragment and shown; an added one is only shown again.
        if (!fragment.isAdded()) {
            // 如果之前没有添加过
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            manager.beginTransaction().add(R.id.ll_menu_fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }

        // The container is shown and slides in each time, and the fragment becomes
        // mCurrentFragment so hideFragment and the drag callbacks can reach it.
        $(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);
        Animation rightEnter = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        $(R.id.ll_menu_fragment).startAnimation(rightEnter);
        mCurrentFragment = fragment;
    }

    /**
     * 添加参数，新增气泡特效
     */
    private void addText() {
        // The subtitle fragment is built once from the SDK UI configuration's URLs and kept; later
        // calls reuse it.
        UIConfiguration uiConfiguration = SdkEntry.getSdkService().getUIConfig();
        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment
                    .newInstance(uiConfiguration.mResTypeUrl, uiConfiguration.subUrl,
                            uiConfiguration.fontUrl, uiConfiguration.mMinVerSub, false);
            mSubtitleNewFragment.setLlText($(R.id.ll_menu_fragment), null);
            mSubtitleNewFragment.setDragHandler(mDragHandler);
        }
        // A selected WordInfoExt is opened in the fragment's STYLE menu; with no such selection
        // setCurrentInfo is not called.
        if (mCurrentExtInfo != null) {
            mSubtitleNewFragment.setCurrentInfo(mCurrentExtInfo, SubtitleNewFragment.MenuType.STYLE, true);
        }
        changeFragment(mSubtitleNewFragment);
    }

    /**
     * 判断选中了哪一个气泡特效
     *
     * @param x
     * @param y
     */
    private void clickJudgeText(float x, float y) {
        // Both lists are walked from the last entry down, so where captions overlap the later one
        // wins; only captions whose start to end range contains the current position count, and
        // WordInfo captions whose object reports isEdit are skipped.
        ArrayList<WordInfo> wordList = mDataHandler.getWordList();
        for (int i = wordList.size() - 1; i >= 0; i--) {
            WordInfo info = wordList.get(i);
            if (info.getStart() <= getCurrentPosition() && info.getEnd() >= getCurrentPosition()) {
                if (!info.getCaptionObject().isEdit()) {
                    RectF rectF = info.getCaptionObject().getCaptionDisplayRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(
                            -info.getRotateAngle(),
                            rectF.centerX(),
                            rectF.centerY());
                    // The touch point becomes a fraction of the preview container and is rotated
                    // by the caption's negative angle about the rect centre, undoing the caption's
                    // rotation so a plain contains test works; a touch at 540,960 in a 1080 by
                    // 1920 container becomes 0.5,0.5 before rotating.
                    float[] pt = new float[2];
                    pt[0] = x / mPlayerContainer.getWidth();
                    pt[1] = y / mPlayerContainer.getHeight();
                    matrix.mapPoints(pt);
                    if (rectF.contains(pt[0], pt[1])) {
                        // A hit pauses playback, selects the caption and hands its list index to
                        // the drag handler, ending the search.
                        onVideoPause();
                        mCurrentInfo = info;
                        mDragHandler.edit(i, 30);
                        return;
                    }
                }
            }
        }
        // Reached only when no WordInfo caption was hit; the same test runs with getShowRectF and
        // getAngle.
        ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
        for (int i = wordNewList.size() - 1; i >= 0; i--) {
            WordInfoExt info = wordNewList.get(i);
            if (info.getStart() <= getCurrentPosition() && info.getEnd() >= getCurrentPosition()) {
                RectF rectF = info.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(
                        -info.getAngle(),
                        rectF.centerX(),
                        rectF.centerY());
                float[] pt = new float[2];
                pt[0] = x / mPlayerContainer.getWidth();
                pt[1] = y / mPlayerContainer.getHeight();
                matrix.mapPoints(pt);
                if (rectF.contains(pt[0], pt[1])) {
                    onVideoPause();
                    mCurrentExtInfo = info;
                    mDragHandler.edit(i, 3002);
                    return;
                }
            }
        }
        // Nothing hit: the drag handler saves and the selection is cleared.
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        if (mVirtualVideoView == null) {
            return;
        }
        // No-cover mode, or picture mode without a picture, hides the preview and returns before
        // addDataSource, so mDuration keeps its previous value.
        if (mCoverStatus == STATUE_NO || (mCoverStatus == STATUE_PHOTO && TextUtils.isEmpty(mCoverInfo.getPhotoPath()))) {
            mVirtualVideoView.setVisibility(View.GONE);
            return;
        }
        mVirtualVideoView.setVisibility(View.VISIBLE);
        // One VirtualVideo is kept and reset between rebuilds, and the view is reset too before
        // new sources go in.
        if (mVirtualVideo == null) {
            mVirtualVideo = new VirtualVideo();
        } else {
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
     * Fills a VirtualVideo for the current mode and sets mDuration; loadVideo calls it for the
     * preview and onSure for the snapshot on a worker thread, so each call rewrites mDuration and
     * the captions' timelines.
     */
    private void addDataSource(VirtualVideo virtualVideo) {
        mDuration = 0;
        if (mCoverStatus == STATUE_PHOTO) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(mCoverInfo.getPhotoPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            virtualVideo.addScene(scene);
            // A photo cover previews as a fixed 3000 ms timeline, and the cover's captions are
            // stretched across all of it.
            mDuration = 3000;
            ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
            if (wordNewList != null && wordNewList.size() > 0) {
                for (WordInfoExt word : wordNewList) {
                    word.setTimeline(0, mDuration);
                }
            }
            DataManager.loadPreview(virtualVideo, mDataHandler, 0, false);

            ArrayList<WordInfo> wordList = mDataHandler.getWordList();
            if (wordList != null && wordList.size() > 0) {
                for (WordInfo word : wordList) {
                    word.setTimelineRange(0, mDuration, false);
                }
            }
        } else {
            // Video mode adds every draft scene and sums their lengths into mDuration, then
            // stretches each cover caption over 0 to mDuration so it shows at whatever frame is
            // chosen.
            for (Scene scene : mScenes) {
                virtualVideo.addScene(scene);
                mDuration += Utils.s2ms(scene.getDuration());
            }
            ArrayList<WordInfo> wordList = mDataHandler.getWordList();
            if (wordList != null && wordList.size() > 0) {
                for (WordInfo word : wordList) {
                    word.setTimelineRange(0, mDuration, false);
                }
            }
            ArrayList<WordInfoExt> wordNewList = mDataHandler.getWordNewList();
            if (wordNewList != null && wordNewList.size() > 0) {
                for (WordInfoExt word : wordNewList) {
                    word.setTimeline(0, mDuration);
                }
            }
            // After the cover's editable captions are loaded, the draft's own captions kept in
            // onCreate are added straight to the video as fixed overlays; picture mode never adds
            // them.
            DataManager.loadPreview(virtualVideo, mDataHandler, 0, false);
            AnalyzerManager.getInstance().extraMedia(mScenes, false);
            // 添加气泡特效
            if (mWordInfoList.size() > 0) {
                for (WordInfo info : mWordInfoList) {
                    virtualVideo.addCaption(info.getCaptionObject());//添加气泡特效
                }
            }
            if (mWordInfoExtList.size() > 0) {
                for (WordInfoExt info : mWordInfoExtList) {
                    virtualVideo.addSubTemplate(info.getCaption());//添加字幕特效
                }
            }
        }
    }


    /**
     * 设置缩略图大小
     *
     * @param duration
     */
    private void setThumbWidth(int duration) {
        // The line is ceil(seconds / ITEM_TIME × THUMB_WIDTH) pixels, seconds coming from
        // Utils.ms2s; a duration of twice ITEM_TIME gives 2 × THUMB_WIDTH. The thumbnail group is
        // one screen width wider than the line.
        int screenWidth = CoreUtils.getMetrics().widthPixels;
        int thumbWidth = (int) Math.ceil(Utils.ms2s(duration) / EditValueUtils.ITEM_TIME
                * EditValueUtils.THUMB_WIDTH);
        mHsvThumb.setDuration(duration);
        mHsvThumb.setLineWidth(thumbWidth);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNailLine
                .getLayoutParams();
        layoutParams.width = screenWidth + thumbWidth;
        mNailLine.setLayoutParams(layoutParams);
    }

    /**
     * Length of the preview timeline, set by addDataSource and again by onPlayerPrepared; seekTo
     * clamps to it and start uses it to rewind near the end.
     */
    private int mDuration;
    /**
     * Video position kept while in picture mode so videoUI can return to the same frame; init
     * fills it from the cover's saved time.
     */
    private int mLastPosition = 0;

    /**
     * Stores the video position first, then rebuilds and seeks to 1000 inside the picture's 3000
     * timeline; the edit bar appears only when a picture path exists.
     */
    private void photoUI() {
        mCoverStatus = STATUE_PHOTO;
        mLastPosition = getCurrentPosition();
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
     * Rebuilds the preview over all scenes and returns to mLastPosition, scrolling the timeline
     * with it.
     */
    private void videoUI() {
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
     * Only switches panels and clears the selection; the preview is not rebuilt here.
     */
    private void noCoverUI() {
        mCoverStatus = STATUE_NO;
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        mRlNoCover.setVisibility(View.VISIBLE);
        mLlScroll.setVisibility(View.GONE);
        mLlCoverEdit.setVisibility(View.GONE);
    }

    private void notifyPosition(int position) {
        if (null == mPositionListenerList) {
            return;
        }
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            mPositionListenerList.valueAt(i).onGetPosition(position);
        }
    }

    /**
     * Message codes for mHandler: an edited picture path, and a saved snapshot path.
     */
    private final int MSG_COVER_PHOTO = 1;
    private final int MSG_COVER_VIDEO = 2;

    /**
     * 处理编辑后的封面图片和生成的封面
     */
    private final Handler mHandler = new Handler(msg -> {
        // The loading dialog from onSure is closed for either message. The Handler is created
        // while the activity is constructed on the main thread, so posts from the worker are
        // handled there.
        SysAlertDialog.cancelLoadingDialog();
        if (msg.what == MSG_COVER_PHOTO) {
            // A non-empty edited picture path becomes the cover's picture, marks the screen
            // changed and rebuilds the preview with it.
            String result = (String) msg.obj;
            if (!TextUtils.isEmpty(result)) {
                mCoverInfo.setPhotoPath(result);
                mIsChange = true;
                mLlCoverEdit.setVisibility(View.VISIBLE);
                loadVideo();
            }
        } else if (msg.what == MSG_COVER_VIDEO) {
            String result = (String) msg.obj;
            // In picture mode the snapshot becomes a full-frame caption, rect 0,0,1,1, shown for
            // COVER_TIME, with the video flag off and time 0; an empty path clears the cover.
            if (mCoverStatus == STATUE_PHOTO) {
                if (!TextUtils.isEmpty(result)) {
                    CaptionLiteObject caption = new CaptionLiteObject(null, result);
                    caption.setShowRectF(new RectF(0, 0, 1, 1));

                    // 设置显示时间
                    caption.setTimelineRange(0, EditValueUtils.COVER_TIME);
                    mCoverInfo.setCover(caption);
                } else {
                    mCoverInfo.setCover(null);
                }

                mCoverInfo.setCoverVideo(false);
                mCoverInfo.setCoverTime(0);
                mCoverInfo.setChange(true);
            } else {
                // In video mode the video flag and the current position in seconds are recorded as
                // well, so a later visit reopens at this frame through init.
                if (!TextUtils.isEmpty(result)) {
                    CaptionLiteObject caption = new CaptionLiteObject(null, result);
                    caption.setShowRectF(new RectF(0, 0, 1, 1));

                    // 设置显示时间
                    caption.setTimelineRange(0, EditValueUtils.COVER_TIME);
                    mCoverInfo.setCover(caption);
                    mCoverInfo.setCoverVideo(true);
                    mCoverInfo.setCoverTime(Utils.ms2s(getCurrentPosition()));
                    mCoverInfo.setChange(true);
                } else {
                    mCoverInfo.setCover(null);
                }
            }

            // The result goes back to the caller right away.
            onBackPressed();
        }
        return false;
    });

    /**
     * 保存封面
     */
    private void onSure() {
        // Set first so every exit from here returns a result.
        mIsChange = true;
        if (mCoverStatus == STATUE_VIDEO || mCoverStatus == STATUE_PHOTO) {
            pause();
            // Picture mode without a picture saves as no cover and leaves at once.
            if (mCoverStatus == STATUE_PHOTO) {
                if (TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                    mCoverInfo.setCover(null);
                    mCoverInfo.setCoverVideo(false);
                    mCoverInfo.setChange(true);
                    mCoverInfo.setCoverTime(0);
                    onBackPressed();
                    return;
                }
            }
            // The snapshot runs on a worker thread with its own VirtualVideo, leaving the
            // preview's state alone; the dialog is closed by onEnd or by the handler.
            SysAlertDialog.showLoadingDialog(this, getString(R.string.loading));
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
                    // The long side is 1920 pixels: mAsp 2 gives 1920×960, mAsp 0.5 gives
                    // 960×1920, and mAsp 1 takes the else branch for 1920×1920.
                    if (mAsp > 1) {
                        size.width = 1920;
                        size.height = (int) (1920 / mAsp);
                    } else {
                        size.width = (int) (1920 * mAsp);
                        size.height = 1920;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(size.width, size.height,
                            Bitmap.Config.ARGB_8888);
                    VirtualVideo virtualVideo = new VirtualVideo();
                    virtualVideo.setPreviewAspectRatio(mAsp);
                    addDataSource(virtualVideo);
                    // The snapshot time is 0 in picture mode and the current preview position in
                    // seconds in video mode.
                    boolean ret = virtualVideo.getSnapshot(CoverActivity.this,
                            mCoverStatus == STATUE_PHOTO ? 0 : Utils.ms2s(getCurrentPosition()), bitmap,
                            true, false);
                    // On success the bitmap is written to the temporary cover file and its path
                    // posted as MSG_COVER_VIDEO; otherwise nothing is posted and the screen stays
                    // open.
                    if (ret) {
                        String path = getCoverPath();
                        try {

                            BitmapUtils.saveBitmapToFile(bitmap, true, 100, path);
                            bitmap.recycle();
                            mHandler.obtainMessage(MSG_COVER_VIDEO, path).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bitmap.recycle();
                    }

                    virtualVideo.release();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    SysAlertDialog.cancelLoadingDialog();
                }
            });
        } else {
            // No-cover mode clears the cover and returns straight away.
            mCoverInfo.setCover(null);
            mCoverInfo.setCoverVideo(false);
            mCoverInfo.setCoverTime(0);
            mCoverInfo.setChange(true);
            onBackPressed();
        }
    }

    /**
     * 生成封面路径
     *
     * @return
     */
    private String getCoverPath() {
        return PathUtils.getTempFileNameForSdcard("Temp_virtual_cover", "png");
    }

    /**
     * Toggles: pauses when playing, otherwise starts.
     */
    private void play() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private void start() {
        if (mVirtualVideoView == null) {
            return;
        }
        // Starting within 100 of the end rewinds to 0 first: with mDuration 3000 and position
        // 2950, playback restarts from the beginning.
        if (Math.abs(getCurrentPosition() - mDuration) < 100) {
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
        if (mVirtualVideoView == null || mVirtualVideo == null) {
            return;
        }
        mVirtualVideoView.stop();
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    private void seekAndScroll(int position) {
        // Negative positions become 0 for both the seek and the scroll; seekTo also clamps to
        // mDuration, but the scroll target is only floored.
        position = Math.max(0, position);
        seekTo(position);
        mHsvThumb.appScrollTo(mHsvThumb.getScrollX(position), false);
    }

    private void seekTo(int position) {
        // Clamped to 0..mDuration: with mDuration 3000, 5000 seeks to 3000 and -20 to 0; while
        // mDuration is 0 every seek goes to 0.
        position = Math.max(0, Math.min(position, mDuration));
        if (mVirtualVideoView != null) {
            mVirtualVideoView.seekTo(Utils.ms2s(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 613 is the edited-picture result; 612 is the picker result, whose first path goes to
        // EditPictureActivity, so a new picture always passes through the editor before reaching
        // mHandler.
        if (requestCode == 613) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("picture_path");
                mHandler.obtainMessage(MSG_COVER_PHOTO, result).sendToTarget();
            }
        } else if (requestCode == 612) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final ArrayList<String> picList = data.getStringArrayListExtra("album_result");
                if (picList != null && picList.size() > 0) {
                    EditPictureActivity.newInstance(this, picList.get(0),
                            mAsp, getString(R.string.cover),
                            1,
                            true, 613);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without mIsChange the screen closes with no result set, which reaches the caller as
        // RESULT_CANCELED; with it, the handler's cover captions are copied into mCoverInfo before
        // it is parcelled.
        if (mIsChange) {
            mCoverInfo.setWordInfoList(mDataHandler.getWordList());
            mCoverInfo.setWordInfoExtList(mDataHandler.getWordNewList());
            Intent data = new Intent();
            data.putExtra("extra_cover", mCoverInfo);
            // The cover picture's path, as the lite SDK's screens return their result.
            if (mCoverInfo.getCover() != null) {
                data.putExtra("edit_result", mCoverInfo.getCover().getPath());
            }
            setResult(Activity.RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the screen is not in front.
        pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop needs both the view and the video; the view is then cleaned up and the video
        // released, both nulled so later calls such as pause and getCurrentPosition return early.
        stop();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }

        if (mNailLine != null) {
            mNailLine.recycler();
        }

        // Clears the shared WeakDataHolder instance as this screen goes away.
        WeakDataHolder.getInstance().clear();
    }

    /**
     * Many VideoHandlerListener callbacks below have no work on this screen and are empty or
     * return fixed values.
     */
    @Override
    public void freshDataGroup() {

    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }

    @Override
    public void onSelectData(int type) {

    }

    @Override
    public boolean isBind() {
        return false;
    }

    @Override
    public void onEffect(EffectInfo effectInfo, String eid, int length) {

    }

    @Override
    public boolean onFreeze(EffectInfo effectInfo, String name, boolean start) {
        return false;
    }

    @Override
    public void onSpeed(final boolean start, final int[] lengths) {

    }

    @Override
    public void addMedia(String strAlbum) {

    }

    @Override
    public void onTransition(ArrayList<Transition> transitions) {

    }

    @Override
    public void onOriginalMixFactor() {

    }

    @Override
    public void setAsp(float asp) {

    }

    /**
     * Called when the text menu finishes: closes the fragment, saves and clears the selection, and
     * rebuilds the preview so caption edits show; the refresh flag is not read.
     */
    @Override
    public void onSure(boolean refresh) {
        hideFragment();
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        loadVideo();
    }

    @Override
    public void onKadian() {

    }

    @Override
    public void onRefresh(boolean seek) {
        // Any refresh from the fragments rebuilds the whole preview; the seek flag is not read.
        loadVideo();
    }

    @Override
    public void onPreview(int box, int asp, int size) {

    }

    @Override
    public void updateName(int index, String name) {

    }

    @Override
    public boolean isNoPreview() {
        return false;
    }

    @Override
    public void onEditSelectData(int type) {

    }

    @Override
    public void onChangeEffectFilter() {

    }

    @Override
    public void onVideoPause() {
        pause();
    }

    @Override
    public void onVideoStart() {
        // Goes through play, so it pauses instead when already playing.
        play();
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
        return $(R.id.linear_container);
    }

    @Override
    public boolean isCanAdd(int currentPosition) {
        return true;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        // Converted with Utils.s2ms to the scale of mDuration; 0 once the view is gone.
        if (mVirtualVideoView != null) {
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public void onSeekTo(int seekContainer, boolean paly) {
        // The play flag is ignored; only the seek happens.
        seekTo(seekContainer);
    }

    @Override
    public int[] getIndexTime() {
        // Scene-index queries report nothing on this screen: no index times, zero scenes, no
        // current scene, index 0.
        return new int[0];
    }

    @Override
    public int getSceneNum() {
        return 0;
    }

    @Override
    public Scene getCurrentScene() {
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public List<Scene> getSceneList() {
        // Unlike the thumbnail listener's getSceneList, which hands out mScenes, this one returns
        // null.
        return null;
    }

    @Override
    public void registerPositionListener(PreviewPositionListener positionListener) {
        // Same registry the thumbnail listener uses, so either path feeds notifyPosition.
        if (mPositionListenerList != null) {
            mPositionListenerList.append(positionListener.hashCode(), positionListener);
        }
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener positionListener) {
        if (mPositionListenerList != null) {
            mPositionListenerList.remove(positionListener.hashCode());
        }
    }

    @Override
    public List<CollageInfo> getCollageList() {
        return null;
    }
}
