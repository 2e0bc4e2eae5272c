package com.alvaza.base.ireader;

/**
 * 引擎原生层的图像读取（native 渲染器的一部分）
 */
public class ExImageReader {

    /**
     * 初始化原生层
     */
    public static native void native_init();
}
