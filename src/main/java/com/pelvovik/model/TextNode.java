package com.pelvovik.model;

/**
 * 识别出的一句文字及其时间段
 */
public class TextNode {

    /**
     * 开始、结束时间(单位:秒)
     */
    public final float start;
    public final float end;
    public final String text;

    public TextNode(float start, float end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
