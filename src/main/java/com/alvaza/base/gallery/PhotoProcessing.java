/*
 * Recolours a bitmap through a 512x512 lookup image. Each pixel's blue value picks two
 * neighbouring tiles out of 64, and its red and green values pick a cell inside those tiles. The
 * two looked-up colours are blended by blue's fractional part. That result is mixed with the
 * original pixel by intensity and written to a new ARGB_8888 bitmap of the same size.
 */
package com.alvaza.base.gallery;

import android.graphics.Bitmap;

/**
 * 图片滤镜处理
 */
public class PhotoProcessing {

    /**
     * 按 lookup 图（512x512，8x8 格，每格 64x64；格序为蓝，格内横向红、纵向绿）给图片调色
     *
     * @param src       原图
     * @param lookup    lookup 图
     * @param intensity 0-1，滤镜结果与原图的混合比例
     * @return 新图；原图或 lookup 图无效时为 null
     */
    public static Bitmap filterPhotoLookup(Bitmap src, Bitmap lookup, float intensity) {
        if (src == null || src.isRecycled() || lookup == null || lookup.isRecycled()
                || lookup.getWidth() < 512 || lookup.getHeight() < 512) {
            return null;
        }
        // Clamping keeps the blend between the original (0) and the full lookup colour (1); for
        // example, 1.5 becomes 1.
        float mix = Math.max(0f, Math.min(1f, intensity));
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] lut = new int[512 * 512];
        lookup.getPixels(lut, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int a = (color >>> 24) & 0xff;
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            // Blue maps to a tile index from 0 to 63 plus a fraction. b=128 gives 31.62, so tiles
            // 31 and 32 are blended with weights 0.38 and 0.62. b=255 gives 63, and blue1 is
            // clamped to 63.
            float blue = b / 255f * 63f;
            int blue0 = (int) Math.floor(blue);
            int blue1 = Math.min(63, blue0 + 1);
            float frac = blue - blue0;
            // Red and green are rounded to the nearest cell rather than interpolated.
            int x = Math.min(63, Math.round(r / 255f * 63f));
            int y = Math.min(63, Math.round(g / 255f * 63f));
            // Tile n sits at row n/8 and column n%8 of the 8x8 grid, so tile 31 starts at x=448,
            // y=192, and r and g then offset within it.
            int c0 = lut[((blue0 / 8) * 64 + y) * 512 + (blue0 % 8) * 64 + x];
            int c1 = lut[((blue1 / 8) * 64 + y) * 512 + (blue1 % 8) * 64 + x];
            float lr = ((c0 >> 16) & 0xff) * (1 - frac) + ((c1 >> 16) & 0xff) * frac;
            float lg = ((c0 >> 8) & 0xff) * (1 - frac) + ((c1 >> 8) & 0xff) * frac;
            float lb = (c0 & 0xff) * (1 - frac) + (c1 & 0xff) * frac;
            int nr = Math.round(r + (lr - r) * mix);
            int ng = Math.round(g + (lg - g) * mix);
            int nb = Math.round(b + (lb - b) * mix);
            // Alpha is kept from the source; each channel stays within 0..255 because it is a
            // blend of two 0..255 values.
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
