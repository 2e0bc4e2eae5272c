/*
 * Drives SubtitleNewFragment through its input, confirm and style controls, and checks that
 * TextToSpeechFragment copes with a speech engine that failed to start. openPanel builds the panel
 * from the SDK's UI configuration and commits it into the editor's menu container. Once it
 * returns, the handler's new-word list holds one caption, which confirm then keeps or drops. The
 * style test clicks colour swatches and reads that caption's CaptionItem directly.
 */
package com.pelvovik.fragment.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.models.caption.CaptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The editor's caption panel, opened in the editor as its edit menu opens it: what is typed there
 * becomes a caption of the editor; a new caption left without text is dropped on confirm; the
 * style page's stroke colour outlines the text, its "none" swatch removes the outline.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleNewFragmentTest {

    /**
     * Set by openPanel; every test except the speech one calls openPanel first, so these are fresh
     * for each test.
     */
    private VideoEditActivity mEditor;
    private SubtitleNewFragment mPanel;

    private void openPanel() throws Exception {
        mEditor = EditorOpener.open("text.png");

        // as EditMenuHandler.addText opens it
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        mPanel = SubtitleNewFragment.newInstance(config.mResTypeUrl, config.subUrl, config.fontUrl, config.mMinVerSub, false);
        mPanel.setLlText(mEditor.findViewById(R.id.ll_menu_fragment), null);
        mPanel.setDragHandler(mEditor.getDragHandle());
        mEditor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, mPanel).commitNow();
        // Idling after the commit lets posted creation work run before tests read views or the
        // word list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextBecomesEditorCaption() throws Exception {
        openPanel();
        ((EditText) mPanel.getView().findViewById(R.id.et_subtitle_input)).setText("Hello");
        mPanel.getView().findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<WordInfoExt> words = mEditor.getParamHandler().getWordNewList();
        // A single entry means the caption present since opening took the typed text and no second
        // caption was added.
        assertEquals(1, words.size());
        assertEquals("Hello", words.get(0).getText());
    }

    @Test
    public void untypedNewCaptionIsDroppedOnConfirm() throws Exception {
        openPanel();
        // Opening alone yields one caption; confirming with nothing typed must remove it.
        assertEquals(1, mEditor.getParamHandler().getWordNewList().size());
        mPanel.getView().findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mEditor.getParamHandler().getWordNewList().isEmpty());
    }

    @Test
    public void strokeSwatchOutlinesAndNoneRemovesOutline() throws Exception {
        openPanel();
        mPanel.getView().findViewById(R.id.menu_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) mPanel.getView().findViewById(R.id.rg_color_target)).check(R.id.rb_stroke_color);
        // With the colour target switched to stroke, the swatch clicks below set the outline and
        // not the text colour.
        ViewGroup swatches = mPanel.getView().findViewById(R.id.ll_colors);
        CaptionItem item = mEditor.getParamHandler().getWordNewList().get(0).getCaptionItem();

        // the first swatch is "none", the others the palette's colours
        swatches.getChildAt(3).performClick();
        // Child 3 is a palette colour, and its ARGB value is asserted next; clicking it turns the
        // outline on.
        assertTrue(item.isOutline());
        assertEquals(0xFFE53935, item.getOutlineColor());
        // Child 0 switches the outline off again.
        swatches.getChildAt(0).performClick();
        assertFalse(item.isOutline());
    }

    @Test
    public void speechPanelWithFailedEngineNeitherCrashesNorBlocks() throws Exception {
        mEditor = EditorOpener.open("text.png");
        TextToSpeechFragment speech = TextToSpeechFragment.newInstance();
        mEditor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, speech).commitNow();
        // onInit is called directly with ERROR, so the fragment carries on as if the engine failed
        // to start.
        speech.onInit(TextToSpeech.ERROR);

        // Switching language and confirming must both return without throwing.
        speech.switchLanguage("英语");
        speech.getView().findViewById(R.id.btnSure).performClick();
        // Three seconds of simulated main-looper time let delayed work run; afterwards no dialog
        // may be left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
