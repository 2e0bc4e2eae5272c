/*
 * Blocks the pool's single worker with a task that waits on a latch, queues four thumbnail tasks
 * at different timeline positions while it is blocked, then releases it and records the order the
 * tasks run in. Queuing only while the worker is held makes the pool choose by priority instead of
 * running each task as it arrives.
 */
package com.dalrivio.publik.ui.edit.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Thumbnails queued while the worker is busy run nearest the player position first; equal
 * priorities run in timeline order.
 */
public class ThreadPoolTest {

    @Test
    public void tasksNearThePlayerRunFirst() throws Exception {
        ThreadPool pool = new ThreadPool();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // The player sits at 30 s, so 31 s is 1 s away, 85 s is 55 s away and 120 s is 90 s away.
        RunnablePriority.setPlayerProgress(30000);
        // Occupies the single worker until the others are queued.
        pool.execute(new RunnablePriority(0, 0, () -> {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }, 0));
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Far from the player (over 60 s away), then two at the same distance band, then the nearest.
        for (int[] t : new int[][]{{1, 120000}, {3, 85000}, {2, 85000}, {4, 31000}}) {
            int id = t[0];
            pool.execute(new RunnablePriority(id, 0, () -> {
                order.add(id);
                done.countDown();
            }, t[1]));
        }
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        pool.recycle();
        // Task 3 was queued before task 2 yet runs after it, so arrival order does not break the
        // tie.
        assertEquals(Arrays.asList(4, 2, 3, 1), order);
    }
}
