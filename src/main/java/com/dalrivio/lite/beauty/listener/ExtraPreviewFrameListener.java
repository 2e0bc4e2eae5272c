/*
 * Runs for each rendered frame and always returns the input texture, so the picture is drawn
 * unchanged. For each new pts, and only while no detection is pending, it copies a downscaled
 * frame into a bitmap and runs face detection on it. The results are applied on the main thread by
 * replacing mFaceList and calling onFaceSuccess. mDetecting blocks further detections until that
 * post has run.
 */
package com.dalrivio.lite.beauty.listener;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.dalrivio.lite.analyzer.MNNKitFaceManager;
import com.pelvovik.model.BeautyFaceInfo;

import java.util.ArrayList;

/**
 * 图片美颜的额外绘制：画面原样返回；时间与上次不同的帧(setTime(-1) 强制)上识别人脸，
 * 结果在主线程替换人脸列表并回调 {@link ExtraPreviewFaceListener}
 */
public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    /**
     * 送去识别的画面长边不超过此像素
     */
    private static final int MAX_SIDE = 480;
    private final ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExtraPreviewFaceListener mFaceListener;
    /**
     * -1 means no frame has been detected yet. Resetting it to -1 makes the next frame with any
     * other pts be detected.
     */
    private long mTime = -1;
    /**
     * Set on the drawing thread and cleared only inside the main-thread post. A frame that arrives
     * in between is skipped.
     */
    private boolean mDetecting = false;

    public void setFaceListener(ExtraPreviewFaceListener listener) {
        mFaceListener = listener;
    }

    /**
     * @return 最近一次识别到的人脸(主线程读写，不为null)
     */
    public ArrayList<BeautyFaceInfo> getFaceList() {
        return mFaceList;
    }

    /**
     * @param time 上次识别的帧时间；-1 让下一帧重新识别
     */
    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public long onDrawFrame(ExtraDrawFrame data, long pts, Object tag) {
        if (data == null) {
            return 0;
        }
        // mTime is updated before the copy. A frame whose copy fails is therefore not retried, and
        // the next different pts tries again.
        if (pts != mTime && !mDetecting && data.width > 0 && data.height > 0) {
            mTime = pts;
            // For example, a 1920x1080 frame gives scale 0.25 and a 480x270 bitmap. A 320x240
            // frame keeps scale 1, so frames are never enlarged.
            float scale = Math.min(1, MAX_SIDE * 1.0f / Math.max(data.width, data.height));
            // Math.max keeps each side at least 1 px for extreme shapes. For example, 4000x4
            // scales to 480x0, which becomes 480x1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (data.width * scale)),
                    Math.max(1, (int) (data.height * scale)), Bitmap.Config.ARGB_8888);
            if (data.asBitmap(bitmap)) {
                mDetecting = true;
                // Detection runs synchronously on this thread, before the bitmap is recycled. Only
                // the list update is posted.
                final ArrayList<BeautyFaceInfo> faces = MNNKitFaceManager.getInstance().detect(bitmap);
                mHandler.post(() -> {
                    mFaceList.clear();
                    mFaceList.addAll(faces);
                    mDetecting = false;
                    if (mFaceListener != null) {
                        mFaceListener.onFaceSuccess();
                    }
                });
            }
            // The bitmap is recycled whether or not the copy succeeded.
            bitmap.recycle();
        }
        return data.textureId;
    }
}
