/*
 * Runs caption recognition end to end. Two short MP4 files are written, handed to the editor
 * through SdkEntry.editMedia, and the editor is built from the intent that call starts. Pressing
 * the text level's recognise button and confirming the dialog fills the handler's word list. That
 * list is compared with each scene's sentences, shifted by where the scene starts on the timeline.
 * The draft database is closed in finally whether or not the assertions pass.
 */
package com.pelvovik.handler.edit;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dorlera.edit.Backend;
import com.pelvovik.R;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.activity.VideoScenes;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 识别字幕 from the editor's text level, answered by the speech-recognition stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditTextHandlerTest {

    @Test
    public void recognisedSentencesBecomeCaptionsAtTheirScenesPlaces() throws Exception {
        Backend.server();
        Context context = RuntimeEnvironment.getApplication();
        // The SDK is initialised before editMedia and before the editor activity is built.
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> media = new ArrayList<>();
        // Each name gets a 108-byte file that opens with a movie-header box: size 108, type mvhd,
        // three zero fields for version/flags and the creation and modification times, then time
        // scale and duration, with the rest zero.
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            // a 4 s movie header (time scale 1000, duration 4000), where the stand-in reads the length
            ByteBuffer movie = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                    .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(4000);
            Files.write(new File(context.getCacheDir(), name).toPath(), movie.array());
            // The path passed on is the media path that a videoScene built from the name reports,
            // not the File's path used above.
            media.add(VideoScenes.videoScene(name).getAllMedia().get(0).getMediaPath());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // editMedia starts the editor for a result from host with request code 102. The started
        // intent is taken from the shadow and used to build the real VideoEditActivity.
        SdkEntry.editMedia(host, media, 102);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // 文字, then 识别字幕 and the dialog's confirm (all sounds)
            editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(EditMenuFragment.MENU_TEXT)).performClick();
            // The text level is opened first, because the recognise button is looked up in the
            // menu fragment it shows.
            EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
            View identify = menu.getView().findViewById(R.id.btn_identify_subtitles);
            // The button must be enabled, with the two clips loaded, before it is clicked.
            assertTrue(identify.isEnabled());
            identify.performClick();
            // The latest dialog is the one the recognise button just opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();

            List<WordInfo> words = await(() -> editor.getParamHandler().getWordList().isEmpty() ? null
                    : editor.getParamHandler().getWordList());
            // each scene's sentences (0-2 s and 2-4 s of its sound) where that scene lies
            List<String> captions = new ArrayList<>();
            for (WordInfo word : words) {
                captions.add(word.getInputText() + " " + word.getStart() + "-" + word.getEnd());
            }
            // Each 4 s clip gives two 2 s sentences. b.mp4 follows a.mp4, so its times shift by
            // 4000: 0+4000=4000 to 2000+4000=6000, then 6000 to 8000.
            assertEquals("[a.mp4 1 0-2000, a.mp4 2 2000-4000, b.mp4 1 4000-6000, b.mp4 2 6000-8000]", captions.toString());
        } finally {
            // the editor kept its edit in a draft
            DraftData.getInstance().close();
        }
    }
}
