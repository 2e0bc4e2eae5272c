/*
 * Lays out an ExpRangeSeekBar 1000 px wide over a duration of 1000. It checks that handle values
 * are kept within 0..duration, that the right handle cannot pass the left one, and the order in
 * which the listener hears down, value changes and play.
 */
package com.pelvovik.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The range bar keeps its handles inside the duration and in order, and reports a drag. */
@RunWith(RobolectricTestRunner.class)
public class ExpRangeSeekBarTest {

    @Test
    public void clampsHandlesAndReportsADrag() {
        Context context = RuntimeEnvironment.getApplication();
        ExpRangeSeekBar bar = new ExpRangeSeekBar(context, null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.setDuration(1000);
        // -50 and 2000 are kept to 0 and 1000.
        bar.setHandleValue(-50, 2000);
        bar.setAutoScroll();
        bar.canTouchRight();
        List<String> events = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar b, int leftValue, int rightValue) {
                events.add(leftValue + "-" + rightValue);
            }

            @Override
            public void onPlay(int progress) {
                events.add("play " + progress);
            }

            @Override
            public void onActionDown(int progress) {
                events.add("down");
            }
        });

        // The handles were kept inside the duration; the right one stops at its end.
        float rightX = 1000 - 10 * context.getResources().getDisplayMetrics().density;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rightX, 50, 0));
        // Moving far past the bar's end reports 0-1000: the right value stays at the duration.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2000, 50, 0));
        // Dragged past the left handle, it stops on it.
        bar.setHandleValue(400, 1000);
        // Dragging the right handle to x 0 stops it at the left handle's 400. The up then reports
        // play with that same 400.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 50, 0));
        assertEquals(Arrays.asList("down", "0-1000", "400-400", "play 400"), events);
    }
}
