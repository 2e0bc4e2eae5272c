/*
 * Describes one font: its download id, code, source and cover addresses, local file and whether it
 * comes from the custom font interface.
 */
package com.pelvovik.model;

import android.text.TextUtils;

import java.io.File;

/**
 * 字体
 */
public class TtfInfo {

    /**
     * 下载任务的id
     */
    public int id;
    /**
     * 字体标识
     */
    public String code;
    /**
     * 字体文件(或压缩包)地址、封面
     */
    public String url;
    public String icon;
    /**
     * 本地字体文件
     */
    public String local_path;
    /**
     * 是否来自自定义字体接口
     */
    public boolean bCustomApi;

    /**
     * 本地字体文件是否存在
     */
    public boolean isdownloaded() {
        // A null or empty path counts as not downloaded; otherwise the file must exist on disk.
        return !TextUtils.isEmpty(local_path) && new File(local_path).exists();
    }
}
