/*
 * Mutable start and end frame positions, stored as floats, for the span a replaced text layer
 * covers. The setters store values as given, without checking their order.
 */
package com.alvaza.models;

/**
 * 自定义文字替换的文字图层所占的帧区间
 */
public class AETextFocusTimeLine {
    private float startFrame;
    private float endFrame;

    /**
     * @param startFrame 开始帧
     * @param endFrame   结束帧
     */
    public AETextFocusTimeLine(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(float startFrame) {
        this.startFrame = startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(float endFrame) {
        this.endFrame = endFrame;
    }
}
