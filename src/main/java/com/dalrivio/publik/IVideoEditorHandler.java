/*
 * Declares the playback controls an editing Activity hands to its feature Fragments: access to the
 * preview view and its virtual video, play, pause and seek in milliseconds, keeping or dropping
 * the Fragment's changes, and registration of listeners that receive preview position, prepared
 * and completion callbacks.
 */
package com.dalrivio.publik;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * 编辑界面(Activity)提供给各功能Fragment的播放器控制
 */
public interface IVideoEditorHandler {

    /**
     * 预览播放器
     */
    VirtualVideoView getEditor();

    /**
     * 预览用的虚拟视频
     */
    VirtualVideo getEditorVideo();

    /**
     * 字幕、贴纸编辑框的父容器
     */
    FrameLayout getSubEditorParent();

    void cancelLoading();

    /**
     * 重新加载预览
     */
    void reload(boolean disableGif);

    boolean isPlaying();

    void start();

    void pause();

    /**
     * Takes milliseconds, the same unit getDuration and getCurrentPosition report, so a value read
     * from them can be passed straight back here.
     */
    void seekTo(int msec);

    /**
     * @return 时长(毫秒)
     */
    int getDuration();

    /**
     * @return 当前位置(毫秒)
     */
    int getCurrentPosition();

    /**
     * 放弃当前Fragment的修改
     */
    void onBack();

    /**
     * 保存当前Fragment的修改
     */
    void onSure();

    /**
     * 注册编辑器Position 监听
     */
    void registerEditorPostionListener(EditorPreivewPositionListener listener);

    /**
     * 取消 注册编辑器Position 监听
     */
    void unregisterEditorProgressListener(EditorPreivewPositionListener listener);

    /**
     * 编辑器预览进度监听
     */
    interface EditorPreivewPositionListener {

        /**
         * @param position 当前位置(毫秒)
         * @param duration 时长(毫秒)
         */
        void onEditorGetPosition(int position, int duration);

        void onEditorPrepred();

        void onEditorPreviewComplete();
    }
}
