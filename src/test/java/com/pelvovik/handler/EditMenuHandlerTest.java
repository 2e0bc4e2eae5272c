/*
 * Robolectric tests of panels opened from the video editor's menu, each driving real views on the
 * main looper. The blur test nudges the panel's slider one key step and compares the media's blur
 * value with the slider's fraction. The filter test starts a local HTTP server that returns a
 * resource-type list, a filter list whose file points back at the server, and a generated PNG. It
 * swaps those addresses into the shared UI configuration and restores them afterwards. The music
 * test polls for the first cloud sound and the added music, and the voice-over test uses a
 * recorder shadow whose stop always throws.
 */
package com.pelvovik.handler;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.dorlera.edit.Backend;
import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.BlurryFragment;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.SoundInfo;
import com.sdk.dialog.ConfigData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Panels opened from the editor's menu: the blur slider blurs the current scene's media; a filter
 * picked from the server's list is downloaded and put on it; a cloud music of the resource
 * stand-in's list is downloaded and added as music; a voice-over whose recorder fails to stop
 * leaves the record button ready for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMenuHandlerTest {

    /**
     * A blank 64 by 36 ARGB image encoded as PNG; PNG is lossless, so the quality argument of 100
     * has no effect; its bytes are served as the filter file.
     */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The fixed length comes from the body; an empty body would send 0, which the JDK server
     * treats as chunked, but every body given here is non-empty. Closing the stream ends the
     * exchange.
     */
    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void blurFromTheMenuBlursTheSceneMedia() throws Exception {
        VideoEditActivity editor = EditorOpener.open("clip.png");
        // 剪辑: the clip edit level (mode 1) from the editor's first level
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_EDIT)).performClick();

        // ll_menu holds the menu fragment, while ll_menu_fragment holds whichever panel a menu
        // button opens.
        EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
        menu.getView().findViewById(R.id.btn_blurry).performClick();
        // Lets the panel's fragment transaction commit so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();

        BlurryFragment panel = (BlurryFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment);
        SeekBar slider = panel.getView().findViewById(R.id.sbar_blurry);
        // A right-arrow key raises the SeekBar by its key increment as a user change, the way a
        // drag would; e.g. a max of 100 gives a step of 5.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        MediaObject object = editor.getSceneList().get(0).getAllMedia().get(0);
        float blur = 0;
        // Keeps the value of the last config with that id; if none matches, blur stays 0 and the
        // ratio check fails because progress is above 0.
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config.getId() == 65548) {
                blur = config.getDefaultValue();
            }
        }
        assertTrue(slider.getProgress() > 0);
        // The blur value must be progress divided by max, e.g. 5 of 100 gives 0.05, within 0.001.
        assertEquals(slider.getProgress() / (float) slider.getMax(), blur, 0.001f);
    }

    @Test
    public void pickedFilterGoesOnTheSceneMedia() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/type", exchange -> answer(exchange,
                "{\"code\":0,\"data\":[{\"id\":\"5\",\"name\":\"F\",\"type\":\"filter2\"}]}".getBytes(StandardCharsets.UTF_8)));
        // The entry's file URL points back at this server, so the download is answered by the PNG
        // handler below.
        server.createContext("/data", exchange -> answer(exchange, ("{\"code\":0,\"data\":[{\"id\":\"51\",\"file\":\""
                + base + "/lut.png\",\"cover\":\"\",\"updatetime\":1}]}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/lut.png", exchange -> answer(exchange, png()));
        server.start();
        // The config object is shared through the SDK, so the original addresses are saved here
        // and put back in finally for later tests.
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        String typeUrl = config.mResTypeUrl;
        String filterUrl = config.filterUrl;
        try {
            config.mResTypeUrl = base + "/type";
            config.filterUrl = base + "/data";
            VideoEditActivity editor = EditorOpener.open("clip.png");
            // the clip on the main track is selected
            editor.getParamHandler().setEditMode(1);
            EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
            menu.getView().findViewById(R.id.btn_filter).performClick();

            MediaObject object = editor.getSceneList().get(0).getAllMedia().get(0);
            RecyclerView list = null;
            VisualFilterConfig lookup = null;
            // Polls for up to 10 seconds, because the lists and the filter download finish on
            // other threads.
            long end = System.currentTimeMillis() + 10000;
            while (lookup == null && System.currentTimeMillis() < end) {
                // The sleep gives the server and download threads time to run; idling then runs
                // whatever they posted to the main thread.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                // Until a bound first row exists, list is reset to null so the next round looks
                // again; once clicked, list stays set so the row is clicked only once.
                if (list == null) {
                    list = editor.findViewById(R.id.rv_data);
                    if (list != null && list.findViewHolderForAdapterPosition(0) != null) {
                        list.findViewHolderForAdapterPosition(0).itemView.performClick();
                    } else {
                        list = null;
                    }
                }
                // The lookup filter appears only once the chosen filter has been downloaded and
                // applied.
                for (VisualFilterConfig filter : object.getFilterList()) {
                    if (filter.getId() == VisualFilterConfig.FILTER_ID_LOOKUP) {
                        lookup = filter;
                    }
                }
            }
            assertTrue(lookup != null);
            assertTrue(new File(lookup.getFilterFilePath()).isFile());
        } finally {
            config.mResTypeUrl = typeUrl;
            config.filterUrl = filterUrl;
            // Stop delay 0 closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void pickedCloudMusicIsDownloadedAndAdded() throws Exception {
        Backend.server();
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // Saved so the finally block can restore the shared config.
        String typeUrl = config.soundTypeUrl;
        String soundUrl = config.soundUrl;
        try {
            // the sound addresses MainActivity gives the editor
            config.soundTypeUrl = ConfigData.TYPE_URL;
            config.soundUrl = ConfigData.SOUND_URL;
            VideoEditActivity editor = EditorOpener.open("clip.png");
            EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
            menu.getView().findViewById(R.id.btn_music_many).performClick();

            // The lambda yields null until the sound list exists and has a first row with its name
            // view.
            TextView name = await(() -> {
                RecyclerView list = editor.findViewById(R.id.rv_sound);
                return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_sound_name);
            });
            assertEquals("calm", name.getText().toString());
            ((RecyclerView) editor.findViewById(R.id.rv_sound)).getChildAt(0).performClick();

            // Null until the editor's parameters hold a music entry, so this also waits for the
            // download.
            SoundInfo music = await(() -> editor.getParamHandler().getMusicInfoList().isEmpty() ? null
                    : editor.getParamHandler().getMusicInfoList().get(0));
            assertEquals("calm", music.getName());
            // the served one-second sound
            assertEquals(8044, new File(music.getPath()).length());
        } finally {
            config.soundTypeUrl = typeUrl;
            config.soundUrl = soundUrl;
            // the editor kept the added music in a draft
            DraftData.getInstance().close();
        }
    }

    /** MediaRecorder.stop throws when it got no audio, as after a quick tap-tap on a device. */
    @Implements(MediaRecorder.class)
    public static class StopWithoutData extends ShadowMediaRecorder {
        /**
         * Replaces stop so every stop in the test throws, which is the failure the voice-over
         * panel must survive.
         */
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    /**
     * Sends a press and release at the same instant at (5, 5), then advances the main looper clock
     * by 400 ms so callbacks delayed up to that long run before the next assertion.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    @Config(shadows = StopWithoutData.class)
    public void voiceOverWhoseStopFailsCanBeRecordedAgain() throws Exception {
        VideoEditActivity editor = EditorOpener.open("clip.png");
        // Granted before the first tap so the panel can record.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
        menu.getView().findViewById(R.id.btn_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View panel = ((AudioFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment)).getView();
        TextView prompt = panel.findViewById(R.id.tv_prompt);
        // The first tap starts recording and the prompt shows the end text.
        tap(panel.findViewById(R.id.btn_audio));
        assertEquals(editor.getString(R.string.edit_audio_end), prompt.getText().toString());
        // The second tap's stop throws, yet the prompt must return to the start text.
        tap(panel.findViewById(R.id.btn_audio));
        assertEquals(editor.getString(R.string.edit_audio_start), prompt.getText().toString());
        // The third tap must start a new recording, which shows the button was left ready.
        tap(panel.findViewById(R.id.btn_audio));
        assertEquals(editor.getString(R.string.edit_audio_end), prompt.getText().toString());
    }
}
