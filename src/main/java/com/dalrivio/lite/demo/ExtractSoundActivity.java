/*
 * Lets the user pick a time range of one media file passed in by intent, preview that range in a
 * player, and export it as audio. onCreate checks the SDK, opens the media as a Music, wires the
 * views, and builds a VirtualVideo into the player. When the player reports it is prepared,
 * onPrepared sizes the range seek bar to the full duration. From then on, seek-bar callbacks drive
 * seeking and the remaining-duration label, and position callbacks stop playback at the selected
 * end. Export first checks VIP status and whether the media has audio. onExport then writes to a
 * MediaStore URI or a file path, shows progress, and returns the output path as the activity
 * result.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.solsalix.SPUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.BaseExportActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.dalrivio.publik.utils.ExportUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

/**
 * extract audio.
 */
public class ExtractSoundActivity extends BaseExportActivity {


    /**
     * Its selected min and max bound both the preview loop and the exported range, in the units
     * produced by Utils.s2ms from the player's duration.
     */
    private TrimRangeSeekbarPlus mRangeSeekBar;
    private VideoThumbNailAlterView mThumbNailView;
    /**
     * mTvDuration shows the full media length; mTvRemainDuration shows the length of the selected
     * range.
     */
    private TextView mTvDuration, mTvRemainDuration;
    private VirtualVideoView mVirtualVideoView;
    /**
     * Created from the intent's media path; used for the preview scene, the audio check and the
     * export source.
     */
    private Music mMusic;

    private ImageView mIvVideoPlayState;
    /**
     * Last value sent to the player by seekTo, used to drop seeks that move only slightly.
     */
    private long mLastProgress = 0;

    private HorizontalProgressDialog vExpDialog;
    /**
     * Export target: a content URI string when enableUri is true, otherwise a file path;
     * onExportEnd reads it again to finalize or delete the output.
     */
    private String mPathOUri;
    /**
     * Kept after the insert so onExportEnd can add the duration and clear IS_PENDING on the same
     * row.
     */
    private ContentValues mContentValues;
    /**
     * Set on each export and read again in onExportEnd to pick the URI branch or the file branch.
     */
    private boolean enableUri;

    private VirtualVideo mVirtualVideo;

    /**
     * Shared by the player view and the play-state icon; toggles playback based on the player's
     * current state.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mVirtualVideoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };
    /**
     * Message code posted after the user confirms cancelling an export; the handler then shows a
     * "canceling" dialog.
     */
    final private int CANCEL_EXPORT = 233;

    private Dialog mCancelLoading;
    /**
     * Bound to the main looper, so the dialog built for CANCEL_EXPORT is created on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CANCEL_EXPORT) {
                // The dialog starts non-cancelable; if the user later cancels it, the field is
                // cleared so onExportEnd does not touch it.
                mCancelLoading = SysAlertDialog.showLoadingDialog(ExtractSoundActivity.this,
                        R.string.veliteuisdk_canceling, false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mCancelLoading = null;
                            }
                        });
                // After 5000 ms the dialog becomes dismissable, but only if the field is still
                // set, that is, if neither its own cancel nor the failure branch of onExportEnd
                // has cleared it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelLoading != null) {
                            mCancelLoading.setCancelable(true);
                        }
                    }
                }, 5000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "ExtractSoundActivity";
        // If the SDK is not initialized, the activity finishes before any view or player exists;
        // onDestroy null-checks for this case.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        // keep screen on
        getWindow().setFlags(128, 128);
        setContentView(R.layout.veliteuisdk_activity_extract_sound);
        // The "extra_media_list" extra must hold a single MediaObject; without it the activity
        // closes.
        final MediaObject mediaObject = getIntent().getParcelableExtra("extra_media_list");
        if (mediaObject == null) {
            finish();
            return;
        }
        mMusic = VirtualVideo.createMusic(mediaObject.getMediaPath());
        mThumbNailView = (VideoThumbNailAlterView) $(R.id.split_videoview);
        mRangeSeekBar = (findViewById(R.id.m_extRangeSeekBar));
        mTvDuration = (findViewById(R.id.tvInterceptBehindTime));
        mTvRemainDuration = findViewById(R.id.tvRemainDuration);
        // initView must come first because it assigns mIvVideoPlayState, which pause() and start()
        // use, and init builds the player whose callbacks call them.
        initView();
        init();

        mRangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        //当前滑动模块
        mRangeSeekBar.setMoveMode(true);
        // thumb: 1 = left handle, 2 = right handle, 3 = progress
        mRangeSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            private int m_nCurrentThumbPressed;

            @Override
            public boolean beginTouch(int m_nCurrentThumbPressed) {
                this.m_nCurrentThumbPressed = m_nCurrentThumbPressed;
                // Returning false rejects the gesture. With code 0 nothing was pressed. A press on
                // the progress thumb (3) during playback only pauses, so dragging needs a second
                // touch; handle presses pause and are still accepted.
                if (m_nCurrentThumbPressed != 0) {
                    if (mVirtualVideoView.isPlaying()) {
                        pause();

                        if (m_nCurrentThumbPressed == 3) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue, long maxValue, long currentValue) {
                // On release, the handle that moved is sought to and the remaining-duration label
                // is refreshed; the progress thumb only seeks.
                switch (m_nCurrentThumbPressed) {
                    case 1:
                        seekTo(minValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 2:
                        seekTo(maxValue);
                        prepareMedia(mRangeSeekBar.getSelectedMinValue(), mRangeSeekBar.getSelectedMaxValue());
                        break;
                    case 3:
                        seekTo(currentValue);
                        break;
                }
                // Reset so that callbacks arriving without a new beginTouch do nothing.
                m_nCurrentThumbPressed = 0;
            }

            @Override
            public void rangeSeekBarValuesChanging(long currentMinValue) {
                switch (m_nCurrentThumbPressed) {
                    case 1:
                    case 2:
                        // While either handle is dragged, the single value reported is sought to,
                        // and the label shows the current selected span.
                        seekTo((int) currentMinValue);
                        long start = mRangeSeekBar.getSelectedMinValue();
                        long end = mRangeSeekBar.getSelectedMaxValue();
                        onTrimText(start, end);
                        break;
                    case 3:
                        seekTo((int) currentMinValue);
                        break;
                }
            }
        });
    }

    /**
     * Only refreshes the remaining-duration label for the given range.
     */
    private void prepareMedia(long start, long end) {
        onTrimText(start, end);
    }

    private void seekTo(long ms) {
        int milliSeconds = (int) ms;
        // Throttles seeks: a seek happens only if the target is below 500 or differs from the last
        // seek by more than 150. For example, after a seek to 2000, a target of 2100 is skipped
        // and 2200 is sought. Values near the start always seek, so a drag to 0 lands exactly.
        if (milliSeconds < 500 || Math.abs(mLastProgress - milliSeconds) > 150) {
            mVirtualVideoView.seekTo(Utils.ms2s(milliSeconds));
            mLastProgress = milliSeconds;
        }
    }

    /**
     * Runs once the player is prepared. It gives the thumbnail strip its own VirtualVideo holding
     * the same media, then sets the seek bar to the full duration with progress 0 and shows the
     * full duration in both labels.
     */
    private void onPrepared() {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mMusic.getMusicPath());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        virtualVideo.addScene(scene);

        // Adding 0.0f makes the division floating-point, so 1920 by 1080 gives about 1.78 instead
        // of 1.
        float imgAspect = (0.0f + mVirtualVideoView.getVideoWidth()) / mVirtualVideoView.getVideoHeight();
        mThumbNailView.setVirtualVideo(imgAspect, virtualVideo);
        int currentPositionS = 0;
        mThumbNailView.setStartThumb();
        int duration = Utils.s2ms(mVirtualVideoView.getDuration());
        mRangeSeekBar.setDuration(duration);
        mRangeSeekBar.setSeekBarRangeValues(0, duration);
        mRangeSeekBar.setProgress(currentPositionS);
        mTvDuration.setText(getTime(duration));
        mTvRemainDuration.setText(getTime(duration));

    }

    private void onTrimText(long start, long end) {
        // Clamped at 0 so an inverted range shows zero; for example, start 3000 and end 8000 shows
        // 5000.
        int showDuration = (int) Math.max(0, end - start);
        mTvRemainDuration.setText(getTime(showDuration));
    }

    private void init() {

        mVirtualVideoView = (VirtualVideoView) $(R.id.mPlayer);
        mVirtualVideoView.setOnClickListener(mOnClickListener);
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Closes the loading dialog before sizing the seek bar from the now-known
                // duration.
                SysAlertDialog.cancelLoadingDialog();
                onPrepared();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "mute-onPlayerError: " + what + "..." + extra);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                Log.i(TAG, "onPlayerCompletion:  ->" + mVirtualVideoView.getDuration());
                // On completion, progress and player rewind to the selection start and playback
                // pauses, so the next play begins at the range's start.
                int milliSeconds = (int) mRangeSeekBar.getSelectedMinValue();
                mRangeSeekBar.setProgress(milliSeconds);
                mVirtualVideoView.seekTo(Utils.ms2s(milliSeconds));
                pause();
            }

            @Override
            public void onGetCurrentPosition(final float current) {
                // Keeps the seek bar in step with playback. Once the position reaches the selected
                // end, the player pauses and returns to the selected start; with a range of
                // 2000–5000, a position of 5010 pauses and seeks to 2000.
                int milliSeconds = Utils.s2ms(current);
                mRangeSeekBar.setProgress(milliSeconds);
                if (milliSeconds >= mRangeSeekBar.getSelectedMaxValue()) {
                    pause();
                    milliSeconds = (int) mRangeSeekBar.getSelectedMinValue();
                    mRangeSeekBar.setProgress(milliSeconds);
                    mVirtualVideoView.seekTo(Utils.ms2s(milliSeconds));
                }
            }
        });
        // reload adds the media as one scene, and build attaches it to the view; a build failure
        // is only logged.
        mVirtualVideo = new VirtualVideo();
        reload(mVirtualVideo);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title, routes the back button through the confirm dialog in onBackPressed, and
     * shows the export button.
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        findViewById(R.id.ivPlayerState).setOnClickListener(mOnClickListener);
        tvTitle.setText(R.string.veliteuisdk_extract_sound);
        findViewById(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        ExtButton btnRight = findViewById(R.id.btnRight);
        btnRight.setText(R.string.veliteuisdk_export);
        btnRight.setTextColor(getResources().getColor(R.color.white));
        btnRight.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.veliteuisdk_btn_export_bg));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener((View v) -> {
            // Non-VIP users only get the VIP prompt; export needs VIP status and an audio track.
            if (!SPUtils.getISVIP(this)) {
                showVIP();
            } else {
                pause();
                // Media without an audio track gets a warning toast instead of an export.
                boolean hasAudio = hasAudio(mMusic);
                if (hasAudio) {
                    prepareExport(3);
                } else {
                    onToast(R.string.velite_extract_video_warning);
                }
            }
        });

    }

    /**
     * Probes the media at the music's path into a VideoConfig and reports whether an audio track
     * was found.
     */
    private boolean hasAudio(final Music music) {
        VideoConfig info = new VideoConfig();
        VirtualVideo.getMediaInfo(music.getMusicPath(), info, true);
        return info.hasAudio();
    }

    /**
     * Pauses the player and leaves the play icon visible.
     */
    private void pause() {
        mVirtualVideoView.pause();
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the player, switches the icon to pause and fades it out.
     */
    private void start() {
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        ViewUtils.fadeOut(this, mIvVideoPlayState);
    }

    @Override
    protected void onDestroy() {
        // Null checks cover an early finish in onCreate; each resource is released and then
        // cleared.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        // Drops the pending 5-second runnable and any CANCEL_EXPORT message so they cannot run
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mThumbNailView != null) {
            mThumbNailView.recycle();
            mThumbNailView = null;
        }
        super.onDestroy();
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return SdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Pauses the preview and starts the audio export.
     */
    @Override
    public void onExportVideo() {
        pause();
        onExport();
    }


    /**
     * -1 means no saved position; otherwise it holds the player position taken in onPause.
     */
    private float lastProgress = -1;

    @Override
    protected void onResume() {
        super.onResume();
        if (lastProgress != -1) {
            mVirtualVideoView.seekTo(lastProgress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset first so that a destroyed player leaves nothing for onResume to restore.
        lastProgress = -1;
        if (mVirtualVideoView != null) {
            if (mVirtualVideoView.isPlaying()) {
                pause();
            }
            lastProgress = mVirtualVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: "cancel" only dismisses the dialog, and "sure"
        // pauses the player and finishes.
        SysAlertDialog.showAlertDialog(this, "", getString(R.string.veliteuisdk_quit_edit),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mVirtualVideoView != null) {
                            mVirtualVideoView.pause();
                        }
                        finish();
                    }
                });
    }

    /**
     * Adds a single scene holding the music's path; on an invalid argument the scene is not added
     * and the error is only logged.
     */
    private void reload(VirtualVideo virtualVideo) {
        Scene mediaScene = VirtualVideo.createScene();
        try {
            mediaScene.addMedia(mMusic.getMusicPath());
            virtualVideo.addScene(mediaScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    private void onExport() {
        if (mVirtualVideoView.isPlaying()) {
            pause();
        }
        final ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        // The MediaStore route is used only on API 29 or higher and when saveToAlbum is set.
        enableUri = (Build.VERSION.SDK_INT >= 29 && exportConfig.saveToAlbum);
        mContentValues = null;
        if (enableUri) {
            mContentValues = ExportUtils.createContentValue(0, 0, 3,
                    exportConfig.getArtist(), PathUtils.createAudioDisplayName(), 0);
            mContentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, exportConfig.getRelative_path_audio());
            // IS_PENDING 1 keeps the new row hidden from other apps until onExportEnd sets it back
            // to 0.
            mContentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);
            mPathOUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    mContentValues).toString();
        } else {
            // Otherwise the output is an mp3 path under the configured save directory.
            mPathOUri = PathUtils.getMp3(exportConfig.saveDir);
        }
        AudioConfig config = new AudioConfig();
        config.setAudioEncodingParameters(2, 44100,
                128 * 1000);

        VirtualAudio virtualAudio = new VirtualAudio(this);
        // A fresh Music from the same path leaves the preview's mMusic untouched. The range is
        // clamped to [0, source duration]; for example, selection values of 2.0 and 9.0 after
        // ms2s, on a source of duration 8.5, export 2.0 to 8.5.
        Music music = VirtualVideo.createMusic(mMusic.getMusicPath());
        music.setTimeRange(Math.max(0.0f, Utils.ms2s(mRangeSeekBar.getSelectedMinValue())),
                Math.min(mMusic.getDuration(), Utils.ms2s(mRangeSeekBar.getSelectedMaxValue())));
        try {
            virtualAudio.addMusic(music, true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        virtualAudio.export(this, mPathOUri, config, new ExportListener() {
            @Override
            public void onExportStart() {
                // Shows a non-cancelable progress dialog whose cancel button asks for confirmation
                // first.
                vExpDialog = SysAlertDialog.showHoriProgressDialog(ExtractSoundActivity.this,
                        getString(R.string.veliteuisdk_extract_sound),
                        false, false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                vExpDialog.setCanceledOnTouchOutside(false);

                vExpDialog.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SysAlertDialog.showAlertDialog(ExtractSoundActivity.this,
                                "",
                                getString(R.string.cancel_export),
                                getString(R.string.veliteuisdk_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                },
                                getString(R.string.veliteuisdk_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On confirmation, the progress dialog closes, the export
                                        // is cancelled, and CANCEL_EXPORT is posted to show the
                                        // "canceling" dialog until onExportEnd.
                                        vExpDialog.cancel();
                                        vExpDialog.dismiss();
                                        virtualAudio.cancelExport();
                                        mHandler.obtainMessage(CANCEL_EXPORT).sendToTarget();
                                    }
                                });
                    }
                });
            }

            @Override
            public boolean onExporting(final int amount, final int total) {
                // vExpDialog is null before onExportStart and after onExportEnd, so progress
                // reported then is ignored.
                if (vExpDialog != null) {
                    vExpDialog.setMax(total);
                    vExpDialog.setProgress(amount);
                }
                return true;
            }

            @Override
            public void onExportEnd(int resultCode, int errorCode, String exportPath) {

                if (vExpDialog != null) {
                    vExpDialog.cancel();
                    vExpDialog = null;
                }
                SysAlertDialog.cancelLoadingDialog();
                // Any result code at or above RESULT_SUCCESS counts as success.
                if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                    // For a MediaStore row, the duration is read from the finished output, written
                    // to the row, and the row is published by clearing IS_PENDING. A plain file is
                    // instead registered through insertToAlbumP with its duration.
                    if (enableUri) {
                        Music music = VirtualVideo.createMusic(mPathOUri);
                        mContentValues.put(MediaStore.Audio.Media.DURATION, Utils.s2ms(music.getDuration()));
                        mContentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);
                        getContentResolver().update(Uri.parse(mPathOUri), mContentValues, null, null);
                    } else {
                        Music music = VirtualVideo.createMusic(mPathOUri);
                        ExportUtils.insertToAlbumP(ExtractSoundActivity.this, mPathOUri, 0, 0,
                                3, BaseSdkEntry.getSdkService().getExportConfig().getArtist(),
                                Utils.s2ms(music.getDuration()));
                    }
                    // Hands the output path back to the caller under "edit_result" and closes.
                    gotoNext(mPathOUri);
                } else {
                    // On failure or cancellation, the "canceling" dialog closes, a matching toast
                    // is shown, and the partial output, either the row or the file, is deleted.
                    if (mCancelLoading != null) {
                        mCancelLoading.cancel();
                        mCancelLoading.dismiss();
                        mCancelLoading = null;
                    }
                    if (resultCode == VirtualVideo.WHAT_EXPORT_CANCEL) {
                        onToast(getString(R.string.veliteuisdk_export_canceled));
                    } else {
                        onToast(getString(R.string.export_failed));
                    }
                    if (enableUri) {
                        getContentResolver().delete(Uri.parse(mPathOUri), null, null);
                    } else {
                        FileUtils.deleteAll(mPathOUri);
                    }
                }
            }
        });

    }


    private void gotoNext(String path) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", path);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mVirtualVideoView.isPlaying()) {
                start();
            } else {
                pause();
            }

        }
    }
}
