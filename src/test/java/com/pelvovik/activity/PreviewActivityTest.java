/*
 * Opens drafts through SdkEntry.draftPreview from a host activity built in setUp, then checks what
 * PreviewActivity does with each. A draft saved with a video stays open; a draft inserted without
 * media finishes at once. setUp maps the mp4 extension to video/mp4 in Robolectric's MimeTypeMap,
 * initialises the SDK and grants storage reads before any draft is opened.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The draft list's preview: a saved draft plays in the preview screen; a draft without media closes it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * A fresh host is built for every test by setUp, so started intents from one test are never
     * read by another.
     */
    private Activity mHost;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void savedDraftIsPreviewedAndAnEmptyOneCloses() throws Exception {
        int id = VideoScenes.saveDraft("draft.mp4", 4f);
        // The empty draft has only a length and a ratio and no media, so the preview has nothing
        // to play.
        int empty = DraftData.getInstance().insert(new ShortVideoInfoImp(2000L, 1f));

        SdkEntry.draftPreview(mHost, id);
        // draftPreview uses a plain start, not start for result, so getNextStartedActivity is
        // read. The shadow hands out each started intent once, so the later call gets the empty
        // draft's intent.
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        assertFalse(preview.isFinishing());

        SdkEntry.draftPreview(mHost, empty);
        PreviewActivity closed = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(mHost).getNextStartedActivity()).setup().get();
        // The empty draft is rejected during setup, so the activity is already finishing when it
        // is returned.
        assertTrue(closed.isFinishing());
    }
}
