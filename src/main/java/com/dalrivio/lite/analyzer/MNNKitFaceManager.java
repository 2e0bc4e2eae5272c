/*
 * Singleton that owns one face engine and turns its synchronous results into a list of
 * BeautyFaceInfo. createFaceAnalyzer must run before detect. release drops the engine, so a later
 * createFaceAnalyzer builds a new one. All three methods are synchronized on the instance, so a
 * detect in progress holds off release. For each face, the bounding box of its contour points
 * gives the face's size relative to the frame.
 */
package com.dalrivio.lite.analyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.pelvovik.model.BeautyFaceInfo;

import java.util.ArrayList;

/**
 * 人脸分析(图片美颜)：创建后对一帧画面同步识别人脸，识别由人脸引擎完成
 */
public class MNNKitFaceManager {

    private static MNNKitFaceManager sInstance;
    private FaceEngine mFaceEngine;

    public static synchronized MNNKitFaceManager getInstance() {
        if (sInstance == null) {
            sInstance = new MNNKitFaceManager();
        }
        return sInstance;
    }

    private MNNKitFaceManager() {
    }

    /**
     * 创建人脸分析(已创建时不重复创建)
     */
    public synchronized void createFaceAnalyzer(Context context) {
        // The null check makes repeated calls do nothing while an engine exists.
        if (mFaceEngine == null) {
            mFaceEngine = new MLKitFaceEngine();
            mFaceEngine.create();
        }
    }

    /**
     * 同步识别，会阻塞
     *
     * @param bitmap 画面
     * @return 人脸(轮廓点为画面宽高的 0~1，id 为在画面中的序号)；未创建或没有人脸时为空
     */
    public synchronized ArrayList<BeautyFaceInfo> detect(Bitmap bitmap) {
        final ArrayList<BeautyFaceInfo> list = new ArrayList<>();
        if (mFaceEngine == null || bitmap == null) {
            return list;
        }
        // Width over height; for example, 1920x1080 gives 1.778. It is used to express the
        // normalised x range in units of frame height.
        final float aspect = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        // The engine call is synchronous, so onSuccess fills list before syncProcess returns. Each
        // successful callback adds one face, and list.size() at that moment becomes the face's
        // index.
        mFaceEngine.syncProcess(bitmap, 0, new OnEngineFaceListener() {
            @Override
            public void onSuccess(PointF[] leftPoints, PointF[] rightPoints, float score) {
                // Callbacks with no points are skipped and do not use up an index.
                if (leftPoints == null || leftPoints.length == 0) {
                    return;
                }
                BeautyFaceInfo info = new BeautyFaceInfo();
                info.setFace(list.size(), leftPoints, getLongSide(leftPoints, aspect));
                list.add(info);
            }

            @Override
            public void onFail(String err) {
            }
        });
        return list;
    }

    /**
     * 人脸长边占画面长边的比例
     */
    private static float getLongSide(PointF[] points, float aspect) {
        RectF bounds = getBounds(points);
        // 换算到像素比例：宽按 aspect、高按 1，再除以画面长边
        float w = bounds.width() * aspect;
        float h = bounds.height();
        // Example for a 1920x1080 frame: aspect 1.778, face box 0.2 wide and 0.5 high. That gives
        // w 0.356 and h 0.5, and the result is 0.5 / 1.778 = 0.281. For a portrait frame with
        // aspect below 1, the divisor is 1.
        return Math.max(w, h) / Math.max(aspect, 1);
    }

    /**
     * 轮廓点的外接矩形(0~1)
     */
    public static RectF getBounds(PointF[] points) {
        // Starts as an inverted rectangle, so points within 0~1 set all four edges. With no points
        // the rectangle stays inverted and its width is negative.
        RectF bounds = new RectF(1, 1, 0, 0);
        for (PointF p : points) {
            bounds.left = Math.min(bounds.left, p.x);
            bounds.right = Math.max(bounds.right, p.x);
            bounds.top = Math.min(bounds.top, p.y);
            bounds.bottom = Math.max(bounds.bottom, p.y);
        }
        return bounds;
    }

    /**
     * 释放
     */
    public synchronized void release() {
        if (mFaceEngine != null) {
            mFaceEngine.release();
            // Clearing the field makes detect return an empty list until createFaceAnalyzer runs
            // again.
            mFaceEngine = null;
        }
    }
}
