/*
 * Receives one focus result; FocusHelper.focus reports false on bad input or errors, otherwise the
 * camera's own result.
 */
package com.alvaza.recorder.api;

/**
 * 对焦回调
 */
public interface AutoFocusCallback {
    void onAutoFocus(boolean success);
}
