package com.pelvovik.demo.draft;

import com.pelvovik.api.IShortVideoInfo;

import java.util.ArrayList;

/**
 * 草稿列表页面(DraftFragment)交给宿主的操作
 */
public interface DraftListener {

    /**
     * 多选状态
     */
    void onMultiple(boolean visible);

    /**
     * 备份选中的草稿
     */
    void onBackupList(ArrayList<IShortVideoInfo> list);

    /**
     * 导出完成
     */
    void onExport(String path);

    /**
     * 刷新
     */
    void onRefresh();
}
