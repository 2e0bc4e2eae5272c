/*
 * Robolectric tests for SdkEntry's entry points, each run against a fresh host activity after
 * initializing the SDK. Started intents are read back from the host's shadow to check the target
 * class, extras and request code. The draft test inserts a draft into DraftData first, and
 * tearDown closes that store.
 */
package com.pelvovik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The app's editing entries: media and drafts open the SDK's editor with what it reads. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        // A bare activity is the caller, and its shadow records the intents it starts.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void editMediaStartsTheEditorWithTheMedia() {
        ArrayList<String> media = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4"));
        // Request code 102 must come back unchanged on the started intent.
        SdkEntry.editMedia(mActivity, media, 102);

        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals("com.pelvovik.activity.VideoEditActivity", started.intent.getComponent().getClassName());
        assertEquals(media, started.intent.getStringArrayListExtra("intent_extra_media"));
        assertEquals(102, started.requestCode);
    }

    @Test
    public void onEditDraftOpensASavedDraftAndRefusesAMissingOne() {
        // insert returns the new draft's id, and 2f is its proportion.
        int id = DraftData.getInstance().insert(new ShortVideoInfoImp(1000L, 2f));

        // An id with no saved draft returns false and starts nothing.
        assertFalse(SdkEntry.onEditDraft(mActivity, id + 1, 500));
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

        assertTrue(SdkEntry.onEditDraft(mActivity, id, 500));
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals("com.pelvovik.activity.VideoEditActivity", started.intent.getComponent().getClassName());
        // The id travels as an int extra, and the default of -1 keeps a missing extra from
        // passing.
        assertEquals(id, started.intent.getIntExtra("intent_extra_short_id", -1));
        assertEquals(500, started.requestCode);
    }
}
