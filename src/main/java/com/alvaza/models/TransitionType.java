package com.alvaza.models;

/**
 * 转场类型
 */
public enum TransitionType {
    /**
     * 无转场
     */
    TRANSITION_NULL,
    /**
     * 灰度图转场，按灰度图的明暗依次显示后一段
     */
    TRANSITION_GRAY,
    /**
     * 后一段从上方移入
     */
    TRANSITION_TO_DOWN,
    /**
     * 自定义着色器转场
     */
    TRANSITION_GLSL
}
