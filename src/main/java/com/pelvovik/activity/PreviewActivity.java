/*
 * Plays back a stored draft without editing it. init loads the draft by id and takes its scene
 * list from an intent extra, from the WeakDataHolder entry or from the draft itself, then sizes
 * the preview and builds a VirtualVideo into the VirtualVideoView. The player's first
 * onPlayerPrepared calls initUpgrade, which rescales saved captions and stickers to the container,
 * restores templates on a pool thread for backup recoveries, and queues text animations that are
 * not yet on disk. downAnim fetches those animations and counts every outcome in mDownAnimNum.
 * downAnimEnd applies them once all are counted. The play button, seek bar and the delayed CONTROL
 * message that hides the control bar all work from mDuration in milliseconds and share mHandler.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.mvp.model.AnimationModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.utils.AppConfiguration;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.WeakDataHolder;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a saved draft, looked up by the id passed to newInstance. The export
 * button is hidden. The activity finishes if AlvaZa is not initialized, the draft is missing, or
 * it has no scenes.
 */
public class PreviewActivity extends BaseActivity {
    /**
     * Message what-code for mHandler; handling it hides the control bar. Paths that start playing
     * post it with a 5000 ms delay, and completion and onPause remove any pending one.
     */
    private static final int CONTROL = 26;

    /**
     * init reads the id back under the same extra key. A missing key reads as -1, which counts as
     * no draft and finishes the activity.
     */
    public static void newInstance(Activity activity, int shortId) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("intent_extra_short_id", shortId);
        activity.startActivity(intent);
    }

    private VirtualVideoView mVirtualVideoView;
    private FrameLayout mLlContainer;
    private ImageView mBtnPlay;
    private TextView mTvProgress, mTvTotalTime;
    private ExtSeekBar2 mSbTime;
    private LinearLayout mLlControl;
    /**
     * Total playback length in milliseconds, reset on every onPlayerPrepared. seekTo and
     * onProgress clamp to it, and the seek bar is scaled against it.
     */
    private int mDuration = 0;
    private PreviewFrameLayout mPlayerContainer;
    /**
     * Width-to-height ratio that fixPreviewSize derives from the scenes' output size;
     * fixPlayerAspRatio uses it only when mAsp is 0.
     */
    private float mPreviewAsp = 0;
    private VirtualVideo mVirtualVideo;
    private List<Scene> mSceneList = new ArrayList<>();
    /**
     * The draft's stored proportion. A value of 0 makes fixPlayerAspRatio fall back to
     * mPreviewAsp.
     */
    private float mAsp = 0;
    private EditDataHandler mEditDataHandler;
    private ShortVideoInfoImp mShortVideoInfoImp;
    /**
     * Queued animations that are not downloaded. The list index is passed as the download id, so
     * Finished can map a callback back to its entry.
     */
    private final ArrayList<AnimInfo> mDownAnimList = new ArrayList<>();
    /**
     * Number of queued animations settled so far, whether found on disk, downloaded, failed or
     * canceled; downAnimEnd acts only once this reaches the list size.
     */
    private int mDownAnimNum = 0;
    private LoadingDialog mLoadingDialog;
    /**
     * Set when the background template restore ends. The next onPlayerPrepared clears it and
     * re-registers and refreshes the font-size captions of templates and new-style words.
     */
    private boolean mTemplateEnd = false;
    /**
     * Scratch size for fixPreviewSize: the width starts at the view's maximum preview dimension
     * and the height at 0, and getMediaObjectOutSize is passed the size to fill in.
     */
    private BaseVirtual.Size mNewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Finishing here comes before any view lookup, so no player field is set; pause, stop,
        // onResume and onDestroy null-check for that case.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        AppConfiguration.fixAspectRatio(this);
        // From API 23 reading storage needs a runtime grant. When it must be requested, init is
        // deferred to onRequestPermissionsResult, and request code 1 ties the two together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!list.isEmpty()) {
                requestPermissions(list.toArray(new String[0]), 1);
            } else {
                init();
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 1 runs init. A denial leaves the views and the player unbuilt.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
    }

    private void init() {
        mNewSize = new BaseVirtual.Size(0, 0);
        int id = getIntent().getIntExtra("intent_extra_short_id", -1);
        mEditDataHandler = new EditDataHandler(this, null, null);
        if (id != -1) {
            mShortVideoInfoImp = DraftManager.getInstance().queryOne(id);
            if (mShortVideoInfoImp == null) {
                finish();
                return;
            }
            // 修改导出时长
            int duration = getIntent().getIntExtra("extra_last_duration", -1);
            if (duration > 0) {
                mShortVideoInfoImp.setDuration(Utils.ms2s(duration));
            }
        }
        // Covers both a missing id and a failed draft lookup.
        if (mShortVideoInfoImp == null) {
            finish();
            return;
        }
        mEditDataHandler.setShortVideoInfo(mShortVideoInfoImp);
        // Scene sources in order: the parcelable intent extra, then the WeakDataHolder entry under
        // the same key, then a copy of the draft's scenes. The first two lists are used as given
        // rather than copied, so the ending scene appended below goes into that same list.
        ArrayList<Scene> tempList = getIntent().getParcelableArrayListExtra("intent_extra_scene");
        if (tempList == null)
            tempList = (ArrayList<Scene>) WeakDataHolder.getInstance().getData("intent_extra_scene");
        if (tempList != null) {
            mSceneList = tempList;
        } else {
            mSceneList.clear();
            mSceneList.addAll(mShortVideoInfoImp.getSceneList());
        }

        mAsp = mShortVideoInfoImp.getCurProportion();
        mShortVideoInfoImp.restoreData(this);
        // If every source gives an empty list, the preview shows a toast and ends.
        if (mSceneList == null || mSceneList.size() == 0) {
            onToast(R.string.no_media);
            finish();
            return;
        }

        // The duration comes from the draft in seconds, converted to ms; summing the scene
        // durations is the fallback.
        int duration;
        if (mShortVideoInfoImp != null)
            duration = Utils.s2ms(mShortVideoInfoImp.getDuration());
        else
            duration = getEditingMediasDuration();

        mEditDataHandler.setEditingVideoDuration(duration);
        // Order matters. initView binds the views that initVideo and fixPreviewSize use, and
        // fixPreviewSize measures the scenes before the ending is appended, so the ending image
        // does not affect mPreviewAsp.
        initView();
        initVideo();

        fixPreviewSize();

        // Appends one scene holding the bundled ending image after the user scenes. If MediaObject
        // rejects the asset, the exception is only logged and no ending scene is added.
        if (mShortVideoInfoImp.isEnding()) {
            MediaObject obj;
            try {
                obj = new MediaObject(this, "asset:///ending.jpg");
                mEditDataHandler.initEnding(obj);
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(obj);
                mSceneList.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // Builds the player; the first prepare that follows triggers initUpgrade.
        loadVideo();

        AnalyzerManager.getInstance().init(this);
    }

    private void initVideo() {
        mPlayerContainer.setAspectRatio(mAsp);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // Ensures initUpgrade runs only on the first prepare, because loadVideo can rebuild
            // the player and prepare fires again.
            boolean first = true;

            @Override
            public void onPlayerPrepared() {
                // The view reports seconds; converting once here keeps all later UI arithmetic in
                // ms.
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                mTvTotalTime.setText(getTime(mDuration));
                mSbTime.setProgress(0);
                if (first) {
                    first = false;
                    initUpgrade();
                }

                // This branch runs only after a backup restore, when captions need binding to the
                // freshly built player.
                if (mTemplateEnd) {
                    mTemplateEnd = false;
                    ArrayList<WordTemplateInfo> temps = mEditDataHandler.getWordTemplateList();
                    if (temps != null && temps.size() > 0) {
                        for (WordTemplateInfo bean : temps) {
                            if (bean.isFontSize()) {
                                bean.registeredCaption();
                                bean.getCaption().refresh(false, true);
                            }
                        }
                    }
                    final ArrayList<WordInfoExt> words = mEditDataHandler.getWordNewList();
                    if (words != null && words.size() > 0) {
                        for (WordInfoExt wordInfo : words) {
                            if (wordInfo.isFontSize()) {
                                wordInfo.registeredCaption();
                                wordInfo.getCaption().refresh(false, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPlayerCompletion() {
                pause();
                seekTo(0);
                onProgress(Utils.s2ms(0.0f));
                mHandler.removeMessages(CONTROL);
                mLlControl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetCurrentPosition(float currentPosition) {
                onProgress(Utils.s2ms(currentPosition));
            }
        });
        // Only the four getters do anything: they give EditDataHandler this screen's video,
        // player, scene list and container. The change callbacks are empty here.
        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {

            @Override
            public void updateDate(TimeDataInfo timeDataInfo, int type) {

            }

            @Override
            public void setSceneList(ArrayList<Scene> list) {

            }

            @Override
            public void setAsp(float asp) {

            }

            @Override
            public void onUndoReduction(int type, boolean state) {

            }

            @Override
            public void onSelectData(int flag) {

            }

            @Override
            public void onSeekTo(int msec, boolean isDragging) {

            }

            @Override
            public boolean isMenuShow() {
                return false;
            }

            @Override
            public int getCurrentTime() {
                return 0;
            }

            @Override
            public void onRefresh(boolean isThumb) {

            }

            @Override
            public void onFreshCover() {

            }

            @Override
            public void onChange(boolean isD) {

            }

            @Override
            public void pipInvalidate() {

            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public FrameLayout getContainer() {
                return mLlContainer;
            }
        });
    }

    /**
     * 初始化字特效版本地升级
     */
    private void initUpgrade() {
        // post defers the block to a later UI-thread turn, and the container width and height are
        // read at that time.
        if (mShortVideoInfoImp.isAfreshApply()) {
            mLlContainer.post(() -> {
                int pw = mLlContainer.getWidth();
                int ph = mLlContainer.getHeight();
                ArrayList<WordInfo> words = mEditDataHandler.getWordList();
                for (WordInfo info : words) {
                    try {
                        Point point = info.getCaptionObject().getParentSize();
                        // Saved captions are scaled by the smaller of the width and height ratios
                        // between the current container and the parent size they were saved
                        // against, and sizes of 10 px or less skip scaling. For example, captions
                        // saved at 540x960 in a 1080x1920 container give a scale of 2, and in a
                        // 1080x1600 container the scale is about 1.667.
                        if (point != null && point.x > 10 && point.y > 10 && pw > 10 && ph > 10) {
                            float dx = pw * 1.0f / point.x;
                            float dy = ph * 1.0f / point.y;
                            float scale = Math.min(dx, dy);
                            info.getCaptionObject().offSetScale(scale);
                        }
                        info.getCaptionObject().setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                        info.getCaptionObject().apply();
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }

                ArrayList<StickerInfo> stickers = mEditDataHandler.getStickerInfo();
                if (stickers != null && stickers.size() > 0) {
                    for (StickerInfo info : stickers) {
                        // Old sticker objects come off the video first. Each rect is then remapped
                        // proportionally to pw x ph; for example, a left of 100 in a 500-wide
                        // parent becomes 216 in a 1080-wide container.
                        info.removeListLiteObject(mVirtualVideo);
                        RectF old = new RectF(info.getRectOriginal());
                        old.left = old.left / info.getParentWidth() * pw;
                        old.top = old.top / info.getParentHeight() * ph;
                        old.right = old.right / info.getParentWidth() * pw;
                        old.bottom = old.bottom / info.getParentHeight() * ph;
                        info.setRectOriginal(old);
                        info.setParent(pw, ph);
                    }
                    // Exports the rescaled stickers into mVirtualVideo at the new container size.
                    new StickerExportHandler(PreviewActivity.this, stickers, pw, ph).export(mVirtualVideo);
                }
            });
        }
        if (mShortVideoInfoImp.isBackupRecover()) {
            // The template restore and the scan for missing animations run in onBackground. onEnd
            // then sets mTemplateEnd and either starts downloads or goes straight to downAnimEnd.
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    int w = mLlContainer.getWidth();
                    int h = mLlContainer.getHeight();
                    RestoreShortVideoHelper helper = new RestoreShortVideoHelper();
                    helper.restoreTemplate(PreviewActivity.this, mVirtualVideo, mVirtualVideoView, mEditDataHandler, mSceneList, w, h);
                    ArrayList<WordInfoExt> words = mEditDataHandler.getWordNewList();
                    if (words != null && words.size() > 0) {
                        for (WordInfoExt word : words) {
                            AnimInfo animIn = word.getRecoverInAnim();
                            if (animIn != null && !animIn.isDownloaded())
                                mDownAnimList.add(animIn);
                            AnimInfo animOut = word.getRecoverOutAnim();
                            if (animOut != null && !animOut.isDownloaded())
                                mDownAnimList.add(animOut);
                        }
                    }


                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mTemplateEnd = true;
                    // With queued animations and a network, downloads start. Otherwise downAnimEnd
                    // is called with the count at 0, which passes its check only when the list is
                    // empty; that pass also rebuilds the video for a backup recovery.
                    if (mDownAnimList.size() > 0 && CoreUtils.checkNetworkInfo(PreviewActivity.this) != 0) {
                        downAnim();
                    } else {
                        mDownAnimNum = 0;
                        downAnimEnd();
                    }
                }
            });
        } else {
            // For other drafts, each new-style caption is bound to the player right away, and
            // font-size bubbles are restored and refreshed before missing animations are queued.
            final ArrayList<WordInfoExt> words = mEditDataHandler.getWordNewList();
            if (words != null && words.size() > 0) {
                for (WordInfoExt wordInfo : words) {
                    wordInfo.setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    if (wordInfo.isFontSize()) {
                        wordInfo.recoverBubble();
                        wordInfo.registeredCaption();
                        wordInfo.getCaption().refresh(false, true);
                    }
                    AnimInfo animIn = wordInfo.getRecoverInAnim();
                    if (animIn != null && !animIn.isDownloaded()) {
                        mDownAnimList.add(animIn);
                    }
                    AnimInfo animOut = wordInfo.getRecoverOutAnim();
                    if (animOut != null && !animOut.isDownloaded())
                        mDownAnimList.add(animOut);
                }
            }
            // Without downloads to make, only the loading dialog is hidden; no rebuild is needed
            // on this path.
            if (mDownAnimList.size() > 0 && CoreUtils.checkNetworkInfo(PreviewActivity.this) != 0) {
                downAnim();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Each queued animation either already exists at its local path, and counts as settled at
     * once, or is downloaded as a zip named from its internet file.
     */
    private void downAnim() {
        showLoading();
        int size = mDownAnimList.size();
        // Reset before the loop because entries already on disk increment the count synchronously
        // inside it.
        mDownAnimNum = 0;
        for (int i = 0; i < size; i++) {
            final AnimInfo info = mDownAnimList.get(i);
            if (FileUtils.isExist(info.getLocalFilePath())) {
                mDownAnimNum++;
                downAnimEnd();
            } else {
                String localPath = PathUtils.getAnimPath(info.getInternetFile()) + ".zip";
                // The index i is the download id that Finished uses to look the entry back up.
                new DownLoadUtils(this, i, info.getInternetFile(), localPath).DownFile(new IDownListener() {
                    @Override
                    public void onProgress(long id, int progress) {

                    }

                    @Override
                    public void onFailed(long id, int errorCode) {
                        mDownAnimNum++;
                        downAnimEnd();
                    }

                    @Override
                    public void Finished(long id, String outFile) {
                        // Looks up the entry by the id, which is the loop index passed to
                        // DownLoadUtils.
                        AnimInfo info = mDownAnimList.get((int) id);
                        try {
                            // The archive is extracted to the animation's local path and then
                            // deleted. An unzip error is only logged, and the entry is still
                            // marked downloaded and counted.
                            FileUtils.unzip(outFile, info.getLocalFilePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtils.deleteAll(outFile);
                        info.setDownloaded(true);
                        mDownAnimNum++;
                        downAnimEnd();
                    }

                    @Override
                    public void Canceled(long id) {
                        mDownAnimNum++;
                        downAnimEnd();
                    }
                });
            }
        }
    }

    private void downAnimEnd() {
        // Called after every settle but acts only once all are counted. For example, three queued
        // animations with one already on disk reach 3 when the second download finishes.
        if (mDownAnimNum >= mDownAnimList.size()) {
            AnimationModel model = new AnimationModel(this);
            final ArrayList<WordInfoExt> words = mEditDataHandler.getWordNewList();
            for (WordInfoExt wordInfo : words) {
                AnimInfo animIn = wordInfo.getRecoverInAnim();
                AnimInfo animOut = wordInfo.getRecoverOutAnim();
                // Registers the in and out animations with AnimationModel and applies them to the
                // caption, keeping its current animation group, then refreshes it.
                if (animIn != null || animOut != null) {
                    if (animIn != null)
                        model.registered(animIn);
                    if (animOut != null)
                        model.registered(animOut);
                    wordInfo.setAnim(animIn, animOut, wordInfo.getAnimGroup());
                    wordInfo.refresh(false);
                }
            }
            // A backup recovery rebuilds the player after the animations are applied. The prepare
            // that follows sees mTemplateEnd and refreshes the captions.
            if (mShortVideoInfoImp.isBackupRecover())
                loadVideo();

            hideLoading();
        }
    }

    private void fixPreviewSize() {
        // For example, an output size of 1080x1920 yields mPreviewAsp 0.5625; the + 0.0f forces
        // float division.
        mNewSize.set(mVirtualVideoView.getPreviewMaxWH(), 0);
        VirtualVideo.getMediaObjectOutSize(mSceneList, mAsp, mNewSize);
        mPreviewAsp = mNewSize.width / (mNewSize.height + 0.0f);
    }

    private void fixPlayerAspRatio() {
        // A fixed draft proportion wins over the ratio measured from the scenes.
        if (mAsp != 0) {
            mVirtualVideoView.setPreviewAspectRatio(mAsp);
        } else
            mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);
    }

    private void loadVideo() {
        // Both player and video are reset before the scenes are added again, since downAnimEnd can
        // call this a second time.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        fixPlayerAspRatio();
        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void addDataSource(VirtualVideo vv) {
        for (Scene scene : mSceneList) {
            vv.addScene(scene);
        }
        // DataManager layers the handler's edit data on top of the scenes just added.
        DataManager.loadPreview(vv, mEditDataHandler, 0, false);
        AnalyzerManager.getInstance().extraMedia(mSceneList, false);
    }

    private void seekTo(int msec) {
        // Clamps to [0, mDuration] before converting to seconds. For example, -200 seeks to 0, and
        // 9000 on a 7000 ms video seeks to 7000 ms.
        int rate = Math.max(0, Math.min(msec, mDuration));
        if (mVirtualVideoView != null) {
            mVirtualVideoView.seekTo(Utils.ms2s(rate));
        }
    }

    /**
     * Toggles playback; the button icon follows in start and pause.
     */
    private void play() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private boolean isPlaying() {
        return mVirtualVideoView != null && mVirtualVideoView.isPlaying();
    }

    private void start() {
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
    }

    private void pause() {
        // views are not yet created while the permission request is pending
        if (mVirtualVideoView != null) {
            mVirtualVideoView.pause();
            mBtnPlay.setImageResource(R.drawable.btn_edit_play);
        }
    }

    /**
     * Full stop rather than pause, used when leaving through back or close.
     */
    private void stop() {
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mBtnPlay.setImageResource(R.drawable.btn_edit_play);
        }
    }

    private void initView() {
        mPlayerContainer = (PreviewFrameLayout) $(R.id.pfl);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        mLlContainer = (FrameLayout) $(R.id.linear_container);
        mBtnPlay = (ImageView) $(R.id.btn_full_play);
        mTvProgress = (TextView) $(R.id.tv_current_time);
        mTvTotalTime = (TextView) $(R.id.tv_total_time);
        mSbTime = (ExtSeekBar2) $(R.id.sb_time);
        mLlControl = (LinearLayout) $(R.id.rl_control);
        // The export button is hidden in the preview, and close behaves like back, stopping
        // playback first.
        $(R.id.btnExport).setVisibility(View.GONE);
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        // When the tap leaves the video playing, any pending hide is removed and a new one is
        // scheduled 5 s later, so only one is ever queued.
        mBtnPlay.setOnClickListener(v -> {
            play();
            if (isPlaying()) {
                mHandler.removeMessages(CONTROL);
                mHandler.sendEmptyMessageDelayed(CONTROL, 5000);
            }
        });
        mSbTime.setHidePrompt();
        mSbTime.setProgress(0);
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean play;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The bar position maps to ms; for example, 250 of a 1000
                // maximum on an 8000 ms video seeks to 2000 ms.
                if (fromUser) seekTo((int) ((progress * 1.00f / mSbTime.getMax()) * mDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers whether the video was playing, so releasing the thumb resumes only in
                // that case.
                play = isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play) start();
                if (isPlaying()) {
                    mHandler.removeMessages(CONTROL);
                    mHandler.sendEmptyMessageDelayed(CONTROL, 5000);
                }
            }
        });

        // A tap shows hidden controls, or, while playing, hides them at once through the same
        // CONTROL message.
        mVirtualVideoView.setOnClickListener(v -> {
            if (mLlControl.getVisibility() == View.GONE) {
                mLlControl.setVisibility(View.VISIBLE);
            } else {
                if (isPlaying()) {
                    mHandler.removeMessages(CONTROL);
                    mHandler.sendEmptyMessage(CONTROL);
                }
            }
        });

    }

    private void onProgress(int msec) {
        // The time text is clamped to [0, mDuration] but the bar position is not. For example,
        // 3000 ms of 12000 with a 1000 maximum gives 250.
        String time = getTime(Math.max(0, Math.min(msec, mDuration)));
        mTvProgress.setText(time);
        mSbTime.setProgress((int) (msec * 1.00f / mDuration * mSbTime.getMax()));
    }

    /**
     * Sum of the scene durations, each converted to ms separately before adding.
     */
    private int getEditingMediasDuration() {
        int duration = 0, size = mSceneList.size();
        Scene mediaObject;
        for (int i = 0; i < size; i++) {
            mediaObject = mSceneList.get(i);
            duration += Utils.s2ms(mediaObject.getDuration());
        }
        return duration;
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well; CONTROL is the only
     * what-code acted on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CONTROL) {
                mLlControl.setVisibility(View.GONE);
            }
            return false;
        }
    });

    /**
     * 显示加载对话框
     */
    private void showLoading(String message) {
        // The dialog is created lazily and cannot be canceled by the user. Later calls reuse it
        // and only update its text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        mLoadingDialog.setProgress(message);
    }

    private void showLoading() {
        showLoading(getString(R.string.isloading));
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        // Also cancels SysAlertDialog's shared loading dialog.
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback and drops a pending hide; onResume then shows the controls again.
        pause();
        mHandler.removeMessages(CONTROL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when init never ran, for example while the permission request is still pending.
        if (mLlControl != null)
            mLlControl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages are removed before the Handler is dropped, then the view and the video
        // are released and nulled so the later null guards skip them.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        // Releases the AnalyzerManager state set up at the end of init.
        AnalyzerManager.getInstance().release();
    }
}
