package com.alvaza.models.internal;

import android.graphics.Bitmap;

import com.alvaza.internal.editor.SurfaceRenderer;

/**
 * 额外绘制帧所在的渲染器，用于读取帧内容
 */
public class RendererWrapper {
    private final SurfaceRenderer renderer;

    public RendererWrapper(SurfaceRenderer renderer) {
        this.renderer = renderer;
    }

    public SurfaceRenderer getRenderer() {
        return renderer;
    }

    /**
     * 在渲染线程把纹理读到位图
     *
     * @return 是否成功
     */
    public boolean readTexture(int textureId, int width, int height, Bitmap bitmap) {
        return native_readTexture(textureId, width, height, bitmap) >= 0;
    }

    private static native int native_readTexture(int textureId, int width, int height, Bitmap bitmap);
}
