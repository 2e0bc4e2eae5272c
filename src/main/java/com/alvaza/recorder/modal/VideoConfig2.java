/*
 * Holds the camera capture size (default 1280x720), the output size (default 720x1280) and the
 * front-facing flag, and packs them into an int array for native code.
 */
package com.alvaza.recorder.modal;

/**
 * 录制视频参数：相机采集尺寸、输出尺寸、前后摄像头，以 int 数组交给底层
 */
public class VideoConfig2 {
    private int width = 1280;
    private int height = 720;
    private int outputWidth = 720;
    private int outputHeight = 1280;
    private boolean frontFacing = true;

    /**
     * 相机采集尺寸
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 输出视频尺寸
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /**
     * The positions are fixed: capture width, capture height, output width, output height, then 1
     * for the front camera or 0 for the back. Any change to the order or length must match the
     * consumer of the array.
     */
    public int[] toNativeParams() {
        return new int[]{width, height, outputWidth, outputHeight, frontFacing ? 1 : 0};
    }
}
