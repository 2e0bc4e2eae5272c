/*
 * Opens the album settings through ConfigDialog by passing a title and pairs of ConfigData field
 * name and label; building the object shows the dialog.
 */
package com.sdk.dialog;

import android.content.Context;

/**
 * 相册的配置
 */
public class AlbumConfigDialog {

    /**
     * Each pair's first string is spelled like a ConfigData field, so a rename there should be
     * mirrored here.
     */
    public AlbumConfigDialog(Context context, ConfigDialogListener listener, ConfigData configData) {
        new ConfigDialog(context, "相册配置", listener, configData, new String[][]{
                {"useCustomAlbum", "使用自定义相册"},
                {"albumSupportFormatType", "格式：0 全部，1 仅视频，2 仅图片"},
                {"albumMediaCountLimit", "最多选择数，0 不限"},
                {"enableAlbumCamera", "相册中可拍摄"},
        });
    }
}
