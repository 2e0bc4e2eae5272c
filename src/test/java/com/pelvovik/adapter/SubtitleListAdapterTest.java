/*
 * Robolectric test that binds two rows of SubtitleListAdapter by hand into separate holders. It
 * then clicks one row to check what the listener gets and how the selection shows after rebinding.
 */
package com.pelvovik.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.listener.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list adapter binds its items into item_subtitle_list and reports a click by position. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleListAdapterTest {

    @Test
    public void bindsItemsAndReportsTheClickedPosition() {
        Context context = RuntimeEnvironment.getApplication();
        SubtitleListAdapter adapter = new SubtitleListAdapter();
        // The middle item is empty, to exercise the fallback label.
        adapter.addAll(new ArrayList<>(Arrays.asList("Hello", "", "World")));
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> clicks.add(position + ":" + item));
        FrameLayout parent = new FrameLayout(context);

        SubtitleListAdapter.SubtitleHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        SubtitleListAdapter.SubtitleHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        TextView firstName = first.itemView.findViewById(R.id.tv_name);
        TextView secondName = second.itemView.findViewById(R.id.tv_name);
        assertEquals(3, adapter.getItemCount());
        // A non-empty item shows only its first character, so Hello gives H.
        assertEquals("H", firstName.getText().toString());
        // An empty item shows its number instead.
        assertEquals("2", secondName.getText().toString());

        // Reports position 1 with the empty item, recorded as "1:".
        second.itemView.performClick();
        // Clicking the checked row again reports nothing more.
        second.itemView.performClick();
        // The selection shows only after rebinding: the clicked row is selected and the other one
        // is not.
        adapter.onBindViewHolder(second, 1);
        assertEquals(Arrays.asList("1:"), clicks);
        assertTrue(secondName.isSelected());
        adapter.onBindViewHolder(first, 0);
        assertFalse(firstName.isSelected());
    }
}
