/*
 * Lets Java code draw into the editor's render texture through a native canvas handle. Canvases
 * are handed out by RenderNode.start and given back through RenderNode.end. The drawing calls only
 * forward the handle to native functions.
 */
package com.alvaza.graphics;

/**
 * 在编辑器的渲染纹理上绘制的画布，绘制由底层完成
 */
public class Canvas {
    /**
     * The native handle returned by RenderNode's native_start.
     */
    private long nativeCanvas;

    /**
     * Package-private, so canvases are only created within this package, as RenderNode.start does.
     */
    Canvas(long nativeCanvas) {
        this.nativeCanvas = nativeCanvas;
    }

    long getNativeCanvas() {
        return nativeCanvas;
    }

    /**
     * 用指定颜色填充画布
     */
    public void drawColor(int color) {
        // The stored handle is passed on unchanged. A canvas whose node has been ended or
        // destroyed still forwards its old handle.
        native_drawColor(nativeCanvas, color);
    }

    /**
     * 在 (left, top) 绘制位图
     */
    public void drawBitmap(android.graphics.Bitmap bitmap, float left, float top) {
        native_drawBitmap(nativeCanvas, bitmap, left, top);
    }

    public static native void nativeInit();

    private static native void native_drawBitmap(long canvas, android.graphics.Bitmap bitmap, float left, float top);

    private static native void native_drawColor(long canvas, int color);
}
