/*
 * Coordinates face-point detection and person segmentation on bitmaps through one shared instance,
 * and keeps three lists of ExtraPreviewFrameListener objects attached to MediaObjects as extra
 * draw listeners. Callers attach listeners through extraMedia, extraCollage or extraDraw; the list
 * versions first release whatever the matching list held. startFace and startSegment each create
 * their engine on first use, set a busy flag, and pass the asynchronous result to the stored
 * listener before clearing the flag. The stop methods clear the flags and destroy the engines, so
 * the next start call builds a new engine.
 */
package com.dalrivio.publik.analyzer;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alvaza.gles.RawTexture;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.analyzer.listener.ExtraPreviewFrameListener;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;
import com.pelvovik.model.CollageInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 分析管理类：分割、人脸
 */
public class AnalyzerManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance cannot let another
     * thread see a reference to a partly built instance.
     */
    private volatile static AnalyzerManager sMAnalyzerManager;
    // 分割引擎
    private SegmentationEngine mSegmentationEngine;
    // 分割结果回调接口
    private SegmentListener mSegmentListener;
    // 人脸引擎
    private FaceEngine mFaceEngine;
    // 人脸关键点回调
    private FaceListener mFaceListener;
    // 是否处在分割中
    private boolean mIsSegmentIng = false;
    // 是否处在人脸捕捉中
    private boolean mIsFaceIng = false;

    // 视频缓存每一帧回调
    private final ArrayList<ExtraPreviewFrameListener> mMediaFrameList = new ArrayList<>();
    // 拼图内的视频缓存每一帧回调
    private final ArrayList<ExtraPreviewFrameListener> mCollageFrameList = new ArrayList<>();
    // 每一帧自定义回调
    private final ArrayList<ExtraPreviewFrameListener> mFrameList = new ArrayList<>();


    /**
     * The first null check avoids taking the lock once the instance exists; the second check,
     * inside the lock, stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static AnalyzerManager getInstance() {
        if (sMAnalyzerManager == null) {
            synchronized (AnalyzerManager.class) {
                if (sMAnalyzerManager == null) {
                    sMAnalyzerManager = new AnalyzerManager();
                }
            }
        }
        return sMAnalyzerManager;
    }

    /**
     * 释放
     */
    public void release() {
        // Only the custom frame list is released here; the media and collage listener lists are
        // left as they are.
        stopSegment();
        stopFace();
        releaseFrame();
    }


    /**
     * 扩展视频缓存
     *
     * @param scenes        主要是取 MediaObject
     * @param isContinuousGL 是否一直在进行gl显示
     */
    public void extraMedia(List<Scene> scenes, boolean isContinuousGL) {
        // Earlier media listeners are released and cleared first, so the list then holds only the
        // listeners for these scenes.
        releaseExtraMedia();
        for (Scene scene : scenes) {
            // Only the first media object of each scene gets a listener, which assumes that every
            // scene has at least one media object.
            MediaObject obj = scene.getAllMedia().get(0);
            ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(obj, obj.getId());
            listener.setSync(isContinuousGL);
            // 设置额外纹理回调
            obj.setExtraDrawListener(listener);
            mMediaFrameList.add(listener);
        }
    }

    /**
     * 扩展视频缓存
     *
     * @param scene         主要是取 MediaObject
     * @param isContinuousGL 是否一直在进行gl显示
     */
    public void extraMedia(Scene scene, boolean isContinuousGL) {
        // This single-scene version also replaces the whole list, so afterwards exactly one media
        // listener remains.
        releaseExtraMedia();
        MediaObject obj = scene.getAllMedia().get(0);
        ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(obj, obj.getId());
        listener.setSync(isContinuousGL);
        // 设置额外纹理回调
        obj.setExtraDrawListener(listener);
        mMediaFrameList.add(listener);
    }

    private void releaseExtraMedia() {
        if (mMediaFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mMediaFrameList) {
                listener.release();
            }
            mMediaFrameList.clear();
        }
    }


    /**
     * 扩展拼图视频缓存
     *
     * @param collageInfos  主要是取 MediaObject
     * @param isContinuousGL 是否一直在进行gl显示
     */
    public void extraCollage(List<CollageInfo> collageInfos, boolean isContinuousGL) {
        releaseExtraCollage();
        // A null or empty list still ends with all earlier collage listeners released and cleared.
        if (collageInfos != null && collageInfos.size() > 0) {
            for (CollageInfo info : collageInfos) {
                MediaObject mediaObject = info.getMediaObject();
                // Collage listeners are keyed by the CollageInfo id, not the media id, because
                // extraCollageRemove and extraCollageInsert match on that id.
                ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(mediaObject, info.getId());
                listener.setSync(isContinuousGL);
                // 设置额外纹理回调
                mediaObject.setExtraDrawListener(listener);
                mCollageFrameList.add(listener);
            }

        }
    }

    /**
     * 扩展拼图视频缓存 移除
     *
     * @param collageInfo 主要是取 MediaObject
     */
    public void extraCollageRemove(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }
        for (ExtraPreviewFrameListener listener : mCollageFrameList) {
            // Only the first listener with a matching id is released; the loop breaks right after
            // remove because continuing a for-each over a list that was just changed would throw
            // ConcurrentModificationException.
            if (listener.getId() == collageInfo.getId()) {
                listener.release();
                mCollageFrameList.remove(listener);
                break;
            }
        }
    }

    /**
     * 扩展拼图视频缓存 插入
     *
     * @param collageInfo 主要是取 MediaObject
     */
    public void extraCollageInsert(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }
        // Any listener already stored for this id is removed first, so there is at most one
        // listener per collage id; an inserted listener is always set to non-sync.
        extraCollageRemove(collageInfo);
        MediaObject mediaObject = collageInfo.getMediaObject();
        ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(mediaObject, collageInfo.getId());
        listener.setSync(false);
        // 设置额外纹理回调
        mediaObject.setExtraDrawListener(listener);
        mCollageFrameList.add(listener);
    }

    private void releaseExtraCollage() {
        if (mCollageFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mCollageFrameList) {
                listener.release();
            }
            mCollageFrameList.clear();
        }
    }


    /**
     * 扩展绘制缓存
     *
     * @param mediaObjects   主要是取 MediaObject
     * @param isContinuousGL 是否一直在进行gl显示
     */
    public void extraDraw(List<MediaObject> mediaObjects, boolean isContinuousGL) {
        // The segmentation engine is created here too, so a later startSegment reuses it instead
        // of creating one.
        if (mSegmentationEngine == null) {
            mSegmentationEngine = new MLKitSegmentationEngine();
            mSegmentationEngine.create();
        }
        // The list version replaces all custom frame listeners, while the single-object version
        // below appends without releasing any, so repeated single calls add up.
        releaseFrame();
        for (MediaObject object : mediaObjects) {
            ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(object, object.getId());
            listener.setSync(isContinuousGL);
            // 设置额外纹理回调
            object.setExtraDrawListener(listener);
            mFrameList.add(listener);
        }
    }

    /**
     * 扩展绘制缓存
     *
     * @param mediaObject   主要是取 MediaObject
     * @param isContinuousGL 是否一直在进行gl显示
     */
    public void extraDraw(MediaObject mediaObject, boolean isContinuousGL) {
        if (mediaObject == null) {
            return;
        }
        if (mSegmentationEngine == null) {
            mSegmentationEngine = new MLKitSegmentationEngine();
            mSegmentationEngine.create();
        }
        ExtraPreviewFrameListener listener = new ExtraPreviewFrameListener(mediaObject, mediaObject.getId());
        listener.setSync(isContinuousGL);
        // 设置额外纹理回调
        mediaObject.setExtraDrawListener(listener);
        mFrameList.add(listener);
    }


    public void releaseFrame() {
        if (mFrameList.size() > 0) {
            for (ExtraPreviewFrameListener listener : mFrameList) {
                listener.release();
            }
            mFrameList.clear();
        }
    }


    /**
     * 开始捕捉
     *
     * @param bitmap       分析图片
     * @param faceListener 人脸回调接口
     */
    public void startFace(Bitmap bitmap, FaceListener faceListener) {
        // A call made while a detection is pending, or with a null listener or bitmap, is dropped
        // and no callback is made.
        if (mIsFaceIng || faceListener == null || bitmap == null) {
            return;
        }
        // The flag is set before the asynchronous call, so a second startFace made before the
        // result arrives is ignored.
        mIsFaceIng = true;
        mFaceListener = faceListener;
        if (mFaceEngine == null) {
            mFaceEngine = new MLKitFaceEngine();
            mFaceEngine.create();
        }
        // The call passes flag 0. On success only the face array is wrapped in a one-element list,
        // and the left points and bottom value are discarded; on failure the listener receives
        // null.
        mFaceEngine.asyncProcess(bitmap, 0, new OnEngineFaceListener() {

            @Override
            public void onSuccess(PointF[] face, PointF[] left, float bottom) {
                if (mFaceListener != null) {
                    ArrayList<PointF[]> lists = new ArrayList<>();
                    lists.add(face);

                    mFaceListener.onPointF(lists);
                }
                mIsFaceIng = false;
            }

            @Override
            public void onFail(String error) {
                if (mFaceListener != null) {
                    mFaceListener.onPointF(null);
                }
                mIsFaceIng = false;
            }
        });
    }

    /**
     * 停止识别
     */
    public void stopFace() {
        // Clearing the flag lets the next startFace run even if a pending callback never arrives.
        // The engine is set to null so that startFace creates a new one.
        mIsFaceIng = false;
        if (mFaceEngine != null) {
            mFaceEngine.release();
            mFaceEngine = null;
        }
    }


    /**
     * 获取分割BIT
     *
     * @param rawTexture      纹理
     * @param bitmap         原始View的bitmap图像
     * @param segmentListener 分割完成结果回调
     */
    public void startSegment(final RawTexture rawTexture, Bitmap bitmap, final SegmentListener segmentListener) {
        // Dropped while a segmentation is marked busy; its result callbacks and stopSegment clear
        // that flag.
        if (mIsSegmentIng || segmentListener == null || bitmap == null) {
            return;
        }
        // The listener is stored in a field, so a start call made after stopSegment replaces the
        // one that pending callbacks would use.
        mIsSegmentIng = true;
        mSegmentListener = segmentListener;
        if (mSegmentationEngine == null) {
            mSegmentationEngine = new MLKitSegmentationEngine();
            mSegmentationEngine.create();
        }
        // FLAG_USE_RAW_BUFFER_RESULT asks for the ByteBuffer result, which is why the Bitmap
        // onSuccess overload below does nothing.
        mSegmentationEngine.asyncProcess(bitmap, new OnEngineSegmentationListener() {

            @Override
            public void onSuccess(ByteBuffer buffer, int width, int height) {
                // The rawTexture given to startSegment is passed back unchanged, so the caller can
                // match the mask to the texture it was computed for.
                mSegmentListener.onSegmentation(rawTexture, buffer, width, height);
                mIsSegmentIng = false;
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
            }

            @Override
            public void onFail(String error) {
                mSegmentListener.onSegmentationFail(error);
                mIsSegmentIng = false;
            }
        }, SegmentationEngine.FLAG_USE_RAW_BUFFER_RESULT);
    }

    /**
     * 停止分割
     */
    public void stopSegment() {
        // This also releases the engine created by extraDraw; the next extraDraw or startSegment
        // creates a new one.
        mIsSegmentIng = false;
        if (mSegmentationEngine != null) {
            mSegmentationEngine.release();
            mSegmentationEngine = null;
        }
    }


    public interface SegmentListener {
        /**
         * 分析结果回调，与onSegmentationFail，只有一个会有回调
         *
         * @param buffer 结果，ByteBuffer格式
         * @param width  宽度
         * @param height 高度
         */
        void onSegmentation(RawTexture rawTexture,ByteBuffer buffer, int width, int height);

        /**
         * 分析失败
         *
         * @param msg 错误提示
         */
        void onSegmentationFail(String msg);
    }

    public interface FaceListener {
        /**
         * data is null when detection fails; otherwise it holds a single array with the points of
         * the face.
         */
        void onPointF(ArrayList<PointF[]> data);
    }

}
