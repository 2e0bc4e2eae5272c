/*
 * Checks that SdkEntry.template starts TemplateActivity for result from a host and passes the
 * boolean it was given as the "book" extra. The list built from that intent must stay open, and
 * the draft store is closed after the test.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home button's template entry opens the template list; its book mode is passed on. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void templateEntryOpensTheTemplateList() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // true is the book mode under test. 700 is only the request code passed through.
        SdkEntry.template(host, true, 700);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TemplateActivity.class.getName(), started.getComponent().getClassName());
        // The default is false, so only an extra actually set to true can pass this check.
        assertTrue(started.getBooleanExtra("book", false));
        TemplateActivity list = Robolectric.buildActivity(TemplateActivity.class, started).setup().get();
        assertFalse(list.isFinishing());
    }
}
