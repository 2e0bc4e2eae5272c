/*
 * Keeps one process-wide VirtualVideo used only to take thumbnail frames. addScene builds a fresh
 * video from copies of the given scenes and swaps it in, and getSnapshot reads frames from
 * whichever video is current. The field mVirtualVideo is the only shared state, and both the swap
 * and each read go through the instance lock.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;

import java.util.List;

/**
 * 时间线缩略图：按当前场景建一个取图用的虚拟视频，按时间取画面
 */
public class ThumbNailDownUtils {

    private static ThumbNailDownUtils instance;

    private VirtualVideo mVirtualVideo;

    public static synchronized ThumbNailDownUtils getInstance() {
        if (instance == null) {
            instance = new ThumbNailDownUtils();
        }
        return instance;
    }

    private ThumbNailDownUtils() {
    }

    /**
     * 按场景(各复制一份)重建取图的虚拟视频，完成后在主线程回调
     *
     * @param prepared 可以取图了
     */
    public void addScene(Context context, List<Scene> sceneList, Runnable prepared) {
        // The new video is filled outside the lock, so copying scenes does not block snapshots; a
        // null list gives an empty video.
        VirtualVideo virtualVideo = new VirtualVideo();
        if (sceneList != null) {
            for (Scene scene : sceneList) {
                virtualVideo.addScene(scene.copy());
            }
        }
        synchronized (this) {
            if (mVirtualVideo != null) {
                mVirtualVideo.release();
            }
            mVirtualVideo = virtualVideo;
        }
        if (prepared != null) {
            // Because it is posted to the main looper, prepared runs later even when addScene is
            // called on the main thread, never inline.
            new Handler(Looper.getMainLooper()).post(prepared);
        }
    }

    /**
     * @param time   时间(毫秒)
     * @param exMode 高效模式：可取该时刻附近的关键帧
     * @return 是否取到画面
     */
    public boolean getSnapshot(Context context, int time, Bitmap bitmap, boolean exMode) {
        // 取图时持锁，重建不会释放正在取图的虚拟视频
        synchronized (this) {
            // The field is null before the first addScene, so a snapshot then returns false
            // without calling the engine.
            return mVirtualVideo != null && mVirtualVideo.getSnapshot(context, Utils.ms2s(time), bitmap, false, exMode);
        }
    }
}
