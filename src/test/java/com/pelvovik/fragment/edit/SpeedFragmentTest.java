/*
 * Checks SpeedFragment against the first clip of the editor's first scene. Each test adds the
 * panel to ll_menu_fragment, changes speed by tapping the ruler or pressing btnApplyAll, and in
 * two tests goes back. It then checks the clip's speed, and once its keyframe time. The ruler tap
 * is computed from the view's width and thumb radius so that it lands on the 2x mark.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The editor's speed panel: the ruler dragged to 2x sets the current clip's speed. */
@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {

    @Test
    public void rulerSetsClipSpeed() throws Exception {
        VideoEditActivity editor = EditorOpener.open("speed.png");

        SpeedFragment panel = openPanel(editor);
        tapTwoTimesMark(editor, panel);

        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        // The tap on the 2x mark sets the clip's speed to 2.
        assertEquals(2f, clip.getSpeed(), 0.001f);
    }

    @Test
    public void openingOnHoldPitchClipKeepsItsSpeed() throws Exception {
        VideoEditActivity editor = EditorOpener.open("speed.png");
        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        // Speed 2 is set with the second argument true; opening the panel must leave it at 2.
        clip.setSpeed(2f, true);

        openPanel(editor);

        assertEquals(2f, clip.getSpeed(), 0.001f);
    }

    @Test
    public void backAfterResetRestoresSpeed() throws Exception {
        VideoEditActivity editor = EditorOpener.open("speed.png");
        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        clip.setSpeed(2f, false);

        SpeedFragment panel = openPanel(editor);
        // Pressing btnApplyAll brings the clip from 2 to 1.
        panel.getView().findViewById(R.id.btnApplyAll).performClick();
        assertEquals(1f, clip.getSpeed(), 0.001f);
        // Going back undoes the reset and restores the speed of 2 the clip had when the panel
        // opened.
        panel.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2f, clip.getSpeed(), 0.001f);
    }

    @Test
    public void backAfterSpeedChangeRestoresKeyframeTimes() throws Exception {
        VideoEditActivity editor = EditorOpener.open("speed.png");
        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        List<AnimationObject> frames = new ArrayList<>();
        // A single keyframe at 1 s; going back after the 2x tap must leave both the speed and this
        // time unchanged.
        frames.add(new AnimationObject(1f));
        clip.setAnimationList_2(frames);

        SpeedFragment panel = openPanel(editor);
        tapTwoTimesMark(editor, panel);
        panel.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1f, clip.getSpeed(), 0.001f);
        assertEquals(1f, clip.getAnimGroupList().get(0).getAnimationObjectList().get(0).getAtTime(), 0.001f);
    }

    /** Opened on the current scene as EditMenuHandler.onSpeedConventional does. */
    private static SpeedFragment openPanel(VideoEditActivity editor) {
        SpeedFragment panel = SpeedFragment.newInstance();
        // commitNow attaches the panel synchronously, so its view can be used right away.
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** Taps the ruler at its 2x mark. */
    private static void tapTwoTimesMark(VideoEditActivity editor, SpeedFragment panel) {
        View ruler = panel.getView().findViewById(R.id.rs_speed);
        // The ruler is laid out 1000 wide and 100 high, so y = 50 is its middle.
        ruler.layout(0, 0, 1000, 100);
        // marks 0.1, 1, 2, 5, 10, 100 spread evenly between the thumb radius at both ends
        float radius = 8 * editor.getResources().getDisplayMetrics().density;
        // Six marks leave five equal gaps, and 2x is the third mark, two gaps in. At density 1 the
        // radius is 8, so x = 8 + (1000 − 16) / 5 × 2 = 401.6.
        float x = radius + (1000 - 2 * radius) / 5 * 2;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap rather than a drag.
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
