/*
 * Provides a lazy singleton over a three-thread pool whose waiting tasks sit in a priority queue;
 * execute recreates the pool after recycler. size and clearQueue act only on waiting tasks, so
 * clearing drops pending work without stopping tasks already running.
 */
package com.pelvovik.utils;

import com.pelvovik.model.RunnablePriority;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 编辑界面缩略图线程池(按优先级执行)
 */
public class EditThreadPoolUtils {

    private static final int THREAD_COUNT = 3;
    private static EditThreadPoolUtils instance;

    private ThreadPoolExecutor mExecutor;

    public static synchronized EditThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new EditThreadPoolUtils();
        }
        return instance;
    }

    private EditThreadPoolUtils() {
    }

    /**
     * 创建线程池
     */
    public synchronized void init() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            // The unbounded queue keeps the pool at exactly three threads. With no comparator, the
            // queue uses natural ordering, so RunnablePriority's compareTo picks the next task.
            // Tasks submitted while fewer than three threads exist start at once and bypass the
            // queue.
            mExecutor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0L, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>());
        }
    }

    public synchronized void execute(RunnablePriority runnable) {
        init();
        mExecutor.execute(runnable);
    }

    /**
     * 等待执行的任务数
     */
    public synchronized int size() {
        // Returns 0 before init and after recycler.
        return mExecutor == null ? 0 : mExecutor.getQueue().size();
    }

    /**
     * 清除等待执行的任务
     */
    public synchronized void clearQueue() {
        if (mExecutor != null) {
            mExecutor.getQueue().clear();
        }
    }

    /**
     * 释放线程池
     */
    public synchronized void recycler() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
