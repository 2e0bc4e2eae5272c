/*
 * Robolectric test for SortAdapter with two sorts. loadUp and loadDown step the checked sort to
 * its neighbour and report the new position and sort id to the click listener, doing nothing at
 * either end. setSelect picks a sort by its name.
 */
package com.pelvovik.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pulling the data list past an end moves to the neighbouring sort and reports it; a sort is picked by name. */
@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

    @Test
    public void movesToNeighbourSortsAndSelectsByName() {
        Context context = RuntimeEnvironment.getApplication();
        SortAdapter adapter = new SortAdapter(Glide.with(context));
        List<ISortApi> sorts = new ArrayList<>();
        // The second name carries a trailing space while its id is trimmed, so setSelect("b")
        // later shows that the name match tolerates it.
        for (String name : new String[]{"a", "b "}) {
            ISortApi sort = new ISortApi();
            sort.setId("id-" + name.trim());
            sort.setName(name);
            sorts.add(sort);
        }
        // Starts with sort 0 checked.
        adapter.addAll(sorts, 0);
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((OnItemClickListener<String>) (position, id) -> clicks.add(position + ":" + id));

        // Already on the first sort, so there is nothing above and no report.
        adapter.loadUp();
        adapter.loadDown();
        // Already on the last sort: nothing more below.
        adapter.loadDown();
        adapter.loadUp();
        // Only the two real moves were reported: down to b, then back up to a.
        assertEquals(Arrays.asList("1:id-b", "0:id-a"), clicks);

        adapter.setSelect("b");
        assertEquals(1, adapter.getChecked());
    }
}
