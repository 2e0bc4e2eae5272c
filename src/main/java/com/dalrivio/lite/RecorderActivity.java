/*
 * Drives the camera screen. It checks the engine and the camera and microphone permissions,
 * prepares the recorder, and reacts to toolbar events that RecorderTempHandler sends through the
 * OnTemplateListener callbacks. Video is recorded as separate segments, whose paths and durations
 * are kept in two parallel lists plus a running total. The recorder's status callbacks enforce the
 * maximum length. Confirming returns a single segment directly, or merges several segments into
 * one file first. Photo mode saves one frame and returns its path, and every exit that abandons
 * the recording deletes the segment files.
 */
package com.dalrivio.lite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.ShotPictureCallBack;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.model.AudioMusicInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 录制：视频(分段录制，可删去上一段)、拍照、模板录制(拍同款时用给定的模板)，或转到相册。
 * 录好的视频以 intent_key_video_path、照片以 intent_key_picture_path 返回；选相册时以返回码10结束，由调用方打开相册
 */
public class RecorderActivity extends AbstractRecordActivity implements RecorderTempHandler.OnTemplateListener {

    /**
     * 以模板录制打开
     */
    private static final String EXTRA_RECORD_TEMPLATE = "param_record_template";
    /**
     * 拍同款所用的模板
     */
    private static final String EXTRA_AE_TEMPLATE = "param_ae_template";
    private static final String INTENT_KEY_VIDEO_PATH = "intent_key_video_path";
    private static final String INTENT_KEY_PICTURE_PATH = "intent_key_picture_path";
    /**
     * Extra key under which the music picker returns its AudioMusicInfo, read in onActivityResult.
     */
    private static final String MUSIC_INFO = "musicinfo.....";
    /**
     * 返回码：转到相册
     */
    private static final int RESULT_ALBUM = 10;
    /**
     * Request codes that tell the permission prompt apart from the local music picker result.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_MUSIC = 2;
    /**
     * 倒计时(毫秒)
     */
    private static final int DELAY_TIME = 3000;

    /**
     * Created in onCreate only after the engine check, so it stays null when the activity finishes
     * early, which onDestroy relies on.
     */
    private RecorderTempHandler mHandler;
    private FrameLayout mRecorderContainer;
    /**
     * 拍照模式
     */
    private boolean mPhoto = false;
    /**
     * 录好的各段及其时长(毫秒)
     */
    private final ArrayList<String> mSegments = new ArrayList<>();
    /**
     * Parallel to mSegments: entry i is the length of segment i, so removing the last entry of
     * both lists keeps mRecordedTime consistent.
     */
    private final ArrayList<Integer> mDurations = new ArrayList<>();
    /**
     * mRecordedTime is the sum of the kept segments' durations. mSegmentTime is the length of the
     * segment being recorded; status callbacks update it, and it is folded into the sum when the
     * segment ends.
     */
    private int mRecordedTime = 0;
    private int mSegmentTime = 0;
    /**
     * 当前一段停下后结束录制
     */
    private boolean mFinishAfterStop = false;
    /**
     * Music currently added to the recorder, from the template or the local picker, kept so it can
     * be removed before another track is added.
     */
    private Music mMusic;
    /**
     * 倒计时结束后拍照或开始录制
     */
    private final Runnable mDelayTask = () -> {
        // Restores the handler's menu, then takes a photo or starts a new segment according to
        // mPhoto; unlike onRecorder, it never stops a running recording.
        mHandler.restoreMenu();
        if (mPhoto) {
            shotPicture();
        } else {
            startRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 引擎未初始化时不加载界面(录制视图需要引擎)
        if (!SdkEntry.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_camera_templet);
        mRecorderContainer = $(R.id.recorder_container);
        // 应用设置的录制配置在编辑SDK(com.pelvovik)的 CameraConfiguration 里；录制界面读的是轻量版的配置
        com.pelvovik.manager.CameraConfiguration config = com.pelvovik.api.SdkEntry.getSdkService().getCameraConfig();
        // Only these two switches are copied from the editing SDK's configuration; the other lite
        // settings keep their own values.
        SdkEntry.getSdkService().getCameraConfig().enableAlbum = config.enableAlbum;
        SdkEntry.getSdkService().getCameraConfig().enablePlayMusic = config.enablePlayMusic;
        // Template for same-style shooting. Whether it is non-null is passed to the handler as its
        // last argument, and it is then set as the handler's template, null when absent.
        AETemplateInfo sameStyle = getIntent().getParcelableExtra(EXTRA_AE_TEMPLATE);
        mHandler = new RecorderTempHandler(findViewById(android.R.id.content), this,
                getSupportFragmentManager(), sameStyle != null);
        mHandler.setListener(this);
        mHandler.setAETemplateInfo(sameStyle);
        // Opens directly into template recording when the caller asked for it, whether or not a
        // template was passed.
        if (getIntent().getBooleanExtra(EXTRA_RECORD_TEMPLATE, false)) {
            mHandler.sameStyle();
        }
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Recorder preparation waits for both permissions; when any is missing,
        // onRequestPermissionsResult continues the flow.
        if (hasPermissions(permissions)) {
            prepare();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    /**
     * True only when every listed permission is granted; an empty array yields true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Any denied permission closes the screen instead of preparing the recorder.
            if (hasPermissions(permissions)) {
                prepare();
            } else {
                finish();
            }
        }
    }

    private void prepare() {
        RecorderCore.prepare(mRecorderContainer, new IRecorderCallBack() {
            @Override
            public void onPrepared(int result) {
            }

            @Override
            public void onPrepared(int result, String msg) {
                // A negative result is shown to the user, but the flash control is still updated
                // afterwards.
                if (result < 0) {
                    onToast(msg);
                }
                // Flash is enabled only for the rear camera, the same test that onSwitchCamera
                // returns.
                mHandler.setEnabled(RecorderTempHandler.NAME_FLASH, !RecorderCore.isFaceFront());
            }

            @Override
            public void onGetRecordStatus(int position, int recordedSize, int extra) {
                // position is the length of the current segment, and the on-screen time adds the
                // kept segments. Example: 4000 ms kept plus position 2500 shows 6500 ms.
                mSegmentTime = position;
                int total = mRecordedTime + position;
                mHandler.setScreenDuration(getTime(total));
                mHandler.setSceenDuration(total, 0);
                // 到达模板(或配置)的时长上限即停下并结束
                if (mRecordVideoMaxTime > 0 && total >= mRecordVideoMaxTime && !mFinishAfterStop) {
                    mFinishAfterStop = true;
                    RecorderCore.stopRecord();
                }
            }

            @Override
            public void onRecordBegin(int result, String msg) {
                // Resets the segment time, so a segment that never reports status is stored with 0
                // ms.
                mSegmentTime = 0;
                mHandler.recorderStart();
            }

            @Override
            public void onRecordEnd(int result, String path) {
                // A segment is kept only when the recorder succeeded and the file exists; its
                // duration is the last position reported by onGetRecordStatus.
                if (result >= 0 && path != null && new File(path).exists()) {
                    mSegments.add(path);
                    mDurations.add(mSegmentTime);
                    mRecordedTime += mSegmentTime;
                    RecorderCore.setRecordTime(mRecordedTime);
                }
                mSegmentTime = 0;
                // With no segments the UI returns to its initial state; otherwise it shows the
                // paused state, ready for another segment.
                if (mSegments.isEmpty()) {
                    mHandler.resetUI();
                } else {
                    mHandler.recorderPause();
                }
                // Set by the length limit or by onSure while recording. It is cleared before
                // onSure runs, so onSure takes a not-recording branch exactly once.
                if (mFinishAfterStop) {
                    mFinishAfterStop = false;
                    onSure();
                }
            }

            @Override
            public void onRecordFailed(int result, String msg) {
                // A failed segment cancels any pending finish, so a later stop does not close the
                // screen.
                mFinishAfterStop = false;
                onToast(msg);
                if (mSegments.isEmpty()) {
                    mHandler.resetUI();
                } else {
                    mHandler.recorderPause();
                }
            }
        });
    }

    /**
     * 开始录一段
     */
    private void startRecord() {
        // Only template recording swaps in the handler's music, compared by reference; in normal
        // recording, the music chosen through onMusic stays in place.
        if (mHandler.isTemplateRecord()) {
            Music music = mHandler.getMusic();
            if (music != mMusic) {
                if (mMusic != null) {
                    RecorderCore.removeMusic(mMusic);
                }
                mMusic = music;
                if (music != null) {
                    RecorderCore.addMusic(music);
                }
            }
        }
        // Each segment goes to a new temporary mp4 in the recording temp folder, at the speed held
        // by the base activity.
        RecorderCore.startRecord(PathUtils.getTempFileNameForSdcard(PathUtils.TEMP_RECORDVIDEO, "mp4"), null, mRecordSpeed);
    }

    private void shotPicture() {
        // The picture is saved inside the callback, and only then does the code switch to the UI
        // thread, where the activity returns its path.
        RecorderCore.shotPicture(false, new ShotPictureCallBack() {
            @Override
            public void onShotPicture(Bitmap bitmap) {
                String path = PathUtils.getTempFileNameForSdcard(PathUtils.getImagePath(), "IMG", "jpg");
                BitmapUtils.saveBitmapToFile(bitmap, path);
                runOnUiThread(() -> finishWith(INTENT_KEY_PICTURE_PATH, path));
            }

            @Override
            public void onShotFailed(int result, String msg) {
                runOnUiThread(() -> onToast(msg));
            }
        });
    }

    /**
     * Ends the screen with RESULT_OK and one extra, the video or picture key, holding the path.
     */
    private void finishWith(String key, String path) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(key, path));
        finish();
    }

    /**
     * 多段时合成一个视频
     */
    private void mergeSegments() {
        // Segments are exported in list order, which is recording order, with a default
        // VideoConfig into a new mp4 path.
        final String outPath = PathUtils.getMp4FileNameForSdcard();
        SysAlertDialog.showLoadingDialog(this, R.string.wait);
        try {
            SdkEntry.exportVideo(this, new VideoConfig(), mSegments, outPath, null, null, new ExportListener() {
                @Override
                public void onExportStart() {
                }

                @Override
                public boolean onExporting(int progress, int max) {
                    return true;
                }

                @Override
                public void onExportEnd(int result, int extra, String errorMsg) {
                    SysAlertDialog.cancelLoadingDialog();
                    // On success the segment files are deleted and only the merged file is
                    // returned. On failure the partial output is removed and the segments remain,
                    // so confirming again retries the merge.
                    if (result >= VirtualVideo.RESULT_SUCCESS) {
                        deleteSegments();
                        finishWith(INTENT_KEY_VIDEO_PATH, outPath);
                    } else {
                        PathUtils.deleteFile(outPath);
                        onToast(errorMsg);
                    }
                }
            });
        } catch (InvalidArgumentException e) {
            // The export can throw before any callback runs, so the loading dialog is closed here
            // as well.
            SysAlertDialog.cancelLoadingDialog();
            onToast(e.getMessage());
        }
    }

    /**
     * Deletes every segment file and clears both lists and the running total; used by album, back
     * and a successful merge.
     */
    private void deleteSegments() {
        for (String segment : mSegments) {
            PathUtils.deleteFile(segment);
        }
        mSegments.clear();
        mDurations.clear();
        mRecordedTime = 0;
    }

    /**
     * 录制设置(及下面的比例、全屏)：轻量版录制界面只有一种输出尺寸，没有设置页
     */
    @Override
    public void onSetting() {
    }

    @Override
    public void onFilter() {
        onToast(R.string.veliteuisdk_please_check_network);
    }

    @Override
    public void onDelay() {
        // Runs mDelayTask after DELAY_TIME (3 s); onDestroy removes it, so it cannot fire after
        // the activity is gone.
        mRecorderContainer.postDelayed(mDelayTask, DELAY_TIME);
    }

    @Override
    public void onMusic() {
        MoreMusicActivity.onLocalMusic(this, false, REQUEST_MUSIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick from the music picker that carries data.
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK && data != null) {
            AudioMusicInfo info = data.getParcelableExtra(MUSIC_INFO);
            if (info != null) {
                // Removes the previous music from the recorder before adding the new one, so this
                // path leaves at most one track added.
                onDeleteMusic();
                mMusic = VirtualVideo.createMusic(info.getPath());
                RecorderCore.addMusic(mMusic);
                mHandler.setMusicName(info.getName());
            }
        }
    }

    @Override
    public void onRecorder(MotionEvent ev) {
        // Acts on release only, so one touch triggers one action: a photo in photo mode, otherwise
        // a toggle between starting and stopping a segment.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        if (mPhoto) {
            shotPicture();
        } else if (RecorderCore.isRecording()) {
            RecorderCore.stopRecord();
        } else {
            startRecord();
        }
    }

    @Override
    public int onDelete() {
        // Drops the last segment and its duration. Example: durations 3000 and 2000 (total 5000)
        // leave 3000 returned; with no segments, nothing changes.
        if (!mSegments.isEmpty()) {
            int last = mSegments.size() - 1;
            PathUtils.deleteFile(mSegments.remove(last));
            mRecordedTime -= mDurations.remove(last);
        }
        return mRecordedTime;
    }

    @Override
    public void onSure() {
        // While recording, finishing waits for onRecordEnd, which calls back here once the segment
        // is stored. One segment is returned as is, several are merged, and none does nothing.
        if (RecorderCore.isRecording()) {
            mFinishAfterStop = true;
            RecorderCore.stopRecord();
        } else if (mSegments.size() == 1) {
            finishWith(INTENT_KEY_VIDEO_PATH, mSegments.get(0));
        } else if (mSegments.size() > 1) {
            mergeSegments();
        }
    }

    @Override
    public void onAlbum() {
        // Discards the recording and ends with RESULT_ALBUM and no data; the caller opens the
        // album.
        deleteSegments();
        setResult(RESULT_ALBUM);
        finish();
    }

    @Override
    public boolean onSwitchCamera() {
        RecorderCore.switchCamera();
        // Returns true when the rear camera is now active.
        return !RecorderCore.isFaceFront();
    }

    @Override
    public void onRecOrPhoto(int index) {
        // Index 2 selects photo mode; any other index records video.
        mPhoto = index == 2;
    }

    @Override
    public void onSegementRatio() {
        mHandler.doSegement();
    }

    @Override
    public void onRatio() {
    }

    @Override
    public void onFullScreen() {
    }

    @Override
    public void onDeleteMusic() {
        // Does nothing when no music is set; otherwise removes the music from the recorder and
        // forgets it.
        if (mMusic != null) {
            RecorderCore.removeMusic(mMusic);
            mMusic = null;
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If the handler handles the back press, the screen stays. Otherwise any recording is
        // stopped, the segments are deleted and the result is RESULT_CANCELED.
        if (mHandler.onBack()) {
            return;
        }
        if (RecorderCore.isRecording()) {
            RecorderCore.stopRecord();
        }
        deleteSegments();
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 引擎未初始化时界面未创建(onCreate 直接结束)
        if (mHandler == null) {
            return;
        }
        // The pending countdown is removed before the handler and the recorder are released.
        mRecorderContainer.removeCallbacks(mDelayTask);
        mHandler.release();
        RecorderCore.onDestory();
    }
}
