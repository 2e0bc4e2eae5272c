package com.alvaza.graphics;

/**
 * 在编辑器的渲染纹理上绘制的画布，绘制由底层完成
 */
public class Canvas {
    private long nativeCanvas;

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
        native_drawColor(nativeCanvas, color);
    }

    public static native void nativeInit();

    private static native void native_drawColor(long canvas, int color);
}
