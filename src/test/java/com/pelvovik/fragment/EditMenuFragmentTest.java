/*
 * Checks how the video editor's menu levels are shown. Each test opens a VideoEditActivity through
 * EditorOpener and taps first-level buttons found by their tag. It then reads which views named
 * ll_menu* are visible and which texts they show. The helpers walk the view tree recursively. The
 * last test blanks the shared UI config's mResTypeUrl and puts it back in a finally block, so
 * later tests are not affected.
 */
package com.pelvovik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.activity.EditorOpener;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.AnimNewFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.manager.UIConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's menu: it opens on its first level, whose buttons (each with its word) open their
 * level alone, and cancel leads back to it; a button of the clip's edit level shows its own level
 * alone, whose cancel leads back; the animation panel without an address stops at its message.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMenuFragmentTest {

    /**
     * The menu is the root view of the fragment hosted in ll_menu.
     */
    private static View menu(VideoEditActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu).getView();
    }

    /** The ll_menu* levels shown. */
    private static List<String> shownLevels(View view) {
        List<String> shown = new ArrayList<>();
        // A high byte of zero marks an id with no resource entry, and getResourceEntryName would
        // fail on it, so such ids are skipped. Only the view's own visibility counts; children of
        // hidden views are still visited.
        if (view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 && view.getVisibility() == View.VISIBLE
                && view.getResources().getResourceEntryName(view.getId()).startsWith("ll_menu")) {
            shown.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shownLevels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    /** The texts shown in a view and its children. */
    private static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        // A TextView with text is taken whole; a TextView with empty text adds nothing, and only
        // ViewGroups are searched further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.addAll(words(((ViewGroup) view).getChildAt(i)));
            }
        }
        return words;
    }

    /** Taps the editor's first-level button that opens that menu of EditMenuFragment. */
    private static void openLevel(VideoEditActivity editor, int menu) {
        // First-level buttons carry the menu constant as a string tag, so String.valueOf(menu)
        // finds the matching button.
        editor.findViewById(R.id.ll_level).findViewWithTag(String.valueOf(menu)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorOpensOnItsFirstLevelWhoseButtonsOpenTheirLevel() throws Exception {
        VideoEditActivity editor = EditorOpener.open("menu.png");
        View menu = menu(editor);
        View first = editor.findViewById(R.id.ll_level);

        // At start the first level is shown, the menu view is hidden and no ll_menu* level is
        // visible.
        assertTrue(first.isShown());
        assertFalse(menu.isShown());
        assertTrue(shownLevels(menu).isEmpty());
        // The first level shows 11 texts.
        assertEquals(11, words(first).size());

        openLevel(editor, EditMenuFragment.MENU_AUDIO);
        assertFalse(first.isShown());
        // The audio button shows exactly one level, ll_menu_audio, and hides the first level.
        assertEquals(Collections.singletonList("ll_menu_audio"), shownLevels(menu));
        // After the audio level opens, the edit mode reads 4.
        assertEquals(4, editor.getParamHandler().getEditMode());

        // rb_cancel_2 leads from a second level back to the first level.
        menu.findViewById(R.id.rb_cancel_2).performClick();
        assertTrue(first.isShown());
        assertFalse(menu.isShown());

        openLevel(editor, EditMenuFragment.MENU_EDIT);
        assertEquals(Collections.singletonList("ll_menu_edit"), shownLevels(menu));
        ViewGroup level = menu.findViewById(R.id.ll_menu_edit);
        // Every child of the edit level shows at least one text.
        for (int i = 0; i < level.getChildCount(); i++) {
            assertFalse(words(level.getChildAt(i)).isEmpty());
        }
    }

    @Test
    public void volumeButtonShowsItsLevelAloneAndCancelLeadsBack() throws Exception {
        VideoEditActivity editor = EditorOpener.open("volume.png");
        View menu = menu(editor);
        openLevel(editor, EditMenuFragment.MENU_EDIT);

        menu.findViewById(R.id.btn_volume).performClick();
        // btn_volume shows ll_menu3_volume alone in place of the edit level.
        assertEquals(Collections.singletonList("ll_menu3_volume"), shownLevels(menu));
        menu.findViewById(R.id.rl_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rl_volume adds VolumeFragment to ll_menu_fragment, which becomes visible only after the
        // looper is idled.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment) instanceof VolumeFragment);

        // rb_cancel_3 leads from the third level back to the edit level.
        menu.findViewById(R.id.rb_cancel_3).performClick();
        assertEquals(Collections.singletonList("ll_menu_edit"), shownLevels(menu));
    }

    @Test
    public void animationPanelWithoutAddressStopsAtItsMessage() throws Exception {
        // The UI config comes from the SDK service, so it is shared; the old value is saved so the
        // finally block can restore it.
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        String typeUrl = config.mResTypeUrl;
        config.mResTypeUrl = null;
        try {
            VideoEditActivity editor = EditorOpener.open("anim.png");
            View menu = menu(editor);
            openLevel(editor, EditMenuFragment.MENU_EDIT);

            menu.findViewById(R.id.btn_anim).performClick();
            assertEquals(Collections.singletonList("ll_menu3_anim"), shownLevels(menu));
            menu.findViewById(R.id.btn_anim_in).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            AnimNewFragment panel = (AnimNewFragment) editor.getSupportFragmentManager().findFragmentById(R.id.ll_menu_fragment);
            // With no address, the animation panel shows the url_null string among its texts.
            assertTrue(words(panel.getView()).contains(editor.getString(R.string.url_null)));
        } finally {
            config.mResTypeUrl = typeUrl;
        }
    }
}
