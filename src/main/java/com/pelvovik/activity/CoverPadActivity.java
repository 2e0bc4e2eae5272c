/*
 * Lets the user pick the cover of a saved short-video draft: no cover, a frame taken from the
 * video at a chosen time, or a still picture, each with editable text captions drawn on top.
 * newInstance starts the screen with a draft id, an aspect ratio and the current cover. onCreate
 * loads the draft's scenes and captions and points the EditDataHandler at the cover's own caption
 * lists. The mode buttons change mCoverStatus and rebuild the preview through loadVideo and
 * addDataSource. On confirm, onSure renders a snapshot on a background thread, saves it as a PNG
 * and posts the path to mHandler, which fills mCoverInfo and returns it through onBackPressed.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import android.annotation.SuppressLint;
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
import android.os.Message;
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
 * 视频封面
 */
public class CoverPadActivity extends BaseActivity implements VideoHandlerListener {
    /**
     * Intent extra key for the aspect ratio. newInstance writes the literal "asp" and onCreate
     * reads it through this constant, so the two spellings must stay equal.
     */
    private static final String ASP = "asp";
    private ThumbHorizontalScrollView mHsvThumb;
    private ThumbNailLineGroup mNailLine;
    private PreviewFrameLayout mPlayerContainer;
    private VirtualVideo mVirtualVideo;//预览引擎实例
    private VirtualVideoView mVirtualVideoView;
    private RelativeLayout mRlNoCover;
    private LinearLayout mLlCoverEdit, mLlScroll;
    /**
     * Current cover mode, one of the three STATUE_ values below. The preview touch listener,
     * loadVideo, addDataSource and onSure all branch on it. It starts as STATUE_NO until init
     * picks a mode from the incoming cover.
     */
    private int mCoverStatus = STATUE_NO;
    private static final int STATUE_NO = 0;
    private static final int STATUE_VIDEO = 1;
    private static final int STATUE_PHOTO = 2;

    /**
     * Listeners keyed by their hashCode. notifyPosition pushes each preview time in ms to every
     * entry. Both the thumbnail line's listener callbacks and the activity's own
     * registerPositionListener fill it, so unregistering needs the same instance to find the same
     * key.
     */
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();//接受预览进度

    /**
     * The context must be an Activity, because it is cast for startActivityForResult. The caller
     * gets the edited MediaCoverInfo back under "extra_cover" with RESULT_OK only when
     * onBackPressed finds mIsChange set.
     */
    public static void newInstance(Context context, int shortVideoId, float asp, MediaCoverInfo info, int requestCode) {
        Intent intent = new Intent(context, CoverPadActivity.class);
        intent.putExtra("extra_cover", info);
        intent.putExtra("asp", asp);
        intent.putExtra("intent_extra_short_id", shortVideoId);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Width divided by height of the preview and of the saved snapshot. A value of zero or below
     * from the intent is replaced by 1.0 in onCreate.
     */
    private float mAsp = 1.0f;
    private MediaCoverInfo mCoverInfo;
    /**
     * Scenes of the draft. They are the video source in video mode and the content of the
     * thumbnail timeline.
     */
    private final List<Scene> mScenes = new ArrayList<>();
    /**
     * Set by every confirm and by a newly chosen picture. onBackPressed returns a result only when
     * this is true.
     */
    private boolean mIsChange = false;

    private EditDragHandler mDragHandler;
    private EditDataHandler mDataHandler;
    /**
     * Plain caption currently selected for editing. It is set by clickJudgeText and cleared
     * whenever the frame is saved or the mode changes.
     */
    private WordInfo mCurrentInfo;
    /**
     * New-style caption currently selected for editing. addText opens it directly on the STYLE
     * menu.
     */
    private WordInfoExt mCurrentExtInfo;
    /**
     * Captions of the draft's video itself, copied out before the data handler is switched to the
     * cover's captions. In video mode addDataSource adds them to the engine so the frame shows
     * them, while the handler's lists hold only the cover's editable captions.
     */
    private final ArrayList<WordInfo> mWordInfoList = new ArrayList<>();
    private final ArrayList<WordInfoExt> mWordInfoExtList = new ArrayList<>();

    /**
     * Length of the current preview in ms. In video mode it is the sum of the scene durations, and
     * in photo mode it is fixed at 3000. seekTo clamps to it, and start compares against it to
     * rewind.
     */
    private int mDuration;
    /**
     * Video-mode preview position in ms. init seeds it from the saved cover time, photoUI stores
     * it before switching away, and videoUI seeks back to it.
     */
    private int mLastPosition = 0;

    private BaseFragment mCurrentFragment;
    /**
     * Comes from the SDK UI configuration. It selects the tablet layout and locks that layout to
     * landscape.
     */
    private boolean isPad = false;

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
        // The shared title bar's export button is repurposed as Save and calls onSure.
        TextView textView = (TextView) $(R.id.btnExport);
        textView.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(getString(R.string.cover));
        tvTitle.setVisibility(View.VISIBLE);
        $(R.id.btnClose).setOnClickListener((v) -> onBackPressed());

        textView.setText(getString(R.string.save));
        $(R.id.btnExport).setOnClickListener((v) -> onSure());

        // A draft id is required. A missing id, an unknown draft or a draft with no scenes
        // finishes the screen at once, so later code can rely on mScenes being non-empty.
        Intent intent = getIntent();
        int shortVideoId = intent.getIntExtra("intent_extra_short_id", -1);
        if (shortVideoId == -1) {
            finish();
            return;
        }
        ShortVideoInfoImp shortVideoInfo = DraftManager.getInstance().queryOne(shortVideoId);
        if (shortVideoInfo == null) {
            finish();
            return;
        }
        mScenes.addAll(shortVideoInfo.getSceneList());
        if (mScenes.size() <= 0) {
            finish();
            return;
        }

        MediaCoverInfo coverInfo = intent.getParcelableExtra("extra_cover");
        // All edits go to a new MediaCoverInfo filled by setData from the passed one. That new
        // instance is what onBackPressed returns.
        mCoverInfo = new MediaCoverInfo();
        mCoverInfo.setData(coverInfo);

        // The default argument keeps 1.0 when the extra is absent.
        mAsp = intent.getFloatExtra(ASP, mAsp);
        if (mAsp <= 0) {
            mAsp = 1.0f;
        }

        // Order matters here. The handler is first loaded from the draft, its video captions are
        // copied into mWordInfoList and mWordInfoExtList, and only then are its lists replaced by
        // the cover's captions. Swapping first would lose the video captions. restoreWord is then
        // run on both the video and the cover plain-caption lists.
        mDataHandler = new EditDataHandler(this, null, null);
        mDataHandler.setShortVideoInfo(shortVideoInfo);
        mWordInfoList.addAll(mDataHandler.getWordList());
        mWordInfoExtList.addAll(mDataHandler.getWordNewList());
        mDataHandler.setWordList(mCoverInfo.getWordInfoList());
        mDataHandler.setWordNewList(mCoverInfo.getWordInfoExtList());
        RestoreShortVideoHelper videoHelper = new RestoreShortVideoHelper();
        videoHelper.restoreWord(mWordInfoList);
        videoHelper.restoreWord(mDataHandler.getWordList());
        // The drag handler draws the selection frame on drag_word with border lines on dbl_view.
        // The listener below reacts to actions taken on that frame.
        mDragHandler = new EditDragHandler(this, null, false);
        mDragHandler.setDragView((EditDragView) $(R.id.drag_word), (DragBorderLineView) $(R.id.dbl_view));
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {
            @Override
            public void onDelete() {
                // Commits the frame first, then deletes the selected caption, checking the plain
                // one before the new-style one, and rebuilds the preview. If the text menu is open
                // and its fragment reports 0 from onBackPressed, the menu is closed the same way
                // as a confirm.
                mDragHandler.onSave();
                if (mCurrentInfo != null) {
                    mDataHandler.deleteWordInfo(mCurrentInfo);
                } else if (mCurrentExtInfo != null) {
                    mDataHandler.deleteWordNewInfo(mCurrentExtInfo);
                }
                onRefresh(true);
                if (findViewById(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE && mCurrentFragment.onBackPressed() == 0) {
                    onSure(false);
                }
            }

            @Override
            public void onEdit(boolean isAnim) {
                // With the text menu open, this reopens text input on whichever subtitle fragment
                // is current. Otherwise it opens the text menu through addText.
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
            public void onClickPosition(float x, float y) {
                // Taps are ignored while the older SubtitleFragment menu is showing. In every
                // other case the point is hit-tested against the captions.
                if ($(R.id.ll_menu_fragment).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
                    if (mCurrentFragment instanceof SubtitleFragment) {
                        return;
                    }
                }
                clickJudgeText(x, y);
            }

            @Override
            public void onKeyframe(boolean isKeyframe) {
            }

            @Override
            public void onFreshData() {
            }
        });

        initView();
        initVideo();
        init();
    }

    private void init() {
        //封面信息初始化
        mNailLine.setSceneList(mScenes);
        // Chooses the starting mode from the incoming cover. No cover object selects none. A video
        // cover sizes the timeline from the editing duration and converts the saved cover time
        // from seconds to ms. Anything else selects photo.
        if (mCoverInfo.getCover() == null) {
            noCoverUI();
            ((RadioButton) $(R.id.btn_cover_none)).setChecked(true);
        } else if (mCoverInfo.isCoverVideo()) {
            setThumbWidth(mDataHandler.getEditingVideoDuration());
            mLastPosition = Utils.s2ms(mCoverInfo.getCoverTime());
            videoUI();
            ((RadioButton) $(R.id.btn_cover_video)).setChecked(true);
            // Posted so the seek and the scroll offset are computed after the scroll view has been
            // laid out.
            mHsvThumb.post(() -> {
                seekAndScroll(mLastPosition);
            });
        } else {
            photoUI();
            ((RadioButton) $(R.id.btn_cover_photo)).setChecked(true);
        }
        mPlayerContainer.setAspectRatio(mAsp);
    }

    private void initView() {
        // Looks up the views. It also wires the photo-cover buttons, the timeline scroll listener,
        // the mode radio buttons and the two add-text buttons.
        mHsvThumb = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        mNailLine = (ThumbNailLineGroup) $(R.id.thumbnail);
        mPlayerContainer = (PreviewFrameLayout) $(R.id.pfl_video);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        mRlNoCover = (RelativeLayout) $(R.id.rl_cover);
        mLlCoverEdit = (LinearLayout) $(R.id.ll_edit);
        mLlScroll = (LinearLayout) $(R.id.ll_scroll);
        //图片封面修改
        $(R.id.btn_delete).setOnClickListener((v) -> {
            // When a picture existed, its path and the cover are cleared and the change is marked.
            // In every case the preview and the edit bar are hidden, which leaves photo mode
            // without a picture.
            if (!TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                mCoverInfo.setPhotoPath(null);
                mCoverInfo.setCover(null);
                mCoverInfo.setChange(true);
            }
            pause();
            mVirtualVideoView.setVisibility(View.GONE);
            mLlCoverEdit.setVisibility(View.GONE);
        });
        $(R.id.btn_edit).setOnClickListener((v) -> {
            // Reopens the picture editor on the current photo with request code 613. The edited
            // path comes back through onActivityResult.
            String path = mCoverInfo.getPhotoPath();
            if (!TextUtils.isEmpty(path)) {
                EditPictureActivity.newInstance(this, path, mAsp, getString(R.string.cover), 0, true, 613);
            }
        });
        // Opens media selection with request code 612. onActivityResult sends the chosen file
        // through the picture editor (613) before it becomes the photo.
        $(R.id.btn_replace).setOnClickListener((v) -> SelectMediaActivity.addMedia(this, true, 2, 1, 612));
        $(R.id.btn_add_text).setOnClickListener((v) -> {
            //添加文字
            mDragHandler.onSave();
            // Commits any open frame and clears the selection, so addText opens the menu for a new
            // caption instead of the selected one.
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            addText();
        });
        $(R.id.btn_back).setOnClickListener((v) -> {
            onSure();
        });

        //scroll时间轴监听
        mHsvThumb.setScrollViewListener((scrollX, isUserScroll, isScrollEnd) -> {
            // A user scroll pauses playback. While nothing is playing, the preview seeks to the
            // timeline progress, thumbnails load (fully once scrolling ends), and the position
            // listeners are told. During playback onGetCurrentPosition drives the scroll instead,
            // so no seek is issued here.
            if (isUserScroll) {
                pause();
            }
            if (!isPlaying()) {
                seekTo(mHsvThumb.getProgress());
                if (isScrollEnd) {
                    mNailLine.startLoadPictureSeek();
                } else {
                    mNailLine.startLoadPicture(2);
                }
                notifyPosition(getCurrentPosition());
            }
        });
        // The mode buttons only switch the UI state. The cover is produced later, in onSure.
        $(R.id.btn_cover_video).setOnClickListener((v) -> videoUI());
        $(R.id.btn_cover_photo).setOnClickListener((v) -> photoUI());
        $(R.id.btn_cover_none).setOnClickListener((v) -> noCoverUI());
        $(R.id.btn_add_text1).setOnClickListener((v) -> {
            //添加文字
            mDragHandler.onSave();
            mCurrentInfo = null;
            mCurrentExtInfo = null;
            addText();
        });
    }

    //事件监听
    @SuppressLint("ClickableViewAccessibility")
    private void initVideo() {
        // In photo mode without a picture, a touch opens media selection. Otherwise a one-finger
        // touch with nothing selected hit-tests the captions. In video mode, playback is toggled
        // if nothing is selected after that test. Returning false leaves the touch unconsumed for
        // other handlers.
        $(R.id.pfl_video).setOnTouchListener((v, event) -> {
            if (mCoverStatus == STATUE_PHOTO) {
                if (TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                    SelectMediaActivity.addMedia(this, true, 2, 1, 612);
                } else {
                    if (mCurrentInfo == null && mCurrentExtInfo == null && event.getPointerCount() == 1) {
                        //没有编辑框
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

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "onPlayerError: " + what + ">>>" + extra);
                return super.onPlayerError(what, extra);
            }

            @Override
            public void onPlayerPrepared() {
                // Converts the engine's duration from seconds to ms, resizes the timeline to match
                // and starts loading scene thumbnails.
                mDuration = Utils.s2ms(mVirtualVideo.getDuration());
                setThumbWidth(mDuration);
                mNailLine.startLoadPicture(mScenes);
            }

            @Override
            public void onPlayerCompletion() {

            }

            @Override
            public void onGetCurrentPosition(float position) {
                // Keeps the timeline scrolled to the playing time and forwards that time in ms to
                // the position listeners.
                mNailLine.startLoadPicture(1);
                int timeMs = Utils.s2ms(position);
                mHsvThumb.appScrollTo(mHsvThumb.getScrollX(timeMs), false);
                notifyPosition(timeMs);
            }
        });
        // Most thumbnail callbacks do nothing here. The line gets its scroll view, scene list,
        // seeking and position-listener registration from this activity.
        mNailLine.setBase(true);
        mNailLine.setListener(new ThumbNailLineGroup.OnThumbNailListener() {
            @Override
            public void onLongBegin(int index) {
                pause();
            }

            @Override
            public void onLongSort(int fromIndex, int toIndex) {
                pause();
            }

            @Override
            public boolean isShowMenu() {
                return true;
            }

            @Override
            public void onScene(int index) {

            }

            @Override
            public void onSaveMediaStep(final String filePath, final int rotate) {

            }

            @Override
            public void onSaveDraft(int code) {

            }

            @Override
            public void onLongUp(boolean valid, int newIndex) {
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvThumb;
            }

            @Override
            public void onSeekTo(int timeMs) {
                // Scrubbing a thumbnail seeks the preview; the value is clamped by seekTo.
                seekTo(timeMs);
            }

            @Override
            public void registerPositionListener(PreviewPositionListener listener) {
                if (mPositionListenerList != null) {
                    // This uses the same map as the activity's registerPositionListener, so
                    // notifyPosition reaches listeners from either source.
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
            public void onMute(final boolean isMute) {
            }

            @Override
            public int getIndexStartTime(int index) {
                return 0;
            }

            @Override
            public void onLoad(int start, boolean isEnd) {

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
            public List<Scene> getSceneList() {
                return mScenes;
            }

            @Override
            public boolean isCanvasCover() {
                return false;
            }

            @Override
            public void onClickCover() {

            }

            @Override
            public void onEnding() {
            }

            @Override
            public void onTransition(int time) {
            }
        });
    }

    public void hideFragment() {
        // Hides the current menu fragment and forgets it, then hides its container.
        // commitAllowingStateLoss lets this run even after state has been saved.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mCurrentFragment != null) {
            fragmentManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        $(R.id.ll_menu_fragment).setVisibility(View.GONE);
    }

    private void changeFragment(BaseFragment fragment) {
        // Hides the previous fragment. A fragment not yet added is first removed and then added
        // into ll_menu_fragment and shown, while an added one is only shown. The container then
        // slides in from the bottom and the fragment becomes current.
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mCurrentFragment != null) {
            fragmentManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragmentManager.beginTransaction().add(R.id.ll_menu_fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        $(R.id.ll_menu_fragment).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        $(R.id.ll_menu_fragment).startAnimation(animation);
        mCurrentFragment = fragment;
    }

    private SubtitleFragment mSubtitleFragment;
    private SubtitleNewFragment mSubtitleNewFragment;

    private void addText() {
        // The new-style subtitle fragment is created only once, with resource URLs from the UI
        // configuration, and bound to the menu container and the drag handler. A selected
        // new-style caption is opened on the STYLE menu.
        UIConfiguration configuration = SdkEntry.getSdkService().getUIConfig();
        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(configuration.mResTypeUrl, configuration.subUrl, configuration.fontUrl, configuration.mMinVerSub, false);
            mSubtitleNewFragment.setLlText((LinearLayout) $(R.id.ll_menu_fragment), null);
            mSubtitleNewFragment.setDragHandler(mDragHandler);
        }
        if (mCurrentExtInfo != null) {
            mSubtitleNewFragment.setCurrentInfo(mCurrentExtInfo, SubtitleNewFragment.MenuType.STYLE, true);
        }
        changeFragment(mSubtitleNewFragment);
    }

    private void clickJudgeText(float xPos, float yPos) {
        //编辑事件，需要处理两次，后面的图层在上层，所以从后往前处理窗口
        ArrayList<WordInfo> subtitleList = mDataHandler.getWordList();
        // Only captions whose start ≤ the current position ≤ their end are candidates. The tap is
        // turned into fractions of the container: tap (540, 480) in a 1080×960 container becomes
        // (0.5, 0.5), and rectangles are compared in that fraction space. Rotating by the negative
        // caption angle around the rectangle centre undoes the caption's rotation, so an
        // axis-aligned contains test works. Plain captions already in edit are skipped.
        for (int i = subtitleList.size() - 1; i >= 0; i--) {
            WordInfo wordInfo = subtitleList.get(i);
            if (wordInfo.getStart() <= getCurrentPosition() && wordInfo.getEnd() >= getCurrentPosition()) {
                if (wordInfo.getCaptionObject().isEdit()) {
                    continue;
                }
                RectF rectF = wordInfo.getCaptionObject().getCaptionDisplayRectF();
                Matrix matrix = new Matrix();
                //以中心点为旋转中心去旋转
                matrix.setRotate(-wordInfo.getRotateAngle(), rectF.centerX(), rectF.centerY());
                float[] mapped = new float[2];
                //将当前点击的坐标映射到字幕的坐标系
                matrix.mapPoints(mapped, new float[]{xPos / mPlayerContainer.getWidth(), yPos / mPlayerContainer.getHeight()});

                if (rectF.contains(mapped[0], mapped[1])) {//在选中的字幕窗口上
                    // Playback pauses before the hit caption becomes selected and its frame opens
                    // for editing in the drag handler.
                    onVideoPause();
                    mCurrentInfo = wordInfo;
                    mDragHandler.edit(i, 30);
                    return;
                }

            }
        }

        // New-style captions are tested only after no plain caption was hit, using the same
        // reverse order and rotation mapping.
        ArrayList<WordInfoExt> subtitleInfoList = mDataHandler.getWordNewList();
        for (int i = subtitleInfoList.size() - 1; i >= 0; i--) {
            WordInfoExt infoText = subtitleInfoList.get(i);
            if (infoText.getStart() <= getCurrentPosition() && infoText.getEnd() >= getCurrentPosition()) {
                RectF rectF = infoText.getShowRectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(-infoText.getAngle(), rectF.centerX(), rectF.centerY());
                float[] mapped = new float[2];
                matrix.mapPoints(mapped, new float[]{xPos / mPlayerContainer.getWidth(), yPos / mPlayerContainer.getHeight()});
                if (rectF.contains(mapped[0], mapped[1])) {
                    onVideoPause();
                    mCurrentExtInfo = infoText;
                    mDragHandler.edit(i, 3002);
                    return;
                }
            }
        }
        // A tap on no caption commits the open frame and clears the selection.
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
    }

    /**
     * 加载引擎
     */
    private void loadVideo() {
        // Does nothing once the view is gone after onDestroy.
        if (mVirtualVideoView == null) {
            return;
        }
        // There is nothing to preview in none mode or in photo mode without a picture, so the view
        // is hidden and no engine is built.
        if (mCoverStatus == STATUE_NO || (mCoverStatus == STATUE_PHOTO && TextUtils.isEmpty(mCoverInfo.getPhotoPath()))) {
            mVirtualVideoView.setVisibility(View.GONE);
            return;
        }
        mVirtualVideoView.setVisibility(View.VISIBLE);
        // The engine is created once and reset on later calls. Both engine and view are reset
        // before new data is added, so repeated rebuilds from mode changes or caption edits do not
        // stack scenes.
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
        // A build failure is only logged. The preview then stays empty and onPlayerPrepared is not
        // called from here.
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加引擎数据
     *
     * @param virtualVideo
     */
    private void addDataSource(VirtualVideo virtualVideo) {
        // Serves both the live preview and the off-screen snapshot engine in onSure. It reads only
        // fields and rewrites mDuration each time.
        mDuration = 0;
        // Photo mode uses one scene holding the picture and a fixed 3000 ms length. Every cover
        // caption is stretched over 0–3000 ms, so a caption is visible whatever frame is shown.
        if (mCoverStatus == STATUE_PHOTO) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(mCoverInfo.getPhotoPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            virtualVideo.addScene(scene);

            mDuration = 3000;
            ArrayList<WordInfoExt> photoListExt = mDataHandler.getWordNewList();
            if (photoListExt != null && photoListExt.size() > 0) {
                for (WordInfoExt captionInfo : photoListExt) {
                    captionInfo.setTimeline(0, mDuration);
                }
            }
            DataManager.loadPreview(virtualVideo, mDataHandler, 0, false);

            ArrayList<WordInfo> list = mDataHandler.getWordList();
            if (list != null && list.size() > 0) {
                for (WordInfo captionInfo : list) {
                    captionInfo.setTimelineRange(0L, mDuration, false);
                }
            }
        } else {
            // Video mode adds every draft scene and sums their lengths, so scenes of 2.5 s and 4 s
            // give 6500 ms. Cover captions are stretched over the whole video.
            for (Scene scene : mScenes) {
                virtualVideo.addScene(scene);
                mDuration += Utils.s2ms(scene.getDuration());
            }
            ArrayList<WordInfo> list = mDataHandler.getWordList();
            if (list != null && list.size() > 0) {
                for (WordInfo captionInfo : list) {
                    captionInfo.setTimelineRange(0L, mDuration, false);
                }
            }
            ArrayList<WordInfoExt> listExt = mDataHandler.getWordNewList();
            if (listExt != null && listExt.size() > 0) {
                for (WordInfoExt captionInfo : listExt) {
                    captionInfo.setTimeline(0, mDuration);
                }
            }
            DataManager.loadPreview(virtualVideo, mDataHandler, 0, false);
            AnalyzerManager.getInstance().extraMedia(mScenes, false);
            // The draft's own video captions are added last so that the cover frame shows them
            // together with the cover captions.
            if (mWordInfoList.size() > 0) {
                for (WordInfo info : mWordInfoList) {
                    virtualVideo.addCaption(info.getCaptionObject());
                }
            }
            if (mWordInfoExtList.size() > 0) {
                for (WordInfoExt info : mWordInfoExtList) {
                    virtualVideo.addSubTemplate(info.getCaption());
                }
            }
        }
    }

    /**
     * 设置适配长度
     *
     * @param duration
     */
    private void setThumbWidth(int duration) {
        //头尾增加Padding
        int w1 = CoreUtils.getMetrics().widthPixels;
        // Timeline length in px: the duration in seconds divided by ITEM_TIME and multiplied by
        // THUMB_WIDTH, rounded up. The thumbnail group gets one extra screen width of padding on
        // top of that.
        int w2 = (int) Math.ceil(Utils.ms2s(duration) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH);

        mHsvThumb.setDuration(duration);
        mHsvThumb.setLineWidth(w2);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNailLine
                .getLayoutParams();
        params.width = w1 + w2;
        mNailLine.setLayoutParams(params);
    }

    /**
     * 切换到图片封面UI
     */
    private void photoUI() {
        // Stores the video position before switching, so videoUI can return to it. It rebuilds the
        // preview with the picture and seeks to 1000 ms, which seekTo keeps within 0–3000. The
        // selection is cleared, and the edit bar shows only when a picture exists.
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
     * 切换到视频封面UI
     */
    private void videoUI() {
        // Rebuilds the preview from the draft scenes and restores mLastPosition on both the
        // preview and the timeline. The timeline is visible only in this mode.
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
     * 切换到无图片封面UI
     */
    private void noCoverUI() {
        // Swaps panels and clears the selection without touching the preview engine.
        mCoverStatus = STATUE_NO;
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        mRlNoCover.setVisibility(View.VISIBLE);
        mLlScroll.setVisibility(View.GONE);
        mLlCoverEdit.setVisibility(View.GONE);
    }

    private void notifyPosition(int timeMs) {
        if (mPositionListenerList == null) {
            return;
        }
        // Called from the timeline scroll listener and from playback progress, always with a time
        // in ms.
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            mPositionListenerList.valueAt(i).onGetPosition(timeMs);
        }
    }

    private void onSure() {
        // Any confirm counts as a change, so onBackPressed will return a result.
        mIsChange = true;
        if (mCoverStatus == STATUE_PHOTO || mCoverStatus == STATUE_VIDEO) {
            //保存图片到本地
            pause();
            // Photo mode without a picture saves no cover: the cover is cleared and time and video
            // flags are reset before returning.
            if (mCoverStatus == STATUE_PHOTO && TextUtils.isEmpty(mCoverInfo.getPhotoPath())) {
                mCoverInfo.setCover(null);
                mCoverInfo.setCoverVideo(false);
                mCoverInfo.setChange(true);
                mCoverInfo.setCoverTime(0);
                onBackPressed();
                return;
            }
            SysAlertDialog.showLoadingDialog(this, getString(R.string.loading));
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    //长边为1920，按比例计算另一边
                    BaseVirtual.Size size = new BaseVirtual.Size(0, 0);
                    // The long side is 1920 px. An mAsp of 16/9 gives 1920×1080, an mAsp of 0.5
                    // gives 960×1920, and an mAsp of exactly 1 takes the else branch and gives
                    // 1920×1920.
                    if (mAsp > 1) {
                        size.width = 1920;
                        size.height = (int) (1920 / mAsp);
                    } else {
                        size.width = (int) (1920 * mAsp);
                        size.height = 1920;
                    }
                    //创建一个空的位图
                    Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                    // A separate engine renders the snapshot so the live preview stays as it is,
                    // and it is released at the end.
                    VirtualVideo virtualVideo = new VirtualVideo();
                    //必须要与当前比例对应
                    virtualVideo.setPreviewAspectRatio(mAsp);
                    addDataSource(virtualVideo);
                    //生成
                    if (virtualVideo.getSnapshot(CoverPadActivity.this, mCoverStatus == STATUE_PHOTO ? 0 : Utils.ms2s(getCurrentPosition()), bitmap, true, false)) {
                        final String targetPath = getCoverPath();
                        try {
                            BitmapUtils.saveBitmapToFile(bitmap, true, 100, targetPath);
                            bitmap.recycle();
                            // On success the saved path goes to mHandler on the main thread. If
                            // the snapshot fails, only the bitmap is recycled: the dialog closes
                            // in onEnd and the screen stays open.
                            mHandler.obtainMessage(MSG_COVER_VIDEO, targetPath).sendToTarget();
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
            // None mode clears the cover and returns at once.
            mCoverInfo.setCover(null);
            mCoverInfo.setCoverVideo(false);
            mCoverInfo.setCoverTime(0);
            mCoverInfo.setChange(true);
            onBackPressed();
        }
    }

    private String getCoverPath() {
        // Temporary PNG path on external storage with the given name prefix.
        return PathUtils.getTempFileNameForSdcard("Temp_virtual_cover", "png");
    }

    /**
     * Toggles playback; both the preview touch and onVideoStart go through here.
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
        // Within 100 ms of the end, playback rewinds first. With a length of 6500 ms and a
        // position of 6450 ms, playing restarts from 0.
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
        // Stops only when both the engine and the view exist, which means loadVideo built
        // something.
        if (mVirtualVideoView == null || mVirtualVideo == null) {
            return;
        }
        mVirtualVideoView.stop();
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    private void seekAndScroll(int timeMs) {
        // Negative times become 0. The timeline then scrolls to the offset for the same time so it
        // matches the preview.
        timeMs = Math.max(0, timeMs);
        seekTo(timeMs);
        int scroll = mHsvThumb.getScrollX(timeMs);
        mHsvThumb.appScrollTo(scroll, false);
    }

    private void seekTo(int timeMs) {
        // Clamps into 0–mDuration and converts ms to seconds for the view. With a length of 6500,
        // 8000 becomes 6500 and −20 becomes 0.
        timeMs = Math.max(0, Math.min(timeMs, mDuration));
        if (mVirtualVideoView != null) {
            mVirtualVideoView.seekTo(Utils.ms2s(timeMs));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture editor result (613) goes to mHandler as a new photo path. A media selection
        // result (612) sends its first file into the picture editor with 613, so every picture
        // passes through the editor. Both paths need RESULT_OK and non-null data.
        if (requestCode == 613) {
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("picture_path");
                mHandler.obtainMessage(MSG_COVER_PHOTO, path).sendToTarget();
            }
        } else if (requestCode == 612) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("album_result");
                if (list != null && list.size() > 0) {
                    EditPictureActivity.newInstance(this, list.get(0), mAsp, getString(R.string.cover), 1, true, 613);
                }
            }
        }
    }

    /**
     * Message codes for mHandler. The first carries a newly edited picture path and the second a
     * saved snapshot path.
     */
    private final int MSG_COVER_PHOTO = 1;
    private final int MSG_COVER_VIDEO = 2;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message closes the loading dialog.
            SysAlertDialog.cancelLoadingDialog();
            if (msg.what == MSG_COVER_PHOTO) {//图片
                // An empty path leaves the current photo unchanged. A valid one is stored, marks a
                // change, shows the edit bar and rebuilds the preview with the new picture.
                String PhotoPath = (String) msg.obj;
                if (!TextUtils.isEmpty(PhotoPath)) {
                    mCoverInfo.setPhotoPath(PhotoPath);
                    mIsChange = true;
                    mLlCoverEdit.setVisibility(View.VISIBLE);
                    loadVideo();
                }
            } else if (msg.what == MSG_COVER_VIDEO) {//视频保存成功
                // The snapshot becomes a full-frame cover, spanning (0,0)–(1,1), lasting
                // COVER_TIME. Photo mode records no video flag and time 0. Video mode records the
                // current position in seconds as the cover time. Either way the screen then closes
                // with the result.
                String targetPath = (String) msg.obj;
                //设置生成图片为封面
                if (mCoverStatus == STATUE_PHOTO) {
                    if (!TextUtils.isEmpty(targetPath)) {
                        CaptionLiteObject cover = new CaptionLiteObject(null,
                                targetPath);
                        cover.setShowRectF(new RectF(0, 0, 1, 1));
                        cover.setTimelineRange(0, EditValueUtils.COVER_TIME);
                        mCoverInfo.setCover(cover);
                    } else {
                        mCoverInfo.setCover(null);
                    }
                    mCoverInfo.setCoverVideo(false);
                    mCoverInfo.setCoverTime(0);
                    mCoverInfo.setChange(true);
                } else {
                    if (!TextUtils.isEmpty(targetPath)) {
                        CaptionLiteObject cover = new CaptionLiteObject(null,
                                targetPath);
                        cover.setShowRectF(new RectF(0, 0, 1, 1));
                        cover.setTimelineRange(0, EditValueUtils.COVER_TIME);
                        mCoverInfo.setCover(cover);
                        mCoverInfo.setCoverVideo(true);
                        mCoverInfo.setCoverTime(Utils.ms2s(getCurrentPosition()));
                        mCoverInfo.setChange(true);
                    } else {
                        mCoverInfo.setCover(null);
                    }
                }
                onBackPressed();
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // When a change is marked, the handler's current caption lists are written into the cover
        // before it is returned. Otherwise no result is set. The screen always finishes with the
        // same fade as its opening.
        if (mIsChange) {
            mCoverInfo.setWordInfoList(mDataHandler.getWordList());
            mCoverInfo.setWordInfoExtList(mDataHandler.getWordNewList());
            Intent data = new Intent();
            data.putExtra("extra_cover", mCoverInfo);
            setResult(RESULT_OK, data);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onPause() {
        // Pausing when the screen leaves the foreground keeps playback from continuing in the
        // background.
        super.onPause();
        pause();
    }

    @Override
    public void onDestroy() {
        // Stops playback, then cleans up the view and releases the engine. Both fields are set to
        // null so later calls such as pause and loadVideo return early. The thumbnail line is then
        // recycled and WeakDataHolder is cleared.
        super.onDestroy();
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
        WeakDataHolder.getInstance().clear();
    }

    /**
     * Many VideoHandlerListener members unused by this screen return null, 0, false or an empty
     * array, or do nothing.
     */
    @Override
    public List<CollageInfo> getCollageList() {
        return null;
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }

    @Override
    public boolean isBind() {
        return false;
    }

    @Override
    public int[] getIndexTime() {
        return new int[0];
    }

    @Override
    public void onKadian() {

    }

    @Override
    public void onChangeEffectFilter() {

    }

    @Override
    public void onEditSelectData(int index) {

    }

    @Override
    public void onSelectData(int index) {

    }

    @Override
    public void onPreview(int index, int start, int end) {

    }

    @Override
    public void onTransition(ArrayList<Transition> list) {

    }

    @Override
    public void onEffect(EffectInfo effectInfo, String name, int mediaPos) {

    }

    @Override
    public void onSpeed(boolean isAll, int[] speeds) {

    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void onSure(boolean isKeGan) {
        hideFragment();
        mDragHandler.onSave();
        mCurrentInfo = null;
        mCurrentExtInfo = null;
        loadVideo();
    }

    @Override
    public void onRefresh(boolean isRefresh) {
        // The preview is rebuilt whatever the flag says.
        loadVideo();
    }

    @Override
    public void addMedia(String info) {

    }

    @Override
    public void onVideoPause() {

        // Fragments and caption hit tests pause through here.
        pause();
    }

    @Override
    public void onVideoStart() {

        // This goes through play, so it pauses instead when the preview is already playing.
        play();
    }

    @Override
    public boolean onFreeze(EffectInfo fxFilterInfo, String filterResPath, boolean isDissolve) {
        return false;
    }

    @Override
    public Scene getCurrentScene() {
        return null;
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
    public void updateName(int index, String menuName) {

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
        // Returns the linear_container layout as a FrameLayout.
        return (FrameLayout) $(R.id.linear_container);
    }

    @Override
    public int getDuration() {
        // The value depends on the last addDataSource run, which onSure also triggers for the
        // snapshot.
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        // Converts the view's position from seconds to ms, and returns 0 once the view has been
        // released.
        if (mVirtualVideoView != null) {
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public void onSeekTo(int timeMs, boolean isEnd) {
        // isEnd is ignored; seekTo clamps the time.
        seekTo(timeMs);
    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {
        // Shares the map with the thumbnail line's registration, keyed by hashCode.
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
    public boolean isNoPreview() {
        return false;
    }

    @Override
    public void setAsp(float asp) {

    }


    @Override
    public void freshDataGroup() {

    }

    @Override
    public void onOriginalMixFactor() {

    }

    @Override
    public boolean isCanAdd(int totalChildCount) {
        return true;
    }
}
