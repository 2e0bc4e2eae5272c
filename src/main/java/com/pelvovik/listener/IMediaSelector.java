package com.pelvovik.listener;

import com.pelvovik.model.ImageItem;

/**
 * 相册选择媒体
 */
public interface IMediaSelector {

    /**
     * 添加媒体
     *
     * @param batchFill 是否批量添加
     * @return 添加后的位置
     */
    int addMediaItem(ImageItem imageItem, boolean batchFill);

    /**
     * 刷新已选数量
     */
    void onRefreshCount();

    /**
     * 导入
     */
    void onImport(boolean isUpdate);
}
