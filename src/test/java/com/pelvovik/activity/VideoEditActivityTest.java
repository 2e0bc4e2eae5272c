package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.IMediaParamImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor opened by SdkEntry.editMedia holds the given media as its scenes, in order; a caption
 * or a timeline filter selected in it is the current item the edit menu reopens; the freeze panel's
 * picks preview one freeze, which confirm keeps and back drops.
 */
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

    @Test
    public void selectedCaptionIsTheCurrentItem() throws Exception {
        VideoEditActivity editor = EditorOpener.open("caption.png");
        WordInfoExt caption = new WordInfoExt();
        caption.setTimeline(0, 2000);
        ArrayList<WordInfoExt> captions = new ArrayList<>();
        captions.add(caption);
        editor.getParamHandler().addWordNewInfoList(captions);

        // as the caption panel does on confirm
        editor.onSelectData(caption.getId());

        assertSame(caption, editor.getCurrent());
    }

    @Test
    public void selectedTimelineFilterIsTheCurrentItem() throws Exception {
        VideoEditActivity editor = EditorOpener.open("filter.png");
        // two timeline filters, as the filter panel adds them (mode 7)
        FilterInfo filter = new FilterInfo(new IMediaParamImp(), 0, 1000);
        FilterInfo later = new FilterInfo(new IMediaParamImp(), 2000, 3000);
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
        editor.onFreeze(second, null, true);
        editor.onFreeze(second, null, false);
        assertEquals(Collections.singletonList(second), editor.getParamHandler().getEffectList());

        // a pick left with back
        editor.onFreeze(first, null, true);
        editor.onFreeze(null, null, false);
        assertEquals(Collections.singletonList(second), editor.getParamHandler().getEffectList());
    }
}
