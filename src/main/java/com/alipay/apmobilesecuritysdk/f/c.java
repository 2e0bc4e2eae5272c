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
            while (!this.a.c.isEmpty()) {
                Runnable runnable = this.a.c.get(0);
                this.a.c.remove(0);
                // Null entries are dropped without running.
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Clearing the owner's thread field lets the next added task start a fresh worker.
            this.a.b = null;
        }
    }
}
