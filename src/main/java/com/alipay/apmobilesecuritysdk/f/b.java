/*
 * Queues tasks on one shared instance and runs them in order on a single worker thread, started
 * when none is running.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b {
    private static b a = new b();
    Thread b = null;
    LinkedList<Runnable> c = new LinkedList<>();

    public static b a() {
        return a;
    }

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        if (this.b == null) {
            Thread thread = new Thread(new c(this));
            this.b = thread;
            thread.start();
        }
    }
}
