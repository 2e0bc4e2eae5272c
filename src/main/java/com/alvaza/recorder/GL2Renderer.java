/*
 * Renders the camera preview through a native filter and face pipeline on the GLSurfaceView
 * thread. onSurfaceCreated builds a native texture and its SurfaceTexture, loads filter assets and
 * lookup bitmaps into native code, and binds the texture to the host. onSurfaceChanged and
 * updateConfig record the surface and preview sizes and flag work for the next frame. Each
 * onDrawFrame steps a stage counter: stage 1 moves to 2, stage 2 configures native output once all
 * sizes are positive, and stage 3 latches the camera image, renders it with the current filters
 * and hands the frame state to the host. A main-looper handler sets or clears the native custom
 * frame bitmap that the draw loop requests.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.config.OutputConfig;
import com.alvaza.recorder.widget.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GL2Renderer implements GLSurfaceView.Renderer {
    private static String TAG = "GL2Renderer";
    /**
     * Reused on every frame and filled by getTransformMatrix. frameState keeps a reference to this
     * same array, not a copy.
     */
    private final float[] transformMatrix = new float[16];
    int surfaceWidth;
    int surfaceHeight;
    private long m_nNativeHandle;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private int previewWidth;
    private int previewHeight;
    /**
     * Element 0 is the main filter id that getFilterId returns. loadFilters reloads the lookup
     * bitmap when element 0 is 256 or more.
     */
    private int[] filterIds;
    private int[] secondaryFilterIds = null;
    private double intensity = 1.0;
    private String alienMaskPath = null;
    private Bitmap alienMaskBitmap;
    public boolean flipped = false;
    private RendererHost host;
    private boolean facingFront;
    private String lookupPath;
    private boolean ready = true;
    /**
     * 1 means the texture exists, 2 means waiting for sizes to configure native output, and 3
     * means rendering frames. updateConfig pulls stage 3 back to 2 so that new sizes get
     * configured.
     */
    private int stage;

    /**
     * Fetches the current custom frame bitmap and hands it to the main-thread handler
     */
    private Runnable updateFrameTask = new Runnable() {
        public void run() {
            if (customData != null) {
                Bitmap mCustomBmp = customData.getBmp();
                if (mCustomBmp != null && !mCustomBmp.isRecycled()) {
                    // The previous bitmap is recycled only when a different bitmap replaces it, so
                    // the bitmap being sent now is never the one recycled.
                    if (lastBitmap != null && lastBitmap != mCustomBmp && lastBitmap != null && !lastBitmap.isRecycled()) {
                        lastBitmap.recycle();
                    }
                    handler.obtainMessage(MSG_CUSTOM_FRAME_SET, mCustomBmp).sendToTarget();
                    lastBitmap = mCustomBmp;
                } else {
                    handler.obtainMessage(MSG_CUSTOM_FRAME_CLEAR).sendToTarget();
                }
            } else {
                handler.obtainMessage(MSG_CUSTOM_FRAME_CLEAR).sendToTarget();
            }
        }
    };
    private ICustomData customData;
    /**
     * Holds the last custom bitmap posted to the handler so it can be recycled when the next one
     * arrives.
     */
    private Bitmap lastBitmap = null;
    public boolean hasCustomFrame = false;
    /**
     * Message for initialize Bitmap
     */
    private final int MSG_CUSTOM_FRAME_SET = 56;
    /**
     * Passes null to the native custom frame so the frame is cleared.
     */
    private final int MSG_CUSTOM_FRAME_CLEAR = 57;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CUSTOM_FRAME_SET:
                    synchronized (GL2Renderer.this) {
                        Bitmap mCustomBmp = (Bitmap) msg.obj;
                        initilizeCustomFrameBmp(mCustomBmp);
                        if (!hasCustomFrame) {
                            hasCustomFrame = true;
                        }
                    }
                    break;
                case MSG_CUSTOM_FRAME_CLEAR:
                    synchronized (GL2Renderer.this) {
                        if (hasCustomFrame) {
                            hasCustomFrame = false;
                        }
                        initilizeCustomFrameBmp(null);
                    }
                    break;
            }
            // After either message, drops any updateFrameTask runs still queued, so posts from
            // earlier frames do not each produce another message.
            handler.removeCallbacks(updateFrameTask);
        }
    };
    private boolean needsInit = true;
    /**
     * Guards the preview sizes and stage between updateConfig and the stage-2 configuration in
     * drawFrame.
     */
    private final Object lock = new Object();
    private FrameData frameState = new FrameData();
    /**
     * Set by markTargetDirty and onSurfaceChanged, then consumed at the start of the next
     * drawFrame, so the native target update runs on the GL thread.
     */
    private boolean targetDirty = false;
    /**
     * Works like targetDirty, but makes the next drawFrame pass the host's players to native code.
     */
    private boolean playerDirty = false;
    /**
     * Counts face frames held back from the host since the last setFlipped call. Only the first
     * one is held back, and only when skipFirstFrame is set.
     */
    private int skippedFrames = 0;
    private boolean skipFirstFrame = true;

    public GL2Renderer(RendererHost host, String alienMaskPath) {
        this.alienMaskPath = alienMaskPath;
        this.host = host;
        // With beautify enabled, a second id follows the base id 0.
        if (this.host.isBeautifyEnabled()) {
            this.filterIds = new int[]{0, 65538};
        } else {
            this.filterIds = new int[]{0};
        }
        // Set when DeviceSupportUtils reports no support for all key frames.
        skipFirstFrame = !DeviceSupportUtils.checkSupportAllKeyFrame();
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
        // Choosing plain ids resets blending to full strength.
        intensity = 1.0;
    }

    public void setLookup(String path) {
        loadLookup(path);
        intensity = 1.0;
    }

    public void setFilters(int[] ids, int[] secondaryIds, double intensity) {
        this.filterIds = ids;
        this.secondaryFilterIds = secondaryIds;
        this.intensity = intensity;
    }

    public void setFilters(String lookup, int[] filterIds, String secondaryLookup, int[] secondaryFilterIds, double intensity) {
        // Element 0 of each id array becomes the native slot for its lookup bitmap, so both arrays
        // must be non-null and non-empty.
        loadLookup(filterIds[0], lookup);
        loadLookup(secondaryFilterIds[0], secondaryLookup);
        this.filterIds = filterIds;
        this.secondaryFilterIds = secondaryFilterIds;
        this.intensity = intensity;

    }

    public int getFilterId() {
        // Returns 0 when no ids are set.
        return filterIds != null ? filterIds[0] : 0;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setFacingFront(boolean facingFront) {
        this.facingFront = facingFront;
        // Forwards the new facing to native code together with the host's current camera
        // orientation.
        setFacingFrontCamera(this.facingFront, host.getCameraOrientation());
    }

    private void notifyHost(GL2Renderer gl2Renderer, int renderingState) {
        host.notifyState(gl2Renderer, renderingState);
    }

    public void resetSize() {
        // With -1 the stage-2 size check fails, and configuration waits until updateConfig sets
        // real sizes.
        previewHeight = -1;
        previewWidth = -1;
    }

    private void noop() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        if (!TextUtils.isEmpty(alienMaskPath)) {
            try {
                // decodeFile yields null for an unreadable file, and in that case no mask is
                // uploaded later.
                alienMaskBitmap = BitmapFactory.decodeFile(alienMaskPath);
            } catch (Exception e) {
                e.printStackTrace();
                alienMaskBitmap = null;
            }
        }
        // EGL14 exists only from API 17, so this flag decides whether frames reach
        // host.renderCallback.
        supportsContext = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

        if (host.getTextureCallback() != null)
            noop();
        // The native side creates the GL texture and returns its id, and the SurfaceTexture is
        // built on that id.
        textureId = initilize();
        surfaceTexture = new SurfaceTexture(textureId);
        stage = 1;
        // initialize Filter
        loadFilters();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)

            host.bindTexture(this, surfaceTexture, EGL14.eglGetCurrentContext(), textureId);
        notifyHost(this, 1);
        if (alienMaskBitmap != null) {
            // The mask is uploaded only after initilize has set up native state.
            initilizeAlienMaskBmp(alienMaskBitmap);
        }
        host.onReinitialize();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void reinitialize() {
        textureId = initilize();
        stage = 1;
        notifyHost(this, 1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        surfaceWidth = width;
        surfaceHeight = height;

        host.setFacingFront(false);

        host.refreshConfig();

        // With flipped set, the next stage-3 frame takes the clearing branch and calls
        // host.onReleased instead of rendering.
        setFlipped(true);
        updateConfig();
        host.onStart();

        // Player setup and the face target are both deferred to the next drawFrame on the GL
        // thread.
        playerDirty = true;
        targetDirty = true;
    }

    private void setupPlayer() {

        // Native player setup is skipped when the host has no players.
        if (host.getPlayers() != null)
            initPlayer(host.getPlayers());
    }

    public void updateConfig() {
        synchronized (lock) {
            OutputConfig outputConfig = host.getOutputConfig();
            int cameraOrientation = host.getCameraOrientation();

            // Stage 3 drops back to 2 so drawFrame reconfigures with the new sizes. Stage 1 is
            // left alone and still passes through 2.
            if (stage > 2) {
                stage = 2;
            }

            // For a sideways camera the output sizes are swapped. For example, orientation 90 with
            // output 1280x720 gives a preview of 720x1280, while 0 or 180 keeps 1280x720.
            if (cameraOrientation % 180 != 0) {
                previewWidth = outputConfig.getHeight();
                previewHeight = outputConfig.getWidth();
            } else {
                previewWidth = outputConfig.getWidth();
                previewHeight = outputConfig.getHeight();

            }
            if (stage >= 2) {
                stage = 2;
            }

            notifyHost(this, 1);

        }
    }

    @Override
    public void onSurfaceDestroyed(GL10 gl) {
        host.unbind(this);

        if (surfaceTexture != null) {
            // The listener is detached before release so no frame callback reaches a released
            // texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        // Native state is freed after the SurfaceTexture that used its texture.
        release();
        if (alienMaskBitmap != null) {
            if (!alienMaskBitmap.isRecycled())
                alienMaskBitmap.recycle();
            alienMaskBitmap = null;
        }

    }

    public void setFlipped(boolean flip) {
        // Resetting the count means the first face frame after each flip is held back again when
        // skipFirstFrame is set.
        skippedFrames = 0;
        flipped = flip;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawFrame();
    }

    public void markTargetDirty() {
        targetDirty = true;
    }

    public void requestPlayerInit() {
        playerDirty = true;
    }

    @SuppressLint("NewApi")
    private void drawFrame() {
        if (targetDirty) {
            targetDirty = false;
            // A face rectangle passes its four edges with the flag true. No face sends false and
            // zeros.
            RectF faceRect = host.getFaceRect();
            if (faceRect != null)
                setCameraTarget(true, faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
            else
                setCameraTarget(false, 0, 0, 0, 0);
        }

        // The offset is pushed on every frame, not only when it changes.
        setCameraTargetOffset(host.getOffset());

        if (playerDirty) {
            playerDirty = false;
            setupPlayer();
        }

        switch (stage) {
            case 1:
                // Stage 1 spends exactly one frame before configuration is tried.
                stage = 2;
                break;

            case 2:
                // configure once both the preview and the surface sizes are known
                if (previewWidth > 0 && previewHeight > 0 &&
                        surfaceWidth > 0 && surfaceHeight > 0)
                {
                    synchronized (lock) {
                        int cameraOrientation = host.getCameraOrientation();

                        OutputConfig outputConfig = new OutputConfig();
                        outputConfig.setSurfaceSize(surfaceWidth, surfaceHeight);
                        outputConfig.setPreviewSize(previewWidth, previewHeight);
                        outputConfig.setFacingFront(facingFront);

                        RecordConfig.MirrorSettings mirrorSettings = host.getMirrorSettings();
                        // Native output is built from the preview and surface sizes, the facing,
                        // the camera orientation and the host's mirror settings.
                        initilizeConfiguration(outputConfig.toParams(), cameraOrientation, mirrorSettings.mirror, mirrorSettings.flip);
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

                        stage = 3;

                        host.setFacingFront(false);

                        // With an external texture callback, the first stage-3 frame clears
                        // instead of rendering.
                        if (host.getTextureCallback() != null)
                            setFlipped(true);


                    }
                }
                break;

            case 3:
                notifyHost(this, 0);

                if (surfaceTexture != null) {
                    // The camera image is latched under the host's lock so this does not overlap
                    // other users of that lock.
                    synchronized (host.getLock()) {
                        surfaceTexture.updateTexImage();
                    }

                    // While frozen, flipped stays set and the frame returns with no render and no
                    // host callback, so the clearing branch runs once the host unfreezes.
                    if (host.isFrozen()) {

                        setFlipped(true);
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glFlush();
                        GLES20.glFinish();
                        return;
                    }

                    if (!flipped && !host.isSkipping()) {
                        surfaceTexture.getTransformMatrix(transformMatrix);

                        // frameState shares these arrays by reference, so later changes to
                        // filterIds are seen through it.
                        frameState.transformMatrix = transformMatrix;
                        frameState.filterIds = filterIds;
                        frameState.secondaryFilterIds = secondaryFilterIds;
                        frameState.intensity = intensity;

                        faceFound = host.hasFace();
                        if (faceFound) {

                            IRecorderTextureCallBack textureCallback = host.getTextureCallback();
                            // The callback may return a processed texture. If it returns the
                            // camera texture itself, 0 goes to native code in its place.
                            int filteredTextureId = textureCallback != null
                                    ? textureCallback.onDrawFrame(textureId, transformMatrix, 1) : textureId;
                            if (filteredTextureId != textureId) {
                                frameState.filteredTextureId = filteredTextureId;
                                frameState.state = 0;
                            } else {
                                frameState.filteredTextureId = 0;
                                frameState.state = 0;
                                filteredTextureId = 0;
                            }
                            renderPreivewData(filterIds, frameState.secondaryFilterIds, frameState.intensity,
                                    frameState.transformMatrix, host.getFrameCount(),
                                    filteredTextureId, 0, host.getFaceMatrix(), host.getScale());


                        } else {
                            // Without a face, the custom frame is refreshed through the handler
                            // and the host's face bitmap is rendered. state 1 marks this path in
                            // frameState.
                            handler.post(updateFrameTask);
                            renderFrameFace(host.getFaceBitmap());
                            renderPreivewData(filterIds, frameState.secondaryFilterIds, frameState.intensity,
                                    frameState.transformMatrix, host.getFrameCount(),
                                    0, 0, host.getFaceMatrix(), host.getScale());
                            frameState.filteredTextureId = 0;
                            frameState.state = 1;
                        }

                        frameState.renderer = this;
                        if (supportsContext) {

                            if (!faceFound) {
                                host.renderCallback(this, EGL14.eglGetCurrentContext(), surfaceTexture, frameState);
                            } else {

                                // With skipFirstFrame set, the first face frame after setFlipped
                                // is held back. For example, with skippedFrames at 0 the first
                                // frame raises it to 1 and later frames reach the host.
                                if (skipFirstFrame && skippedFrames < 1) {
                                    skippedFrames++;
                                } else {
                                    host.renderCallback(this, EGL14.eglGetCurrentContext(), surfaceTexture, frameState);
                                }
                            }
                        }

                    } else {

                        // A flipped or skipping frame clears the output, removes the face bitmap,
                        // tells the host and resets flipped, so one such frame ends the flip.
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glFlush();
                        GLES20.glFinish();

                        renderFrameFace(null);
                        host.onReleased();
                        setFlipped(false);
                    }

                }

            default:
                break;
        }
    }

    private boolean supportsContext = true;
    private boolean faceFound = false;

    /**
     * Renders a stored frame again with the host's current face matrix, frame count and scale. A
     * null frame is ignored.
     */
    void renderState(FrameData data) {
        if (data != null) {

            renderPreivewData(data.filterIds, data.secondaryFilterIds, data.intensity,
                    data.transformMatrix, host.getFrameCount(),
                    data.filteredTextureId, data.state, host.getFaceMatrix(), host.getScale());

        }
    }

    private void loadFilters() {
        try {

            String[] filterList = host.getFilterList();
            boolean isFirst = true;
            if (filterList != null && filterList.length > 0)
                for (String filterFile : filterList) {
                    try {
                        // Entries are named "<id>-..." and loaded from the filter asset folder.
                        // For example, "3-warm" loads as id 3 from "filter/3-warm". An entry whose
                        // prefix is not a number is skipped by the empty catch.
                        String[] tmp = filterFile.split("-");
                        if (tmp.length > 0) {
                            int filterId = Integer.parseInt(tmp[0]);
                            host.getFilterNames(filterId, isFirst);
                            loadFilter(filterId, "filter/" + filterFile);

                            // Only the first entry that parses is reported to the host with first
                            // set to true.
                            isFirst = false;
                        }
                    } catch (Exception e) {
                    }
                }
            else {
                host.clearFilters();
            }
            // Map keys are filter ids and values are asset paths. A key that is not a number
            // throws, and the catch below does not cover it.
            Map<String, String> filterMap = host.getFilterMap();
            if (filterMap != null) {
                for (String key : filterMap.keySet()) {
                    loadFilter(Integer.parseInt(key), filterMap.get(key));
                }
            }
        } catch (IOException e) {
        }
        // Element 0 of the secondary ids is reset to 0 after every load.
        if (secondaryFilterIds != null)
            secondaryFilterIds[0] = 0;
        // Ids of 256 or more rely on a lookup bitmap, which is loaded again from the last decoded
        // path into slot 256.
        if (filterIds != null && filterIds[0] >= 256) {

            LogUtil.i(TAG, "initializeAllFilters: " + Arrays.toString(filterIds) + "   " + lookupPath);

            loadLookup(lookupPath);
        }
    }

    private boolean loadFilter(int filterId, String filterFile) {
        boolean failed = true;
        try {
            InputStream in = host.openAsset(filterFile);

            // The buffer is sized from available() and filled with a single read call.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();

            int result = initilizeFilter(filterId, buffer);

            if (result < 0) {

                LogUtil.e(TAG, "Initilize camera filter failed!");
            }
            failed = false;

        } catch (Exception e) {

        }
        // Returns true only when an exception was thrown. A negative native result is only logged.
        return failed;
    }

    private boolean loadLookup(int filterId, String lookupFile) {
        boolean failed = true;
        try {
            // An empty or missing path skips loading and still returns false. lookupPath changes
            // only when a file is decoded.
            if (!TextUtils.isEmpty(lookupFile) && FileUtils.isExist(lookupFile)) {
                Bitmap bitmap = BitmapFactory.decodeFile(lookupFile);
                // The buffer is sized for 4 bytes per pixel, so a 512x512 lookup takes 1,048,576
                // bytes. If the bitmap needs more, the copy throws and the catch makes the method
                // return true.
                ByteBuffer buf = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(buf);
                bitmap.recycle();
                byte[] bytes = buf.array();
                lookupPath = lookupFile;
                int result = initilizeFilterLookup(filterId, bytes);

                if (result < 0) {
                    LogUtil.e(TAG, "initializeFilterLookup camera filter failed!");
                }
                buf.reset();
            }
            failed = false;

        } catch (Exception e) {

        }
        return failed;
    }

    private boolean loadLookup(String lookupFile) {
        // Without an explicit slot, lookups go to id 256.
        return loadLookup(256, lookupFile);
    }

    private native int initilizeFilter(int filterId, byte[] pixelBuffer);

    private native int initilizeFilterLookup(int filterId, byte[] pixelBuffer);

    private native int initilize();

    private native void release();

    private native int initPlayer(RdMediaPlayer[] players);

    private native int initilizeConfiguration(int[] ids, int orientation,
                                              int mirror, int flip);

    private native int renderPreivewData(int[] filterIds, int[] secondaryFilterIds,
                                         double intensity, float[] textureMatrix,
                                         int frameRate, int textureId, int renderedCount,
                                         float[] mFaceFeature, float scale);

    public native void initilizeAlienMaskBmp(Bitmap bitmap);

    public native void renderFrameFace(Bitmap faceBmp);

    public native void initilizeCustomFrameBmp(Bitmap bitmap);

    private native int setCameraTarget(boolean targetDetected, float faceLeft,
                                       float faceTop, float faceRight, float faceBottom);

    private native void setCameraTargetOffset(float offset);

    private native void setFacingFrontCamera(boolean isFrontCamera, int cameraOrientation);

    public native void renderOSD(Bitmap bitmap, int left, int top);

    /**
     * Supplies the state and callbacks the renderer uses on the GL thread: camera and output
     * settings, face data, assets, locks and notifications.
     */
    interface RendererHost {
        RdMediaPlayer[] getPlayers();

        void onReinitialize();

        RectF getFaceRect();

        int getCameraOrientation();

        InputStream openAsset(String path) throws IOException;

        List<String> getFilterNames(int filterId, boolean first);

        void unbind(GL2Renderer renderer);

        void notifyState(GL2Renderer renderer, int renderingState);

        void bindTexture(GL2Renderer renderer, SurfaceTexture surfaceTexture, EGLContext context, int textureId);

        void renderCallback(GL2Renderer renderer, EGLContext context, SurfaceTexture surfaceTexture, FrameData data);

        void setFacingFront(boolean facingFront);

        String[] getFilterList() throws IOException;

        IRecorderTextureCallBack getTextureCallback();

        float getOffset();

        void refreshConfig();

        Object getLock();

        boolean isSkipping();

        RecordConfig.MirrorSettings getMirrorSettings();

        void onReleased();

        float[] getFaceMatrix();

        boolean isBeautifyEnabled();

        boolean isFrozen();

        Bitmap getFaceBitmap();

        void onStart();

        OutputConfig getOutputConfig();

        Map<String, String> getFilterMap();

        float getScale();

        void clearFilters();

        boolean hasFace();

        int getFrameCount();
    }

}
