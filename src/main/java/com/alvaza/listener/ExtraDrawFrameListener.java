package com.alvaza.listener;

import com.alvaza.models.ExtraDrawFrame;

/**
 * 额外绘制回调：每帧回调，可在帧上绘制
 */
public interface ExtraDrawFrameListener {
    /**
     * @param data 当前帧
     * @param pts  时间戳
     * @param tag  附带数据
     * @return 处理后的时间戳
     */
    long onDrawFrame(ExtraDrawFrame data, long pts, Object tag);
}
