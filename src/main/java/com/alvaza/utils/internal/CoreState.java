/*
 * Reports whether the editor engine core is initialized by asking EnhanceVideoEditor.
 */
package com.alvaza.utils.internal;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * 引擎核心的状态
 */
public class CoreState {

    /**
     * @return 引擎核心(编辑器)是否已初始化；录制画面等需要先初始化
     */
    public static boolean isInitialized() {
        return EnhanceVideoEditor.isInitialized();
    }
}
