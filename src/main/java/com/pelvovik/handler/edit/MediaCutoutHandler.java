/*
 * Grabs one frame of a main-track media at the current play position and hands it to the listener
 * on the main thread for colour picking. onCutout reads the container size, scene start and
 * position on the calling thread and saves an edit step. A worker then builds a separate
 * VirtualVideo around a copy of the media and takes the snapshot. release drops pending deliveries
 * and stops later ones.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 场景抠图(色度抠图取色)：在后台截取当前场景媒体在播放位置的画面，截好后在主线程交给监听取色；
 * 与画中画抠图(EditPIPHandler.onCutout)相同，只是截取的是主轨的场景
 */
public class MediaCutoutHandler {

    private final Context mContext;
    private final VideoHandlerListener mVideoListener;
    private OnCutoutListener mListener;
    /**
     * Main-looper handler that delivers results; release sets it to null, and the worker checks
     * for that before posting.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MediaCutoutHandler(Context context, VideoHandlerListener videoListener) {
        mContext = context;
        mVideoListener = videoListener;
    }

    public void setListener(OnCutoutListener listener) {
        mListener = listener;
    }

    /**
     * 截取媒体的画面(播放位置减去当前场景的开始时间)，大小与预览容器相同
     */
    public void onCutout(MediaObject media) {
        if (media == null) {
            return;
        }
        // The bitmap matches the preview container. A size of 0 aborts here, because
        // Bitmap.createBitmap rejects non-positive dimensions.
        final int width = mVideoListener.getContainer().getWidth();
        final int height = mVideoListener.getContainer().getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Snapshot time is the position minus the current scene's start. For example, 12500 ms
        // with a start of 10000 ms gives a point 2500 ms into the media; a negative result is
        // clamped to 0.
        final int sceneStart = mVideoListener.getIndexTime()[0];
        final int position = mVideoListener.getCurrentPosition();
        mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.cutout), 1);
        ThreadPoolUtils.executeEx(() -> {
            VirtualVideo v = new VirtualVideo();
            Scene scene = VirtualVideo.createScene();
            // 用副本截取，当前媒体不变
            MediaObject mediaObject = media.copy();
            // Clearing the copy's show rect keeps the placement set on the original media out of
            // the snapshot.
            mediaObject.setShowRectF(null);
            scene.addMedia(mediaObject);
            v.addScene(scene);
            Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float videoTime = Math.max(0, Utils.ms2s(position - sceneStart));
            boolean success = v.getSnapshot(mContext, videoTime, thumb);
            // The engine is released after the snapshot whether it succeeded or not.
            v.release();
            // The field is read once into a local, so release cannot set it to null between the
            // check and the post.
            Handler handler = mHandler;
            if (success && handler != null) {
                handler.post(() -> {
                    if (mListener != null) {
                        mListener.onCutout(thumb);
                    }
                });
            } else {
                // A failed snapshot, or one taken after release, is never delivered, so the bitmap
                // is recycled here.
                thumb.recycle();
            }
        });
    }

    public void release() {
        if (mHandler != null) {
            // Drops results that were posted but have not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public interface OnCutoutListener {
        void onCutout(Bitmap bitmap);
    }
}
