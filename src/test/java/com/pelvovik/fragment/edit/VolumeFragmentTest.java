/*
 * Exercises VolumeFragment mounted in the editor's menu container. A slider move sets the original
 * sound's volume and leaves clip volumes alone, music volume keyframes stay sorted by time, and a
 * back press undoes a slider drag. Each test sets the edit mode on the parameter handler, builds
 * the panel with newInstance and setMode in that same mode, commits it synchronously and idles the
 * main looper before touching the slider. Slider events go straight to the listener exposed by the
 * shadow, with fromUser true, instead of coming from touches.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.model.SoundInfo;
import com.alvaza.Music;
import com.alvaza.models.MediaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's volume panel in audio mode with no music selected sets the original sound's
 * volume: the editor's factor, given to the engine as the volume of all original sound.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeFragmentTest {

    @Test
    public void sliderSetsOriginalSoundVolume() throws Exception {
        VideoEditActivity editor = EditorOpener.open("volume.png");

        // The clip's own mix factor is captured before any change so it can be compared once the
        // slider has moved.
        int clipVolume = editor.getSceneList().get(0).getAllMedia().get(0).getMixFactor();
        // the audio track's edit mode, no music under the playhead; the panel opened as EditMenuHandler.onVolume does
        editor.getParamHandler().setEditMode(4);
        // The panel's SoundInfo is whatever the editor reports as current, cast as the edit menu
        // would pass it.
        VolumeFragment panel = VolumeFragment.newInstance();
        panel.setMode(4, (SoundInfo) editor.getCurrent());
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar slider = panel.getView().findViewById(R.id.sb_factor);
        // Half the maximum keeps the expected volume away from both ends of the range.
        int progress = slider.getMax() / 2;
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);

        // The expected factor maps the slider onto 0..500 and truncates. For example, with a max
        // of 100, progress 50 gives (int)(0.5 × 500) = 250.
        int volume = (int) (progress * 1.0f / slider.getMax() * 500);
        assertEquals(volume, editor.getParamHandler().getFactor());
        // The same value must reach both the handler's factor and the editor video's original mix
        // factor.
        assertEquals(volume, editor.getEditorVideo().getOriginalMixFactor());
        // a clip's own volume stays its own
        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        // The clip is fetched again from the scene list so the check reads the live object, not
        // only the value saved earlier.
        assertEquals(clipVolume, clip.getMixFactor());
    }

    /** Volume keyframes set on a keyframed music less than a second apart, the later one first, end up in time order. */
    @Test
    public void musicVolumeKeyframesStayInTimeOrder() throws Exception {
        VideoEditActivity editor = EditorOpener.open("volume.png");
        // A music on the line from 0 to 2500 with one keyframe at 0.5 and volume 100. Keyframe
        // times are in seconds, as the expected list shows, while seeks are in milliseconds.
        SoundInfo music = new SoundInfo();
        music.setLineTime(0, 2500);
        List<Music.MixFactorPoint> points = new ArrayList<>();
        points.add(new Music.MixFactorPoint(0.5f, 100));
        music.setMixFactorPoints(points);
        editor.getParamHandler().setEditMode(4);
        VolumeFragment panel = VolumeFragment.newInstance();
        panel.setMode(4, music);
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar slider = panel.getView().findViewById(R.id.sb_factor);
        // Seeking to 1500 before 1000 adds the keyframes out of order. Each pass seeks, idles so
        // the seek settles, then moves the slider to half and releases it, which makes one
        // keyframe per position.
        for (int at : new int[]{1500, 1000}) {
            editor.onSeekTo(at, true);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, slider.getMax() / 2, true);
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        }

        List<Float> times = new ArrayList<>();
        for (Music.MixFactorPoint point : music.getMixFactorPoints()) {
            times.add(point.time);
        }
        // The expected list is the starting 0.5 plus the seeks of 1000 ms and 1500 ms as 1.0 and
        // 1.5, in ascending order.
        assertEquals("[0.5, 1.0, 1.5]", times.toString());
    }

    @Test
    public void backRestoresClipVolume() throws Exception {
        VideoEditActivity editor = EditorOpener.open("volume.mp4");
        MediaObject clip = editor.getSceneList().get(0).getAllMedia().get(0);
        // 60 is the clip's volume before the panel opens, and it is the value the back press must
        // bring back.
        clip.setMixFactor(60);
        // set before the view exists, as EditMenuHandler.onVolume does on the first opening
        editor.getParamHandler().setEditMode(1);
        VolumeFragment panel = VolumeFragment.newInstance();
        // Mode 1 with a null SoundInfo aims the panel at the selected clip instead of at a music.
        panel.setMode(1, (SoundInfo) null);
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar slider = panel.getView().findViewById(R.id.sb_factor);
        // A full drag is simulated by starting tracking and then moving to the maximum. Back is
        // pressed without stop tracking ever being sent.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, slider.getMax(), true);
        panel.onBackPressed();

        assertEquals(60, clip.getMixFactor());
    }

    @Test
    public void backRestoresMute() throws Exception {
        VideoEditActivity editor = EditorOpener.open("volume.png");
        editor.getParamHandler().setEditMode(4);
        VolumeFragment panel = VolumeFragment.newInstance();
        panel.setMode(4, (SoundInfo) editor.getCurrent());
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SeekBar slider = panel.getView().findViewById(R.id.sb_factor);
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        // The slider is dragged down to 0 and then back is pressed; the handler's mute flag must
        // end up false.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 0, true);
        panel.onBackPressed();

        assertFalse(editor.getParamHandler().isMute());
    }
}
