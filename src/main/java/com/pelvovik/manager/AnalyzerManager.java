/*
 * Holds one shared instance that owns a face engine and a segmentation engine, plus two lists of
 * frame listeners: one for scene media and one for collage media, which are matched by collage id.
 * init creates both engines and release tears them down. extraMedia and extraCollage rebuild their
 * list, releasing the old listeners first, and attach a new listener to each media object.
 * adjustFace and seekScroll push state into every listener in both lists. Segmentation requests
 * either go straight to the engine or run on a pool thread and report a Bitmap or null.
 */
package com.pelvovik.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelvovik.R;
import com.pelvovik.handler.analyzer.ExtraPreviewFrameListener;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.pelvovik.handler.analyzer.SegmentResultListener;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.VideoObHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分析管理
 */
public class AnalyzerManager {


    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AnalyzerManager sMAnalyzerManager;
    private VideoListener mListener;
    private FaceEngine mFaceEngine;//人脸识别
    private SegmentationEngine mSegmentationEngine;//抠图

    /**
     * One listener per scene, attached to that scene's first media object; released and cleared as
     * a whole by releaseExtraMedia.
     */
    private final ArrayList<ExtraPreviewFrameListener> mMediaFrameList = new ArrayList<>();
    /**
     * Listeners on collage media; each carries its collage id so that it can later be removed or
     * replaced by id.
     */
    private final ArrayList<ExtraPreviewFrameListener> mCollageFrameList = new ArrayList<>();

    private AnalyzerManager() {
    }

    public static AnalyzerManager getInstance() {
        // Checks once without the lock and again inside it, so concurrent first calls build only
        // one instance.
        if (null == sMAnalyzerManager) {
            synchronized (AnalyzerManager.class) {
                if (null == sMAnalyzerManager) {
                    sMAnalyzerManager = new AnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }

    /**
     * A null activity leaves the engines unset, so asyncFace and asyncSegmentation then report
     * "no_init". mListener is set only when the activity implements VideoListener; otherwise
     * keyingSegment skips its re-seek.
     */
    public void init(Activity activity) {
        if (activity == null)
            return;
        if (activity instanceof VideoListener)
            mListener = (VideoListener) activity;
        //初始化人脸识别
        mFaceEngine = new MLKitFaceEngine();
        mFaceEngine.create();
        //初始化抠图
        mSegmentationEngine = new MLKitSegmentationEngine();
        mSegmentationEngine.create();
    }

    /***
     * 素材人脸识别添加
     * @param scenes
     * @param tracking
     */
    public void extraMedia(List<Scene> scenes, boolean tracking) {
        // Releasing first means a second call replaces the listeners rather than piling new ones
        // on top of stale ones.
        releaseExtraMedia();
        for (Scene scene : scenes) {
            // Only the first media object of each scene gets a listener.
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject);
            extraPreviewFrameListener.setSync(tracking);
            mediaObject.setExtraDrawListener(extraPreviewFrameListener);
            mMediaFrameList.add(extraPreviewFrameListener);
        }
    }

    /***
     *人像抠图
     * @param bitmap
     * @param segmentResultListener
     */
    public void extraBitmap(Bitmap bitmap, final SegmentResultListener segmentResultListener) {
        // Returns at once and does the work on a pool thread. The listener receives a mask, or
        // null when the engine is missing or fails.
        ThreadPoolUtils.execute(new PersonSegmentRunnable(bitmap, segmentResultListener));
    }

    /**
     * 人像抠图
     */
    private class PersonSegmentRunnable implements Runnable {
        private final Bitmap mask;
        private final SegmentResultListener listener;

        PersonSegmentRunnable(Bitmap mask, SegmentResultListener listener) {
            this.mask = mask;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Copied into a local so that the null check and the call use the same engine, even if
            // init replaces the field meanwhile.
            SegmentationEngine engine = mSegmentationEngine;
            if (null == engine) {
                if (listener != null)
                    listener.onResult(null);
                return;
            }
            // Only the Bitmap variant of onSuccess forwards to the listener; the ByteBuffer
            // variant does nothing.
            engine.asyncProcess(mask, new OnEngineSegmentationListener() {
                @Override
                public void onSuccess(Bitmap mask) {
                    if (listener != null)
                        listener.onResult(mask);
                }

                @Override
                public void onSuccess(ByteBuffer byteBuffer, final int width, int height) {

                }

                @Override
                public void onFail(String error) {
                    if (listener != null)
                        listener.onResult(null);
                }
            }, 0);
        }
    }

    /***
     * 画布人脸识别添加
     * @param collageInfoList
     * @param tracking
     */
    public void extraCollage(List<CollageInfo> collageInfoList, boolean tracking) {
        releaseExtraCollage();
        // A null or empty list just leaves the collage list empty after the release above.
        if (collageInfoList != null && collageInfoList.size() > 0) {
            for (CollageInfo info : collageInfoList) {
                MediaObject mediaObject = info.getMediaObject();
                // The collage id passed here is what extraCollageRemove compares against.
                ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, info.getId());
                extraPreviewFrameListener.setSync(tracking);
                mediaObject.setExtraDrawListener(extraPreviewFrameListener);
                mCollageFrameList.add(extraPreviewFrameListener);
            }
        }
    }

    /**
     * 画布人脸识别移除
     *
     * @param info
     */
    public void extraCollageRemove(CollageInfo info) {
        if (info == null)
            return;
        for (ExtraPreviewFrameListener extra : mCollageFrameList) {
            // Ids are compared with ==. Removing the element and then breaking right away ends the
            // loop before it iterates the changed list; only the first match is removed.
            if (extra.getId() == info.getId()) {
                extra.release();
                mCollageFrameList.remove(extra);
                break;
            }

        }

    }


    /**
     * 覆盖人脸识别
     *
     * @param info
     */
    public void extraCollageInsert(CollageInfo info) {
        if (info == null)
            return;
        // Dropping any listener with the same id first means reinserting an id replaces its
        // listener instead of adding a second one.
        extraCollageRemove(info);
        MediaObject mediaObject = info.getMediaObject();
        ExtraPreviewFrameListener extraPreviewFrameListener = new ExtraPreviewFrameListener(mediaObject, info.getId());
        // Unlike extraCollage, which takes a tracking argument, a listener inserted here always
        // gets sync false.
        extraPreviewFrameListener.setSync(false);
        mediaObject.setExtraDrawListener(extraPreviewFrameListener);
        mCollageFrameList.add(extraPreviewFrameListener);
    }

    /**
     * 同步人脸识别信息
     */
    public void adjustFace() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extra : mMediaFrameList) {
                // Every listener in both lists gets pts -1L; an empty list simply skips its loop.
                extra.setPts(-1L);
            }
        }
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extra : mCollageFrameList) {
                extra.setPts(-1L);
            }
        }

    }


    /**
     * 设置seek过程的缓存信息是否显示
     *
     * @param seek
     */
    public void seekScroll(boolean seek) {
        for (ExtraPreviewFrameListener extra : mMediaFrameList) {
            // The flag is inverted: seekScroll(true) sets each listener's seek to false, and
            // seekScroll(false) sets it to true.
            extra.setSeek(!seek);
        }
        for (ExtraPreviewFrameListener extra : mCollageFrameList) {
            extra.setSeek(!seek);
        }
    }

    /***
     * 人像分离
     * @param mMediaObject
     */
    public void keyingSegment(Context context, MediaObject mMediaObject) {
        if (mMediaObject == null)
            return;
        //开启或者关闭媒体的人像抠图
        VideoOb videoOb = VideoObHelper.initVideoOb(mMediaObject);
        if (videoOb.getSegment() == 1) {
            videoOb.setSegment(0);
            Utils.autoToastNormal(context, R.string.edit_segment_revoke);
        } else {
            videoOb.setSegment(1);
            Utils.autoToastNormal(context, R.string.edit_segment_person_loading);
        }
        // Blending is enabled in both branches. The host then seeks to its own current position
        // with false, if an activity listener was set in init.
        mMediaObject.setBlendEnabled(true);
        if (null != mListener)
            mListener.onSeekTo(mListener.getCurrentPosition(), false);
    }

    public void asyncFace(Bitmap bitmap, OnEngineFaceListener mOnEngineListener) {

        // When init has not run, the failure "no_init" is reported synchronously on the caller's
        // thread.
        if (null != mFaceEngine)
            mFaceEngine.asyncProcess(bitmap, mOnEngineListener);
        else
            mOnEngineListener.onFail("no_init");
    }

    public void asyncSegmentation(Bitmap bitmap, OnEngineSegmentationListener mOnEngineListener) {

        // Passes 1 as the third argument, whereas PersonSegmentRunnable passes 0.
        if (null != mSegmentationEngine)
            mSegmentationEngine.asyncProcess(bitmap, mOnEngineListener, 1);
        else
            mOnEngineListener.onFail("no_init");
    }


    /**
     * Drops the activity reference and releases both engines if set, then releases and clears both
     * listener lists.
     */
    public void release() {
        mListener = null;
        if (null != mFaceEngine)
            mFaceEngine.release();
        if (null != mSegmentationEngine)
            mSegmentationEngine.release();
        releaseExtraMedia();
        releaseExtraCollage();
    }


    private void releaseExtraMedia() {
        // Each listener is released before the list is cleared; an empty list is a no-op.
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extra : mMediaFrameList) {
                extra.release();
            }
            mMediaFrameList.clear();
        }
    }

    private void releaseExtraCollage() {
        // Same pattern as releaseExtraMedia, applied to the collage listeners.
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener extra : mCollageFrameList) {
                extra.release();
            }
            mCollageFrameList.clear();
        }
    }
}
