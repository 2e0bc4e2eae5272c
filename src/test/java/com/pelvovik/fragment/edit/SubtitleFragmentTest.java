/*
 * Checks that editing an existing caption through SubtitleFragment writes the typed text back to
 * the caption held by the editor's parameter handler. The test builds one caption and registers it
 * with the editor. It then mounts the panel in the menu container with the same setup calls the
 * edit menu uses, types new text and confirms.
 */
package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** An editor caption opened in the caption panel takes the text typed there. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleFragmentTest {

    @Test
    public void typedTextReplacesCaptionText() throws Exception {
        VideoEditActivity editor = EditorOpener.open("caption.png");

        // The caption gets its text, a 0–2000 timeline range and the editor's video and editor
        // objects before it is handed over, so the panel opens on a caption already placed on the
        // timeline.
        WordInfo word = new WordInfo();
        word.setInputText("Before");
        word.setTimelineRange(0, 2000);
        word.getCaptionObject().setVirtualVideo(editor.getEditorVideo(), editor.getEditor());
        ArrayList<WordInfo> words = new ArrayList<>();
        words.add(word);
        editor.getParamHandler().addWordInfoList(words);

        // as EditMenuHandler.onClickText(2) opens it for a caption
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // The resource, caption and font addresses come from the shared SDK UI configuration, so
        // the panel reads the same addresses the editor does.
        SubtitleFragment panel = SubtitleFragment.newInstance(config.mResTypeUrl, config.subUrl, config.fontUrl);
        panel.setLlText(editor.findViewById(R.id.ll_menu_fragment), null);
        // setStatue(false, 2, word) ties the panel to this WordInfo; the check on the input's
        // starting text shows the panel loads its text from that caption.
        panel.setStatue(false, 2, word);
        panel.setDragHandler(editor.getDragHandle());
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        // Idling the main looper runs work posted during the commit, so the input holds its
        // initial text before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = panel.getView().findViewById(R.id.et_subtitle_input);
        assertEquals("Before", input.getText().toString());
        input.setText("After");
        panel.getView().findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The result is read from the editor's own word list; index 0 is the only caption added.
        assertEquals("After", editor.getParamHandler().getWordList().get(0).getInputText());
    }
}
