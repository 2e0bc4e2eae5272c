/*
 * Values shared by the edit screens: the original-audio volume factor and the watermark collage.
 */
package com.dalrivio.publik.utils;

import com.pelvovik.model.CollageInfo;

/**
 * 编辑界面共享的参数：原音音量、水印
 */
public interface IParamData {

    int getFactor();

    void setFactor(int factor);

    CollageInfo getWatermark();

    void setWatermark(CollageInfo watermark);
}
