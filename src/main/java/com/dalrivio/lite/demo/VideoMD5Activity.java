/*
 * Previews the first media item of a scene passed in the launching intent and can re-encode that
 * file into a new video whose path is returned to the caller. onCreate reads the scene, wires the
 * views and the player listener, then builds a VirtualVideo into the preview view. The player's
 * callbacks drive the seek bar, the time labels and the play/pause icon, and user drags on the
 * seek bar seek the player in turn. onExportVideo, a base-class hook, reads the source's bit rate
 * and frame rate, sets a compression configuration and starts compression with progress and cancel
 * dialogs. The lifecycle methods save and restore the play position and release the player and
 * VirtualVideo.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkService;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.dalrivio.lite.R;
import com.pelvovik.callback.ICompressVideoCallback;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class VideoMD5Activity extends LiteBaseActivity implements View.OnClickListener {
    private static String TAG = "VideoMD5Activity";


    private PreviewFrameLayout mPflVideoPreview;

    private TextView mTvVideoCurrentPos;
    private TextView mTvVideoDuration;

    private SeekBar mSbPlayControl;

    private ImageView mIvVideoPlayState;

    /**
     * Preview view that mVirtualVideo is built into in build(); it is set to null in onDestroy
     * after it is stopped and cleaned up.
     */
    private VirtualVideoView mPlayer;
    /**
     * Scene read from the intent extra; only its first media object is used, both for preview
     * sizing and as the compression source.
     */
    private Scene mScene;
    private VirtualVideo mVirtualVideo;

    /**
     * Play position saved in onPause, in the same unit as the seek bar. onResume seeks to it only
     * when it is positive and then sets it to -1, so a saved position is applied once.
     */
    private int mLastPlayPostion;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_md5);
        // A missing scene makes onCreate show a hint and finish without building any views or
        // player, so mPlayer stays null.
        mScene = getIntent().getParcelableExtra("intent_extra_scene");
        if (mScene != null) {
            // get(0) assumes the scene holds at least one media object.
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            videoPath = mediaObject.getMediaPath();
            initView();
            initPlayer();
            mVirtualVideo = new VirtualVideo();

            //设置预览控件的宽高比
            mPflVideoPreview.setAspectRatio(mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f));

            showWatermark((RelativeLayout) findViewById(R.id.rlPreview));

            // The loading dialog stays up until the player reports prepared or an error; both
            // callbacks cancel it.
            SysAlertDialog.showLoadingDialog(VideoMD5Activity.this, R.string.veliteuisdk_loading);
            build();
        } else {
            onToast(R.string.veliteuisdk_select_media_hint);
            finish();
        }
    }

    private void initView() {
        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_update_md5);
        mPflVideoPreview = $(R.id.rlPlayerContainer);
        mTvVideoCurrentPos = $(R.id.tvEditorCurrentPos);
        mTvVideoDuration = $(R.id.tvEditorDuration);
        mSbPlayControl = $(R.id.sbEditor);
        mIvVideoPlayState = $(R.id.ivPlayerState);
        mPlayer = $(R.id.epvPreview);

        // The container is made clickable so a tap anywhere on the preview toggles playback
        // through onClick.
        mPflVideoPreview.setClickable(true);
        $(R.id.ivPlayerState).setOnClickListener(this);
        mPflVideoPreview.setOnClickListener(this);
        $(R.id.btnLeft).setOnClickListener(this);
        $(R.id.btn_update).setOnClickListener(this);

        mSbPlayControl.setOnSeekBarChangeListener(mOnSeekbarListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The update button pauses playback first and then hands off to the inherited
        // prepareExport.
        if (id == R.id.btn_update) {
            pauseVideo();
            prepareExport(1);
        } else if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.ivPlayerState || id == R.id.rlPlayerContainer) {
            if (mPlayer.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        }
    }

    private void initPlayer() {
        mPlayer.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();

                // The seek bar maximum and both time labels use the value converted by
                // MiscUtils.s2ms. onSeekTo converts seek bar values back with ms2s, so both ends
                // share one unit.
                int milliSecond = MiscUtils.s2ms(mPlayer.getDuration());
                mSbPlayControl.setMax(milliSecond);
                mTvVideoDuration.setText(getTime(milliSecond));
                mTvVideoCurrentPos.setText(getTime(0));

                fixWatermarkRect();

            }

            @Override
            public boolean onPlayerError(int arg1, int arg2) {
                Log.e(TAG, "onPlayerError: " + arg1 + " extra:" + arg2);
                SysAlertDialog.cancelLoadingDialog();
                onToast(R.string.veliteuisdk_preview_error);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                onComplete();
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // Each position update hides the state icon and sets it to the pause image, since
                // a position update means playback is running.
                mIvVideoPlayState.setVisibility(View.INVISIBLE);
                mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
                int currentTime = MiscUtils.s2ms(position);
                mTvVideoCurrentPos.setText(getTime(currentTime));
                // This setProgress call reaches onProgressChanged with fromUser false, so it does
                // not trigger another seek.
                mSbPlayControl.setProgress(currentTime);
            }

        });
    }

    /**
     * Playback is paused and the VirtualVideo reset before the scene is added, so each build
     * starts from only this scene. If build throws InvalidStateException, the trace is printed and
     * playVideo is not called.
     */
    private void build() {
        pauseVideo();
        mVirtualVideo.reset();
        mVirtualVideo.addScene(mScene);
        try {
            mVirtualVideo.build(mPlayer);
            playVideo();
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }

    private String getFileMD5() {
        if (TextUtils.isEmpty(videoPath)) {
            Log.e(TAG, "路径为空");
            return null;
        }
        InputStream fis;
        byte[] buffer = new byte[1024];
        int numRead;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            if (MiscUtils.isUri(videoPath)) {
                try {
                    fis = getContentResolver().openInputStream(Uri.parse(videoPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fis = null;
                }
            } else {
                try {
                    fis = new FileInputStream(new File(videoPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fis = null;
                }
            }
            if (fis == null)
                return null;
            while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();

            BigInteger bigInt = new BigInteger(1, md5.digest());
            return bigInt.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private SeekBar.OnSeekBarChangeListener mOnSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether playback was running when a drag began, so onStopTrackingTouch resumes
        // only in that case.
        private boolean IsPlayingOnSeek;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek. Without this check, each programmatic setProgress from
            // onGetCurrentPosition would seek the player to where it already is.
            if (fromUser) {
                onSeekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mPlayer.isPlaying()) {
                pauseVideo();
                IsPlayingOnSeek = true;
            } else {
                IsPlayingOnSeek = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (IsPlayingOnSeek) {
                playVideo();
            }
        }
    };

    /**
     * Seeks the player to a seek bar value and updates the current-time label at once, without
     * waiting for the next position callback.
     */
    private void onSeekTo(int v) {
        mPlayer.seekTo(MiscUtils.ms2s(v));
        mTvVideoCurrentPos.setText(getTime(v));
    }

    private void onComplete() {
        // On completion the player is rewound to the start and the play icon is shown, so the next
        // tap replays from zero.
        onSeekTo(0);
        mSbPlayControl.setProgress(0);
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field starts at 0, so the first onResume after creation does not seek.
        if (mLastPlayPostion > 0) {
            if (mPlayer != null) {
                onSeekTo(mLastPlayPostion);
            }

            mLastPlayPostion = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // The position is read before pausing and converted to the seek bar unit, so onResume
            // can pass it straight to onSeekTo.
            mLastPlayPostion = MiscUtils.s2ms(mPlayer.getCurrentPosition());
            pauseVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the title bar's left button, go through the cancel-edit dialog
        // instead of closing directly.
        showCancelEditDialog();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and cleaned up before the VirtualVideo that was built into it is
        // released. Both fields are set to null afterwards.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.cleanUp();
            mPlayer = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        super.onDestroy();

    }

    private void playVideo() {
        // The fade-out animation is attached before the icon is hidden, so the pause image fades
        // away instead of vanishing.
        mPlayer.start();
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_pause);
        mIvVideoPlayState.setAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.veliteuisdk_fade_out));
        mIvVideoPlayState.setVisibility(View.INVISIBLE);
    }

    private void pauseVideo() {
        // pause() is only called while playing, but the play icon is shown in every case, so this
        // also serves to reset the icon.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mIvVideoPlayState.setImageResource(R.drawable.veliteuisdk_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // Export settings are taken from the SDK service held by SdkEntry, not built here.
        return SdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExportVideo() {
        videoExport();
    }


    private void videoExport() {
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        VideoMetadataRetriever mmr = new VideoMetadataRetriever();
        mmr.setDataSource(mediaObject.getMediaPath());
        String bitRateText = mmr.extractMetadata(1);
        String frameRateText = mmr.extractMetadata(4);
        //获取码率
        int bitRate = TextUtils.isEmpty(bitRateText) ? 0 : Integer.parseInt(bitRateText);
        // Converts bits per second to megabits and adds 0.01. For example, 4,000,000 gives
        // 4,000,000 / 1000 / 1000 + 0.01 = 4.01. It is only applied when bitRate is positive.
        float bit_rate = bitRate / 1000.0f/1000.0f + 0.01f;//转换为Mb
        //获取帧率
        int frameRate = TextUtils.isEmpty(frameRateText) ? 0 : Integer.parseInt(frameRateText);
        // If the service is null, no configuration is set here, and compression runs with whatever
        // configuration is already in place.
        SdkService compressConfiguration = BaseSdkEntry.getSdkService();
        if (compressConfiguration != null) {
            // The output keeps the source's width, height and frame rate, uses software encoding,
            // and is saved under the DCIM path. A bit rate or frame rate the source does not give
            // keeps the configuration's default.
            CompressConfiguration.Builder builder = new CompressConfiguration.Builder()
                    .enableHWCode(false)
                    .setVideoSize(mediaObject.getWidth(),mediaObject.getHeight())
                    .setSavePath(PathUtils.getVEDCIM());
            if (bitRate > 0)
                builder.setBitRate(bit_rate);
            if (frameRate > 0)
                builder.setFrameRate(frameRate);
            compressConfiguration.initCompressConfiguration(builder.get());
        }


        // Compresses the first media's file. The callback below owns its own progress dialog and
        // confirmation dialog, and clears both fields on error or completion so a later start
        // creates fresh ones.
        SdkEntry.onCompressVideo(this, mScene.getAllMedia().get(0).getMediaPath(), new ICompressVideoCallback() {

            private HorizontalProgressDialog epdExport = null;
            private Dialog dialog = null;


            @Override
            public void onCompressStart() {
                // The progress dialog is created only on the first start; a repeated start while
                // one exists reuses it.
                if (epdExport == null) {

                    epdExport = SysAlertDialog.showHoriProgressDialog(VideoMD5Activity.this, getString(R.string.exporting_md5),
                            false, true, new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                    epdExport.setCanceledOnTouchOutside(false);
                    // The dialog's cancel button does not stop compression directly. It opens a
                    // confirmation where "no" does nothing and "yes" calls
                    // SdkEntry.cancelCompressVideo, but only while the progress dialog still
                    // exists.
                    epdExport.setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {

                        @Override
                        public void onCancel() {
                            dialog = SysAlertDialog.showAlertDialog(VideoMD5Activity.this, "",
                                    getString(R.string.cancel_export), getString(R.string.veliteuisdk_no),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }, getString(R.string.veliteuisdk_yes),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog1,
                                                            int which) {

                                            if (epdExport != null) {
                                                SdkEntry.cancelCompressVideo();
                                            }
                                        }
                                    });
                        }
                    });
                }
                // Keeps the screen on once compression has started.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onProgress(int progress, int duration) {
                if (epdExport != null) {
                    // The maximum is set again on every update from the callback's duration, so
                    // the bar follows whatever total the compressor reports.
                    epdExport.setProgress(progress);
                    epdExport.setMax(duration);
                }
            }

            @Override
            public void onCompressError(String error) {
                // Both dialogs are dismissed and cleared on error, and the activity stays open.
                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onCompressComplete(String outPath) {

                if (epdExport != null) {
                    epdExport.dismiss();
                    epdExport = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // On success, the output path is returned to the caller under "edit_result" with
                // RESULT_OK before the activity finishes.
                onToast("导出成功");
                Intent intent = new Intent();
                intent.putExtra("edit_result", outPath);
                VideoMD5Activity.this.setResult(RESULT_OK, intent);
                VideoMD5Activity.this.finish();

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus, the state icon is brought back in line with whether the
        // player is actually playing.
        if (hasFocus) {
            if (mPlayer.isPlaying()) {
                playVideo();
            } else {
                pauseVideo();
            }
        }
    }
}
