/*
 * Checks under Robolectric that the generated R classes and the packaged resources line up: an app
 * string reads back its text, an app id keeps its fixed value, and a library layout inflates with
 * its own child ids.
 */
package com.dorlera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: aapt's R and resource package, as Robolectric loads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void generatedRFindsTheAppsAndTheLibrariesResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Edit", context.getString(R.string.app_name));
        assertEquals(0x7f0a0c61, R.id.tv_to_login);
        // Inflating with a null parent builds the layout's root unattached. The library's R ids
        // must match the ids inside the inflated view for findViewById to reach the stub.
        View view = LayoutInflater.from(context).inflate(androidx.appcompat.R.layout.abc_screen_simple, null);
        assertNotNull(view.findViewById(androidx.appcompat.R.id.action_mode_bar_stub));
    }
}
