/*
 * Wraps a CustomFilterImpl created per instance, storing the fragment shader source under
 * parameter key 2 and returning that filter as a CustomFilter.
 */
package com.alvaza.models;

import com.alvaza.internal.core.filter.CustomFilterImpl;
import com.alvaza.internal.editor.modal.CustomFilter;

/**
 * 自定义滤镜：片段着色器与参数
 */
public class VisualCustomFilter {
    private static final int KEY_FRAGMENT_SHADER = 2;
    private final CustomFilterImpl filter = new CustomFilterImpl();

    /**
     * @param fragmentShader 片段着色器源码
     */
    public VisualCustomFilter(String fragmentShader) {
        filter.setParam(KEY_FRAGMENT_SHADER, fragmentShader);
    }

    public CustomFilter getFilterInternl() {
        return filter;
    }
}
