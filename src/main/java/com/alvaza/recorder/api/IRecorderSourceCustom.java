package com.alvaza.recorder.api;

import android.opengl.GLSurfaceView;

/**
 * 自定义录制源：调用方在自己的 GLSurfaceView 中绘制画面、送入音频，由录制器编码
 */
public interface IRecorderSourceCustom {
    /**
     * 在 surfaceView 的渲染线程调用，绑定当前的 GL 环境
     *
     * @param width  画面宽
     * @param height 画面高
     */
    boolean initialize(GLSurfaceView surfaceView, int width, int height);

    /**
     * 绘制一帧之前调用
     *
     * @return 录制中且可以接收画面时为true
     */
    boolean videoEncodeAndTransmitBegin();

    /**
     * 一帧绘制完成后调用，交给编码
     */
    boolean videoEncodeAndTransmitEnd();

    /**
     * 送入一段音频(PCM)
     */
    boolean audioEncodeAndTransmit(byte[] audio);

    /**
     * 送入一段音频，与另一段音频按 weight 混合后编码
     */
    boolean audioMixEncodeAndTransmit(int soLenth, byte[] soData, float weight, int offset, int packetLength);

    /**
     * 释放与 GL 环境的绑定
     */
    void recycle();
}
