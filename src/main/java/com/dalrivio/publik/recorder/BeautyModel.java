/*
 * Builds an ExtraPreviewFrameListener and registers it with RecorderCore as the camera extra draw
 * listener. For each detection result it mirrors the first face's points horizontally and enables
 * face adjustment with the current big eyes and face lift values, clearing the adjustment when no
 * face is found. Face, hand and segmentation flags are kept here so that onResume and reInit can
 * push them again. onPause only switches detection off without clearing those flags.
 */
package com.dalrivio.publik.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;

import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.publik.analyzer.listener.ExtraPreviewFrameListener;
import com.dalrivio.publik.analyzer.listener.FaceListener;
import com.dalrivio.publik.analyzer.listener.HandListener;

import java.util.ArrayList;

public class BeautyModel {

    /**
     * Both values start at 0, independent of the fragment's defaults, and change only through the
     * setters.
     */
    private float mValueBigEyes = 0f;
    private float mValueFaceLift = 0f;
    private FaceListener mFaceListener;
    private ExtraPreviewFrameListener mFrameListener;

    private Context mContext;

    private boolean mEnableFaceDetection = false;//是否开启面部定位

    private boolean mEnableHand = false;//是否开启手势定位

    private HandListener mHandListener;

    /**
     * Shared with the frame listener; it is created with no orientation callback and is enabled
     * only in onResume.
     */
    private final MyOrientationEventListener mOrientationListener;

    private boolean mIsSegmentation = false;

    public BeautyModel(Activity activity) {
        mOrientationListener = new MyOrientationEventListener(activity, null);
        mContext = activity;
        initTextureCallBack();
    }

    private void initTextureCallBack() {
        mFrameListener = new ExtraPreviewFrameListener(mContext, 0, mOrientationListener, new FaceListener() {
            @Override
            public void onPointF(ArrayList<PointF[]> arrayList) {
                // Only the first face in the list is used for adjustment.
                if (arrayList != null && arrayList.size() > 0) {
                    PointF[] faces = arrayList.get(0);
                    // 水平镜像人脸关键点
                    for (PointF pointF : faces) {
                        // Mirroring with 1f - x presumes coordinates normalised to 0..1, e.g. 0.2
                        // becomes 0.8. Points are changed in place, so mFaceListener also receives
                        // the mirrored list.
                        float x = pointF.x;
                        pointF.set(1f - x, pointF.y);
                    }
                    RecorderCore.enableFaceAdjustment(new VisualFilterConfig.FaceAdjustment()
                            .setBigEyes(mValueBigEyes)
                            .setFaceLift(mValueFaceLift)
                            .setFacePoints(arrayList.get(0)));
                } else {
                    // A null or empty result removes any face adjustment from the preview.
                    RecorderCore.enableFaceAdjustment(null);
                }
                if (mFaceListener != null) {
                    mFaceListener.onPointF(arrayList);
                }
            }

            @Override
            public void onFailed() {
                if (mFaceListener != null) {
                    mFaceListener.onFailed();
                }
            }
        });
        RecorderCore.setCameraExtraDrawListener(mFrameListener, false);
    }

    public void setFaceListener(FaceListener listener) {
        mFaceListener = listener;
    }

    private boolean isFace() {
        // Detection stays on while either shape value is nonzero or face points were explicitly
        // requested.
        return mValueBigEyes != 0f || mValueFaceLift != 0f
                || mEnableFaceDetection;
    }

    public ExtraDrawMaskFilterConfig getConfig() {
        return mFrameListener.getConfig();
    }

    public void setBigEyes(float big) {
        mValueBigEyes = big;
        // Every setter recomputes the face flag, so setting both values to 0 with face points off
        // stops detection.
        mFrameListener.setFace(isFace());
    }

    public void setFaceLift(float face) {
        mValueFaceLift = face;
        mFrameListener.setFace(isFace());
    }

    public void enableFacePoint(boolean enable) {
        mEnableFaceDetection = enable;
        mFrameListener.setFace(isFace());
    }

    public void enableHand(boolean enable) {
        mEnableHand = enable;
        mFrameListener.setEnableHandDetection(enable);
    }


    public void setHandListener(HandListener handListener) {
        mHandListener = handListener;
        mFrameListener.setHandListener(handListener);
    }

    /**
     * A new listener is built and registered with the recorder, then the saved flags and hand
     * listener are pushed to it.
     */
    public void reInit() {
        initTextureCallBack();
        if (mHandListener != null) {
            mFrameListener.setHandListener(mHandListener);
        }
        // Reapplies the face, segmentation and hand flags to the new listener and re-enables
        // orientation.
        onResume();
    }

    public void onResume() {
        mFrameListener.setFace(isFace());
        mFrameListener.setSegmentation(mIsSegmentation);
        mFrameListener.setEnableHandDetection(mEnableHand);
        mOrientationListener.enable();


    }

    //暂停检测
    public void onPause() {
        // The stored flags stay unchanged, so a later onResume restores the previous detection
        // state.
        mFrameListener.setFace(false);
        mFrameListener.setEnableHandDetection(false);
        mFrameListener.setSegmentation(false);
        mOrientationListener.disable();
    }


    public void release() {
        // After release, reInit is needed to build and register a fresh frame listener.
        mFrameListener.release();
        mOrientationListener.disable();
    }

    public void startSegmentation() {
        mIsSegmentation = true;
        mFrameListener.setSegmentation(true);
    }

    public void stopSegmentation() {
        mIsSegmentation = false;
        mFrameListener.setSegmentation(false);
    }
}
