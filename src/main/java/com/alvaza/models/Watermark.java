/*
 * Holds one watermark's settings: an image path fixed at construction, optional text, and either
 * gravity-plus-offset placement or a display rectangle relative to the frame. The mode field
 * records which placement applies, and the setters keep it in step, so the last placement call
 * decides it.
 */
package com.alvaza.models;

import android.graphics.RectF;
import android.view.Gravity;

/**
 * 水印：图片或文字，按对齐方式与偏移放在画面上，或放在指定的显示区域
 */
public class Watermark {
    /**
     * 按对齐方式与偏移放置
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 按显示区域放置
     */
    public static final int MODE_RECT = 1;

    private final String path;
    private String text;
    /**
     * Default placement is the bottom end corner.
     */
    private int gravity = Gravity.END | Gravity.BOTTOM;
    private int xAdj;
    private int yAdj;
    private RectF showRect;
    private int mode = MODE_DEFAULT;

    /**
     * @param path 水印图片
     */
    public Watermark(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Choosing a gravity switches back to offset placement; a stored display rectangle is kept
        // but no longer selects the mode.
        mode = MODE_DEFAULT;
    }

    /**
     * @return 水平偏移(像素)
     */
    public int getXAdj() {
        return xAdj;
    }

    public void setXAdj(int xAdj) {
        this.xAdj = xAdj;
    }

    /**
     * @return 垂直偏移(像素)
     */
    public int getYAdj() {
        return yAdj;
    }

    public void setYAdj(int yAdj) {
        this.yAdj = yAdj;
    }

    public RectF getShowRect() {
        return showRect;
    }

    /**
     * @param showRect 显示区域(相对于画面的 0~1)
     */
    public void setShowRect(RectF showRect) {
        // Stores a copy so later edits to the caller's rectangle don't move the watermark; null
        // clears it and restores default mode.
        this.showRect = showRect == null ? null : new RectF(showRect);
        mode = showRect == null ? MODE_DEFAULT : MODE_RECT;
    }

    public int getMode() {
        return mode;
    }
}
