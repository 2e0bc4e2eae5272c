/*
 * Covers the cover tool end to end without the album. The test feeds MainActivity the album's
 * result for a picked sample video. It checks that a CoverActivity start is recorded with a draft
 * id whose saved scene holds that video. It then runs the cover screen's choice and export and
 * hands the result back to MainActivity, expecting a preview of an existing PNG file. DraftData is
 * closed after each test.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalrivio.publik.VideoPreviewActivity;
import com.dorlera.edit.Backend;
import com.pelvovik.R;
import com.pelvovik.activity.CoverActivity;
import com.pelvovik.activity.VideoScenes;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.DraftManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/** 工具 → 封面: the picked video opens the cover screen, whose cover comes back to MainActivity as a picture. */
@RunWith(RobolectricTestRunner.class)
public class VideoCoverTest {

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so the draft store is closed.
        DraftData.getInstance().close();
    }

    @Test
    public void pickedVideosCoverComesBackAsAPicture() throws Exception {
        Backend.server();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and SdkEntry are set before the main screen exists.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SdkEntry.initialize(app, "key", "secret");
        // The first media path of this scene serves as the picked video carried in the album
        // result.
        String video = VideoScenes.videoScene("picked.mp4").getAllMedia().get(0).getMediaPath();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 封面 (event 1021) opens the album for request 2008 (FunctionHandler's), which answers the
        // picked video. The album itself is left out: it refuses a second opening within 600 ms
        // of the clock, which starts anew in each test while the album keeps its last opening.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(video);
        // Calls onActivityResult directly, with album_result holding the single path.
        main.onActivityResult(2008, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", picked));

        // The cover screen opens on a saved draft of the picked video.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CoverActivity.class.getName(), started.intent.getComponent().getClassName());
        // -1 is the fallback if the extra is missing. queryOne then loads the draft so its first
        // scene's media path can be compared.
        int draftId = started.intent.getIntExtra("intent_extra_short_id", -1);
        assertEquals(video, DraftManager.getInstance().queryOne(draftId).getSceneList().get(0).getAllMedia().get(0).getMediaPath());

        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, started.intent).setup().get();
        // Idling lets work posted by the cover screen during creation finish before its buttons
        // are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        cover.findViewById(R.id.btn_cover_video).performClick();
        cover.findViewById(R.id.btnExport).performClick();
        // Waiting on isFinishing ensures the result code and intent have been set before they are
        // read.
        await(cover::isFinishing);
        // receiveResult delivers the cover screen's result to MainActivity against the original
        // request intent, as the system would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

        // MainActivity shows the cover picture.
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), shown.getComponent().getClassName());
        String picture = shown.getStringExtra(VideoPreviewActivity.ACTION_PATH);
        assertTrue(picture.endsWith(".png"));
        // The path must name a file that exists, not merely end in .png.
        assertTrue(new File(picture).isFile());
    }
}
