/*
 * Opens DraftListActivity once with no drafts and once after inserting two. Each time it checks
 * the empty view and the recycler's item count. SdkEntry is initialised before the first activity
 * starts, and the DraftData singleton is closed after each test.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's drafts list lists the saved drafts; with none it shows its empty view. */
@RunWith(RobolectricTestRunner.class)
public class DraftListActivityTest {

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void listsSavedDraftsAndShowsEmptyViewWithout() {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        DraftListActivity empty = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper before the visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_none_draft).getVisibility());

        // The two drafts differ in both numbers, so two separate rows are expected.
        DraftData.getInstance().insert(new ShortVideoInfoImp(1000L, 4f));
        DraftData.getInstance().insert(new ShortVideoInfoImp(2000L, 2f));
        // A new activity is built so the list is loaded with both drafts already stored.
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.ll_none_draft).getVisibility());
    }
}
