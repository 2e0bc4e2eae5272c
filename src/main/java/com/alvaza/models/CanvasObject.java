/*
 * Owns an ARGB_8888 bitmap with a Canvas drawing into it. Callers clear it, draw text, and read
 * the bitmap. lockDrawText and unLockDrawText are Canvas save and restore, so each lock needs a
 * matching unlock, and clipping set between them ends at the unlock.
 */
package com.alvaza.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * 自绘画布：在一帧大小的位图上绘制，绘制结果由编辑器叠加到画面
 */
public class CanvasObject {
    private final Bitmap bitmap;
    private final Canvas canvas;

    public CanvasObject(int width, int height) {
        // Each side is at least 1 pixel, for example width 0 gives a 1-pixel width, because
        // createBitmap rejects sizes of zero or less.
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * 开始绘制文字：保存画布状态，之后的裁剪只作用到 {@link #unLockDrawText()}
     */
    public void lockDrawText() {
        canvas.save();
    }

    public void unLockDrawText() {
        canvas.restore();
    }

    /**
     * Outside a lock/unlock pair, the clip stays in force for all later drawing on this canvas.
     */
    public void clipRect(float left, float top, float right, float bottom) {
        canvas.clipRect(left, top, right, bottom);
    }

    public void drawText(String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 清空画布，开始新的一帧
     */
    public void clear() {
        // CLEAR mode sets every pixel to transparent instead of blending over the old contents.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
