package com.alvaza.internal.editor.modal;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * 需要知道输出区域的素材
 */
public interface AnimatedEffect {
    /**
     * 应用输出尺寸
     */
    void applyOutputRectangle(int width, int height, EnhanceVideoEditor videoEditor);
}
