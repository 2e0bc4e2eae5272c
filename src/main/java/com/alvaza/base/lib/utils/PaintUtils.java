/*
 * Measures text with a Paint, rounding each size up to whole pixels.
 */
package com.alvaza.base.lib.utils;

import android.graphics.Paint;

/**
 * 文字尺寸
 */
public class PaintUtils {

    /**
     * 文字宽度（px）
     */
    public static int getWidth(Paint paint, String text) {
        if (text == null) {
            return 0;
        }
        // Rounding up means a fractional width is never cut short; 10.2 becomes 11.
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * @return [0] 文字高度 descent - ascent，[1] 基线到底部的距离 descent
     */
    public static int[] getHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height; ascent -28.5 and
        // descent 7.2 give 36 and 8.
        return new int[]{(int) Math.ceil(fm.descent - fm.ascent), (int) Math.ceil(fm.descent)};
    }
}
