/*
 * Drives one screen recording at a time. initConfig turns the saved SRConfig settings and the real
 * screen metrics into a RecSdkConfig. startRec creates the output target, checks free space and
 * hands the config to RecSdkManager. The listener it passes turns begin, progress, success and
 * failure callbacks into local broadcasts and floating-window updates. prepareRecording stays true
 * from the start until the first callback or a ten-second handler timeout, and every output
 * target, including split parts, is tracked in mRecordingList and saved through SdkEntry.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkConfig;
import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.bean.EffectInfo;
import com.sr.uisdk.bean.NsInfo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordHelper {

    private static final String TAG = "RecordHelper";

    private static RecordHelper mInstance;

    /**
     * True while a start is pending; cleared by any listener callback, by a failure, or by
     * MSG_TIME_OUT.
     */
    private boolean prepareRecording = false;
    /**
     * Free-space threshold in the units of FileUtils.getAvailableMB, checked before starting and
     * again on each status heartbeat.
     */
    private int MIN_SD_SIZE = 200;

    private boolean enableUri; //sdk版本是大于等于29
    private static final int MSG_TIME_OUT = 20;
    /**
     * Compared with the timestamps from onGetRecordStatus, so it shares their unit.
     */
    private final int HEART_BEAT = 5000;
    /**
     * On Q and up this holds a content Uri string; below Q it holds an absolute file path, whose
     * name and parent seed the split file names.
     */
    private String mPathOUri;
    /**
     * Display name of the first MediaStore entry, reused as the base for split names on Q and up.
     */
    private String mBaseDisplayName;

    private int duration;
    /**
     * Every output target of the current recording, the first and each split; cleared at start,
     * success and failure, and mirrored to SdkEntry on each change.
     */
    private List<String> mRecordingList = new ArrayList<>();

    private final int DELAY_TIMEOUT = 10000; //超过十秒没有回调录制状态就本地处理为异常

    /**
     * Handles only MSG_TIME_OUT, which startRec posts and the listener callbacks remove.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME_OUT) {
                //时间到 直接改prepareRecording = false并允许用户再次点击触发录制状态 目的是为了防止一直没有状态回调 录制状态锁死情况
                prepareRecording = false;
            }
        }
    };

    public RecordHelper() {
    }

    public static RecordHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RecordHelper();
        }
        return mInstance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The quality setting picks the short-side size, frame rate and bit rate. The aspect ratio
     * comes from the clip rect or the screen. The orientation then decides which side is long, and
     * watermark, audio, filter, noise level and split size are filled in last.
     */
    public RecSdkConfig initConfig(Context ctx, RectF clipRectf) {
        RecSdkConfig config = new RecSdkConfig();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        // 码率相关
        int quality = SRConfig.getQuality();
        int size;
        // The bit rates are 8,192,000 for FHD, 6,144,000 for HD and 4,096,000 otherwise; any
        // unknown quality value falls to the last branch.
        if (quality == SRConfig.QUALITY_FHD) {
            size = 1080;
            config.setFrameRate(30);
            config.setVideoEncodingBitRate(8 * 1024 * 1000);
        } else if (quality == SRConfig.QUALITY_HD) {
            size = 720;
            config.setFrameRate(30);
            config.setVideoEncodingBitRate(6 * 1024 * 1000);
        } else {
            size = 480;
            config.setFrameRate(24);
            config.setVideoEncodingBitRate(4 * 1024 * 1000);
        }

        // 分辨率相关
        int outWidth;
        int outHeight;
        float ratio;

        int orientation = SRConfig.getOrientationType();
        boolean hasClip = clipRectf != null && !clipRectf.isEmpty();
        if (hasClip) {
            //有裁剪时，需要修正宽高比例，选一个确定的输出分辨率作为录制分辨率
            config.setClipRectF(clipRectf);
            // The clip rect is in fractions of the screen, so multiplying by the pixel size gives
            // the clip size; e.g. 0.5×0.5 on a 1080×2340 screen gives 540×1170.
            float clipWidth = clipRectf.width() * dm.widthPixels;
            float clipHeight = clipRectf.height() * dm.heightPixels;

            Log.e(TAG, "initConfig: " + clipWidth + "*" + clipHeight + " >" + dm.widthPixels / (float) dm.heightPixels);
            // In auto mode the clip's own shape sets the ratio; with a fixed orientation the
            // screen ratio is used, and setupOutpuSize later orders the sides.
            if (orientation == SRConfig.ORIENTATION_AUTO) {
                ratio = clipWidth / clipHeight;
            } else {
                ratio = dm.widthPixels / (dm.heightPixels + 0f);
            }
        } else {
            config.setClipRectF(null);
            //无裁剪，直接用屏幕分辨率做宽高比例，然后选择输出分辨率
            ratio = dm.widthPixels / (dm.heightPixels + 0f);
        }
        LogUtil.e(TAG, "initConfig: " + dm + " >" + ratio);
        // The short side is pinned to size; e.g. SD (480) on a 1080×2340 portrait screen gives
        // ratio ≈0.4615 and 480×1040, while 2340×1080 gives 1040×480.
        if (ratio < 1) {
            outWidth = size;
            outHeight = (int) (size / ratio);
        } else {
            outWidth = (int) (size * ratio);
            outHeight = size;
        }

        // The Size object is handed to Utils.fixOutputSize and its width and height are read back
        // afterwards.
        Size videoSize = new Size(outWidth, outHeight);
        Utils.fixOutputSize(videoSize, false);
        outWidth = videoSize.getWidth();
        outHeight = videoSize.getHeight();
        LogUtil.e(TAG, "initConfig: 修正后的输出size：" + videoSize);
        // With a clip in auto mode the size is kept as computed so it matches the clip shape;
        // every other case goes through setupOutpuSize to force the orientation.
        if (hasClip) {
            if (orientation == SRConfig.ORIENTATION_AUTO) {
                config.setVideoSize(outWidth, outHeight);
            } else {
                setupOutpuSize(orientation, outWidth, outHeight, config);
            }
        } else {
            if (orientation == SRConfig.ORIENTATION_AUTO) {
                //屏幕旋转90或270度时为横屏，否则为竖屏
                int rotation = display.getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    orientation = SRConfig.ORIENTATION_LANDSCAPE;
                } else {
                    orientation = SRConfig.ORIENTATION_PORTRAIT;
                }
            }
            setupOutpuSize(orientation, outWidth, outHeight, config);
        }
        // osd
        fixWatermark(ctx, Math.max(config.getVideoWidth(), config.getVideoHeight()), (float) config.getVideoWidth() / config.getVideoHeight(), config);

        //效果
        config.setAudioSource(Utils.getCaptureAudioSource(SRConfig.getAudioSource()));
        config.setMute(SRConfig.isMuted());

        // The saved filter and noise indices must be valid positions in the lists ValueUtils
        // returns, since they are used directly with get.
        config.setFilterType(ValueUtils.getEffectList(ctx).get(SRConfig.getMusicFilterIndex())
                .getFilterType());
        config.setNsLevel(ValueUtils.getNsList(ctx).get(SRConfig.getNsIndex()).getLevelValue());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            config.setSplitSize(100 * 1000); //大于100M 分割 单位为K
        } else {
            config.setSplitSize(3500); //大于3.5M 分割 单位为K
        }
        LogUtil.i(TAG, "initConfig: " + config);
        return config;
    }

    /**
     * Landscape gets width > height and any other value gets width ≤ height; e.g. 480×1040 with
     * LANDSCAPE becomes 1040×480.
     */
    private void setupOutpuSize(int orientation, int outWidth, int outHeight, RecSdkConfig config) {
        if (orientation == SRConfig.ORIENTATION_LANDSCAPE) {
            if (outWidth > outHeight) {
                config.setVideoSize(outWidth, outHeight);
            } else {
                config.setVideoSize(outHeight, outWidth);
            }
        } else {
            if (outWidth > outHeight) {
                config.setVideoSize(outHeight, outWidth);
            } else {
                config.setVideoSize(outWidth, outHeight);
            }
        }
    }

    /**
     * Only for WATERMARK_DEFAULT: copies the asset to the cache directory once, decodes it to
     * compute its placement, then recycles the bitmap. On an exception the stack trace is printed
     * and no watermark is set.
     */
    private void fixWatermark(Context context, int max, float wh, RecSdkConfig config) {
        if (SRConfig.getMark() == SRConfig.WATERMARK_DEFAULT) {
            final File rawFile = new File(context.getCacheDir(), "watermark.png");
            String path = rawFile.getAbsolutePath();
            if (!rawFile.exists()) {
                CoreUtils.assetRes2File(context.getAssets(), "watermark.png", path);
            }
            if (FileUtils.isExist(path)) {
                try {
                    Bitmap image = BitmapFactory.decodeFile(path);
                    config.setWatermark(path, fixWatermarkShowRectF(image, max, wh));
                    image.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Rebuilds the output size from the long side max and the ratio wh, scales the image by
     * outWidth/720 and returns a 0..1 rect pinned to the bottom-right. E.g. output 480×1040 with a
     * 200×50 image gives show 133×33, left 347/480 ≈0.723 and top 1007/1040 ≈0.968.
     */
    private RectF fixWatermarkShowRectF(Bitmap image, int width, float wh) {
        float outWidth;
        float outHeight;

        if (wh >= 1) {
            outWidth = width;
            outHeight = outWidth / wh;
        } else {
            outHeight = width;
            outWidth = wh * outHeight;
        }

        try {
            // 水印以720宽度为基准按输出宽度等比缩放，显示在右下角
            float showWidth = (int) (image.getWidth() * outWidth / 720f);
            int showHeight = (int) (showWidth / (image.getWidth() / (image.getHeight() + 0.f)));

            return new RectF((int) (outWidth - showWidth) / outWidth,
                    (int) (outHeight - showHeight) / outHeight, 1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callers can use this to ignore repeated start requests while a start is still unconfirmed.
     */
    public boolean isPrepareRecording() {
        return prepareRecording;
    }

    private long getAvailableSize() {
        return FileUtils.getAvailableMB(PathUtils.getWorkDir());
    }

    /**
     * 开始录制
     */
    public void startRec(Context context, RecSdkConfig config) {
        // The pending flag and timeout are set first, then the output target is created and
        // written into config. Free space is checked next, and only then is the SDK started.
        duration = 0;
        prepareRecording = true;
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, DELAY_TIMEOUT);
        // Read again later by getClipPath, so split targets use the same storage mode as the first
        // one.
        enableUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        mRecordingList.clear();
        SdkEntry.saveVideoList(null);
        if (enableUri) {
            // The generated name is kept in mBaseDisplayName for split entries; IS_PENDING 1 hides
            // the new entry from other apps while it is pending.
            ContentValues values = ExportUtils.createContentValue(config.getVideoWidth(), config.getVideoHeight(), 0, context.getString(R.string.app_name), mBaseDisplayName = PathUtils.createVideoDisplayName());
            // 设置要插入的相对路径
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, SdkEntry.getRelativePath());
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            mPathOUri = uri.toString();
        } else {
            mPathOUri = PathUtils.getSavePath();
        }
        config.setVideoPath(mPathOUri);
        // Reset so the first split part of this recording is numbered 1.
        mClipIndex = 0;

        //检测磁盘是否有空
        long size = getAvailableSize();
        // E.g. 150 free against 200 ends here with code -13: the SDK is never started and the
        // failure goes out through the same broadcast the SDK failures use.
        if (size < MIN_SD_SIZE) {
            onRecordFailedMsg(context, -13, "The remaining disk capacity " + size + "M," + "less than " + MIN_SD_SIZE + "M");
            return;
        }

        // The first target is added before the SDK starts, so the list saved through SdkEntry
        // holds it from the beginning.
        refresh(mPathOUri);
        RecSdkManager.startRec(context, config, new RecSdkManager.RecSdkMessageListener() {
            // Kept per listener, so each recording starts its space checks from 0.
            private long lastCheckSDTime = 0; //上次检测sd卡的时间

            // Inserts each output file into the album, clears tracking and the pending state, and
            // broadcasts action_record_end. It then resets the floating window, switching it back
            // to the button if shown, and broadcasts action_sr_record_success; both broadcasts
            // carry the same file list.
            @Override
            public void onRecordSuccess(ArrayList<String> videoFile) {
                Log.i(TAG, "onRecordSuccess: " + videoFile);
                {
                    int end = videoFile.size();
                    //视频分割的情况下 有可能一个视频 有可能多个视频 故逐个视频进行插入相册
                    for (int index = 0; index < end; index++) {
                        String path = videoFile.get(index);
                        Utils.insert2Album(context, path);
                    }
                    onClear();
                    mHandler.removeMessages(MSG_TIME_OUT);
                    prepareRecording = false;
                    Intent intent = new Intent("action_record_end");
                    intent.putStringArrayListExtra("intent_extra_end", videoFile);
                    //发送广播 通知录制结束并传递录好的视频
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    FloatWindowUtils.getInstance().setProgress(0);
                    FloatWindowUtils.getInstance().setRecording(false);
                    if (FloatWindowUtils.getInstance().isFloatWindowShowing()) {
                        FloatWindowUtils.getInstance().swtichButtonWindow();
                    }
                    Intent intent1 = new Intent("action_sr_record_success");
                    intent1.putStringArrayListExtra("param_sr_path", videoFile);
                    //发送广播 通知录屏成功
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                }
            }

            // Drops the tracked targets and the saved copy once a recording has ended either way.
            private void onClear() {
                mRecordingList.clear();
                SdkEntry.saveVideoList(null);
            }

            // Failure clears the tracked targets; the pending flag and floating window are reset
            // inside onRecordFailedMsg.
            @Override
            public void onRecordFailed(int code, String extra) {
                mHandler.removeMessages(MSG_TIME_OUT);
                onClear();
                Log.e(TAG, "onRecordFailed: " + code + " >" + extra);
                onRecordFailedMsg(context, code, extra);
            }

            /**
             * 开始录制
             */
            @Override
            public void onRecordBegin() {
                // The first real start signal ends the pending state before the timeout can.
                mHandler.removeMessages(MSG_TIME_OUT);
                prepareRecording = false;
                FloatWindowUtils.getInstance().setRecording(true);
                Intent intent = new Intent("action_record_begin");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            /**
             * 状态回调
             *
             * @param timestamp
             */
            @Override
            public void onGetRecordStatus(int timestamp) {
                // Every status update also clears the pending state and stores the latest
                // timestamp, which getDuration returns.
                mHandler.removeMessages(MSG_TIME_OUT);
                prepareRecording = false;
                duration = timestamp;
                FloatWindowUtils.getInstance().setProgress(timestamp);
                Intent intent = new Intent("action_record_status");
                intent.putExtra("intent_extra_progress", timestamp);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // With 5000, the first check runs once a timestamp passes 5000 (say 5001), the
                // next once it passes 10001, and so on.
                if (timestamp - lastCheckSDTime > HEART_BEAT) { //每隔5秒检测一次剩余空间
                    lastCheckSDTime = timestamp;
                    checkSDFree();
                }
            }

            //剩余空间检测
            private void checkSDFree() {
                // When space runs low the recording is stopped through SdkEntry.stopRecord instead
                // of sending a failure broadcast from here.
                long size = getAvailableSize();
                if (size < MIN_SD_SIZE) {
                    Log.e(TAG, "checkSDFree: " + "The remaining disk capacity " + size + "M," + "less than " + MIN_SD_SIZE + "M, the recording will be stopped forcibly");
                    SdkEntry.stopRecord(context);
                }

            }

            // Supplies the next split target when asked. On Q and up it is a new MediaStore entry
            // named from mBaseDisplayName under the same relative path; below Q it is a file
            // beside the first one. Either way it is appended to the tracked list.
            @Override
            public String getClipPath() {
                String path;
                if (enableUri) {
                    path = getSplitPath(context, enableUri, mBaseDisplayName, SdkEntry.getRelativePath());
                } else {
                    File file = new File(mPathOUri);
                    path = getSplitPath(context, enableUri, file.getName(), file.getParent());
                }
                refresh(path);
                return path;
            }

        });
    }

    /**
     * The parameter, not the field of the same name, is appended, and the whole list is saved
     * again.
     */
    private void refresh(String mPathOUri) {
        mRecordingList.add(mPathOUri);
        SdkEntry.saveVideoList(mRecordingList);
    }

    /**
     * Resets the pending flag and floating window, shows a toast only for code -5, then broadcasts
     * action_record_failed with the code and message.
     */
    private void onRecordFailedMsg(Context context, int code, String extra) {
        prepareRecording = false;
        FloatWindowUtils.getInstance().setProgress(0);
        FloatWindowUtils.getInstance().setRecording(false);
        if (code == -5) {
            Toast.makeText(context, context.getString(R.string.sr_auth_activity), Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent("action_record_failed");
        intent.putExtra("intent_extra_failed_code", code);
        intent.putExtra("intent_extra_failed_msg", extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Split counter for the current recording; startRec resets it and getSplitPath increments it
     * before naming, so parts are numbered from 1.
     */
    private int mClipIndex = 0;

    /**
     * 获得分割后的文件路径，用于分割获取的回调
     */
    private String getSplitPath(Context context, boolean enableUri, String name, String parent) {
        // The first two arguments, which are the video size in startRec, are 0 here because the
        // split's size is not passed in.
        mClipIndex++;
        if (enableUri) {
            ContentValues values = ExportUtils.createContentValue(0, 0, 0, context.getString(R.string.app_name), getSplitDisplayName(name, mClipIndex));
            // 设置要插入的相对路径
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, parent);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            return uri.toString();
        }
        File file = new File(parent, getSplitDisplayName(name, mClipIndex));
        return file.getAbsolutePath();
    }

    /**
     * 在文件名与后缀之间插入分片序号, 形如 name_index.suffix
     *
     * @param name     名称
     * @param maxIndex 分片序号
     */
    private String getSplitDisplayName(String name, int maxIndex) {
        // The split number goes before the first dot, so "Video_x.mp4" with 2 gives
        // "Video_x_2.mp4" and "a.b.mp4" gives "a_2.b.mp4"; a name with no dot gets "_2.mp4"
        // appended.
        if (name.contains(".")) {
            //包含后缀
            int index = name.indexOf(".");
            return name.substring(0, index) + "_" + maxIndex + name.substring(index);
        }
        return (name + "_" + maxIndex + ".mp4");
    }

}
