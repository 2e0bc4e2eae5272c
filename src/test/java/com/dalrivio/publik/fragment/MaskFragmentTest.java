/*
 * Sets up the editor engine and a shadowed 4 s square video, then shows a MaskFragment whose
 * preview is a 400 by 400 frame inside the activity's root. Picking the fourth mask type and
 * sending a down at the preview's centre followed by a move of 40 px right and 20 px up is
 * expected to leave a circle mask on the MediaObject centred at (0.6, 0.45). The touch listener's
 * onRectChange is expected to run exactly once.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.internal.EnvironmentHelper;
import com.dalrivio.publik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Picking a mask shape and dragging it over the media hands the media a mask of that shape
 * centred where it was dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskFragmentTest {

    @Test
    public void pickedShapeIsDraggedOntoTheMedia() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        EnvironmentHelper.initialize(context, null, null);
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
        // Empty file; the media's duration and size come only from the metadata registered below
        // for its path.
        File video = new File(context.getCacheDir(), "mask.mp4");
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        // Square, like the 400 by 400 preview, so x and y moves below both scale by the same 400
        // px.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        MediaObject media = new MediaObject(video.getAbsolutePath());
        // Shows the media over the whole preview, 0 to 1 on both axes, so a preview pixel maps to
        // a media fraction by dividing by 400.
        media.setShowRectF(new RectF(0, 0, 1, 1));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The fragment is added to this id below, so it must be on a view in the content before
        // commitNow.
        root.setId(0x7f7f0003);
        FrameLayout preview = new FrameLayout(activity);
        root.addView(preview, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        // Drains the looper so the preview is laid out at its 400 px size before the fragment is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();

        MaskFragment fragment = MaskFragment.newInstance();
        fragment.setMode(media, null);
        // Hands the fragment the preview frame; the overlay it places there is read back below as
        // the frame's first child.
        fragment.setLinearWords(preview);
        // A one-slot array lets the anonymous listener count into a final local.
        final int[] changes = new int[1];
        fragment.setTouchListener(new MaskFragment.OnTouchListener() {
            @Override
            public void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height, float feather) {
                changes[0]++;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSure() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(0x7f7f0003, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // findViewHolderForAdapterPosition returns null for a position not yet laid out; the
        // looper drain after commitNow lets the list lay it out.
        RecyclerView types = fragment.getView().findViewById(R.id.mask_type);
        // The fourth entry is the circle.
        types.findViewHolderForAdapterPosition(3).itemView.performClick();

        // Overlay added to the preview once the shape is picked; touches are dispatched straight
        // to it.
        View overlay = preview.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down at (200, 200), the preview's centre, then a move to (240, 180): dx is +40 and dy is
        // -20.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 240, 180, 0));

        MaskObject mask = media.getMaskObject();
        assertNotNull(mask);
        assertEquals("circle", mask.getName());
        // 40 px right and 20 px up on a 400 px media move the centre a tenth and a twentieth.
        assertEquals(0.6f, mask.getCenter().x, 0.001f);
        assertEquals(0.45f, mask.getCenter().y, 0.001f);
        // One move gives one onRectChange; the down alone is expected to give none.
        assertEquals(1, changes[0]);
    }
}
