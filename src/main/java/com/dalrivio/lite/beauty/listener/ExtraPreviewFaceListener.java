/*
 * Declares a single no-argument callback, onFaceSuccess, for implementers.
 */
package com.dalrivio.lite.beauty.listener;

public interface ExtraPreviewFaceListener {
    void onFaceSuccess();
}
