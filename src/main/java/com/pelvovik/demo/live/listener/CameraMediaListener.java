/*
 * Supplies each frame drawn by the host. On first use it opens the camera onto an external
 * texture, then renders that preview into an offscreen RawTexture and returns its id, or 0 when
 * nothing can be drawn. With beauty or segmentation enabled, it also reads a downscaled bitmap of
 * the frame and sends it to ML Kit face or segmentation engines asynchronously. Face results go to
 * the given listener, and segmentation masks are drawn over the frame they were computed from.
 * Pending flags allow one request per engine, and isBlock pauses drawing while GL objects are torn
 * down for initDraw to rebuild lazily.
 */
package com.pelvovik.demo.live.listener;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.pelvovik.demo.live.CameraHelper;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CameraMediaListener implements ExtraDrawFrameListener {
    /**
     * Longer side, in pixels, of the bitmap sent to the engines; the other side keeps the frame's
     * aspect ratio.
     */
    public static final int MAX_SIDE = 256;
    private final CameraHelper mCameraHelper = new CameraHelper();
    private MLKitFaceEngine mFaceEngine = new MLKitFaceEngine();
    private MLKitSegmentationEngine mSegmentationEngine
            = new MLKitSegmentationEngine();
    private final OnEngineFaceListener mFaceListener;

    /**
     * Set while a request to that engine is pending, so each engine gets at most one frame at a
     * time; cleared by its callbacks or whenever the GL state is reset.
     */
    private boolean mIsSegmentIng = false;
    private boolean mIsFaceIng = false;

    private GLES20Canvas mGLES20Canvas;
    private int mZoomWidth;
    private int mZoomHeight;

    private Bitmap mFrameBitmap;
    private ByteBuffer mByteBuffer;
    private ExtTexture mExtTexture;
    private RawTexture mRawTexture;
    private final ExtraDrawMaskFilterConfig mConfig = new ExtraDrawMaskFilterConfig();
    private ExtraDrawMaskFrame mMaskFrame;
    private RawTexture mOriginalTexture;
    /**
     * While true, onDrawFrame draws nothing and returns 0.
     */
    private boolean isBlock = false;
    private boolean isSegment = false;
    private boolean isBeauty = false;

    /**
     * Both engines are created here and released only in release.
     */
    public CameraMediaListener(OnEngineFaceListener faceListener) {
        mFaceListener = faceListener;
        mFaceEngine.create();
        mSegmentationEngine.create();
    }

    @Override
    public synchronized long onDrawFrame(ExtraDrawFrame drawFrame, long timestamp, Object o) {
        // Blocked frames also clear the pending flags, so the first frame after unblocking can
        // start new requests.
        if (isBlock) {
            mIsSegmentIng = false;
            mIsFaceIng = false;
            return 0;
        }
        initDraw(drawFrame);
        if (mExtTexture == null) {
            // The camera is opened only when the preview texture is created: on the first frame
            // and after refresh or switchCamera. A failure leaves mExtTexture null, so this frame
            // returns 0 and the next one tries again.
            try {
                mExtTexture = new ExtTexture(mGLES20Canvas,
                        GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                mExtTexture.setOpaque(false);

                mCameraHelper.openCamera(true, drawFrame.width, drawFrame.height);
                mExtTexture.setFlipperVertically(mCameraHelper.isFrontCamera());//设置是否为反转

                //绑定纹理id
                mCameraHelper.startPreview(mExtTexture.getId());
            } catch (Exception e) {
                mExtTexture = null;
            }
        }
        if (mExtTexture == null) {
            return 0;
        }
        // The previous frame's bitmap is released here once no request still uses it. Beauty and
        // segmentation then share a single readback for this frame.
        if (mFrameBitmap != null && !mFrameBitmap.isRecycled() && !mIsFaceIng && !mIsSegmentIng) {
            mFrameBitmap.recycle();
        }
        mFrameBitmap = null;

        // Latches the newest camera image into the external texture before anything draws from it.
        mCameraHelper.updateTexImage();
        GLES20Canvas.rotateTextureMatrix(
                drawFrame.transforms, 270);
        int textureId;
//        美颜///////////
        if (isBeauty) {
            beauty(drawFrame);
        }
        if (isSegment) {
            //分割
            textureId = segmentation(drawFrame);
        } else {
            //纯摄像机视频
            mGLES20Canvas.beginRenderTarget(mRawTexture);

            drawFrame.textureId = mExtTexture.getId();
            drawFrame.flags = 0;

            mGLES20Canvas.drawTexture(mExtTexture, drawFrame.transforms, 0, 0,
                    drawFrame.width, drawFrame.height);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            // The preview is drawn at full frame size into mRawTexture, whose id is returned.
            textureId = mRawTexture.getId();
        }
        return textureId;
    }

    /**
     * Инициализация объектов данных
     */
    private void initDraw(ExtraDrawFrame drawFrame) {
        // Runs once per GL setup, building the canvas, the full-size target and the readback
        // buffer from the first frame's size. For 1280x720 the analysis size is 256x144, and for
        // 720x1280 it is 144x256.
        if (mGLES20Canvas == null) {
            int width = drawFrame.width;
            int height = drawFrame.height;
            if (width > height) {
                mZoomWidth = MAX_SIDE;
                mZoomHeight = (int) (MAX_SIDE * height * 1f / width);
            } else {
                mZoomHeight = MAX_SIDE;
                mZoomWidth = (int) (MAX_SIDE * width * 1f / height);
            }
            mGLES20Canvas = new GLES20Canvas();
            mGLES20Canvas.setSize(width, height);
            mRawTexture = new RawTexture(width, height, false);

            // Holds four bytes per RGBA pixel at full frame size, so it also fits the smaller
            // readback; 1280x720 gives 3,686,400 bytes.
            mByteBuffer = ByteBuffer.allocateDirect(width * 4 * height).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    /**
     * Розделение
     */
    private int segmentation(ExtraDrawFrame drawFrame) {
        // A new request starts only when none is pending; otherwise the frame is drawn with the
        // last mask received.
        if (!mIsSegmentIng) {
            mIsSegmentIng = true;
            // Snapshot of this frame, kept with the request so the mask is later drawn over the
            // same image it was computed from.
            RawTexture originalTexture = new RawTexture(drawFrame.width, drawFrame.height, false);
            if (mGLES20Canvas != null) {
                mGLES20Canvas.beginRenderTarget(originalTexture);
                drawFrame.textureId = mExtTexture.getId();
                drawFrame.flags = 0;
                mGLES20Canvas.drawTexture(mExtTexture, drawFrame.transforms, 0, 0,
                        drawFrame.width, drawFrame.height);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
            }
            if (mFrameBitmap == null) {
                mFrameBitmap = getBitmap(drawFrame, mZoomWidth, mZoomHeight);
            }
            mSegmentationEngine.asyncProcess(mFrameBitmap,
                    new OnEngineSegmentationListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // A bitmap result carries no mask, so the snapshot is discarded just
                            // as on failure.
                            originalTexture.recycle();
                            mIsSegmentIng = false;
                        }

                        @Override
                        public void onSuccess(ByteBuffer data, int width, int height) {
                            // The new snapshot replaces the previous one, which is recycled only
                            // after the swap.
                            RawTexture oldTexture = mOriginalTexture;
                            mMaskFrame = new ExtraDrawMaskFrame(data, width, height);
                            mOriginalTexture = originalTexture;
                            if (oldTexture != null) {
                                oldTexture.recycle();
                            }
                            mIsSegmentIng = false;
                        }

                        @Override
                        public void onFail(String error) {
                            originalTexture.recycle();
                            mIsSegmentIng = false;
                        }
                    }, 1);
        }

        // Draws with the mask only once both a mask and its snapshot exist; before that the method
        // returns 0.
        if (mGLES20Canvas != null && mMaskFrame != null && mOriginalTexture != null) {
            mGLES20Canvas.beginRenderTarget(mRawTexture);
            //Получить исходную текстуру
            drawFrame.textureId = mOriginalTexture.getId();
            drawFrame.flags = 0;
            drawFrame.drawFrameWithMask(mMaskFrame, mConfig);
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            return mRawTexture.getId();
        }
        return 0;
    }

    /**
     * Распознавание лица для красоты
     */
    private void beauty(ExtraDrawFrame drawFrame) {
        if (!mIsFaceIng) {
            mIsFaceIng = true;
            if (mFrameBitmap == null) {
                mFrameBitmap = getBitmap(drawFrame, mZoomWidth, mZoomHeight);
            }
            mFaceEngine.asyncProcess(mFrameBitmap, new OnEngineFaceListener() {
                @Override
                public void onSuccess(PointF[] result, PointF[] result1, float landmark) {
                    mFaceListener.onSuccess(result, result1, landmark);
                    mIsFaceIng = false;
                }

                @Override
                public void onFail(String errorMsg) {
                    mFaceListener.onFail(errorMsg);
                    mIsFaceIng = false;
                }
            });
        }
    }

    /**
     * Draws the preview scaled to with x height into the corner of mRawTexture, reads those pixels
     * back as RGBA and copies them into a new ARGB_8888 bitmap. Each path that returns
     * mRawTexture's id redraws it afterwards, so this scratch drawing does not appear in the
     * output.
     */
    private Bitmap getBitmap(ExtraDrawFrame drawFrame, int with, int height) {
        //Считываем кадр в уменьшенный Bitmap
        mGLES20Canvas.beginRenderTarget(mRawTexture);

        drawFrame.textureId = mExtTexture.getId();
        drawFrame.flags = 0;

        mGLES20Canvas.drawTexture(mExtTexture, drawFrame.transforms, 0, 0,
                with, height);

        mByteBuffer.clear();
        GLES20.glReadPixels(0, 0, with, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);
        GLES20.glFinish();
        mByteBuffer.rewind();


        Bitmap bitmap = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(mByteBuffer);

        mGLES20Canvas.endRenderTarget();
        mGLES20Canvas.deleteRecycledResources();
        mByteBuffer.clear();
        return bitmap;
    }

    /**
     * Drops all GL objects and blocks drawing. Drawing stays off until activation or onResume, and
     * the next unblocked frame rebuilds the objects in initDraw and reopens the camera.
     */
    public synchronized void refresh() {
        isBlock = true;
        if (mRawTexture != null) {
            mRawTexture.recycle();
        }
        if (mExtTexture != null) {
            mExtTexture.recycle();
        }
        mRawTexture = null;
        mExtTexture = null;
        mGLES20Canvas = null;
        if (mByteBuffer != null) {
            mByteBuffer.clear();
            mByteBuffer = null;
        }
        mIsFaceIng = false;
        mIsSegmentIng = false;
    }

    /**
     * Включить
     */
    public void activation() {
        isBlock = false;
    }

    /**
     * Переключение камеры
     */
    public synchronized void switchCamera() {
        // Blocks drawing, recycles the preview texture and lets the helper switch cameras; the
        // next frame recreates the texture and restarts the preview on it. Because the method is
        // synchronized, it cannot run in the middle of onDrawFrame.
        if (mExtTexture != null) {
            isBlock = true;
            mExtTexture.recycle();
            mExtTexture = null;
            mCameraHelper.switchCamera();
            mIsFaceIng = false;
            mIsSegmentIng = false;
            isBlock = false;
        }
    }

    /**
     * Включить/Выключить сегментацию человека
     */
    public void onSegment(boolean bl) {
        isSegment = bl;
    }

    /**
     * Включить /выключить красоту
     */
    public void onBeauty(boolean bl) {
        isBeauty = bl;
    }

    /**
     * Закрыть камеру
     */
    public void closeCamera() {
        // Clears the GL state first, then closes the camera, and leaves drawing blocked.
        refresh();
        mCameraHelper.closeCamera();
    }

    public void onResume() {
        // Does the same teardown as refresh, but drawing resumes at once, so the next frame
        // rebuilds everything.
        refresh();
        isBlock = false;
    }

    public void onStop() {
        // Closes only the camera; the GL objects are kept.
        mCameraHelper.closeCamera();
    }

    public synchronized void release() {
        mCameraHelper.releaseCamera();
        isSegment = false;
        isBeauty = false;
        // Marking both requests as pending keeps beauty and segmentation from sending frames to
        // the engines that are about to be nulled.
        mIsSegmentIng = true;
        mIsFaceIng = true;
        mFaceEngine.release();
        mSegmentationEngine.release();
        mFaceEngine = null;
        mSegmentationEngine = null;

        if (mRawTexture != null) {
            mRawTexture.recycle();
        }
        if (mExtTexture != null) {
            mExtTexture.recycle();
        }
        mRawTexture = null;
        mExtTexture = null;
        mGLES20Canvas = null;
        if (mByteBuffer != null) {
            mByteBuffer.clear();
            mByteBuffer = null;
        }
    }
}
