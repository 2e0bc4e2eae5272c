/*
 * Opens the remove-watermark screen through SdkEntry.videoOSD on a fake video. The video is a
 * zero-filled file whose duration, size and rotation come from ShadowMediaMetadataRetriever and
 * whose single AVC track comes from ShadowMediaExtractor, both keyed by one DataSource built from
 * the file path. The screen is built from the intent the host recorded and the looper is idled.
 * The test then checks the OSD tool fragment, the title and the export button, presses export, and
 * expects a refused export that leaves the screen open.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.OSDToolFragment;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.solsalix.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The remove-watermark screen opened through SdkEntry as the album handler opens it, on a video; its export without a licence. */
@RunWith(RobolectricTestRunner.class)
public class RemovewatermarkActivityTest {

    @Test
    public void aVideoOpensInTheOsdToolAndItsExportIsRefusedWithoutLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's MimeTypeMap starts with no mappings, so the mp4 extension is registered
        // for any lookup of the file's type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");
        File video = new File(context.getCacheDir(), "osd_source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The 64 KB of zeros are never read as media. Duration, size and track format come
            // from the shadows registered below for the same path.
            out.write(new byte[64 * 1024]);
        }
        // The same DataSource must key both the metadata and the extractor track, or the code
        // opening this path would see no media info.
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // Metadata values are strings. 3000 is the duration in milliseconds, giving a 3 s video of
        // 640x360 with no rotation.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 640, 360);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The track declares 30 fps but no bit rate. The 16 bytes are its sample data.
        ShadowMediaExtractor.addTrack(source, videoFormat, new byte[16]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.videoOSD(host, video.getAbsolutePath(), 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RemovewatermarkActivity.class.getName(), started.intent.getComponent().getClassName());
        RemovewatermarkActivity screen = Robolectric.buildActivity(RemovewatermarkActivity.class, started.intent).setup().get();
        // A second of looper time lets the player preparation complete, after which the OSD
        // fragment is in the tmp container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The build prepares the player; once it is ready the OSD tool is in place under the
        // remove-watermark title, with its export button.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.tmp) instanceof OSDToolFragment);
        assertEquals(screen.getString(R.string.veliteuisdk_dewatermark), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        TextView export = screen.findViewById(R.id.btnRight);
        assertEquals(View.VISIBLE, export.getVisibility());
        assertEquals(screen.getString(R.string.veliteuisdk_export), export.getText().toString());

        // The ISVIP preference is stored as true on the screen's context before the export click
        // reads anything.
        SPUtils.put(screen, "ISVIP", true);
        screen.findViewById(R.id.btnRight).performClick();
        // Two seconds of looper time let the export start, get refused and close its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The export started (its progress dialog showed) and the engine refused it without a
        // licence: the dialog is closed, the failure is told and the screen stays.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(screen.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // Still not finishing shows the refusal kept the user on the screen rather than closing it
        // with a result.
        assertFalse(screen.isFinishing());
    }
}
