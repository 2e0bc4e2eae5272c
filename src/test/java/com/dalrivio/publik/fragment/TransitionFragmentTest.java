/*
 * Starts a local HTTP server that answers the panel's two list requests, then attaches the
 * transition panel to a bare host that records what the panel reports to the editor. setUp must
 * run first so the panel gets the server's real port. The test waits for the list to load and bind
 * a row, clicks that row, and reads the recorded transitions and the apply-to-all flag. Ticking
 * the apply-to-all box then makes the panel report again, with one transition for each media pair.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.IEditPreviewHandler;
import com.dalrivio.publik.R;
import com.pelvovik.model.TransitionTagInfo;
import com.pelvovik.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The transition panel lists the server's transition types; picking the built-in "下移" hands the
 * editor that transition for the current media pair, lasting the panel's duration, and applied to
 * all, for every pair.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionFragmentTest {
    private HttpServer mServer;
    private String mBase;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and mBase is built from the port actually
        // bound.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The category list holds one type, id 7, and the data list one entry, id 71, named 下移
        // with an empty cover.
        mServer.createContext("/type", exchange -> answer(exchange,
                "{\"code\":0,\"data\":[{\"id\":\"7\",\"name\":\"基础\"}]}"));
        mServer.createContext("/data", exchange -> answer(exchange,
                "{\"code\":0,\"data\":[{\"id\":\"71\",\"name\":\"下移\",\"file\":\"http://127.0.0.1/down.zip\","
                        + "\"cover\":\"\",\"updatetime\":1}]}"));
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Sends the JSON as UTF-8 with its exact byte length, so the Chinese names arrive intact and
     * the client knows where the body ends. Closing the stream in try-with-resources completes the
     * exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        // Stops at once with no grace period; each test gets a fresh server from setUp.
        mServer.stop(0);
    }

    @Test
    public void pickedTransitionGoesToTheMediaPair() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TransitionFragment fragment = new TransitionFragment();
        fragment.setUrl(mBase + "/type", mBase + "/data");
        // The apply-to-all case below turns this count into three transitions.
        fragment.setSceneCount(3);
        activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER_ID, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.gridview_transition);
        long end = System.currentTimeMillis() + 5000;
        // Waits both for the data to arrive and for row 0 to be laid out, because a click needs a
        // bound view holder. Idling the main looper lets the posted results and the layout run.
        while ((list.getAdapter().getItemCount() == 0 || list.findViewHolderForAdapterPosition(0) == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Drains the work the click posted before the host's recorded values are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.mTransitions);
        // A single click reports only the current pair, with apply-to-all off.
        assertFalse(activity.mApplyToAll);
        assertEquals(1, activity.mTransitions.size());
        Transition transition = activity.mTransitions.get(0);
        assertEquals(TransitionType.TRANSITION_TO_DOWN, transition.getType());
        // 1.0 s is the panel's duration when it has not been changed.
        assertEquals(1.0f, transition.getDuration(), 0.001f);
        assertEquals("下移", ((TransitionTagInfo) transition.getTag()).getPath());

        // Applied to all, each of the three media pairs gets the picked transition.
        ((android.widget.CheckBox) fragment.getView().findViewById(R.id.cbTransitionApplyToAll)).setChecked(true);
        // The checkbox reports to the host synchronously, so no looper idle is needed between
        // setChecked and these asserts.
        assertTrue(activity.mApplyToAll);
        assertEquals(3, activity.mTransitions.size());
        assertEquals(TransitionType.TRANSITION_TO_DOWN, activity.mTransitions.get(2).getType());
    }

    /**
     * Host with one frame as the fragment container. Of the editor callbacks, only
     * onTransitionChanged does anything: it keeps the last list and flag for the asserts.
     */
    public static class HostActivity extends FragmentActivity implements IEditPreviewHandler {
        static final int CONTAINER_ID = 0x7f7f0004;
        ArrayList<Transition> mTransitions;
        boolean mApplyToAll;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(CONTAINER_ID);
            setContentView(root);
        }

        @Override
        public VirtualVideoView getEditor() {
            return null;
        }

        @Override
        public void onSure() {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onTransitionDurationChanged(float duration, boolean applyToAll) {
        }

        @Override
        public void onTransitionChanged(ArrayList<Transition> transitions, boolean applyToAll) {
            mTransitions = transitions;
            mApplyToAll = applyToAll;
        }
    }
}
