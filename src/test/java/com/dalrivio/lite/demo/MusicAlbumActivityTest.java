/*
 * Drives the music album screen under Robolectric and checks which template layer shows each
 * picture. Each test initializes SdkEntry and writes small PNGs to the cache directory with
 * picture(). It then starts MusicAlbumActivity, either through SdkEntry.musicAlbum from a host
 * activity or directly with an intent carrying the paths under "extra_media_list". After idling
 * the main looper so the preview is built, it reads the AESortMediaAdapter items. For each item it
 * checks the timeline span, in milliseconds, of the first media's VisualM. picture() is public and
 * static because AEDetailActivityTest reuses it.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.api.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The music album opened through SdkEntry as the album handler opens it: the bundled template takes the pictures; its filter panel and picture crop. */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumActivityTest {

    @Test
    public void picturesFillTheDefaultTemplateInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every test initializes SdkEntry itself, because Robolectric gives each test a fresh
        // application.
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pictures.add(picture(context, "album_" + i + ".png"));
        }

        // Robolectric does not launch an activity started from another one. The host's shadow only
        // records the intent and request code, so the album screen is built afterwards from that
        // recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.musicAlbum(host, pictures, 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MusicAlbumActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code handed to musicAlbum must reach the started intent unchanged, so the
        // caller can match the result.
        assertEquals(102, started.requestCode);
        MusicAlbumActivity screen = Robolectric.buildActivity(MusicAlbumActivity.class, started.intent).setup().get();
        // Advancing the main looper by one second runs the work the screen posted while setting
        // up, so the adapter holds placed pictures before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.veliteuisdk_music_album),
                ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        // The bundled template has three 2 s picture layers: the fourth picture goes to a second copy,
        // which is cut where its second layer would start.
        RecyclerView album = screen.findViewById(R.id.rv_album);
        List<Scene> items = ((AESortMediaAdapter) album.getAdapter()).getArrItems();
        // Expected spans in ms. The first three pictures take the three 2000 ms layers back to
        // back: 0–2000, 2000–4000 and 4000–6000. The fourth opens the second copy at 6000 and ends
        // at 7998, just short of 8000, where that copy's second layer would begin.
        int[][] spans = {{0, 2000}, {2000, 4000}, {4000, 6000}, {6000, 7998}};
        for (int i = 0; i < spans.length; i++) {
            // Each scene holds one picture at index 0. A null internal object would mean the
            // picture was never placed in the preview.
            VisualM shown = items.get(i).getAllMedia().get(0).getInternalObj();
            assertNotNull("picture " + i + " is in the preview", shown);
            assertEquals(spans[i][0], shown.getTimelineFrom());
            assertEquals(spans[i][1], shown.getTimelineTo());
        }
    }

    @Test
    public void leavingTheFilterPanelRebuildsTheAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture(context, "album_filter.png"));
        // Building the intent by hand skips SdkEntry.musicAlbum. The screen gets the pictures as a
        // string list under extra_media_list.
        Intent intent = new Intent().setClassName(context, MusicAlbumActivity.class.getName())
                .putStringArrayListExtra("extra_media_list", pictures);
        MusicAlbumActivity screen = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Switching to the filter panel and then to the lottie tab leaves the panel. Each click is
        // followed by idling so the switch and the rebuild it triggers finish before the next
        // step.
        screen.findViewById(R.id.rb_filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.rb_lottie).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preview is built again from the album, not from an empty video.
        assertNotEquals(screen.getString(R.string.veliteuisdk_preview_error), ShadowToast.getTextOfLatestToast());
        RecyclerView album = screen.findViewById(R.id.rv_album);
        Scene first = ((AESortMediaAdapter) album.getAdapter()).getArrItems().get(0);
        // A non-null internal object on the first scene shows the single picture was placed again
        // in the rebuilt preview.
        assertNotNull(first.getAllMedia().get(0).getInternalObj());
    }

    @Test
    public void aPictureTappedTwiceIsReplacedByItsCrop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pictures.add(picture(context, "album_crop_" + i + ".png"));
        }
        Intent intent = new Intent().setClassName(context, MusicAlbumActivity.class.getName())
                .putStringArrayListExtra("extra_media_list", pictures);
        MusicAlbumActivity screen = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        // The album tab is selected first so the picture list is the one shown before its items
        // are tapped.
        screen.findViewById(R.id.rb_album).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView album = screen.findViewById(R.id.rv_album);
        AESortMediaAdapter adapter = (AESortMediaAdapter) album.getAdapter();
        // A picture is editable once playback reached it in a template with a size.
        adapter.setEdit(true);
        // The two taps on the second item's cover are separated by 600 ms of real sleep, which
        // idling the looper would not provide. The crop screen is expected only after both taps.
        album.getChildAt(1).findViewById(R.id.cover).performClick();
        Thread.sleep(600);
        album.getChildAt(1).findViewById(R.id.cover).performClick();

        // The crop screen is started without a result code recorded here. The result is fed back
        // with 2028, the same value the intent carries as codetype.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClipVideoImgActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(2028, crop.getIntExtra("codetype", 0));
        String cropped = picture(context, "album_crop_result.png");
        // The crop's output is just another generated PNG path under edit_result.
        shadowOf(screen).receiveResult(crop, 2028, new Intent().putExtra("edit_result", cropped));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the tapped item, index 1, takes the cropped path; index 0 keeps the first original
        // picture.
        assertEquals(cropped, adapter.getArrItems().get(1).getAllMedia().get(0).getMediaPath());
        assertEquals(pictures.get(0), adapter.getArrItems().get(0).getAllMedia().get(0).getMediaPath());
    }

    /**
     * Writes a 64x64 ARGB_8888 bitmap as a PNG at quality 100 into the cache directory and returns
     * its absolute path. Reusing a name overwrites the earlier file.
     */
    public static String picture(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void picturesAddedToAShortAlbumFillTheTemplate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture(context, "album_add_0.png"));
        Intent intent = new Intent().setClassName(context, MusicAlbumActivity.class.getName())
                .putStringArrayListExtra("extra_media_list", pictures);
        MusicAlbumActivity screen = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // One picture cuts the template before its second layer; two more are added.
        screen.findViewById(R.id.btn_add).performClick();
        // The add button starts a picker for a result. Its recorded intent is what receiveResult
        // needs to route the answer back to the screen.
        ShadowActivity.IntentForResult append = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<MediaObject> added = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            added.add(new MediaObject(picture(context, "album_add_" + i + ".png")));
        }
        // Added pictures come back as MediaObject parcelables under extra_media_list, unlike the
        // string list the screen was opened with.
        shadowOf(screen).receiveResult(append.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_media_list", added));
        RecyclerView album = screen.findViewById(R.id.rv_album);
        // Polls up to 100 rounds, each sleeping 20 ms of real time and advancing the looper 100
        // ms, until the adapter holds four items. It gives up after about 2 s of real sleep
        // without failing and leaves the verdict to the assertions.
        for (int i = 0; i < 100 && ((AESortMediaAdapter) album.getAdapter()).getArrItems().size() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more second of looper time lets any work posted after the last poll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The three pictures fill the template's three 2 s layers.
        List<Scene> items = ((AESortMediaAdapter) album.getAdapter()).getArrItems();
        // One original and two added pictures each take one 2000 ms layer: 0–2000, 2000–4000 and
        // 4000–6000.
        int[][] spans = {{0, 2000}, {2000, 4000}, {4000, 6000}};
        for (int i = 0; i < spans.length; i++) {
            VisualM shown = items.get(i).getAllMedia().get(0).getInternalObj();
            assertNotNull("picture " + i + " is in the preview", shown);
            assertEquals(spans[i][0], shown.getTimelineFrom());
            assertEquals(spans[i][1], shown.getTimelineTo());
        }
    }
}
