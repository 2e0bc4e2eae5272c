/*
 * Checks the compress screen's smart-mode estimate, its preview export and its refusal of a low
 * bit rate source. openCompress builds a fake 3 s, 1280x720, 30 fps video file of 2 × 1024 × 1024
 * bytes, with a chosen video bit rate and an optional 128 kbps audio track, all supplied through
 * Robolectric's media shadows. It opens VideoCompressActivity as SdkEntry.videoCompress starts it
 * and returns the built screen without idling. Tests then read the size labels, press the preview
 * or confirm a dialog, and track broadcasts through LocalBroadcastManager.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The compress screen opened through SdkEntry as the album handler opens it: smart mode, its preview export, a source too small to compress. */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressActivityTest {

    @Test
    public void smartModeEstimatesTheNewSizeAndThePreviewIsRefusedWithoutLicence() throws Exception {
        // A 5 Mbps source with sound is above the 2 Mbps smart cap, so the cap applies and the 128
        // kbps of sound is added on top.
        VideoCompressActivity screen = openCompress(5000000, true);
        // Smart mode: 2 Mbps (the source has more), so 3 s of 2.128 Mbps is 0.80 MB, 60% less than 2 MB.
        assertEquals("0.80M(↓60%)", ((TextView) screen.findViewById(R.id.tv_compress_new_size)).getText().toString());

        // The preview button runs a real export, which needs the looper advanced to reach its
        // refusal.
        screen.findViewById(R.id.non_mCustom_preview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The preview export started (its progress dialog showed) and, without a licence, the engine
        // refused it: the dialog is closed, the failure is told and no video was written.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(screen.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // listFiles gives null when the DCIM output directory does not exist, so both null and an
        // empty list count as nothing written.
        File[] outputs = new File(PathUtils.getVEDCIM()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertTrue(outputs == null || outputs.length == 0);
    }

    @Test
    public void aSourceUnderHalfAMbpsIsNotCompressed() throws Exception {
        // The receiver is registered before the screen opens so a broadcast sent when it closes is
        // not missed.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("action_filter_compress"));
        // 400 kbps is under the half-Mbps floor in the test name, so the screen shows an alert
        // instead of an estimate.
        VideoCompressActivity screen = openCompress(400000, true);

        // The screen tells that the source is too small to compress; confirming closes it.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the posted work delivers the local broadcast and finishes the screen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sends exactly one broadcast with the compress filter action.
        assertEquals(1, broadcasts.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoWithoutSoundOpensAndShowsItsSize() throws Exception {
        VideoCompressActivity screen = openCompress(5000000, false);
        // No audio bit rate: the size and the estimate (3 s of 2 Mbps, 0.75 MB) are of the picture alone.
        assertFalse(screen.isFinishing());
        // 2.00MB matches the written file's 2 × 1024 × 1024 bytes, not 5 Mbps over 3 s, which
        // would be 1.875 MB.
        assertEquals("2.00MB", ((TextView) screen.findViewById(R.id.tv_compress_old_size)).getText().toString());
        assertEquals("0.75M(↓62%)", ((TextView) screen.findViewById(R.id.tv_compress_new_size)).getText().toString());
    }

    /** Opens the compress screen as the album handler does, on a 2 MB video of 3 s, 1280x720 at 30 fps, with 128 kbps sound or none. */
    private static VideoCompressActivity openCompress(int videoBitRate, boolean sound) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap starts empty, so mp4 is mapped here for every test that opens
        // the screen.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");
        File video = new File(context.getCacheDir(), "source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 2 × 1024 × 1024 zero bytes give the file its length. Its media info comes from the
            // shadows below, not from these bytes.
            out.write(new byte[2 * 1024 * 1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // The video bit rate is the only parameter that changes between tests. It drives both the
        // smart estimate and the low-rate refusal.
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, videoFormat, new byte[16]);
        // The audio track is added only when sound is wanted. Its 128000 bps adds 0.128 Mbps to
        // the estimates, as in 2 + 0.128 = 2.128 Mbps.
        if (sound) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            ShadowMediaExtractor.addTrack(source, audioFormat, new byte[16]);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.videoCompress(host, video.getAbsolutePath(), 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoCompressActivity.class.getName(), started.intent.getComponent().getClassName());
        // The screen is returned straight after setup. Callers read labels and the latest dialog
        // without advancing the looper.
        return Robolectric.buildActivity(VideoCompressActivity.class, started.intent).setup().get();
    }

    @Test
    public void smartModeTakesSixtyPercentOfASourceUnderItsCap() throws Exception {
        VideoCompressActivity screen = openCompress(2500000, true);
        // Smart mode: 60% of 2.5 Mbps is 1.5 Mbps, under the 2 Mbps cap, so 3 s of 1.628 Mbps is 0.61 MB.
        assertEquals("0.61M(↓69%)", ((TextView) screen.findViewById(R.id.tv_compress_new_size)).getText().toString());
    }
}
