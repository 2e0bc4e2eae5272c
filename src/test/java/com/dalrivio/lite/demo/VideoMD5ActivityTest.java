/*
 * Opens the MD5 screen through SdkEntry.videoTrans and checks how it re-exports the video.
 * SdkEntry.videoTrans places a Scene holding the video path under intent_extra_scene in the
 * started intent. Pressing the update button configures a re-export whose CompressConfiguration is
 * then read back from SdkEntry.getSdkService(). The test checks that this configuration takes the
 * source's width, height, frame rate and bit rate, all supplied to a small fake file through
 * Robolectric's media shadows. Without a licence the export is refused, so no video is written and
 * the screen stays open without returning RESULT_OK.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.alvaza.models.Scene;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The MD5 screen opened through SdkEntry as the album handler opens it, re-exporting the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoMD5ActivityTest {

    @Test
    public void updateMd5ReExportsWithTheSourceParametersAndIsRefusedWithoutLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap starts with no mappings, so the mp4 extension is given its
        // type before the video is handed over.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");

        // A video of 3 s, 640x360, 2 Mbps at 25 fps.
        File video = new File(context.getCacheDir(), "source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist. Duration, size, rotation and track format come from the
            // shadows keyed by its path.
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // 2 000 000 bps is 2 Mbps, which appears in the configuration as 2.0 + 0.01 = 2.01.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.videoTrans(host, video.getAbsolutePath(), 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoMD5Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(102, started.requestCode);
        // The scene is read straight from the recorded intent before any screen is built. Its
        // first media must be the source path.
        Scene scene = started.intent.getParcelableExtra("intent_extra_scene");
        assertEquals(video.getAbsolutePath(), scene.getAllMedia().get(0).getMediaPath());

        VideoMD5Activity md5 = Robolectric.buildActivity(VideoMD5Activity.class, started.intent).setup().get();
        md5.findViewById(R.id.btn_update).performClick();
        // Two seconds of looper time let the update click configure and start the export and let
        // the refusal close its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Width, height and frame rate of the source; its bit rate in Mbps plus 0.01.
        CompressConfiguration config = SdkEntry.getSdkService().getCompressConfig();
        assertEquals(640, config.width);
        assertEquals(360, config.height);
        assertEquals(25, config.frameRate);
        // bitRate is a floating-point value, so it is compared within 0.0001 rather than exactly.
        assertEquals(2.01, config.bitRate, 0.0001);
        // The export started (its progress dialog showed) and, without a licence, the engine refused
        // it: the dialog is closed, no video was written, the screen stays and returns no result.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        assertFalse(progress.isShowing());
        File[] outputs = new File(PathUtils.getVEDCIM()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertTrue(outputs == null || outputs.length == 0);
        assertFalse(md5.isFinishing());
        // The result code is never RESULT_OK because a refused export sets no successful result.
        assertNotEquals(Activity.RESULT_OK, shadowOf(md5).getResultCode());
    }

    @Test
    public void aVideoWithoutBitRateMetadataIsReExportedWithItsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");

        // A video of 3 s, 480x270 at 25 fps, whose track gives no bit rate.
        File video = new File(context.getCacheDir(), "no_bit_rate.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "270");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 480, 270);
        // Only the frame rate is set on the track; with no KEY_BIT_RATE, the extractor reports no
        // bit rate for this source.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(source, format, new byte[16]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.videoTrans(host, video.getAbsolutePath(), 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        VideoMD5Activity md5 = Robolectric.buildActivity(VideoMD5Activity.class, started.intent).setup().get();
        md5.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The export is configured with the source's size and frame rate and started.
        CompressConfiguration config = SdkEntry.getSdkService().getCompressConfig();
        assertEquals(480, config.width);
        assertEquals(270, config.height);
        assertEquals(25, config.frameRate);
        // The latest dialog being the progress dialog shows the export still started without bit
        // rate metadata.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HorizontalProgressDialog);
        assertFalse(md5.isFinishing());
    }
}
