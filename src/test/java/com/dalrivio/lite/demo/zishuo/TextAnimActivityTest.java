/*
 * Opens the text-animation screen through SdkEntry under Robolectric and checks what the user
 * sees. The tests cover a typed caption drawn in the caption list, a handed-over recording's
 * length, its sound control and recognised lines, a new line's non-zero length, and the export
 * size label. Robolectric only records launches, so each test reads the started intent from a
 * shadow, builds the target activity from it and returns results with receiveResult. Drawn text is
 * read by laying a view out at a fixed size, drawing it onto a bitmap canvas and scanning
 * ShadowCanvas's text history. The main looper is idled after each click so posted work runs.
 */
package com.dalrivio.lite.demo.zishuo;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.audio.AudioRecordActivity;
import com.dalrivio.lite.demo.zishuo.fragment.SubtitleListFragment;
import com.dalrivio.lite.ui.SubtitleListView;
import com.dorlera.edit.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The text-animation screen opened through SdkEntry as the home screen opens it; a caption line added in its list;
 * opened by voice-to-text on a recording, recognised by the speech-recognition stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAnimActivityTest {

    @Test
    public void aCaptionLineAddedThroughTheEditScreenShowsInTheList() {
        Context context = RuntimeEnvironment.getApplication();
        // The storage permission is granted before the screen opens, and png is registered on the
        // shadow MimeTypeMap, which the screen's lookups then use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 104 goes with the launch, which is only recorded on the host's shadow.
        SdkEntry.zishuo(host, 104);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TextAnimActivity.class.getName(), started.intent.getComponent().getClassName());
        TextAnimActivity screen = Robolectric.buildActivity(TextAnimActivity.class, started.intent).setup().get();
        // The ratio is chosen first, then the caption list is opened.
        screen.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof SubtitleListFragment);

        // Add opens the edit screen on the new line; its text comes back into the list.
        screen.findViewById(R.id.btnAdd).performClick();
        // The edit screen is started by the text screen itself, so its intent is read from that
        // screen's shadow, not the host's.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SubtitleEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        SubtitleEditActivity editScreen = Robolectric.buildActivity(SubtitleEditActivity.class, edit.intent).setup().get();
        ((EditText) editScreen.findViewById(R.id.etSubtitle)).setText("hello");
        editScreen.findViewById(R.id.btnRight).performClick();
        // btnRight confirms the edit; the screen must have finished with its result set before
        // that result is read below.
        assertTrue(editScreen.isFinishing());
        ShadowActivity editShadow = shadowOf(editScreen);
        // receiveResult delivers the edit screen's code and data to the text screen's
        // onActivityResult, matched through the intent that started it.
        shadowOf(screen).receiveResult(edit.intent, editShadow.getResultCode(), editShadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        SubtitleListView list = screen.findViewById(R.id.list);
        // The list has no size until laid out, so it is given 1080x400 and drawn onto a bitmap
        // canvas whose shadow records every text draw.
        Bitmap bitmap = Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        list.layout(0, 0, 1080, 400);
        list.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        boolean shown = false;
        // The list draws other text as well, so every recorded draw is scanned for exactly
        // "hello".
        for (int i = 0; i < shadowCanvas.getTextHistoryCount(); i++) {
            if ("hello".equals(shadowCanvas.getDrawnTextEvent(i).text)) {
                shown = true;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void aRecordingHandedOverOpensWithItsLengthVoiceAndRecognisedLines() throws Exception {
        // Backend.server() is called before anything opens, so the recognition step after the
        // handover has something to answer it.
        Backend.server();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");

        // This flow uses a ComponentActivity as host; the plain Activity host is used only for the
        // direct zishuo launch.
        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // voiceTexteTransform first opens the recorder, and the text screen starts only once a
        // recording comes back.
        SdkEntry.voiceTexteTransform(host, 102);
        ShadowActivity.IntentForResult recorder = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // the recorder hands over a 3 s recording (its movie header gives the stand-in its length)
        File voice = new File(context.getCacheDir(), "voice.m4a");
        // A 108-byte MP4 mvhd box: size 108, type "mvhd", then version/flags, creation and
        // modification times at 0, timescale 1000 and duration 3000. That gives 3000 / 1000 = 3 s;
        // the other bytes stay zero.
        Files.write(voice.toPath(), ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000).array());
        // MediaMetadataRetriever is given the same 3000 ms for this path, so both length readings
        // agree on 3 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voice.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The recording comes back with RESULT_OK and its path in the edit_result extra.
        shadowOf(host).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", voice.getAbsolutePath()));

        // The text screen is started from within the result handling, so the lookup is handed to
        // await as a supplier instead of being read once.
        ShadowActivity.IntentForResult started = await(() -> shadowOf(host).getNextStartedActivityForResult());
        assertEquals(TextAnimActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code given to voiceTexteTransform, 102, carries through to this second
        // launch.
        assertEquals(102, started.requestCode);
        TextAnimActivity screen = Robolectric.buildActivity(TextAnimActivity.class, started.intent).setup().get();
        // the ratio, then play: the engine prepares the preview when it is first played
        screen.findViewById(R.id.btn_sure).performClick();
        screen.findViewById(R.id.ivPlayer).performClick();
        // idleFor moves the main looper's clock on by one second, running delayed posts too, so
        // the preview that play prepares can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // its length
        assertEquals("/00:03.0", ((TextView) screen.findViewById(R.id.tvTotalTime)).getText().toString());
        // its voice: the original sound's volume is offered
        screen.findViewById(R.id.btnVolume).performClick();
        // Idled so the volume panel is shown before its mask is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.mask_original).getVisibility());

        // the recognised lines (0-2 s, 2-3 s), each at its start on the list's time ruler
        screen.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubtitleListView list = screen.findViewById(R.id.list);
        // Laid out at 1080x1000 so the list's text is drawn and recorded as in the first test.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888));
        list.layout(0, 0, 1080, 1000);
        list.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        // Keys are drawn strings and values their y position; a string drawn twice keeps its last
        // y.
        Map<String, Float> drawn = new HashMap<>();
        for (int i = 0; i < shadowCanvas.getTextHistoryCount(); i++) {
            drawn.put(shadowCanvas.getDrawnTextEvent(i).text, shadowCanvas.getDrawnTextEvent(i).y);
        }
        // "0" is the time ruler's 0 s label, so an equal y puts recognised line one at its 0 s
        // start. Line two is matched to label "2" for its 2 s start.
        assertEquals(drawn.get("0"), drawn.get("voice.m4a 1"));
        assertEquals(drawn.get("2"), drawn.get("voice.m4a 2"));
    }

    @Test
    public void aCaptionLineAddedToARecordingLastsPastItsStart() throws Exception {
        // Same setup as the previous test, with another file name so the two recordings do not
        // share a path.
        Backend.server();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");

        Activity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        SdkEntry.voiceTexteTransform(host, 102);
        ShadowActivity.IntentForResult recorder = shadowOf(host).getNextStartedActivityForResult();
        File voice = new File(context.getCacheDir(), "voice_add.m4a");
        Files.write(voice.toPath(), ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000).array());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voice.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        shadowOf(host).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("edit_result", voice.getAbsolutePath()));
        // As before, the text screen is started from the result handling, so its launch is fetched
        // through await.
        ShadowActivity.IntentForResult started = await(() -> shadowOf(host).getNextStartedActivityForResult());
        TextAnimActivity screen = Robolectric.buildActivity(TextAnimActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.btn_sure).performClick();
        screen.findViewById(R.id.ivPlayer).performClick();
        // One second of main-looper time lets the preview that play prepares finish before the
        // list is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A line added at the start of the 3 s recording is shown for some time, not for none.
        screen.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnAdd).performClick();
        // The new line goes to the edit screen as the wordInfo parcelable extra; only that extra
        // is read, and the edit screen is not built.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        com.pelvovik.model.WordInfoExt line = edit.intent.getParcelableExtra("wordInfo");
        // With the playhead at 0 of the 3 s recording, a line of no length would have its end
        // equal to its start.
        assertTrue(line.getEnd() > line.getStart());
    }

    @Test
    public void exportSizeChosenAs1080PShowsAs1080P() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Same direct launch as the first test, with request code 104.
        SdkEntry.zishuo(host, 104);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        TextAnimActivity screen = Robolectric.buildActivity(TextAnimActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the export size panel, its size bar (480P, 720P, 1080P, 2K/4K) tapped at its third mark
        screen.findViewById(R.id.btnSize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The size bar is laid out at 900x100 by hand, since touch positions mean nothing at zero
        // size.
        View sizeBar = screen.findViewById(R.id.lsb_size);
        sizeBar.layout(0, 0, 900, 100);
        // Four marks spread evenly inside the padding put index 2 at 2/3 of the inner width; with
        // no padding that is x = 600 of 900.
        float x = sizeBar.getPaddingLeft() + (900 - sizeBar.getPaddingLeft() - sizeBar.getPaddingRight()) * 2 / 3f;
        // Down and up share one time and one point, so the bar sees a tap, not a drag.
        long now = android.os.SystemClock.uptimeMillis();
        sizeBar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 50, 0));
        sizeBar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The button's label shows the chosen size, so "1080P" confirms the third mark was picked.
        assertEquals("1080P", ((TextView) screen.findViewById(R.id.btnSize)).getText().toString());
    }
}
