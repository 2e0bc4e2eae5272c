/*
 * Plays back one or more media paths, or a single mp3 audio file, in a VirtualVideoView, with a
 * seek bar, time labels and a play/pause icon. onCreate takes its input from a VIEW intent's data
 * Uri, the single-path extra or the path-list extra, then registers player listeners and calls
 * reload, on Android M and later only once read-storage permission is granted. reload builds one
 * scene per path, plus music for the audio file, and the player's prepared callback then sets the
 * seek bar range and starts playback. Static flags set through setPreView make a back press delete
 * the file given as the single path.
 */
package com.dalrivio.publik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.Log;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.RUtils;
import com.pelvovik.utils.UriUtils;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览浏览编辑或者合成后的视频
 */
public class VideoPreviewActivity extends BaseActivity {

    /**
     * A non-empty value for this extra takes precedence, and PARAM_LIST_PATH is then ignored.
     */
    public static final String ACTION_PATH = "action_path";
    public static final String PARAM_LIST_PATH = "param_list_path";
    private VirtualVideoView mVirtualVideoView;
    private ImageView mIvVideoPlayState, mIvAudioThumb;
    private TextView mTvVideoCurrentPos, mTvVideoDuration;
    private SeekBar mSbPlayControl;
    private VirtualVideo mVirtualVideo;
    private List<String> mList;
    /**
     * Player position saved in onPause in the player's own time unit, with -1 meaning nothing is
     * saved.
     */
    private float mLastPlayPostion;
    private String mPath;
    /**
     * Set only when the single path, or the file path its Uri resolves to, ends with "mp3"; that
     * file is added as music instead of as a scene.
     */
    private String mAudioPath;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSIONS = 1;


    public static void gotoPlay(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(ACTION_PATH, path);
        context.startActivity(intent);
    }


    /**
     * Unlike the single-path variant, this adds FLAG_ACTIVITY_NEW_TASK, so it can be started from
     * a Context that is not an Activity.
     */
    public static void gotoPlay(Context context, ArrayList<String> pathList) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putStringArrayListExtra(PARAM_LIST_PATH, pathList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * These flags are static, so they are shared by every instance and stay set until changed;
     * onBackPressed clears isPreView after deleting, but nothing here resets enableUri.
     */
    private static boolean isPreView;
    private static boolean enableUri;

    /**
     * Call this before launching: isSet makes the next back press delete mPath, and uri chooses
     * deletion through the content resolver by Uri instead of by file path.
     */
    public static void setPreView(boolean isSet, boolean uri) {
        isPreView = isSet;
        enableUri = uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrActivityPageName = getString(R.string.priview_title);
        setContentView(R.layout.vepub_activity_video_prieview);

        Intent intent = getIntent();
        mIvAudioThumb = (ImageView) $(R.id.ivAudioThumb);

        // A file-scheme Uri is reduced to its path, and any other scheme keeps the whole Uri
        // string; an intent with no data leaves the list empty, so the activity finishes below.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            mList = new ArrayList<>();
            if (uri != null) {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    mList.add(uri.getPath());
                } else {
                    mList.add(uri.toString());
                }
            }
        } else {
            mPath = intent.getStringExtra(ACTION_PATH);
            if (TextUtils.isEmpty(mPath)) {
                mList = intent.getStringArrayListExtra(PARAM_LIST_PATH);
            } else {
                mList = new ArrayList<>();
                // The suffix check is case-sensitive, so "clip.MP3" is not taken as audio and is
                // added as a scene instead.
                boolean isAudioFile = mPath.endsWith("mp3");
                if (!isAudioFile) {
                    // 对 Uri 形式的路径，按其实际文件路径判断是否为音频
                    if (RUtils.isUri(mPath)) {
                        String absolutePath = UriUtils.getAbsolutePath(this, Uri.parse(mPath));
                        isAudioFile = absolutePath.endsWith("mp3");
                    }
                }

                if (isAudioFile) {
                    mAudioPath = mPath;
                    mIvAudioThumb.setVisibility(View.VISIBLE);
                } else {
                    mList.add(mPath);
                }
            }
        }
        mTvVideoCurrentPos = findViewById(R.id.tvEditorCurrentPos);
        mTvVideoDuration = findViewById(R.id.tvEditorDuration);
        mSbPlayControl = findViewById(R.id.sbEditor);
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        mVirtualVideoView = findViewById(R.id.vvPriview);

        findViewById(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tvTitle)).setText(mStrActivityPageName);

        mSbPlayControl.setOnSeekBarChangeListener(mOnSeekbarListener);
        mSbPlayControl.setMax(100);
        // The -1 sentinel lets prepare reset the current-time label, and it keeps onResume from
        // seeking on the first resume.
        mLastPlayPostion = -1f;

        // With neither scenes nor audio there is nothing to build, so the activity closes before
        // mVirtualVideo is created.
        if ((mList == null || mList.isEmpty()) && TextUtils.isEmpty(mAudioPath)) {
            finish();
            return;
        }

        mVirtualVideo = new VirtualVideo();
        // Listeners are registered before reload builds the player, so the prepared callback
        // cannot be missed.
        initPlayer();
        // Runtime permissions exist only from M on; below that, reload runs at once. Otherwise
        // reload waits for onRequestPermissionsResult when permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_EXTERNAL_STORAGE_PERMISSIONS);
            } else {
                reload();
            }
        } else {
            reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_EXTERNAL_STORAGE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Any denied permission shows a toast and closes the activity; reload runs only if
            // none is denied, which includes an empty result array.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    onToast(R.string.permission_external_storage_error);
                    finish();
                    return;
                }
            }
            reload();
        }
    }

    /**
     * Pausing and resetting first lets this rebuild from scratch. A path the engine rejects is
     * logged and skipped, so the remaining scenes still play, and music is added only when
     * FileUtils reports the audio path exists.
     */
    private void reload() {
        pauseVideo();
        mVirtualVideo.reset();
        int listSize = mList.size();
        for (int i = 0; i < listSize; i++) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(mList.get(i));
                mVirtualVideo.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        if (FileUtils.isExist(mAudioPath)) {
            try {
                mVirtualVideo.addMusic(VirtualVideo.createMusic(mAudioPath));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {
        mVirtualVideoView.setPreviewAspectRatio(0.0f);

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Duration is converted with Utils.s2ms, so the seek bar works in the same units
                // as the progress set in onGetCurrentPosition.
                prepare(Utils.s2ms(mVirtualVideoView.getDuration()));
            }

            @Override
            public void onPlayerCompletion() {
                onComplete();
            }

            @Override
            public void onGetCurrentPosition(final float timestamp) {
                int timestampMillisecond = Utils.s2ms(timestamp);
                mSbPlayControl.setProgress(timestampMillisecond);
                mTvVideoCurrentPos.setText(gettime(timestampMillisecond));
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "onPlayerError: " + what + " extra:" + extra);
                onToast(R.string.preview_error);
                return false;
            }
        });
        mVirtualVideoView.setOnClickListener(mPlayStateListener);
    }

    private View.OnClickListener mPlayStateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickView(v);
        }
    };

    /**
     * Every preparation rewinds to 0 and starts playback, and the seek bar maximum becomes the
     * duration. The current-time label is reset only when no position was saved in onPause.
     */
    private void prepare(int duration) {
        if (mIvVideoPlayState.getVisibility() != View.VISIBLE) {
            mIvVideoPlayState.setVisibility(View.VISIBLE);
        }
        onSeekTo(0);
        mTvVideoDuration.setText(gettime(duration));
        mSbPlayControl.setMax(duration);
        if (mLastPlayPostion == -1) {
            mTvVideoCurrentPos.setText(gettime(0));
        }
        playVideo();
    }

    private String gettime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, false, true);
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekbarListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether playback was running when the drag began, so releasing the thumb resumes
        // only in that case.
        private boolean IsPlayingOnSeek;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by onGetCurrentPosition is not from the user, so player updates never
            // trigger a seek back into the player.
            if (fromUser) {
                seek(progress);
            }
        }

        private void seek(int progress) {
            mTvVideoCurrentPos.setText(gettime(progress));
            onSeekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVirtualVideoView.isPlaying()) {
                pauseVideo();
                IsPlayingOnSeek = true;
            } else {
                IsPlayingOnSeek = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once more to the final thumb position on release, then resumes only if the
            // drag interrupted playback.
            seek(seekBar.getProgress());
            if (IsPlayingOnSeek) {
                playVideo();
            }
        }
    };

    private void onSeekTo(int timestamp) {
        // The seek bar value is converted back to player time with Utils.ms2s, which mirrors the
        // s2ms conversion used for progress.
        mVirtualVideoView.seekTo(Utils.ms2s(timestamp));
    }

    /**
     * On completion the player rewinds to the start and shows the play icon, but does not restart
     * by itself.
     */
    private void onComplete() {
        onSeekTo(0);
        mSbPlayControl.setProgress(0);
        mIvVideoPlayState.setImageResource(R.drawable.vepub_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
        mTvVideoCurrentPos.setText(DateTimeUtils.stringForMillisecondTime(0, false, true));
    }

    @Override
    public void onBackPressed() {
        if (mVirtualVideoView != null && mVirtualVideoView.isPlaying()) {
            pauseVideo();
        }
        // The file is deleted only on a back press, and the flag is cleared so a later instance
        // does not delete again unless setPreView is called.
        if (isPreView) {
            deleteFile();
            isPreView = false;
        }
        super.onBackPressed();
    }

    /**
     * Works only on mPath, the ACTION_PATH extra. Without a Uri, it picks the MediaStore video
     * table for video media and the images table for anything else, then deletes the row whose
     * _data equals the path. If no row is removed, or MediaObject rejects the path, the file is
     * deleted directly.
     */
    private void deleteFile() {
        if (enableUri) {
            getContentResolver().delete(Uri.parse(mPath), null, null);
        } else {
            try {
                MediaObject media = new MediaObject(this, mPath);
                Uri uri = media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                int cnt = getContentResolver().delete(uri, "_data = ? ", new String[]{
                        mPath
                });

                if (cnt < 1) {
                    FileUtils.deleteAll(mPath);
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                FileUtils.deleteAll(mPath);
            }

        }

    }

    @Override
    public void clickView(View v) {
        if (mVirtualVideoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVirtualVideoView != null) {
            // The position is read before pausing so onResume can seek back to it.
            mLastPlayPostion = mVirtualVideoView.getCurrentPosition();
            pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is stopped and cleaned up before the VirtualVideo is released. Both fields are
        // then nulled so the null checks in onPause and onBackPressed skip them.
        super.onDestroy();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Only a positive saved position resumes playback, so a pause at 0 waits for a tap. The
        // sentinel is restored afterwards so the next resume does not seek again.
        if (mLastPlayPostion > 0 && mVirtualVideoView != null) {
            onSeekTo(Utils.s2ms(mLastPlayPostion));
            mLastPlayPostion = -1;
            playVideo();
        }
    }

    private void playVideo() {
        // The icon fades out and stays invisible during playback; pauseVideo and onComplete show
        // it again.
        mVirtualVideoView.start();
        mIvVideoPlayState.setImageResource(R.drawable.vepub_btn_pause);
        mIvVideoPlayState.setAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        mIvVideoPlayState.setVisibility(View.INVISIBLE);
    }

    private void pauseVideo() {
        // pause is called only while playing, but the play icon is always restored, so reload can
        // call this before anything is built.
        if (mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        }
        mIvVideoPlayState.setImageResource(R.drawable.vepub_btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }
}
