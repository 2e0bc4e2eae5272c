package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alvaza.models.Scene;
import com.pelvovik.api.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The editor opened by SdkEntry.editMedia holds the given media as its scenes, in order. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void editorOpenedWithMediaHoldsThemAsScenes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> media = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(context.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            media.add(file.getAbsolutePath());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.editMedia(host, media, 102);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(editor.isFinishing());
        List<Scene> scenes = editor.getSceneList();
        assertEquals(2, scenes.size());
        assertEquals(media.get(0), scenes.get(0).getAllMedia().get(0).getMediaPath());
        assertEquals(media.get(1), scenes.get(1).getAllMedia().get(0).getMediaPath());
    }
}
