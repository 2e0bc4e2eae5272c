/*
 * Runs native compatibility setup once per process; because the flag is checked under
 * synchronization, repeated or concurrent calls after a successful run return at once.
 */
package com.alvaza.utils.internal;

import android.content.Context;

/**
 * 兼容层初始化(底层按机型处理编解码与图像读取的差异)，每个进程一次
 */
public class CompatInitializer {
    private static boolean initialized;

    /**
     * @param context    上下文
     * @param configPath 兼容配置文件，null 为内置配置
     */
    public static synchronized void initialize(Context context, String configPath) {
        if (initialized) {
            return;
        }
        // The flag is set only after the native call returns, so if that call throws, a later call
        // tries again.
        native_initialize(context.getApplicationContext(), configPath);
        initialized = true;
    }

    private static native void native_initialize(Object context, String configPath);
}
