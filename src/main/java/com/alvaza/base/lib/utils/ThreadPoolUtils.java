/*
 * Runs work on two shared daemon thread pools and delivers results to the main thread through one
 * Handler. The ThreadPoolRunnable overloads call onStart before queuing. The runnable's run method
 * posts onEnd once onBackground returns or throws an Exception.
 */
package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：execute 用固定数量的线程，executeEx 用另一个按需增长的线程池（长任务不占用 execute 的线程）。
 * ThreadPoolRunnable 的 onStart 在调用线程执行（经 execute/executeEx 提交时），onBackground 在池线程执行，
 * onprogressUpdate 与 onEnd 经主线程 Handler 在主线程执行（按发出的先后）。
 */
public class ThreadPoolUtils {

    /**
     * Bound to the main Looper, so posts from any pool thread run on the UI thread in the order
     * they were posted.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The fixed size is the core count but at least 2, for example 8 threads on an 8-core device
     * and 2 on one core; extra tasks wait in the queue.
     */
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), new PoolThreadFactory("ThreadPoolUtils"));

    /**
     * The cached pool creates threads as needed and reuses idle ones, so tasks here never queue
     * behind each other.
     */
    private static final ExecutorService mExecutorEx = Executors.newCachedThreadPool(new PoolThreadFactory("ThreadPoolUtilsEx"));

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public static void execute(ThreadPoolRunnable runnable) {
        // onStart runs synchronously on the caller's thread before the task can start.
        runnable.onStart();
        mExecutor.execute(runnable);
    }

    public static void executeEx(Runnable runnable) {
        mExecutorEx.execute(runnable);
    }

    public static void executeEx(ThreadPoolRunnable runnable) {
        runnable.onStart();
        mExecutorEx.execute(runnable);
    }

    /**
     * 后台任务
     */
    public static abstract class ThreadPoolRunnable implements Runnable {

        /**
         * 在池线程执行 onBackground，之后经主线程 Handler 执行 onEnd
         */
        @Override
        public void run() {
            try {
                onBackground();
            } catch (Exception e) {
                // Exceptions are logged and swallowed so onEnd still runs; only Exception is
                // caught, so an Error leaves before onEnd is posted.
                LogUtil.e("ThreadPoolUtils", "onBackground: " + e);
            }
            // Posted after onBackground, so onEnd comes after any progress updates published
            // inside it.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEnd();
                }
            });
        }

        /**
         * 提交前，在调用线程执行
         */
        public void onStart() {
        }

        /**
         * 在池线程执行
         */
        public abstract void onBackground();

        /**
         * onBackground 结束后在主线程执行
         */
        public void onEnd() {
        }

        /**
         * publishProgress 的值，在主线程执行
         */
        public void onprogressUpdate(int progress) {
        }

        /**
         * 在 onBackground 中调用，把进度交给主线程的 onprogressUpdate
         */
        protected void publishProgress(final int progress) {
            // Progress is posted rather than called directly, so onprogressUpdate runs on the main
            // thread even when publishProgress is called from a pool thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onprogressUpdate(progress);
                }
            });
        }
    }

    private static class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);
        private final String mName;

        PoolThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named with the pool name and a counter, such as ThreadPoolUtils #1,
            // counting separately for each pool.
            Thread thread = new Thread(r, mName + " #" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM running.
            thread.setDaemon(true);
            return thread;
        }
    }
}
