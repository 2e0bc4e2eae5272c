/*
 * Serves two images from the media store, launches the picture picker from a bare host for a
 * single pick, waits for the grid to fill and clicks its first cell. The picker is expected to
 * finish at once with RESULT_OK and the path of a.jpg as the only entry of the album_result list.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Picking one picture from the media store (as the lite background and watermark pages ask):
 * the pick returns at once with its path as album_result.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaActivityTest {

    /**
     * The media store with two pictures in one album.
     */
    public static class MediaProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("images")) {
                // MatrixCursor throws unless each row has as many values as the projection has
                // columns, so the picker's image query must ask for five. The provider ignores
                // sortOrder, so rows arrive in this order and a.jpg is expected as the first cell.
                cursor.addRow(new Object[]{1L, "/sdcard/DCIM/a.jpg", 200L, "cam", "Camera"});
                cursor.addRow(new Object[]{2L, "/sdcard/DCIM/b.jpg", 100L, "cam", "Camera"});
            }
            return cursor;
        }
    }

    @Test
    public void singlePickReturnsItsPath() throws InterruptedException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // replaceMedia starts the picker from the host; the intent it built is read from the
        // host's shadow and used to create the picker.
        SelectMediaActivity.replaceMedia(host, 2, false, 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<SelectMediaActivity> controller =
                Robolectric.buildActivity(SelectMediaActivity.class, started).setup();
        SelectMediaActivity activity = controller.get();
        RecyclerView rvMedia = activity.findViewById(R.id.rvMedia);
        // Up to 250 rounds of 20 ms drain the main looper and lay the grid out on 1080 by 1920
        // until a cell exists; if none does, the click below throws on null.
        for (int i = 0; i < 250 && rvMedia.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            rvMedia.measure(0, 0);
            rvMedia.layout(0, 0, 1080, 1920);
        }
        rvMedia.getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // getStringArrayListExtra returns null when the key is absent, so the list is checked for
        // null before its content is compared.
        List<String> paths = shadow.getResultIntent().getStringArrayListExtra("album_result");
        assertNotNull(paths);
        assertEquals(List.of("/sdcard/DCIM/a.jpg"), paths);
    }
}
