package com.pelvovik.demo.draft;

import com.pelvovik.model.ShortVideoInfoImp;

/**
 * 上传页面(UploadFragment)交给宿主的操作
 */
public interface UploadListener {

    /**
     * 备份草稿
     */
    void backupDraft(ShortVideoInfoImp imp);

    /**
     * 返回
     */
    void onBack();
}
