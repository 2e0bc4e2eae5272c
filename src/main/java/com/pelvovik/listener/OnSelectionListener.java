/*
 * Reports the music the user picked, or that picking was cancelled.
 */
package com.pelvovik.listener;

import com.pelvovik.model.AudioMusicInfo;

/**
 * 选择音乐
 */
public interface OnSelectionListener {

    void onSelection(AudioMusicInfo info);

    void onCancel();
}
