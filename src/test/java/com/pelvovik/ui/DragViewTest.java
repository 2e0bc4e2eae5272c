/*
 * Builds a DragView in a 400 x 200 container without a picture. It checks the floor that setSize
 * keeps, the drag that moves the frame and reports move and up, and the tap on the delete corner
 * that reaches the delete listener. Positions read through getSrcRectF are fractions of the
 * container.
 */
package com.pelvovik.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alvaza.models.FlipType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The edit frame keeps a minimum size, moves with a drag and reports the drag and a delete. */
@RunWith(RobolectricTestRunner.class)
public class DragViewTest {

    @Test
    public void clampsSizeAndReportsDragAndDelete() {
        Context context = RuntimeEnvironment.getApplication();
        // No picture: the frame is a square of a quarter of the container's width (100 px).
        DragView view = new DragView(context, 90, 1f, new int[]{400, 200}, new PointF(0.5f, 0.5f), null, FlipType.FLIP_TYPE_NONE);
        // A size of 0 is raised to the minimum scale instead of being kept.
        view.setSize(0);
        assertEquals(view.getMinScale(), view.getDisf(), 0.0001f);
        view.setSize(1f);
        view.setControl(true);
        List<String> events = new ArrayList<>();
        view.setDelListener(v -> events.add("delete"));
        view.setTouchListener(new DragView.OnTouchListener() {
            @Override
            public void onZoomChange() {
                events.add("zoom");
            }

            @Override
            public void onRectChange() {
                events.add("move");
            }

            @Override
            public void onTouchUp() {
                events.add("up");
            }
        });

        // The down lands on the centre at (200, 100). Moving by (40, 20) shifts it by 40 / 400 =
        // 0.1 and 20 / 200 = 0.1, giving a centre of 0.6, 0.6, while the width stays 100 / 400 =
        // 0.25.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 120, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 120, 0));
        RectF rect = view.getSrcRectF();
        assertEquals(0.6f, rect.centerX(), 0.001f);
        assertEquals(0.6f, rect.centerY(), 0.001f);
        assertEquals(0.25f, rect.width(), 0.001f);

        // Turned by 90 degrees, the frame's top left corner (the delete button) is at its top right.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 290, 70, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 290, 70, 0));
        // No zoom was reported, and the delete tap added no further move or up.
        assertEquals(Arrays.asList("move", "up", "delete"), events);
    }
}
