/*
 * Opens the shared config dialog with one row: the text of the anti-tamper recording watermark.
 */
package com.sdk.dialog;

import android.content.Context;

/**
 * 防篡改录制的水印文字
 */
public class OsdConfigDialog {

    public OsdConfigDialog(Context context, ConfigDialogListener listener, ConfigData configData) {
        new ConfigDialog(context, "防篡改录制配置", listener, configData, new String[][]{
                {"antiChangeText", "防篡改水印文字"},
        });
    }
}
