/*
 * Runs the music trim screen on a fake 10 s video and drags its start handle to check the trim it
 * returns. The editing SDK pieces are initialised directly, and the video file is created empty.
 * Its duration and size reach MediaMetadataRetriever through Robolectric's metadata shadow, keyed
 * by the file's path. The seek bar is then laid out by hand so pixel positions map to times and
 * touched with synthetic events. Confirm must return the scene with the new trim.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.internal.EnvironmentHelper;
import com.dalrivio.publik.ui.extrangseekbar.TrimRangeSeekbarPlus;
import com.pelvovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * A music page hands a video to the trim screen; the range picked on the trim panel comes back as
 * the trim of the scene's media.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimMediaActivityTest {

    @Test
    public void sureReturnsTheTrimmedScene() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap starts empty, so mp4 has to be mapped before the media is
        // recognised as video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        EnvironmentHelper.initialize(context, null, null);
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
        File video = new File(context.getCacheDir(), "music.mp4");
        // An empty file is enough, because the shadow supplies the metadata from the path, not
        // from the file's bytes.
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // The DataSource is built from the same absolute path the MediaObject is given, so these
        // values apply only to that exact path.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The 1280x720 size with rotation 0 gives the media a landscape frame with no turn
        // applied.
        MediaObject media = new MediaObject(video.getAbsolutePath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TrimMediaActivity.onMusictTrim(host, media, 0x269);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        // The controller's activity is taken only after idle, once the screen has loaded the media
        // posted during setup.
        ActivityController<TrimMediaActivity> controller = Robolectric.buildActivity(TrimMediaActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TrimMediaActivity activity = controller.get();
        // The panel starts on the whole 10 s; the start handle is dragged to 3000 ms.
        TrimRangeSeekbarPlus bar = activity.findViewById(R.id.m_extRangeSeekBar);
        int padding = bar.getpadding();
        // The track is made exactly 1000 pixels wide between the two paddings. At 10000 ms over
        // 1000 px that is 10 ms per pixel, so 300 px past the left padding is 3000 ms.
        bar.layout(0, 0, 1000 + 2 * padding, 50);
        // The down lands at half the padding, left of the track, where the start handle sits when
        // the range begins at 0. The move then carries the handle to padding + 300.
        touch(bar, MotionEvent.ACTION_DOWN, padding / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, padding + 300);
        touch(bar, MotionEvent.ACTION_UP, padding + 300);
        activity.findViewById(R.id.ivSure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Scene scene = shadow.getResultIntent().getParcelableExtra("intent_extra_scene");
        MediaObject trimmed = scene.getAllMedia().get(0);
        // Trim times come back in seconds: the dragged 3000 ms is 3f, and the untouched end stays
        // at 10f.
        assertEquals(3f, trimmed.getTrimStart(), 0.001f);
        assertEquals(10f, trimmed.getTrimEnd(), 0.001f);
    }

    /**
     * Builds a one-pointer MotionEvent at the given x and y 10, with equal down and event times.
     * It goes straight to onTouchEvent, bypassing dispatchTouchEvent. The event is recycled after
     * use, since obtain takes it from a shared pool.
     */
    private static void touch(TrimRangeSeekbarPlus bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }
}
