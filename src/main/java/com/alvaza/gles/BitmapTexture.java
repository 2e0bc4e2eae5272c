/*
 * Wraps an Android bitmap as a 2D texture whose GL object is created and filled lazily. The first
 * time a canvas binds the texture, the pixels are uploaded from the bitmap. After recycle the
 * bitmap reference is dropped, so a texture that was never bound is never uploaded.
 */
package com.alvaza.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 位图纹理，首次绘制时上传
 */
public class BitmapTexture extends BasicTexture {
    /**
     * Source pixels for the upload. This is null after recycle.
     */
    private Bitmap bitmap;

    public BitmapTexture(Bitmap bitmap) {
        // An id of 0 means no GL texture exists yet, and onBind tests for that. The size is taken
        // from the bitmap.
        super(0, bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = bitmap;
        // A bitmap without an alpha channel is marked opaque, so GLES20Canvas.drawTexture turns
        // blending off when it draws this texture.
        setOpaque(!bitmap.hasAlpha());
    }

    @Override
    protected void onBind(GLES20Canvas canvas) {
        // Uploads only once. A non-zero id or a recycled bitmap skips the upload. This must run on
        // the GL thread, because it is reached from drawTexture.
        if (id == 0 && bitmap != null) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            id = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            // The parameters apply to the texture bound on the line before, so they must come
            // after glBindTexture.
            GLES20Canvas.setTextureParameters(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    @Override
    public void recycle() {
        // Clearing the bitmap afterwards stops a later onBind from creating and uploading a new
        // texture.
        super.recycle();
        bitmap = null;
    }
}
