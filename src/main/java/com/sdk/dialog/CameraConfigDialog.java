/*
 * Opens the recording settings through ConfigDialog by passing a title and pairs of ConfigData
 * field name and label; building the object shows the dialog.
 */
package com.sdk.dialog;

import android.content.Context;

/**
 * 录制界面的配置
 */
public class CameraConfigDialog {

    public CameraConfigDialog(Context context, ConfigDialogListener listener, ConfigData configData) {
        // The first strings match ConfigData field names, including mRecordOrientation and
        // cameraWatermarkEnd, so they must stay in step with that class.
        new ConfigDialog(context, "录制配置", listener, configData, new String[][]{
                {"cameraMinTime", "录制最短时长（秒）"},
                {"cameraMaxTime", "录制最长时长（秒），0 不限"},
                {"cameraMVMinTime", "MV最短时长（秒）"},
                {"cameraMVMaxTime", "MV最长时长（秒）"},
                {"useMultiShoot", "多段录制"},
                {"isSaveToAlbum", "单段录制保存到相册"},
                {"isDefaultFace", "默认开启美颜贴纸"},
                {"isDefaultRearCamera", "默认后置摄像头"},
                {"enableAlbum", "录制界面可进相册"},
                {"hideMV", "隐藏MV"},
                {"hidePhoto", "隐藏拍照"},
                {"hideRec", "隐藏录像"},
                {"enableCameraWatermark", "录制水印"},
                {"cameraWatermarkEnd", "片尾时长（秒）"},
                {"enableAntiChange", "防篡改录制"},
                {"enableFrontMirror", "前置镜像"},
                {"mRecordOrientation", "录制方向"},
                {"enablePlayMusic", "录制时播放音乐"},
                {"enableBeauty", "美颜"},
        });
    }
}
