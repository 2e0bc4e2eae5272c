/*
 * Describes an AE fragment: its duration and pixel size, a trim window that can be changed, and
 * layers in time order whose content can be replaced with media through LayerInfo.setMediaObject.
 * EDIT is the only layer type declared. copy returns a new instance.
 */
package com.alvaza.models;

import java.util.List;

/**
 * AE 片段信息
 */
public interface AEFragmentInfo {
    /**
     * @return 时长(秒)
     */
    float getDuration();

    /**
     * @return 画面宽(像素)
     */
    int getWidth();

    /**
     * @return 画面高(像素)
     */
    int getHeight();

    /**
     * @return 截取开始(秒)
     */
    float getTrimStart();

    /**
     * Takes seconds, like getTrimStart.
     */
    void setTrimStart(float trimStart);

    /**
     * @return 截取结束(秒)，0表示到结尾
     */
    float getTrimEnd();

    /**
     * Takes seconds, and 0 means trim to the fragment's end, as getTrimEnd does.
     */
    void setTrimEnd(float trimEnd);

    /**
     * @return 图层(按时间顺序)
     */
    List<LayerInfo> getLayers();

    /**
     * @return 新的实例
     */
    AEFragmentInfo copy();

    /**
     * 图层类型
     */
    enum LayerType {
        /**
         * 可替换媒体的图层
         */
        EDIT
    }

    /**
     * 图层
     */
    interface LayerInfo {
        /**
         * Returns EDIT for a layer whose media can be replaced.
         */
        LayerType getLayerType();

        String getName();

        /**
         * @return 在片段中的开始(秒)
         */
        float getStartTime();

        /**
         * @return 在片段中的结束(秒)
         */
        float getEndTime();

        /**
         * 替换图层内容的媒体
         */
        void setMediaObject(MediaObject mediaObject);
    }

    /**
     * 图层在片段中的一段显示时间
     */
    interface TimeLine {
        /**
         * @return 在片段中的开始(秒)
         */
        float getStartTime();

        /**
         * @return 在片段中的结束(秒)
         */
        float getEndTime();
    }
}
