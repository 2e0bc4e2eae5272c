package com.dalrivio.publik.analyzer.engine;

import android.graphics.Bitmap;

import com.dalrivio.publik.analyzer.listener.OnEngineFaceListener;

/**
 * 人脸分析接口定义
 */
public abstract class FaceEngine {
    /**
     * Error string for the uninitialised case; AnalyzerManager always calls create() right after
     * constructing an engine.
     */
    public static final String ERROR_INIT = "no_init";


    /**
     * 创建
     */
    public abstract void create();

    /**
     * 同步识别，会阻塞
     *
     * @param bitmap   原图像
     * @param flag     类型
     * @param listener 回调
     */
    public abstract void syncProcess(Bitmap bitmap, int flag, OnEngineFaceListener listener);

    /**
     * 异步识别，不会阻塞
     *
     * @param bitmap   原图像
     * @param flag     类型
     * @param listener 回调
     */
    public abstract void asyncProcess(Bitmap bitmap, int flag,
                                      OnEngineFaceListener listener);

    /**
     * 异步识别，类型为0
     */
    public void asyncProcess(Bitmap bitmap, OnEngineFaceListener listener) {
        asyncProcess(bitmap, 0, listener);
    }

    /**
     * 释放
     */
    public abstract void release();
}
