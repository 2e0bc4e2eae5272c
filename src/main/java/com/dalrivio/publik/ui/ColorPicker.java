package com.dalrivio.publik.ui;

import com.pelvovik.ui.ColorDragScrollView;
import com.pelvovik.ui.ColorDragView;

/**
 * 颜色选择
 */
public class ColorPicker {

    /**
     * 选中颜色的回调 (色块控件 ColorDragView、ColorDragScrollView 用同一个回调)
     */
    public interface IColorListener extends ColorDragView.IColorListener, ColorDragScrollView.IColorListener {
    }
}
