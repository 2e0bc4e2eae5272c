/*
 * Declares a single no-argument callback, onSure, for implementers.
 */
package com.dalrivio.lite.beauty.listener;

public interface OnBeautyListener {
    void onSure();
}
