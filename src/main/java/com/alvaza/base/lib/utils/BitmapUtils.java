/*
 * Writes a bitmap to a file as PNG or JPEG. The three convenience overloads choose format and
 * quality, and all of them end in the four-argument method. That method creates missing parent
 * folders, compresses into a FileOutputStream and closes the stream in every case.
 */
package com.alvaza.base.lib.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 保存
 */
public class BitmapUtils {

    /**
     * 按扩展名保存：.png 为 PNG，其它为 JPEG（质量 100）
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        // The extension test ignores case, so photo.PNG is saved as PNG; a null path still reaches
        // the main overload and returns there.
        saveBitmapToFile(bitmap, path != null && path.toLowerCase().endsWith(".png"), 100, path);
    }

    /**
     * @param isPng true PNG，false JPEG（质量 100）
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path, boolean isPng) {
        saveBitmapToFile(bitmap, isPng, 100, path);
    }

    /**
     * 按扩展名定格式，JPEG 用 quality
     */
    public static void saveBitmapToFile(Bitmap bitmap, int quality, String path) {
        saveBitmapToFile(bitmap, path != null && path.toLowerCase().endsWith(".png"), quality, path);
    }

    /**
     * @param isPng   true PNG，false JPEG
     * @param quality 0-100
     */
    public static void saveBitmapToFile(Bitmap bitmap, boolean isPng, int quality, String path) {
        // Null or recycled bitmaps and null paths write nothing and report nothing.
        if (bitmap == null || bitmap.isRecycled() || path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG compression ignores the quality value.
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only logged; callers get no result to check.
            LogUtil.e("BitmapUtils", "saveBitmapToFile: " + path + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
