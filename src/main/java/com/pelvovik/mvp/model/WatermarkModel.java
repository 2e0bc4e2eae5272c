/*
 * Makes the masked area of a bitmap transparent and saves the result as a PNG temp file, returning
 * its path. Each output pixel keeps its RGB, and its alpha is lowered by how opaque the mask is at
 * that point.
 */
package com.pelvovik.mvp.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/**
 * 去除蒙版区域：蒙版不透明处(人像)变透明，其余保留，保存为 png
 */
public class WatermarkModel {

    /**
     * @param bitmap 原图
     * @param mask   蒙版(与原图同大小或按比例缩放)
     * @return 结果图片路径，失败时为null
     */
    public String onDewatermark(Bitmap bitmap, Bitmap mask) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A mask of another size is scaled to the bitmap first, so both pixel arrays share one
        // index.
        Bitmap scaled = mask.getWidth() == width && mask.getHeight() == height ? mask
                : Bitmap.createScaledBitmap(mask, width, height, true);
        int[] pixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        scaled.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The new alpha is the pixel alpha times the inverse mask alpha. With an opaque pixel,
            // mask alpha 255 gives 0, mask alpha 0 gives 255, and mask alpha 128 gives 255 * 127 /
            // 255 = 127.
            int alpha = Color.alpha(pixels[i]) * (255 - Color.alpha(maskPixels[i])) / 255;
            pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
        }
        // Only the scaled copy is recycled; the caller's mask is left intact.
        if (scaled != mask) {
            scaled.recycle();
        }
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        String path = PathUtils.getTempFileNameForSdcard("segment", "png");
        BitmapUtils.saveBitmapToFile(result, true, 100, path);
        result.recycle();
        // Success is judged by whether the file now exists; if it does not, the result is null.
        return new File(path).exists() ? path : null;
    }
}
