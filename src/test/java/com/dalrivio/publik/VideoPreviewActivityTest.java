/*
 * Prepares an empty mp4 file with shadowed metadata and an initialised editor engine, then opens
 * the preview screen twice. With the file path it is expected to show the preview title and stay
 * open; with no path it is expected to finish during setup.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.utils.internal.EnvironmentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Previewing: a video path opens the screen with its title; with nothing to play the screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * Empty file created in setUp; only its path matters, since its duration and size come from
     * the metadata registered for it.
     */
    private File mVideo;

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap starts with no mappings, so mp4 is mapped to video/mp4 for any
        // lookup by file extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Grants the storage read permission on the shadow application, so a check for it passes.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The engine setup runs in this order because EditorUtils takes the config that
        // EnvironmentHelper provides once initialised.
        EnvironmentHelper.initialize(context, null, null);
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
        mVideo = new File(context.getCacheDir(), "preview.mp4");
        // createNewFile returns false when the file is left from an earlier run, which is ignored;
        // the file stays empty either way.
        mVideo.createNewFile();
        DataSource source = DataSource.toDataSource(mVideo.getAbsolutePath());
        // The shadow retriever answers for this path with a 10 s, 1280 by 720, unrotated video;
        // entries are keyed by the DataSource built from the same absolute path.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    @Test
    public void videoIsShownAndNothingToPlayCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class);
        intent.putExtra(VideoPreviewActivity.ACTION_PATH, mVideo.getAbsolutePath());
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        // Drains work posted to the main looper during setup before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.priview_title),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(activity.isFinishing());

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class);
        // With no path extra the activity is expected to call finish during setup, which
        // isFinishing then reports.
        VideoPreviewActivity closed = Robolectric.buildActivity(VideoPreviewActivity.class, empty).setup().get();
        assertTrue(closed.isFinishing());
    }
}
