package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

final class c implements Runnable {

    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        // An exception from any task ends this drain. Tasks still queued wait until the next
        // submission starts a new worker.
        try {
            Process.setThreadPriority(0);
            while (true) {
                Runnable runnable;
                // Taking a task, or finding none and clearing the owner's thread field, happens
                // under the owner's lock, the one adding a task holds, so no task is left behind.
                synchronized (this.a) {
                    if (this.a.c.isEmpty()) {
                        this.a.b = null;
                        break;
                    }
                    runnable = this.a.c.get(0);
                    this.a.c.remove(0);
                }
                // Null entries are dropped without running.
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Clearing the owner's thread field lets the next added task start a fresh worker. A
            // field already handed to a newer worker is left alone.
            synchronized (this.a) {
                if (this.a.b == Thread.currentThread()) {
                    this.a.b = null;
                }
            }
        }
    }
}
