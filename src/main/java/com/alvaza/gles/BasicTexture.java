/*
 * Holds a texture's GL id and size, plus opaque and vertical-flip flags that drawing code reads.
 * Subclasses upload content in onBind and may override getTarget and ownsTexture. recycle hands
 * owned ids to GLES20Canvas.
 */
package com.alvaza.gles;

import android.opengl.GLES20;

/**
 * 纹理基类：纹理ID、目标、尺寸、是否不透明、是否上下翻转
 */
public abstract class BasicTexture {
    protected int id;
    protected int width;
    protected int height;
    /**
     * New textures count as opaque until setOpaque changes it.
     */
    private boolean opaque = true;
    private boolean flipperVertically;

    protected BasicTexture(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return GL 纹理目标
     */
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public boolean isFlipperVertically() {
        return flipperVertically;
    }

    public void setFlipperVertically(boolean flipperVertically) {
        this.flipperVertically = flipperVertically;
    }

    /**
     * 上传纹理内容(首次绘制前)
     */
    protected void onBind(GLES20Canvas canvas) {
    }

    /**
     * 释放纹理，由画布在 {@link GLES20Canvas#deleteRecycledResources()} 时删除
     */
    public void recycle() {
        // Only positive ids owned by this object are queued; when ownsTexture is false, the GL
        // texture is left alone.
        if (id > 0 && ownsTexture()) {
            GLES20Canvas.recycleTexture(id);
        }
        // The id is zeroed in every case, so a second recycle does nothing and getId returns 0
        // afterwards.
        id = 0;
    }

    /**
     * @return 纹理是否由本对象创建(需要删除)
     */
    protected boolean ownsTexture() {
        return true;
    }
}
