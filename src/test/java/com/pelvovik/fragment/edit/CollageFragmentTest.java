/*
 * Covers two collage-related paths of the editor. In the first, a fake media-store provider serves
 * one picture to CollageFragment's gallery; the test waits for the grid to fill, then picks and
 * confirms the picture. It checks the editor's collage list for that picture starting at 0. In the
 * second, EditKeyframeHandler.splitMedia is called on a keyframed 5 s media object split at 2 s.
 * The test checks where the second part's keyframes end.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.MediaStoreProvider;
import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.model.CollageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The editor's collage panel: a picture picked in its gallery and confirmed is a picture-in-picture at the playhead. */
@RunWith(RobolectricTestRunner.class)
public class CollageFragmentTest {

    /** The media store with one picture. */
    public static class MediaProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's own projection; its row has five values, and
            // MatrixCursor rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get the row; every other URI returns an empty cursor.
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[]{1L, EditorOpener.picture("pip.png").getAbsolutePath(), 100L, "cam", "Camera"});
            }
            return cursor;
        }
    }

    @Test
    public void pickedPictureBecomesPictureInPicture() throws Exception {
        VideoEditActivity editor = EditorOpener.open("scene.png");
        File picture = EditorOpener.picture("pip.png");
        // The picture the provider points to is written here as a 40x30 PNG before the provider is
        // registered.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        CollageFragment panel = CollageFragment.newInstance();
        // commitNow attaches the panel at once, so its view exists for the lookups that follow.
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        panel.getView().findViewById(R.id.rb_photo).performClick();
        RecyclerView grid = panel.getView().findViewById(R.id.rvGallery);
        // Waits up to 5 s (250 × 20 ms) for the gallery to fill, measuring and laying out each
        // round, since the rows only appear after layout.
        for (int i = 0; i < 250 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
        }
        // iv_add picks the picture and btnSure confirms it; the looper is idled in between so the
        // pick is applied first.
        grid.getChildAt(0).findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.getView().findViewById(R.id.btnSure).performClick();

        List<CollageInfo> collages = editor.getParamHandler().getCollageList();
        assertEquals(1, collages.size());
        assertEquals(picture.getAbsolutePath(), collages.get(0).getMediaObject().getMediaPath());
        // The editor has just opened, so the picture-in-picture starts at 0.
        assertEquals(0, collages.get(0).getStart(), 0.001);
    }

    /** A keyframed picture-in-picture of 5 s split at 2 s: the second part's keyframes end at its own end, 3 s. */
    @Test
    public void splitEndsSecondPartKeyframesAtItsOwnEnd() throws Exception {
        VideoEditActivity editor = EditorOpener.open("scene.png");
        MediaObject first = new MediaObject(EditorOpener.picture("scene.png").getAbsolutePath());
        // 5 s of media with keyframes at 0, 1, 4 and 5, all on the same rectangle.
        first.setIntrinsicDuration(5);
        List<AnimationObject> frames = new ArrayList<>();
        for (float at : new float[]{0, 1, 4, 5}) {
            frames.add(new AnimationObject(at).setRectPosition(new RectF(0, 0, 0.5f, 0.5f)));
        }
        first.setAnimationList_2(frames);
        // The copy is taken before the ranges are set, so both halves start out with the whole
        // clip's keyframes.
        MediaObject second = first.copy();
        // The second part covers 2 to 5 s, so its own length is 5 − 2 = 3 s.
        second.setTimeRange(2, 5);
        first.setTimeRange(0, 2);

        new EditKeyframeHandler(editor).splitMedia(first, second);

        List<AnimationObject> secondFrames = second.getAnimGroupList().get(0).getAnimationObjectList();
        // The second part's last keyframe ends at 3, its own end, and not at the 5 of the whole
        // clip.
        assertEquals(3, secondFrames.get(secondFrames.size() - 1).getAtTime(), 0.001);
    }
}
