/*
 * Wraps a SurfaceRenderer and forwards texture reads and masked draws to native code. A native
 * result of zero or more counts as success.
 */
package com.alvaza.models.internal;

import android.graphics.Bitmap;

import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;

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

    /**
     * 在渲染线程按蒙版绘制纹理
     *
     * @return 是否成功
     */
    public boolean drawWithMask(int textureId, int width, int height, ExtraDrawMaskFrame mask,
                                ExtraDrawMaskFilterConfig config) {
        // A null config is replaced by a default ExtraDrawMaskFilterConfig. The mask must not be
        // null, because its data and size are read.
        if (config == null) {
            config = new ExtraDrawMaskFilterConfig();
        }
        // The six float settings are packed by position only: sigmaSpace, sigmaColor, coverageMin,
        // coverageMax, lightWrapping, blendMode. Their order must stay as is, because the array
        // carries no names.
        return native_drawWithMask(textureId, width, height, mask.getData(), mask.getWidth(), mask.getHeight(),
                new float[]{config.sigmaSpace, config.sigmaColor, config.coverageMin, config.coverageMax,
                        config.lightWrapping, config.blendMode}, config.isGrayMode(), config.isRevert()) >= 0;
    }

    private static native int native_drawWithMask(int textureId, int width, int height, java.nio.ByteBuffer mask,
                                                  int maskWidth, int maskHeight, float[] params, boolean grayMode,
                                                  boolean revert);

    private static native int native_readTexture(int textureId, int width, int height, Bitmap bitmap);
}
