package com.pelvovik.demo.draft;

import com.pelvovik.api.IShortVideoInfo;

import java.util.ArrayList;

/**
 * 备份服务的回调(BackupDraftHandler)
 */
public interface OnUploadListener {

    /**
     * 备份列表
     */
    void onUploadList(ArrayList<IShortVideoInfo> list);

    /**
     * 上传成功
     *
     * @param type 请求类型
     * @param data 返回的数据
     */
    void onUploadSuccess(int type, String data);

    /**
     * 上传失败
     */
    void onUploadFail(int type, int code, String msg);

    /**
     * 上传进度 0~1
     */
    void onProgress(float progress);

    /**
     * 文件已上传
     *
     * @param data 文件地址
     * @param name 封面地址
     */
    void onUploadFile(String data, String name);
}
