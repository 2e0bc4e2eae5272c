/*
 * Wraps a texture that is not filled from a bitmap, such as an external OES texture, for drawing
 * through GLES20Canvas. It can take a texture id that already exists, or make a new one itself.
 * The owned flag records which case applies and is reported through ownsTexture. The size always
 * comes from the canvas's current size at construction, so setSize should have been called first.
 */
package com.alvaza.gles;

import android.opengl.GLES20;

/**
 * 外部纹理(如相机、解码输出的 OES 纹理)：传入的纹理不由本对象删除，自行创建的纹理回收时删除
 */
public class ExtTexture extends BasicTexture {
    /**
     * Either GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES. drawTexture reads it through getTarget to
     * choose the OES or 2D shader program.
     */
    private final int target;
    /**
     * True only when this object generated the id itself.
     */
    private final boolean owned;

    /**
     * @param canvas    画布
     * @param target    纹理目标，GL_TEXTURE_2D 或 GL_TEXTURE_EXTERNAL_OES
     * @param textureId 纹理ID
     */
    public ExtTexture(GLES20Canvas canvas, int target, int textureId) {
        // The caller keeps ownership of textureId, so owned is false.
        super(textureId, canvas.getWidth(), canvas.getHeight());
        this.target = target;
        this.owned = false;
    }

    /**
     * 创建一个新的纹理
     *
     * @param canvas 画布
     * @param target 纹理目标，GL_TEXTURE_2D 或 GL_TEXTURE_EXTERNAL_OES
     */
    public ExtTexture(GLES20Canvas canvas, int target) {
        // Calls GL straight away, so a GL context must be current on the calling thread.
        super(0, canvas.getWidth(), canvas.getHeight());
        this.target = target;
        this.owned = true;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(target, id);
        // Linear filtering and clamp-to-edge are set on the newly bound target before anything
        // draws from it.
        GLES20Canvas.setTextureParameters(target);
    }

    @Override
    public int getTarget() {
        return target;
    }

    @Override
    protected boolean ownsTexture() {
        return owned;
    }
}
