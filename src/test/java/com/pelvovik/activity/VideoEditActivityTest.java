package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvaza.models.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The editor opened by SdkEntry.editMedia holds the given media as its scenes, in order. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void editorOpenedWithMediaHoldsThemAsScenes() throws Exception {
        VideoEditActivity editor = EditorOpener.open("a.png", "b.png");

        assertFalse(editor.isFinishing());
        List<Scene> scenes = editor.getSceneList();
        assertEquals(2, scenes.size());
        assertEquals(EditorOpener.picture("a.png").getAbsolutePath(), scenes.get(0).getAllMedia().get(0).getMediaPath());
        assertEquals(EditorOpener.picture("b.png").getAbsolutePath(), scenes.get(1).getAllMedia().get(0).getMediaPath());
    }
}
