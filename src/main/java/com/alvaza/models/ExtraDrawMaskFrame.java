/*
 * Immutable holder of a one-byte-per-pixel mask buffer and its size. The buffer is held by
 * reference, so changes the caller makes to it show through here.
 */
package com.alvaza.models;

import java.nio.ByteBuffer;

/**
 * 抠像蒙版：每像素一个字节的灰度图，白色为保留
 */
public class ExtraDrawMaskFrame {
    private final ByteBuffer data;
    private final int width;
    private final int height;

    public ExtraDrawMaskFrame(ByteBuffer data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
