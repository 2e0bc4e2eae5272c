/*
 * Drives the editor's undo handler through its sound list. Each addSound or saved step becomes an
 * undo step, and onClickUndo and onClickReduction move between steps. The two views given to
 * setUndoButton have their enabled state follow whether anything is left to undo or redo. Every
 * test first sets a no-op listener and the buttons on the instance from getInstance, then builds
 * steps and reads getSoundInfoList. The helpers make sounds that differ only by id and print a
 * list's ids as "[1, 2]".
 */
package com.dalrivio.publik.undo.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.IMediaParamImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps come back newest first on undo and are replayed oldest first on redo; a new step after
 * an undo drops what was left to redo; only the newest 30 steps are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUndoHandlerTest {

    @Test
    public void undoesAndRedoesInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // The handler comes from getInstance rather than new, so each test rewires its listener
        // and buttons before use.
        EditUndoHandler handler = EditUndoHandler.getInstance(context);
        handler.setListener(new NoopListener());
        View undo = new View(context);
        View redo = new View(context);
        // Whether undo and redo are available is read back from these views' enabled state.
        handler.setUndoButton(undo, redo);
        SoundInfo a = sound(1);
        SoundInfo b = sound(2);

        handler.addSound(a);
        handler.addSound(b);
        assertEquals("[1, 2]", ids(handler.getSoundInfoList()));
        // There are two steps to undo and none to redo.
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        handler.onClickUndo();
        assertEquals("[1]", ids(handler.getSoundInfoList()));
        handler.onClickUndo();
        assertEquals("[]", ids(handler.getSoundInfoList()));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        // Redo puts sound 1 back first, then sound 2.
        handler.onClickReduction();
        assertEquals("[1]", ids(handler.getSoundInfoList()));
        handler.onClickReduction();
        assertEquals("[1, 2]", ids(handler.getSoundInfoList()));
        assertFalse(redo.isEnabled());

        handler.onClickUndo();
        handler.addSound(sound(3));
        // The undone step that added sound 2 is dropped, so redo has nothing left.
        assertEquals("[1, 3]", ids(handler.getSoundInfoList()));
        assertFalse(redo.isEnabled());
    }

    @Test
    public void keepsOnlyTheNewestThirtySteps() {
        Context context = RuntimeEnvironment.getApplication();
        EditUndoHandler handler = EditUndoHandler.getInstance(context);
        handler.setListener(new NoopListener());
        View undo = new View(context);
        handler.setUndoButton(undo, new View(context));
        // 31 adds make 31 steps, one more than the 30 that are kept.
        for (int id = 1; id <= 31; id++) {
            handler.addSound(sound(id));
        }

        // The 31st undo finds no step left and changes nothing.
        for (int i = 0; i < 31; i++) {
            handler.onClickUndo();
        }
        // The step that added sound 1 was dropped, so undo stops with it still in place.
        assertEquals("[1]", ids(handler.getSoundInfoList()));
        assertFalse(undo.isEnabled());
    }

    /**
     * Only the id is set, which is all that ids() reads.
     */
    private static SoundInfo sound(int id) {
        SoundInfo info = new SoundInfo();
        info.setId(id);
        return info;
    }

    private static String ids(ArrayList<SoundInfo> list) {
        List<Integer> ids = new ArrayList<>();
        for (SoundInfo info : list) {
            ids.add(info.getId());
        }
        return ids.toString();
    }

    /**
     * Listener that ignores every callback; its editor getters answer null and the scene list is a
     * new empty list on every call.
     */
    private static class NoopListener implements EditUndoHandler.OnChangeDataListener {
        @Override
        public void setSceneList(ArrayList<Scene> scenes) {
        }

        @Override
        public List<Scene> getSceneList() {
            return new ArrayList<>();
        }

        @Override
        public void onUndoReduction(int state, boolean isPlaying) {
        }

        @Override
        public VirtualVideo getEditorVideo() {
            return null;
        }

        @Override
        public VirtualVideoView getEditor() {
            return null;
        }

        @Override
        public FrameLayout getContainer() {
            return null;
        }

        @Override
        public void onDubUndo(int time) {
        }

        @Override
        public void onSeekTo(int ms, boolean forcePause) {
        }

        @Override
        public void onToningUndo(IMediaParamImp toning) {
        }

        @Override
        public void onRefresh(boolean needRebuildThemeDate) {
        }

        @Override
        public void onChange(boolean isRefresh) {
        }

        @Override
        public void onFreshCover(String coverPath) {
        }

        @Override
        public void onWaterMarkUndo(CollageInfo watermark) {
        }

        @Override
        public void onFilterUndo() {
        }

        @Override
        public void setAsp(float asp) {
        }
    }

    @Test
    public void undoOfAnEndingStepBringsBackTheSounds() {
        Context context = RuntimeEnvironment.getApplication();
        EditUndoHandler handler = EditUndoHandler.getInstance(context);
        handler.setListener(new NoopListener());
        handler.setUndoButton(new View(context), new View(context));
        ArrayList<SoundInfo> before = new ArrayList<>();
        before.add(sound(7));
        // This list is what the ending step will capture.
        handler.setSoundList(before);
        // mode 14: the ending step keeps the captions, stickers, effects, filters, collages,
        // masks, sounds, audio and music as they were
        handler.onSaveStep("ending", 14);
        // Emptying the list after the save means only undo can bring sound 7 back.
        handler.setSoundList(new ArrayList<>());

        handler.onClickUndo();
        // Undo restores the list as it was when the step was saved.
        assertEquals("[7]", ids(handler.getSoundInfoList()));
    }
}
