/*
 * Opens the shared config dialog with the trim settings: mode, return mode, durations and the 1:1
 * options.
 */
package com.sdk.dialog;

import android.content.Context;

/**
 * 截取视频的配置：方式、返回方式和时长
 */
public class VideoTrimConfigDialog {

    public VideoTrimConfigDialog(Context context, ConfigDialogListener listener, ConfigData configData) {
        // The widget for each row follows that field's type in ConfigData.
        new ConfigDialog(context, "截取配置", listener, configData, new String[][]{
                {"mTrimType", "截取方式"},
                {"mTrimReturnMode", "截取返回方式"},
                {"trimTime1", "截取时长1（秒）"},
                {"trimTime2", "截取时长2（秒）"},
                {"trimSingleFixedDuration", "定长截取（秒）"},
                {"enable1x1", "支持1:1"},
                {"default1x1CropMode", "默认1:1裁剪"},
        });
    }
}
