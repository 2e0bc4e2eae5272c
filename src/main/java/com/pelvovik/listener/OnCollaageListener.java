/*
 * Callbacks for picture-in-picture menu entries: watermark, canvas style, music extraction, album.
 */
package com.pelvovik.listener;

/**
 * 画中画相关菜单
 */
public interface OnCollaageListener {

    void onAddWatermark();

    void onCanvasStyle();

    void onExtractMusic();

    void setPipAlbumVisibility();
}
