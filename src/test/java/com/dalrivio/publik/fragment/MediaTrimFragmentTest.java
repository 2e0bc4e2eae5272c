/*
 * Builds a 10 s video with shadowed metadata, trims it to 2 s to 6 s, shows MediaTrimFragment over
 * it and lays its range bar out so the track is 1000 px wide. Dragging the end handle past the
 * start is expected to stop it at the start value, and the confirm click to pass start and end to
 * the listener in seconds, both 2. Touches go straight to the bar's onTouchEvent through the touch
 * helper.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.EnvironmentHelper;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;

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
 * Trimming a 10 s video: the range starts as the media's trim, the end handle cannot be dragged
 * before the start, and confirming reports the range in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTrimFragmentTest {
    /**
     * Empty file in the cache; its duration and size come from the metadata set in setUp.
     */
    private File mVideo;

    @Before
    public void setUp() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        EnvironmentHelper.initialize(context, null, null);
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
        mVideo = new File(context.getCacheDir(), "trim.mp4");
        mVideo.createNewFile();
        DataSource source = DataSource.toDataSource(mVideo.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    @Test
    public void endHandleStopsAtTheStartAndSureReportsSeconds() throws Exception {
        MediaObject media = new MediaObject(mVideo.getAbsolutePath());
        // Times are in seconds; the bar reads them back as 2000 and 6000 ms.
        media.setTimeRange(2f, 6f);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(0x7f7f0002);
        activity.setContentView(root);
        MediaTrimFragment fragment = MediaTrimFragment.newInstance(media);
        // Holds start and end from onSure; an array so the anonymous listener can write into a
        // final local.
        final float[] sure = new float[2];
        fragment.setmListener(new MediaTrimFragment.OnTrimListener() {
            @Override
            public void onPause() {
            }

            @Override
            public void onSure(float trimstart, float trimend) {
                sure[0] = trimstart;
                sure[1] = trimend;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSeek(int posion) {
            }

            @Override
            public void onPlayMax(float min, float max) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(0x7f7f0002, fragment).commitNow();
        TrimRangeSeekbarPlus bar = fragment.getView().findViewById(R.id.m_extRangeSeekBar);
        // Read before the forced layout, which sizes the bar so the track between the two paddings
        // is exactly 1000 px.
        int padding = bar.getpadding();
        // Drains posted work before the forced layout, so it cannot resize the bar afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // At width 1000 + 2 * padding each pixel is 10 ms of the 10 s video: v ms sits at x =
        // padding + v / 10, so 2000 is at padding + 200 and 6000 at padding + 600.
        bar.layout(0, 0, 1000 + 2 * padding, 50);
        assertEquals(2000, bar.getSelectedMinValue());
        assertEquals(6000, bar.getSelectedMaxValue());

        // The end handle sits just right of x = padding + 600; drag it to x = padding + 50 (500 ms).
        touch(bar, MotionEvent.ACTION_DOWN, padding + 600 + padding / 2f);
        // 500 ms lies before the 2000 ms start; the assertion below expects the end clamped to
        // 2000 rather than crossing it.
        touch(bar, MotionEvent.ACTION_MOVE, padding + 50);
        // The UP at the same x ends the drag, leaving the clamped value in place.
        touch(bar, MotionEvent.ACTION_UP, padding + 50);
        assertEquals(2000, bar.getSelectedMaxValue());

        fragment.getView().findViewById(R.id.ivSure).performClick();
        // Both ends are 2000 ms, reported as 2 s each: a zero-length range.
        assertEquals(2f, sure[0], 0.001f);
        assertEquals(2f, sure[1], 0.001f);
    }

    private static void touch(TrimRangeSeekbarPlus bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y = 10 lies inside the 50 px bar height, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        bar.onTouchEvent(event);
        // MotionEvent objects are pooled, so each one is recycled once dispatched.
        event.recycle();
    }
}
