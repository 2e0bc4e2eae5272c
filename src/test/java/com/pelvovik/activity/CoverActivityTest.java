/*
 * Drives the cover picker end to end. A draft is saved, and CoverActivity is started through its
 * newInstance helper from a bare host activity. The video-cover button and export are clicked, and
 * the result intent must carry a MediaCoverInfo marked as a video cover with a cover set. The
 * draft store is a singleton and is closed after each test.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.MediaCoverInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The cover of a saved draft: a frame of its video taken as the cover and handed back. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void videoFrameBecomesTheDraftsCover() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The draft is saved with a 16:9 ratio, the same ratio passed to newInstance below.
        int id = VideoScenes.saveDraft("cover.mp4", 16 / 9f);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoverActivity.newInstance(host, id, 16 / 9f, new MediaCoverInfo(), 701);
        // newInstance only starts the activity for result. The intent it built is taken from the
        // host's shadow and used to build CoverActivity, so the extras reach it just as they would
        // in the app.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(701, started.requestCode);
        CoverActivity activity = Robolectric.buildActivity(CoverActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_cover_video).performClick();
        activity.findViewById(R.id.btnExport).performClick();
        // Export finishes asynchronously. Up to 100 rounds of 50 ms (5 s in all) sleep and pump
        // the main looper until the activity is finishing. If it never finishes, the assertTrue
        // below fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The cover comes back as a Parcelable under "extra_cover" in the result intent, not in
        // the MediaCoverInfo that was passed in.
        MediaCoverInfo cover = shadow.getResultIntent().getParcelableExtra("extra_cover");
        assertTrue(cover.isCoverVideo());
        assertNotNull(cover.getCover());
    }
}
