/*
 * Runs the floating camera preview as a lazily created singleton. init stores the Context,
 * onPrepare adds a TextureView to a parent, and the texture's lifecycle opens the camera when the
 * surface appears and releases it when it goes. restoreCamera, recycleCamera and switchCamera
 * share the single open Camera and the chosen facing, and the callback learns from onPrepared
 * whether the preview started. init must be called before onPrepare, which builds the view with
 * that Context.
 */
package com.sr.uisdk.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 悬浮摄像头的预览：在AutoFitTextureView上显示前置或后置摄像头的画面
 */
public class RecorderCore {
    private static final String TAG = "RecorderCore";
    private static RecorderCore mInstance;

    private Context mContext;
    private AutoFitTextureView mTextureView;
    private IRecorderCallBack mCallBack;
    private Camera mCamera;
    /**
     * Starts at the front value and flips on each switchCamera; recycleCamera leaves it unchanged,
     * so a reopened preview keeps the last choice.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public static RecorderCore getInstance() {
        if (mInstance == null) {
            mInstance = new RecorderCore();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * 在parent中加入预览，预览可用时打开摄像头并回调onPrepared
     */
    public void onPrepare(ViewGroup parent, IRecorderCallBack callBack) {
        mCallBack = callBack;
        mTextureView = new AutoFitTextureView(mContext);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Opening waits for the surface, since the camera previews into its
                // SurfaceTexture.
                restoreCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                recycleCamera();
                // Returning true lets the view release the SurfaceTexture; the camera is released
                // first so it stops drawing into it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Index 0 places the preview beneath the parent's other children, filling the parent.
        parent.addView(mTextureView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 按当前摄像头重新打开预览
     */
    public void restoreCamera() {
        // Does nothing when there is no surface yet or a camera is already open;
        // onSurfaceTextureAvailable calls it again once the surface exists.
        if (mTextureView == null || !mTextureView.isAvailable() || mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // 竖屏显示，预览宽高互换
            mTextureView.setAspectRatio(size.height, size.width);
            // Rotates the image 90 degrees to match the swapped aspect set above.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCamera.startPreview();
            if (mCallBack != null) {
                mCallBack.onPrepared(IRecorderCallBack.RESULT_OK);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "restoreCamera: " + e);
            // Releases a camera that opened but failed later, so the next restoreCamera can try
            // again.
            recycleCamera();
            if (mCallBack != null) {
                mCallBack.onPrepared(IRecorderCallBack.RESULT_ERROR);
            }
        }
    }

    public void recycleCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The camera must be released first, because restoreCamera returns early while one is
        // still open.
        recycleCamera();
        restoreCamera();
    }

    /**
     * 预览的宽高比
     */
    public float getAsp() {
        // Before onPrepare there is no view, so a portrait 9:16 ratio (0.5625) is returned.
        return mTextureView != null ? mTextureView.getAsp() : 9 / 16f;
    }
}
