/*
 * Wraps a SurfaceTexture for native code that holds this object through a weak reference and
 * drives it through postEventFromNative event codes. Those codes wait for a frame, hand out the
 * Surface or SurfaceTexture, drop the cached Surface, resize the buffer or release everything.
 * onFrameAvailable sets a flag under frameLock and wakes waiters. awaitFrame consumes that flag,
 * latches the image and passes the texture transform to native code.
 */
package com.alvaza.internal.editor;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.os.Build;
import android.view.Surface;

import com.alvaza.internal.editor.utils.Logger;

import java.lang.ref.WeakReference;

final class ExSurfaceTexture implements OnFrameAvailableListener, SurfaceTextureHandle {
    public static final String TAG = "ExSurfaceTexture";
    /**
     * Guards frameAvailable between the frame callback and awaitFrame.
     */
    private final Object frameLock = new Object();
    /**
     * release calls native_release only while this is nonzero.
     */
    private long m_lNativeContext;
    private boolean frameAvailable;
    private float[] transformMatrix;
    private SurfaceTexture surfaceTexture;
    private Surface cachedSurface;
    private OnFrameAvailableListener frameListener;
    private int width, height;

    /**
     * Native setup runs first. The texture then gets a 1 x 1 buffer cleared to color 0 through a
     * temporary Surface, drawn with a hardware canvas on Marshmallow and later, and latched at
     * once, so the texture holds a defined image before any producer draws.
     */
    public ExSurfaceTexture(int textureId) {
        setupNative();
        transformMatrix = new float[16];
        for (int i = 0; i < transformMatrix.length; i++) {
            transformMatrix[i] = 1.0f;
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        setSize(1, 1);
        Surface surface = new Surface(surfaceTexture);
        Canvas canvas;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canvas = surface.lockHardwareCanvas();
        } else {
            canvas = surface.lockCanvas(null);
        }
        canvas.drawColor(0);
        surface.unlockCanvasAndPost(canvas);
        surface.release();
        surfaceTexture.updateTexImage();
    }

    static native void native_init();

    private void setupNative() {
        native_setup(new WeakReference<ExSurfaceTexture>(this));
    }

    /**
     * Resizes only on change; the fields start at 0, so the constructor's 1 x 1 call always
     * applies.
     */
    private void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            surfaceTexture.setDefaultBufferSize(width, height);
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Waits at most once for timeoutMS, or not at all when it is 0 or less. It returns false on
     * timeout, interruption or a wakeup without a frame. A consumed frame is latched and its
     * matrix sent to native code, and the result is true even if latching throws.
     */
    private boolean awaitFrame(int timeoutMS) {
        boolean falied = false;
        synchronized (frameLock) {
            for (;;) { // awaitNewImage
                if (frameAvailable) {
                    // consume the frame
                    frameAvailable = false;
                    break;
                }
                try {
                    if (timeoutMS > 0) {
                        frameLock.wait(timeoutMS);
                    }
                    if (!frameAvailable) {
                        return falied;
                    }
                } catch (InterruptedException e) {
                    Logger.d("HWCodec", "updateTexImage called," + e.toString());
                    return falied;
                }
            }
        }
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            native_setTransformMatrix(transformMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        falied = true;
        return falied;
    }

    /**
     * Event codes: 1 waits up to arg1 ms and yields TRUE or null, 2 returns the Surface, 3
     * releases the cached Surface, 4 releases everything, 5 resizes only when both sizes are
     * positive, and 6 returns the SurfaceTexture. The result is null once the object has been
     * collected.
     */
    private static Object postEventFromNative(Object weakThiz, int what, int arg1, int arg2,
                                              Object obj) {
        ExSurfaceTexture texture = (ExSurfaceTexture) ((WeakReference<?>) weakThiz).get();
        Object result = null;
        if (texture != null) {
            if (what == 1) {
                result = texture.awaitFrame(arg1) ? Boolean.valueOf(true) : null;
            } else if (what == 2) {
                result = texture.getSurface();
            } else if (what == 3) {
                if (texture.cachedSurface != null) {
                    texture.cachedSurface.release();
                    texture.cachedSurface = null;
                }
            } else if (what == 4) {
                texture.release();
            } else if (what == 5 && arg1 > 0 && arg2 > 0) {
                texture.setSize(arg1, arg2);
            } else if (what == 6) {
                result = texture.getSurfaceTexture();
            }
        }
        return result;
    }

    /**
     * One Surface is created lazily and reused until event 3 or release drops it.
     */
    protected Surface getSurface() {
        if (cachedSurface == null) {
            cachedSurface = new Surface(surfaceTexture);
        }
        return cachedSurface;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    private native void native_finalize();

    /**
     * The listener is called before the flag is set; a frame arriving before the previous one was
     * consumed is only logged, and the flag stays set.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            frameListener.onFrameAvailable(surfaceTexture);
        }
        synchronized (frameLock) {
            if (frameAvailable) {
                Logger.w(TAG, " frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Releases the cached Surface, then detaches and releases the texture, then the native side,
     * so calling it again skips the parts already released.
     */
    public void release() {
        if (cachedSurface != null) {
            cachedSurface.release();
            cachedSurface = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.detachFromGLContext();
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (m_lNativeContext != 0) {
            native_release();
        }
        transformMatrix = null;
        frameListener = null;
    }

    private native void native_release();

    private native void native_setTransformMatrix(float[] matrix);

    private native void native_setup(Object weaksoruce);

    /**
     * Set the callback to be invoked when a new image is available to be
     * consumed.
     *
     * @param listener      The callback to call when a new image is available, or null to
     *                      remove a previously set listener.
     */
    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        frameListener = listener;
    }
}
