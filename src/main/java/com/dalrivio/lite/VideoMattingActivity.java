/*
 * Previews the first path from the incoming path list as a single scene, blended over the
 * matting-green colour resource, and lets the user change that background, pick music, adjust mix
 * volumes and export. The flow runs initView, then init, then loadData, then initVolume: initView
 * wires views and listeners, init builds the VirtualVideo and the seek range, loadData fills the
 * background strip, and initVolume wires the volume panel. mScene, its ExtSceneParam tag, mMusic
 * and mCollageInfos are shared state. addDataSource feeds them into a VirtualVideo, either for
 * preview through reload or for export through ExportHandler. Overlays are placed on the main view
 * and made draggable through a handler message.
 */
package com.dalrivio.lite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.solsalix.SPUtils;
import com.dalrivio.lite.adapter.MattingBgAdapter;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.pelvovik.model.MediaAnimParam;
import com.pelvovik.model.VideoOb;
import com.dalrivio.publik.mvp.model.SortModel;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.DragMediaView;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.pelvovik.model.SubInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.handler.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能抠图
 */
public class VideoMattingActivity extends LiteBaseActivity {

    /**
     * Editing model for the preview. It is built in init, reset and rebuilt by reload, and
     * released in onDestroy.
     */
    private VirtualVideo mVirtualVideo;
    /**
     * Paths from the "extra_media_list" extra. Only the first one is used, both for the scene and
     * for overlay copies.
     */
    private List<String> mPathList;
    /**
     * The one scene being edited. It is also the only entry of mSceneList, which is handed to the
     * analyzer.
     */
    private Scene mScene;
    private MediaObject mMediaObject;
    /**
     * Scene tag holding the background colour, path and blur. setStyle and the plain-colour click
     * keep it in step with mScene's background.
     */
    private ExtSceneParam mParam;
    /**
     * List form of mScene, passed to AnalyzerManager.extraMedia in addDataSource.
     */
    private List<Scene> mSceneList = new ArrayList<>();

    private VirtualVideoView mVirtualVideoView;

    private TextView mCurTime;
    private TextView mTotalTime;
    private HighLightSeekBar mSeekBar;

    /**
     * Background button
     */
    private ExtTextView btnBg;
    /**
     * Music button
     */
    private ExtTextView btnMusic;

    private DragBorderLineView mDragBorderLineView;
    private DragMediaView dragView;
    protected FrameLayout mLinearWords;

    /**
     * Current music, or null for none. The volume panel, resetFactor and addDataSource all branch
     * on null.
     */
    private Music mMusic;
    /**
     * Background list address; its server is the system property matting.server when set (e.g. the
     * local test server).
     */
    private String mDataUrl = System.getProperty("matting.server", "http://sucai2.materials.example") + "/filemanage/file/appData";
    /**
     * Loads the background list from mDataUrl and reports it through the callback built in
     * loadData.
     */
    private SortModel mSortModel;
    /**
     * Adapter data. Index 0 is the album entry, index 1 is the plain-colour entry, and fetched
     * styles follow in reversed order.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();
    /**
     * Request code for the album background pick handled in onActivityResult.
     */
    public static final int REQUESTCODE_FOR_BG = 878;
    /**
     * Scene duration in seconds, read in init. Overlays added by onMixItemAdd are capped to it.
     */
    private float mToTime = 0;
    private RecyclerView mRvBg;

    /**
     * Pixel size of mLinearWords, captured in initDrag. It converts the normalized 0..1 rectangles
     * and key-frame points to pixels.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Pixel width of the current key frame's unrotated rectangle, set in initDragViewByAnim. It is
     * the divisor of the scale in fixAnimPointF.
     */
    private float lastLinePx = 0;
    /**
     * Index of the key frame at or before the play position. initDragViewByAnim picks it and
     * fixAnimPointF reads it.
     */
    private int nFrameIndex = 0;
    /**
     * Set while an export runs and cleared on cancel. onResume skips its seek and resume while it
     * is set.
     */
    private boolean isExport = false;
    /**
     * Adapter position of the last applied background (1 plain colour, 0 album, 2 or more a
     * fetched style). It is re-checked when an album pick is cancelled.
     */
    private int nLastBgIndex = -1;
    private MattingBgAdapter mImgAdapter;
    private ImageView btnPlay;
    /**
     * Play position in whole seconds, because setCurTime divides milliseconds by 1000. It is reset
     * to 0 on completion or a music change, and set to -1 once onResume has resumed playback.
     */
    private int mLastPlayPostion;

    /**
     * Message codes handled by AHandler.
     */
    private final int MSG_THUMB = 120, MSG_SEEKTO = 121, MSG_SS = 122;
    private String musicType;
    /**
     * A plain Handler created during activity construction, so it is bound to that thread's
     * looper.
     */
    private Handler mHandler = new AHandler();
    /**
     * Path passed to the background adapter when MSG_SS arrives.
     */
    private String snapPath = null;
    /**
     * Background media built by setStyle. It is null for the plain colour or after a failed load;
     * when it is a video, the background volume row is shown.
     */
    private MediaObject bgMediaObject = null;
    /**
     * Music-source label to highlight once a pick result arrives in onActivityResult.
     */
    private TextView selectTv;
    //volume
    private int mTempVideoFactor;
    /**
     * Mix factors snapshotted when the volume panel opens. resetFactor writes them back when the
     * user cancels.
     */
    private int mTempAudioVolume;
    private int mTempBgFactor;
    private ImageView btnSound;

    private TextView btnTitle;
    private ImageView btnCancel;
    private ImageView btnSure;

    private LinearLayout llAudioFactor;
    private LinearLayout llBgFactor;
    private SeekBar sbarVideo, sbAudio, sbBg;
    private TextView tvVideo, tvBg, tvAudio;

    /**
     * Runs deferred work on the handler's looper: building the overlay drag view, the delayed
     * re-seek after completion, and pushing snapPath to the adapter.
     */
    private class AHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMB:
                    onEditDrag();
                    break;
                case MSG_SEEKTO:
                    // After playback completes mLastPlayPostion is 0, so this message seeks back
                    // to the start 500 ms after the first seek.
                    onSeekTo(mLastPlayPostion);
                    break;
                case MSG_SS:
                    mImgAdapter.setPath(snapPath);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup step may call finish (no paths, or the media cannot be added), so isFinishing
        // is checked before the next step runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_matting);
        initView();
        if (isFinishing()) {
            return;
        }
        init();
        if (isFinishing()) {
            return;
        }
        loadData();
        // Runs last, after the scene exists, because the volume listeners write into mScene and
        // its media.
        initVolume();
    }

    private void initView() {
        initDemoTitleBar(R.string.veliteuisdk_video_matting);
        mPathList = getIntent().getStringArrayListExtra("extra_media_list");
        // A null or empty list leaves nothing to preview, so the activity closes before any view
        // is bound.
        if (mPathList == null || mPathList.size() <= 0) {
            finish();
            return;
        }
        mCurTime = $(R.id.tvCurTime);
        mTotalTime = $(R.id.tvTotalTime);

        tv_default = $(R.id.tv_default);
        tv_network = $(R.id.tv_network);
        tv_local = $(R.id.tv_local);
        tv_video = $(R.id.tv_video);
        mTvMusicName = $(R.id.tv_music_name);
        music_type = $(R.id.music_type);
        // Holds the four music-source labels that setTextSelect colours as a group.
        tVlists = new TextView[]{tv_default, tv_network, tv_local, tv_video};

        mVirtualVideoView = $(R.id.epvPreview);
        btnBg = $(R.id.btnBackground);
        btnBg.setSelected(true);
        btnMusic = $(R.id.btnMusic);

        btnPlay = $(R.id.btnPlay);
        mSeekBar = $(R.id.sbEditor);
        mRvBg = $(R.id.recyclerView);
        mDragBorderLineView = $(R.id.dblView);
        mLinearWords = $(R.id.linear_words);

        // The listener returns false, so it never consumes a touch itself.
        mLinearWords.setOnTouchListener((v, event) -> false);

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            @Override
            public void onPlayerPrepared() {
                // Called once build has prepared the player. It drops the loading dialog, starts
                // playback and adjusts the watermark area.
                SysAlertDialog.cancelLoadingDialog();
                playVideo();
                fixWatermarkRect();
            }

            @Override
            public void onPlayerCompletion() {
                // Resets the clock and seek bar to zero, then schedules MSG_SEEKTO so a second
                // seek to the start happens 500 ms later.
                mLastPlayPostion = 0;
                pauseVideo();
                setCurTime(0);
                onSeekTo(0);
                mSeekBar.setProgress(0);
                mHandler.sendEmptyMessageDelayed(MSG_SEEKTO, 500);
            }

            @Override
            public void onGetCurrentPosition(float currentPosition) {
                // The player reports seconds while the bar and label use milliseconds; for example
                // 2.5 becomes 2500, and setCurTime stores 2.
                setCurTime((int) (currentPosition * 1000));
                mSeekBar.setProgress((int) (currentPosition * 1000));
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertDialog(VideoMattingActivity.this, "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
                // Returns false after showing the error dialog.
                return false;
            }
        });

        btnBg.setOnClickListener(v -> onBg());

        btnMusic.setOnClickListener(v -> onMusic());

        btnPlay.setOnClickListener(v -> {
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in milliseconds and is divided by 1000 and truncated before
                    // seeking, so 2750 seeks with 2.
                    onSeekTo((int) (progress * 1.0f / 1000));
                    setCurTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses when a drag starts, and nothing restarts it when the drag stops.
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvBg.setLayoutManager(layoutManager);
        mImgAdapter = new MattingBgAdapter(this);
        // Position 1 restores the plain colour, position 0 opens the album, and any other position
        // applies the style's downloaded file. A style with an empty local path still updates
        // nLastBgIndex but leaves the background as it was.
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (position, data) -> {
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
            }

            if (position == 1) {
                nLastBgIndex = position;
                // setStyle(null) clears the background and sets the param colour to white, so the
                // green colour must be re-applied to both scene and param after it, not before.
                setStyle(null);
                mScene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
                mParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
                mVirtualVideo.updateScene(mScene, true);
            } else if (position == 0) {//相册界面
                // nLastBgIndex is left unchanged here so a cancelled pick can re-check the
                // previous entry in onActivityResult.
                SelectMediaActivity.appendMedia(VideoMattingActivity.this, true, 0, 1, REQUESTCODE_FOR_BG);
            } else {
                nLastBgIndex = position;
                String localPath = data.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    setStyle(localPath);
                }
            }
        });
        mRvBg.setAdapter(mImgAdapter);

        $(R.id.music_default).setOnClickListener(v -> {
            // Clears the music, pushes the empty music list to the view, and restarts from zero
            // with the default label selected.
            mMusic = null;
            mTvMusicName.setText(R.string.veliteuisdk_default_music);
            music_type.setText("");
            pauseVideo();
            mVirtualVideo.clearMusic();
            mVirtualVideo.updateMusic(mVirtualVideoView);
            onSeekTo(0);
            playVideo();
            setTextSelect(tv_default);
        });

        $(R.id.music_network).setOnClickListener(v -> {
            // Opens cloud music using the SDK's UI configuration. musicType and selectTv are
            // stored so the label can be updated when a result comes back.
            UIConfiguration uIConfig = SdkEntry.getSdkService().getUIConfig();
            MoreMusicActivity.onYunMusic(this, true, uIConfig.newCloudMusicTypeUrl, uIConfig.newCloudMusicUrl, uIConfig.mCloudAuthorizationInfo);
            musicType = getString(R.string.veliteuisdk_add_network_music);
            selectTv = tv_network;
        });

        $(R.id.music_local).setOnClickListener(v -> {
            // initSelect is set before launch: 0 here and 1 for the video-sound entry below. Both
            // use REQUSET_MUSICEX.
            MoreMusicActivity.initSelect = 0;
            MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_music);
            selectTv = tv_local;
        });

        $(R.id.music_video).setOnClickListener(v -> {
            MoreMusicActivity.initSelect = 1;
            MoreMusicActivity.onLocalMusic(this, true, REQUSET_MUSICEX);
            musicType = getString(R.string.veliteuisdk_local_voice_music);
            selectTv = tv_video;
        });
    }

    private void init() {
        mVirtualVideo = new VirtualVideo();
        mScene = new Scene();
        try {
            // Adds the first path as the scene's media. If the path is rejected the activity
            // finishes, and onCreate stops at its isFinishing check.
            mScene.addMedia(mPathList.get(0));//插入
            mSceneList.add(mScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Reuses an ExtSceneParam already attached as the scene tag; otherwise it creates one and
        // attaches it.
        Object tag = mScene.getTag();
        if (tag instanceof ExtSceneParam) {
            mParam = (ExtSceneParam) tag;
        } else {
            mParam = new ExtSceneParam();
            mScene.setTag(mParam);
        }
        mScene.setBackground(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        mParam.setColor(ContextCompat.getColor(this, R.color.vepub_veliteuisdk_matting_green));
        try {
            mVirtualVideo.addScene(mScene);
            mMediaObject = mScene.getAllMedia().get(0);
            // Marks the main media for blending over the scene background. The analyzer then runs
            // on the scene in preview mode (false).
            mMediaObject.setBlendEnabled(true);
            AnalyzerManager.getInstance().extraMedia(mScene, false);

            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        // The duration is in seconds and is converted to milliseconds for the label and the bar
        // maximum, as the comments mark; for example 12.5 s gives 12500.
        mToTime = mVirtualVideo.getDuration();
        int duration = Utils.s2ms(mToTime);
        mTotalTime.setText(DateTimeUtils.stringForMillisecondTime(duration, true, true));//ms
        mSeekBar.setMax(duration);//ms
    }

    private void loadData() {
        // Only onData does work. onSort, onFailed and onSuccess have empty bodies.
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
            }

            @Override
            public void onData(List list, String classify) {
                // The list is rebuilt on each onData call, so the two fixed entries always sit at
                // positions 0 and 1.
                if (mImageList == null)
                    mImageList = new ArrayList<>();
                else
                    mImageList.clear();
                IStyle bg1 = new IStyle();
                bg1.setDrawableId(R.drawable.vepub_icon_48_music);
                bg1.setName(getString(R.string.veliteuisdk_local));
                IStyle bg2 = new IStyle();
                bg2.setDrawableId(R.drawable.vepub_green);
                bg2.setName(getString(R.string.veliteuisdk_transparent));
                mImageList.add(bg1);
                mImageList.add(bg2);

                // Reverses the fetched list in place before appending it.
                Collections.reverse(list);

                mImageList.addAll(list);

                // Selects position 1, the plain-colour entry, which matches the green background
                // set in init.
                nLastBgIndex = 1;
                mImgAdapter.addAll(mImageList, nLastBgIndex);
                // A size of 2 or less means nothing was fetched, and onFailed is then called.
                if (mImageList.size() <= 2) {
                    onFailed();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(List list) {
            }
        }, null, mDataUrl, "scale");
        // Requests the background data with the classify argument "0".
        mSortModel.getBackgroundData("0");
    }

    private void onBg() {
        // Shows the background strip and hides the music panel, keeping the two tab buttons'
        // selected state in step.
        setViewVisibility(R.id.ll_music, false);
        setViewVisibility(R.id.recyclerView, true);
        btnBg.setSelected(true);
        btnMusic.setSelected(false);
    }

    private void onMusic() {
        // Mirror of onBg: shows the music panel and hides the background strip.
        setViewVisibility(R.id.ll_music, true);
        setViewVisibility(R.id.recyclerView, false);
        btnBg.setSelected(false);
        btnMusic.setSelected(true);
    }

    private void setStyle(String path) {
        // Every call first resets the background media, sets the param colour to white and sets
        // blur to -1, whatever path is given.
        bgMediaObject = null;
        mParam.setColor(Color.WHITE);
        mParam.setBgBlur(-1);
        // A null or empty path removes the scene background and the stored path.
        if (TextUtils.isEmpty(path)) {
            mScene.setBackground(null);
            mParam.setBgPath(null);
        } else {
            try {
                bgMediaObject = new MediaObject(VideoMattingActivity.this, path);
                // The background fills the frame while keeping its aspect ratio, cropping by the
                // expanding mode. If the MediaObject cannot be created, the error is logged,
                // bgMediaObject stays null and the scene keeps its previous background.
                bgMediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                mScene.setBackground(bgMediaObject);
                mParam.setBgPath(bgMediaObject.getMediaPath());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // Pushes the changed scene to the running preview.
        mVirtualVideo.updateScene(mScene, true);
    }

    private void onVolumeClick() {
        // Swaps the operation panel for the volume panel and snapshots the current factors so
        // cancel can restore them.
        $(R.id.audioVolumeParent).setVisibility(View.VISIBLE);
        $(R.id.operationPanel).setVisibility(View.GONE);
        // The scene's first media is the main media added in init.
        mTempVideoFactor = mScene.getAllMedia().get(0).getMixFactor();
        sbarVideo.setProgress(mTempVideoFactor);
        tvVideo.setText(Integer.toString(mTempVideoFactor));
        if (bgMediaObject != null) {
            // The background volume row appears only for a video background; image or colour
            // backgrounds hide it.
            if (bgMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                llBgFactor.setVisibility(View.VISIBLE);
                mTempBgFactor = bgMediaObject.getMixFactor();
                sbBg.setProgress(mTempBgFactor);
                tvBg.setText(Integer.toString(mTempBgFactor));
            } else {
                llBgFactor.setVisibility(View.GONE);
            }
        } else {
            llBgFactor.setVisibility(View.GONE);
        }

        // The music row is shown only when music is set, and only then is mTempAudioVolume
        // refreshed.
        if (mMusic == null) {
            llAudioFactor.setVisibility(View.GONE);
        } else {
            mTempAudioVolume = mMusic.getMixFactor();
            llAudioFactor.setVisibility(View.VISIBLE);
            sbAudio.setProgress(mTempAudioVolume);
            tvAudio.setText(Integer.toString(mTempAudioVolume));
        }
    }

    private void volumeBack() {
        // Used by both confirm and cancel; cancel also calls resetFactor afterwards.
        $(R.id.audioVolumeParent).setVisibility(View.GONE);
        $(R.id.operationPanel).setVisibility(View.VISIBLE);
    }

    private void playVideo() {
        // Each play or pause call also swaps the play button image so it matches the state.
        mVirtualVideoView.start();
        btnPlay.setBackgroundResource(R.drawable.vepub_btn_edit_pause);
    }

    private void pauseVideo() {
        mVirtualVideoView.pause();
        btnPlay.setBackgroundResource(R.drawable.vepub_btn_edit_play);
    }

    /**
     * Forwards the time value to the view's seekTo as given.
     */
    private void onSeekTo(int time) {
        mVirtualVideoView.seekTo(time);
    }

    private void setCurTime(int time) {
        // Takes milliseconds, stores whole seconds and shows the millisecond time; for example
        // 3999 stores 3.
        mLastPlayPostion = (int) (time * 1.0f / 1000);
        mCurTime.setText(DateTimeUtils.stringForMillisecondTime(time, true, true));
    }

    // ============================= 音乐 ====================================
    private static final int REQUSET_MUSICEX = 1000;
    private TextView mTvMusicName;
    private TextView[] tVlists;
    private TextView tv_network, tv_local, tv_default, tv_video, music_type;

    /**
     * Paints the chosen label white and every other label in the ruler colour. equals on views
     * compares identity.
     */
    private void setTextSelect(TextView textView) {
        for (int i = 0; i < tVlists.length; i++) {
            if (tVlists[i].equals(textView)) {
                textView.setTextColor(getResources().getColor(R.color.veliteuisdk_white));
            } else
                tVlists[i].setTextColor(getResources().getColor(R.color.veliteuisdk_ruler_text_color));
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings come from the SDK service.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        export();
    }

    /**
     * Pauses, raises isExport, and lets ExportHandler drive the export. The export fills its own
     * VirtualVideo through addData.
     */
    private void export() {
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        isExport = true;
        new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void onCancel() {
                // On cancel the flag is cleared and the preview model is rebuilt.
                isExport = false;
                reload();
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                addDataSource(virtualVideo, true);
            }
        }).onExport((float) mVirtualVideoView.getVideoWidth() / mVirtualVideoView.getVideoHeight(), withWatermark);
    }

    private void reload() {
        // After onDestroy the view is null, so there is nothing to rebuild.
        if (mVirtualVideoView == null)
            return;
        // Clears the model, refills it in preview mode, then builds again. build triggers
        // onPlayerPrepared, which restarts playback.
        mVirtualVideo.reset();
        addDataSource(mVirtualVideo, false);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by preview and export. The isExport parameter shadows the field and is passed on to
     * the analyzer calls.
     */
    private void addDataSource(VirtualVideo virtualVideo, boolean isExport) {
        if (mMusic != null) {
            try {
                // The music repeats to cover the scene. If addMusic rejects it, the error is
                // swallowed and the model is built without music.
                mMusic.setEnableRepeat(true);
                virtualVideo.addMusic(mMusic);
            } catch (InvalidArgumentException ignored) {
            }
        }
        virtualVideo.addScene(mScene);
        // Loads every overlay in mCollageInfos into the given model, then runs the analyzer on the
        // scene list and the overlays.
        CollageManager.loadMix(virtualVideo, mCollageInfos);
        AnalyzerManager.getInstance().extraMedia(mSceneList, isExport);
        AnalyzerManager.getInstance().extraCollage(mCollageInfos, isExport);
    }

    /**
     * Overlay currently being edited, or null when none is selected.
     */
    private CollageInfo mCurrentCollageInfo;
    /**
     * All overlays. Each model build loads them through CollageManager.loadMix.
     */
    private ArrayList<CollageInfo> mCollageInfos = new ArrayList<>();

    @SuppressWarnings("ConstantConditions")
    private void initDrag(MediaObject mediaObject) {
        if (dragView != null) {
            mLinearWords.removeView(dragView);
            dragView.recycle();
            dragView = null;
        }
        previewWidth = mLinearWords.getWidth();
        previewHeight = mLinearWords.getHeight();
        int[] fixWH = new int[]{previewWidth, previewHeight};
        // Media with animation groups get a drag view from the current key frame; otherwise one is
        // built from the show rectangle.
        if ((mediaObject.getAnimGroupList() == null) || (mediaObject.getAnimGroupList().size() <= 0)) {
            initDragViewByRect(mediaObject, fixWH);
        } else {
            initDragViewByAnim(mediaObject, fixWH);
        }
        dragView.setCDeleBtn(true);
        dragView.setControl(true);

        dragView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onDelete(DragMediaView v) {
                // Delete removes the view and its overlay entry. Copy clears mCurrentCollageInfo
                // so onMixItemAdd creates a new CollageInfo instead of reusing the current one.
                removeDragView();
                onDeleteOCancelMix(dragView);
            }

            @Override
            public void onCopy() {
                mCurrentCollageInfo = null;
                try {
                    onMixItemAdd(new MediaObject(mPathList.get(0)));
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFlip() {
                onFlipHorizontal();
            }
        });
        dragView.setTouchListener(new DragMediaView.OnTouchListener() {
            // The snap distance for the centre guide lines, 20 dp in pixels.
            private final int OFF_PIXIL = CoreUtils.dpToPixel(20);

            private long nLastVibTime = 0;
            private int nLastX = 0;
            private int nLastY;

            @Override
            public void onRectChange() {
                pauseVideo();
                if (dragView == null)
                    return;
                final RectF mv = dragView.getSrcRectF();
                if (mDragBorderLineView != null) {

                    int w = mLinearWords.getWidth();
                    Point center = dragView.getCenter();

                    // The horizontal guide shows when the centre is within OFF_PIXIL of the middle
                    // width; with a 1080 px width and 60 px threshold, x from 481 to 599 counts.
                    boolean isHor = Math.abs(center.x - w / 2) < OFF_PIXIL;
                    int centerX = center.x;
                    mDragBorderLineView.drawHorLine(isHor);

                    boolean isVer = Math.abs(center.y - mLinearWords.getHeight() / 2) < OFF_PIXIL;
                    mDragBorderLineView.drawVerLine(isVer);

                    // Vibrates at most once per second, and only when the centre has moved more
                    // than OFF_PIXIL from where it last vibrated.
                    if ((isHor || isVer) && System.currentTimeMillis() - nLastVibTime > 1000) {
                        if (Math.abs(nLastX - center.x) > OFF_PIXIL || Math.abs(nLastY - center.y) > OFF_PIXIL) {
                            nLastVibTime = System.currentTimeMillis();
                            nLastX = center.x;
                            nLastY = center.y;
                            Utils.onVibrator(VideoMattingActivity.this);
                        }
                    }
                }

                // The rotation is stored negated for the media. Key-framed media instead passes
                // the raw angle to fixAnimPointF, which rewrites every key frame.
                int angle = dragView.getRotateAngle();
                mAngle = -angle;

                if (mediaObject.getAnimGroupList() != null && mediaObject.getAnimGroupList().size() > 0) {
                    fixAnimPointF(angle, mv);
                } else {
                    mediaObject.setShowAngle((int) mAngle);
                    mediaObject.setShowRectF(mv);
                }

                // The media is refreshed first and the view redraws after it.
                mediaObject.refresh();
                mVirtualVideoView.refresh();
            }

            @Override
            public void onTouchUp() {
                // Hides both guide lines when the finger lifts.
                if (mDragBorderLineView != null) {
                    mDragBorderLineView.drawHorLine(false);
                    mDragBorderLineView.drawVerLine(false);
                }
            }
        });

        dragView.setMirrorListener((view, type) -> onFlipHorizontal());
        // The view id is taken from the scene's hash code.
        dragView.setId(mScene.hashCode());
        mLinearWords.addView(dragView);
    }

    /**
     * Last drag rotation, negated, applied as the show angle of non-animated media.
     */
    private float mAngle;
    /**
     * Overlay media most recently added. initDrag(CollageInfo) does nothing while it is null.
     */
    private MediaObject mCollMediaObject;

    private void resetFactor() {
        // Writes the snapshots back. mTempBgFactor is only re-read when the background is a video,
        // so other backgrounds receive the last stored value.
        mScene.getAllMedia().get(0).setMixFactor(mTempVideoFactor);
        if (mScene.getBackground() != null) {
            mScene.getBackground().setMixFactor(mTempBgFactor);
        }

        if (mMusic != null) {
            mMusic.setMixFactor(mTempAudioVolume);
        }
    }

    private void initVolume() {
        // Binds the volume panel. Confirm only hides it, while cancel hides it and restores the
        // snapshot.
        btnSound = $(R.id.btnSound);
        btnTitle = $(R.id.tvBottomTitle);

        btnCancel = $(R.id.ivCancel);
        btnSure = $(R.id.ivSure);
        llAudioFactor = $(R.id.llAudioFactor);
        llBgFactor = $(R.id.llBgFactor);
        sbarVideo = $(R.id.sbarVideo);
        sbAudio = $(R.id.sbAudio);
        sbBg = $(R.id.sbBg);
        tvVideo = $(R.id.tvVideo);
        tvAudio = $(R.id.tvAudio);
        tvBg = $(R.id.tvBg);

        btnTitle.setText(getString(R.string.volume));

        btnSound.setOnClickListener(v -> onVolumeClick());
        btnSure.setOnClickListener(v -> volumeBack());
        btnCancel.setOnClickListener(v -> {
            volumeBack();
            resetFactor();
        });

        sbarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Mix factors are changed live while dragging, and playback resumes when the
                    // finger lifts.
                    mScene.getAllMedia().get(0).setMixFactor(progress);
                    tvVideo.setText(Integer.toString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });

        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (mMusic != null) {
                        // Without music the drag changes nothing, although this row is hidden in
                        // that case.
                        mMusic.setMixFactor(progress);
                        tvAudio.setText(Integer.toString(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });

        sbBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvBg.setText(Integer.toString(progress));
                    // This row is shown only when the background is a video, so a background
                    // exists while it is in use.
                    mScene.getBackground().setMixFactor(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVideo();
            }
        });
    }

    private void fixAnimPointF(int angle, RectF mv) {
        // Works on mMediaObject's key frames, whose tag must be a VideoOb or the cast throws
        // ClassCastException.
        MediaAnimParam animParam = ((VideoOb) mMediaObject.getTag()).getAnimParam();
        List<MediaAnimParam.IFrame> list = animParam.getList();
        int size = list.size();
        MediaAnimParam.IFrame iframe = list.get(nFrameIndex);
        AnimationObject animationObject1 = iframe.getAnimationObject().copy();

        // Key-frame corners are stored normalized 0..1 and are scaled to preview pixels.
        Point ptf1 = new Point((int) (animationObject1.getLt().x * previewWidth), (int) (animationObject1.getLt().y * previewHeight));
        Point ptf2 = new Point((int) (animationObject1.getRt().x * previewWidth), (int) (animationObject1.getRt().y * previewHeight));
        Point ptf3 = new Point((int) (animationObject1.getRb().x * previewWidth), (int) (animationObject1.getRb().y * previewHeight));
        Point ptf4 = new Point((int) (animationObject1.getLb().x * previewWidth), (int) (animationObject1.getLb().y * previewHeight));

        float srcAngle = iframe.getAngle();
        // Despite its name, this holds the midpoint of the left-top to right-bottom diagonal,
        // which is the rectangle's centre.
        PointF ptLeftTop = new PointF((ptf1.x + ptf3.x) * 0.5f, (ptf1.y + ptf3.y) * 0.5f);

        Matrix mtxTemp = new Matrix();
        // Rotating the two corners by minus the frame's own angle around that centre gives an
        // axis-aligned rectangle for the key frame.
        mtxTemp.setRotate(-srcAngle, ptLeftTop.x, ptLeftTop.y);
        float[] dst1 = new float[2];
        float[] dst3 = new float[2];
        float[] src1 = new float[]{ptf1.x, ptf1.y};
        float[] src3 = new float[]{ptf3.x, ptf3.y};
        mtxTemp.mapPoints(dst1, src1);
        mtxTemp.mapPoints(dst3, src3);

        Rect dstRect = new Rect((int) dst1[0], (int) dst1[1], (int) dst3[0], (int) dst3[1]);
        // dstAngle is how far the user rotated relative to the key frame's original angle.
        float dstAngle = angle - srcAngle;

        // Scale is the new drag width in pixels over lastLinePx; for example 0.4 of 1000 px is
        // 400, and with lastLinePx 200 the scale is 2.
        float scale = mv.width() * previewWidth / lastLinePx;
        // The centre offset in pixels between the dragged rectangle and the key frame's rectangle
        // is applied to every frame.
        int deltaLeft = (int) (mv.centerX() * previewWidth - dstRect.centerX());
        int deltaTop = (int) (mv.centerY() * previewHeight - dstRect.centerY());
        List<AnimationObject> animations = new ArrayList<>();
        // Each frame is copied and shifted, rotated and scaled by MediaAnimHandler. The returned
        // angle is stored as that frame's destination angle, and the new list replaces the media's
        // animation.
        for (int i = 0; i < size; i++) {
            MediaAnimParam.IFrame iFrame = animParam.getList().get(i);
            AnimationObject animationObject = iFrame.getAnimationObject().copy();
            float fixAngle = MediaAnimHandler.fixAnimPointFs(i, animationObject, deltaLeft, deltaTop, previewWidth, previewHeight, dstAngle, iFrame.getAngle(), scale);
            iFrame.setDstAngle(fixAngle);
            animations.add(animationObject);
        }
        mMediaObject.setAnimationList_2(animations);
    }

    private void removeDragView() {

    }

    private void initDragViewByAnim(MediaObject mediaObject, int[] fixWH) {
        // Converts the stored position with ms2s to get the time that is compared with the key
        // frames' atTime.
        float nowTime = MiscUtils.ms2s(mLastPlayPostion);
        MediaAnimParam animParam = ((VideoOb) mediaObject.getTag()).getAnimParam();
        MediaAnimParam.IFrame iframe = null;
        final int size = animParam.getList().size();
        nFrameIndex = 0;
        // The loop stops at the first frame later than nowTime, and nFrameIndex then equals that
        // index. With times 0, 1 and 2 and now 1.5 it stops at 2, and the next line gives 1.
        for (int i = 0; i < size; i++, nFrameIndex = i) {
            iframe = animParam.getList().get(i);
            if (iframe.getAnimationObject().getAtTime() > nowTime)
                break;
        }
        // Steps back one to the frame at or before now, clamped to the list; a time before the
        // first frame gives 0, and no later frame gives size - 1.
        nFrameIndex = Math.max(0, Math.min(size - 1, nFrameIndex - 1));
        iframe = animParam.getList().get(nFrameIndex);
        float showAngle = iframe.getDstAngle();

        AnimationGroup animationGroup = mediaObject.getAnimGroupList().get(0);
        // The drag rectangle comes from the group's object at the same index, unrotated by the
        // frame's destination angle.
        AnimationObject animationObject0 = animationGroup.getAnimationObjectList().get(nFrameIndex);
        PointF ptf1 = new PointF(animationObject0.getLt().x * previewWidth, animationObject0.getLt().y * previewHeight);
        PointF ptf2 = new PointF(animationObject0.getRb().x * previewWidth, animationObject0.getRb().y * previewHeight);
        PointF ptLeftTop = new PointF((ptf1.x + ptf2.x) * 0.5f, (ptf1.y + ptf2.y) * 0.5f);

        Matrix mtxTemp = new Matrix();
        mtxTemp.setRotate(-showAngle, ptLeftTop.x, ptLeftTop.y);
        float[] dst1 = new float[2];
        float[] dst2 = new float[2];
        float[] src1 = new float[]{ptf1.x, ptf1.y};
        float[] src2 = new float[]{ptf2.x, ptf2.y};
        mtxTemp.mapPoints(dst1, src1);
        mtxTemp.mapPoints(dst2, src2);
        Rect rect = new Rect((int) dst1[0], (int) dst1[1], (int) dst2[0], (int) dst2[1]);

        //计算长度比例
        AnimationObject animationObject = iframe.getAnimationObject();
        PointF ptf11 = new PointF(animationObject.getLt().x * previewWidth, animationObject.getLt().y * previewHeight);
        PointF ptf13 = new PointF(animationObject.getRb().x * previewWidth, animationObject.getRb().y * previewHeight);

        float srcAngle = iframe.getAngle();
        PointF ptLeftTop1 = new PointF((ptf11.x + ptf13.x) * 0.5f, (ptf11.y + ptf13.y) * 0.5f);

        Matrix mtxTemp1 = new Matrix();
        mtxTemp1.setRotate(-srcAngle, ptLeftTop1.x, ptLeftTop1.y);
        float[] dst11 = new float[2];
        float[] dst21 = new float[2];
        float[] src11 = new float[]{ptf11.x, ptf11.y};
        float[] src21 = new float[]{ptf13.x, ptf13.y};
        mtxTemp1.mapPoints(dst11, src11);
        mtxTemp1.mapPoints(dst21, src21);
        Rect dstRect = new Rect((int) dst11[0], (int) dst11[1], (int) dst21[0], (int) dst21[1]);
        lastLinePx = dstRect.width();

        // This path passes showAngle as is, while the rectangle path negates the media's show
        // angle.
        dragView = new DragMediaView(mLinearWords.getContext(), showAngle, fixWH, rect, FlipType.FLIP_TYPE_NONE);
    }

    private Rect rectF2Px(RectF rectF, int w, int h) {
        // Scales a normalized rectangle to pixels and truncates; for example (0.1, 0.2, 0.9, 0.8)
        // at 1000 by 500 gives (100, 100, 900, 400).
        return new Rect((int) (rectF.left * w), (int) (rectF.top * h), (int) (rectF.right * w), (int) (rectF.bottom * h));
    }

    private void initDragViewByRect(MediaObject mediaObject, int[] fixWH) {
        RectF rectF = MediaAnimHandler.getShowRectF(mediaObject, previewWidth, previewHeight);
        // An empty rectangle or the full 1 by 1 frame is replaced by the unit rectangle zoomed by
        // 0.8 through zoomRectF, which is written back to the media.
        if (rectF.isEmpty() || (rectF.width() == rectF.height() && rectF.width() == 1)) {
            rectF = MiscUtils.zoomRectF(new RectF(0, 0, 1f, 1f), 0.8f, 0.8f);
            mediaObject.setShowRectF(rectF);
            mediaObject.refresh();
        } else {
            RectF showRectF = mediaObject.getShowRectF();
            // Otherwise the media's own show rectangle is preferred when it is set and non-empty.
            if (showRectF != null && !showRectF.isEmpty()) {
                rectF = showRectF;
            }
        }
        Rect showSrcRect = rectF2Px(rectF, previewWidth, previewHeight);

        dragView = new DragMediaView(mLinearWords.getContext(), -mediaObject.getShowAngle(), fixWH, showSrcRect, FlipType.FLIP_TYPE_NONE);
    }

    @Override
    protected void onNextClick() {
        // Non-VIP users get the VIP prompt and nothing else happens. VIP users post a string
        // event, pause, and go on to prepareExport.
        if (!SPUtils.getISVIP(VideoMattingActivity.this)) {
            showVIP();
        } else {
            EventBus.getDefault().post("导出操作");
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
            }
            prepareExport();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped during an export. Position 0 only seeks to the start, and a positive position
        // seeks, plays and then becomes -1, so later resumes neither seek nor play.
        if (!isExport) {
            if (mLastPlayPostion == 0) {
                mVirtualVideoView.seekTo(0);
            }
            if (mLastPlayPostion > 0) {
                if (mVirtualVideoView != null) {
                    mVirtualVideoView.seekTo(mLastPlayPostion);
                    mLastPlayPostion = -1;
                    playVideo();
                }
            }
        }
    }

    private void onMixItemAdd(MediaObject mediaObject) {
        // When isRunning is false the add is dropped and the current overlay is cleared.
        if (!isRunning) {
            mCurrentCollageInfo = null;
            return;
        }
        RectF showRect = new RectF(0, 0, 0.3f, 0.3f);
        // Width is 0.3 and height keeps the media's aspect in preview pixels; at 1080 by 1920 with
        // a 1920 by 1080 media, the bottom is 324 / 1.78 / 1920, about 0.095.
        showRect.bottom = showRect.width() * mLinearWords.getWidth() / (mediaObject.getWidth() / (0.0f + mediaObject.getHeight())) / mLinearWords.getHeight();
        RectF lastRect = null;
        if (mCurrentCollageInfo != null && mCurrentCollageInfo.getMediaObject() != null) {
            lastRect = mCurrentCollageInfo.getMediaObject().getShowRectF();
        }
        // A new overlay is centred on the previous overlay's rectangle; otherwise it is placed at
        // a random offset that keeps it inside the frame.
        if (lastRect != null && !lastRect.isEmpty()) {
            showRect.offset(lastRect.centerX() - showRect.centerX(), lastRect.centerY() - showRect.centerY());
        } else {
            showRect.offset((float) ((1 - showRect.right) * Math.random()), (float) ((1 - showRect.bottom) * Math.random()));
        }

        mediaObject.setShowRectF(showRect);
        mediaObject.setBlendEnabled(true);
        float toTime = mToTime;
        // Source time is clipped to the shorter of the media's length and the scene duration, and
        // the timeline covers the whole scene.
        mediaObject.setTimeRange(0, Math.min(mediaObject.getIntrinsicDuration(), toTime));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setClearImageDefaultAnimation(true);
        }
        mediaObject.setTimelineRange(0, toTime);
        // A new CollageInfo gets a SubInfo with the timeline in milliseconds and the media hash
        // code. An existing one only has its media replaced.
        if (mCurrentCollageInfo == null) {
            mCurrentCollageInfo = new CollageInfo(mediaObject, null, new SubInfo(Utils.s2ms(mediaObject.getTimelineFrom()), Utils.s2ms(mediaObject.getTimelineTo()), mediaObject.hashCode()));
        } else
            mCurrentCollageInfo.setMedia(mediaObject, null);
        mCollageInfos.add(mCurrentCollageInfo);
        CollageManager.loadMix(mVirtualVideo, mCollageInfos);
        // isRunning is checked again before the drag view is built on the handler through
        // MSG_THUMB.
        if (isRunning) {
            mCollMediaObject = mediaObject;
            mHandler.sendEmptyMessage(MSG_THUMB);
        } else {
            mCurrentCollageInfo = null;
        }
    }

    private void onEditDrag() {
        // Runs from MSG_THUMB and builds the drag view for the current overlay only.
        if (mCurrentCollageInfo != null)
            initDrag(mCurrentCollageInfo);
    }

    private void initDrag(CollageInfo info) {
        // Without a recorded overlay media no view is built. Otherwise the analyzer re-runs for
        // overlays in preview mode and the manager is updated.
        if (mCollMediaObject == null) {
            return;
        }

        initDrag(info.getMediaObject());
        AnalyzerManager.getInstance().extraCollage(mCollageInfos, false);
        CollageManager.udpate(mCurrentCollageInfo);
    }

    boolean onDeleteOCancelMix(DragMediaView view) {
        // Removes the given view, then the first list entry whose id matches the current overlay.
        // It returns true only when a current overlay existed, and always clears dragView.
        pauseVideo();
        if (view != null) {
            mLinearWords.removeView(view);
            view.recycle();
        }
        boolean bResult = false;
        if (mCurrentCollageInfo != null) {
            for (int i = 0; i < mCollageInfos.size(); i++) {
                if (mCollageInfos.get(i).getId() == mCurrentCollageInfo.getId()) {
                    mCollageInfos.remove(i);
                    break;
                }
            }
            CollageManager.remove(mCurrentCollageInfo);
            mVirtualVideoView.refresh();
            bResult = true;
            mCurrentCollageInfo = null;
        }
        dragView = null;
        return bResult;
    }

    private boolean isLand() {
        boolean bLand = true;
        // Returns true when the main media's angle mod 360 is within 45 degrees of 90 or 270; for
        // example 45 gives true and 44 gives false.
        int showAngle = mMediaObject.getShowAngle() % 360;
        if (Math.abs(showAngle - 90) > 45) {
            if (Math.abs(showAngle - 270) > 45) {
                bLand = false;
            }
        }
        return bLand;
    }

    public void onFlipHorizontal() {
        // Does nothing without both a drag view and a current overlay.
        if (dragView != null && mCurrentCollageInfo != null) {
            boolean land = isLand();
            FlipType type = dragView.getFlipType();
            // Near 90 or 270 degrees the vertical component of the flip is toggled; otherwise the
            // horizontal component is, by swapping between the four flip types.
            if (land) {
                if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_HORIZONTAL == type) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_VERTICAL == type) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_NONE);
                } else {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
                }
            } else {
                if (type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
                } else if (type == FlipType.FLIP_TYPE_VERTICAL) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
                } else if (FlipType.FLIP_TYPE_HORIZONTAL == type) {
                    dragView.setFlipType(FlipType.FLIP_TYPE_NONE);
                } else {
                    dragView.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                }
            }
            // The new flip type is copied to the overlay media and the preview is redrawn.
            mCurrentCollageInfo.getMediaObject().setFlipType(dragView.getFlipType());
            mCurrentCollageInfo.getMediaObject().refresh();
            mVirtualVideoView.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSET_MUSICEX:
                if (resultCode == RESULT_OK) {
                    // A new music pick restarts from zero. The source type from
                    // "_local_music_type" (0 local, 1 video) overrides the label chosen at launch;
                    // other values keep that label.
                    mLastPlayPostion = 0;
                    setCurTime(0);
                    onSeekTo(0);
                    mSeekBar.setProgress(0);
                    AudioMusicInfo mi = data.getParcelableExtra("musicinfo.....");

                    int local_music_type = data.getIntExtra("_local_music_type", -1);
                    if (local_music_type == 0) {
                        musicType = getString(R.string.veliteuisdk_local_music);
                        selectTv = tv_local;
                    } else if (local_music_type == 1) {
                        musicType = getString(R.string.veliteuisdk_local_voice_music);
                        selectTv = tv_video;
                    }

                    Music music = VirtualVideo.createMusic(mi.getPath());
                    // The music is trimmed to the picked range, converted from milliseconds to
                    // seconds, and the preview is rebuilt with it.
                    music.setTimeRange(Utils.ms2s(mi.getStart()), Utils.ms2s(mi.getEnd()));
                    mTvMusicName.setText(mi.getName());
                    music_type.setText(musicType);
                    mMusic = music;
                    reload();
                    setTextSelect(selectTv);
                }
                break;
            case REQUESTCODE_FOR_BG:
                // A successful pick applies the first path as the background and records position
                // 0. A cancel or failure re-checks the previous entry, and an OK result with no
                // paths changes nothing.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> path = data
                            .getStringArrayListExtra("album_result");
                    if (path != null && path.size() > 0) {
                        String imageAuto = path.get(0);
                        setStyle(imageAuto);
                        nLastBgIndex = 0;
                    }
                } else {
                    mImgAdapter.setCheck(nLastBgIndex);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back pauses the preview and asks for confirmation instead of closing at once.
        pauseVideo();
        onShowAlert();
    }

    private void onShowAlert() {
        // The cancel button does nothing, and the confirm button finishes the activity.
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> {
                }, getString(R.string.veliteuisdk_sure),
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                }, false, null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and cleans up the view, then releases the model. Nulling both lets reload and
        // later calls see that they are gone.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }
}
