/*
 * A Runnable that orders itself by priority and then by time, and that forwards its stored time to
 * a callback when run.
 */
package com.pelvovik.model;

/**
 * 带优先级的任务：优先级高的先执行，同优先级按时间先后
 */
public class RunnablePriority implements Runnable, Comparable<RunnablePriority> {

    private final int mPriority;
    private final int mTime;
    private final PriorityRun mPriorityRun;

    /**
     * @param priority 优先级(越大越先执行)
     * @param time     时间点(单位:毫秒)，执行时回传
     */
    public RunnablePriority(int priority, int time, PriorityRun run) {
        mPriority = priority;
        mTime = time;
        mPriorityRun = run;
    }

    public RunnablePriority(int priority, Runnable runnable) {
        // Plain runnables get time 0 and ignore the time passed back to them.
        this(priority, 0, time -> runnable.run());
    }

    @Override
    public int compareTo(RunnablePriority another) {
        if (mPriority != another.mPriority) {
            // Higher priority sorts first; for example, 5 against 3 returns -1. Equal priorities
            // fall back to ascending time, so 100 ms precedes 200 ms.
            return mPriority > another.mPriority ? -1 : 1;
        }
        return Integer.compare(mTime, another.mTime);
    }

    @Override
    public void run() {
        // A null callback makes run do nothing.
        if (mPriorityRun != null) {
            mPriorityRun.run(mTime);
        }
    }

    /**
     * 执行的任务
     */
    public interface PriorityRun {
        void run(int time);
    }
}
