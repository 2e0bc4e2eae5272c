/*
 * Opens a front- or back-facing legacy android.hardware.Camera, picks a preview size and streams
 * preview frames into a SurfaceTexture built on a caller-supplied GL texture id. Call openCamera
 * first, then startPreview with the texture id, then updateTexImage once per frame to latch the
 * newest frame. closeCamera stops and frees the device but keeps the texture, while releaseCamera
 * frees both. switchCamera reopens with the opposite facing and the stored size, but it does not
 * restart the preview, so startPreview must be called again afterwards.
 */
package com.pelvovik.demo.live;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.alvaza.BaseVirtual;

import java.io.IOException;
import java.util.List;

/**
 * 开启摄像头工具类
 */
public class CameraHelper {
    public static final String TAG = "Camera";
    //摄像头宽高
    private final BaseVirtual.Size mPreviewSize = new BaseVirtual.Size(0, 0);
    //是否前置摄像头
    private boolean mIsFrontCamera = true;
    //摄像头
    private Camera mCamera;
    // camera 数据
    private SurfaceTexture mCameraTexture;

    /**
     * 打开摄像头
     *
     * @param isFrontCamera 是否前置
     */
    public void openCamera(boolean isFrontCamera, int w, int h) {
        // While a camera is held, any further open is ignored, even one with a different facing,
        // so callers close first as switchCamera does.
        if (mCamera != null) {
            return;
        }
        // The requested size and facing are stored before the device search, so switchCamera can
        // reuse them even if this open fails.
        mPreviewSize.set(w, h);
        mIsFrontCamera = isFrontCamera;
        Camera.CameraInfo info = new Camera.CameraInfo();
        final int numCameras = Camera.getNumberOfCameras();
        // Cameras are scanned in index order and the first one with the wanted facing is opened;
        // with back at index 0 and front at 1, a front request opens index 1.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (mIsFrontCamera && (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                mCamera = Camera.open(i);
                break;
            } else if (!mIsFrontCamera && (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
                mCamera = Camera.open(i);
                break;
            }
        }
        if (mCamera == null) { // 未找到对应朝向的摄像头时，打开默认摄像头
            mCamera = Camera.open();
        }
        // Camera.open() returns null when the device has no back-facing camera, so this leaves
        // mCamera null; later methods check for that.
        if (mCamera == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        // choosePreviewSize only edits this Parameters object; nothing reaches the device until
        // setParameters below.
        choosePreviewSize(parameters, w, h);
        //启动视频捕捉优化
        parameters.setRecordingHint(true);
        mCamera.setParameters(parameters);
        parameters.getPreviewSize();
    }

    /**
     * 关闭摄像头
     */
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        closeCamera();
        openCamera(!mIsFrontCamera, mPreviewSize.width, mPreviewSize.height);
    }

    public void releaseCamera() {
        closeCamera();
        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
    }

    //是否前摄
    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    //刷新摄像头数据到camera texture
    public void updateTexImage() {
        if (mCameraTexture != null) {
            mCameraTexture.updateTexImage();
        }
    }

    //生产纹理，并开始摄像头预览
    public void startPreview(int texId) {
        // The texture is created even when no camera is open, so updateTexImage and releaseCamera
        // still work with it; preview starts only when opening succeeded.
        mCameraTexture = new SurfaceTexture(texId);
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mCameraTexture);
        } catch (IOException e) {
            // On failure the texture reference is dropped and the IOException is rethrown
            // unchecked.
            mCameraTexture = null;
            throw new RuntimeException(e);
        }
        mCamera.startPreview();
    }

    /**
     * An exact match of the requested size wins, otherwise the preferred video preview size is
     * used; if neither exists, the camera's current size stays. Requesting 1280x720 when that size
     * is listed sets it directly.
     */
    private void choosePreviewSize(Camera.Parameters parameters, int viewWidth, int viewHeight) {
        //宽高比适配视频
        Camera.Size res = parameters.getPreferredPreviewSizeForVideo();

        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        boolean isNo = false;
        for (Camera.Size size : sizeList) {
            if (size.width == viewWidth && size.height == viewHeight) {
                parameters.setPreviewSize(viewWidth, viewHeight);
                isNo = true;
                break;
            }
        }
        if (!isNo && res != null) {
            parameters.setPreviewSize(res.width, res.height);
        }
    }
}
