/*
 * Builds an animation handler for a 1280×720 frame around a caption draw view, previews one
 * caption from 1 s to 6 s with a square box, and reads back either the box at a given time or the
 * view's visibility after setProgress. previewWord must be called first, since getPointF and
 * setProgress work from the caption and box it was given. One case uses a zoom intro; the other
 * uses no animation.
 */
package com.dalrivio.publik.fragment.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.View;

import com.alvaza.models.caption.CaptionAnimation;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.pelvovik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The caption frame follows a zoom-in: half way through the intro it is half way between the
 * zoomed box and the caption's own; outside the caption's time the frame is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class UIAnimHandlerTest {

    @Test
    public void frameFollowsZoomInAndHidesOutsideTheCaption() {
        CaptionDrawRect drawRect = new CaptionDrawRect(RuntimeEnvironment.getApplication(), null);
        UIAnimHandler handler = new UIAnimHandler(1280, 720, drawRect);
        WordInfo word = new WordInfo();
        word.setTimelineRange(1000, 6000);
        word.setDisf(1f);
        CaptionAnimation zoom = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
        // The box starts at half its 200 px size around its centre (200, 200), that is 150..250,
        // and grows to full size over 1 s.
        zoom.setZoomIn(0.5f, 1f);
        List<PointF> box = Arrays.asList(new PointF(100, 100), new PointF(100, 300),
                new PointF(300, 300), new PointF(300, 100));
        handler.previewWord(word, box, zoom);

        // 1.5 s is half way through the 1 s intro: from 150..250 towards 100..300.
        List<PointF> frame = handler.getPointF(word, 1500).getList();
        // Corner 0 starts at (150, 150) and covers half of the 50 px towards (100, 100), which
        // gives 125. Corner 2 goes from 250 half way to 300, which gives 275.
        assertEquals(125f, frame.get(0).x, 0.01f);
        assertEquals(125f, frame.get(0).y, 0.01f);
        assertEquals(275f, frame.get(2).x, 0.01f);
        assertEquals(275f, frame.get(2).y, 0.01f);

        handler.setProgress(1500, null);
        assertEquals(View.VISIBLE, drawRect.getVisibility());
        handler.setProgress(7000, null);
        // 7 s is after the caption's 6 s end.
        assertEquals(View.GONE, drawRect.getVisibility());
    }

    @Test
    public void frameShowsForACaptionWithoutAnimation() {
        CaptionDrawRect drawRect = new CaptionDrawRect(RuntimeEnvironment.getApplication(), null);
        UIAnimHandler handler = new UIAnimHandler(1280, 720, drawRect);
        WordInfo word = new WordInfo();
        word.setTimelineRange(1000, 6000);
        word.setDisf(1f);
        List<PointF> box = Arrays.asList(new PointF(100, 100), new PointF(100, 300),
                new PointF(300, 300), new PointF(300, 100));
        handler.previewWord(word, box, null);

        handler.setProgress(7000, null);
        assertEquals(View.GONE, drawRect.getVisibility());
        // Back inside the caption's time, its frame shows again though it has no animation.
        handler.setProgress(1500, null);
        assertEquals(View.VISIBLE, drawRect.getVisibility());
    }
}
