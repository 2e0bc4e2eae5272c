/*
 * Four flip choices: none, horizontal, vertical, and both axes.
 */
package com.alvaza.models;

/**
 * 翻转类型
 */
public enum FlipType {
    FLIP_TYPE_NONE,
    FLIP_TYPE_HORIZONTAL,
    FLIP_TYPE_VERTICAL,
    FLIP_TYPE_VERTICAL_HORIZONTAL
}
