package com.alvaza.internal.editor.modal;

/**
 * 自定义滤镜
 */
public interface CustomFilter {
    /**
     * @return 滤镜ID，未注册时为 -1
     */
    int getId();
}
