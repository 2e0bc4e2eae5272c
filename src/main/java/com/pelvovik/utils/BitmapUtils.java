/*
 * Resolves paths through UriUtils.getAbsolutePath and decodes images for cropping: bounds only, a
 * power-of-two subsampled decode, and exact resizing. getBitmap chains the last two, so a large
 * image is first reduced cheaply by sampling and then scaled to exactly width by height, without
 * keeping the aspect ratio.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 裁剪图片用的解码、缩放
 */
public class BitmapUtils {

    /**
     * 图片宽高(不解码像素)
     */
    public static int[] getBitmapSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UriUtils.getAbsolutePath(context, path), options);
        // Both values are -1 when the file cannot be decoded.
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 按目标宽高解码(采样率取不小于目标的最大值)
     */
    public static Bitmap getbigImage(Context context, String path, int width, int height) {
        String file = UriUtils.getAbsolutePath(context, path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        // A non-positive target leaves the sample at 1, which means a full-size decode.
        if (width > 0 && height > 0) {
            // Doubles while one more halving still leaves both sides at or above the target. A
            // 4000×3000 image for 900×600 gets sample 4 (1000×750), because 8 would give 500×375.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * 解码并缩放到指定宽高(缩略图)
     */
    public static Bitmap getBitmap(Context context, String path, int width, int height) {
        return getZoomBitmap(getbigImage(context, path, width, height), width, height);
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap getZoomBitmap(Bitmap bitmap, int width, int height) {
        // Returns the input unchanged for null or a non-positive size; otherwise it returns a new
        // filtered bitmap and leaves the source as it is.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
