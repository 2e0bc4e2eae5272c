package com.pelvovik.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.pelvovik.R;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** An editor caption opened in the caption panel takes the text typed there. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleFragmentTest {

    @Test
    public void typedTextReplacesCaptionText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File file = new File(context.getCacheDir(), "caption.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> media = new ArrayList<>();
        media.add(file.getAbsolutePath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.editMedia(host, media, 102);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WordInfo word = new WordInfo();
        word.setInputText("Before");
        word.setTimelineRange(0, 2000);
        word.getCaptionObject().setVirtualVideo(editor.getEditorVideo(), editor.getEditor());
        ArrayList<WordInfo> words = new ArrayList<>();
        words.add(word);
        editor.getParamHandler().addWordInfoList(words);

        // as EditMenuHandler.onClickText(2) opens it for a caption
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        SubtitleFragment panel = SubtitleFragment.newInstance(config.mResTypeUrl, config.subUrl, config.fontUrl);
        panel.setLlText(editor.findViewById(R.id.ll_menu_fragment), null);
        panel.setStatue(false, 2, word);
        panel.setDragHandler(editor.getDragHandle());
        editor.getSupportFragmentManager().beginTransaction().add(R.id.ll_menu_fragment, panel).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = panel.getView().findViewById(R.id.et_subtitle_input);
        assertEquals("Before", input.getText().toString());
        input.setText("After");
        panel.getView().findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("After", editor.getParamHandler().getWordList().get(0).getInputText());
    }
}
