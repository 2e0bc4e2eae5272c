/*
 * Checks the adapter that orders a template's media in a horizontal list. Two picture scenes and a
 * trailing null entry are added, together with one LayerInfo per picture. A forced measure and
 * layout then creates the item views so their number, duration and visibility can be read.
 * setOrderTime and addAll are called before the adapter is attached and laid out, so the first
 * bind already has the times. Finally, a move onto the last position is refused and a move between
 * the two pictures swaps them in the backing list.
 */
package com.dalrivio.lite.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.publik.utils.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music album's media order: each picture numbered with its length in the template; dragging reorders all but the trailing add slot. */
@RunWith(RobolectricTestRunner.class)
public class AESortMediaAdapterTest {

    /**
     * Writes a 64x64 PNG into the activity cache and wraps its path in a new scene, so every item
     * points at a real image file.
     */
    private static Scene picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(file.getAbsolutePath());
        return scene;
    }

    @Test
    public void mediaAreNumberedAndReorderedButTheAddSlotStaysLast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(list);
        Scene first = picture(activity, "a.png");
        Scene second = picture(activity, "b.png");
        // The null at position 2 is the add slot; the ArrayList copy gives the adapter a growable
        // list to hold and reorder.
        List<Scene> items = new ArrayList<>(Arrays.asList(first, second, null));
        AESortMediaAdapter adapter = new AESortMediaAdapter();
        // One LayerInfo per picture; the second picture's item is expected to show the first value
        // of the second entry, 2.5.
        adapter.setOrderTime(Arrays.asList(new LayerInfo(3f, 0.75f, 0.37f), new LayerInfo(2.5f, 3.6f, 3.3f)));
        adapter.addAll(items);
        list.setAdapter(adapter);
        // RecyclerView creates no children until it is measured and laid out, so without this
        // exact 1080x200 pass getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);

        // Child 1 is the second picture: its number is its position plus one, "2", and its
        // duration is 2.5 formatted by stringForTime.
        View item = list.getChildAt(1);
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_media_num)).getText().toString());
        assertEquals(DateTimeUtils.stringForTime(2.5f), ((TextView) item.findViewById(R.id.item_duration)).getText().toString());
        // The null entry at position 2 is shown with its data area gone.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.rl_data).getVisibility());

        // Moving onto position 2, the add slot, is refused; moving 1 to 0 is accepted and swaps
        // the two scenes in getArrItems.
        assertFalse(adapter.onItemMove(0, 2));
        assertTrue(adapter.onItemMove(1, 0));
        assertSame(second, adapter.getArrItems().get(0));
        assertSame(first, adapter.getArrItems().get(1));
    }
}
