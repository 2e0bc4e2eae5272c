/*
 * Read-only view of the chosen filter: its index, group id and lookup config, whose defaultValue
 * holds the strength.
 */
package com.dalrivio.publik.utils;

import com.alvaza.models.VisualFilterConfig;

/**
 * 滤镜参数：所选滤镜的序号、分组 id 与 lookup 滤镜配置(其 defaultValue 为强度)
 */
public interface IMediaParam {

    int getFilterIndex();

    String getFilterSortId();

    VisualFilterConfig getLookupConfig();
}
