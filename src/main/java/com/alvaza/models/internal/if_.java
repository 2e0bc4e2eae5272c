/*
 * Builds fragment info from an int__2 composition, taking the size from its width and height and
 * the initial duration from its This(). The case_ layers and the final duration are added later in
 * one call.
 */
package com.alvaza.models.internal;

import com.rd.do_.int__2;

import java.util.List;

/**
 * 由 AE 片段包解析出的片段信息：画面大小、时长，及可替换媒体的图片图层
 */
public class if_ extends InternalAEFragmentInfo {

    /**
     * @param composition 解析出的合成
     */
    public if_(int__2 composition) {
        // 从数据流解析，没有模板目录
        super(null, composition.This());
        setSize(composition.getWidth(), composition.getHeight());
    }

    /**
     * @param layers   图片图层
     * @param duration 时长(秒)
     */
    public void This(List<case_> layers, float duration) {
        getLayers().addAll(layers);
        setDuration(duration);
    }
}
