/*
 * Hosts the effect and freeze panels in an editor host with the playhead at 2000 ms that counts
 * effect updates, opens the add panel and confirms without picking. Each panel is expected to show
 * its pick panel, toast the toast_effects text and never call the host's update methods. A third
 * test checks that opening the effect panel leaves an effect already in the host's list in place.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.IEffectHandler;
import com.pelvovik.model.EffectsTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The effect and freeze panels open their pick panel from the add button; confirming before an
 * effect is picked only asks for one and gives the editor nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsFragmentTest {

    /**
     * Shared by both panel tests: commitNow attaches the fragment so its view exists at once, and
     * the looper is drained so posted setup runs before the clicks.
     */
    private void confirmWithoutPick(Fragment fragment) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER_ID, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        root.findViewById(R.id.btn_add_item).performClick();
        // A visible ll_add shows the add button opened the pick panel; the confirm click that
        // follows is made with no effect chosen.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_add).getVisibility());

        root.findViewById(R.id.ivEffectSure).performClick();
        assertEquals(activity.getString(R.string.toast_effects), ShadowToast.getTextOfLatestToast());
        // mUpdates counts calls to both update methods, so zero means the editor was handed
        // nothing.
        assertEquals(0, activity.mUpdates);
    }

    @Test
    public void effectPanelAsksForAPickBeforeAdding() {
        confirmWithoutPick(EffectsFragment.newInstance("", "", false, false));
    }

    @Test
    public void freezePanelAsksForAPickBeforeAdding() {
        confirmWithoutPick(EffectFreezeFragment.newInstance("", "", false, false));
    }

    public static class HostActivity extends EditorHostActivity implements IEffectHandler {
        /**
         * Returned by reference from getEffectInfos, so what a test adds is the very list the
         * panel reads.
         */
        private final ArrayList<EffectInfo> mEffects = new ArrayList<>();
        int mUpdates = 0;

        public HostActivity() {
            // Set in the constructor so the playhead is at 2000 ms before onCreate and before any
            // panel reads it.
            mPosition = 2000;
        }

        @Override
        public VirtualVideoView getPlayer() {
            return mEditor;
        }

        @Override
        public VirtualVideo getSnapVideo() {
            return null;
        }

        @Override
        public ArrayList<EffectInfo> getEffectInfos() {
            return mEffects;
        }

        @Override
        public MediaObject getReverseMediaObjcet() {
            return null;
        }

        @Override
        public void updateEffects(ArrayList<EffectInfo> list) {
            mUpdates++;
        }

        @Override
        public void updateEffectsReload(ArrayList<EffectInfo> list, int position) {
            mUpdates++;
        }

        @Override
        public void onEffectSure(ArrayList<EffectInfo> list) {
        }

        @Override
        public void onEffectBackToMain() {
        }
    }

    @Test
    public void openingTheEffectPanelKeepsTheEffectsAlreadyAdded() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        EffectInfo effect = new EffectInfo();
        // An effect from 1 to 3 on the timeline is put in the host's list before the panel opens;
        // the size check below expects opening neither to drop nor to duplicate it.
        effect.setTimelineRange(1f, 3f);
        effect.setTag(new EffectsTag("", "effect", "", 1));
        activity.getEffectInfos().add(effect);
        activity.getSupportFragmentManager().beginTransaction()
                .add(HostActivity.CONTAINER_ID, EffectsFragment.newInstance("", "", false, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getEffectInfos().size());
    }
}
