/*
 * Describes one frame handed to extra-draw callbacks: its texture, size, 4x4 transform, flags,
 * rotation and the renderer that made it. asBitmap and drawFrameWithMask hand the work to that
 * renderer only when internalObj is a RendererWrapper, and return false otherwise.
 */
package com.alvaza.models;

import android.graphics.Bitmap;

import com.alvaza.models.internal.RendererWrapper;

/**
 * 额外绘制时的一帧：纹理、尺寸、变换矩阵与角度
 */
public class ExtraDrawFrame {
    /**
     * 纹理ID
     */
    public int textureId;
    public int width;
    public int height;
    /**
     * 纹理变换矩阵(4x4)
     */
    public float[] transforms = new float[16];
    /**
     * 附加标记
     */
    public int flags;
    /**
     * 画面角度
     */
    public int degress;
    /**
     * 产生此帧的渲染器
     */
    public Object internalObj;

    /**
     * 把当前帧读到位图
     *
     * @return 是否成功
     */
    public boolean asBitmap(Bitmap bitmap) {
        // Also returns false for a null bitmap, without calling the renderer.
        if (internalObj instanceof RendererWrapper && bitmap != null) {
            return ((RendererWrapper) internalObj).readTexture(textureId, width, height, bitmap);
        }
        return false;
    }

    /**
     * 按蒙版绘制当前帧(蒙版之外透明)
     *
     * @return 是否成功
     */
    public boolean drawFrameWithMask(ExtraDrawMaskFrame mask, ExtraDrawMaskFilterConfig config) {
        // A null mask returns false. The config is passed on as given.
        if (internalObj instanceof RendererWrapper && mask != null) {
            return ((RendererWrapper) internalObj).drawWithMask(textureId, width, height, mask, config);
        }
        return false;
    }

    /**
     * @return 此帧是否来自蒙版素材
     */
    public boolean fromMaskObject() {
        // Tests only the FLAG_MASK_OBJECT bit, so other bits in flags do not matter.
        return (flags & FLAG_MASK_OBJECT) != 0;
    }

    /**
     * 蒙版素材产生的帧
     */
    public static final int FLAG_MASK_OBJECT = 0x100;
}
