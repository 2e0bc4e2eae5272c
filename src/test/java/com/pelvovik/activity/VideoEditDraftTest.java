/*
 * Robolectric tests for the video editor's draft handling, driven through EditorOpener. Leaving
 * the editor with onBackPressed queues a save on the draft manager, awaitSaved blocks until that
 * queue has run it, and DraftData is then read directly to check what was stored. Each test starts
 * and ends by closing the shared DraftData singleton, so no open store carries over between tests.
 * Work that finishes on other threads is watched by polling with short sleeps while idling the
 * main looper, so that anything posted back to the main thread gets to run.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.helper.VideoObHelper;
import com.sdk.DraftListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The editor saves its edits as a draft on leaving: the drafts list shows it, the draft route reopens it
 * with its scenes, and leaving it again updates the same draft. Its segment reverse runs on the analyzer.
 * The ratio picked on 比例 is the one export reads and the draft keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditDraftTest {

    @Before
    public void setUp() {
        // the editor opener opens the draft store of this test's app
        DraftData.getInstance().close();
    }

    @After
    public void tearDown() {
        // Closing again after the test leaves no open store for the next test's setUp.
        DraftData.getInstance().close();
    }

    /** Waits for the drafts saved so far (saved one after another on the draft manager's thread). */
    private static void awaitSaved() throws InterruptedException {
        // The marker task counts the latch down only when the draft manager runs it, after the
        // saves queued before it. The 10 second bound makes a stuck queue fail the assertion
        // rather than hang the test.
        CountDownLatch saved = new CountDownLatch(1);
        DraftManager.getInstance().execute(new RunnablePriority(0, saved::countDown));
        assertTrue(saved.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void draftSavedOnLeavingIsListedAndReopensWithItsScenes() throws Exception {
        // Two pictures give two scenes, and pressing back is what saves them as a draft.
        EditorOpener.open("first.png", "second.png").onBackPressed();
        awaitSaved();

        DraftListActivity drafts = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        // Drain the main-thread work the list posts while loading, so the adapter count below
        // reflects the stored drafts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        IShortVideoInfo draft = DraftData.getInstance().getAll().get(0);

        // A bare activity acts as the caller, so the intent that onEditDraft starts with request
        // code 500 can be captured and replayed into a real VideoEditActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SdkEntry.onEditDraft(host, draft.getId(), 500));
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoEditActivity reopened = Robolectric.buildActivity(VideoEditActivity.class, started).setup().get();
        // Scene order survives the round trip: the second scene still holds second.png's path.
        assertEquals(2, reopened.getSceneList().size());
        assertEquals(EditorOpener.picture("second.png").getAbsolutePath(),
                reopened.getSceneList().get(1).getAllMedia().get(0).getMediaPath());

        // Deleting one scene leaves one, so the second save can be told apart from the first.
        reopened.onDelete();
        reopened.onBackPressed();
        awaitSaved();

        // Still a single draft under the same id, now with one scene: leaving the reopened draft
        // overwrote it instead of adding another.
        assertEquals(1, DraftData.getInstance().getAll().size());
        ShortVideoInfoImp updated = DraftData.getInstance().queryOne(draft.getId());
        assertEquals(1, updated.getSceneList().size());
    }

    @Test
    public void segmentReverseFromTheMenuRunsOnTheAnalyzer() throws Exception {
        VideoEditActivity editor = EditorOpener.open("person.png");
        MediaObject media = editor.getSceneList().get(0).getAllMedia().get(0);

        EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
        menu.getView().findViewById(R.id.btn_segment_reverse).performClick();
        // Poll for up to 10 seconds, sleeping 20 ms and idling the main looper each round so the
        // analyzer's result posted there can be applied. Segment 2 is the value the reverse is
        // expected to set.
        long end = System.currentTimeMillis() + 10000;
        while (VideoObHelper.initVideoOb(media).getSegment() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, VideoObHelper.initVideoOb(media).getSegment());
    }

    @Test
    public void ratioPickedOnProportionGoesToExportAndDraft() throws Exception {
        VideoEditActivity editor = EditorOpener.open("ratio.png");
        // The proportion entry in the level bar is found by its tag, which is the string form of
        // MENU_PROPORTION. It is clicked before the ratio buttons are looked up in the menu
        // fragment.
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_PROPORTION)).performClick();
        EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
        // The 1:1 button must yield an aspect of exactly 1, checked with zero tolerance both here
        // and in the saved draft.
        menu.getView().findViewById(R.id.btn_1_1).performClick();

        // 导出 takes its configuration's ratio from the edit data
        assertEquals(1f, editor.getParamHandler().getAsp(), 0f);
        editor.onBackPressed();
        awaitSaved();
        // getAll supplies the draft's id and queryOne re-reads the full stored object, whose
        // proportion must still be 1.
        ShortVideoInfoImp draft = DraftData.getInstance().queryOne(DraftData.getInstance().getAll().get(0).getId());
        assertEquals(1f, draft.getCurProportion(), 0f);
    }
}
