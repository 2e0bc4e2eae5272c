/*
 * Represents the camera picture as a media object. Its filter list is read from the BeautyFrame on
 * every call and falls back to the base list when no frame was given; reset sets the angle back to
 * zero.
 */
package com.alvaza.recorder.modal;

import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;

import java.util.List;

/**
 * 相机画面作为媒体对象：其滤镜为美颜帧的滤镜组，角度随相机旋转
 */
public class CameraMedia extends MediaObject {
    private final BeautyFrame beautyFrame;

    public CameraMedia(BeautyFrame beautyFrame) {
        super();
        this.beautyFrame = beautyFrame;
    }

    /**
     * 相机画面的滤镜即美颜帧当前生效的滤镜组
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        return beautyFrame != null ? beautyFrame.getFilters() : super.getFilterList();
    }

    /**
     * 复位角度，之后由预览重新设置相机角度
     */
    public void reset() {
        setAngle(0);
    }
}
