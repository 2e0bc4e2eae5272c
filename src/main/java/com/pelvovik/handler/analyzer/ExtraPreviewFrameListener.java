/*
 * Composites a person-segmentation result (or a saved cut-out image) and face-driven filter
 * changes onto each preview frame that is drawn into an offscreen texture. onDrawFrame routes
 * frames not coming from a mask object to onDrawStandard. That method calls initDraw once for
 * sizes, the canvas and the texture wrapper, then takes a small bitmap of the frame. It then
 * starts face detection in realTimeFace and segmentation in realTimeSegmentation. Engine results
 * arrive on callbacks that write the shared mask and texture fields, and the busy flags plus mPts
 * decide when new analysis starts. release recycles the GL textures and sets the busy flags.
 */
package com.pelvovik.handler.analyzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dalrivio.publik.analyzer.engine.FaceEngine;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.engine.face.MLKitFaceEngine;
import com.pelvovik.handler.analyzer.segmentation.MLKitSegmentationEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;
import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.VideoOb;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.gles.BitmapTexture;
import com.alvaza.gles.ExtTexture;
import com.alvaza.gles.GLES20Canvas;
import com.alvaza.gles.RawTexture;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频额外预览绘制帧处理，虚拟背景，自动抠图
 *
 */

public class ExtraPreviewFrameListener implements ExtraDrawFrameListener {
    /**
     * Longest side of the downscaled analysis bitmaps; for example a 1080x1920 portrait frame is
     * analysed at 144x256.
     */
    private static final int MAX_SIDE = 256;
    private final MediaObject mMediaObject;
    private final FaceEngine mFaceEngine ;
    private final SegmentationEngine mSegmentationEngine ;
    private ExtTexture mExtTexture;
    private GLES20Canvas mGLES20Canvas;
    private RawTexture mOriginalTexture;
    private RawTexture mMaskOriginalTexture;
    /**
     * Pts of the previous onDrawFrame call, used to detect a repeated pts; it starts at -1 so a
     * first frame with any other pts is not treated as a repeat.
     */
    private long mPts = -1;

    /**
     * Latest segmentation mask for the standard path. It is drawn only together with
     * mOriginalTexture, the frame copy it was computed from, so mask and pixels stay aligned.
     */
    private ExtraDrawMaskFrame mMaskFrame;
    /**
     * Mask for the mask-object path, paired in the same way with mMaskOriginalTexture.
     */
    private ExtraDrawMaskFrame mMaskMaskFrame;

    private VideoOb mVideoOb;

    /**
     * Frame size after rotation, with width and height swapped for 90 or 270 degrees; set once in
     * initDraw and used for every render target.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Size of the analysis bitmap passed to the engines, derived from mWidth/mHeight with
     * MAX_SIDE.
     */
    private int mZoomWidth;
    private int mZoomHeight;

    private Bitmap mFrameBitmap;
    private Bitmap mMaskFrameBitmap;

    /**
     * Downscaled size for the mask path, taken from the unrotated drawFrame size.
     */
    private int mMaskZoomWidth;
    private int mMaskZoomHeight;

    /**
     * Origin of the crop taken from the mask-path bitmap so it matches the mWidth/mHeight aspect
     * ratio.
     */
    private int mMaskX;
    private int mMaskY;

    /**
     * Crop size; zero or less forces getMaskFrameBitmap to recompute the crop.
     */
    private int mMaskW;
    private int mMaskH;

    /**
     * When true, a repeated pts still triggers segmentation; the synchronous success callbacks
     * clear it.
     */
    private boolean mIsInit = false;
    /**
     * True while a segmentation request is in flight; the engine callbacks clear it, except after
     * a "no_init" failure.
     */
    private boolean mIsSegmentIng = false;
    private boolean mIsFaceIng = false;
    /**
     * While true, realTimeFace starts no detection.
     */
    private boolean mIsSeek = false;
    private final boolean mIsImage;
    /**
     * When true, frames with a repeated pts still start segmentation.
     */
    private boolean mIsSync = false;
    /**
     * Output render target of size mWidth x mHeight; its id is what the composited paths return.
     */
    private RawTexture mRawTexture;
    private final int mId;
    /**
     * Left at its defaults and used for the standard-path composite.
     */
    private final ExtraDrawMaskFilterConfig maskFilterConfig = new ExtraDrawMaskFilterConfig();
    /**
     * Reconfigured from the mask object's invert and feather on every mask-path draw.
     */
    private final ExtraDrawMaskFilterConfig maskMaskFilterConfig = new ExtraDrawMaskFilterConfig();


    /**
     * Uses the media object's own id and creates both engines at once, so analysis can start on
     * the first frame.
     */
    public ExtraPreviewFrameListener(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        mId = mediaObject.getId();
        mIsImage = mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        mFaceEngine = new MLKitFaceEngine();
        mSegmentationEngine = new MLKitSegmentationEngine();
        mFaceEngine.create();
        mSegmentationEngine.create();
    }

    /**
     * Same as the other constructor, but with the id given by the caller instead of the media
     * object's.
     */
    public ExtraPreviewFrameListener(MediaObject mediaObject, int id) {
        mMediaObject = mediaObject;
        mId = id;
        mIsImage = mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
        mFaceEngine = new MLKitFaceEngine();
        mSegmentationEngine = new MLKitSegmentationEngine();
        mFaceEngine.create();
        mSegmentationEngine.create();
    }

    /**
     * Frames from a mask object pass through with their own texture. isSame must be computed
     * before mPts is updated, otherwise every frame would look like a repeat.
     */
    @Override
    public long onDrawFrame(ExtraDrawFrame drawFrame, long pts, Object tag) {
        if (drawFrame == null)
            return 0;
        boolean isSame = mPts == pts;
        long textureId = drawFrame.fromMaskObject() ? drawFrame.textureId : onDrawStandard(drawFrame, isSame);
        this.mPts = pts;
        return textureId;
    }

    /**
     * The bitmap from the last frame is recycled first; face analysis works on its own copy, so
     * nothing still in flight reads it. initDraw runs before the tag check, so the sizes and
     * canvas exist even for media without a VideoOb, whose frames are returned unchanged.
     */
    private int onDrawStandard(ExtraDrawFrame drawFrame, boolean isSame) {
        if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
            mFrameBitmap.recycle();
            mFrameBitmap = null;
        }
        initDraw(drawFrame);
        mVideoOb = (VideoOb) mMediaObject.getTag();
        if (mVideoOb == null)//不是我们自己编辑的视频
            return drawFrame.textureId;
        // Taken after initDraw because the zoom sizes are only set there.
        mFrameBitmap = getBitmap(drawFrame, mZoomWidth, mZoomHeight);
        realTimeFace(isSame);
        return realTimeSegmentation(drawFrame, isSame);
    }

    /**
     * Segments a copy of the frame for the media object's mask and draws it masked into
     * mRawTexture. Before the sizes are known it returns a freshly filled black texture of the
     * frame size. Without a mask object it returns the input texture.
     */
    private int onDrawMask(ExtraDrawFrame drawFrame, boolean isSame) {
        MaskObject maskObject = mMediaObject.getMaskObject();
        if (maskObject != null) {
            if (mWidth <= 0 || mHeight <= 0)
            {
                GLES20Canvas glesCanvas = new GLES20Canvas();
                glesCanvas.setSize(drawFrame.width, drawFrame.height);
                RawTexture rawTexture =  new RawTexture(drawFrame.width, drawFrame.height, false);
                glesCanvas.beginRenderTarget(rawTexture);
                glesCanvas.fillRect(0, 0, drawFrame.width, drawFrame.height, Color.BLACK);
                glesCanvas.endRenderTarget();
                glesCanvas.deleteRecycledResources();
                return rawTexture.getId();
            }
            if (mMaskFrameBitmap != null && !mMaskFrameBitmap.isRecycled()) {
                mMaskFrameBitmap.recycle();
                mMaskFrameBitmap = null;
            }
            // New work is skipped only when the pts repeats, a mask and texture already exist,
            // sync is off and a request is still busy; the negation turns this into "start work".
            boolean maskBreak = isSame && mMaskMaskFrame != null && mMaskOriginalTexture != null && !mIsSync && mIsSegmentIng;
            maskBreak = !maskBreak;
            if (maskBreak) {
                mIsSegmentIng = true;
                // The wrapper is rebuilt when the incoming texture id changes; flags 1 selects an
                // external OES texture, any other value a 2D texture.
                if (mExtTexture == null || mExtTexture.getId() != drawFrame.textureId) {
                    mExtTexture = new ExtTexture(mGLES20Canvas,
                            drawFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES11.GL_TEXTURE_2D,
                            drawFrame.textureId);

                    GLES20.glFinish();
                    mExtTexture.setOpaque(false);
                    mExtTexture.setFlipperVertically(false);
                }
                // A fresh copy of the frame, drawn with an identity transform, is kept as the
                // texture the mask will be applied to, so the live frame can change underneath.
                RawTexture originalTexture = new RawTexture(mWidth, mHeight, false);
                mGLES20Canvas.beginRenderTarget(originalTexture);
                Matrix.setIdentityM( drawFrame.transforms, 0);
                mGLES20Canvas.drawTexture(mExtTexture,
                        drawFrame.transforms,
                        0, 0, mWidth, mHeight);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                // The media path's hash keys the cached mask and crop; a null path gives 0.
                int maskHashCode = 0;
                if (maskObject.getMediaPath() != null)
                    maskHashCode = maskObject.getMediaPath().hashCode();
                // For image masks, segmentation runs once per mask path: a stored mask with the
                // same hash is reused and the new copy is dropped.
                if (maskObject.isMaskImage()) {
                    if (mMaskMaskFrame != null && mMaskHashCode == maskHashCode) {
                        originalTexture.recycle();
                        mIsSegmentIng = false;
                    } else {
                        mMaskFrameBitmap = getMaskFrameBitmap(drawFrame, maskHashCode);
                        segmentationSync(originalTexture, mMaskFrameBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(RawTexture rawTexture, Bitmap bitmap) {
                                mIsSegmentIng = false;
                            }

                            @Override
                            public void onSuccess(RawTexture rawTexture, ByteBuffer byteBuffer, int w, int h) {
                                // The new texture replaces the stored one, and the old one is
                                // recycled unless it is the same object.
                                mMaskMaskFrame = new ExtraDrawMaskFrame(byteBuffer, w, h);
                                RawTexture previous = mMaskOriginalTexture;
                                mMaskOriginalTexture = rawTexture;
                                if (previous != null && previous != rawTexture) {
                                    previous.recycle();
                                }
                                mIsSegmentIng = false;
                            }
                        });
                    }
                } else {
                    // For other masks the first result is computed synchronously so a mask exists
                    // at once, and later ones asynchronously.
                    if (mMaskMaskFrame == null) {
                        mMaskFrameBitmap = getMaskFrameBitmap(drawFrame, maskHashCode);
                        segmentationSync(originalTexture, mMaskFrameBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(RawTexture rawTexture, Bitmap bitmap) {
                                mIsSegmentIng = false;
                            }

                            @Override
                            public void onSuccess(RawTexture rawTexture, ByteBuffer byteBuffer, int w, int h) {
                                mMaskMaskFrame = new ExtraDrawMaskFrame(byteBuffer, w, h);
                                mMaskOriginalTexture = rawTexture;
                                mIsSegmentIng = false;
                            }
                        });
                    } else {
                        mMaskFrameBitmap = getMaskFrameBitmap(drawFrame, maskHashCode);
                        // The engine gets its own copy because mMaskFrameBitmap is recycled on the
                        // next draw.
                        final Bitmap segmentBitmap = mMaskFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        mSegmentationEngine.asyncProcess(segmentBitmap, new OnEngineSegmentationListener() {
                            @Override
                            public void onSuccess(Bitmap mask) {
                                segmentBitmap.recycle();
                                mIsSegmentIng = false;
                            }

                            @Override
                            public void onSuccess(ByteBuffer mask, int w, int h) {
                                mMaskMaskFrame = new ExtraDrawMaskFrame(mask, w, h);
                                RawTexture previous = mMaskOriginalTexture;
                                mMaskOriginalTexture = originalTexture;
                                if (previous != null && previous != originalTexture) {
                                    previous.recycle();
                                }
                                segmentBitmap.recycle();
                                mIsSegmentIng = false;
                                // If nothing was drawn masked last time, the media object is
                                // refreshed so the new mask is shown.
                                if (!mMaskInit)
                                    mMediaObject.refresh();
                            }

                            @Override
                            public void onFail(String msg) {
                                // A "no_init" failure leaves the busy flag set, so no further
                                // request is queued until something clears it.
                                originalTexture.recycle();
                                segmentBitmap.recycle();
                                if (!"no_init".equals(msg))
                                    mIsSegmentIng = false;
                            }
                        }, 1);
                    }
                }
            }
            // Feather drives the blur and the coverage band. For example, feather 0.5 gives
            // sigmaSpace max(0.5, 2) = 2 and coverageMin 0.9 * 0.5 = 0.45, while feather 0 gives
            // sigmaSpace 0.5 and coverageMin 0.9.
            if (mMaskMaskFrame != null && mMaskOriginalTexture != null) {
                mMaskInit = true;
                //绘制遮罩
                maskMaskFilterConfig.setRevert(maskObject.isInvert());
                maskMaskFilterConfig.setGrayMode(true);
                maskMaskFilterConfig.sigmaColor = 1;
                maskMaskFilterConfig.sigmaSpace = Math.max(0.5f, maskObject.getFeather() * 4);
                maskMaskFilterConfig.coverageMax = 0.9f;
                maskMaskFilterConfig.lightWrapping = 1f;
                maskMaskFilterConfig.coverageMin = maskMaskFilterConfig.coverageMax
                        * (1f - maskObject.getFeather());

                mGLES20Canvas.beginRenderTarget(mRawTexture);
                // The stored copy, not the live frame, is drawn so it matches the mask; flags 0
                // marks it as a 2D texture.
                drawFrame.textureId = mMaskOriginalTexture.getId();
                drawFrame.flags = 0;
                drawFrame.drawFrameWithMask(mMaskMaskFrame, maskMaskFilterConfig);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                return mRawTexture.getId();
            }else
                mMaskInit = false;

        }
        return drawFrame.textureId;
    }

    private int mMaskHashCode = 0;
    private boolean mMaskInit = false;

    /**
     * The crop is recomputed only when the mask path changes or the crop was reset. Example:
     * drawFrame 1920x1080 with mWidth/mHeight 1080x1920 gives a zoom of 256x144. The frame ratio
     * 1.78 exceeds 0.5625, so mMaskH is 144, mMaskW is (int)(144 * 0.5625) = 81 and mMaskX is (256
     * - 81) / 2 = 87.
     */
    private Bitmap getMaskFrameBitmap(ExtraDrawFrame drawFrame, int maskHashCode) {
        if (mMaskHashCode != maskHashCode || mMaskW <= 0 || mMaskH <= 0) {
            float frameAspectRatio = 1f * drawFrame.width / drawFrame.height;
            float aspectRatio = 1f * mWidth / mHeight;
            if (drawFrame.width > drawFrame.height) {
                mMaskZoomWidth = MAX_SIDE;
                mMaskZoomHeight = (int) (MAX_SIDE / frameAspectRatio);
            } else {
                mMaskZoomHeight = MAX_SIDE;
                mMaskZoomWidth = (int) (MAX_SIDE * frameAspectRatio);
            }
            // Frames narrower than the target keep their native size.
            if (drawFrame.width < mMaskZoomWidth){
                mMaskZoomWidth = drawFrame.width;
                mMaskZoomHeight = drawFrame.height;
            }

            if (frameAspectRatio > aspectRatio) {
                mMaskH = mMaskZoomHeight;
                mMaskW = (int) (mMaskH * aspectRatio);
                mMaskX = (mMaskZoomWidth - mMaskW) / 2;
            } else {
                mMaskW = mMaskZoomWidth;
                mMaskH = (int) (mMaskW / aspectRatio);
                mMaskY = (mMaskZoomHeight - mMaskH) / 2;
            }
        }
        mMaskHashCode = maskHashCode;
        Bitmap bitmap = getBitmap(drawFrame, mMaskZoomWidth, mMaskZoomHeight);

        // If the crop falls outside the bitmap, its size is zeroed so the next call recomputes it,
        // and the whole bitmap is returned.
        if ((mMaskX + mMaskW) > mMaskZoomWidth || (mMaskY + mMaskH) > mMaskZoomHeight) {
            mMaskW = 0;
            mMaskH = 0;
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, mMaskX, mMaskY, mMaskW, mMaskH);
    }

    /**
     * Segment mode 2 draws a saved cut-out image, and mode 1 segments live. Any other mode, a
     * missing file, or no result yet returns the input texture.
     */
    private int realTimeSegmentation(ExtraDrawFrame drawFrame, boolean isSame) {
        if (mVideoOb.getSegment() == 2) {//保存的抠图的数据
            String segmentPath = mVideoOb.getSegmentReversePath();
            if (FileUtils.isExist(segmentPath)) {//如果有虚拟背景数据，绘制虚拟背景

                // The saved image is decoded and uploaded again on every frame.
                Bitmap bitmap = BitmapFactory.decodeFile(segmentPath);
                mGLES20Canvas.beginRenderTarget(mRawTexture);
                // The transform is rotated by the frame's degrees so the saved image matches the
                // frame orientation.
                GLES20Canvas.rotateTextureMatrix(drawFrame.transforms, drawFrame.degress);
                BitmapTexture bitmapTexture = new BitmapTexture(bitmap);
                bitmapTexture.setFlipperVertically(false);
                mGLES20Canvas.drawTexture(bitmapTexture,
                        drawFrame.transforms,
                        0, 0, mWidth, mHeight);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                bitmapTexture.recycle();
                return mRawTexture.getId();
            }
        } else if (mVideoOb.getSegment() == 1) {
            // Same gating as the mask path, with mIsInit also forcing new work.
            boolean breakSegment = isSame && !mIsInit
                    && mMaskFrame != null && mOriginalTexture != null && !mIsSync && mIsSegmentIng;
            breakSegment = !breakSegment;
            if (breakSegment) {
                mIsSegmentIng = true;
                RawTexture originalTexture = new RawTexture(mWidth, mHeight, false);
                mGLES20Canvas.beginRenderTarget(originalTexture);
                // mExtTexture was set up by initDraw for this frame's texture id.
                Matrix.setIdentityM( drawFrame.transforms, 0);

                mGLES20Canvas.drawTexture(mExtTexture,
                        drawFrame.transforms,
                        0, 0, mWidth, mHeight);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                // Images are segmented once and the result is kept. Video is segmented
                // synchronously until a first result exists, then asynchronously on each new
                // frame.
                if (mIsImage) {
                    if (mMaskFrame != null && mOriginalTexture != null) {
                        originalTexture.recycle();
                        mIsSegmentIng = false;
                    } else {
                        segmentationSync(originalTexture, mFrameBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(RawTexture rawTexture, Bitmap bitmap) {
                                mIsSegmentIng = false;
                                mIsInit = false;
                            }

                            @Override
                            public void onSuccess(RawTexture rawTexture, ByteBuffer byteBuffer, int w, int h) {
                                mMaskFrame = new ExtraDrawMaskFrame(byteBuffer, w, h);
                                mOriginalTexture = rawTexture;
                                mIsInit = false;
                                mIsSegmentIng = false;
                            }
                        });
                    }
                } else {
                    if (mMaskFrame != null && mOriginalTexture != null) {
                        // A copy is handed to the engine because mFrameBitmap is recycled on the
                        // next draw.
                        final Bitmap segmentBitmap = mFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        mSegmentationEngine.asyncProcess(segmentBitmap, new OnEngineSegmentationListener() {
                            @Override
                            public void onSuccess(Bitmap mask) {
                                // A bitmap-form result is not used; the copy is discarded and a
                                // later frame tries again.
                                originalTexture.recycle();
                                segmentBitmap.recycle();
                                mIsSegmentIng = false;
                            }

                            @Override
                            public void onSuccess(ByteBuffer mask, int w, int h) {
                                mMaskFrame = new ExtraDrawMaskFrame(mask, w, h);
                                RawTexture previous = mOriginalTexture;
                                mOriginalTexture = originalTexture;
                                if (previous != null && previous != originalTexture) {
                                    previous.recycle();
                                }
                                segmentBitmap.recycle();
                                mIsSegmentIng = false;
                            }

                            @Override
                            public void onFail(String msg) {
                                originalTexture.recycle();
                                segmentBitmap.recycle();
                                if (!"no_init".equals(msg))
                                    mIsSegmentIng = false;
                            }
                        }, 1);
                    } else {
                        segmentationSync(originalTexture, mFrameBitmap, new MLKitSegmentSuccessListener() {
                            @Override
                            public void onSuccess(RawTexture rawTexture, Bitmap bitmap) {
                                mIsSegmentIng = false;
                                mIsInit = false;
                            }

                            @Override
                            public void onSuccess(RawTexture rawTexture, ByteBuffer byteBuffer, int w, int h) {
                                mMaskFrame = new ExtraDrawMaskFrame(byteBuffer, w, h);
                                mOriginalTexture = rawTexture;
                                mIsInit = false;
                                mIsSegmentIng = false;
                            }
                        });
                    }
                }
            }
            // Draws the most recent mask with its matching frame copy, which may be a few frames
            // behind the live frame during async processing.
            if (mMaskFrame != null && mOriginalTexture != null) {
                //绘制遮罩
                mGLES20Canvas.beginRenderTarget(mRawTexture);
                drawFrame.textureId = mOriginalTexture.getId();
                drawFrame.flags = 0;
                drawFrame.drawFrameWithMask(mMaskFrame, maskFilterConfig);
                mGLES20Canvas.endRenderTarget();
                mGLES20Canvas.deleteRecycledResources();
                return mRawTexture.getId();
            }

        }
        return drawFrame.textureId;
    }

    /**
     * Runs only on a new pts, when face adjustment is enabled, not seeking and no detection is in
     * flight. The current filter list, minus both face-adjustment types, is copied on this thread.
     * The callback then appends fresh face configs and installs the result.
     */
    private void realTimeFace(boolean isSame) {
        if (!mIsFaceIng && !mIsSeek && mVideoOb.isFaceAdjust() && !isSame) {
            mIsFaceIng = true;
            List<VisualFilterConfig> visualFilterConfigList = mMediaObject.getFilterList();
            List<VisualFilterConfig> newConfig = new ArrayList<>();//去除五官调整
            for (VisualFilterConfig visualFilterConfig : visualFilterConfigList) {
                if (!(visualFilterConfig instanceof VisualFilterConfig.FaceAdjustment)
                        && !(visualFilterConfig instanceof VisualFilterConfig.FaceAdjustmentExtra)) {
                    newConfig.add(visualFilterConfig);
                }
            }
            final Bitmap faceBitmap = mFrameBitmap.copy(Bitmap.Config.ARGB_8888, false);
            mFaceEngine.asyncProcess(faceBitmap, new OnEngineFaceListener() {
                @Override
                public void onSuccess(PointF[] facePoints, PointF[] faceRoundPoints, float faceLongSide) {
                    // The big-eyes/face-lift config is added only if either amount is positive and
                    // points were found.
                    boolean bigEyesValid = mVideoOb.getBigEyes() > 0f || mVideoOb.getFaceLift() > 0f;
                    if (bigEyesValid && facePoints != null)
                        newConfig.add(new VisualFilterConfig.FaceAdjustment()
                                .setBigEyes(mVideoOb.getBigEyes())
                                .setFaceLift(mVideoOb.getFaceLift())
                                .setFacePoints(facePoints));
                    BeautyFaceInfo beautyFaceInfo = mVideoOb.getBeautyFaceInfo();
                    if (beautyFaceInfo != null && beautyFaceInfo.isAdjust() && faceRoundPoints != null) {
                        newConfig.add(beautyFaceInfo.getFiveSensesConfig(faceLongSide, faceRoundPoints));
                    }
                    // A rejected filter list is only printed; the busy flag is still cleared
                    // below.
                    try {
                        mMediaObject.changeFilterList(newConfig);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();

                    }
                    faceBitmap.recycle();
                    mIsFaceIng = false;
                }

                @Override
                public void onFail(String msg) {
                    faceBitmap.recycle();
                    mIsFaceIng = false;
                }
            });
        }

    }

    /**
     * Runs segmentation on the pool and blocks the calling thread until the engine calls back. The
     * listener is only told of success; on failure the lock is released and the unused texture is
     * recycled.
     */
    private void segmentationSync(RawTexture originalTexture, Bitmap bitmap, MLKitSegmentSuccessListener listener) {
        // The loop re-checks done under the lock, so a callback that fires before wait() or a
        // spurious wakeup cannot hang the caller. An interrupt ends the wait early.
        MLKitSegmentRunnable runnable = new MLKitSegmentRunnable(originalTexture, bitmap, 1, listener);
        ThreadPoolUtils.execute(runnable);
        synchronized (runnable.lock) {
            try {
                while (!runnable.done) {
                    runnable.lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A texture that a success callback stored into either field stays alive; any other
            // texture is recycled here.
            if (runnable.done && originalTexture != mOriginalTexture && originalTexture != mMaskOriginalTexture) {
                originalTexture.recycle();
            }
        }
    }

    /**
     * Runs the engine call on a pool thread and signals segmentationSync through lock and done.
     * The listener runs before done is set, so the waiting caller wakes after the fields are
     * stored.
     */
    public class MLKitSegmentRunnable implements Runnable {
        private final MLKitSegmentSuccessListener listener;
        public final Object lock = new Object();
        private boolean done = false;
        private final RawTexture originalTexture;
        private final Bitmap mask;
        /**
         * Passed unchanged to the engine's asyncProcess.
         */
        private final int flag;

        public MLKitSegmentRunnable(RawTexture originalTexture, Bitmap mask, int flag, MLKitSegmentSuccessListener listener) {
            this.originalTexture = originalTexture;
            this.mask = mask;
            this.flag = flag;
            this.listener = listener;
        }

        @Override
        public void run() {
            mSegmentationEngine.asyncProcess(mask, new OnEngineSegmentationListener() {
                @Override
                public void onSuccess(Bitmap mask) {
                    if (listener != null) {
                        listener.onSuccess(originalTexture, mask);
                    }
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public void onSuccess(ByteBuffer mask, int w, int h) {
                    if (listener != null) {
                        listener.onSuccess(originalTexture, mask, w, h);
                    }
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }

                // Failure only releases the waiter; the listener is not told.
                @Override
                public void onFail(String msg) {
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }
            }, flag);
        }
    }

    /**
     * Receives the copied frame texture with the engine's result in bitmap or byte-buffer form.
     */
    public interface MLKitSegmentSuccessListener {
        void onSuccess(RawTexture rawTexture, Bitmap bitmap);

        void onSuccess(RawTexture rawTexture, ByteBuffer byteBuffer, int w, int h);
    }


    /**
     * Sizes are computed only while mZoomWidth/mZoomHeight are unset. Example: a 1920x1080 frame
     * at 90 degrees becomes 1080x1920, so the zoom is height 256 and width (int)(256 * 1080 /
     * 1920) = 144.
     */
    private void initDraw(ExtraDrawFrame drawFrame) {
        if (mZoomWidth <= 0 || mZoomHeight <= 0) {
            if (drawFrame.degress % 180 == 90) {
                setSize(drawFrame.height, drawFrame.width);
            } else {
                setSize(drawFrame.width, drawFrame.height);
            }
            if (mWidth > mHeight) {
                mZoomWidth = MAX_SIDE;
                mZoomHeight = (int) (1f * MAX_SIDE * mHeight / mWidth);
            } else {
                mZoomHeight = MAX_SIDE;
                mZoomWidth = (int) (1f * MAX_SIDE * mWidth / mHeight);
            }
            // Frames narrower than the zoom width are analysed at full size.
            if (mWidth < mZoomWidth){
                mZoomWidth = mWidth;
                mZoomHeight = mHeight;
            }
        }
        // The canvas and output texture are created once, at the first frame's size.
        if (mGLES20Canvas == null) {
            mGLES20Canvas = new GLES20Canvas();
            mGLES20Canvas.setSize(mWidth, mHeight);
            mRawTexture = new RawTexture(mWidth, mHeight, false);
        }
        if (mExtTexture == null || mExtTexture.getId() != drawFrame.textureId) {
            mExtTexture = new ExtTexture(mGLES20Canvas,
                    drawFrame.flags == 1 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES11.GL_TEXTURE_2D,
                    drawFrame.textureId);
            // glFinish makes pending GL work complete before the new wrapper is configured and
            // used.
            GLES20.glFinish();
            mExtTexture.setOpaque(false);
            mExtTexture.setFlipperVertically(false);
        }
    }

    /**
     * Allocates a w x h ARGB bitmap and has the frame write itself into it; the caller owns and
     * recycles it.
     */
    private Bitmap getBitmap(ExtraDrawFrame drawFrame, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawFrame.asBitmap(bitmap);
        return bitmap;
    }


    private void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * Recycles every GL texture and drops the canvas. The busy flags are set to true so
     * realTimeFace starts no new detection; segmentation still starts unless a repeated pts with a
     * stored result skips it.
     */
    public void release() {
        if (mExtTexture != null) {
            mExtTexture.recycle();
            mExtTexture = null;
        }
        if (mRawTexture != null) {
            mRawTexture.recycle();
            mRawTexture = null;
        }
        if (mOriginalTexture != null) {
            mOriginalTexture.recycle();
            mOriginalTexture = null;
        }
        if (mMaskOriginalTexture != null) {
            mMaskOriginalTexture.recycle();
            mMaskOriginalTexture = null;
        }
        mGLES20Canvas = null;
        mIsSegmentIng = true;
        mIsFaceIng = true;
    }

    /**
     * Lets the caller set the pts compared by onDrawFrame, so the next frame with this pts counts
     * as a repeat.
     */
    public void setPts(long pts) {
        this.mPts = pts;
    }

    public int getId() {
        return mId;
    }





    /**
     * True suppresses face detection, for example while seeking.
     */
    public void setSeek(boolean seek) {
        this.mIsSeek = seek;
    }

    /**
     * True makes repeated-pts frames still start segmentation on both paths.
     */
    public void setSync(boolean sync) {
        this.mIsSync = sync;
    }
}
