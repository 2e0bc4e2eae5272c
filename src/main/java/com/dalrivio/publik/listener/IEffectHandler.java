/*
 * Contract the effects screen uses to reach the editor. It reads the player, the thumbnail source
 * video and the current effects, and pushes edited effect lists either live or with a reload and
 * seek. It then either commits the list or abandons it.
 */
package com.dalrivio.publik.listener;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

/**
 * 特效界面与编辑界面之间的交互
 */
public interface IEffectHandler {

    VirtualVideoView getPlayer();

    /**
     * 用于截取缩略图的虚拟视频
     */
    VirtualVideo getSnapVideo();

    /**
     * 当前已添加的特效
     */
    ArrayList<EffectInfo> getEffectInfos();

    /**
     * 倒序后的媒体，没有则为null
     */
    MediaObject getReverseMediaObjcet();

    /**
     * 更新特效(不重新加载)
     */
    void updateEffects(ArrayList<EffectInfo> list);

    /**
     * 更新特效并重新加载，之后定位到position(毫秒)
     */
    void updateEffectsReload(ArrayList<EffectInfo> list, int position);

    /**
     * 保存特效
     */
    void onEffectSure(ArrayList<EffectInfo> list);

    /**
     * 放弃，返回主界面
     */
    void onEffectBackToMain();
}
