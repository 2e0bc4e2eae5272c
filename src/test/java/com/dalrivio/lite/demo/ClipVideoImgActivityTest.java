/*
 * Opens the video intercept screen through SdkEntry.videoIntercept and checks what it returns. The
 * video is a file of zeros whose metadata and track come from Robolectric shadows keyed by its
 * path, so the screen sees a 3 s, 640x360 H.264 video. After the clip button is clicked, the
 * screen must finish with result code 713 and a one-item MediaObject list under edit_result. That
 * item's trim covers the whole video, from 0 to 3 s.
 */
package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.alvaza.models.MediaObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The intercept screen opened through SdkEntry as the album handler opens it, returning the trimmed video. */
@RunWith(RobolectricTestRunner.class)
public class ClipVideoImgActivityTest {

    @Test
    public void sureReturnsTheVideoWithItsSelectedRange() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap knows no extensions until they are added, so .mp4 is mapped to
        // video/mp4 here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");

        // A video of 3 s, 640x360.
        File video = new File(context.getCacheDir(), "source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        // The shadows look up metadata and tracks by DataSource, so they must be keyed by the same
        // absolute path the screen is given.
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // A single video track with a 16-byte sample lets the shadow extractor report a playable
        // video track.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[16]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host starts the screen for a result with request code 102, and the captured intent
        // is then used to build it.
        SdkEntry.videoIntercept(host, video.getAbsolutePath(), 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ClipVideoImgActivity.class.getName(), started.intent.getComponent().getClassName());

        ClipVideoImgActivity clip = Robolectric.buildActivity(ClipVideoImgActivity.class, started.intent).setup().get();
        // Idling runs the loading posted during setup before the clip button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clip.findViewById(R.id.clip).performClick();

        // The whole video is kept: the screen returns it under edit_result with result 713.
        assertTrue(clip.isFinishing());
        assertEquals(713, shadowOf(clip).getResultCode());
        Intent result = shadowOf(clip).getResultIntent();
        ArrayList<MediaObject> medias = result.getParcelableArrayListExtra("edit_result");
        assertEquals(1, medias.size());
        assertEquals(video.getAbsolutePath(), medias.get(0).getMediaPath());
        // A trim from 0 to 3 s matches the 3000 ms duration, so nothing was cut off.
        assertEquals(0f, medias.get(0).getTrimStart(), 0.001f);
        assertEquals(3f, medias.get(0).getTrimEnd(), 0.001f);
    }
}
