/*
 * Adds four effects out of order and moves the playhead through them, checking the index
 * setProgress returns once the adapter has them sorted by start.
 */
package com.dalrivio.publik.adapter;

import static org.junit.Assert.assertEquals;

import com.alvaza.models.EffectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The added-effects list follows the playhead: it points at the middle of the effects covering
 * the time, or at the last one that ended before it.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsAdapterTest {

    /**
     * Ranges are in seconds while setProgress takes milliseconds: 4500 falls inside [3,8] and
     * [4,5].
     */
    private static EffectInfo effect(float start, float end) {
        EffectInfo info = new EffectInfo();
        info.setTimeRange(start, end);
        return info;
    }

    @Test
    public void listFollowsThePlayhead() {
        EffectsAdapter adapter = new EffectsAdapter();
        ArrayList<EffectInfo> effects = new ArrayList<>();
        effects.add(effect(6, 9));
        effects.add(effect(0, 2));
        effects.add(effect(3, 8));
        effects.add(effect(4, 5));
        adapter.addAll(effects, -1);
        // sorted by start: [0,2] [3,8] [4,5] [6,9]
        assertEquals(1, adapter.setProgress(4500));   // [3,8] and [4,5] cover it: (1 + 2) / 2
        assertEquals(2, adapter.setProgress(7000));   // [3,8] and [6,9]: (1 + 3) / 2
        assertEquals(0, adapter.setProgress(2500));   // none covers it; [0,2] ended before
        assertEquals(3, adapter.setProgress(8000));   // an effect's end is not covered: only [6,9]
    }
}
