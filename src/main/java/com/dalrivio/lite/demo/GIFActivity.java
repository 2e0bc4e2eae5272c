/*
 * Lets the user turn either one video or a list of pictures into a GIF, preview it and export it.
 * onCreate decides the mode: a single item whose type is not an image becomes one video scene, and
 * otherwise every path becomes a MediaObject with its own per-item duration. The editing controls
 * change mMediaObjects, and setScenes rebuilds mScenes from it and calls reload, which feeds the
 * scenes to the preview player. The player callbacks then refresh the duration, the seek bar and
 * the time labels. On export, addDataSource hands the same scenes to the export handler, and the
 * resulting path is returned to the caller through the activity result.
 */
package com.dalrivio.lite.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.MediaCheckedAdapter;
import com.pelvovik.listener.RecycItemTouchHelperCallback;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName GIFActivity
 * @Description GIF
 */
public class GIFActivity extends BaseExportActivity {
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    private TextView mTvCurTime;
    private TextView mTvTotalTime;
    private ImageView mIvVideoPlayState;
    private HighLightSeekBar mHighLightSeekBar;
    private View mBarLayout;
    /**
     * Preview length, converted with Utils.s2ms in onPlayerPrepared; it stays 0 until the player
     * is first prepared, so seekTo clamps every position to 0 before then.
     */
    private int mDuration;
    private PreviewFrameLayout mPreviewContainer;

    /**
     * The "apply to all" toggle. It is assigned only in picture mode, and only picture-mode
     * listeners read it.
     */
    private CheckBox mCheckedTextView;
    private ExtSeekBar2 mSbTime;
    private ExtSeekBar2 mSbSize;
    private RecyclerView mRvData;
    private MediaCheckedAdapter mMediaCheckedAdapter;
    private VideoThumbNailAlterView mThumbNailView;
    /**
     * Upper end of the per-item duration slider: a full slider maps to 6 and an empty one to 0,
     * which is raised to 0.1.
     */
    private final int MAX_TIME = 6;
    /**
     * Passed as the frame argument of onExportGIF.
     */
    private final int FRAME = 12;
    private MediaObject mObject;
    private ArrayList<MediaObject> mMediaObjects = new ArrayList<>();
    private ArrayList<Scene> mScenes = new ArrayList<>();
    /**
     * True only when exactly one item was given and its type is not MEDIA_IMAGE_TYPE; it selects
     * the video or picture controls throughout.
     */
    private boolean mIsVideo = false;
    /**
     * Position of the selected item in mMediaObjects and the adapter; the duration slider reads
     * and writes this item.
     */
    private int mCurrentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout is set if the shared entry point is not initialized, so none of
        // the views or the player are touched.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_gif);
        final List<String> list = getIntent().getStringArrayListExtra("extra_media_list");
        // A missing or empty extra_media_list leaves nothing to build, so the activity closes at
        // once.
        if (list == null || list.size() <= 0) {
            finish();
            return;
        }
        mBarLayout = $(R.id.rlPlayerBottomMenu);
        isFirst = true;
        mPreviewContainer = (PreviewFrameLayout) findViewById(R.id.rlPreviewLayout);

        // Only a single item can enter video mode. If its MediaObject cannot be built, mIsVideo
        // stays false and the loop below tries the path again as a picture.
        if (list.size() == 1) {
            try {
                mObject = new MediaObject(list.get(0));
                mIsVideo = mObject.getMediaType() != MediaType.MEDIA_IMAGE_TYPE;
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(mObject);
                mScenes.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // In picture mode each path becomes an item of 0.5 with the default image animation
        // cleared. Paths that throw are skipped, so the list may end up shorter than the intent
        // extra. Any scene made above is discarded when init calls setScenes.
        if (!mIsVideo) {
            for (String path : list) {
                try {
                    MediaObject object = new MediaObject(path);
                    object.setClearImageDefaultAnimation(true);
                    object.setIntrinsicDuration(0.5f);
                    mMediaObjects.add(object);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // initView must run before init, because init uses mRvData and mSbTime, which initView
        // looks up only in picture mode.
        initView();
        init();
        showWatermark(mPreviewContainer);
    }

    private void initView() {
        mVirtualVideo = new VirtualVideo();
        // 预览播放器
        mVirtualVideoView = $(R.id.epvPreview);
        // Tapping the preview and tapping the state icon share mClickListener, which toggles
        // between play and pause.
        mVirtualVideoView.setOnClickListener(mClickListener);
        // 播放器监听
        mVirtualVideoView.setOnPlaybackListener(mPlayViewListener);

        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_gif);
        ExtButton leftButton = $(R.id.btnLeft);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        leftButton.setOnClickListener(v -> onBackPressed());
        leftButton.setPadding(25, 0, 0, 0);
        ExtButton rightButton = $(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.veliteuisdk_export);
        rightButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setOnClickListener(v -> {
            pause();
            // The export button only pauses and calls prepareExport; the GIF is produced later, in
            // onExport.
            prepareExport(2);
        });
        mTvCurTime = $(R.id.tvCurTime);
        mTvTotalTime = $(R.id.tvTotalTime);
        mHighLightSeekBar = $(R.id.sbEditor);
        mHighLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user seek the player; progress set from code in onProgress
                    // is ignored, so position updates do not loop back into seekTo.
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // The assignment stores whether playback was running when the drag began, so
                // onStopTrackingTouch resumes only if it had been playing.
                if (isPlaying = isPlaying()) {
                    isPlaying = true;
                }
                pause();
                clearAnimDelayControl(mBarLayout);
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                if (isPlaying) {
                    start();
                }
            }
        });
        mIvVideoPlayState = $(R.id.ivPlayerState);
        mIvVideoPlayState.setOnClickListener(mClickListener);
        // The three tab buttons each show one of the rl_time, rl_size and ll_video panels, hide
        // the other two and set the chosen label to full white.
        $(R.id.btn_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.rl_time).setVisibility(View.VISIBLE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });
        $(R.id.btn_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.VISIBLE);
                $(R.id.ll_video).setVisibility(View.GONE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
            }
        });
        $(R.id.btn_thumbnail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                $(R.id.rl_time).setVisibility(View.GONE);
                $(R.id.rl_size).setVisibility(View.GONE);
                $(R.id.ll_video).setVisibility(View.VISIBLE);
                ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_transparent_white));
                ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(GIFActivity.this, R.color.veliteuisdk_white));
            }
        });
        // The size slider exists in both modes; its progress becomes the width value given to
        // onExportGIF.
        mSbSize = ($(R.id.sb_size));
        // Video mode hides the duration tab and shows the thumbnail panel. Picture mode hides the
        // thumbnail tab and sets up the duration list instead.
        if (mIsVideo) {
            setViewVisibility(R.id.btn_time, false);
            setViewVisibility(R.id.rl_time, false);
            setViewVisibility(R.id.ll_video, true);
            mThumbNailView = $(R.id.video_thumb);
        } else {
            setViewVisibility(R.id.btn_thumbnail, false);
            mRvData = $(R.id.rv_data);
            mSbTime = ($(R.id.sb_time));
            mSbTime.setProportion(10);
            mSbTime.setIsAlwayPrompt(true);
            mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // When "all" is checked, the drag resets every item through doApplyAll;
                    // otherwise only the selected item changes.
                    if (mCheckedTextView.isChecked()) {
                        doApplyAll();
                    } else {
                        // Duration = progress / max × 6, with 0.1 as the floor. For example,
                        // progress 30 of max 60 gives 3, and progress 0 gives 0.1 rather than a
                        // zero-length item.
                        float v = Math.max(0.1f, seekBar.getProgress() / (seekBar.getMax() + 0f) * MAX_TIME);
                        mMediaObjects.get(mCurrentIndex).setIntrinsicDuration(v);
                        mMediaCheckedAdapter.update(mCurrentIndex, mMediaObjects.get(mCurrentIndex));
                        // The preview is rebuilt so the new duration takes effect; the player
                        // restarts paused at position 0.
                        setScenes();
                    }
                }
            });
            mCheckedTextView = $(R.id.btn_all);
            mCheckedTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only checking the box applies the slider value; unchecking leaves each item
                    // with its current duration.
                    if (b) {
                        doApplyAll();
                    }
                }
            });
        }
    }

    private void doApplyAll() {
        if (mCheckedTextView.isChecked()) {
            // Same formula as for a single item, applied to every item. notifyDataSetChanged
            // refreshes all rows, not only the selected one.
            float v = Math.max(0.1f, mSbTime.getProgress() / (mSbTime.getMax() + 0f) * MAX_TIME);
            for (MediaObject mMediaObject :
                    mMediaObjects) {
                mMediaObject.setIntrinsicDuration(v);
            }
            mMediaCheckedAdapter.notifyDataSetChanged();
            setScenes();
        }
    }

    private void init() {
        if (mIsVideo) {
            // In video mode mScenes already holds the single scene from onCreate, so it is built
            // directly without setScenes.
            reload();
            seekTo(0);
        } else {
            mMediaCheckedAdapter = new MediaCheckedAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRvData.setLayoutManager(linearLayoutManager);
            mMediaCheckedAdapter.setHideMediaType(true);
            mMediaCheckedAdapter.setHideDelete(true);
            // These adapter flags are set before addAll, so the rows are created with them.
            mMediaCheckedAdapter.setShowSS(true);
            mMediaCheckedAdapter.setGif(true);
            mMediaCheckedAdapter.addAll(mMediaObjects);
            // Marks the first item as selected, matching mCurrentIndex = 0.
            mMediaCheckedAdapter.setLastCheck(mCurrentIndex);
            mMediaCheckedAdapter.setOnItemClickListener(new MediaCheckedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    mCurrentIndex = index;
                    mMediaCheckedAdapter.setLastCheck(mCurrentIndex);
                    // Moves the slider to the selected item's duration, the reverse of the
                    // progress-to-duration formula. It sets progress from code, which does not
                    // trigger the onStopTrackingTouch handler.
                    mSbTime.setProgress((int) (mMediaObjects.get(mCurrentIndex).getDuration() / MAX_TIME * mSbTime.getMax()));
                }

                @Override
                public void onDelete(final int index) {

                }

                @Override
                public void onMove() {
                    // After a drag the adapter holds the new order; mMediaObjects is refilled from
                    // it so the scenes follow that order. mCurrentIndex is not changed, so it now
                    // points to whatever item sits at that position.
                    mMediaObjects.clear();
                    mMediaObjects.addAll(mMediaCheckedAdapter.getList());
                    mSbTime.setProgress((int) (mMediaObjects.get(mCurrentIndex).getDuration() / MAX_TIME * mSbTime.getMax()));
                    setScenes();
                }
            });
            mRvData.setAdapter(mMediaCheckedAdapter);
            // Items can be reordered by dragging in the horizontal list; the callback tells the
            // adapter about the move, and onMove above picks up the result.
            ItemTouchHelper.Callback mCallback = new RecycItemTouchHelperCallback(mMediaCheckedAdapter, false, false);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
            mItemTouchHelper.attachToRecyclerView(mRvData);
            // Builds the first preview from the picture items.
            setScenes();
        }
    }

    /**
     * Keeps the seek bar and the current-time label in step with a position in the same units as
     * mDuration.
     */
    private void onProgress(int progress) {
        mHighLightSeekBar.setProgress(progress);
        mTvCurTime.setText(getFormatTime(progress));
    }

    private String getFormatTime(int position) {
        return DateTimeUtils.stringForMillisecondTime(position, true, true);
    }

    private void seekTo(int curProgress) {
        // Clamps to [0, mDuration]. For example, -50 becomes 0, and a request past the end becomes
        // mDuration.
        curProgress = Math.min(mDuration, Math.max(0, curProgress));
        mVirtualVideoView.seekTo(Utils.ms2s(curProgress));
        onProgress(curProgress);
    }

    private void pause() {
        mVirtualVideoView.pause();

        // Clears any running fade from start so the play icon stays fully visible.
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        // Shows the pause icon briefly and then fades it out while playback runs.
        ViewUtils.fadeOut(this, mIvVideoPlayState);
    }

    private boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };

    private boolean isFirst = true;

    /**
     * The player reports preparation, errors, completion and the current position; each report
     * updates the time UI.
     */
    private PlayerControl.PlayerListener mPlayViewListener = new PlayerControl.PlayerListener() {

        @Override
        public void onPlayerPrepared() {
            // createWatermark acts only on the first preparation; later reloads skip it because
            // isFirst is already false.
            createWatermark();
            mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
            // Each preparation, after any rebuild, stores the new length in the shared
            // TempVideoParams and resets both labels and the seek bar range.
            TempVideoParams.getInstance().setEditingVideoDuration(mDuration);
            mTvCurTime.setText(getFormatTime(0));
            mTvTotalTime.setText(getFormatTime(mDuration));
            mHighLightSeekBar.setMax(mDuration);
            if (mIsVideo) {
                // 缩略图使用场景的副本
                VirtualVideo thumbVideo = new VirtualVideo();
                // Passes the width-to-height ratio of the source; for example, 1920×1080 gives
                // about 1.78.
                thumbVideo.addScene(mScenes.get(0).copy());
                mThumbNailView.setVirtualVideo((float) mObject.getWidth() / mObject.getHeight(), thumbVideo);
                mThumbNailView.setStartThumb();
            }
        }

        @Override
        public boolean onPlayerError(int arg1, int arg2) {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerCompletion() {
            // At the end, playback goes back to the start and shows the play icon instead of
            // stopping at the last frame.
            onProgress(0);
            seekTo(0);
            pause();
        }

        @Override
        public void onGetCurrentPosition(float ts) {
            // Converts the player's position with Utils.s2ms so it matches the seek bar range set
            // from mDuration.
            int progress = Utils.s2ms(ts);
            onProgress(progress);
        }
    };

    private void createWatermark() {
        if (isFirst) {
            isFirst = false;
            // Makes the preview frame match the video's width-to-height ratio. fixWatermarkRect is
            // posted 200 ms later, so it runs after this new ratio has been applied.
            mPreviewContainer.setAspectRatio(mVirtualVideoView.getVideoWidth() / (float) mVirtualVideoView.getVideoHeight());
            mVirtualVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fixWatermarkRect(0);
                }
            }, 200);

        }
    }

    private void setScenes() {
        // Pauses first, because the player is reset and rebuilt below.
        pause();
        mScenes.clear();
        // Each item gets its own scene, in list order, so the scene order matches the order shown
        // in the list.
        for (MediaObject object : mMediaObjects) {
            final Scene scene = VirtualVideo.createScene();
            scene.addMedia(object);
            mScenes.add(scene);
        }
        reload();
        seekTo(0);
    }

    private void reload() {
        // Both the view and the VirtualVideo are reset before scenes are added, so scenes from an
        // earlier build are not added twice. A failed build is only logged, which leaves the
        // preview empty.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();

        addDataSource(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void addDataSource(VirtualVideo virtualVideo) {
        // Adds the same Scene objects from mScenes to the given video; it serves the preview and,
        // through the addData callback, the export.
        for (Scene scene : mScenes) {
            virtualVideo.addScene(scene);
        }
    }

    private void gotoNext(String path) {
        Intent intent = new Intent();
        // The exported file path is returned to the caller under edit_result with RESULT_OK.
        intent.putExtra("edit_result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    //-----------------------------------export

    private void onExport() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        final ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void onSuccess(String path) {
                gotoNext(path);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void addData(VirtualVideo video) {
                addDataSource(video);
            }
        });
        int width = mSbSize.getProgress();
        // Width-to-height ratio of the preview.
        float scale = mVirtualVideoView.getVideoWidth() / (float) mVirtualVideoView.getVideoHeight();
        // Passes the smaller of width and width / scale. For example, width 480 at 1920×1080
        // (scale ≈ 1.78) gives 270, while at 1080×1920 (scale 0.5625) 480 / 0.5625 ≈ 853, so 480
        // is passed.
        exportHandler.onExportGIF(Math.min(width, (int) (width / scale)), scale, FRAME, withWatermark);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the dialog asks first, and only its confirm
        // button calls finish, while its cancel button's handler does nothing.
        onShowAlert();
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> {
                },
                getString(R.string.veliteuisdk_sure),
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                }, false, null).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When focus returns, the state icon is set to match whether the player is actually
        // running.
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Reads the export configuration from the shared service.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        // Pausing here means onExport's own playing check finds the player already stopped.
        pause();
        onExport();
    }

}
