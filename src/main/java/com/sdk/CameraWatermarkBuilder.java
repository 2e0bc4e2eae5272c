/*
 * Holds the recording watermark text in a static field that every caller shares.
 */
package com.sdk;

import com.pelvovik.manager.VEOSDBuilder;

/**
 * 录制时的文字水印（防篡改录制等）。setText 设置下次录制显示的文字，空串表示不显示。
 */
public class CameraWatermarkBuilder extends VEOSDBuilder {

    private static String text = "";

    public static void setText(String watermark) {
        // null becomes an empty string, so text is never null.
        text = watermark == null ? "" : watermark;
    }
}
