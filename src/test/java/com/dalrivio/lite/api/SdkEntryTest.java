/*
 * Initializes SdkEntry, advances the main looper clock past the selector's double-click guard, and
 * asks SdkEntry to open the album from a host activity. The captured intent must name the picture
 * selector's activity and also resolve through the package manager.
 */
package com.dalrivio.lite.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The album as MainActivity opens it through the lite SdkEntry is a screen the app declares. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

    @Test
    public void albumOpensADeclaredScreen() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The selector takes a call less than 600 ms after the clock's start for a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkEntry.openAlbum(host, 2, 7);
        Intent album = shadowOf(host).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), album.getComponent().getClassName());
        // resolveActivity returns null for an activity the manifest does not declare, so this
        // checks the declaration and not only the class name.
        assertNotNull(context.getPackageManager().resolveActivity(album, 0));
    }
}
