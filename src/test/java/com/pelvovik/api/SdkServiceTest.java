/*
 * Robolectric tests for SdkService. One builds UI, export and camera configurations with their
 * Builders, passes them to the initConfiguration overloads and reads them back, checking that a
 * null argument leaves the configuration already set in place. The other saves an object into
 * SharedPreferences through saveObject and reads it with restoreObject, which hands back the given
 * fallback when the key is absent.
 */
package com.pelvovik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvovik.manager.CameraConfiguration;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.VEOSDBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Configurations built by their Builders are read back through SdkService, as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceTest {

    @Test
    public void configurationsRoundTripAndNullKeepsTheCurrentOne() {
        SdkService service = new SdkService();
        UIConfiguration ui = new UIConfiguration.Builder()
                .setMediaCountLimit(50)
                .setSoundUrl("type", "sound")
                .setFilterUrl("filter")
                .setTitlingUrl("sub")
                .setSpecialEffectsUrl("sticker")
                .get();
        ExportConfiguration export = new ExportConfiguration.Builder()
                .setVideoBitRate(4.0)
                .setVideoFrameRate(30)
                .get();
        // Stores both configurations; the UI configuration is kept by identity, as assertSame
        // shows.
        service.initConfiguration(export, ui);
        assertSame(ui, service.getUIConfig());
        // setSoundUrl's first argument is the type URL and its second is the sound URL.
        assertEquals("type", service.getUIConfig().soundTypeUrl);
        assertEquals("sound", service.getUIConfig().soundUrl);
        assertEquals("filter", service.getUIConfig().filterUrl);
        // The caption and sticker panels read these two as subUrl and stickerUrl.
        assertEquals("sub", service.getUIConfig().subUrl);
        assertEquals("sticker", service.getUIConfig().stickerUrl);
        // The bit rate is given in megabits: 4.0 comes back as 4,000,000 bits per second.
        assertEquals(4000000, service.getExportConfig().getVideoBitRateBps());
        assertEquals(30, service.getExportConfig().getVideoFrameRate());

        // A null export configuration (initAlone, initUIAblumConfig) keeps the one in force.
        UIConfiguration album = new UIConfiguration.Builder().setMediaCountLimit(1).get();
        service.initConfiguration(null, album);
        assertSame(album, service.getUIConfig());
        assertSame(export, service.getExportConfig());

        CameraConfiguration camera = new CameraConfiguration.Builder()
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2)
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, 1)
                .get();
        // The three-argument form with null export and UI sets only the camera configuration.
        service.initConfiguration(null, null, camera);
        assertSame(camera, service.getCameraConfig());
        // The trailer times are read back as floats: header 2, end 1.
        assertEquals(2f, camera.cameraOsdHeader, 0f);
        assertEquals(1f, camera.cameraOsdEnd, 0f);
        assertSame(album, service.getUIConfig());
    }

    @Test
    public void savedObjectIsRestoredAndAMissingKeyGivesTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences sp = context.getSharedPreferences("demo", Context.MODE_PRIVATE);
        ArrayList<String> fallback = new ArrayList<>();
        // A missing key returns the very fallback instance, not a copy.
        assertSame(fallback, SdkService.restoreObject(sp, "CONFIG_DATA", fallback));

        ArrayList<String> saved = new ArrayList<>();
        saved.add("a");
        assertTrue(SdkService.saveObject(sp, "CONFIG_DATA", saved));
        // The restored list equals the saved one by content.
        assertEquals(saved, SdkService.restoreObject(sp, "CONFIG_DATA", fallback));

        // What cannot be serialized is not stored.
        assertFalse(SdkService.saveObject(sp, "OTHER", new Object()));
        assertSame(fallback, SdkService.restoreObject(sp, "OTHER", fallback));
    }
}
