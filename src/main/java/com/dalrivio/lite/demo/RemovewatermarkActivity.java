/*
 * Shows a preview of one scene passed in by intent, where the user marks regions to remove
 * watermarks through an OSD tool fragment and then exports the result. onCreate checks that AlvaZa
 * is initialised, init checks storage permission, and onInitialized reads the scene, builds the
 * views and loads the scene into the player through reload. The first time the player reports it
 * is prepared, initType attaches the fragment and may show a one-time tip popup. Playback position
 * is sent to listeners kept in a SparseArray keyed by listener hash code. Export runs through
 * ExportHandler, whose addData callback refills the export VirtualVideo with the same scenes and
 * dewatermark regions by reusing reload.
 */
package com.dalrivio.lite.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.solsalix.SPUtils;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.fragment.OSDToolFragment;
import com.dalrivio.lite.ui.extrangseekbar.PopupDottedTips;
import com.dalrivio.lite.utils.LiteConfig;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.database.TTFData;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.pelvovik.utils.net.SubUtils;
import com.pelvovik.utils.net.TTFUtils;
import com.dalrivio.publik.utils.CollageManager;
import com.pelvovik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 去水印
 */
public class RemovewatermarkActivity extends LiteBaseActivity implements ILiteVideoEditorHandler, IParamHandler, IMainBarCallBack, VideoHandleListener, IPlayerCallBack {

    private VirtualVideoView mVirtualVideoView;
    private RelativeLayout mPreviewContainer, mContentLayout;

    private VirtualVideo mVirtualVideo;
    /**
     * Filled in onInitialized with the single scene from the intent; reload, fixPreviewSize and
     * getSnapshotEditor all read from it.
     */
    private List<Scene> mSceneList = new ArrayList<>();
    private OSDToolFragment mOSDFragment;

    public static final String TYPE_OSD = "OSD";
    private static final String TYPE = "type";
    /**
     * Read from the intent before the first reload; only TYPE_OSD keeps the screen open (initType
     * finishes otherwise) and makes reload add the dewatermark regions.
     */
    private String mType = null;
    private float mPreviewAsp = 0;
    /**
     * Playback position in ms, updated by the player callback and by seekTo; start resumes from
     * it.
     */
    private int mCurrentTime;
    private BaseVirtual.Size mNewSize;
    /**
     * Every reload rebuilds the player and raises onPlayerPrepared again, so this flag keeps
     * initType to the first prepare.
     */
    private boolean isFirst = true;

    private PreviewFrameLayout mPlayerContainer;
    private IParamDataImp mParamDataImp = new IParamDataImp();
    private FrameLayout mLinearWords;
    public PopupDottedTips popupDottedTips;
    /**
     * On a down touch the coordinates go to the fragment's OsdSelect; returning false leaves the
     * event unconsumed by this listener.
     */
    private View.OnTouchListener VodeoOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float xh = event.getX();
            float yh = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (null != mOSDFragment)
                    mOSDFragment.OsdSelect(xh, yh);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing works without AlvaZa initialised, so the activity closes at once and init never
        // runs.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_removewatermark);
        init();
    }
    /**
     * Keyed by listener.hashCode(), so unregister must be given the same object that was
     * registered; nulled in onDestroy.
     */
    private SparseArray<IVideoEditorHandler.EditorPreivewPositionListener> mSaEditorPostionListener = new SparseArray<>();
    /**
     * 初始化
     */
    private void init() {
        // Set up here and released in onDestroy.
        ThumbNailCache.getInstance().init(PathUtils.getThumbNail());
        // From API 23 the storage permission is only checked, not requested; without it the screen
        // closes with a toast.
        if (Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.M){
            int per = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (per != PackageManager.PERMISSION_GRANTED) {
                onToast(R.string.veliteuisdk_un_allow_video_photo);
                finish();
                return;
            }
            onInitialized();
        }else {
            onInitialized();
        }
    }

    private void onInitialized() {
        // The key matches the one written by newInstance; without a scene there is nothing to
        // edit, so the activity closes.
        Scene scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        mSceneList.add(scene);

        initView();

        // mType must be set before reload, or the stored dewatermark regions would not be added to
        // the first build.
        mType = getIntent().getStringExtra(TYPE);
        reload(false);
        // mNewSize must exist before fixPreviewSize writes into it; the resulting aspect goes to
        // both the container and the player view.
        mNewSize = new BaseVirtual.Size(0, 0);
        fixPreviewSize();
        mPlayerContainer.setAspectRatio(mPreviewAsp);
        mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);
        // Posted so the container has been laid out and reports a real width and height.
        mPreviewContainer.post(() -> CommonStyleUtils.init(mPreviewContainer.getWidth(), mPreviewContainer.getHeight()));
       int durationms=Utils.s2ms(scene.getDuration());
        TempVideoParams.getInstance().checkParams(durationms);
        TempVideoParams.getInstance().setEditingVideoDuration(durationms);
        // The scene duration in ms is shared with TempVideoParams and the param data, so that
        // tools read the same length.
        showWatermark(mPreviewContainer);
        mParamDataImp.setDuration(durationms);
    }

    /**
     * OSD mode sets the dewatermark title and attaches the tool fragment; any other type passes
     * title id 0 and closes the screen.
     */
    private void initType(String mType) {
        int titleth;
        if (TYPE_OSD.equals(mType)) {
            titleth = R.string.veliteuisdk_dewatermark;
            onOSD();
        } else {
            titleth = 0;
            finish();
        }
        initDemoTitleBar(titleth);
    }


    /*相应界面下一步按钮*/
    @Override
    protected void onNextClick() {
        // Users without VIP get the VIP prompt instead of an export; otherwise a fixed string
        // event is posted on the default EventBus and, in OSD mode, the fragment's right-click
        // action runs.
        if (!SPUtils.getISVIP(this)) {
            showVIP();
        } else {
            EventBus.getDefault().post("导出操作");
            if (TYPE_OSD.equals(mType)) {
                mOSDFragment.onRightClick();
            }
        }
    }

    private void onOSD() {
        // Auto-repeat is turned off and playback paused so that region editing starts on a still
        // frame.
        mVirtualVideoView.setAutoRepeat(false);
        pause();
        // The fragment is created once and reused if onOSD runs again; mosaic mode is switched off
        // for watermark removal.
        if (mOSDFragment == null) {
            mOSDFragment = OSDToolFragment.newInstance(true, true);
        }
        mOSDFragment.setHandler(iMosaicHandler);
        mOSDFragment.setMosaic(false);
        changeFragment(R.id.tmp, mOSDFragment);
    }

    /**
     * Handler given to the fragment; it does nothing.
     */
    private IFragmentHandler iMosaicHandler = () -> {

    };
    private void dismissPop() {
        if (popupDottedTips != null) {
            popupDottedTips.dismissPopOSD();
        }
    }

    /**
     * Length in ms taken when the player is prepared; it stays 0 before that, which turns off
     * clamping in seekTo and rewinding in start.
     */
    private int mDuration = 0;
    private void initView() {
        mVirtualVideo = new VirtualVideo();
        mPlayerContainer = $(R.id.rlPlayerContainer);
        mPreviewContainer = $(R.id.rlPreview);

        mContentLayout = $(R.id.RelativeLayout);
        mVirtualVideoView = $(R.id.epvPreview);
        mLinearWords = $(R.id.linear_words);
        // Hit test for taps outside the video: x is a dp_30 margin and y is the video top, found
        // by centring the video in the height left after dp_254. With SW 1080, video 900 wide,
        // margin 90: x3 is 90 and the horizontal bounds are 0 to 1080. With SH 1800, dp_254 at 700
        // and video 600 high: y is 250 and the vertical bounds are 160 to 940. A tap outside
        // clears the fragment's edit UI.
        mContentLayout.setOnTouchListener((v, event) -> {
            float xh = event.getX();
            float yh = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int mVideoWidth = mVirtualVideoView.getWidth();
                int mVideoHeight = mVirtualVideoView.getHeight();
                int SW = mContentLayout.getWidth();
                int SH = mContentLayout.getHeight();
                int x = (int) getResources().getDimension(R.dimen.dp_30);
                int y = (SH - (int) getResources().getDimension(R.dimen.dp_254) - mVideoHeight) / 2;
                int x1 = mVideoWidth + x;
                int x2 = -x;
                int x3 = (SW - mVideoWidth) / 2;
                if (xh < x3 + x2 || xh > x3 + x1 || yh < y - x || yh > y + mVideoHeight + x) {
                    if (mOSDFragment != null) {
                        mOSDFragment.onNoneEditUI();
                    }
                }
                // The tip popup is dismissed on every down touch, inside or outside the video; the
                // listener always consumes the event.
                dismissPop();
            }
            return true;
        });
        mPlayerContainer.setOnTouchListener(VodeoOnTouchListener);
        mVirtualVideoView.setOnPlaybackListener(
                new PlayerControl.PlayerListener() {
                    @Override
                    public void onPlayerPrepared() {
                        // Duration and position reset here because each rebuild raises prepare
                        // again.
                        mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                        mCurrentTime = 0;
                        if (isFirst) {
                            isFirst = false;
                            initType(mType);
                        }

                        // Ends the loading dialog and tells every registered listener the editor
                        // is ready, then sends the starting position.
                        SysAlertDialog.cancelLoadingDialog();
                        int size = mSaEditorPostionListener.size();
                        for (int i = 0; i < size; i++) {
                            mSaEditorPostionListener.valueAt(i).onEditorPrepred();
                        }
                        notifyCurrentPosition(Utils.s2ms(mVirtualVideoView.getCurrentPosition()));
                        fixWatermarkRect();
                        // The flag is held in a local, so the popup check below uses the value
                        // read before setupOSDFirst runs.
                        boolean OsdIsfirst = LiteConfig.getOSDIsfirst(RemovewatermarkActivity.this);
                        if (OsdIsfirst) {
                            LiteConfig.setupOSDFirst(RemovewatermarkActivity.this);
                        }
                        int Width = 0;
                        int Height = 0;
                        int y = 0;
                        // Popup size and vertical offset depend on the locale: Chinese uses dp_193
                        // by dp_71 at dp_193, any other locale dp_250 by dp_120 at dp_154.
                        if (BaseActivity.isZh(getBaseContext())) {

                            Width = (int) getResources().getDimension(R.dimen.dp_193);
                            Height = (int) getResources().getDimension(R.dimen.dp_71);
                            y = (int) getResources().getDimension(R.dimen.dp_193);
                        } else {
                            Width = (int) getResources().getDimension(R.dimen.dp_250);
                            Height = (int) getResources().getDimension(R.dimen.dp_120);
                            y = (int) getResources().getDimension(R.dimen.dp_154);
                        }
                        if (OsdIsfirst) {
                            // The tip is centred on the player view, shifted down by y, and the
                            // fragment gets this activity only when the tip is shown.
                            popupDottedTips = new PopupDottedTips(getBaseContext(), R.layout.veliteuisdk_popup_osd_tips, Width, Height);
                            popupDottedTips.showPopup(mVirtualVideoView, 0, y, Gravity.CENTER);
                            if (mOSDFragment != null) {
                                mOSDFragment.setRemovewatermarkActivity(RemovewatermarkActivity.this);
                            }
                        }

                    }

                    @Override
                    public void onPlayerCompletion() {
                        int size = mSaEditorPostionListener.size();
                        for (int i = 0; i < size; i++) {
                            mSaEditorPostionListener.valueAt(i).onEditorPreviewComplete();
                        }
                    }

                    // 播放进行时
                    @Override
                    public void onGetCurrentPosition(float position) {
                        // Progress is kept in ms and passed on to every position listener.
                        mCurrentTime = Utils.s2ms(position);
                        notifyCurrentPosition(mCurrentTime);
                    }

                    @Override
                    public boolean onPlayerError(int what, int extra) {
                        // Shows a dialog with only a confirm button; returning false reports the
                        // error as unhandled to the player.
                        Log.e(TAG, "Player error:" + what + "," + extra);
                        SysAlertDialog.cancelLoadingDialog();

                        SysAlertDialog.showAlertDialog(
                                RemovewatermarkActivity.this,
                                "",
                                getString(R.string.veliteuisdk_preview_error),
                                getString(R.string.veliteuisdk_sure),
                                null,
                                null,
                                null
                        );

                        return false;
                    }
                });

    }
    private void fixPreviewSize() {
        // The requested width is the player's maximum and the height 0; getMediaObjectOutSize
        // fills the size for the scene list. For a 1280 by 720 result the aspect is 1280 / 720.0,
        // about 1.78, with the 0F keeping the division in floating point.
        mNewSize.set(mVirtualVideoView.getPreviewMaxWH(), 0);
        VirtualVideo.getMediaObjectOutSize(mSceneList, 0F, mNewSize);
        mPreviewAsp = mNewSize.width / (0F + mNewSize.height);

    }
    @Override
    public VirtualVideoView getEditor() {
        if (mVirtualVideoView != null) {
            return mVirtualVideoView;
        }
        return null;
    }

    @Override
    public FrameLayout getSubEditorParent() {
        return mLinearWords;
    }
    /**
     * Built lazily on first call from mSceneList as it stands then, with each scene's copy()
     * having its transition removed; later calls return the same instance.
     */
    private VirtualVideo mSnapshotEditor;
    @Override
    public VirtualVideo getSnapshotEditor() {
        if (mSnapshotEditor == null) {
            mSnapshotEditor = new VirtualVideo();
            for (Scene sceneList : mSceneList) {
                Scene clearscene = sceneList.copy();
                clearscene.setTransition(null);  //cancel transition
                mSnapshotEditor.addScene(clearscene);
            }
        }
        return mSnapshotEditor;
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * 注册编辑器Position 监听
     *
     * @param listener 监听器
     */
    @Override
    public void registerEditorPostionListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
        // append keeps the SparseArray sorted by key, and a second listener with an equal hash
        // code is stored under the same key.
        mSaEditorPostionListener.append(listener.hashCode(), listener);
    }

    private void notifyCurrentPosition(int position) {
        for (int i = 0; i < mSaEditorPostionListener.size(); i++) {
            // Duration is read from the player on every call, so listeners get the current length
            // with each position.
            mSaEditorPostionListener.valueAt(i).onEditorGetPosition(position, Utils.s2ms(mVirtualVideoView.getDuration()));
        }
    }

    /**
     * 取消 注册编辑器Position 监听
     *
     * @param listener 监听器
     */
    @Override
    public void unregisterEditorProgressListener(IVideoEditorHandler.EditorPreivewPositionListener listener) {
        mSaEditorPostionListener.remove(listener.hashCode());
    }
    /**
     * 初始化加载数据（视频数据）
     */
    @Override
    public void reload(boolean disableGif) {
        // Both the view and the VirtualVideo are reset before the scenes are added again, so the
        // build never stacks onto old content; a failed build is only logged.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        reload(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载拼接
     *
     * @param mediaMgr VirtualVideo
     */
    private void reload(VirtualVideo mediaMgr) {
        // Shared by the preview reload and the export's addData, so both get the same scenes and,
        // in OSD mode, the same dewatermark regions from TempVideoParams.
        int count = mSceneList.size();
        for (int i = 0; i < count; i++) {
            Scene mediaObject = mSceneList.get(i);
            mediaMgr.addScene(mediaObject);

        }
        if (TYPE_OSD.equals(mType)) {
            List<DewatermarkObject> path = TempVideoParams.getInstance().getMarkList();
            if (path != null) {
                for (int i = 0, size = path.size(); i < size; i++) {
                    mediaMgr.addDewatermark(path.get(i));
                }
            }
        }

    }

    @Override
    public VirtualVideo getEditorVideo() {
        if (mVirtualVideo != null) {
            return mVirtualVideo;
        }
        return null;
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }


    @Override
    public void onBackPressed() {
        // In OSD mode back is handled by the fragment, or closes the screen when the fragment was
        // never created; any other mode asks for confirmation before discarding changes.
        if (TYPE_OSD.equals(mType)) {
            if (mOSDFragment != null) {
                mOSDFragment.onLeftClick();
            } else {
                finish();
            }
        } else {
            onShowAlert();
        }
    }

    @Override
    public void finish() {
        // Runs on every exit path, including the early finishes in init, where the popup has not
        // been created; dismissPop checks for null.
        dismissPop();
        super.finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSure() {
        // Sent through the handler, so the export steps run in a later message rather than inside
        // the caller.
        mHandler.sendEmptyMessage(EXPORT);
    }

    /**
     * Message code for the export request; it is handled only in mHandler.
     */
    private int EXPORT = 20;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXPORT) {
                // Closes any loading dialog and pauses playback before prepareExport.
                SysAlertDialog.cancelLoadingDialog();
                pause();
                prepareExport();
            }
        }
    };

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        export();
    }
    /*
     * 系统导出方法
     *
     * */
    private void export() {
        pause();
        // Cancelling rebuilds the preview; addData fills the export's VirtualVideo through reload.
        // The aspect passed is the player video's width over its height, kept in floating point by
        // 0f.
        new ExportHandler(this,new ExportHandler.ExportCallBack(){

            @Override
            public void onCancel() {
                reload(false);
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                reload(virtualVideo);
            }

        }).onExport(mVirtualVideoView.getVideoWidth() / (0f + mVirtualVideoView
                .getVideoHeight()), withWatermark);
    }

    /*弹窗提示*/
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel), (dialog, which) -> {
                }, getString(R.string.veliteuisdk_sure), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, false, null).show();
    }

    /**==================================
     * IParamHandler
     =================================*/
    /**
     * 设置或取消滤镜
     *
     * @param configId   滤镜配置
     * @param index      滤镜索引
     * @param name       滤镜名字
     */
    @Override
    public void changeFilterLookup(VisualFilterConfig configId, int index, String name) {
        // Playback starts first if it is paused, so the filter change can be seen; with no player
        // view the call does nothing.
        if (mVirtualVideoView != null) {
            if (!mVirtualVideoView.isPlaying()) {
                start();
            }
            try {
                mVirtualVideo.changeFilter(configId);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getCurrentLookupIndex() {
        return mParamDataImp.getFilterIndex();
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView != null
                && mVirtualVideoView.isPlaying();
    }

    @Override
    public void start() {
        // Within 5 ms of the end, playback restarts from 0. For a 10000 ms video, a position of
        // 9996 is at least 9995, so start seeks to 0.
        if (mDuration > 0) {
            if (mCurrentTime >= mDuration - 5) {
                mCurrentTime = 0;
            }
        }
        seekTo(mCurrentTime);
        mVirtualVideoView.start();
    }

    @Override
    public int getPlayerProgress() {
        return mVirtualVideoView != null ?
                MiscUtils.s2ms(mVirtualVideoView.getCurrentPosition()) : 0;
    }

    @Override
    public void pause() {
        if (mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        }
    }
    @Override
    public void stop() {
        mVirtualVideoView.stop();
    }

    @Override
    public void seekTo(int msec) {
        // Negative values become 0 and, once the duration is known, values beyond it are cut to
        // it. For a 10000 ms video, -50 becomes 0 and 12000 becomes 10000. mCurrentTime changes
        // only when a seek is actually sent.
        msec = Math.max(msec, 0);
        if (mDuration > 0) {
            if (msec > mDuration) {
                msec = mDuration;
            }
        }
        if (msec != getCurrentPosition()) {
            mVirtualVideoView.seekTo(Utils.ms2s(msec));
            mCurrentTime = msec;
        }
    }

    @Override
    public int getDuration() {
        // Returns 1 rather than 0 when there is no player view.
        if (mVirtualVideoView == null)
            return 1;
        return Utils.s2ms(mVirtualVideoView.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        if (mVirtualVideoView != null) {
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public IParamData getParamData() {
        return mParamDataImp;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared singletons, caches and databases used by the editor tools, then the
        // player and video. Pending messages are removed so a queued EXPORT is not handled after
        // destroy.
        SysAlertDialog.cancelLoadingDialog();
        SubUtils.getInstance().recycle();
        TTFUtils.recycle();
        TTFData.getInstance().close();
        StickerData.getInstance().close();
        SubData.getInstance().close();
        FilterData.getInstance().close();
        CollageManager.recycle();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        if (mSaEditorPostionListener != null) {
            mSaEditorPostionListener.clear();
            mSaEditorPostionListener = null;
        }
        mParamDataImp = null;
        mOSDFragment =null;
        // Clears the shared params, including the mark list that reload reads for dewatermark
        // regions.
        TempVideoParams.getInstance().recycle();
        ThumbNailCache.getInstance().recycle();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 启动去水印界面
     *
     * @param context
     * @param media
     * @param type
     * @param requestCode
     */
    public static void newInstance(Context context, Scene media, String type, int requestCode) {
        // The context is cast to Activity to start for result, so a non-Activity context throws
        // ClassCastException; the extra keys match those read in onInitialized.
        Intent intent = new Intent(context, RemovewatermarkActivity.class);
        intent.putExtra("intent_extra_scene", media);
        intent.putExtra(TYPE, type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    @Override
    public void onTitleBar(boolean b) {
        // Both title bar views switch together; INVISIBLE keeps their space in the layout.
        $(R.id.titlebar_layout).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        $(R.id.llTitlebar).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are passed on only while the fragment is attached and visible.
        if (mOSDFragment != null && mOSDFragment.isVisible()) {
            mOSDFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The remaining interface callbacks have no effect on this screen and return neutral values:
     * index 0, no scene, not muted.
     */
    @Override
    public void removeMvMusic(boolean remove) {

    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public Scene getCurrenScene() {
        return null;
    }

    @Override
    public void changeAnimation(int id) {

    }

    @Override
    public void onProportionChanged(float aspectRatio) {

    }

    @Override
    public void setAETemplateInfo(AETemplateInfo aeTemplateInfo) {

    }

    @Override
    public void onBackgroundColorChanged(int color) {

    }

    @Override
    public void onBackgroundModeChanged(boolean isBlur) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isMediaMute() {
        return false;
    }
}
