/*
 * Swaps the owner's queue c for a list whose first empty answer starts a second thread calling
 * owner.a, then checks that the second thread's task counts the latch down within two seconds.
 */
package com.alipay.apmobilesecuritysdk.f;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void aTaskAddedAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        final b owner = new b();
        final CountDownLatch ran = new CountDownLatch(1);
        owner.c = new LinkedList<Runnable>() {
            private boolean added;

            @Override
            public boolean isEmpty() {
                boolean empty = super.isEmpty();
                // The added flag makes this happen once; later empty checks answer plainly without
                // starting more threads.
                if (empty && !added) {
                    // Another thread adds a task right after the worker has found the queue empty.
                    added = true;
                    Thread other = new Thread(() -> owner.a(ran::countDown));
                    other.start();
                    try {
                        // The join is bounded at 200 ms, so the checking thread goes on even if
                        // the other call cannot finish meanwhile.
                        other.join(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // The stale empty answer is returned even though a task may now be queued.
                return empty;
            }
        };
        owner.a(() -> { });
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }
}
