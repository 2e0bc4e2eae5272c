/*
 * Indexed access to one media query's results, their albums, and close to release them.
 */
package com.alvaza.base.gallery;

import java.util.Map;

/**
 * 一次媒体库查询的结果
 */
public interface IImageList {

    int getCount();

    IImage getImageAt(int index);

    /**
     * @return 结果中出现的相册：bucket id -> 相册名，按首次出现的顺序
     */
    Map<String, String> getBucketIds();

    void close();
}
