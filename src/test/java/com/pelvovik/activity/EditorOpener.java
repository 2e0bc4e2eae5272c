/*
 * Builds a VideoEditActivity the way the app opens it. Each name becomes a file path;
 * SdkEntry.editMedia starts the editor for result from a bare host; and that started intent is
 * handed to Robolectric to create the editor. Names ending .mp4 come from VideoScenes. Other names
 * get a small blank PNG written under that name in the cache, and picture resolves the same file
 * again for assertions.
 */
package com.pelvovik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pelvovik.api.SdkEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Opens the video editor as the program does (SdkEntry.editMedia) on small pictures written to the cache
 * (a name ending .mp4 is a 4 s video, see {@link VideoScenes}).
 */
public final class EditorOpener {

    private EditorOpener() {
    }

    /** The picture of that name in the cache (written by {@link #open}). */
    public static File picture(String name) {
        // Resolves a path only. The file exists only after open has written it.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /**
     * Paths keep the order of names, so the editor's scene i matches names[i]. A picture file of
     * the same name is overwritten on each call.
     */
    public static VideoEditActivity open(String... names) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> media = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".mp4")) {
                media.add(VideoScenes.videoScene(name).getAllMedia().get(0).getMediaPath());
                continue;
            }
            File file = picture(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 64x36 ARGB_8888 bitmap, all pixels zero, compressed as PNG. For PNG the
                // quality value 100 is ignored.
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            media.add(file.getAbsolutePath());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.editMedia(host, media, 102);
        // If editMedia started nothing for result, the shadow returns null and reading .intent
        // throws a NullPointerException.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, started).setup().get();
        // idle runs the work the editor posted during setup, so callers get an editor with its
        // scenes already loaded.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
