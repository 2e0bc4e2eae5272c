/*
 * Owns the VirtualVideo used for snapshots and a ThreadPool that runs the snapshot tasks. addScene
 * and setVirtualVideo swap the video on a ThreadPoolUtils background thread. Each sets mIsReset
 * first, so getSnapshot returns false until the swap finishes. recycle stops the pool and releases
 * the video. Snapshot and release both synchronize on the VirtualVideo instance itself.
 */
package com.dalrivio.publik.ui.edit.thumb;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.listener.IThumbNailListener;
import com.pelvovik.utils.Utils;

import java.util.List;

public class ThumbDownHandler {

    private static final String TAG = "ThumbDownHandler";

    //线程池
    private ThreadPool mThreadPool;
    private volatile VirtualVideo mVirtualVideo;

    /**
     * Starts true, so snapshots fail until a video has been supplied.
     */
    private volatile boolean mIsReset = true;

    public ThumbDownHandler() {
        mThreadPool = new ThreadPool();
    }

    public void addScene(final Context context, List<Scene> scenes, IThumbNailListener listener) {
        // Set before the background work starts, so snapshots stop at once rather than when the
        // task begins.
        mIsReset = true;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {

            @Override
            public void onBackground() {
                //单独开线程释放控件
                mThreadPool.recycle();
                // When scenes is null, the current video is kept and mIsReset is still cleared.
                if (scenes != null) {
                    //清除videoEditor
                    VirtualVideo oldVideo = mVirtualVideo;
                    if (oldVideo != null) {
                        synchronized (oldVideo) {
                            oldVideo.release();
                            mVirtualVideo = null;
                        }
                    }
                    // Builds one scene per input scene, holding only the path of its first media.
                    // Scenes without media are skipped, and a scene whose MediaObject throws
                    // InvalidArgumentException is logged and skipped.
                    mVirtualVideo = new VirtualVideo();
                    for (int i = 0; i < scenes.size(); i++) {
                        Scene scene = VirtualVideo.createScene();
                        try {
                            List<MediaObject> medias = scenes.get(i).getAllMedia();
                            if (medias != null && medias.size() > 0) {
                                scene.addMedia(new MediaObject(context, medias.get(0).getMediaPath()));
                                if (mVirtualVideo != null)
                                    mVirtualVideo.addScene(scene);
                            }
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mIsReset = false;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Also fires when scenes was null but an earlier video is still present.
                if (listener != null && mVirtualVideo != null) {
                    listener.prepared();
                }
            }
        });
    }

    public void setVirtualVideo(VirtualVideo virtualThumbVideo) {
        mIsReset = true;
        // Does not release the previous video.
        ThreadPoolUtils.executeEx(() -> {
            //单独开线程释放控件
            mThreadPool.recycle();
            mVirtualVideo = virtualThumbVideo;
            mIsReset = false;
        });
    }


    public boolean getSnapshot(Context context, int timeMs, Bitmap bitmap, boolean fast) {
        VirtualVideo virtualVideo = mVirtualVideo;
        if (virtualVideo != null && !mIsReset) {
            synchronized (virtualVideo) {
                // Re-checked inside the lock: if the video was swapped or reset while this call
                // waited, it returns false instead of using that video.
                if (virtualVideo == mVirtualVideo && !mIsReset)
                    return virtualVideo.getSnapshot(context, Utils.ms2s(timeMs), bitmap, fast);
            }
        }
        return false;
    }

    public void execute(Runnable runnable) {
        // After recycle, the pool builds a fresh executor here on the next call.
        mThreadPool.execute(runnable);
    }


    /**
     * 释放
     */
    public void recycle() {
        //单独开一个线程释放，
        //保证退出立即执行的操作快速无阻塞运行
        mThreadPool.recycle();
        mIsReset = true;
        ThreadPoolUtils.executeEx(() -> {
            VirtualVideo virtualVideo = mVirtualVideo;
            if (virtualVideo != null) {
                synchronized (virtualVideo) {
                    if (mVirtualVideo != null) {
                        mVirtualVideo.release();
                        mVirtualVideo = null;
                    }
                }
            }
        });
    }
}
