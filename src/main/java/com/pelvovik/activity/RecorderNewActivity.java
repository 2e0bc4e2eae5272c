/*
 * Camera screen that takes photos or records clips through RecorderCore, collects the finished
 * file paths in mFiles and returns them as media_path_list. onCreate reads the allowed type and
 * time limit, then asks for camera and audio permission (and storage before Android Q). Only
 * onPermissionsSuccess attaches RecorderFragment as the menu and prepares RecorderCore in the
 * container. The menu drives capture through the RecorderMenuListener callbacks below, and
 * RecorderCore's callbacks report back through mMenuListener. mFiles is the shared state between
 * them: every change to it is pushed to the menu with setSaveFile.
 */
package com.pelvovik.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.ShotPictureCallBack;
import com.pelvovik.R;
import com.pelvovik.fragment.recorder.MenuListener;
import com.pelvovik.fragment.recorder.OnRecorderFragmentListener;
import com.pelvovik.fragment.recorder.RecorderBeautyFragment;
import com.pelvovik.fragment.recorder.RecorderFragment;
import com.pelvovik.fragment.recorder.RecorderMenuListener;
import com.pelvovik.model.PermissionInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍摄：模板替换素材时拍照或录像(按模板要求的类型与时长)，拍好的文件以 media_path_list 返回
 */
public class RecorderNewActivity extends BaseActivity implements RecorderMenuListener, OnRecorderFragmentListener {

    /**
     * Intent keys for the allowed capture type, the time limit, and the returned path list.
     */
    private static final String PARAM_TYPE = "param_type";
    private static final String PARAM_DURATION = "param_duration";
    private static final String MEDIA_PATH_LIST = "media_path_list";

    /**
     * @param media    模板的预览视频，可为空
     * @param type     0 拍照录像都可，1 只录像，2 只拍照
     * @param duration 录像时长(毫秒)，0 为不限
     */
    public static void onTemplate(Activity activity, MediaObject media, int type, int duration, int requestCode) {
        Intent intent = new Intent(activity, RecorderNewActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_DURATION, duration);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Capture type from the intent (0 both, 1 video only, 2 photo only); the menu fragment reads
     * it through getMenuStatue.
     */
    private int mMenuStatue = 0;
    /**
     * Recording time limit in milliseconds; 0 leaves RecorderCore's limit untouched.
     */
    private int mDuration = 0;
    /**
     * Countdown in seconds chosen in the menu; onRecorder multiplies it by 1000 for postDelayed.
     */
    private int mDelayTime = 0;
    /**
     * Speed handed to startRecord for each new clip; it does not affect photos.
     */
    private double mSpeed = 1;
    private FrameLayout mRecorderContainer;
    private RecorderFragment mRecorderFragment;
    private MenuListener mMenuListener;
    private RecorderBeautyFragment mBeautyFragment;
    /**
     * Paths in capture order; onDeleteFile positions index into this list directly, so the menu
     * must show it in the same order.
     */
    private final ArrayList<String> mFiles = new ArrayList<>();
    /**
     * Runs delayed captures on the main thread; onDestroy clears pending ones.
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_new);
        mMenuStatue = getIntent().getIntExtra(PARAM_TYPE, 0);
        mDuration = getIntent().getIntExtra(PARAM_DURATION, 0);
        mRecorderContainer = $(R.id.recorder_container);
        checkPermission();
    }

    @Override
    public void checkPermission() {
        ArrayList<PermissionInfo> listPermission = new ArrayList<>();
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_camera, Manifest.permission.CAMERA, getString(R.string.vemultitrack_permission_camera), getString(R.string.vemultitrack_permission_camera_memo)));
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_audio, Manifest.permission.RECORD_AUDIO, getString(R.string.vemultitrack_permission_audio), getString(R.string.vemultitrack_permission_audio_memo)));
        // Storage write permission is requested only below Android Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            listPermission.add(new PermissionInfo(R.drawable.ic_permission_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.vemultitrack_permission_storage_write), getString(R.string.vemultitrack_permission_storage_write_memo)));
        checkPermission(listPermission, true);
    }

    @Override
    protected void onPermissionsSuccess() {
        // The menu listener is set before RecorderCore.prepare, because the prepare callbacks use
        // mMenuListener right away.
        mRecorderFragment = RecorderFragment.newInstance();
        mMenuListener = mRecorderFragment;
        changeFragment(R.id.fl_menu, mRecorderFragment);
        RecorderCore.prepare(mRecorderContainer, new IRecorderCallBack() {
            @Override
            public void onPrepared(int result) {
                // Flash is enabled only for the back camera.
                mMenuListener.setEnabledFlash(!RecorderCore.isFaceFront());
            }

            @Override
            public void onGetRecordStatus(int position, int recordedSize, int extra) {
                // Recording progress is forwarded to the menu for its timer display.
                mMenuListener.screenDuration(getTime(position), extra);
            }

            @Override
            public void onRecordEnd(int result, String path) {
                mMenuListener.setRecorderUI(false);
                // Only a non-negative result with a file that really exists is kept; otherwise the
                // UI is still reset and the unchanged list re-sent.
                if (result >= 0 && path != null && new File(path).exists()) {
                    mFiles.add(path);
                }
                mMenuListener.setSaveFile(mFiles);
            }

            @Override
            public void onRecordFailed(int result, String msg) {
                mMenuListener.setRecorderUI(false);
                onToast(msg);
            }
        });
    }

    @Override
    public int getMenuStatue() {
        return mMenuStatue;
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onDelay(int delayTime) {
        mDelayTime = delayTime;
    }

    @Override
    public void onFlash() {
        // Toggles the flash by reading its current mode and setting the opposite.
        RecorderCore.setFlashMode(!RecorderCore.getFlashMode());
    }

    @Override
    public void onMusic() {
        // 模板素材的拍摄不配乐
    }

    @Override
    public void onSwitch() {
        RecorderCore.switchCamera();
        // After switching, flash availability is re-evaluated for the new camera.
        mMenuListener.setEnabledFlash(!RecorderCore.isFaceFront());
    }

    @Override
    public void onSpeed(double speed) {
        mSpeed = speed;
    }

    @Override
    public void onDeleteMusic() {
    }

    @Override
    public void onNext() {
        // Next does nothing until at least one photo or clip exists.
        if (mFiles.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        // A copy is put in the result so later changes to mFiles cannot alter it.
        intent.putStringArrayListExtra(MEDIA_PATH_LIST, new ArrayList<>(mFiles));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteFile(int position) {
        // Out-of-range positions are ignored; a valid one removes the path and also deletes the
        // file from disk.
        if (position >= 0 && position < mFiles.size()) {
            new File(mFiles.remove(position)).delete();
            mMenuListener.setSaveFile(mFiles);
        }
    }

    @Override
    public void onFilter() {
        // 滤镜面板(RecorderFilterFragment)尚未提供
    }

    @Override
    public void onBeauty() {
        // A new beauty panel is created each time; onSure or back removes it.
        mBeautyFragment = RecorderBeautyFragment.newInstance();
        changeFragment(R.id.fl_beauty, mBeautyFragment);
    }

    /**
     * 美颜面板完成
     */
    @Override
    public void onSure() {
        // Closes the beauty panel; onBackPressed reuses it so back closes the panel before
        // anything else.
        removeFragment(mBeautyFragment);
        mBeautyFragment = null;
    }

    @Override
    public void onRecorder(boolean photo) {
        // Photo, stop and start all wait for the same countdown; a delay of 3 posts the action
        // 3000 ms later, and 0 runs it on the next loop pass.
        mDelayHandler.postDelayed(() -> {
            if (photo) {
                // The bitmap is saved on whichever thread delivers the callback, while the list
                // update and menu refresh are posted to the UI thread so mFiles is only changed
                // there.
                RecorderCore.shotPicture(false, new ShotPictureCallBack() {
                    @Override
                    public void onShotPicture(Bitmap bitmap) {
                        String path = PathUtils.getTempFileNameForSdcard("IMG", "jpg");
                        BitmapUtils.saveBitmapToFile(bitmap, path);
                        runOnUiThread(() -> {
                            mFiles.add(path);
                            mMenuListener.setSaveFile(mFiles);
                        });
                    }

                    @Override
                    public void onShotFailed(int result, String msg) {
                        runOnUiThread(() -> onToast(msg));
                    }
                });
            } else if (RecorderCore.isRecording()) {
                RecorderCore.stopRecord();
            } else {
                // The limit is set only when positive, so 0 means no limit from this screen.
                if (mDuration > 0) {
                    RecorderCore.setRecordTime(mDuration);
                }
                // The menu switches to recording state only if startRecord reports success.
                if (RecorderCore.startRecord(PathUtils.getMp4FileNameForSdcard(), null, mSpeed)) {
                    mMenuListener.setRecorderUI(true);
                }
            }
        }, mDelayTime * 1000L);
    }

    @Override
    public boolean isNext() {
        // The menu may go next only while nothing is recording.
        return !RecorderCore.isRecording();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: close the beauty panel, let the menu consume it (any value
        // other than -1), stop a running recording, then leave.
        if (mBeautyFragment != null) {
            onSure();
            return;
        }
        if (mMenuListener != null && mMenuListener.onBackPress() != -1) {
            return;
        }
        if (RecorderCore.isRecording()) {
            RecorderCore.stopRecord();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown actions are dropped so none run against RecorderCore after it is torn
        // down.
        mDelayHandler.removeCallbacksAndMessages(null);
        RecorderCore.onDestory();
    }
}
