/*
 * Lays out an ExtSeekBar3 200 px wide with no padding and a max of 100, then taps it at x 150. It
 * checks the progress the tap sets, and that the listener's fromUser flag tells a touch apart from
 * setProgress.
 */
package com.pelvovik.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The two-sided seek bar reports the progress a drag sets, as the beauty screens read it. */
@RunWith(RobolectricTestRunner.class)
public class ExtSeekBar3Test {

    @Test
    public void reportsTheProgressOfADrag() {
        ExtSeekBar3 bar = new ExtSeekBar3(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        bar.setMax(100);
        bar.setLeftValue(0.5F);
        // With no padding, x 150 of 200 px is three quarters of the track, which at a max of 100
        // is a progress of 75.
        bar.setPadding(0, 0, 0, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        List<String> reports = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reports.add(progress + (fromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The up comes 10 ms after the down at the same point, so the pair is a single tap.
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 20, 0));
        assertEquals(75, bar.getProgress());
        assertEquals("75 user", reports.get(reports.size() - 1));

        // A progress set from code reaches the listener with fromUser false.
        bar.setProgress(20);
        assertEquals("20 code", reports.get(reports.size() - 1));
    }
}
