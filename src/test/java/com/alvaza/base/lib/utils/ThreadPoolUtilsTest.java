/*
 * Runs one ThreadPoolRunnable through ThreadPoolUtils.execute and records each callback together
 * with whether it ran on the main looper's thread. The recorded order is then compared as one
 * string. A latch marks when the background step has finished. The main looper is then idled in a
 * loop, so the progress and end callbacks queued for it are delivered.
 */
package com.alvaza.base.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** onStart on the caller, onBackground off the main thread, progress then onEnd on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolUtilsTest {

    @Test
    public void callbacksRunInOrderOnTheirThreads() throws Exception {
        final Thread main = Looper.getMainLooper().getThread();
        // Synchronized because onBackground appends from a pool thread while the other callbacks
        // append on the main thread.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch background = new CountDownLatch(1);
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onStart() {
                calls.add("start:" + (Thread.currentThread() == main));
            }

            @Override
            public void onBackground() {
                calls.add("background:" + (Thread.currentThread() == main));
                publishProgress(50);
                // Counted down only after publishProgress has returned, so the progress report has
                // been handed over before the test starts idling.
                background.countDown();
            }

            @Override
            public void onprogressUpdate(int progress) {
                calls.add("progress" + progress + ":" + (Thread.currentThread() == main));
            }

            @Override
            public void onEnd() {
                calls.add("end:" + (Thread.currentThread() == main));
            }
        });
        assertTrue(background.await(5, TimeUnit.SECONDS));
        long until = System.currentTimeMillis() + 5000;
        // Stops at four entries or after 5 s; a shorter list then fails the string comparison.
        while (calls.size() < 4 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[start:true, background:false, progress50:true, end:true]", calls.toString());
    }
}
