/*
 * A blank RGBA texture the size given at construction, used mostly as a render target in
 * GLES20Canvas.beginRenderTarget. Its GL storage is allocated lazily by prepare, which both getId
 * and onBind call. Until something draws into it, its contents are undefined.
 */
package com.alvaza.gles;

import android.opengl.GLES20;

/**
 * 空白纹理，可作为绘制目标
 */
public class RawTexture extends BasicTexture {

    /**
     * @param opaque 是否不透明
     */
    public RawTexture(int width, int height, boolean opaque) {
        super(0, width, height);
        // drawTexture uses this flag to decide whether to blend.
        setOpaque(opaque);
    }

    /**
     * 创建纹理存储(首次使用时)
     */
    void prepare() {
        // An id of 0 means the storage has not been allocated. Later calls leave the existing
        // texture alone.
        if (id == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            id = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            // Null pixel data only reserves width × height RGBA storage.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
            GLES20Canvas.setTextureParameters(GLES20.GL_TEXTURE_2D);
        }
    }

    @Override
    public int getId() {
        // Allocates first so that callers such as beginRenderTarget always get a real texture id.
        prepare();
        return id;
    }

    @Override
    protected void onBind(GLES20Canvas canvas) {
        prepare();
    }
}
