package com.pelvovik.demo.draft;

import com.pelvovik.api.IShortVideoInfo;

/**
 * 备份列表页面(BackupFragment)交给宿主的操作
 */
public interface BackupListener {

    /**
     * 删除备份
     */
    void onBackupDelete(IShortVideoInfo info);

    /**
     * 编辑备份
     *
     * @param edit 是否已是本地草稿
     */
    void onBackupEdit(IShortVideoInfo info, boolean edit);

    /**
     * 刷新备份列表
     */
    void onBackupRefresh();
}
