package com.dalrivio.publik.analyzer.engine;

import android.graphics.Bitmap;

import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;

/**
 * 人像分割分析接口定义
 */
public abstract class SegmentationEngine {

    public static final String ERROR_INIT = "no_init";

    /**
     * Bit flag for asyncProcess. AnalyzerManager passes it and reads results from the ByteBuffer,
     * width and height callback.
     */
    public static final int FLAG_USE_RAW_BUFFER_RESULT = 0x01;


    /**
     * 创建
     */
    public abstract void create();

    /**
     * 同步识别，会阻塞
     * @param bitmap 原图像
     * @param listener 回调
     */
    public abstract void syncProcess(Bitmap bitmap, OnEngineSegmentationListener listener);

    /**
     * 异步识别，不会阻塞
     * @param bitmap 原图像
     * @param listener 回调
     * @param flag 类型定义
     */
    public abstract void asyncProcess(Bitmap bitmap, OnEngineSegmentationListener listener, int flag);

    /**
     * 释放
     */
    public abstract void release();
}
