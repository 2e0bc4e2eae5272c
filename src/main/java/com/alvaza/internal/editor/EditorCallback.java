/*
 * Playback and material operations shared by the editor and the preview view. These include start
 * and pause, reset, the video size, adding video or audio sources, registering custom filters and
 * the audio noise-suppression level.
 */
package com.alvaza.internal.editor;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.CustomFilter;
import com.alvaza.internal.editor.modal.M;

/**
 * 编辑器与预览视图共有的播放、素材操作
 */
public interface EditorCallback {
    void start();

    void pause();

    boolean isPlaying();

    void reset();

    EnhanceVideoEditor getEditor();

    int getVideoWidth();

    int getVideoHeight();

    boolean addDataSource(M media);

    boolean addAudioSource(AudioObject audio, boolean disableOld);

    int registerCustomFilter(CustomFilter filter);

    boolean setAudioNsLevel(int level);

    int getAudioNsLevel();
}
