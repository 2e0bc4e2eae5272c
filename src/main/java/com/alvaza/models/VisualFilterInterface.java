/*
 * Contract for objects whose visual filters can be swapped: replace the whole list, set one filter
 * by type and float arguments, or set or clear a single config, each of which may reject its
 * input.
 */
package com.alvaza.models;

import com.alvaza.exception.InvalidArgumentException;

import java.util.List;

/**
 * 可设置滤镜的对象
 */
public interface VisualFilterInterface {
    /**
     * 批量更换滤镜
     */
    void changeFilterList(List<VisualFilterConfig> newFilterList) throws InvalidArgumentException;

    /**
     * 更换为指定类型与参数的滤镜
     */
    void changeFilter(int filterType, float... args) throws InvalidArgumentException;

    /**
     * 更换滤镜，为 null 时取消滤镜
     */
    void changeFilter(VisualFilterConfig newFilter) throws InvalidArgumentException;

    List<VisualFilterConfig> getFilterList();
}
