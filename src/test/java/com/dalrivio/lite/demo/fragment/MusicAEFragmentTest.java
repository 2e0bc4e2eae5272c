/*
 * Runs MusicAEFragment inside a stub editor activity against a local HTTP server. The server
 * answers the category list at /type, the effect list at /data and a zipped template at
 * /heart.zip. One test picks a served effect and checks what reaches the editor's
 * setAETemplateInfo; another detaches and reattaches the fragment; a third recreates the activity
 * and finds the fragment by tag. waitFor polls while idling the main looper, so results posted
 * there take effect.
 */
package com.dalrivio.lite.demo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The music album's AE effects: an effect picked from its category is downloaded, parsed and applied to the editor. */
@RunWith(RobolectricTestRunner.class)
public class MusicAEFragmentTest {

    /**
     * Duration 4 must come back as getDurationMs 4000, and the single image layer spans all of it.
     */
    private static final String CONFIG = "{\"width\":720,\"height\":720,\"duration\":4,"
            + "\"layers\":[{\"name\":\"img1\",\"type\":\"image\",\"start\":0,\"end\":4}]}";
    private HttpServer server;

    /**
     * Builds the template zip in memory with config.json as its only entry; closing the zip stream
     * before toByteArray writes out its end records.
     */
    private static byte[] template() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(CONFIG.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private void answer(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The response length is declared exactly, so the client reads a fixed-size body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private String url(String path) {
        // The port is read from the bound server, since it was chosen at bind time.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /type lists one category, id 11, of type mvae2.
        answer("/type", ("{\"code\":0,\"data\":[{\"id\":\"11\",\"name\":\"Love\",\"appkey\":\"k\",\"type\":\"mvae2\","
                + "\"icon\":\"\",\"icon_checked\":\"\",\"icon_unchecked\":\"\",\"updatetime\":\"1\"}]}").getBytes(StandardCharsets.UTF_8));
        server.start();
        // The /data list names one effect, Heart, whose file address points back to /heart.zip on
        // this server; handlers may still be added after start.
        answer("/data", ("{\"code\":0,\"data\":[{\"name\":\"Heart\",\"file\":\"" + url("/heart.zip")
                + "\",\"cover\":\"\",\"updatetime\":1}]}").getBytes(StandardCharsets.UTF_8));
        answer("/heart.zip", template());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 s, before failing with a timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each round idles the main looper so posted adapter updates and callbacks take
            // effect.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            fail("timed out");
        }
    }

    @Test
    public void aPickedEffectIsDownloadedAndApplied() throws Exception {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        // The same template is written to a cache file so parseAE can read it as the fragment's
        // default effect.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "default_ae.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(template());
        }
        AETemplateInfo defaultAE = AETemplateUtils.parseAE(zip.getAbsolutePath());
        defaultAE.setName("Default");
        defaultAE.setUrl("");
        Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
        MusicAEFragment fragment = new MusicAEFragment(url("/type"), url("/data"));
        fragment.setDefaultAE(defaultAE);
        // commitNow adds the fragment at once, so getView is ready on the next line.
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView effects = fragment.getView().findViewById(R.id.rv_ae);
        // The category's list comes with the default effect first.
        waitFor(() -> effects.getAdapter().getItemCount() == 2 && effects.getChildCount() == 2);
        // Child 1 is Heart, the downloaded effect, since the default comes first.
        effects.getChildAt(1).performClick();
        waitFor(() -> editor.applied != null);
        assertEquals("Heart", editor.applied.getName());
        assertNotNull(editor.applied.getDataPath());
        // 4000 ms follows from the template's duration of 4.
        assertEquals(4000, editor.applied.getDurationMs());
    }

    /** A panel whose view is built again (taken off and put back) lists its categories again. */
    @Test
    public void aRebuiltViewListsTheCategoriesAgain() throws Exception {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
        MusicAEFragment fragment = new MusicAEFragment(url("/type"), url("/data"));
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Detach then attach destroys and rebuilds the fragment's view while keeping the same
        // fragment instance.
        editor.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        editor.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView sorts = fragment.getView().findViewById(R.id.rv_ae_sort);
        // The sort list must fill again from /type; /type serves one category, so two items means
        // one further entry beside it.
        waitFor(() -> sorts.getAdapter().getItemCount() == 2);
    }

    /** A panel that the system builds again (after a turn of the screen) still loads from its addresses. */
    @Test
    public void aRecreatedPanelKeepsItsAddresses() throws Exception {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        ActivityController<Editor> controller = Robolectric.buildActivity(Editor.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MusicAEFragment(url("/type"), url("/data")), "ae").commitNow();
        // Recreate lets the fragment manager build a new fragment instance itself. For loading to
        // work, the addresses given to the constructor must be kept across recreation.
        controller.recreate();
        MusicAEFragment fragment = (MusicAEFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ae");
        RecyclerView effects = fragment.getView().findViewById(R.id.rv_ae);
        // One item is expected here because no default effect was set: only Heart from /data.
        waitFor(() -> effects.getAdapter().getItemCount() == 1);
    }

    /** The music album screen's part that the effect panel talks to. */
    public static class Editor extends FragmentActivity implements ILiteVideoEditorHandler {
        AETemplateInfo applied;

        @Override public void setAETemplateInfo(AETemplateInfo info) { applied = info; }
        @Override public VirtualVideo getSnapshotEditor() { return null; }
        @Override public void stop() { }
        @Override public void changeAnimation(int id) { }
        @Override public void changeFilterLookup(VisualFilterConfig config, int index, String groupId) { }
        @Override public int getCurrentLookupIndex() { return 0; }
        @Override public Scene getCurrenScene() { return null; }
        @Override public int getCurrentIndex() { return 0; }
        @Override public void onBackgroundModeChanged(boolean isBlur) { }
        @Override public void onBackgroundColorChanged(int color) { }
        @Override public void removeMvMusic(boolean remove) { }
        @Override public boolean isMediaMute() { return false; }
        @Override public void onProportionChanged(float aspectRatio) { }
        @Override public void cancel() { }
        @Override public VirtualVideoView getEditor() { return null; }
        @Override public VirtualVideo getEditorVideo() { return null; }
        @Override public FrameLayout getSubEditorParent() { return null; }
        @Override public void cancelLoading() { }
        @Override public void reload(boolean disableGif) { }
        @Override public boolean isPlaying() { return false; }
        @Override public void start() { }
        @Override public void pause() { }
        @Override public void seekTo(int msec) { }
        @Override public int getDuration() { return 0; }
        @Override public int getCurrentPosition() { return 0; }
        @Override public void onBack() { }
        @Override public void onSure() { }
        @Override public void registerEditorPostionListener(EditorPreivewPositionListener listener) { }
        @Override public void unregisterEditorProgressListener(EditorPreivewPositionListener listener) { }
    }
}
