/*
 * Finds the single most confident face in a bitmap with the platform android.media.FaceDetector
 * and reports an estimated face outline and both eye centres, divided by the image size. create
 * and release only toggle a flag that both process methods check before doing any work.
 * syncProcess runs detection on the caller's thread, while asyncProcess queues it on
 * ThreadPoolUtils, and results and failures both go to the given listener.
 */
package com.dalrivio.publik.analyzer.engine.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;

/**
 * 人脸识别(系统 FaceDetector): 找出画面中最可信的一张脸，按两眼中点与眼距给出脸部轮廓(椭圆上的点，坐标为
 * 画面宽高的 0~1)，右侧数组为两只眼睛，score 为可信度
 */
public class MLKitFaceEngine extends FaceEngine {
    private static final int CONTOUR_POINTS = 36;
    private boolean mCreated = false;

    @Override
    public void create() {
        mCreated = true;
    }

    @Override
    public void syncProcess(Bitmap bitmap, int flag, OnEngineFaceListener listener) {
        if (!mCreated) {
            listener.onFail(ERROR_INIT);
            return;
        }
        detect(bitmap, flag, listener);
    }

    @Override
    public void asyncProcess(final Bitmap bitmap, final int flag, final OnEngineFaceListener listener) {
        if (!mCreated) {
            listener.onFail(ERROR_INIT);
            return;
        }
        // The created flag is read here, before queuing, so a release after this call does not
        // stop the queued detection.
        ThreadPoolUtils.execute(() -> detect(bitmap, flag, listener));
    }

    @Override
    public void release() {
        mCreated = false;
    }

    /**
     * @param angle 画面需要旋转的角度(0、90、180、270)
     */
    private void detect(Bitmap src, int angle, OnEngineFaceListener listener) {
        if (src == null || src.isRecycled()) {
            listener.onFail("bitmap");
            return;
        }
        Bitmap bitmap = src;
        // A multiple of 360 skips the rotation and the extra bitmap.
        if (angle % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        // FaceDetector needs an RGB_565 bitmap of even width.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight();
        // width is the original width with its lowest bit cleared, so 721 becomes 720. The bitmap
        // is rescaled to that width, and all normalised coordinates below divide by it.
        Bitmap rgb = Bitmap.createScaledBitmap(bitmap, width, height, false).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int count = new FaceDetector(width, height, 1).findFaces(rgb, faces);
        // Only the Face results are used after this point, so the detection copy is recycled at
        // once.
        rgb.recycle();
        if (count <= 0 || faces[0] == null) {
            listener.onFail("no_face");
            return;
        }
        FaceDetector.Face face = faces[0];
        PointF mid = new PointF();
        face.getMidPoint(mid);
        float eyes = face.eyesDistance();
        // The face is taken as an ellipse 2.4 eye distances wide and 3 high, its centre a little
        // below the eyes.
        float rx = eyes * 1.2f;
        float ry = eyes * 1.5f;
        float cy = mid.y + eyes * 0.5f;
        PointF[] contour = new PointF[CONTOUR_POINTS];
        for (int i = 0; i < CONTOUR_POINTS; i++) {
            double a = 2 * Math.PI * i / CONTOUR_POINTS;
            // Point i sits at i times 10 degrees, starting at the right-hand side and moving
            // downward first because y grows downward. For example, eye distance 40 at midpoint
            // (200, 150) in a 400x600 image gives rx 48, ry 60, cy 170 and point 0 at (0.62,
            // 0.283). Values are not clamped, so a face near an edge can give coordinates below 0
            // or above 1.
            contour[i] = new PointF((float) (mid.x + rx * Math.cos(a)) / width,
                    (float) (cy + ry * Math.sin(a)) / height);
        }
        // The eyes are placed half an eye distance left and right of the midpoint, at its height.
        // In the example above they are (0.45, 0.25) and (0.55, 0.25).
        PointF[] eyePoints = new PointF[]{new PointF((mid.x - eyes / 2) / width, mid.y / height),
                new PointF((mid.x + eyes / 2) / width, mid.y / height)};
        listener.onSuccess(contour, eyePoints, face.confidence());
    }
}
