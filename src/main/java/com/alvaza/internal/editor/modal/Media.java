/*
 * Static helpers that size a rectangle of the given aspect ratio against a width×height area and
 * centre it. getClipSrcRect fits it wholly inside, leaving margins. getClipDstRect covers the
 * whole area and overflows on one axis.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * 媒体素材基类
 */
public abstract class Media implements Parcelable, Cloneable {

    /**
     * 按宽高比在输出区域内居中取最大的显示区域（完整显示，留边）
     */
    public static void getClipSrcRect(int width, int height, float aspectRatio, Rect out) {
        int w = width;
        int h = (int) (width / aspectRatio);
        // Example: 1000×500 with ratio 1 gives h=1000>500, so h=500 and w=500, and the result is
        // (250,0,750,500).
        if (h > height) {
            h = height;
            w = (int) (height * aspectRatio);
        }
        out.set((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
    }

    /**
     * 按宽高比铺满输出区域，超出部分裁掉（居中）
     */
    public static void getClipDstRect(float aspectRatio, int width, int height, Rect out) {
        int w = width;
        int h = (int) (width / aspectRatio);
        // With the same input, h=1000 is not less than 500, so the result is (0,-250,1000,750),
        // extending past the top and bottom.
        if (h < height) {
            h = height;
            w = (int) (height * aspectRatio);
        }
        out.set((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
    }
}
