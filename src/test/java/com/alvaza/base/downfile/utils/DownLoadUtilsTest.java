/*
 * Runs a real HTTP server on a free loopback port, serving a patterned body at /file.bin and a 404
 * at /missing, and points DownLoadUtils at it. Each test hands in a Recorder listener, calls
 * DownFile and then polls until the listener sees a finish, a cancel or a failure. While polling
 * it idles the main looper, so callbacks queued there are delivered. The server is created before
 * each test and stopped after it, so the /missing counter starts at zero every time.
 */
package com.alvaza.base.downfile.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Downloads from a server on 127.0.0.1 started by the test. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * 100 * 1024 = 102400 bytes.
     */
    private final byte[] body = new byte[100 * 1024];
    private final AtomicInteger missingRequests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // Each byte is i*31 cut to a byte, so a shifted or dropped chunk changes the content
            // the final comparison sees; e.g. index 9 gives 279, which wraps to 23.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; url() reads the chosen one back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            missingRequests.incrementAndGet();
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Keeps every callback the download makes, so assertions can run after the download has ended;
     * ended() is true once any terminal callback has arrived.
     */
    private static class Recorder implements IDownListener {
        final List<Integer> progress = new ArrayList<>();
        String finished;
        boolean canceled;
        boolean failed;

        @Override
        public void onProgress(long id, int p) {
            progress.add(p);
        }

        @Override
        public void Finished(long id, String path) {
            finished = path;
        }

        @Override
        public void Canceled(long id) {
            canceled = true;
        }

        @Override
        public void onFailed(long id, int code) {
            failed = true;
        }

        boolean ended() {
            return finished != null || canceled || failed;
        }
    }

    private static void waitFor(Recorder recorder) throws InterruptedException {
        // Gives up after 15 s without failing; the assertions that follow then report what never
        // happened.
        long until = System.currentTimeMillis() + 15000;
        while (!recorder.ended() && System.currentTimeMillis() < until) {
            // Runs whatever is queued on the paused main looper, so any callback posted there
            // reaches the recorder.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadIsWrittenToItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(tmp.getRoot(), "out.bin");
        DownLoadUtils utils = new DownLoadUtils(context, 7, url("/file.bin"), target.getAbsolutePath());
        utils.setConfig(0, 4, 0);
        Recorder recorder = new Recorder();
        utils.DownFile(recorder);
        waitFor(recorder);

        assertEquals(target.getAbsolutePath(), recorder.finished);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // No file named after the target plus .io may remain once the download has finished.
        assertFalse(new File(target.getAbsolutePath() + ".io").exists());
        // Progress must rise strictly, so a repeated value fails; with zero or one report the loop
        // checks nothing.
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) > recorder.progress.get(i - 1));
        }
    }

    @Test
    public void notFoundIsCanceledWithoutRetryAndLeavesNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(tmp.getRoot(), "missing.bin");
        Recorder recorder = new Recorder();
        new DownLoadUtils(context, 8, url("/missing"), target.getAbsolutePath()).DownFile(recorder);
        waitFor(recorder);

        // A 404 ends as a cancel rather than a failure. The handler counted exactly one request,
        // so no retry was made, and no target file was created.
        assertTrue(recorder.canceled);
        assertEquals(1, missingRequests.get());
        assertFalse(target.exists());
    }
}
