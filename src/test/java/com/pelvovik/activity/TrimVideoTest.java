/*
 * Starts the trim screen through the lite SdkEntry.trimVideo, with a trim configuration installed
 * on the pelvovik SDK service. It then drags the start handle and checks the extras the screen
 * returns. Two SdkEntry classes meet here: the lite one is imported and initialised, while the
 * configuration is set through com.pelvovik.api.SdkEntry by its full name. The configuration is
 * held by that service across tests, so the finally block installs a new default one even when an
 * assertion fails.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;

import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.pelvovik.R;
import com.pelvovik.manager.TrimConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The short-video trim as MainActivity starts it: its trim configuration (fixed 15 s, 1:1 crop,
 * times returned) set on the editing SDK, then lite SdkEntry.trimVideo on the picked video.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {

    @Test
    public void trimReturnsTheTrimKeysMainActivityReads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");
        // A video of 20 s, 640x360.
        File video = new File(context.getCacheDir(), "picked.mp4");
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // setTrimType(1) with setTrimDuration(15) fixes the range length at 15 s. That is why the
        // end handle follows the start in the drag below.
        com.pelvovik.api.SdkEntry.getSdkService().initTrimConfiguration(new TrimConfiguration.Builder()
                .setVideoMaxWH(960).setVideoBitRate(4).setDefault1x1CropMode(true).setTrimReturnMode(1)
                .setTrimType(1).enable1x1(false).setTrimDuration(15).get());
        // Everything that depends on the configuration stays inside try, so the reset in finally
        // always runs after it.
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            SdkEntry.trimVideo(host, video.getAbsolutePath(), 112);
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            TrimMediaActivity activity = Robolectric.buildActivity(TrimMediaActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // The panel starts on the first 15 s; dragging the start handle to 2 s moves the end along.
            TrimRangeSeekbarPlus bar = activity.findViewById(R.id.m_extRangeSeekBar);
            int padding = bar.getpadding();
            // 2000 px of track for 20000 ms is 10 ms per pixel, so a drag to 200 px past the
            // padding is 2000 ms.
            bar.layout(0, 0, 2000 + 2 * padding, 50);
            // Starting at half the padding, left of the track, picks up the start handle, which
            // sits at 0 when the panel opens.
            touch(bar, MotionEvent.ACTION_DOWN, padding / 2f);
            touch(bar, MotionEvent.ACTION_MOVE, padding + 200);
            touch(bar, MotionEvent.ACTION_UP, padding + 200);
            activity.findViewById(R.id.ivSure).performClick();

            // Return mode 1: the picked video with the trim times and the centred square crop.
            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            // In this return mode the picked file's own path comes back, not a newly written file.
            assertEquals(video.getAbsolutePath(), result.getStringExtra("trim_media_path"));
            assertEquals(2f, result.getFloatExtra("trim_start_time", 0), 0.001f);
            // With the length fixed at 15 s, a start of 2 s puts the end at 2 + 15 = 17 s.
            assertEquals(17f, result.getFloatExtra("trim_end_time", 0), 0.001f);
            // The centred square of a 640x360 frame is 360 wide: (640 - 360) / 2 = 140 on the left
            // and 140 + 360 = 500 on the right, at full height from 0 to 360.
            assertEquals(new Rect(140, 0, 500, 360), result.getParcelableExtra("trim_crop_rect"));
        } finally {
            // A builder with nothing set gives the configuration the service is reset to, whether
            // the test passed or threw.
            com.pelvovik.api.SdkEntry.getSdkService().initTrimConfiguration(new TrimConfiguration.Builder().get());
        }
    }

    /**
     * Same helper as in TrimMediaActivityTest: one pointer at y 10 is handed straight to
     * onTouchEvent and then returned to the pool.
     */
    private static void touch(TrimRangeSeekbarPlus bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }
}
