/*
 * One recognized sentence with its start and end in seconds; the text is fixed, while both times
 * can be moved.
 */
package com.pelvovik.model;

/**
 * 识别出的一句文字及其时间段
 */
public class TextNode {

    /**
     * 开始、结束时间(单位:秒)
     */
    public float start;
    public float end;
    public final String text;

    public TextNode(float start, float end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public float getBegin() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    /**
     * 整段后移 offset 秒
     */
    public void offsetTime(float offset) {
        // Shifts both ends by the same amount, so 1.2 to 3.0 with offset 2 becomes 3.2 to 5.0.
        start += offset;
        end += offset;
    }
}
