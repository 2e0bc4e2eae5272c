/*
 * Drives a GL view's drawing through a native renderer using a small state machine. Surface
 * callbacks and setters move `state` back to WAIT or INIT, and onDrawFrame advances it by at most
 * one step per frame, configuring the native side before frames are drawn in NORMAL. Native code
 * calls back through the static postEventFromNative with a weak reference to the instance. From
 * there it allocates textures, lowers the state, queues a reconfigure on the view, or forwards
 * info through the Handler to InfoListener. The `viewport` rect also serves as the lock for state
 * changes made in onDrawFrame, the setters and native callbacks. Construction needs the editor
 * core initialized, and release() frees the native side.
 */
package com.alvaza.internal.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.Media;
import com.alvaza.internal.editor.utils.Logger;
import com.alvaza.internal.view.GL2ViewBase;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 画布渲染器
 */
public final class SurfaceRenderer implements GL2ViewBase.Renderer {

    public static final int RENDERER_INFO_FPS = 1;
    public static final int RENDERER_INFO_FIRST_FRAME = 2;
    /**
     * The numeric order of these states matters. resetRender and postEventFromNative test with `>`
     * and then lower the state, which makes onDrawFrame redo every setup step from that point up
     * to NORMAL.
     */
    private static final int RENDERER_STATE_NONE = 0;
    private static final int RENDERER_STATE_WAIT = 1;
    private static final int RENDERER_STATE_INIT = 2;
    private static final int RENDERER_STATE_NOT_CONFIGURE = 3;
    private static final int RENDERER_STATE_RESET = 4;
    private static final int RENDERER_STATE_NORMAL = 5;
    private static final String LOG_TAG = "Renderer";
    private GL2ViewBase glView = null;
    private InfoListener infoListener;
    private StateListener stateListener;
    private FboListener fboListener;
    private ExtraDrawListener extraDrawListener;
    private BitmapListener bitmapListener;
    private RendererHandler eventHandler;
    private ArrayList<ExSurfaceTexture> textures;
    /**
     * Zero means there is no native context: release, finalize and postEventFromNative skip native
     * work in that case.
     */
    private long m_lNativeContext;
    private int state = RENDERER_STATE_NONE;
    /**
     * Upper bound on the longer side passed to native_initRenderer; see setMaxWH.
     */
    private int maxSize;
    private int width = 0;
    private int height = 0;
    private float aspectRatio = 0;
    private final Rect viewport = new Rect();
    /**
     * Selects the viewport rule in the INIT step of onDrawFrame: 1 uses Media.getClipSrcRect, 2
     * uses Media.getClipDstRect, and any other value fills the whole surface.
     */
    private int layoutMode = 1;
    private int backgroundColor = Color.BLACK;
    /**
     * When true, the next INIT step also runs configureRenderer(2, ...). It is set when a reset
     * interrupts NOT_CONFIGURE, or when native message 3 arrives before the state has passed
     * NOT_CONFIGURE.
     */
    private boolean sendFirstFrameInfo;

    /**
     * 创建画布渲染器
     *
     * @param view GL2ViewBase
     */
    public SurfaceRenderer(GL2ViewBase view) {
        if (view == null) {
            throw new NullPointerException("GL2View is null");
        }
        if (!EnhanceVideoEditor.isInitialized()) {
            throw new IllegalStateException("RDVECore not initialized!");
        }
        this.glView = view;
        initHandler();
        // Passing 0 leaves the device minimum (640 or 960) as the limit, capped by the screen's
        // longer side.
        setMaxWH(0);
    }

    /**
     * Info events go to the creating thread's looper, falling back to the main looper; with
     * neither looper, message 6 events are dropped. native_setup receives a weak reference, so
     * native callbacks do not keep this object reachable.
     */
    private void initHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new RendererHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new RendererHandler(this, looper);
        } else {
            eventHandler = null;
        }
        native_setup(new WeakReference<SurfaceRenderer>(this));
    }

    /**
     * Only a state past INIT is lowered, so the next frame recomputes the viewport and
     * reconfigures native; NONE and WAIT are left alone. Continuous mode keeps frames coming until
     * the state machine settles back in NORMAL.
     */
    private void resetRender() {
        if (state > RENDERER_STATE_INIT) {
            if (state == RENDERER_STATE_NOT_CONFIGURE) {
                sendFirstFrameInfo = true;
            }
            state = RENDERER_STATE_INIT;
        }
        if (glView == null) {
            throw new IllegalStateException("GL2View is null.");
        } else {
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    /**
     * Converts the packed ARGB int to 0..1 floats, e.g. 0xFF336699 gives (0.2, 0.4, 0.6, 1.0). All
     * channels are unmasked first so the clear reaches every channel whatever mask was left set.
     */
    private void clearScreen(int color) {
        GLES20.glColorMask(true, true, true, true);
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Scales a size whose longer side exceeds maxSize down to maxSize, keeps the aspect ratio, and
     * rounds the other side up to even. With maxSize 1280, 1920x1080 gives h =
     * (int)(1280*1080/1920) = 720, (720+1)&~1 = 720, so 1280x720. A square keeps the pixel area of
     * a 16:9 frame at that limit: 2000x2000 gives even = 720, sqrt(1280*720) = 960, so 960x960.
     */
    private void configureRenderer(int what, int w, int h) {
        int size = maxSize;
        if (w > 0 && h > 0 && Math.max(w, h) > size) {
            float aspectRatio = (float) w / (float) h;
            if (aspectRatio == 1.0f) {
                int even = ((int) (size / (16f / 9f)) + 1) & ~1;
                w = h = ((int) Math.floor(Math.pow(size * even, 0.5)) + 1) & ~1;
            } else if (w >= h) {
                h = ((int) ((size * ((float) h) / (float) w)) + 1) & ~1;
                w = size;
            } else {
                w = ((int) ((size * ((float) w) / (float) h)) + 1) & ~1;
                h = size;
            }
        }
        // Only `what == 1` is announced to the StateListener; steps 0, 2 and 3 reach native
        // silently.
        if (what == 1 && stateListener != null) {
            stateListener.onInitializing(this, w, h);
        }
        native_initRenderer(what, w, h);
        if (what == 1 && stateListener != null) {
            stateListener.onInitialized(this);
        }
    }

    /**
     * Each tracked texture is released and the list dropped; the next createTexture starts a new
     * list.
     */
    private void releaseTextures() {
        if (textures != null) {
            for (ExSurfaceTexture texture : textures) {
                texture.release();
            }
            textures.clear();
            textures = null;
        }
    }

    /**
     * 初始化Native
     */
    protected static void initializeNative() {
        Canvas.nativeInit();
        native_init();
        ExSurfaceTexture.native_init();
    }

    private static native void native_init();

    private native void native_setup(Object thisRef);

    private native void native_reset();

    private native void native_initRenderer(int what, int width, int height);

    private native void native_renderFrame();

    private native void native_viewDestroyed();

    private native void native_finalize();

    private native void native_release();

    private void requestRender() {
        glView.requestRender();
    }

    /**
     * Native callback entry. It returns null once the renderer has been collected, and only
     * message 2 returns a value: the new texture handle.
     */
    private static Object postEventFromNative(Object weakThiz, int message, int arg1, int arg2, Object object) {
        SurfaceRenderer r = (SurfaceRenderer) ((WeakReference) weakThiz).get();
        if (r == null) {
            return null;
        }

        // Texture creation is served even when m_lNativeContext is 0; every other message needs a
        // live context.
        if (message == 2) {
            return r.createTexture(arg1);
        }

        if (r.m_lNativeContext == 0) {
            Logger.w(LOG_TAG, "Surface renderer went away with unhandled events");
            return null;
        }

        switch (message) {
            case 1:
                // Message 1 asks for a frame only in NORMAL, where the view is in when-dirty mode.
                if (r.state == RENDERER_STATE_NORMAL) {
                    r.requestRender();
                }
                break;
            case 3:
                synchronized (r.viewport) {
                    // Lowers NORMAL or RESET to NOT_CONFIGURE so the next frame runs configure
                    // step 2. If the state has not reached that point, the step is deferred to the
                    // INIT setup through the flag.
                    if (r.state > RENDERER_STATE_NOT_CONFIGURE) {
                        r.state = RENDERER_STATE_NOT_CONFIGURE;
                        r.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    } else {
                        r.sendFirstFrameInfo = true;
                    }
                }
                break;
            case 4:
                synchronized (r.viewport) {
                    // Only NORMAL is lowered to RESET; continuous mode is forced either way so the
                    // pending step runs soon.
                    if (r.state > RENDERER_STATE_RESET) {
                        r.state = RENDERER_STATE_RESET;
                    }
                    r.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }
                break;
            case 5:
                // Deferred through the view's queueEvent instead of running configureRenderer on
                // the calling thread.
                r.glView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        r.configureRenderer(3, arg1, arg2);
                    }
                });
                break;
            case 6:
                if (r.eventHandler != null) {
                    // In the Handler, arg1 becomes the `what` passed to onInfo and arg2 becomes
                    // its `arg1`.
                    Message m = r.eventHandler.obtainMessage(6, arg1, arg2);
                    r.eventHandler.sendMessage(m);
                }
                break;
            default:
                Logger.e(LOG_TAG, "Unknown message type " + message);
        }

        return null;
    }

    /**
     * Tracked so that onSurfaceDestroyed can release every texture handed to native.
     */
    private SurfaceTextureHandle createTexture(int id) {
        ExSurfaceTexture texture = new ExSurfaceTexture(id);
        if (textures == null) {
            textures = new ArrayList<ExSurfaceTexture>();
        }
        textures.add(texture);
        return texture;
    }

    private void clearBackground() {
        clearScreen(backgroundColor);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (m_lNativeContext != 0) {
                native_finalize();
            }

            if (eventHandler != null) {
                eventHandler.removeCallbacksAndMessages(null);
                eventHandler = null;
            }

            glView = null;
            infoListener = null;
        } finally {
            super.finalize();
        }
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to the background colour on every frame, including in NONE, where nothing else is
        // drawn.
        clearBackground();
        synchronized (viewport) {
            switch (state) {
                case RENDERER_STATE_WAIT:
                    // A fresh surface configures native with no size, then pushes the current
                    // background colour through the same call setBackgrondColor queues.
                    state = RENDERER_STATE_INIT;
                    configureRenderer(0, 0, 0);
                    native_initRenderer(3, 3, backgroundColor);
                    break;
                case RENDERER_STATE_INIT:
                    // Stays in INIT until the surface has a size and setAspectRatio has given a
                    // positive ratio.
                    if (width != 0 && height != 0 && aspectRatio > 0) {
                        switch (layoutMode) {
                            default:
                                viewport.set(0, 0, width, height);
                                break;
                            case 1:
                                Media.getClipSrcRect(width, height, aspectRatio, viewport);
                                break;
                            case 2:
                                Media.getClipDstRect(aspectRatio, width, height, viewport);
                                break;
                        }
                        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
                        configureRenderer(1, viewport.width(), viewport.height());
                        // Runs the deferred configure step 2 in the same frame.
                        if (sendFirstFrameInfo) {
                            configureRenderer(2, viewport.width(), viewport.height());
                            sendFirstFrameInfo = false;
                        }
                        state = RENDERER_STATE_NORMAL;
                        // Continuous mode makes the next frame arrive on its own; the NORMAL case
                        // then switches to when-dirty.
                        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    }
                    break;
                case RENDERER_STATE_NOT_CONFIGURE:
                    configureRenderer(2, viewport.width(), viewport.height());
                    sendFirstFrameInfo = false;
                    state = RENDERER_STATE_NORMAL;
                    // From here on, frames come only from requestRender, e.g. native message 1.
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    break;
                case RENDERER_STATE_RESET:
                    native_reset();
                    state = RENDERER_STATE_NORMAL;
                    break;
                case RENDERER_STATE_NORMAL:
                    GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
                    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    // Returning true from onDrawFrameBegin takes over the frame and skips
                    // onDrawFrameEnd. Without a BitmapListener nothing is rendered in that case.
                    if (stateListener == null || !stateListener.onDrawFrameBegin(this)) {
                        native_renderFrame();
                        if (stateListener != null) {
                            stateListener.onDrawFrameEnd(this);
                        }
                    } else if (bitmapListener != null) {
                        // 接管的这一帧：画出后读回为图片(截图)
                        native_renderFrame();
                        // Read back on this thread right after rendering, so the bitmap holds this
                        // frame's pixels.
                        bitmapListener.onBitmap(this, readViewport());
                    }
                    break;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // onSurfaceCreated and resetSize set -1, so the first change after either always resets.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            resetRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // WAIT makes the next frame reinitialise native for the new surface.
        this.state = RENDERER_STATE_WAIT;
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        this.width = -1;
        this.height = -1;
    }

    @Override
    public void onSurfaceDestroyed(GL10 arg0) {
        // Textures are released before native is told the view is gone.
        releaseTextures();
        native_viewDestroyed();
        if (stateListener != null) {
            stateListener.onDestroyed(this);
        }
    }

    public void release() {
        if (m_lNativeContext != 0) {
            native_release();
        }
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
    }

    /**
     * 复位渲染器尺寸
     */
    public void resetSize() {
        // Forces the next onSurfaceChanged to reset, even if the size is unchanged.
        this.width = -1;
        this.height = -1;
    }

    /**
     * 设置宽高比例
     *
     * @param aspectRatio 宽高比例
     */
    public void setAspectRatio(float aspectRatio) {
        synchronized (viewport) {
            // Setting the same ratio is a no-op; a new one makes the next frame rebuild the
            // viewport.
            if (this.aspectRatio != aspectRatio) {
                this.aspectRatio = aspectRatio;
                resetRender();
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色值
     */
    public void setBackgrondColor(int color) {
        // The runnable reads the field when it runs, so the latest colour set wins.
        backgroundColor = color;
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                native_initRenderer(3, 3, backgroundColor);
            }
        });
    }

    /**
     * 设置布局规则
     *
     * @param mode 布局模式
     */
    public void setLayoutMode(int mode) {
        synchronized (viewport) {
            if (layoutMode != mode) {
                layoutMode = mode;
                resetRender();
            }
        }
    }

    /**
     * The limit is the requested size raised to a device minimum and capped at the screen's longer
     * side. On a 1080x2340 screen at API 21+, 0 gives min(2340, 960) = 960 and 4000 gives 2340. It
     * affects only later configureRenderer calls.
     */
    public SurfaceRenderer setMaxWH(int maxSize) {
        final int minSize;
        if (Resources.getSystem().getDisplayMetrics().widthPixels > 720 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            minSize = 960;
        } else {
            minSize = 640;
        }
        this.maxSize = Math.min(Math.max(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels), Math.max(maxSize, minSize));
        return this;
    }

    /**
     * 设置渲染监听事件
     *
     * @param listener 监听事件
     */
    public SurfaceRenderer setOnInfoListener(InfoListener listener) {
        infoListener = listener;
        return this;
    }

    /**
     * 设置渲染状态监听
     */
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * 读回当前视口的像素(GL 坐标，自下而上)
     */
    private Bitmap readViewport() {
        int w = viewport.width();
        int h = viewport.height();
        // Four bytes per pixel in RGBA order, e.g. 720x1280 needs 3,686,400 bytes. Rows arrive
        // bottom row first, so the bitmap is flipped vertically.
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        GLES20.glReadPixels(viewport.left, viewport.top, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * surface 即将销毁：不再向它渲染，直到重新创建
     */
    public void destroySurface() {
        // In NONE, onDrawFrame only clears, until onSurfaceCreated sets WAIT again.
        synchronized (viewport) {
            state = RENDERER_STATE_NONE;
        }
    }

    public void setFboListener(FboListener listener) {
        fboListener = listener;
    }

    public void setExtraDrawListener(ExtraDrawListener listener) {
        extraDrawListener = listener;
    }

    public void setBitmapListener(BitmapListener listener) {
        bitmapListener = listener;
    }

    /**
     * 离屏缓冲(FBO)创建通知，由原生渲染器回调
     */
    public interface FboListener {
        void onFboCreated(SurfaceRenderer renderer, int width, int height, Object object);
    }

    /**
     * 额外绘制：由原生渲染器每帧回调，返回替换用的纹理 id，0 表示不替换
     */
    public interface ExtraDrawListener {
        long onExtraDraw(SurfaceRenderer renderer, int textureId, int size, Object arg);
    }

    /**
     * onDrawFrameBegin 接管的帧读回的图片
     */
    public interface BitmapListener {
        void onBitmap(SurfaceRenderer renderer, Bitmap bitmap);
    }

    /**
     * 渲染状态监听
     */
    public interface StateListener {

        public void onDestroyed(SurfaceRenderer renderer);

        public void onInitialized(SurfaceRenderer renderer);

        public void onInitializing(SurfaceRenderer renderer, int width, int height);

        public boolean onDrawFrameBegin(SurfaceRenderer renderer);

        public void onDrawFrameEnd(SurfaceRenderer renderer);
    }

    /**
     * 渲染信息监听
     */
    public interface InfoListener {
        /**
         * 通知渲染信息
         *
         * @param renderer 渲染器对象
         * @param what     信息类型(包括但不限于): {@link #RENDERER_INFO_FPS}，{@link #RENDERER_INFO_FIRST_FRAME}
         * @param arg1     附加参数
         * @param object   附加数据
         */
        public void onInfo(SurfaceRenderer renderer, int what, int arg1, Object object);
    }

    /**
     * Holds the renderer weakly, so queued messages do not keep it reachable; only message 6 is
     * handled.
     */
    private static class RendererHandler extends Handler {
        private WeakReference<SurfaceRenderer> rendererRef;

        public RendererHandler(SurfaceRenderer renderer, Looper looper) {
            super(looper);
            rendererRef = new WeakReference<SurfaceRenderer>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            SurfaceRenderer renderer;
            if (rendererRef == null || rendererRef.get() == null) {
                Logger.w(LOG_TAG, "Renderer went away with unhandled events");
                return;
            } else {
                renderer = rendererRef.get();
            }
            if (renderer == null) {
                return;
            }

            switch (msg.what) {
                case 6:
                    if (renderer.infoListener != null) {
                        renderer.infoListener.onInfo(renderer, msg.arg1, msg.arg2, null);
                    }
                    break;
            }
        }
    }
}
