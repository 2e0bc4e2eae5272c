package com.dalrivio.publik;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;

import java.util.ArrayList;

/**
 * 编辑预览界面给转场面板的接口
 */
public interface IEditPreviewHandler {

    /**
     * 预览播放器
     */
    VirtualVideoView getEditor();

    /**
     * 确定，保存并退出面板
     */
    void onSure();

    /**
     * 放弃，退出面板
     */
    void onBack();

    /**
     * 转场时长改变
     *
     * @param duration   时长(秒)
     * @param applyToAll 是否应用到全部
     */
    void onTransitionDurationChanged(float duration, boolean applyToAll);

    /**
     * 转场改变
     *
     * @param transitions 单个，或应用到全部时每个场景一个
     * @param applyToAll  是否应用到全部
     */
    void onTransitionChanged(ArrayList<Transition> transitions, boolean applyToAll);
}
