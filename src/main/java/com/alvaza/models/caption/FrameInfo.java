package com.alvaza.models.caption;

/**
 * 字幕(气泡)逐帧动画的一帧：该帧开始的时刻与图片。按帧号存放于 SparseArray，随草稿以 json 保存
 */
public class FrameInfo {
    /**
     * 开始时刻(毫秒)
     */
    public int time;
    /**
     * 该帧的图片文件
     */
    public String pic;
}
