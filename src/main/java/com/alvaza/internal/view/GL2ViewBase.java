/*
 * GLSurfaceView base whose two- and five-argument constructors call the subclass's initRenderer to
 * create and set the renderer. The renderer passed to setRenderer is kept, so that
 * surfaceDestroyed can queue its onSurfaceDestroyed on the GL thread.
 */
package com.alvaza.internal.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 预览视图基类：初始化时由子类创建渲染器，surface 销毁时通知渲染器
 */
public abstract class GL2ViewBase extends GLSurfaceView {

    /**
     * 渲染器，比 GLSurfaceView.Renderer 多一个 surface 销毁回调
     */
    public interface Renderer extends GLSurfaceView.Renderer {
        void onSurfaceDestroyed(GL10 gl);
    }

    private Renderer renderer;

    /**
     * 不创建渲染器：由子类在构造中自行调用 initRenderer
     */
    public GL2ViewBase(Context context) {
        super(context);
    }

    public GL2ViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, false, 8, 8);
    }

    public GL2ViewBase(Context context, AttributeSet attrs, boolean translucent, int redSize, int greenSize) {
        super(context, attrs);
        // Runs during this constructor, before any subclass field initializers, so initRenderer
        // must not depend on them.
        initRenderer(translucent, redSize, greenSize);
    }

    /**
     * 创建并设置渲染器
     */
    protected abstract void initRenderer(boolean translucent, int redSize, int greenSize);

    /**
     * @param translucent 是否需要透明通道
     */
    public void setEGLConfigChooser(boolean translucent, int redSize, int greenSize) {
        // Red and green use the given sizes and blue is 8. Alpha is 8 only when translucent. Depth
        // is 16 and stencil is 0.
        setEGLConfigChooser(redSize, greenSize, 8, translucent ? 8 : 0, 16, 0);
    }

    public void setRenderer(Renderer renderer) {
        // Kept before passing it on, because surfaceDestroyed needs this type, which has
        // onSurfaceDestroyed.
        this.renderer = renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderer != null) {
            // Copied to a final local for the anonymous Runnable. gl is passed as null, so the
            // renderer must not use it here.
            final Renderer r = renderer;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.onSurfaceDestroyed(null);
                }
            });
        }
        // The event is queued before the superclass call, so it is already in the GL thread's
        // queue when the surface loss is handled.
        super.surfaceDestroyed(holder);
    }
}
