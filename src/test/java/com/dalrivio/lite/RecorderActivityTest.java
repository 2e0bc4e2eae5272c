/*
 * Opens RecorderActivity by calling SdkEntry.record or recordTemp on a blank host activity, then
 * builds the activity from the intent that was started for result. setUp initializes the SDK,
 * grants camera and microphone permissions and starts a local HTTP server. That server answers the
 * template category and template list requests with fixed JSON. The tests check the mode row, the
 * speed row, the album result code, camera settings passed in from the editing SDK, and the
 * template panel filled from the server.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.pelvovik.manager.CameraConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The lite recorder opened through SdkEntry as the home screen's record buttons open it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    private HttpServer server;
    private String url;
    /**
     * Set by open() and used by tearDown, so every test must call open() or tearDown fails on
     * null.
     */
    private ActivityController<RecorderActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(app, "key", "secret");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The resource server: two template categories, two templates in each.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /sort returns both categories, and /data returns the same two templates whatever
        // category is asked for, since its body is fixed.
        respond("/sort", "{\"code\":0,\"data\":[" + sort("11", "Cute") + "," + sort("12", "Cool") + "]}");
        respond("/data", "{\"code\":0,\"data\":[{\"name\":\"Bear\",\"file\":\"/bear.zip\",\"cover\":\"\",\"updatetime\":1},"
                + "{\"name\":\"Cat\",\"file\":\"/cat.zip\",\"cover\":\"\",\"updatetime\":1}]}");
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Leaving the screen releases the recorder, which is one for the whole process.
        controller.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void recordOpensTheRecorderOnItsVideoMode() {
        RecorderActivity screen = open(false);
        ViewGroup modes = screen.findViewById(R.id.cmv_rec_photo);
        // Four mode entries with video first; the fourth, clicked below, is the album mode.
        assertEquals(4, modes.getChildCount());
        assertEquals(screen.getString(R.string.veliteuisdk_select_camera_video), ((TextView) modes.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_speed).getVisibility());

        // The album mode ends the recorder with result code 10, on which the caller opens the album.
        modes.getChildAt(3).performClick();
        assertEquals(10, shadowOf(screen).getResultCode());
    }

    @Test
    public void theAppsCameraSettingsReachTheRecorder() {
        // MainActivity sets the camera settings on the editing SDK's service before SdkEntry.record.
        com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().enableAlbum(false).get());
        // try/finally puts the default camera settings back on the shared service, so later tests
        // do not open without the album mode.
        try {
            ViewGroup modes = open(false).findViewById(R.id.cmv_rec_photo);
            // Video, photo and template; no album mode.
            assertEquals(3, modes.getChildCount());
        } finally {
            com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
        }
    }

    @Test
    public void recordTempListsTheTemplatesOfEachCategory() throws InterruptedException {
        // Points the category and template list requests at the local server.
        BaseSdkEntry.getSdkService().initConfiguration(null, new UIConfiguration.Builder()
                .setResouceTypeUrl(url + "/sort").setFilterUrl(url + "/data").get());
        RecorderActivity screen = open(true);
        // Template mode: the speed row shows and the categories come from the server.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_speed).getVisibility());
        RecyclerView sorts = screen.findViewById(R.id.rv_sort);
        // The category list fills asynchronously, so the test polls until both categories from
        // /sort are listed.
        waitFor(() -> sorts.getAdapter().getItemCount() == 2);

        // The template panel lists the first category's templates.
        screen.findViewById(R.id.aeTempletMenu).performClick();
        // The template list may not exist until the panel is open, hence the null check.
        waitFor(() -> {
            RecyclerView templates = screen.findViewById(R.id.rv_data);
            return templates != null && templates.getAdapter().getItemCount() == 2;
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_temp).getVisibility());
    }

    private RecorderActivity open(boolean template) {
        // A blank host activity stands in for the caller, so the started intent can be captured
        // instead of launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (template) {
            SdkEntry.recordTemp(host, 100);
        } else {
            SdkEntry.record(host, 100);
        }
        // Robolectric records startActivityForResult calls rather than launching them; this takes
        // the recorded intent for the class check that follows.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(RecorderActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept for tearDown.
        controller = Robolectric.buildActivity(RecorderActivity.class, intent).setup();
        RecorderActivity screen = controller.get();
        // Runs work the activity posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s. The main looper is idled before each check, so
        // posted UI updates land first.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static String sort(String id, String name) {
        // Category JSON with the given id and name and every other field fixed, with type
        // recorderAE.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"appkey\":\"\",\"type\":\"recorderAE\",\"icon\":\"\","
                + "\"icon_unchecked\":\"\",\"icon_checked\":\"\",\"updatetime\":\"1\"}";
    }

    private void respond(String path, String json) {
        server.createContext(path, exchange -> {
            // The body is encoded per request, and its byte length goes in the header, so the
            // client reads exactly that many bytes.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
