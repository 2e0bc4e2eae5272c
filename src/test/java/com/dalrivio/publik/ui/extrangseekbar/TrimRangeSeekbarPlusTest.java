/*
 * Builds a trim seek bar laid out so its track is 1000 px wide, sets a 10 s duration and a 2–8 s
 * range, then drives it with synthetic touch events. It reads back the selection and the
 * listener's calls, and finally checks that an out-of-bounds range set from code is clamped to
 * 0..duration.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim range: dragging the start handle past the end stops at the end, and the range set from
 * outside stays inside 0..duration.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimRangeSeekbarPlusTest {

    @Test
    public void startHandleCannotPassTheEnd() {
        TrimRangeSeekbarPlus bar = new TrimRangeSeekbarPlus(RuntimeEnvironment.getApplication());
        int padding = bar.getpadding();
        // A width of 1000 plus the padding on each side leaves a 1000 px track, so 1 px is 10 ms.
        bar.layout(0, 0, 1000 + 2 * padding, 50);
        bar.setDuration(10000);
        bar.setSeekBarRangeValues(2000, 8000);
        List<long[]> changed = new ArrayList<>();
        List<Integer> pressed = new ArrayList<>();
        bar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
            @Override
            public boolean beginTouch(int thumb) {
                pressed.add(thumb);
                // Only a press on thumb 0 is refused; the start handle reports as 1 and is let
                // through.
                return thumb != 0;
            }

            @Override
            public void rangeSeekBarValuesChanging(long value) {
            }

            @Override
            public void rangeSeekBarValuesChanged(long minValue, long maxValue, long timestamp) {
                changed.add(new long[]{minValue, maxValue});
            }
        });
        // The start handle sits just left of x = padding + 200 (2000 of 10000 over 1000 px).
        touch(bar, MotionEvent.ACTION_DOWN, padding + 200 - padding / 2f);
        // 950 px is 9500 ms, past the 8000 end, so the start stops at 8000.
        touch(bar, MotionEvent.ACTION_MOVE, padding + 950);
        touch(bar, MotionEvent.ACTION_UP, padding + 950);

        assertEquals(1, (int) pressed.get(0));
        assertEquals(8000, bar.getSelectedMinValue());
        assertEquals(8000, bar.getSelectedMaxValue());
        // The whole drag reports exactly one change.
        assertEquals(1, changed.size());
        assertEquals(8000, changed.get(0)[0]);

        bar.setSeekBarRangeValues(-500, 20000);
        assertEquals(0, bar.getSelectedMinValue());
        assertEquals(10000, bar.getSelectedMaxValue());
    }

    private static void touch(TrimRangeSeekbarPlus bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y = 10 lies inside the 50 px height, and the event is recycled after the synchronous
        // dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }
}
