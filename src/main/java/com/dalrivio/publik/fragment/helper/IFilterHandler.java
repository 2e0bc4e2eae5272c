package com.dalrivio.publik.fragment.helper;

import com.alvaza.models.VisualFilterConfig;

/**
 * 滤镜界面与宿主之间的交互
 */
public interface IFilterHandler {

    /**
     * 切换滤镜
     *
     * @param config   滤镜配置
     * @param position 滤镜在列表中的位置，-1 为无滤镜
     * @param name     滤镜名称
     */
    void changeFilterLookup(VisualFilterConfig config, int position, String name);

    /**
     * @return 当前滤镜在列表中的位置
     */
    int getCurrentLookupIndex();
}
