/*
 * Runs a live camera preview screen. Once the video SDK is initialized and permissions are
 * granted, it builds a looping background clip, the camera feed, stickers and captions into one
 * VirtualVideo and plays it in a VirtualVideoView. LiveRoomViewModel holds the room data: its
 * LiveData observers either rebuild the video or place the two drag overlays, and the touch
 * handlers hit-test taps and write edits back to the model and to the engine objects. Menu
 * callbacks swap second-level fragments into one container, and onSure returns to the main menu.
 * The mIsReady and mIsLoadVideo flags make sure only one build runs at a time.
 */
package com.pelvovik.demo.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.BaseActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.bean.LiveRoomData;
import com.pelvovik.demo.live.fragment.MediaFragment;
import com.pelvovik.demo.live.fragment.MenuMainFragment;
import com.pelvovik.demo.live.fragment.SegmentFragment;
import com.pelvovik.demo.live.fragment.StickerAndSubtitleFragment;
import com.pelvovik.demo.live.listener.CameraMediaListener;
import com.pelvovik.demo.live.listener.LiveMenuListener;
import com.pelvovik.fragment.recorder.OnRecorderFragmentListener;
import com.pelvovik.fragment.recorder.RecorderBeautyFragment;
import com.pelvovik.fragment.recorder.RecorderFilterFragment;
import com.pelvovik.fragment.recorder.RecorderMusicFragment;
import com.pelvovik.fragment.recorder.RecorderToningFragment;
import com.pelvovik.handler.StickerExportHandler;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AreaInfo;
import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.PermissionInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.CommonStyleUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;

/**
 * 直播界面
 */
public class LiveRoomActivity extends BaseActivity implements LiveMenuListener, OnRecorderFragmentListener {
    //启动
    public static void newInstance(Activity activity, int requestCode) {
        // Starts for a result so the caller's onActivityResult receives requestCode, and replaces
        // the default transition with the fade pair.
        activity.startActivityForResult(new Intent(activity, LiveRoomActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    //预览比例
    private float mPreviewAsp = 9 / 16f;
    //UI配置
    private UIConfiguration mUiConfiguration;

    /**
     * Main menu container; it is hidden whenever a second-level fragment is shown and shown again
     * by hideFragment.
     */
    private View mMenuView;
    private MenuMainFragment mMenuFragment;
    //二级菜单
    private BaseFragment mCurrentFragment;
    /**
     * Holder of the second-level fragments; tap handling and onBackPressed treat its VISIBLE state
     * as "a submenu is open".
     */
    private View mMenuLevelTwo;
    private RecorderMusicFragment mMusicFragment;
    private RecorderFilterFragment mFilterFragment;
    private RecorderBeautyFragment mBeautyFragment;
    private RecorderToningFragment mToningFragment;
    private StickerAndSubtitleFragment mStickerAndSubtitleFragment;
    private MediaFragment mMediaFragment;
    private SegmentFragment mSegmentFragment;

    //跟画布大小一致
    private FrameLayout mFlContainer;
    //编辑缩放
    private EditDragMediaView mDragMediaView;
    private EditDragView mDragView;
    //预览容器
    private PreviewFrameLayout mPlayerContainer;
    //编辑预览
    private VirtualVideo mVirtualVideo = new VirtualVideo();
    /**
     * Plays mVirtualVideo; onDestroy sets it to null, which is why the playback helpers check it
     * for null first.
     */
    private VirtualVideoView mVirtualVideoView;
    /**
     * Gate for loadVideo. It is cleared when a build starts and set again by onPlayerPrepared or
     * by a failed build; it starts true so that the first load runs.
     */
    private boolean mIsReady = true;
    /**
     * Records a reload requested while a build was still running, so that onPlayerPrepared
     * rebuilds once more with the latest data.
     */
    private boolean mIsLoadVideo = false;
    /**
     * Handles the caption keyboard; tap handling asks it whether the keyboard is up.
     */
    private SubtitleHandler mSubtitleHandler;
    //模型
    private LiveRoomViewModel mViewModel;
    //相机
    private CameraMediaListener mMediaCameraListener;
    //开幕
    private ImageView mIvOpenTop;
    private ImageView mIvOpenBottom;
    /**
     * Black cover shown when the player reports an error.
     */
    private FrameLayout mFlMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "LiveRoomActivity";
        // Leaves before inflating any layout when AlvaZa reports it is not initialized, so none of
        // the fields below are ever set in that case.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.activity_live_room);
        AppConfiguration.fixAspectRatio(this);
        // All further setup runs from onPermissionsSuccess through init, so views and listeners
        // stay null until the permissions are granted.
        checkPermission();
    }

    /**
     * 初始化
     */
    private void init() {
        mUiConfiguration = SdkEntry.getSdkService().getUIConfig();
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // The preview ratio follows the screen. For example, 1080x1920 gives 1080/1920 = 0.5625,
        // the same as the 9/16 default.
        mPreviewAsp = metrics.widthPixels * 1.0F / metrics.heightPixels;
        // The view model is created first because initVideo reads its segment and green-screen
        // flags. initView comes before initVideo because the touch listener attaches to
        // mPlayerContainer.
        initViewModel();
        initView();
        initVideo();
        mMenuFragment = MenuMainFragment.newInstance();
        changeFragment(R.id.maniMenuFragment, mMenuFragment);
        // The keyboard pauses playback while captions are typed and resumes it when the keyboard
        // closes.
        mSubtitleHandler = new SubtitleHandler(this, $(R.id.ll_root), new SubtitleHandler.SubtitleHandlerListener() {
            @Override
            public void onShowKeyboard() {
                videoPause();
            }

            @Override
            public void onHideKeyboard() {
                videoStart();
            }

            @Override
            public void freshOuterFrame() {//刷新边框
                // Publishing the same word again makes the word observer recompute the frame
                // around it.
                mViewModel.setCurrentWord(mViewModel.getCurrentWord());
            }
        });
        //初始加载视频素材
        String path = PathUtils.getAssetFileNameForSdcard("liveRoom", ".mp4");
        // The clip ships in assets. It is copied to a file on a background thread only when the
        // file is missing, and the model is pointed at the path once the copy ends.
        if (FileUtils.isExist(path)) {
            mViewModel.initMediaPath(path, mPreviewAsp);
        } else {
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    CoreUtils.assetRes2File(getAssets(), "liveRoom.mp4", path);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mViewModel.initMediaPath(path, mPreviewAsp);
                }
            });
        }

    }

    //初始化ViewModel
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);
        // Status strings select the reload. "music" keeps the playhead: the position is read in
        // seconds before loadVideo, converted to milliseconds, and sought back to. "scene" reloads
        // from the start.
        mViewModel.getStatueLiveData().observe(this, s -> {
            switch (s) {
                case "music":
                    float time = mVirtualVideoView.getCurrentPosition();
                    loadVideo();
                    onSeekTo(Utils.s2ms(time));
                    break;
                case "scene":
                    loadVideo();
                    break;
            }
        });
        // Camera segmentation is enabled only when segment mode is on and green screen is off;
        // green screen overrides it.
        mViewModel.getSegmentLiveData().observe(this, isSegment -> {
            if (mMediaCameraListener != null)
                mMediaCameraListener.onSegment(mViewModel.isSegment() && !mViewModel.isGreenScreen());
        });
        // Any camera change hides the camera frame and rebuilds the video with the new source.
        mViewModel.getCameraLiveData().observe(this, isShow -> {
            mDragMediaView.setVisibility(View.GONE);
            loadVideo();
        });
        // A null sticker hides the frame. Otherwise the frame allows rotate and delete but not
        // edit, and takes the sticker's pixel rectangle and angle directly.
        mViewModel.getStickerLiveData().observe(this, currentSticker -> {
            if (currentSticker == null) {
                mDragView.setVisibility(View.GONE);
            } else {
                mDragMediaView.setVisibility(View.GONE);
                mDragView.setVisibility(View.VISIBLE);
                mDragView.setCtrRotation(true);
                mDragView.setCtrDelete(true);
                mDragView.setCtrAlign(false);
                mDragView.setCtrEdit(false);
                mDragView.setControl(false);
                mDragView.setEnabledAngle(true);
                mDragView.setEnabledProportion(false);
                mDragView.setOtherShow(false);
                mDragView.setShowArea(false);
                mDragView.setData(currentSticker.getRectOriginal(), currentSticker.getRotateAngle());
            }
        });
        //编辑字幕
        mViewModel.getWordLiveData().observe(this, extCurrentWord -> {
            if (extCurrentWord == null) {
                mDragView.setVisibility(View.GONE);
            } else {
                mDragMediaView.setVisibility(View.GONE);
                mDragView.setVisibility(View.VISIBLE);
                mDragView.setCtrRotation(true);
                mDragView.setCtrDelete(true);
                mDragView.setCtrAlign(false);
                mDragView.setCtrEdit(true);
                mDragView.setControl(false);
                mDragView.setEnabledAngle(true);
                mDragView.setEnabledProportion(false);
                mDragView.setShowArea(false);
                // The positions of the other caption parts are outlined so that the user can see
                // the whole caption while one part is framed.
                ArrayList<CaptionItem> listPosition = extCurrentWord.getCaption().getCaptionAll();
                if (listPosition != null) {
                    ArrayList<AreaInfo> areaList = new ArrayList<>();
                    for (CaptionItem captionItem : listPosition) {
                        areaList.add(new AreaInfo(captionItem.getShowRect(), captionItem.getAngle()));
                    }
                    mDragView.setOtherAreaList(areaList);
                    mDragView.setOtherShow(true);
                } else {
                    mDragView.setOtherShow(false);
                }
                // Captions store fractions of the container, so they are scaled to pixels. For
                // example, left 0.1 in a 1080-wide container gives 108 px.
                RectF rectf = extCurrentWord.getShowRectF();
                RectF rect = new RectF(rectf.left * mFlContainer.getWidth(), rectf.top * mFlContainer.getHeight(),
                        rectf.right * mFlContainer.getWidth(), rectf.bottom * mFlContainer.getHeight());
                mDragView.setData(rect, extCurrentWord.getAngle());
            }
        });
    }

    private void initView() {
        mMenuView = $(R.id.maniMenuFragment);
        mMenuLevelTwo = $(R.id.menuLevelTwo);
        mPlayerContainer = (PreviewFrameLayout) $(R.id.pfl_video);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        mFlContainer = (FrameLayout) $(R.id.container);
        mDragMediaView = (EditDragMediaView) $(R.id.dragMedia);
        // The camera frame has no buttons and a locked angle, so it only moves and resizes.
        mDragMediaView.setDrawButton(false);
        mDragMediaView.setLockAngle(true);
        mDragMediaView.setListener(new EditDragMediaView.OnDragListener() {
            private final RectF mShowRectF = new RectF();

            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                // The pixel rectangle becomes container fractions for the engine. For example,
                // right 540 in a 1080-wide container gives 0.5.
                mShowRectF.set(rectF.left / mFlContainer.getWidth(), rectF.top / mFlContainer.getHeight(),
                        rectF.right / mFlContainer.getWidth(), rectF.bottom / mFlContainer.getHeight());
                CollageInfo collageInfo = mViewModel.getLiveRoomData().getCollageInfo();
                if (collageInfo != null) {//刷新摄像画面
                    // The engine takes the angle with the opposite sign from the drag view.
                    // refresh then applies the new placement to the camera media object.
                    collageInfo.getMediaObject().setShowAngle((int) -angle);
                    collageInfo.getMediaObject().setShowRectF(mShowRectF);
                    collageInfo.getMediaObject().refresh();
                }
                return true;
            }

            @Override
            public boolean onPointFChange(ArrayList<PointF> list, float angle) {
                return false;
            }

            @Override
            public void onTouchUp() {
                // Playback resumes on release after being paused by onDown, so dragging does not
                // fight the moving preview.
                videoStart();
            }

            @Override
            public void onDown() {
                videoPause();
            }

            @Override
            public void onDelete() {
            }

            @Override
            public float getWidth() {
                return mFlContainer.getWidth();
            }

            @Override
            public float getHeight() {
                return mFlContainer.getHeight();
            }

            @Override
            public void onClick(float x, float y) {
                onClickPosition(x, y);
            }
        });
        mDragView = (EditDragView) $(R.id.dragView);
        mDragView.setListener(new EditDragView.OnDragListener() {
            private final RectF mShowRectF = new RectF();
            // Time of the previous word click in milliseconds; 0 means there has been none yet.
            private long time = 0;
            // Number of clicks counted toward a double click.
            private int clickNum = 0;

            @Override
            public void onAlign(int type) {

            }

            @Override
            public void onDelete() {
                // A sticker is checked before a word. Its lite objects are removed from
                // mVirtualVideo before the model drops it, so the engine no longer draws it after
                // the refresh.
                if (mViewModel.getCurrentSticker() != null) {
                    StickerInfo sticker = mViewModel.getCurrentSticker();
                    //删除引擎
                    sticker.removeListLiteObject(mVirtualVideo);
                    mViewModel.deleteSticker(sticker);
                    mViewModel.setCurrentSticker(null);
                    mVirtualVideoView.refresh();
                    onSure();
                } else if (mViewModel.getCurrentWord() != null) {
                    WordInfoExt wordInfoExt = mViewModel.getCurrentWord();
                    //删除引擎
                    wordInfoExt.getCaption().removeListLiteObject();
                    mViewModel.deleteSubtitle(wordInfoExt);
                    mViewModel.setCurrentWord(null);
                    mVirtualVideoView.refresh();
                }
                // Clears the selection in the sticker and caption panel, then closes the submenu.
                if (mStickerAndSubtitleFragment != null)
                    mStickerAndSubtitleFragment.setCurrent(null, null);
                onSure();
            }

            @Override
            public void onTouchDown() {
                videoPause();
            }

            @Override
            public void onEdit() {
                if (mViewModel.getCurrentWord() != null) {
                    WordInfoExt wordInfoExt = mViewModel.getCurrentWord();
                    // Only captions open the text editor; stickers have editing disabled in their
                    // frame.
                    mSubtitleHandler.editWordExt(wordInfoExt);
                }
            }

            @Override
            public void onClick(boolean isWord, float x, float y) {
                if (isWord) {
                    // Counts clicks that come within 300 ms of the previous one. Trace: first
                    // click (time 0) gives 1, a second click 200 ms later gives 2 and opens the
                    // editor. A click 500 ms later resets the count to 0 instead, so two more
                    // quick clicks are needed.
                    if (System.currentTimeMillis() - time < 300 || time == 0) {
                        ++clickNum;
                        if (clickNum >= 2) {
                            clickNum = 0;
                            if (mViewModel.getCurrentSticker() != null) {
                                StickerInfo sticker = mViewModel.getCurrentSticker();
                                if (mStickerAndSubtitleFragment != null) {
                                    mStickerAndSubtitleFragment.setCurrent(null, sticker);
                                    onSubtitle();
                                }
                            } else if (mViewModel.getCurrentWord() != null) {
                                WordInfoExt wordInfoExt = mViewModel.getCurrentWord();
                                if (mStickerAndSubtitleFragment != null) {
                                    mStickerAndSubtitleFragment.setCurrent(wordInfoExt, null);
                                    mSubtitleHandler.editWordExt(wordInfoExt);
                                    onSubtitle();
                                }
                            }
                        }
                    } else clickNum = 0;
                    time = System.currentTimeMillis();
                } else {
                    // Clicks outside a word fall through to the normal hit test, which can select
                    // another item.
                    onClickPosition(x, y);
                }
            }

            @Override
            public void onClickOther(int index) {
            }

            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                // Normalizes the new frame against the container, the same unit used by captions
                // and the sticker centre.
                mShowRectF.set(rectF.left / getWidth(), rectF.top / getHeight(), rectF.right / getWidth(), rectF.bottom / getHeight());
                if (mViewModel.getCurrentSticker() != null) {
                    StickerInfo currentSticker = mViewModel.getCurrentSticker();
                    // Stickers keep their centre as fractions but their rectangle in pixels, which
                    // is what the sticker observer and clickJudgeText read.
                    currentSticker.setCenterxy(new float[]{mShowRectF.centerX(), mShowRectF.centerY()});
                    currentSticker.setRectOriginal(rectF);
                    currentSticker.setRotateAngle(angle);
                    ArrayList<CaptionLiteObject> listCaption = currentSticker.getList();
                    // A sticker without lite objects is exported again at the container size,
                    // which creates the objects in mVirtualVideo.
                    if (listCaption == null) {//刷编辑数据
                        StickerExportHandler stickerExportHandler = new StickerExportHandler(LiveRoomActivity.this, currentSticker, mFlContainer.getWidth(), mFlContainer.getHeight());
                        stickerExportHandler.export(mVirtualVideo);
                    } else {
                        // Existing objects are moved in place with fastCaptionLite, avoiding a
                        // rebuild; one refresh after the loop redraws them all.
                        for (CaptionLiteObject captionLiteObject : listCaption) {//刷计算比率rect
                            captionLiteObject.setShowRectF(mShowRectF);
                            captionLiteObject.setAngle(-(int) currentSticker.getRotateAngle());
                            mVirtualVideo.fastCaptionLite(captionLiteObject);
                        }
                        mVirtualVideoView.refresh();
                    }
                } else if (mViewModel.getCurrentWord() != null) {
                    WordInfoExt currentWord = mViewModel.getCurrentWord();
                    currentWord.setAngle(angle);
                    currentWord.refreshShow(mShowRectF);
                    // Nothing is selected, so the frame is hidden rather than left pointing at
                    // nothing.
                    currentWord.refresh(false);
                } else {
                    mDragView.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onTouchUp() {
                videoStart();
            }

            @Override
            public float getWidth() {
                return mFlContainer.getWidth();
            }

            @Override
            public float getHeight() {
                return mFlContainer.getHeight();
            }
        });
        mIvOpenTop = (ImageView) $(R.id.ivOpenCamAnimTop);
        mIvOpenBottom = (ImageView) $(R.id.ivOpenCamAnimBottom);
        mFlMask = (FrameLayout) $(R.id.flBlackScreen);
    }

    private void initVideo() {
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // Becomes false after the first prepare, so the opening gate animation plays only once
            // even though every loadVideo prepares the player again.
            boolean first = true;

            @Override
            public void onPlayerPrepared() {
                if (first) {
                    first = false;
                    //打开相机
                    openCamGate();
                }
                // Posted so that the container has been laid out and reports its real size to the
                // style helper.
                mPlayerContainer.post(() -> CommonStyleUtils.init(mFlContainer.getWidth(), mFlContainer.getHeight()));
                mViewModel.setDuration(Utils.s2ms(mVirtualVideoView.getDuration()));
                mIsReady = true;
                // A reload requested during this build runs now. Otherwise the camera is activated
                // and playback begins.
                if (mIsLoadVideo) {
                    loadVideo();
                } else {
                    mMediaCameraListener.activation();
                    videoStart();
                }
            }

            @Override
            public void onPlayerCompletion() {
                // Loops the preview by seeking to the start on completion.
                onSeekTo(0);
                videoStart();
            }

            @Override
            public boolean onPlayerError(int error, int extra) {
                // Covers the preview, shows the error code and goes back through the normal back
                // chain.
                mFlMask.setVisibility(View.VISIBLE);
                onToast("code:" + error + "  " + getString(R.string.preview_error));
                onBackPressed();
                return true;
            }

            @Override
            public void onGetCurrentPosition(float position) {

            }
        });
        //相机
        mMediaCameraListener = new CameraMediaListener(new OnEngineFaceListener() {
            @Override
            public void onSuccess(PointF[] faceFeaturePoint, PointF[] leftRightEye, float headRectRatio) {
                mViewModel.getLiveRoomData().freshFacePoints(faceFeaturePoint, leftRightEye, headRectRatio);
            }

            @Override
            public void onFail(String error) {
                mViewModel.getLiveRoomData().freshFacePoints(null, null, 1);
            }
        });
        // Applies the initial segmentation state before the first build; the segment observer
        // keeps it updated afterwards.
        mMediaCameraListener.onSegment(mViewModel.isSegment() && !mViewModel.isGreenScreen());
        //判断单击事件
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When a submenu is open and the keyboard is down, a single tap closes the submenu
                // instead of selecting anything.
                if (!mSubtitleHandler.isKeyboard() && mMenuLevelTwo.getVisibility() == View.VISIBLE) {
                    onSure();
                    return true;
                }
                onClickPosition(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When the main menu is hidden, a double tap calls showModel(false) on it;
                // otherwise the default handling applies.
                if (!mMenuFragment.isShow()) {
                    mMenuFragment.showModel(false);
                    return true;
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouchEvent return true for ACTION_DOWN, so the
                // container keeps receiving the rest of the gesture.
                return true;
            }
        });
        mPlayerContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    //加载视频
    private void loadVideo() {
        // Only one build runs at a time. A call made while a build is in flight sets mIsLoadVideo
        // instead, and onPlayerPrepared repeats the load.
        if (mVirtualVideoView != null && mIsReady) {
            mIsLoadVideo = false;
            mIsReady = false;
            // Both the view and the timeline are cleared, so addDataSource below rebuilds every
            // source from the current model.
            mVirtualVideoView.reset();
            mVirtualVideo.reset();
            mVirtualVideoView.setBackgroundColor(Color.BLACK);
            mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);
            mPlayerContainer.setAspectRatio(mPreviewAsp);
            // The camera listener is refreshed and, if the model says so, closed before the
            // sources are added, so the new build sees its final state.
            mMediaCameraListener.refresh();
            if (mViewModel.isCloseCamera()) {
                mMediaCameraListener.closeCamera();
            }
            mViewModel.addDataSource(mVirtualVideo, mMediaCameraListener);
            try {
                mVirtualVideo.build(mVirtualVideoView);
            } catch (InvalidStateException e) {
                e.printStackTrace();
                mIsReady = true;
            }
        } else if (!mIsReady) {
            mIsLoadVideo = true;
        }
    }


    public void onSeekTo(int position) {
        // Clamps the millisecond position to [0, duration] before converting it to seconds. For
        // example, 20000 with a 15000 duration seeks to 15 s.
        position = Math.max(0, Math.min(position, mViewModel.getDuration()));
        if (mVirtualVideoView != null) mVirtualVideoView.seekTo(Utils.ms2s(position));
    }

    private void videoStart() {
        if (mVirtualVideoView == null) return;
        mVirtualVideoView.start();
    }

    private void videoPause() {
        if (mVirtualVideoView == null) return;
        mVirtualVideoView.pause();
    }

    private void videoStop() {
        if (mVirtualVideoView == null) return;
        mVirtualVideoView.stop();
    }

    public void onClickPosition(float x, float y) {
        // Taps are ignored while typing or while a submenu is open.
        if (mSubtitleHandler.isKeyboard() || mMenuLevelTwo.getVisibility() == View.VISIBLE) return;
        if (mMenuFragment.isShow()) {
            // The camera window wins over stickers and captions. Each hit hides the other frame,
            // and a miss everywhere hides both frames.
            if (clickCamera(x, y)) {
                mDragView.setVisibility(View.GONE);
                return;
            }
            if (clickJudgeText(x, y)) {
                mDragMediaView.setVisibility(View.GONE);
                return;
            }
        }
        mDragMediaView.setVisibility(View.GONE);
        mDragView.setVisibility(View.GONE);
    }

    //判断点击贴纸和字幕
    private boolean clickJudgeText(float x, float y) {
        ArrayList<StickerInfo> listSticker = mViewModel.getLiveRoomData().getStickerList();
        // Iterates from the end, so the item added last (drawn on top) is picked first; stickers
        // are tried before captions.
        for (int i = listSticker.size() - 1; i >= 0; --i) {
            StickerInfo sticker = listSticker.get(i);
            RectF stickerRect = sticker.getRectOriginal();
            Matrix stickerMatrix = new Matrix();
            // Rotates the touch point by the negative angle around the rectangle's centre, which
            // turns the rotated-box test into a plain contains check. Sticker rectangles are in
            // pixels, so x and y are used unscaled.
            stickerMatrix.setRotate(-sticker.getRotateAngle(), stickerRect.centerX(), stickerRect.centerY());//设置角度
            float[] stickerXy = new float[2];
            stickerMatrix.mapPoints(stickerXy, new float[]{x, y});//获取触点
            if (stickerRect.contains((int) stickerXy[0], (int) stickerXy[1])) {
                mViewModel.setCurrentSticker(sticker);
                return true;
            }
        }
        ArrayList<WordInfoExt> listWord = mViewModel.getLiveRoomData().getSubtitlesList();
        for (int i = listWord.size() - 1; i >= 0; --i) {
            WordInfoExt wordExt = listWord.get(i);
            RectF rectf = wordExt.getShowRectF();
            Matrix wordMatrix = new Matrix();
            wordMatrix.setRotate(-wordExt.getAngle(), rectf.centerX(), rectf.centerY());
            float[] wordXy = new float[2];
            // Caption rectangles are fractions, so the touch is divided by the player container
            // size first; for example, x 540 on a 1080-wide view becomes 0.5.
            wordMatrix.mapPoints(wordXy, new float[]{x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()});
            if (rectf.contains(wordXy[0], wordXy[1])) {
                mViewModel.setCurrentWord(wordExt);
                return true;
            }
        }
        return false;
    }

    //判断点击摄像
    public boolean clickCamera(float x, float y) {
        // The camera cannot be selected when it fills the screen or is closed.
        if (mViewModel.isFullScreen() || mViewModel.isCloseCamera()) {//背景
            return false;
        }
        CollageInfo collageInfo = mViewModel.getLiveRoomData().getCollageInfo();
        if (collageInfo == null) return false;
        RectF rect = collageInfo.getMediaObject().getShowRectF();
        Matrix matrix = new Matrix();
        matrix.setRotate(-collageInfo.getMediaObject().getAngle(), rect.centerX(), rect.centerY());//设置角度
        float[] wordXy = new float[2];
        // The same inverse-rotation test as for captions, in fractions of mFlContainer.
        matrix.mapPoints(wordXy, new float[]{x / mFlContainer.getWidth(), y / mFlContainer.getHeight()});
        if (rect.contains(wordXy[0], wordXy[1])) {
            mDragMediaView.setVisibility(View.VISIBLE);
            // Posted because the view has just become visible and its size is known only after
            // layout. It is centred over the container by half the size difference; for example,
            // widths 1180 and 1080 give 50.
            mDragMediaView.post(() -> {
                float diffw = (mDragMediaView.getWidth() - mFlContainer.getWidth()) / 2f;
                float diffh = (mDragMediaView.getHeight() - mFlContainer.getHeight()) / 2f;
                mDragMediaView.setTranX(diffw, diffh);
            });
            // The stored rectangle is in fractions, so it is scaled to pixels, and the angle is
            // negated back to the drag view's sign.
            RectF rectf = new RectF(rect.left * mFlContainer.getWidth(), rect.top * mFlContainer.getHeight(),
                    rect.right * mFlContainer.getWidth(), rect.bottom * mFlContainer.getHeight());
            mDragMediaView.setData(rectf, -collageInfo.getMediaObject().getShowAngle());
            return true;
        }
        return false;
    }

    /**
     * 打开摄像头动画开始
     */
    private void openCamGate() {
        Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        // fillAfter keeps both halves off screen after the slide, revealing the preview.
        animationTop.setFillAfter(true);
        Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        animationBottom.setFillAfter(true);
        mIvOpenTop.startAnimation(animationTop);
        mIvOpenBottom.startAnimation(animationBottom);
    }

    /**
     * 关闭摄像头动画结束
     */
    private void finishCamGate() {
        // Uses the screen height. Each half travels half the height; with 1920 px the bottom image
        // becomes 1060 px tall and slides in from 960 px below.
        int with = CoreUtils.getMetrics().heightPixels;
        ViewGroup.LayoutParams layoutParams = mIvOpenBottom.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = with / 2 + 100;
            mIvOpenBottom.setLayoutParams(layoutParams);
        }
        TranslateAnimation animationTop = new TranslateAnimation(0, 0, -with / 2f, 0);
        animationTop.setDuration(400);
        TranslateAnimation animationBottom = new TranslateAnimation(0, 0, with / 2f, 0);
        animationBottom.setDuration(400);
        animationTop.setFillAfter(true);
        animationBottom.setFillAfter(true);
        mIvOpenTop.startAnimation(animationTop);
        mIvOpenBottom.startAnimation(animationBottom);
        // The player is stopped and the activity finished after 300 ms, while the 400 ms closing
        // slide is still running.
        mIvOpenBottom.postDelayed(() -> {
            videoStop();
            finish();
        }, 300);
    }


    /**
     * 切换页面
     *
     * @param to 目标fragment
     */
    private void changeFragment(BaseFragment to, boolean ista) {
        // Hides the previous fragment first. A fragment not yet added gets a remove commit, then
        // an add-and-show into twoMenuFragment; an added one is only shown.
        // commitAllowingStateLoss lets these run even after the state has been saved.
        if (to == null) return;
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (!to.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(to).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.twoMenuFragment, to)
                    .show(to).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(to).commitAllowingStateLoss();
        }
        // With ista true, the submenu slides in; filter and toning switching into each other pass
        // false.
        mMenuLevelTwo.setVisibility(View.VISIBLE);
        if (ista) {
            Animation leftInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            mMenuLevelTwo.startAnimation(leftInAnim);
        }
        // Later back presses, activity results and hideFragment all act on this fragment, and the
        // main menu and drag frames are hidden while it is shown.
        mCurrentFragment = to;
        mDragMediaView.setVisibility(View.GONE);
        mDragView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.GONE);
    }

    /**
     * 隐藏所有fragment
     */
    public void hideFragment() {
        // Undoes changeFragment: hides the fragment, forgets it, shows the main menu again and
        // resumes playback.
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        mMenuLevelTwo.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);
        videoStart();
    }

    //检查权限
    @Override
    public void checkPermission() {
        final ArrayList<PermissionInfo> listPermission = new ArrayList<>();
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_audio, Manifest.permission.RECORD_AUDIO, getString(R.string.vemultitrack_permission_audio), getString(R.string.vemultitrack_permission_audio_memo)));
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_camera, Manifest.permission.CAMERA, getString(R.string.vemultitrack_permission_camera), getString(R.string.vemultitrack_permission_camera_memo)));
        // Write access is requested only below Android 10 (Q); audio, camera and read access are
        // requested on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            listPermission.add(new PermissionInfo(R.drawable.ic_permission_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.vemultitrack_permission_storage_write), getString(R.string.vemultitrack_permission_storage_write_memo)));
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_storage, Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.vemultitrack_permission_storage), getString(R.string.vemultitrack_permission_storage_memo)));
        checkPermission(listPermission, true);
    }

    @Override
    protected void onPermissionsSuccess() {
        // Permissions are granted, so the screen can now be built; nothing else calls init.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment that is currently shown, such as one that launched a
        // picker.
        if (mCurrentFragment != null)
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open submenu handles back first, then the main menu; a return other than -1 means
        // back was consumed. Only when neither consumes it does the closing gate run and finish.
        if (mMenuLevelTwo.getVisibility() == View.VISIBLE && mCurrentFragment != null && mCurrentFragment.onBackPressed() != -1)
            return;
        if (mMenuFragment.onBackPressed() != -1) return;
        finishCamGate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here matches onResume, which restarts playback only once the camera listener
        // exists.
        videoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaCameraListener != null) {
            mMediaCameraListener.onResume();
            videoStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaCameraListener != null)
            mMediaCameraListener.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released before the player, and the player view is cleaned up before the
        // timeline is released; both are then set to null.
        if (mMediaCameraListener != null)
            mMediaCameraListener.release();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();

            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }

    /********************************LiveMenuListener************************************************/
    @Override
    public void onCancel() {
        // Cancel from the menu follows the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onHideMenu() {
        // Hiding the menu clears the sticker selection, whose observer hides the frame, and hides
        // the camera frame.
        mViewModel.setCurrentSticker(null);
        mDragMediaView.setVisibility(View.GONE);
    }

    @Override
    public void onSegment() {
        if (mSegmentFragment == null)
            mSegmentFragment = SegmentFragment.newInstance();
        changeFragment(mSegmentFragment, true);
    }

    @Override
    public void onSwitchCamera() {
        // The switch is ignored if init has not yet created the camera listener.
        if (mMediaCameraListener != null) mMediaCameraListener.switchCamera();
    }

    @Override
    public void onMusic() {
        if (mMusicFragment == null) {
            // The music panel is created once with its URLs and authorization from the UI
            // configuration. A chosen track goes to the model, whose "music" status triggers a
            // reload.
            mMusicFragment = RecorderMusicFragment.newInstance(mUiConfiguration.soundTypeUrl, mUiConfiguration.soundUrl, mUiConfiguration.mCloudAuthorizationInfo);
            mMusicFragment.setMusicListener((music, url) -> mViewModel.setMusicInfo(music));
        }
        changeFragment(mMusicFragment, false);
        // Playback stays paused while the music panel is open; hideFragment restarts it.
        videoPause();
    }

    @Override
    public void onFilter() {
        onFolter(true);
    }

    @Override
    public void onBeauty() {
        if (mBeautyFragment == null) {
            mBeautyFragment = RecorderBeautyFragment.newInstance();
            mBeautyFragment.setBeautyListener(new RecorderBeautyFragment.OnBeautyListener() {
                @Override
                public void onBeauty(VisualFilterConfig.SkinBeauty beautyItems) {
                    // Skin beauty only updates the room data. The five-sense face values also tell
                    // the camera listener whether face processing is needed.
                    mViewModel.getLiveRoomData().freshBeauty(beautyItems);
                }

                @Override
                public void onFiveSense(float whitenContent, float softSkinContent, BeautyFaceInfo beautyFaceInfo) {
                    mViewModel.getLiveRoomData().freshFace(whitenContent, softSkinContent, beautyFaceInfo);
                    mMediaCameraListener.onBeauty(mViewModel.getLiveRoomData().isFace());
                }

                @Override
                public void videoStart() {
                    LiveRoomActivity.this.videoStart();
                }

                @Override
                public void videoPause() {
                    LiveRoomActivity.this.videoPause();
                }
            });
        }
        changeFragment(mBeautyFragment, true);
    }

    @Override
    public void onBackground() {
        if (mMediaFragment == null)
            mMediaFragment = MediaFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.filterUrl);
        changeFragment(mMediaFragment, true);
    }

    @Override
    public void onSubtitle() {
        if (mStickerAndSubtitleFragment == null) {
            mStickerAndSubtitleFragment = StickerAndSubtitleFragment.newInstance();
            mStickerAndSubtitleFragment.setResourceListener(new StickerAndSubtitleFragment.OnResourceListener() {
                @Override
                public int getWidth() {
                    return mFlContainer.getWidth();
                }

                @Override
                public int getHeight() {
                    return mFlContainer.getHeight();
                }

                @Override
                public VirtualVideo getVirtualVideo() {
                    return mVirtualVideo;
                }

                @Override
                public VirtualVideoView getVirtualVideoView() {
                    return mVirtualVideoView;
                }

                @Override
                public void onVideoStart() {
                    videoStart();
                }

                @Override
                public void onVideoPause() {
                    videoPause();
                }

                @Override
                public SubtitleHandler getSubtitleHandler() {
                    return mSubtitleHandler;
                }
            });
        }
        changeFragment(mStickerAndSubtitleFragment, true);
        // changeFragment hides the drag frame, so it is shown again when a sticker or caption is
        // already selected, for example after a double click.
        if (mViewModel.getCurrentSticker() != null) {
            mDragView.setVisibility(View.VISIBLE);
        } else if (mViewModel.getCurrentWord() != null) {
            mDragView.setVisibility(View.VISIBLE);
        }
    }

    // 滤镜
    private void onFolter(boolean ista) {
        if (mFilterFragment == null) {
            mFilterFragment = RecorderFilterFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.filterUrl);
            mFilterFragment.setFilterListener(new RecorderFilterFragment.OnFilterListener() {
                @Override
                public void onFilter(FilterInfo filterInfo) {
                    // A new filter replaces the one in the room data.
                    mViewModel.getLiveRoomData().freshFilter(filterInfo);
                }

                @Override
                public void videoStart() {
                    LiveRoomActivity.this.videoStart();
                }

                @Override
                public void videoPause() {
                    LiveRoomActivity.this.videoPause();
                }

                @Override
                public void onToning() {
                    // Toning and filter open each other with ista false, so switching between them
                    // does not replay the slide-in.
                    LiveRoomActivity.this.onToning(false);
                }
            });
        }
        changeFragment(mFilterFragment, ista);
    }

    //调色界面
    private void onToning(boolean ista) {
        if (mToningFragment == null) {
            mToningFragment = RecorderToningFragment.newInstance(false);
            mToningFragment.setOnClickSwitch(new RecorderToningFragment.OnToningListrner() {
                @Override
                public void onFilter() {
                    onFolter(false);
                }

                @Override
                public void onData(IMediaParamImp paramImp) {
                    // Toning values are attached to the current filter, or wrapped in a new
                    // FilterInfo when there is none, and both paths refresh the filter.
                    LiveRoomData data = mViewModel.getLiveRoomData();
                    FilterInfo filterInfo = data.getFilterInfo();
                    if (filterInfo != null) {
                        filterInfo.setMediaParamImp(paramImp);
                        data.freshFilter(filterInfo);
                    } else
                        data.freshFilter(new FilterInfo(paramImp));
                }

                @Override
                public void onToning() {

                }
            });
        }
        changeFragment(mToningFragment, ista);
    }

    @Override
    public void onSure() {
        // Confirming a submenu closes it the same way as hiding it.
        hideFragment();
    }
}
