/*
 * Declares the player and data controls that the lite editing screen (music album, watermark
 * removal) hands to its feature fragments. On top of the general editor handler it extends,
 * fragments get a separate virtual video for thumbnail snapshots. They can stop or cancel
 * playback; switch animation, AE template and filter; change background mode, colour and aspect
 * ratio; and drop the MV's own music. They can also read the current scene, index, filter position
 * and mute state.
 */
package com.dalrivio.lite;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.IVideoEditorHandler;

/**
 * 轻量版编辑界面(音乐相册、去水印)提供给各功能Fragment的播放器与数据控制
 */
public interface ILiteVideoEditorHandler extends IVideoEditorHandler {

    /**
     * 截取缩略图用的虚拟视频
     */
    VirtualVideo getSnapshotEditor();

    void stop();

    /**
     * 切换动画
     */
    void changeAnimation(int id);

    /**
     * 应用AE模板(null为不使用模板)
     */
    void setAETemplateInfo(AETemplateInfo info);

    /**
     * 切换滤镜
     *
     * @param index   滤镜在列表中的位置
     * @param groupId 滤镜分组
     */
    void changeFilterLookup(VisualFilterConfig config, int index, String groupId);

    int getCurrentLookupIndex();

    /**
     * 当前编辑的场景
     */
    Scene getCurrenScene();

    int getCurrentIndex();

    /**
     * @param isBlur 背景是否为模糊
     */
    void onBackgroundModeChanged(boolean isBlur);

    void onBackgroundColorChanged(int color);

    /**
     * @param remove 是否去掉MV自带音乐
     */
    void removeMvMusic(boolean remove);

    boolean isMediaMute();

    void onProportionChanged(float aspectRatio);

    void cancel();
}
