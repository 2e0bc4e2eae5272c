/*
 * Holds a single-thread executor fed from an unbounded PriorityBlockingQueue, so queued tasks run
 * one at a time in their Comparable order. recycle shuts the executor down, and the next execute
 * builds a fresh one through init.
 */
package com.dalrivio.publik.ui.edit.thumb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadPool {
    private static final String TAG = "ThreadPool";

    // 线程池维护线程所允许的空闲时间
    private int KEEP_ALIVE_TIME = 30;
    // 线程池的基本大小
    private int CORE_POOL_SIZE = 1;
    // 线程池最大数量
    private int MAX_POOL_SIZE = 1;
    private ExecutorService mPoolExecutor;

    public ThreadPool() {
        init();
    }

    private void init() {
        if (mPoolExecutor == null) {
            // The queue has no comparator, so queued runnables must be Comparable, as
            // RunnablePriority is.
            mPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    public void execute(Runnable runnable) {
        init();
        mPoolExecutor.execute(runnable);
    }

    /**
     * 释放线程池
     */
    public void recycle() {
        ExecutorService poolExecutor = mPoolExecutor;
        if (poolExecutor != null) {
            // shutdownNow interrupts the running task and drops the queued ones.
            poolExecutor.shutdownNow();
            mPoolExecutor = null;
        }
    }
}
