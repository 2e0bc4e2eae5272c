/*
 * Provides a process-wide lazy singleton around a fixed pool of three threads. execute recreates
 * the pool if it was never made or has been shut down, so later tasks still run after recycler.
 * All members synchronize on the single instance.
 */
package com.pelvovik.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图线程池
 */
public class AlbumThreadPoolUtils {

    private static final int THREAD_COUNT = 3;
    private static AlbumThreadPoolUtils instance;

    private ExecutorService mExecutor;

    public static synchronized AlbumThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new AlbumThreadPoolUtils();
        }
        return instance;
    }

    private AlbumThreadPoolUtils() {
    }

    /**
     * 创建线程池
     */
    public synchronized void init() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
        }
    }

    public synchronized void execute(Runnable runnable) {
        init();
        mExecutor.execute(runnable);
    }

    /**
     * 释放线程池
     */
    public synchronized void recycler() {
        if (mExecutor != null) {
            // shutdownNow drops queued tasks and interrupts running ones; the next execute builds
            // a new pool.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
