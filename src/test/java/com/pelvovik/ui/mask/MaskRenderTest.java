/*
 * Feeds one-finger and two-finger moves to a MaskRender and reads the result from the KeyFrame it
 * was given. Centre and size are read as fractions.
 */
package com.pelvovik.ui.mask;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.alvaza.models.MaskObject.KeyFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dragging keeps the mask centre on the media and snaps it to the middle; a pinch scales it. */
@RunWith(RobolectricTestRunner.class)
public class MaskRenderTest {

    @Test
    public void dragClampsAndSnapsAndPinchScales() {
        MaskRender render = new MaskRender();
        // The media fills the left half of a 200 x 100 container.
        render.init(new RectF(0, 0, 0.5f, 1), new RectF(0, 0, 200, 100), 0);
        render.setKeyFrame(new KeyFrame());

        render.onDown(50, 50);
        // A 450 px move right pushes the centre past the media's right edge, and it is kept at 1.
        render.onMove(500, 51);
        KeyFrame frame = render.getKeyFrame();
        assertEquals(1f, frame.getCenter().x, 0.001f);
        // One pixel off the middle snaps back to it.
        assertEquals(0.5f, frame.getCenter().y, 0.001f);

        // The fingers go from 10 px apart to 20 px apart. Afterwards the size reads 1 in both
        // directions.
        render.onPointerDown(0, 0, 10, 0);
        render.onPointerMove(0, 0, 20, 0);
        assertEquals(1f, frame.getSize().getWidth(), 0.001f);
        assertEquals(1f, frame.getSize().getHeight(), 0.001f);
    }
}
