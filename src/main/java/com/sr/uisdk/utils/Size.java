/*
 * Mutable width and height pair. set changes both values at once, and the public fields can also
 * be written directly.
 */
package com.sr.uisdk.utils;

/**
 * 可修改的宽高，用于修正输出分辨率
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints as width*height, for example 1280*720.
        return width + "*" + height;
    }
}
