/*
 * Per-frame draw hook that shrinks each frame texture to a bitmap no more than 256 pixels on its
 * longer side and runs hand, face and segmentation analysis on it. onDrawFrame first sizes the GL
 * canvas through initDraw. It then grabs the bitmap and starts hand and face detection in the
 * background. For segmentation it copies the frame into its own texture and draws it with the
 * latest mask into mRawTexture, whose id it returns. In-progress flags keep at most one job of
 * each kind running, and later frames read the results those jobs store in fields.
 */
package com.dalrivio.publik.analyzer.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.alibaba.android.mnnkit.actor.HandGestureDetector;
import com.alibaba.android.mnnkit.entity.HandGestureDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.recorder.MyOrientationEventListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Desc 预览扩展默认监听（人脸检测、绘制预览画面）
 */
public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {

    private static final String TAG = "ExtraPreviewFrameListen";

    /**
     * 检测用缩放图的最大边
     */
    public final static int MAX_SIDE = 256;

    /**
     * Both engines are created in the constructors; release() here does not close them.
     */
    private final SegmentationEngine mSegmentationEngine;
    private final FaceEngine mFaceEngine;

    private final int mId;

    private boolean mIsFace = false;

    private GLES20Canvas mGLES20Canvas;
    private ExtTexture mExtTexture;
    private RawTexture mRawTexture;

    /**
     * Full frame size, with width and height swapped for 90 or 270 degree rotation, plus the
     * reduced analysis size. The reduced size is computed only while it is still 0, so it is fixed
     * by the first frame.
     */
    private int mWidth, mHeight, mZoomWidth, mZoomHeight;

    private FaceListener mFaceListener;
    private int mScreenAngle = 0;

    private boolean mIsImage = false;
    /**
     * pts of the last drawn frame. It starts at -1, so the first frame is treated as new.
     */
    private long mPts = -1;

    /**
     * Scaled bitmap of the current frame. It is recycled at the start of the next onDrawFrame,
     * which is why background jobs get copies of it.
     */
    private Bitmap mFrameBitmap;
    private boolean mIsSync = false;
    private boolean mIsInit = false;

    /**
     * The last segmented frame and its mask are replaced together, so a mask is always drawn over
     * the frame it was computed from.
     */
    private RawTexture mOriginalTexture;
    private ExtraDrawMaskFrame mMaskFrame;
    private final ExtraDrawMaskFilterConfig maskFilterConfig = new ExtraDrawMaskFilterConfig();
    private boolean mIsSegmentation;
    /**
     * Guards that stop a new segmentation or face job from starting while one is still running.
     */
    private boolean mIsSegmentIng = false;
    private boolean mIsFaceIng = false;

    /**
     * Set later by the async creation callback and null until then; frames drawn earlier skip hand
     * detection.
     */
    private HandGestureDetector mHandGestureDetector;
    private HandListener mHandListener;
    private boolean mEnableHandDetection = false;
    private boolean isHandDetectionIng = false;

    /**
     * Camera variant: creates both engines at once and tracks the screen angle for face detection.
     */
    public ExtraPreviewFrameListener(Context context, int id, MyOrientationEventListener myOrientationEventListener, FaceListener faceListener) {
        mId = id;
        mFaceListener = faceListener;
        mIsSegmentation = true;
        mFaceEngine = new MLKitFaceEngine();
        mSegmentationEngine = new MLKitSegmentationEngine();
        mFaceEngine.create();
        mSegmentationEngine.create();
        myOrientationEventListener.setOrientationListener(screenAngle -> {
            //方向监听
            mScreenAngle = screenAngle;
        });

        HandGestureDetector.HandCreateConfig config = new HandGestureDetector.HandCreateConfig();
        config.mode = HandGestureDetector.HandDetectMode.HAND_DETECT_MODE_IMAGE;
        HandGestureDetector.createInstanceAsync(context, config, new InstanceCreatedListener<HandGestureDetector>() {
            @Override
            public void onSucceeded(HandGestureDetector handGestureDetector) {
                mHandGestureDetector = handGestureDetector;
            }

            @Override
            public void onFailed(int i, Error error) {
                Log.e(TAG, "onFailed: create hand gesture detector failed: " + error);
            }
        });
    }

    /**
     * Media variant: for image media the first segmentation is synchronous. There is no face
     * listener here, so realTimeFace does nothing even after setFace(true).
     */
    public ExtraPreviewFrameListener(MediaObject mediaObject, int id) {
        mId = id;
        mIsImage = mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        mIsSegmentation = true;
        mFaceEngine = new MLKitFaceEngine();
        mSegmentationEngine = new MLKitSegmentationEngine();
        mFaceEngine.create();
        mSegmentationEngine.create();
    }

    /**
     * Returns the texture id to draw. It returns 0 for null data and the input id when every
     * feature is off or no mask is ready yet; otherwise it returns mRawTexture's id, which holds
     * the masked frame. Face detection gets 360 minus the screen angle, so 90 gives 270 and 0
     * gives 360.
     */
    @Override
    public long onDrawFrame(ExtraDrawFrame data, long pts, Object tag) {
        if (null == data) {
            return 0;
        }
        if (!mIsFace && !mIsSegmentation && !mEnableHandDetection) {
            return data.textureId;
        }

        initDraw(data);

        //需要回收上一次的Bitmap
        if (null != mFrameBitmap && !mFrameBitmap.isRecycled()) {
            mFrameBitmap.recycle();
            mFrameBitmap = null;
        }
        // The same pts as the last call means the same frame again: face detection is skipped and
        // segmentation reuses the cached mask.
        boolean isCacheProcess = mPts == pts;

        final Bitmap bitmap = getBitmap(data, mZoomWidth, mZoomHeight);
        mFrameBitmap = bitmap;

        if (mEnableHandDetection && mHandGestureDetector != null && bitmap != null) {
            // Inference gets its own copy because mFrameBitmap is recycled on the next frame while
            // inference may still be running.
            realTimeHand(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }

        //实时人脸检测
        realTimeFace(360 - mScreenAngle, isCacheProcess);

        boolean isDraw;
        if (mIsSegmentation) {
            isDraw = realTimeSegmentation(data, isCacheProcess);
            // mPts is updated on both return paths so the next frame compares against this one.
            mPts = pts;
            if (isDraw) {
                return mRawTexture.getId();
            }
        }
        mPts = pts;
        return data.textureId;
    }

    public void setHandListener(HandListener handListener) {
        this.mHandListener = handListener;
    }

    public void setEnableHandDetection(boolean mEnableHandDetection) {
        this.mEnableHandDetection = mEnableHandDetection;
    }

    /**
     * Skips the frame while an earlier inference is still running.
     */
    private void realTimeHand(final Bitmap bitmap) {
        if (isHandDetectionIng) {
            return;
        }
        isHandDetectionIng = true;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            HandGestureDetectionReport[] reports;
            @Override
            public void onBackground() {
                reports = mHandGestureDetector.inference(bitmap, 0, 0, MNNFlipType.FLIP_NONE);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (mHandListener != null) {
                    if (reports == null || reports.length < 1) {
                        mHandListener.onResult(null);
                    } else {
                        HandGestureDetectionReport report = reports[0];
                        float width = bitmap.getWidth() * 1F;
                        float height = bitmap.getHeight() * 1F;
                        RectF src = report.rect;
                        // Only the first report is used, and its rect is rewritten as fractions of
                        // the bitmap size. For a 256×144 bitmap, left 64 becomes 0.25 and bottom
                        // 72 becomes 0.5.
                        report.rect = new RectF(src.left/width, src.top/height, src.right/width, src.bottom/height);
                        mHandListener.onResult(report);
                    }
                }
                // The copy is recycled and the flag cleared after the listener runs, so the next
                // frame can start a new run.
                bitmap.recycle();
                isHandDetectionIng = false;
            }
        });
    }

    /**
     * Segments again when the pts changed, when an earlier draw found no mask (mIsInit), or when
     * no mask or texture exists yet. It then draws the latest mask over its matching texture and
     * returns true once mRawTexture holds the result.
     */
    private boolean realTimeSegmentation(ExtraDrawFrame data, boolean isCacheProcess) {
        if ((!isCacheProcess || mIsInit || mMaskFrame == null || mOriginalTexture == null)) {
            if (mIsSync || !mIsSegmentIng) { //同步执行或者不在分割
                mIsSegmentIng = true;
                // Each run renders the frame into a new full-size texture with an identity
                // transform, which overwrites data.transforms in place.
                final RawTexture texture = new RawTexture(mWidth, mHeight, false);
                mGLES20Canvas.beginRenderTarget(texture);
                Matrix.setIdentityM(data.transforms, 0);
                mGLES20Canvas.drawTexture(mExtTexture, data.transforms, 0, 0, mWidth, mHeight);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                //第一次分割且非同步执行的，必须用同步分割方法
                boolean isFirst = mIsImage && mMaskFrame == null && mOriginalTexture == null;
                // The asynchronous path runs only when sync mode is off, this is not the first
                // image, and the last draw had a mask. Otherwise the blocking path below runs.
                if (!mIsSync && !isFirst && !mIsInit) { //异步执行且不是第一次分割的，用异步分割案例
                    final Bitmap segmentBitmap = mFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
                    mSegmentationEngine.asyncProcess(segmentBitmap, new OnEngineSegmentationListener() {
                        /*** 这块回调可以不处理
                         * @param bitmap 位图
                         */
                        @Override public void onSuccess(Bitmap bitmap) {
                        }

                        @Override
                        public void onSuccess(ByteBuffer buffer, int width, int height) {
                            // Adopts the new texture and recycles the one it replaces; the new
                            // texture is recycled here only on failure.
                            mMaskFrame = new ExtraDrawMaskFrame(buffer, width, height);
                            RawTexture previous = mOriginalTexture;
                            mOriginalTexture = texture;
                            if (previous != null && previous != texture) {
                                previous.recycle();
                            }
                            segmentBitmap.recycle();
                            mIsSegmentIng = false;
                        }

                        @Override
                        public void onFail(String err) {
                            texture.recycle();
                            segmentBitmap.recycle();
                            mIsSegmentIng = false;
                        }
                    }, 1);
                } else { //同步执行的，使用封装的MLKitSegmentRunnable
                    // Runs the engine on the pool and blocks this thread on task.lock until a
                    // callback sets done, so mFrameBitmap needs no copy. On success the listener
                    // adopts texture and clears mIsInit.
                    final MLKitSegmentRunnable task = new MLKitSegmentRunnable(mSegmentationEngine, texture, mFrameBitmap, (originalTexture, buffer, w, h) -> {
                        mMaskFrame = new ExtraDrawMaskFrame(buffer, w, h);
                        RawTexture previous = mOriginalTexture;
                        mOriginalTexture = originalTexture;
                        if (previous != null && previous != originalTexture) {
                            previous.recycle();
                        }
                        mIsInit = false;
                        mIsSegmentIng = false;
                    });
                    ThreadPoolUtils.executeEx(task);
                    synchronized (task.lock) {
                        try {
                            while (!task.done) {
                                task.lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A texture that was not adopted, for example after a failure or the
                        // bitmap callback, is recycled here.
                        if (task.done && mOriginalTexture != texture) {
                            texture.recycle();
                        }
                    }
                    mIsSegmentIng = false;
                }
            }
        }

        // flags 0 marks a plain 2D texture, since initDraw maps flag 1 to the external OES target.
        if (mMaskFrame != null && mOriginalTexture != null) {
            mGLES20Canvas.beginRenderTarget(mRawTexture);
            data.textureId = mOriginalTexture.getId();
            data.flags = 0;
            data.drawFrameWithMask(mMaskFrame, maskFilterConfig); //绘制上去
            mGLES20Canvas.endRenderTarget();
            mGLES20Canvas.deleteRecycledResources();
            return true;
        } else {
            // Makes the next frame segment again, even when its pts repeats, and take the blocking
            // path.
            mIsInit = true;
            return false;
        }
    }

    private interface MLKitSegmentSuccessListener {
        void onSuccess(RawTexture original, ByteBuffer maskBuffer, int width, int height);
    }

    /**
     * run only starts the engine and returns. Every callback sets done under lock and calls
     * notifyAll, so a thread waiting in realTimeSegmentation always wakes. With backByteBuffer 1
     * the engine answers through the buffer callback.
     */
    private static class MLKitSegmentRunnable implements Runnable {

        private final SegmentationEngine mSegmentationEngine;
        private final RawTexture original;
        private final Bitmap mask;
        private final MLKitSegmentSuccessListener listener;

        public MLKitSegmentRunnable(SegmentationEngine mSegmentationEngine, RawTexture original, Bitmap mask, MLKitSegmentSuccessListener listener) {
            this.mSegmentationEngine = mSegmentationEngine;
            this.original = original;
            this.mask = mask;
            this.listener = listener;
        }

        public final Object lock = new Object();
        private boolean done = false;

        @Override
        public void run() {
            mSegmentationEngine.asyncProcess(mask, new OnEngineSegmentationListener() {
                /**
                 * 这块回调可以不处理
                 * @param bitmap 位图
                 */
                @Override public void onSuccess(Bitmap bitmap) {
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public void onSuccess(ByteBuffer buffer, int w, int h) {
                    if (listener != null) {
                        listener.onSuccess(original, buffer, w, h);
                    }
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public void onFail(String err) {
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }
            }, 1);
        }
    }

    /**
     * 实时人脸检测
     *
     * @param angle   图片需要检测的方向角度
     * @param isCacheProcess true:用缓存
     */
    private void realTimeFace(int angle, boolean isCacheProcess) {
        // Needs setFace(true) and a face listener. Only leftPoints are passed on, as a list
        // holding zero or one arrays.
        if (mIsFaceIng || isCacheProcess) {
            return;
        }

        if (mIsFace && mFaceListener != null) {
            mIsFaceIng = true;
            // A copy is used because mFrameBitmap is recycled on the next frame while detection
            // may still be running.
            final Bitmap faceBitmap = mFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
            mFaceEngine.asyncProcess(faceBitmap, angle, new OnEngineFaceListener() {
                @Override public void onSuccess(PointF[] leftPoints, PointF[] rightPoints, float score) {
                    ArrayList<PointF[]> arrays = new ArrayList<>();
                    if (null != leftPoints) {
                        arrays.add(leftPoints);
                    }
                    mFaceListener.onPointF(arrays);
                    faceBitmap.recycle();
                    mIsFaceIng = false;
                }

                @Override public void onFail(String err) {
                    mIsFaceIng = false;
                    mFaceListener.onFailed();
                    faceBitmap.recycle();
                }
            });
        }
    }

    /**
     * data 获取Bitmap,这样可以重复获取Bitmap
     */
    private Bitmap getBitmap(ExtraDrawFrame data, int w, int h) {
        // Each call makes a new bitmap at the given size; the caller owns it and must recycle it.
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        data.asBitmap(bitmap);
        return bitmap;
    }

    /**
     * 初始化绘制参数
     */
    private void initDraw(ExtraDrawFrame data) {
        // For a 1280×720 frame rotated 90 degrees the size becomes 720×1280, which is taller than
        // wide. The reduced height is then 256 and the width (int)(256 × 720 / 1280) = 144.
        if (mZoomWidth <= 0 || mZoomHeight <= 0) {
            if (data.degress % 180 == 90) {
                setSize(data.height, data.width);
            } else {
                setSize(data.width, data.height);
            }

            if (mWidth > mHeight) {
                mZoomWidth = MAX_SIDE;
                mZoomHeight = (int) (MAX_SIDE * mHeight * 1.0f / mWidth);
            } else {
                mZoomHeight = MAX_SIDE;
                mZoomWidth = (int) (MAX_SIDE * mWidth * 1.0f / mHeight);
            }

            //本身宽高小于检测宽高
            if (mWidth < mZoomWidth) {
                mZoomWidth = mWidth;
                mZoomHeight = mHeight;
            }

        }
        // The canvas and output texture are made once at full size. After release nulls the
        // canvas, the next frame creates new ones.
        if (null == mGLES20Canvas) {
            mGLES20Canvas = new GLES20Canvas();
            mGLES20Canvas.setSize(mWidth, mHeight);

            mRawTexture = new RawTexture(mWidth, mHeight, false);
        }

        // The wrapper is rebuilt whenever the incoming texture id changes; flags 1 selects the
        // external OES target.
        if (null == mExtTexture || mExtTexture.getId() != data.textureId) {
            mExtTexture = new ExtTexture(mGLES20Canvas,
                    data.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D,
                    data.textureId);
            GLES20.glFinish();
            mExtTexture.setOpaque(false);
            mExtTexture.setFlipperVertically(false);
        }
    }

    /**
     * @param width  设置原始宽
     * @param height 设置原始高 {@link #mWidth}
     */
    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFace(boolean face) {
        mIsFace = face;
    }

    /**
     * 开启图像分割
     *
     * @param enable true：开启
     */
    public void setSegmentation(boolean enable) {
        mIsSegmentation = enable;
    }

    /**
     * 销毁扩展绘制
     */
    public void release() {
        if (null != mExtTexture) {
            mExtTexture.recycle();
            mExtTexture = null;
        }

        if (null != mRawTexture) {
            mRawTexture.recycle();
            mRawTexture = null;
        }

        if (null != mOriginalTexture) {
            mOriginalTexture.recycle();
            mOriginalTexture = null;
        }

        mGLES20Canvas = null;

        // Leaving the flag set stops asynchronous segmentation from starting again; sync mode can
        // still enter that branch.
        mIsSegmentIng = true;
    }

    /**
     * 获取ID
     *
     * @return ID
     */
    public int getId() {
        return mId;
    }

    /**
     * In sync mode each segmentation blocks the drawing thread until its mask arrives.
     */
    public void setSync(boolean sync) {
        mIsSync = sync;
    }

    /**
     * 蒙版参数 ：用于显示图像分割时的背景和开启蒙版
     *
     * @return 蒙版参数
     */
    public ExtraDrawMaskFilterConfig getConfig() {
        // The same instance is passed to every masked draw, so changes show on the next drawn
        // frame.
        return maskFilterConfig;
    }
}
