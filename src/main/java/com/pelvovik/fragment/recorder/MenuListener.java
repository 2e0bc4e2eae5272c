package com.pelvovik.fragment.recorder;

import java.util.ArrayList;

/**
 * 录制界面刷新菜单(宿主调用)
 */
public interface MenuListener {

    /**
     * @param recorder 正在录制时隐藏其它菜单
     */
    void setRecorderUI(boolean recorder);

    /**
     * 闪光灯是否可用
     */
    void setEnabledFlash(boolean enabled);

    /**
     * 录制时长与帧率
     */
    void screenDuration(String duration, int fps);

    /**
     * 已拍摄的文件
     */
    void setSaveFile(ArrayList<String> files);

    /**
     * 当前配乐
     */
    void setMusic(String path);

    /**
     * @return -1 未处理
     */
    int onBackPress();
}
