/*
 * Opens the editor through EditorOpener on named media files and then drives it in one of two
 * ways: by calling the callbacks its panels would call, or by clicking through the first-level
 * menu, the second-level menu and the panel container. Scenes, captions, filters, effects and undo
 * state are read back through getSceneList and getParamHandler, so each test checks what the
 * editor holds, not what is drawn. The main looper is idled after clicks that start fragments or
 * post work, and the reverse test advances it two seconds so delayed steps run.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.edit.TransitionFragment;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.IMediaParamImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor opened by SdkEntry.editMedia holds the given media as its scenes, in order; a caption
 * or a timeline filter selected in it is the current item the edit menu reopens; undo brings back a
 * styled text adjusted in place; the freeze panel's
 * picks preview one freeze, which confirm keeps and back drops; a confirmed caption closes its panel;
 * 倒放 reverses the current video scene (refused without licence); a clip edit reaches the clip under
 * the playhead.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void editorOpenedWithMediaHoldsThemAsScenes() throws Exception {
        VideoEditActivity editor = EditorOpener.open("a.png", "b.png");

        assertFalse(editor.isFinishing());
        List<Scene> scenes = editor.getSceneList();
        assertEquals(2, scenes.size());
        // Order is kept: scene i holds the i-th file as the first media of its scene, with paths
        // compared as absolute paths.
        assertEquals(EditorOpener.picture("a.png").getAbsolutePath(), scenes.get(0).getAllMedia().get(0).getMediaPath());
        assertEquals(EditorOpener.picture("b.png").getAbsolutePath(), scenes.get(1).getAllMedia().get(0).getMediaPath());
    }

    @Test
    public void selectedCaptionIsTheCurrentItem() throws Exception {
        VideoEditActivity editor = EditorOpener.open("caption.png");
        WordInfoExt caption = new WordInfoExt();
        caption.setTimeline(0, 2000);
        ArrayList<WordInfoExt> captions = new ArrayList<>();
        captions.add(caption);
        // Added through the parameter handler, as panels add their items, so the editor knows the
        // id before it is selected.
        editor.getParamHandler().addWordNewInfoList(captions);

        // as the caption panel does on confirm
        editor.onSelectData(caption.getId());

        assertSame(caption, editor.getCurrent());
    }

    @Test
    public void undoBringsBackAStyledTextAdjustedInPlace() throws Exception {
        VideoEditActivity editor = EditorOpener.open("styled.png");
        WordInfoExt text = new WordInfoExt();
        text.initDefault("hint");
        text.setTextSize(20);
        editor.getParamHandler().addWordNewInfoList(new ArrayList<>(Collections.singletonList(text)));

        // as the drag handler does before it resizes the styled text in place
        editor.getParamHandler().onSaveAdjustStep(3002);
        text.setTextSize(40);
        editor.findViewById(R.id.btn_undo).performClick();

        // Read back from the list, not from the text variable, so the check holds whether undo
        // changes the object or puts another in its place.
        assertEquals(20, editor.getParamHandler().getWordNewList().get(0).getTextSize(), 0f);
    }

    @Test
    public void selectedTimelineFilterIsTheCurrentItem() throws Exception {
        VideoEditActivity editor = EditorOpener.open("filter.png");
        // two timeline filters, as the filter panel adds them (mode 7)
        FilterInfo filter = new FilterInfo(new IMediaParamImp(), 0, 1000);
        FilterInfo later = new FilterInfo(new IMediaParamImp(), 2000, 3000);
        // Both go in as timeline filters; the later one, added last, must not become current when
        // the first one is selected.
        editor.getParamHandler().addFilterInfo(filter, true);
        editor.getParamHandler().addFilterInfo(later, true);

        // as the filter panel does when it closes on an edited filter
        editor.onSelectData(filter.getId());

        assertSame(filter, editor.getCurrent());
    }

    @Test
    public void freezePanelKeepsTheConfirmedFreezeOnly() throws Exception {
        VideoEditActivity editor = EditorOpener.open("freeze.png");
        EffectInfo first = new EffectInfo();
        EffectInfo second = new EffectInfo();

        // as the freeze panel does: two picks, then confirm
        editor.onFreeze(first, null, true);
        // Each pick with true previews its effect in place of the previous pick, and false with an
        // effect confirms it, so these three calls leave only the second.
        editor.onFreeze(second, null, true);
        editor.onFreeze(second, null, false);
        assertEquals(Collections.singletonList(second), editor.getParamHandler().getEffectList());

        // a pick left with back
        editor.onFreeze(first, null, true);
        // A null effect with false is leaving with back: the preview of the first is dropped and
        // the confirmed second stays.
        editor.onFreeze(null, null, false);
        assertEquals(Collections.singletonList(second), editor.getParamHandler().getEffectList());
    }

    @Test
    public void confirmedCaptionClosesItsPanelAndASecondBegins() throws Exception {
        VideoEditActivity editor = EditorOpener.open("captions.png");
        View first = editor.findViewById(R.id.ll_level);
        // The second-level menu is the view of the fragment in ll_menu; it is looked up once and
        // reused for both captions.
        View menu = editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu).getView();
        View panel = editor.findViewById(R.id.ll_menu_fragment);

        for (String text : new String[]{"one", "two"}) {
            // 文字 → 新建文本, type, 确定
            first.findViewWithTag(String.valueOf(EditMenuFragment.MENU_TEXT)).performClick();
            menu.findViewById(R.id.btn_new_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(panel.isShown());
            ((EditText) panel.findViewById(R.id.et_subtitle_input)).setText(text);
            panel.findViewById(R.id.btnSure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirm must close the panel, or the second pass could not start from the first
            // menu.
            assertFalse(panel.isShown());

            // rb_cancel_2 steps back to the first-level menu, which must show again before the
            // next caption.
            menu.findViewById(R.id.rb_cancel_2).performClick();
            assertTrue(first.isShown());
        }
        List<WordInfoExt> words = editor.getParamHandler().getWordNewList();
        assertEquals(2, words.size());
        // Captions are kept in the order they were confirmed.
        assertEquals("two", words.get(1).getText());
    }

    @Test
    public void reverseOfTheVideoSceneIsRefusedWithoutLicence() throws Exception {
        VideoEditActivity editor = EditorOpener.open("reverse.mp4");
        Scene scene = editor.getSceneList().get(0);
        MediaObject media = scene.getAllMedia().get(0);
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_EDIT)).performClick();
        View menu = editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu).getView();

        // 倒放, then the sound choice (保留原声): the reverse export is refused by the licence
        menu.findViewById(R.id.btn_upside_down).performClick();
        // Item 2 of the dialog is the sound choice named above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Two seconds of looper time let the export's delayed work run and report its failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(editor.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
        // After the refusal nothing has changed: the same single scene, the same media object, and
        // no flip.
        assertEquals(Collections.singletonList(scene), editor.getSceneList());
        assertSame(media, scene.getAllMedia().get(0));
        assertEquals(FlipType.FLIP_TYPE_NONE, media.getFlipType());
    }

    @Test
    public void rotateAfterASeekTurnsTheClipUnderThePlayhead() throws Exception {
        VideoEditActivity editor = EditorOpener.open("still.png", "turned.mp4");
        MediaObject picture = editor.getSceneList().get(0).getAllMedia().get(0);
        MediaObject video = editor.getSceneList().get(1).getAllMedia().get(0);
        // The playhead is moved to 4000 ms before any menu opens; the asserts show this lands in
        // the second scene, the video.
        editor.onSeekTo(4000, false);

        // 编辑 → 编辑 → 旋转
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_EDIT)).performClick();
        View menu = editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu).getView();
        menu.findViewById(R.id.btn_edit).performClick();
        menu.findViewById(R.id.btn_edit_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One rotate step turns only the clip under the playhead, by 90 degrees, and the picture
        // keeps 0.
        assertEquals(90, video.getShowAngle());
        assertEquals(0, picture.getShowAngle());
    }

    @Test
    public void replacedClipKeepsTheTransitionOfItsScene() throws Exception {
        VideoEditActivity editor = EditorOpener.open("before.png", "next.png", "other.png");
        Transition transition = new Transition(TransitionType.TRANSITION_TO_DOWN);
        editor.getSceneList().get(0).setTransition(transition);

        // 编辑 → 替换, and the album returns one picture
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_EDIT)).performClick();
        editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu).getView().findViewById(R.id.btn_replace).performClick();
        // The album request is caught when it starts and is answered with one picture under the
        // album_result key.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> album = new ArrayList<>(Collections.singletonList(EditorOpener.picture("other.png").getAbsolutePath()));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("album_result", album));
        shadowOf(Looper.getMainLooper()).idle();

        List<Scene> scenes = editor.getSceneList();
        // Replacement swaps the clip in place: the scene count stays 3 and scene 0 now holds
        // other.png.
        assertEquals(3, scenes.size());
        assertEquals(EditorOpener.picture("other.png").getAbsolutePath(), scenes.get(0).getAllMedia().get(0).getMediaPath());
        // The same transition object stays on the scene.
        assertSame(transition, scenes.get(0).getTransition());
    }

    @Test
    public void randomTransitionWithoutItsListIsNone() throws Exception {
        VideoEditActivity editor = EditorOpener.open("first.png", "second.png");
        editor.getSceneList().get(0).setTransition(new Transition(TransitionType.TRANSITION_TO_DOWN));
        // the transition list has not loaded (no address to load it from)
        TransitionFragment panel = TransitionFragment.newInstance(null, null, 0);
        panel.setMax(2f, null);
        // The panel is put straight into the editor's panel container, with no menu click.
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        panel.getView().findViewById(R.id.btn_random).performClick();

        // Random without a list sets no transition, and TRANSITION_TO_DOWN is not kept.
        assertEquals(TransitionType.TRANSITION_NULL, editor.getSceneList().get(0).getTransition().getType());
    }

    @Test
    public void toningCompareCancelledKeepsTheToning() throws Exception {
        VideoEditActivity editor = EditorOpener.open("toning.png");
        // Edit mode 1 is set before the toning panel is attached.
        editor.getParamHandler().setEditMode(1);
        ToningFragment panel = ToningFragment.newInstance(false);
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // brightness, the item the panel opens on, dragged to 80
        SeekBar slider = panel.getView().findViewById(R.id.sbar_range);
        // The slider's own listener is called as a drag would call it: start tracking, then
        // progress 80 from the user.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 80, true);
        // The toning values live on the VideoOb tag of the scene's media; brightness is read after
        // the drag, so it is the value the compare must leave in place.
        IMediaParamImp toning = ((VideoOb) editor.getSceneList().get(0).getAllMedia().get(0).getTag()).getMediaParamImp();
        float brightness = toning.getBrightness();

        // the compare button held, and its gesture cancelled instead of released
        View compare = panel.getView().findViewById(R.id.btnContrast);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Down at time 0, then cancel at time 10: a cancel must end the compare just as a release
        // does and leave the dragged brightness.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 0, 0, 0));

        assertEquals(brightness, toning.getBrightness(), 0f);
    }
}
