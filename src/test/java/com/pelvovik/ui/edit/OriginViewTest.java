/*
 * Robolectric test that lays out an OriginView, the dot, inside a FrameLayout, then checks that
 * setting a radius after that first layout resizes it to 40 by 40 for a radius of 20.
 */
package com.pelvovik.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dot's size follows a radius set after it was laid out. */
@RunWith(RobolectricTestRunner.class)
public class OriginViewTest {

    @Test
    public void largerRadiusAfterLayoutGrowsTheDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The null attribute set means the dot uses its defaults, which give a width of 12 after
        // the first layout.
        OriginView dot = new OriginView(activity, null);
        parent.addView(dot);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, dot.getWidth());

        dot.setRadius(20);
        // The new size takes effect only after the requested layout pass runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A radius of 20 gives 2 × 20 = 40 in each direction.
        assertEquals(40, dot.getWidth());
        assertEquals(40, dot.getHeight());
    }
}
