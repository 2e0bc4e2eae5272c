package com.alvaza.internal.editor.modal;

/**
 * 可显示的素材：可给出显示宽高比
 */
public interface Displayable {
    /**
     * @param outSizeRatio 输出宽高比
     * @return 显示宽高比
     */
    float getDisAspectRatio(float outSizeRatio);
}
