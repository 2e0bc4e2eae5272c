package com.dorlera.edit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.Supplier;

import server.AppServer;

/**
 * For tests: the backend stand-in on 127.0.0.1, started once (Router reads its address once), and
 * a wait that runs the main looper until the app has handled the backend's answer.
 */
public final class Backend {

    private static AppServer server;

    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            server = AppServer.start(0);
        }
        return server;
    }

    /** Returns the first non-null, non-false value of result, within 5 seconds. */
    public static <T> T await(Supplier<T> result) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("no answer from the backend");
        return null;
    }
}
