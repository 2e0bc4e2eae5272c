/*
 * Robolectric test for TrackInfoAdapter in group mode. Rows are clicked to pick media, and
 * groupSure accepts the pick only when all picked media share one ReplaceType, then assigns them a
 * new group number. cancelGroup clears a group.
 */
package com.pelvovik.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Media picked while grouping become a new group, only when they are of one type. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoAdapterTest {

    @Test
    public void groupsPickedMediaOfOneType() {
        Context context = RuntimeEnvironment.getApplication();
        TrackInfoAdapter adapter = new TrackInfoAdapter(context, true, Glide.with(context));
        // The title is named pip, and getPosition returns its index 0, so lookup goes by name.
        ReplaceMedia title = new ReplaceMedia(ReplaceType.TypeTitle);
        title.setName("pip");
        ReplaceMedia pip = new ReplaceMedia(ReplaceType.TypePip);
        ReplaceMedia grouped = new ReplaceMedia(ReplaceType.TypePip);
        // This is an existing group 2, beside which the new group later gets 3.
        grouped.setGroup(2);
        ReplaceMedia scene = new ReplaceMedia(ReplaceType.TypeScene);
        adapter.addStyles(Arrays.asList(title, pip, grouped, scene));
        assertEquals(0, adapter.getPosition("pip"));

        adapter.setGroup(true);
        // Nothing is picked yet, so the grouping is not reasonable.
        assertFalse(adapter.isGroupReasonable());
        FrameLayout parent = new FrameLayout(context);
        TrackInfoAdapter.TrackInfoHolder pipRow = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(pipRow, 1);
        TrackInfoAdapter.TrackInfoHolder sceneRow = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(sceneRow, 3);
        pipRow.itemView.performClick();
        sceneRow.itemView.performClick();
        // A picture-in-picture and a scene can't share a group.
        assertFalse(adapter.groupSure());
        // Clicking the scene again unpicks it, leaving only the picture-in-picture.
        sceneRow.itemView.performClick();
        assertTrue(adapter.groupSure());
        // The pip joins new group 3, and the unpicked scene stays ungrouped at 0.
        assertEquals(3, pip.getGroup());
        assertEquals(0, scene.getGroup());

        // Cancelling group 2 returns its member to 0.
        adapter.cancelGroup(2);
        assertEquals(0, grouped.getGroup());
    }
}
