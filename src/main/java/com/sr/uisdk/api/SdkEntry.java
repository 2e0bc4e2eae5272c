/*
 * Static entry points for the host app. onSceenRecord initialises the recording core, the
 * configuration and the output paths and opens the recording screen; after that the record, pause,
 * resume and stop calls drive RecSdkManager. Pause and resume also refresh the floating window and
 * send a local broadcast so open screens can follow. The application Context saved at start is
 * shared state used to persist the list of files being recorded, so onSceenRecord must run first.
 */
package com.sr.uisdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.ScreenRecordActivity;
import com.sr.uisdk.camera.FloatCameraHelper;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.IntentConstant;
import com.sr.uisdk.utils.PathUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.utils.SRConfig;
import com.sr.uisdk.utils.SRHelper;

import java.util.List;

/**
 * 录屏SDK入口
 */
public class SdkEntry {

    /**
     * Private preferences file that holds the list of files being recorded.
     */
    private static final String SP_NAME = "sr_config";
    private static final String KEY_VIDEO_LIST = "recording_video_list";
    private static Context mContext;

    /**
     * 初始化录屏并打开录屏页；初始化失败（API低于21）时返回false
     */
    public static boolean onSceenRecord(Activity activity, int requestCode) {
        Context context = activity.getApplicationContext();
        if (!RecSdkManager.initilize(context, null, context.getPackageName(), null, false)) {
            return false;
        }
        // Saved only after the core initialises, so after a failed start saveVideoList does
        // nothing.
        mContext = context;
        SRConfig.init(context);
        // The output root is the ScreenRecord folder under the app's external files directory.
        PathUtils.initilize(context.getExternalFilesDir("ScreenRecord").getAbsolutePath());
        // The caller learns that the recording screen closed through its own onActivityResult with
        // this requestCode.
        activity.startActivityForResult(new Intent(activity, ScreenRecordActivity.class), requestCode);
        return true;
    }

    public static boolean isRecording() {
        return RecSdkManager.isRecording();
    }

    /**
     * 按当前配置开始录制全屏
     */
    public static void startRecord(Context context) {
        RecordHelper helper = RecordHelper.getInstance();
        helper.startRec(context, helper.initConfig(context, null));
    }

    public static void pauseRecord(Context context) {
        RecSdkManager.pauseRec(context);
        onPauseChanged(context);
    }

    public static void continueRec(Context context) {
        RecSdkManager.continueRec(context);
        onPauseChanged(context);
    }

    /**
     * 悬浮窗与录屏页随暂停状态更新
     */
    private static void onPauseChanged(Context context) {
        // Reads the pause state after the core call, so the floating window shows the state the
        // call actually reached.
        FloatWindowUtils.getInstance().setPausing(RecSdkManager.isPauseing());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentConstant.ACTION_RECORD_PAUSE));
    }

    public static void stopRecord(Context context) {
        RecSdkManager.endRec(context);
    }

    /**
     * 录屏与截图在媒体库中的相对路径
     */
    public static String getRelativePath() {
        return Environment.DIRECTORY_DCIM + "/ScreenRecord";
    }

    /**
     * 记下正在录制的全部文件（分割时有多个），录制结束时清空(null)
     */
    public static void saveVideoList(List<String> list) {
        if (mContext == null) {
            return;
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (list == null || list.isEmpty()) {
            editor.remove(KEY_VIDEO_LIST);
        } else {
            // Paths are stored as one string joined by line breaks; for example, a.mp4 and b.mp4
            // become two lines of a single value.
            editor.putString(KEY_VIDEO_LIST, TextUtils.join("\n", list));
        }
        // apply writes in the background, so this returns without waiting for the disk.
        editor.apply();
    }

    /**
     * 打开或关闭悬浮摄像头
     */
    public static void onCamera(Context context) {
        // A ready camera is closed; while one is still being prepared the call does nothing, so
        // rapid taps cannot open it twice.
        if (SRHelper.getInstance().isCamarePrepared()) {
            FloatCameraHelper.getInstance().dismiss();
        } else if (!SRHelper.getInstance().isPrepareingCamera()) {
            FloatCameraHelper.getInstance().showCamera(context);
            FloatCameraHelper.getInstance().showFloatingWindow();
        }
    }

    /**
     * 回到桌面
     */
    public static void gotoHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the Context may be a service or application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
