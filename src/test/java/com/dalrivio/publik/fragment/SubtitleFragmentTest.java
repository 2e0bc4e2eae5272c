/*
 * Attaches the subtitle panel to an editor host, hands it two recognised pieces of text and polls
 * its list until the converted subtitles show up. The conversion finishes off the test thread, so
 * the test alternates short sleeps with draining the main looper and gives up after 5 s. The
 * asserts then check the text, the times in milliseconds and that the list order follows the input
 * order.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SubtitleAdapter;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.bean.FindText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Recognised text becomes subtitles in list order, with times turned from seconds into
 * milliseconds, and the list shows them once the background work is done.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleFragmentTest {

    @Test
    public void recognisedTextBecomesSubtitlesInOrder() throws Exception {
        EditorHostActivity activity = Robolectric.buildActivity(EditorHostActivity.class).setup().get();
        SubtitleFragment fragment = (SubtitleFragment) SubtitleFragment.newInstance("", "", false, true, 1000, null);
        activity.getSupportFragmentManager().beginTransaction().add(EditorHostActivity.CONTAINER_ID, fragment).commitNow();

        // 1.5 s and 3.25 s should come out as 1500 and 3250 ms, and 4 s as 4000 ms.
        fragment.onRecognized(Arrays.asList(new FindText.TextInfo(1.5f, 3.25f, "first"),
                new FindText.TextInfo(4f, 5f, "second")));

        RecyclerView list = fragment.getView().findViewById(R.id.rvSubtitle);
        SubtitleAdapter adapter = (SubtitleAdapter) list.getAdapter();
        long end = System.currentTimeMillis() + 5000;
        // Stops as soon as both items arrive or the 5 s deadline passes; the assert below reports
        // a timeout as a wrong item count.
        while (adapter.getItemCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getItemCount());
        WordInfo first = adapter.getItem(0);
        WordInfo second = adapter.getItem(1);
        assertEquals("first", first.getInputText());
        assertEquals(1500, first.getStart());
        assertEquals(3250, first.getEnd());
        assertEquals("second", second.getInputText());
        assertEquals(4000, second.getStart());
    }
}
