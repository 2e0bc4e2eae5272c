/*
 * Runs a camera preview through a SurfaceRenderer, records video and audio with a Recorder and an
 * AudioRecorder2, and takes still shots from rendered frames. Opening, closing and switching the
 * camera, drawing frames and stopping a recording are queued as messages on one HandlerThread, and
 * handleMessage runs them in order. Renderer callbacks post the surface-init result to that
 * handler. The handler then marks the surface ready and schedules either a camera open or, for
 * source type 3, a draw loop that repeats itself. A recording started before the preview is live
 * is kept in pending fields and replayed by openCamera. Shot requests sit in shotRequest under
 * lock; a finished focus marks them ready, the renderer hands over a bitmap, and a pool thread
 * flips and saves it.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.utils.LogHelper;
import com.alvaza.internal.view.GL2ViewBase;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Particle;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.internal.RendererWrapper;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.IRecorderTextureCallBackEx;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderExtraDrawFrameListener;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.api.ShotPictureCallBack;
import com.alvaza.recorder.modal.CameraMedia;
import com.alvaza.recorder.modal.FaceDetector;
import com.alvaza.recorder.modal.VideoConfig2;
import com.alvaza.recorder.modal.BeautyFrame;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.CoreState;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the camera's preview callback, the callback for its own preview handler and the audio
 * recorder's listener, so all three kinds of event arrive on this one object.
 */
class RecorderView extends GL2ViewBase implements Camera.PreviewCallback, Handler.Callback, AudioRecorder2.AudioRecorderListener {
    /**
     * Created in initRenderer and set to null by release; setDisplayMode and surfaceDestroyed
     * check it for null before use.
     */
    private SurfaceRenderer surfaceRenderer;
    /**
     * Taken from previewUtil once the renderer reports it is initialized. The camera previews into
     * it, and the extra-draw path reads its transform matrix for every frame.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Filled for the camera id on each open; getOrientation reports its sensor orientation only
     * while a preview is running.
     */
    private Camera.CameraInfo cameraInfo;

    /**
     * Opened and closed by synchronized methods that the preview handler runs; public methods such
     * as setTorch and applyZoom read it directly and return early when it is null.
     */
    private Camera camera;

    /**
     * Built last in the constructor from the renderer, recorder and handler; the renderer
     * listeners registered earlier in initRenderer only reach it once they are called back.
     */
    private final RecorderPreviewUtil previewUtil;

    /**
     * Degrees read by getRecordRotation; setDeviceRotation changes it only while a recorder exists
     * and is not active.
     */
    private int deviceRotation;

    /**
     * 录制
     */
    private Recorder recorder;
    /**
     * Set by switchCamera on the caller's thread and cleared by openCamera on the preview thread,
     * hence volatile; while it is true, further switch requests are refused.
     */
    private volatile boolean switchingCamera;

    /**
     * Stored even when no camera is open, so applyCameraParameters sets the matching flash mode on
     * the next open.
     */
    private boolean torchOn;

    /**
     * Created in startAudioRecording and set back to null when the recording stops, fails or the
     * recorder reports an event; non-null means capture was started.
     */
    private AudioRecorder2 audioRecorder;

    /**
     * 前后置摄像头
     */
    private int cameraId;

    /**
     * Created lazily by getCameraMedia and handed to previewUtil together with the camera
     * rotation.
     */
    private CameraMedia cameraMedia;


    /**
     * Optional; when set it receives each newly opened camera and supplies the zoom value that
     * applyCameraParameters writes.
     */
    private ICameraZoomHandler zoomHandler;

    /**
     * Fails fast when the core is not initialized, then sets up a GLES 3 context and the renderer.
     * It maps the three known fit modes to layout modes 0, 1 and 2 and registers the state, FBO,
     * extra-draw and bitmap listeners. Any other fit mode leaves the renderer's layout mode
     * unchanged. configureRenderSize runs after the aspect ratio is set, so the size cap is
     * applied on top of it.
     */
    @Override
    protected void initRenderer(boolean trans, int depth, int stencil) {
        if (!CoreState.isInitialized()) {
            throw new IllegalStateException("RecorderCore not initialized!");
        }
        setEGLContextClientVersion(3);
        setEGLConfigChooser(trans, depth, stencil);
        surfaceRenderer = new SurfaceRenderer(this);
        // 布局与宽高比的设置会切换渲染模式，需要先设置渲染器(创建渲染线程)
        setRenderer(surfaceRenderer);
        AspectRatioFitMode aspectRatioFitMode = getConfig().getAspectRatioFitMode();
        if (aspectRatioFitMode == AspectRatioFitMode.IGNORE_ASPECTRATIO)
            surfaceRenderer.setLayoutMode(0);
        else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO)
            surfaceRenderer.setLayoutMode(1);
        else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
            surfaceRenderer.setLayoutMode(2);

        surfaceRenderer.setAspectRatio(getConfig().getAspectRatio());
        configureRenderSize();
        // The state listener links the render thread to the preview thread: the init result is
        // never acted on here but posted to previewHandler as MSG_ON_INIT_SURFCE.
        surfaceRenderer.setStateListener(new SurfaceRenderer.StateListener() {
            @Override
            public void onInitializing(SurfaceRenderer renderer, int width, int height) {
                // Clearing readiness on every re-initialization makes the next MSG_ON_INIT_SURFCE
                // count as a fresh start instead of being skipped as a duplicate;
                // pendingOpenReport is set again by that message.
                surfaceReady = false;
                pendingOpenReport = false;
                previewUtil.setSurfaceSize(width, height);
                LogUtil.i("RecorderCore(Preview)", String.format("onInitializing size:(%d,%d)", width, height));
            }

            @Override
            public void onInitialized(SurfaceRenderer renderer) {
                // Code 1 means the texture exists. Code -6 is passed unchanged to notifyPrepared
                // as the failure code.
                int result;
                surfaceTexture = previewUtil.getSurfaceTexture();
                if (surfaceTexture == null) {
                    result = -6;
                } else {
                    result = 1;
                }
                if (result == 1) {
                    // With simulated recording there is no Recorder, so encoder features and the
                    // shared context are set up only for a real one. The context must be read in
                    // this callback because eglGetCurrentContext returns the context bound to the
                    // calling thread.
                    if (!getConfig().isEnableSimulateRecord() && recorder != null) {
                        recorder.applyFeatures(renderer);
                        // EGL14 is available from API 17, the level named by JELLY_BEAN_MR1, so
                        // older devices skip the transmit setup.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // 取渲染线程当前的EGL context
                            recorder.initializeTransmit(EGL14.eglGetCurrentContext());
                        }
                    }
                }
                // 通知surface初始化结果
                previewHandler.obtainMessage(MSG_ON_INIT_SURFCE, result, 0).sendToTarget();
            }

            @Override
            public boolean onDrawFrameBegin(SurfaceRenderer renderer) {
                // This reports true when a shot is due: one is queued, and it either needs no focus
                // or focus has completed. The bitmap listener below tests the same condition
                // before handing the frame to onShotBitmap, so the two checks must stay in step.
                // On such a frame the extra-draw listener's onDrawFrameBegin is not called.
                synchronized (lock) {
                    if (shotRequest != null && (!shotRequest.waitForFocus || shotRequest.focusDone)) {
                        return true;
                    }
                }

                // Only listeners of the extended RecorderExtraDrawFrameListener type get begin,
                // end and destroy notifications; a plain listener is only called through
                // onExtraDraw.
                if (RecorderManager.getInstance().getExtraDrawFrameListener() instanceof RecorderExtraDrawFrameListener) {
                    RecorderExtraDrawFrameListener listener = (RecorderExtraDrawFrameListener) RecorderManager.getInstance().getExtraDrawFrameListener();
                    listener.onDrawFrameBegin();
                }
                return false;
            }

            @Override
            public void onDrawFrameEnd(SurfaceRenderer renderer) {
                // The frame-end notice goes to an extended extra-draw listener if one is set,
                // otherwise to an extended texture callback, and never to both.
                if (RecorderManager.getInstance().getExtraDrawFrameListener() instanceof RecorderExtraDrawFrameListener) {
                    RecorderExtraDrawFrameListener listener = (RecorderExtraDrawFrameListener) RecorderManager.getInstance().getExtraDrawFrameListener();
                    listener.onDrawFrameEnd();
                } else if (RecorderManager.getInstance().getTextureCallBack() instanceof IRecorderTextureCallBackEx) {
                    ((IRecorderTextureCallBackEx) RecorderManager.getInstance().getTextureCallBack()).onDrawFrameEnd();
                }
            }

            @Override
            public void onDestroyed(SurfaceRenderer renderer) {
                // The frame listener is detached first, so the texture stops reporting frames
                // while the renderer tears down.
                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(null);
                }
                if (RecorderManager.getInstance().getExtraDrawFrameListener() instanceof RecorderExtraDrawFrameListener) {
                    RecorderExtraDrawFrameListener listener = (RecorderExtraDrawFrameListener) RecorderManager.getInstance().getExtraDrawFrameListener();
                    listener.onDestroyed();
                }
                // Pairs with initializeTransmit in onInitialized and is skipped under the same
                // condition.
                if (!getConfig().isEnableSimulateRecord() && recorder != null)
                    recorder.uninitializeTransmit();
            }
        });
        surfaceRenderer.setFboListener(new SurfaceRenderer.FboListener() {
            @Override
            public void onFboCreated(SurfaceRenderer renderer, int width, int height, Object object) {
                RecorderManager.getInstance().notifyFboCreated(width, height, object);
            }
        });
        surfaceRenderer.setExtraDrawListener(new SurfaceRenderer.ExtraDrawListener() {


            // Allocated on the first extra draw and reused for every later frame; only its fields
            // change from frame to frame.
            private ExtraDrawFrame extraFrame;
            // A reused 4x4 matrix buffer that getTransformMatrix refills before each callback.
            private float[] transformMatrix = new float[16];

            // Returns the texture the renderer should continue with: the frame listener's result,
            // else the texture callback's result, else 0 when neither is registered. The frame
            // listener wins when both are set.
            @Override
            public long onExtraDraw(SurfaceRenderer renderer, int textureId, int size, Object arg) {
                if (RecorderManager.getInstance().getExtraDrawFrameListener() != null) {
                    if (extraFrame == null) {
                        extraFrame = new ExtraDrawFrame();
                        extraFrame.internalObj = new RendererWrapper(renderer);
                    }
                    surfaceTexture.getTransformMatrix(transformMatrix);
                    extraFrame.textureId = textureId;
                    extraFrame.width = getConfig().getWidth();
                    extraFrame.height = getConfig().getHeight();
                    // The camera rotation plus 180, without wrapping: a rotation of 90 is reported
                    // as 270, and a rotation of 270 as 450.
                    extraFrame.degress = cameraRotation + 180;
                    extraFrame.flags = size;
                    long result = RecorderManager.getInstance().getExtraDrawFrameListener().onDrawFrame(extraFrame, previewUtil.getDrawContext(), null);
                    // glFinish blocks until all queued GL commands are done, so a different
                    // texture drawn by the listener is complete before the renderer uses it.
                    // Returning the input texture, or 0 or less, skips the wait.
                    if (result > 0 && !(result == textureId)) {
                        // 返回其它的textureId时立即执行GLES20.glFinish()
                        GLES20.glFinish();
                    }
                    return result;
                } else if (RecorderManager.getInstance().getTextureCallBack() != null) {
                    surfaceTexture.getTransformMatrix(transformMatrix);
                    // The texture callback gets the raw texture id, the matrix refilled just
                    // above, and the size value.
                    int result = RecorderManager.getInstance().getTextureCallBack().onDrawFrame(textureId, transformMatrix, size);
                    if (result > 0 && !(result == textureId)) {
                        GLES20.glFinish();
                    }
                    return result;
                }
                return 0;
            }
        });
        surfaceRenderer.setBitmapListener(new SurfaceRenderer.BitmapListener() {
            @Override
            public void onBitmap(SurfaceRenderer renderer, Bitmap bitmap) {
                // The check runs under lock, the same lock the shot request methods and
                // markShotReady take, so the request cannot change between the test and
                // onShotBitmap.
                synchronized (lock) {
                    if (shotRequest != null && (!shotRequest.waitForFocus || shotRequest.focusDone)) {
                        onShotBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * 限制渲染尺寸不超过屏幕长边与1280
     */
    private void configureRenderSize() {
        // Example: on a 1080x2340 screen with max render size 1920 and render size 720, the long
        // side is 2340, w = min(1920, min(2340, 1280)) = 1280 and h = min(720, 1280) = 720. The
        // renderer gets 720. Only h reaches the renderer, and w serves as its upper bound.
        int screen_width = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        int w = Math.min(getConfig().getMaxRenderSize(), Math.min(screen_width, 1280));
        int h = Math.min(getConfig().getRenderSize(), w);
        surfaceRenderer.setMaxWH(h);
    }

    /**
     * Set true on the preview thread after a successful init and cleared when the renderer starts
     * initializing; the effect, template and media methods return null or false until it is true.
     */
    private boolean surfaceReady;

    /**
     * Holds the view's monitor, which openCamera, closeCamera and the frame-draw case also use, so
     * this teardown does not interleave with a draw. Stopping the preview only queues the camera
     * close; the renderer drops its surface right after.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            stopPreviewLocked();
            if (surfaceRenderer != null) {
                surfaceRenderer.destroySurface();
            }
            super.surfaceDestroyed(holder);
        }
    }

    /**
     * Tears down in a fixed order: stop preview and recording, release the recorder, stop and join
     * the preview thread, release the renderer, close the camera directly, then free the preview
     * helpers. quitSafely (API 18 and later) still runs messages already due, such as the queued
     * close; the later direct closeCamera call closes the camera on either path.
     */
    public void release() {
        stopPreviewLocked();

        if (recorder != null) {
            recorder.release();
        }

        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                handlerThread.quitSafely();
            else
                handlerThread.quit();
            try {
                handlerThread.join();
            } catch (InterruptedException ignored) {
            }
            handlerThread = null;
        }

        if (surfaceRenderer != null) {
            surfaceRenderer.release();
            surfaceRenderer = null;
        }

        closeCamera();

        if (previewUtil != null) {
            previewUtil.getBlendEffectHelper().clear();
            previewUtil.release();
        }
    }

    /**
     * 此方法需要加锁执行!
     */
    private synchronized void stopPreviewLocked() {
        // Drops every queued preview message, stops an active recording, then queues a camera
        // close. Afterwards only the stop-record message, if a recording was active, and the close
        // are left for the preview thread.
        previewHandler.removeCallbacksAndMessages(null);
        if (isRecordingActive()) {
            stopRecord();
        }
        requestStopPreview();
    }

    /**
     * Started in the constructor with a name built from hashCode, and set to null by release after
     * it is joined.
     */
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper with this view as callback, so every message below is
     * handled by handleMessage on that thread.
     */
    private final Handler previewHandler;

    /**
     * Message codes for handleMessage; they are only compared for equality, so the values just
     * need to be distinct.
     */
    private static final int MSG_OPEN_CAMERA = 0x02;
    private static final int MSG_CLOSE_CAMERA = 0x08;
    private static final int MSG_ON_INIT_SURFCE = 0x01;
    private static final int MSG_SWITCH_CAMERA = 0x03;
    private static final int MSG_ON_PREVIEWFRAME = 0x04;
    private static final int MSG_STOP_RECORD = 0x05;
    private static final int MSG_FLUSH_FRAME = 0x07;
    private static final int MSG_PREVIEW_READY = 0x06;


    /**
     * Runs on the preview thread and is where queued camera opens, closes and switches are carried
     * out.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_INIT_SURFCE:
                // A failed init is reported at once with its code. A success is reported later by
                // openCamera, which sees pendingOpenReport; source type 3 never schedules an open.
                if (msg.arg1 != 1) {
                    String initMsg = msg.obj != null ? msg.obj.toString() : null;
                    RecorderManager.getInstance().notifyPrepared(msg.arg1, initMsg, surfaceTexture);
                } else {
                    if (surfaceReady) {
                        // 已经初始化过
                        return true;
                    }
                    surfaceReady = true;
                    pendingOpenReport = true;
                    // Only source type 0 chooses a camera here: front when the config asks for it
                    // and at least two cameras are counted, back otherwise. The facing constants
                    // are used as ids, so back is 0 and front is 1.
                    if (RecorderManager.getInstance().getSourceType() == 0) {
                        if (isFrontCamera() && getCameraCount() > 1) {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        } else {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                        }
                    }
                    scheduleFrameRequest();
                }
                // Runs after both branches, so the preview context is set up even when init
                // failed.
                initPreviewContext();
                break;
            case MSG_OPEN_CAMERA:
                openCamera();
                break;
            case MSG_CLOSE_CAMERA:
                closeCamera();
                break;
            case MSG_SWITCH_CAMERA:
                // Close, move to the next id, reopen. With two cameras the ids alternate 0 and 1;
                // with one, (0 + 1) % 1 = 0 and the same camera reopens. openCamera clears
                // switchingCamera on success and on failure.
                closeCamera();
                cameraId = (cameraId + 1) % getCameraCount();
                openCamera();
                break;
            case MSG_ON_PREVIEWFRAME:
                // Held on the view's monitor so a draw never overlaps the methods synchronized on
                // the view. frameDelay is reset to 0 here, so the delay set by an effect start
                // applies only until this draw.
                synchronized (RecorderView.this) {
                    frameDelay = 0;
                    previewUtil.drawFrame();
                    // Source type 3 has no camera frames, so it re-posts itself every 16 ms, about
                    // 60 draws a second, until the view is detached. isAttachedToWindow needs API
                    // 19, so older versions loop without that check.
                    if (RecorderManager.getInstance().getSourceType() == 3 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isAttachedToWindow())) {
                        previewHandler.sendEmptyMessageDelayed(MSG_ON_PREVIEWFRAME, 16);
                    }
                }
                break;
            case MSG_STOP_RECORD:
                if (previewUtil != null) {
                    // arg1 is 1 when the message comes from setPaused and 0 when it comes from
                    // stopRecord.
                    previewUtil.stopRecording(msg.arg1 == 1);
                }
                break;
            case MSG_PREVIEW_READY:
                if (previewUtil != null)
                    previewUtil.onPreviewReady();
                break;
            case MSG_FLUSH_FRAME:
                if (previewUtil != null)
                    previewUtil.flush();
                break;
        }
        return false;
    }

    /**
     * 获取摄像头数量
     *
     * @return
     */
    private int getCameraCount() {
        // Clamps the device count to the range 1 to 2: zero cameras still count as 1 and three or
        // more count as 2. This keeps the modulo in the switch code from dividing by zero.
        return Math.max(1, Math.min(2, Camera.getNumberOfCameras()));
    }

    private void scheduleFrameRequest() {
        // Does nothing until the surface is ready. A queued open is removed before a new one is
        // sent, so at most one open waits at a time.
        if (surfaceReady) {
            // 重绘
            if (RecorderManager.getInstance().getSourceType() == 3) {
                previewHandler.sendEmptyMessage(MSG_ON_PREVIEWFRAME);
            } else {
                previewHandler.removeMessages(MSG_OPEN_CAMERA);
                previewHandler.obtainMessage(MSG_OPEN_CAMERA).sendToTarget();
            }
        }
    }

    private void requestStopPreview() {
        // Stops the draw loop and replaces any queued close with a single new one.
        previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
        previewHandler.removeMessages(MSG_CLOSE_CAMERA);
        previewHandler.obtainMessage(MSG_CLOSE_CAMERA).sendToTarget();
    }

    /**
     * Display orientation computed on each open; it feeds the extra frame's degress and
     * previewUtil.setCameraRotation.
     */
    private int cameraRotation;

    /**
     * Hands the raw bytes to the preview callback, then posts a draw message instead of drawing
     * here. When skipPreviewFrames is set, frames still reach the callback but no draw is posted.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera == null) {
            return;
        }

        if (RecorderManager.getInstance().getPreviewCallBack() != null) {
            VideoConfig2 videoConfig = getConfig().getVideoConfiguration();
            if (data != null)
                RecorderManager.getInstance().getPreviewCallBack().onPreviewFrame(data, videoConfig.getWidth(), videoConfig.getHeight());
            else {
                RecorderManager.getInstance().getPreviewCallBack().onPreviewFrame(null, 0, 0);
            }
        }

        synchronized (RecorderView.this) {
            if (skipPreviewFrames)
                return;
            // After an effect, template or media object starts, frameDelay is 100. Frames arriving
            // before the next draw are posted 100 ms late, and the draw resets the delay to 0.
            if (frameDelay > 0) {
                previewHandler.sendEmptyMessageDelayed(MSG_ON_PREVIEWFRAME, frameDelay);
            } else {
                previewHandler.sendEmptyMessage(MSG_ON_PREVIEWFRAME);
            }
        }
    }

    /**
     * Every setting is fetched through the manager on each call; this class keeps no copy of the
     * config.
     */
    private RecorderConfig2 getConfig() {
        return RecorderManager.getInstance().getConfig();
    }

    /**
     * True from an accepted shot request until saveShot finishes; requests made in that window are
     * refused.
     */
    private boolean shotPending;
    /**
     * The current shot. It is set under lock by the request methods, marked by markShotReady, and
     * set to null once its bitmap is handed off.
     */
    private ShotRequest shotRequest;
    private final Object lock = new Object();
    /**
     * True only between a successful startPreview and closeCamera; closeCamera does nothing while
     * it is false.
     */
    private boolean previewStarted;

    /**
     * 打开摄像头
     */
    private synchronized void openCamera() {
        // Runs on the preview thread in this order: open, read facing info, set the preview size
        // and then other parameters, start zoom, compute rotation, attach texture and callback,
        // start the preview, focus, replay a deferred recording, report. Any exception releases
        // the camera, reports -2 through notifyCamera and clears switchingCamera so a later switch
        // is allowed.
        try {
            camera = Camera.open(cameraId);
            if (camera != null) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);

                if (zoomHandler != null) {
                    zoomHandler.setMainCamera(camera);
                }

                configurePreview();
                applyCameraParameters();

                // Zoom starts only after applyCameraParameters has written the handler's zoom
                // value into the parameters.
                if (zoomHandler != null) {
                    zoomHandler.initializeZoom();
                }

                cameraRotation = CameraHelper2.CameraParamUtils.getDisplayOrientation(getContext(), cameraId);

                try {
                    // setPreviewTexture declares IOException; it is only printed, and the preview
                    // is still started.
                    camera.setPreviewTexture(surfaceTexture);
                    camera.setPreviewCallback(RecorderView.this);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                camera.startPreview();
                // autoFocus is only valid while a preview runs, so the center focus comes right
                // after startPreview.
                focusAtCenter();
                previewStarted = true;
                switchingCamera = false;
                // A recording that was deferred starts here, once the preview is live.
                if (pendingAudioStart) {
                    // Same steps as an immediate start in startRecording. On RecorderException the
                    // pending flag is dropped and the failure is reported; on success
                    // startAudioRecording clears the flag.
                    try {
                        recorder.applyStringFeature(pendingVideoSrc, pendingProviderId, pendingSpeed);
                        recorder.start();
                        recorder.setOrientation(getRecordRotation());
                        startAudioRecording();
                    } catch (RecorderException e) {
                        pendingAudioStart = false;
                        RecorderManager.getInstance().notifyRecordFailed(e.getCode(), e.getMessage());
                    }
                }
                previewUtil.setCameraRotation(cameraRotation, cameraMedia);
                String tip = String.format(Locale.getDefault(), "Use camera %d ,facing front:%s", cameraId, isFrontCamera());
                // pendingOpenReport is true only for the first open after a surface init, so
                // camera switches do not report prepared again. The license check chooses between
                // code 1 with the tip and -401 with no texture.
                if (pendingOpenReport) {
                    if (RecorderManager.checkLicense()) {
                        RecorderManager.getInstance().notifyPrepared(1, tip, surfaceTexture);
                    } else {
                        // 鉴权失败
                        RecorderManager.getInstance().notifyPrepared(-401, "Auth failed", null);
                    }
                    pendingOpenReport = false;
                }

                // An extended texture callback receives the configured size and rotation after
                // every open, switches included.
                if (RecorderManager.getInstance().getTextureCallBack() instanceof IRecorderTextureCallBackEx) {
                    ((IRecorderTextureCallBackEx) RecorderManager.getInstance().getTextureCallBack()).onGetCameraPreviewSize(getConfig().getWidth(), getConfig().getHeight(), cameraRotation);
                }

                RecorderManager.getInstance().notifyCamera(1, tip);
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            RecorderManager.getInstance().notifyCamera(-2, e.getMessage());
            LogHelper.error("RecorderCore(Preview)", "Camera open failed," + e.getMessage());
            e.printStackTrace();
            switchingCamera = false;
        }
    }

    /**
     * 关闭摄像头
     */
    private synchronized void closeCamera() {
        // Acts only when a preview was started. The texture and both callback forms are detached
        // before release, so no further frames are delivered to this view.
        if (previewStarted && camera != null) {
            camera.stopPreview();
            try {
                camera.setPreviewTexture(null);
            } catch (IOException ignored) {
            }
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            previewStarted = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * 设置摄像头参数
     *
     * @return
     */
    private boolean applyCameraParameters() {
        // Builds one Parameters object and commits it with a single setParameters call; any
        // exception is logged and false is returned. The fps value is scaled by 1000 because
        // Camera fps ranges are in thousandths, so 30 becomes 30000. Focus prefers continuous
        // video, then auto, and otherwise keeps the camera's default.
        if (camera == null) {
            LogHelper.warn("RecorderCore(Preview)", "The Camera is closed the time!");
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();

            CameraHelper2.CameraParamUtils.setPreviewFpsRange(parameters, getConfig().getPreviewFrameRate() * 1000);

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (CameraHelper2.CameraParamUtils.isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusModes))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            else if (CameraHelper2.CameraParamUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, focusModes))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            parameters.setRecordingHint(RecorderManager.getInstance().getConfig().isEnableRecordingHint());
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            // For the front camera, spot metering is chosen only when the camera's own list of
            // auto-exposure values names it.
            if (isFrontCamera()) {
                String meteringAreaValues = parameters.get("auto-exposure-values");
                if (meteringAreaValues != null && meteringAreaValues.contains("spot-metering"))
                    parameters.set("auto-exposure", "spot-metering");
            }

            if (parameters.isZoomSupported() && zoomHandler != null) {
                parameters.setZoom(zoomHandler.getZoomValue());
            }
            // Uses the stored torchOn, so a torch turned on before a switch stays on for the new
            // camera.
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);

            if (getConfig().isToggleVideoStabilization()) {
                parameters.setVideoStabilization(true);
            }
            CameraHelper2.CameraParamUtils.setExposureCompensation(camera, getConfig().getExposureCompensation());
            camera.setParameters(parameters);

            return true;
        } catch (Exception e) {
            CameraHelper2.ErrorLogger.log("setCameraParameters->" + e.getMessage() + "..");
            return false;
        }
    }


    /**
     * 更新前后摄像头
     *
     * @param cameraId
     */
    private void updateVideoFacing(int cameraId) {
        // Stores whether the given id faces front in the video config, which isFrontCamera reads.
        // switchCamera calls this with the next id before queuing the switch, so isFrontCamera
        // already reports the new side while the old camera is still open.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        getConfig().getVideoConfiguration().setFrontFacing(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);

    }


    /**
     * 是否延时录制
     *
     * @return true, 延时录制<br/>
     * false, 直接录制
     */
    public boolean isRecordDeferred() {
        // Deferred unless the surface is ready, the preview has started (not needed for source
        // type 3) and the recorder is not already recording. Example: a camera source with
        // surfaceReady true but previewStarted false gives !(true && false && ...) = true, so the
        // start waits for openCamera.
        int modes = RecorderManager.getInstance().getSourceType();
        if (modes == 3) {
            return !(surfaceReady && (recorder == null || !recorder.isRecording()));
        } else {
            return !(surfaceReady && previewStarted && (recorder == null || !recorder.isRecording()));
        }
    }

    /**
     * 设置摄像头预览尺寸
     */
    private void configurePreview() {
        // Picks a preview size and writes it to both the camera and the video config. With low
        // preview on, a helper picks the size. Otherwise the configured size is passed to an
        // auto-clip fit (auto clip on, recording hint off) or a plain fit, and its fields are read
        // back. On any exception it retries from 640x480 with the same choice. The facing is
        // refreshed in every case.
        int degress = CameraHelper2.CameraParamUtils.getDisplayOrientation(getContext(), cameraId);
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (getConfig().isEnableLowPreview()) {
                RecorderManager.IntPair videoSize = CameraHelper2.CameraParamUtils.getLowPreviewSize(camera, parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(videoSize.first, videoSize.second);
                getConfig().getVideoConfiguration().setSize(videoSize.first, videoSize.second);
            } else {
                Camera.Size videoSize = camera.new Size(getConfig().getVideoConfiguration().getWidth(), getConfig().getVideoConfiguration().getHeight());

                if (getConfig().isEnableCameraAutoClip() && !getConfig().isEnableRecordingHint())
                    CameraHelper2.CameraParamUtils.fitAutoClipSize(getConfig().getAspectRatio(), degress, videoSize, parameters.getSupportedPreviewSizes());
                else {
                    CameraHelper2.CameraParamUtils.fitPreviewSize(videoSize, parameters.getSupportedPreviewSizes());
                }

                getConfig().getVideoConfiguration().setSize(videoSize.width, videoSize.height);
                parameters.setPreviewSize(videoSize.width, videoSize.height);
            }

            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("RecorderCore(Preview)", "preparePreview->" + e.getMessage());
            // Starting point for the fallback fit, used when low preview is off or its helper
            // returns null.
            Camera.Size videoSize = camera.new Size(640, 480);
            Camera.Parameters parameters = camera.getParameters();
            if (getConfig().isEnableLowPreview()) {
                RecorderManager.IntPair videoDefaultSize = CameraHelper2.CameraParamUtils.getLowPreviewSize(camera, parameters.getSupportedPreviewSizes());
                if (videoDefaultSize != null) {
                    parameters.setPreviewSize(videoDefaultSize.first, videoDefaultSize.second);
                    getConfig().getVideoConfiguration().setSize(videoDefaultSize.first, videoDefaultSize.second);
                } else {
                    CameraHelper2.CameraParamUtils.fitPreviewSize(videoSize, parameters.getSupportedPreviewSizes());
                    parameters.setPreviewSize(videoSize.width, videoSize.height);
                    getConfig().getVideoConfiguration().setSize(videoSize.width, videoSize.height);
                }
            } else {
                CameraHelper2.CameraParamUtils.fitPreviewSize(videoSize, parameters.getSupportedPreviewSizes());
                parameters.setPreviewSize(videoSize.width, videoSize.height);
                getConfig().getVideoConfiguration().setSize(videoSize.width, videoSize.height);
            }
            camera.setParameters(parameters);
        }
        updateVideoFacing(cameraId);
    }

    /**
     * initRenderer is skipped in the layout editor, so surfaceRenderer stays null there. The
     * preview thread starts before the recorder and previewUtil are built. With simulated
     * recording no Recorder is created and recorder stays null.
     */
    public RecorderView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initRenderer(false, 0, 8);
        }
        handlerThread = new HandlerThread("RecorderPThread-" + hashCode());
        handlerThread.start();
        previewHandler = new Handler(handlerThread.getLooper(), this);
        if (!getConfig().isEnableSimulateRecord()) {
            recorder = new Recorder(context, RecorderManager.getInstance().getSourceType());
            recorder.setListener(new Recorder.RecordListener() {
                @Override
                public void onRecordEvent(int status, String msg) {
                    if (audioRecorder != null) {
                        audioRecorder.stop();
                        audioRecorder = null;
                    }
                }
            });
        }
        previewUtil = new RecorderPreviewUtil(getContext(), surfaceRenderer, recorder, previewHandler);
    }

    public RecorderPreviewUtil getPreviewUtil() {
        return previewUtil;
    }

    /**
     * 开始录制
     *
     * @param videoSrc   视频文件路径
     * @param providerId
     * @param speed      录制倍速
     * @throws RecorderException
     */
    public void startRecording(String videoSrc, String providerId, double speed) throws RecorderException {
        // Refuses with code -4 while a recording is active. Simulated recording only sets
        // previewUtil's flag and reports the begin; a real one starts now or is deferred.
        if (isRecordingActive()) {
            throw new RecorderException(-4,
                    "Recording...");
        }
        LogHelper.info("RecorderCore(Preview)", "startRecord(" + speed + "): " + videoSrc);

        previewUtil.setSpeed(speed);

        if (getConfig().isEnableSimulateRecord()) {
            RecorderManager.getInstance().notifyRecordBegin(1, null);
            previewUtil.setSimulateRecording(true);
        } else {
            // When deferred, the path and speed are kept and the start is marked. openCamera
            // starts the recorder and audio after the preview starts.
            if (isRecordDeferred()) {
                pendingVideoSrc = videoSrc;
                pendingProviderId = providerId;
                pendingSpeed = speed;
                pendingAudioStart = true;
            } else {
                recorder.applyStringFeature(videoSrc, providerId, speed);
                recorder.start();
                // The record orientation is applied after start, using the rotation from
                // getRecordRotation.
                recorder.setOrientation(getRecordRotation());
                startAudioRecording();
            }
        }
    }

    /**
     * 停止录制
     */
    public boolean stopRecord() {
        // Resets the speed to 1.0 and queues MSG_STOP_RECORD with arg1 0, so previewUtil stops on
        // the preview thread. Audio and the recorder are stopped directly on the caller's thread.
        // A simulated stop always returns true; otherwise the recorder's stop result is returned.
        previewUtil.setSpeed(1.0);
        previewHandler.sendEmptyMessage(MSG_STOP_RECORD);

        if (getConfig().isEnableSimulateRecord()) {
            previewUtil.setSimulateRecording(false);
            RecorderManager.getInstance().notifyRecordEnd(1, null);
            return true;
        } else {
            // A start still waiting for the preview is dropped.
            pendingAudioStart = false;
            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder = null;
            }
            return recorder.stop(true);
        }
    }

    /**
     * -1 stands for no recorder, for example under simulated recording.
     */
    public int getRecordState() {
        if (recorder != null) {
            return recorder.getState();
        }
        return -1;
    }

    public int getRecorderCode() {
        if (recorder != null) {
            return recorder.getCode();
        }
        return -1;
    }

    /**
     * 刷新预览
     */
    public void flushPreview() {
        previewHandler.sendEmptyMessage(MSG_FLUSH_FRAME);
    }

    /**
     * Sends the same message as stopRecord but with arg1 1, which previewUtil.stopRecording
     * receives as true; it does not touch the recorder or audio capture.
     */
    public void setPaused() {
        previewHandler.obtainMessage(MSG_STOP_RECORD, 1, 0).sendToTarget();
    }

    /**
     * 预览就绪后再开始录制
     */
    private boolean pendingAudioStart;
    /**
     * Path, provider id and speed saved for a deferred start; openCamera reads them only while
     * pendingAudioStart is true.
     */
    private String pendingVideoSrc, pendingProviderId;
    private double pendingSpeed;

    /**
     * Turns audio on in the recorder. It then starts a new AudioRecorder2 when an audio config
     * exists and none was created, or restarts the recorder's audio when a capture is already
     * running. A failed new start stops the whole recording and reports -3; a failed restart
     * reports -4 and leaves recording on. The pending flag is cleared on every path past the null
     * check.
     */
    private void startAudioRecording() {
        if (recorder == null)
            return;
        recorder.setVideoOnly(false);
        recorder.setAudioEnabled(true);

        if (RecorderManager.getInstance().getConfig().getAudioConfig() != null && null == audioRecorder) {
            try {
                audioRecorder = new AudioRecorder2(RecorderManager.getInstance().getConfig().getAudioConfig(), this);
                audioRecorder.start();
                recorder.startAudio();
            } catch (Exception e) {
                // 音频初始化失败，中断录制
                recorder.setAudioEnabled(false);
                recorder.stop(false);
                audioRecorder = null;
                RecorderManager.getInstance().notifyRecordFailed(-3, "Audio recorder start failed," + e.getMessage());
                CameraHelper2.ErrorLogger.log(e);
            }
        } else if (audioRecorder != null && audioRecorder.isRunning()) {
            try {
                recorder.startAudio();
            } catch (RecorderException e) {
                RecorderManager.getInstance().notifyRecordFailed(-4, "Audio recorder start failed," + e.getMessage());
            }
        }
        pendingAudioStart = false;
    }

    /**
     * Forwards the capture's ready state to the recorder.
     */
    @Override
    public void onAudioReady(boolean success) {
        recorder.setAudioReady(success);
    }

    /**
     * Switches the recorder to video-only, stops it with stop(false), drops the capture and
     * reports -3.
     */
    @Override
    public void onAudioFailed() {
        recorder.setVideoOnly(true);
        recorder.setAudioEnabled(false);
        recorder.stop(false);
        audioRecorder = null;
        RecorderManager.getInstance().notifyRecordFailed(-3, "Audio recorder start failed,");
    }

    /**
     * Each captured block is encoded and sent at once; a result of 0 or less goes to
     * ErrorInfo.onError.
     */
    @Override
    public void onAudioData(short[] audioData, int readSamples) {
        int ret = recorder.audioEncodeAndTransmit(audioData, readSamples);
        if (ret <= 0) {
            ErrorInfo.onError(ret);
        }
    }

    /**
     * Ignored while no recorder exists or the recorder is active, so the orientation cannot change
     * during a recording.
     */
    public void setDeviceRotation(int rotation) {
        if (recorder == null || recorder.isActive()) {
            return;
        }

        if (deviceRotation == rotation)
            return;
        deviceRotation = rotation;
    }

    /**
     * Keeps 0 and 180 and turns odd quarter turns by 180: 90 becomes 270 and 270 becomes 90. A
     * negative input stays in Java remainder form: -90 % 360 = -90, which is not a multiple of
     * 180, so it becomes (-90 + 180) % 360 = 90.
     */
    public int getRecordRotation() {
        int recordRotation = (deviceRotation % 360);
        if (recordRotation % 180 != 0) {
            recordRotation = (recordRotation + 180) % 360;
        }
        return recordRotation;
    }

    /**
     * Asks previewUtil rather than the Recorder; startRecording and stopPreviewLocked rely on this
     * check.
     */
    public boolean isRecordingActive() {
        if (previewUtil != null)
            return previewUtil.isRecording();
        return false;
    }

    public boolean isRecording() {
        if (recorder != null)
            return recorder.isRecording();
        return false;
    }

    public synchronized boolean isShotPending() {
        return shotPending;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    /**
     * 设置录制视频是否镜像
     *
     * @param mirrored true，镜像<p/>
     *                 false，不镜像
     */
    public void setMirrored(boolean mirrored) {
        if (recorder != null)
            recorder.setMirrored(mirrored);
    }

    public boolean isRecorderReady() {
        if (recorder != null)
            return recorder.isVideoReady();
        return false;
    }


    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        this.zoomHandler = zoomHandler;
    }

    /**
     * 切换摄像头
     *
     * @return
     */
    public boolean switchCamera() {
        // Works only for source type 0 and one switch at a time. The true result means the switch
        // was queued, not that the new camera is open; openCamera reports the outcome through
        // notifyCamera.
        if (previewHandler == null || RecorderManager.getInstance().getSourceType() != 0)
            return false;
        if (switchingCamera) {
            LogHelper.warn("RecorderCore(Preview)", "Camera switching...");
            return false;
        }
        switchingCamera = true;
        updateVideoFacing((cameraId + 1) % getCameraCount());
        previewHandler.obtainMessage(MSG_SWITCH_CAMERA).sendToTarget();
        return true;
    }

    /**
     * 判断是否前置摄像头
     *
     * @return
     */
    public boolean isFrontCamera() {
        // Reads the config flag that updateVideoFacing sets, not the facing of the open camera.
        return getConfig().getVideoConfiguration().isFrontFacing();
    }

    /**
     * 是否打开闪光灯
     *
     * @return true，打开<p/>
     * false，关闭
     */
    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * 设置是否打开闪光灯
     *
     * @param on true，打开<p/>
     *           false，关闭
     * @return true，设置成功<p/>
     * false，设置失败
     */
    public boolean setTorch(boolean on) {
        // torchOn is stored first so the next open applies it; with no camera open, false is
        // returned. A camera without torch support keeps its flash mode and still returns true.
        torchOn = on;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (CameraHelper2.CameraParamUtils.isSupported(Camera.Parameters.FLASH_MODE_TORCH, parameters.getSupportedFlashModes())) {
                    parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH
                            : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
                return true;
            } catch (Exception e) {
                LogHelper.error("RecorderCore(Preview)", "setFlashMode->" + e.getMessage() + "..");
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 设置是否打开美化功能
     *
     * @param beautyEnabled true，打开<p/>
     *                      false，关闭
     */
    public void setBeautyEnabled(boolean beautyEnabled) {
        BeautyFrame beautyFrame = previewUtil.getBeautyFrame();
        if (beautyFrame != null)
            beautyFrame.setBeautyEnabled(beautyEnabled);
    }

    public void setSkinBeauty(VisualFilterConfig.SkinBeauty skin) {
        BeautyFrame fgt = previewUtil.getBeautyFrame();
        if (fgt != null && skin != null) {
            fgt.setSkinBeauty(skin);
        }
    }

    public void setFaceAdjustment(VisualFilterConfig.FaceAdjustment face) {
        BeautyFrame fgt = previewUtil.getBeautyFrame();
        if (fgt != null) {
            fgt.setFaceAdjustment(face);
        }
    }

    /**
     * 设置美化程度
     *
     * @param lv 美化程度
     */
    public void setBeautyLevel(float lv) {
        if (previewUtil != null) {
            previewUtil.getBeautyFrame().setBeautyLevel(lv);
        }
    }

    /**
     * 设置所用滤镜
     *
     * @param filterPath 滤镜文件路径
     */
    public void setFilter(String filterPath) {
        if (previewUtil != null) {
            previewUtil.getBeautyFrame().setFilter(getContext(), filterPath);
        }
    }

    /**
     * 动态配置应用
     */
    public void applyConfig() {
        // The encode mode is passed as its enum ordinal.
        if (recorder != null) {
            recorder.setEncodeMode(RecorderManager.getInstance().getEncodeMode().ordinal());
            recorder.setEncodeParams(RecorderManager.getInstance().getEncodeParams());
        }
    }

    /**
     * 开始AE模版
     *
     * @return
     */
    public synchronized RecorderAEFragmentCtrl startAeFragment(AEFragmentInfo aeFragmentInfo,
                                                               RecorderAEFragmentCtrl.Parameters parameters) {
        // Returns null until the surface is ready. Camera frames are drawn again, queued draws are
        // dropped and the 100 ms delay is set before the template starts. The duration is scaled
        // by 1000 and truncated, so 2.5 gives 2500.
        if (previewUtil != null && surfaceReady) {
            skipPreviewFrames = false;
            previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
            frameDelay = 100;
            RecorderAEFragmentCtrl recorderAEFragmentCtrl = previewUtil.getAEFragmentHelper().start(getContext(),
                    aeFragmentInfo, parameters);
            previewUtil.setEffectDuration((int) (aeFragmentInfo.getDuration() * 1000));
            return recorderAEFragmentCtrl;
        }
        return null;
    }

    /**
     * 修改模版
     *
     * @param aeFragmentInfo
     * @return
     */
    public synchronized boolean updateAeFragment(AEFragmentInfo aeFragmentInfo) {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getAEFragmentHelper().update(aeFragmentInfo);
        }
        return false;
    }

    /**
     * 清除模版
     *
     * @return
     */
    public synchronized boolean finishRecording(boolean skipPreviewFrames) {
        // Clears templates and also sets whether camera frames are skipped afterwards. When a face
        // detector exists, it is turned off, the camera media is reset and the rotation is
        // recomputed on the preview thread. Returns the helper's clear result.
        if (previewUtil != null && surfaceReady) {
            previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
            this.skipPreviewFrames = skipPreviewFrames;
            FaceDetector faceDetector = previewUtil.getBeautyFrame().getFaceDetector();
            if (faceDetector != null) {
                faceDetector.setEnabled(false);
                if (cameraMedia != null) {
                    cameraMedia.reset();
                }

                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int cameraRotation = CameraHelper2.CameraParamUtils.getDisplayOrientation(
                                getContext(), cameraId);
                        previewUtil.setCameraRotation(cameraRotation, cameraMedia);
                    }
                });
            }
            return previewUtil.getAEFragmentHelper().clear();
        }
        return false;
    }

    /**
     * Queued so previewUtil.onPreviewReady runs on the preview thread.
     */
    void notifyPreviewReady() {
        previewHandler.sendEmptyMessage(MSG_PREVIEW_READY);
    }

    /**
     * When true, onPreviewFrame posts no draws. It is set by setPreviewEnabled and finishRecording
     * and cleared when an effect, template or media object starts.
     */
    private boolean skipPreviewFrames;
    /**
     * Delay in ms for posting camera-frame draws; 100 after an effect start, reset to 0 by the
     * next draw.
     */
    private int frameDelay;

    /**
     * Same preparation as startAeFragment: frames are drawn again, pending draws are dropped and
     * the next draws are delayed 100 ms.
     */
    public RecorderBlendEffectCtrl startBlendEffect(BlendEffectObject effectObject) {
        if (previewUtil != null && surfaceReady) {
            skipPreviewFrames = false;
            previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
            frameDelay = 100;
            return previewUtil.getBlendEffectHelper().start(effectObject);
        }
        return null;
    }

    public boolean setBlendEffect(BlendEffectObject effectObject) {
        if (previewUtil != null && surfaceReady)
            return previewUtil.getBlendEffectHelper().update(effectObject);
        return false;
    }

    public boolean clearBlendEffects() {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getBlendEffectHelper().clear();
        }
        return false;
    }

    public RecorderParticleEffectCtrl startParticleEffect(Particle particle) {
        if (previewUtil != null && surfaceReady) {
            skipPreviewFrames = false;
            previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
            frameDelay = 100;
            return previewUtil.getParticleHelper().start(particle);
        }
        return null;
    }


    public boolean updateParticleEffect(Particle particle) {
        if (previewUtil != null && surfaceReady)
            return previewUtil.getParticleHelper().update(particle);
        return false;
    }

    public boolean clearParticleEffects() {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getParticleHelper().clear();
        }
        return false;
    }

    public RecorderMediaObjectCtrl addMediaObject(MediaObject mediaObject, boolean playing) {
        if (previewUtil != null && surfaceReady) {
            skipPreviewFrames = false;
            previewHandler.removeMessages(MSG_ON_PREVIEWFRAME);
            frameDelay = 100;
            return previewUtil.getMediaObjectHelper().add(mediaObject, playing);
        }
        return null;
    }

    public boolean updateMediaObject(MediaObject mediaObject) {
        if (previewUtil != null && surfaceReady)
            return previewUtil.getMediaObjectHelper().update(mediaObject);
        return false;
    }

    public boolean clearMediaObjects() {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getMediaObjectHelper().clear();
        }
        return false;
    }

    /**
     * Unlike the other start methods, adding a filter effect leaves frame skipping and the draw
     * delay unchanged.
     */
    public RecorderFilterEffectCtrl addFilterEffect(EffectInfo effectInfo, int track) {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getFilterEffectHelper().add(effectInfo, track);
        }
        return null;
    }

    public boolean updateFilterEffect(EffectInfo effectInfo) {
        if (previewUtil != null && surfaceReady)
            return previewUtil.getFilterEffectHelper().update(effectInfo);
        return false;
    }

    public boolean clearFilterEffects() {
        if (previewUtil != null && surfaceReady) {
            return previewUtil.getFilterEffectHelper().clear();
        }
        return false;
    }

    /**
     * Only stored by updateFlags and read back by isMethodEnabled.
     */
    private boolean frameDrawEnabled;

    /**
     * 预览已就绪：surface 已初始化，相机源还需预览已开始(模式 3 没有相机)
     */
    public boolean isPrepared() {
        return surfaceReady && (RecorderManager.getInstance().getSourceType() == 3 || previewStarted);
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * 相机预览是否已开始
     */
    public boolean isStarted() {
        return previewStarted;
    }

    public boolean isPreviewAttached() {
        return isAttachedToWindow();
    }

    /**
     * 相机状态：-1 未打开，0 已打开未预览，1 预览中
     */
    public int getCameraState() {
        if (camera == null) {
            return -1;
        }
        return previewStarted ? 1 : 0;
    }

    /**
     * 是否开启了逐帧回调(纹理回调或额外绘制)
     */
    public boolean isMethodEnabled() {
        return frameDrawEnabled;
    }

    /**
     * @param frameDrawEnabled    逐帧回调
     * @param isEnabledScreenShot 截屏(由管理器的 isPictureEnabled 读取)
     */
    public void updateFlags(boolean frameDrawEnabled, boolean isEnabledScreenShot) {
        this.frameDrawEnabled = frameDrawEnabled;
    }

    /**
     * 显示模式即渲染器的布局规则
     */
    public void setDisplayMode(int mode) {
        if (surfaceRenderer != null) {
            surfaceRenderer.setLayoutMode(mode);
        }
    }

    /**
     * 关闭预览时不再按相机帧绘制
     */
    public synchronized void setPreviewEnabled(boolean enabled) {
        skipPreviewFrames = !enabled;
    }

    /**
     * 按比例缩放相机画面(0 至 1 对应相机的最小至最大缩放)
     */
    public boolean applyZoom(int width, int height, double percent) {
        // The percent is clamped to 0..1, scaled by the camera's max zoom and rounded. With max
        // zoom 30, 0.5 gives 15 and 1.7 is clamped to 30.
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return false;
            }
            int zoom = (int) Math.round(Math.max(0, Math.min(1, percent)) * parameters.getMaxZoom());
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            LogHelper.error("RecorderCore(Preview)", "applyZoom->" + e.getMessage());
            return false;
        }
    }

    /**
     * 背景音乐的音源：关闭音频时没有
     */
    public Context getMusicSource() {
        return RecorderManager.getInstance().isAudioEnabled() ? getContext() : null;
    }

    /**
     * The volume is recomputed from the values stored in the manager.
     */
    public void setVolume(float volume) {
        applyMusicVolume();
    }

    public void updateMusicVolume() {
        applyMusicVolume();
    }

    /**
     * 音乐音量 = 预览音量 × 音乐音量(百分比)
     */
    private void applyMusicVolume() {
        // Example: preview volume 0.8 and music volume 50 give 0.8 × 50 / 100 = 0.4 for the
        // controller.
        RecorderManager manager = RecorderManager.getInstance();
        manager.getMusicController().setVolume(manager.getVolume() * manager.getMusicVolume() / 100f);
    }

    /**
     * 把当前的音乐滤镜和音效交给录制器
     */
    public void updateAudioFilter() {
        // The music filter is passed as its ordinal when set. An audio effect is passed only when
        // positive, so 0 or below leaves the recorder's effect unchanged.
        if (recorder != null) {
            if (RecorderManager.getInstance().getMusicFilterType() != null) {
                recorder.setAudioFilter(RecorderManager.getInstance().getMusicFilterType().ordinal());
            }
            int audioEffect = RecorderManager.getInstance().getAudioFilterType();
            if (audioEffect > 0) {
                recorder.setAudioEffect(audioEffect);
            }
        }
    }

    public void updateWatermark() {
        previewUtil.setWatermark(RecorderManager.getInstance().getWatermark());
    }

    public void updateDuration() {
        previewUtil.setMaxDuration(RecorderManager.getInstance().getDurationMs());
    }

    /**
     * The max duration is cleared before the elapsed duration is reset.
     */
    public void resetDuration() {
        previewUtil.setMaxDuration(0);
        previewUtil.resetDuration();
    }

    /**
     * 录制器已开始：预览帧开始交给编码
     */
    public void onRecordStarted() {
        // Tells previewUtil to start its recording state once the recorder has started.
        previewUtil.startRecording();
    }

    public boolean removeBlendEffect(BlendEffectObject effectObject) {
        return previewUtil.getBlendEffectHelper().remove(effectObject);
    }

    public boolean removeParticleEffect(Particle particle) {
        return previewUtil.getParticleHelper().remove(particle);
    }

    public boolean removeFilterEffect(EffectInfo effectInfo) {
        return previewUtil.getFilterEffectHelper().remove(effectInfo);
    }

    public boolean removeMediaObject(MediaObject mediaObject) {
        return previewUtil.getMediaObjectHelper().remove(mediaObject);
    }

    public boolean removeAeFragment(AEFragmentInfo aeFragmentInfo) {
        return previewUtil.getAEFragmentHelper().remove(aeFragmentInfo);
    }

    /**
     * 清除滤镜：查找表滤镜与滤镜特效
     */
    public boolean resetFilters() {
        // Clears the lookup filter by passing null, then clears the filter effects and returns
        // that result.
        previewUtil.getBeautyFrame().setFilter(getContext(), null);
        return previewUtil.getFilterEffectHelper().clear();
    }

    public void setFilterValue(float value) {
        previewUtil.getBeautyFrame().setFilterValue(value);
    }

    public void setVideoFilter(int index) {
        if (recorder != null) {
            recorder.setVideoFilter(index);
        }
    }

    /**
     * One pending shot: a file target with size and JPEG quality, or a callback. A width or height
     * of 0 means the frame's own size. waitForFocus holds the shot back until focusDone is set.
     */
    private static class ShotRequest {
        String filePath;
        int width;
        int height;
        int quality;
        ShotPictureCallBack callback;
        boolean waitForFocus;
        boolean focusDone;
    }

    /**
     * Focuses at the center of the view in view pixels.
     */
    public void focusAtCenter() {
        focusAt(true, getWidth() / 2, getHeight() / 2, null);
    }

    /**
     * 设置手动对焦的位置
     * @param interrupt  对焦模式为auto时是否直接调用autoFocus
     * @param x          中心x坐标
     * @param y          中心y坐标
     * @param callback
     */
    public void focusAt(boolean interrupt, int x, int y, final AutoFocusCallback callback) {
        // The front camera, or no open camera, gets no focus pass, so a pending shot is marked
        // ready at once.
        if (isFrontCamera() || camera == null) {
            // 前置摄像头不进行对焦处理
            markShotReady();
            return;
        }

        // With interrupt set and the camera in plain auto mode, autoFocus runs directly. Any other
        // case goes through the focus helper, which gets the view size and config size to map the
        // point. Either way a 2 s fallback marks the shot ready, so a shot waiting for focus is
        // still taken if the camera never reports back.
        if (interrupt && Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (callback != null)
                            callback.onAutoFocus(success);
                        markShotReady();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markShotReady();
                }
            }, 2000);
        } else {
            int width = getConfig().getWidth();
            int height = getConfig().getHeight();
            CameraHelper2.FocusHelper.focus(camera, x, y, getWidth(), getHeight(), width, height, new AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success) {
                    if (callback != null)
                        callback.onAutoFocus(success);
                    markShotReady();
                }
            });
            previewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markShotReady();
                }
            }, 2000);
        }
    }

    /**
     * Touches only shots that asked to wait. It does nothing when no shot is pending, and repeated
     * calls from the focus callback and the fallback have no extra effect.
     */
    private void markShotReady() {
        synchronized (lock) {
            if (shotRequest != null && shotRequest.waitForFocus) {
                shotRequest.focusDone = true;
            }
        }
    }

    /**
     * Created on first use from previewUtil's beauty frame and kept for later calls.
     */
    public MediaObject getCameraMedia() {
        if (cameraMedia == null) {
            cameraMedia = new CameraMedia(previewUtil.getBeautyFrame());
        }
        return cameraMedia;
    }


    public Camera getCamera() {
        return camera;
    }

    public Camera.Parameters getCameraParameters() {
        if (camera != null)
            return camera.getParameters();
        return null;
    }

    public void setBeautyFlags(boolean skinOnly, boolean filterFlag) {
        previewUtil.getBeautyFrame().setFlags(skinOnly, filterFlag);
    }

    /**
     * Reports 0 unless a preview is running and camera info was read.
     */
    public int getOrientation() {
        if (previewStarted && cameraInfo != null)
            return cameraInfo.orientation;
        return 0;
    }

    public void initPreviewContext() {
        previewUtil.initContext(getContext());
    }

    public void syncOrientation() {
        if (recorder != null)
            recorder.setOrientation(RecorderManager.getInstance().getOrientation());
    }

    /**
     * Set together with surfaceReady after a successful init; cleared once openCamera reports
     * prepared, or when the renderer starts initializing again.
     */
    private boolean pendingOpenReport;

    public void onProgress(int delta, int current, double percent) {

    }

    /**
     * Returns false while another shot is pending. waitForFocus is set before focusAtCenter
     * because on the front camera, or with no camera, focusAt marks the shot ready right away; the
     * lock is reentrant, so that call does not block.
     */
    public boolean requestShotToFile(boolean autoFocus, String filePath, int width, int height, int quality) {
        synchronized (lock) {
            if (shotPending)
                return false;
            shotRequest = new ShotRequest();
            if (autoFocus) {
                shotRequest.waitForFocus = true;
                focusAtCenter();
            } else {
                shotRequest.waitForFocus = false;
            }
            shotRequest.filePath = filePath;
            shotRequest.width = width;
            shotRequest.height = height;
            shotRequest.quality = quality;
            shotPending = true;
            return true;
        }
    }

    /**
     * Same as the file form, but a request made while a shot is pending is silently ignored, and
     * size and quality stay 0.
     */
    public void requestShotToCallback(boolean autoFocus, ShotPictureCallBack callBack) {
        synchronized (lock) {
            if (shotPending)
                return;
            shotRequest = new ShotRequest();
            if (autoFocus) {
                shotRequest.waitForFocus = true;
                focusAtCenter();
            } else {
                shotRequest.waitForFocus = false;
            }
            shotRequest.callback = callBack;
            shotPending = true;
        }
    }

    /**
     * Called from the bitmap listener while it holds lock. It fills in a missing size from the
     * bitmap, hands the captured request to a pool thread and clears shotRequest so later frames
     * stop matching. shotPending stays true until saveShot finishes.
     */
    void onShotBitmap(final Bitmap bitmap) {
        final ShotRequest request = shotRequest;
        if (request.height == 0 || shotRequest.width == 0) {
            shotRequest.width = bitmap.getWidth();
            shotRequest.height = bitmap.getHeight();
        }

        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                saveShot(request, bitmap);
            }
        });

        shotRequest = null;
    }

    /**
     * Runs on a pool thread. Rotating 180° about the center, mirroring horizontally and shifting
     * back gives (x, y) → (x, H − y), a vertical flip: with height 100, a pixel near the top moves
     * near the bottom.
     */
    private void saveShot(final ShotRequest shotRequest, Bitmap bitmap) {
        FileOutputStream fileOutputStream;
        Bitmap out = null;
        try {
            // 旋转180度并水平翻转
            Matrix matrix = new Matrix();
            matrix.postRotate(180, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            matrix.postScale(-1, 1);
            matrix.postTranslate(bitmap.getWidth(), 0);
            Bitmap outbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = outbitmap;
            // The callback form gets the flipped bitmap, and no file is written.
            if (shotRequest.callback != null) {
                shotRequest.callback.onShotPicture(bitmap);
                return;
            }
            // A matching size writes the flipped bitmap as is. Otherwise the rectangle fixClipRect
            // computes for the target ratio is scaled into a new bitmap of the requested size; for
            // example, a 1080x1080 request gives ratio 1.0.
            if (shotRequest.width == bitmap.getWidth() && shotRequest.height == bitmap.getHeight()) {
                out = bitmap;
            } else {
                out = Bitmap.createBitmap(shotRequest.width, shotRequest.height, bitmap.getConfig());
                Canvas canvas = new Canvas(out);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                Rect clipRect = new Rect();
                float scale = out.getWidth() / (float) out.getHeight();
                MiscUtils.fixClipRect(scale, bitmap.getWidth(), bitmap.getHeight(), clipRect);
                canvas.drawBitmap(bitmap, clipRect, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
            }
            fileOutputStream = new FileOutputStream(shotRequest.filePath);
            // Quality goes straight to JPEG compression, where it is read on a 0 to 100 scale.
            out.compress(Bitmap.CompressFormat.JPEG, shotRequest.quality, fileOutputStream);
            fileOutputStream.close();
            RecorderManager.getInstance().notifyScreenShot(1, shotRequest.filePath);
        } catch (Exception | OutOfMemoryError e) {
            if (shotRequest.callback != null) {
                shotRequest.callback.onShotFailed(-7, e.getMessage());
            } else {
                RecorderManager.getInstance().notifyScreenShot(-7, e.getMessage());
            }
        } finally {
            try {
                if (out != null)
                    out.recycle();
            } catch (Exception ignored) {
            }
            if (shotRequest.callback == null && bitmap != null && out != null && out != bitmap) {
                try {
                    bitmap.recycle();
                } catch (Exception ignored) {
                }
            }
            // Always clears the request and the pending flag, so a failed shot still frees the
            // slot for the next request.
            this.shotRequest = null;
            this.shotPending = false;
        }
    }
}
