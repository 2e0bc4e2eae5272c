/*
 * Wraps a PriorityRun so it can be ordered in a PriorityBlockingQueue by how close its
 * nTimeInPlayer is to the shared static player progress. Priority is recomputed on every
 * comparison from the latest setPlayerProgress value. Ties go to the smaller
 * mTimeInVirtualThumbVideo.
 */
package com.dalrivio.publik.ui.edit.thumb;

public class RunnablePriority implements Runnable, Comparable<RunnablePriority> {

    private static final String TAG = "RunnablePriority";

    private int mPriority;

    private final float nPriority1 = 1000 * 20.f;//优先级1的范围
    private final float nPriority2 = 1000 * 60.f;//优先级2的范围

    private final int PRE_PRIORITY = 2;
    private final int PRIORITY_NUM = 8;

    private int nTimeInPlayer;
    private int mTimeInVirtualThumbVideo;
    private int nTimeInVideoSelf;
    /**
     * Shared by all instances, so updating it changes every task's priority the next time that
     * task is compared.
     */
    private static int mPlayerProgress;
    private PriorityRun mPriorityRun;

    public static void setPlayerProgress(int playerProgress) {
        RunnablePriority.mPlayerProgress = playerProgress;
    }

    public RunnablePriority(int timeInVirtualThumbVideo, int timeInVideoSelf, PriorityRun priorityRun, int timeInPlayer) {
        mPriorityRun = priorityRun;
        mTimeInVirtualThumbVideo = timeInVirtualThumbVideo;
        nTimeInVideoSelf = timeInVideoSelf;
        nTimeInPlayer = timeInPlayer;
    }

    private int getPriority() {
        mPriority = getPriorityImp();
        return mPriority;
    }

    /**
     * Returns 1 when nTimeInPlayer is 0 or the distance is at least nPriority2. Returns 2 for
     * distances from nPriority1 up to nPriority2. Otherwise it returns a value falling linearly
     * from 10 at distance 0; e.g. distance 10000 gives (int)(10 - 0.5 * 8) = 6, and 19999
     * truncates to 2.
     */
    private int getPriorityImp() {
        int priority = 1;

        if (nTimeInPlayer != 0) {
            float distance = Math.abs(mPlayerProgress - nTimeInPlayer);
            if (distance < nPriority1) {
                priority = (int) (PRIORITY_NUM + PRE_PRIORITY - (distance / (nPriority1)) * PRIORITY_NUM);
            } else if (distance < nPriority2) {
                //优先级2
                priority = PRE_PRIORITY;
            }
        }
        return priority;
    }

    @Override
    public int compareTo(RunnablePriority another) {
        int mPriorityThis = getPriority();
        int mPriorityNew = another.getPriority();
        if (mPriorityThis < mPriorityNew) {
            return 1;
        } else if (mPriorityThis > mPriorityNew) {
            return -1;
        } else {
            if (mTimeInVirtualThumbVideo > another.mTimeInVirtualThumbVideo) {
                return 1;
            } else if (mTimeInVirtualThumbVideo < another.mTimeInVirtualThumbVideo) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void run() {
        PriorityRun priorityRun = mPriorityRun;
        if (priorityRun != null) {
            priorityRun.run();
        }
    }

    @Override
    public String toString() {
        return "RunnablePriority{" +
                "mPriority=" + mPriority +
                ", mTimeInVirtualThumbVideo=" + mTimeInVirtualThumbVideo +
                ", nTimeInPlayer=" + nTimeInPlayer +
                ", mPlayerProgress=" + mPlayerProgress +
                '}';
    }
}
