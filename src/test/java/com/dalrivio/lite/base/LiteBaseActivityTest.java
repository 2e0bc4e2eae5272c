/*
 * Drives the title bar's right button of a LiteBaseActivity subclass and listens on the default
 * EventBus for String events. Without VIP, a click posts one event and never reaches onNextClick.
 * After ISVIP is stored as true, the same click posts a second event and calls onNextClick once.
 * The engine is initialized before the screen is built, and the test registers on the bus before
 * building and unregisters in tearDown.
 */
package com.dalrivio.lite.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.utils.internal.EnvironmentHelper;

import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.solsalix.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The title bar's export button of the lite screens: only a VIP user reaches the export. */
@RunWith(RobolectricTestRunner.class)
public class LiteBaseActivityTest {

    /**
     * Minimal screen that reuses the compress layout for its title bar, counts onNextClick calls
     * and stubs out the export hooks.
     */
    public static class Screen extends LiteBaseActivity {
        int exports;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.veliteuisdk_activity_video_compress);
            // Sets up the title bar whose btnRight the test clicks.
            initDemoTitleBar(R.string.veliteuisdk_compress);
        }

        @Override
        protected void onNextClick() {
            exports++;
        }

        @Override
        public ExportConfiguration getExportConfig() {
            return null;
        }

        @Override
        public void onExportVideo() {
        }
    }

    /**
     * Gathers every String posted on the default bus while this test instance is registered.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /**
     * The default bus is a process-wide singleton, so unregistering stops it from holding this
     * instance and delivering to it in later tests.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void exportButtonAsksForVipFirstAndExportsForAVipUser() {
        // The screen's player view needs the engine set up, as the app's start does.
        Context context = RuntimeEnvironment.getApplication();
        // EnvironmentHelper is initialized first because its getEditorConfig result is passed to
        // EditorUtils.
        EnvironmentHelper.initialize(context, null, null);
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
        // Registered before the screen is built, so no event posted during setup or the clicks is
        // missed.
        EventBus.getDefault().register(this);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.findViewById(R.id.btnRight).performClick();
        assertEquals(0, screen.exports);
        assertEquals(1, events.size());
        assertEquals("开通会员", events.get(0));

        // The stored flag is read at click time, so setting it after setup makes the second click
        // count exports from 0 to 1 and post a second event.
        SPUtils.put(screen, "ISVIP", true);
        screen.findViewById(R.id.btnRight).performClick();
        assertEquals(1, screen.exports);
        assertEquals("导出操作", events.get(1));
        assertTrue(SPUtils.getISVIP(screen));
        // Neither click finishes the screen.
        assertFalse(screen.isFinishing());
    }
}
