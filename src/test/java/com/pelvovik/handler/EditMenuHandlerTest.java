package com.pelvovik.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.R;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BlurryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The editor's blur entry opens the blur panel, whose slider blurs the current scene's media. */
@RunWith(RobolectricTestRunner.class)
public class EditMenuHandlerTest {

    @Test
    public void blurFromTheMenuBlursTheSceneMedia() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File file = new File(context.getCacheDir(), "blur.png");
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

        EditMenuFragment menu = (EditMenuFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu);
        menu.getView().findViewById(R.id.btn_blurry).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BlurryFragment panel = (BlurryFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment);
        SeekBar slider = panel.getView().findViewById(R.id.sbar_blurry);
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        MediaObject object = editor.getSceneList().get(0).getAllMedia().get(0);
        float blur = 0;
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config.getId() == 65548) {
                blur = config.getDefaultValue();
            }
        }
        assertTrue(slider.getProgress() > 0);
        assertEquals(slider.getProgress() / (float) slider.getMax(), blur, 0.001f);
    }
}
