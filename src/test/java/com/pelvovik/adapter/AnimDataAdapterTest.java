/*
 * Robolectric tests for AnimDataAdapter. The first binds a row by hand through onCreateViewHolder
 * and onBindViewHolder, clicks it, and checks which positions reach the listener and how selection
 * is found from a network id. The second serves a zip archive from a local HttpServer and starts a
 * download for one row. It then replaces the list before the download finishes and polls until it
 * completes, checking that only the animation the download started for is marked.
 */
package com.pelvovik.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.AnimInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The animation list binds its items, reports clicks by position and selects by resource id. */
@RunWith(RobolectricTestRunner.class)
public class AnimDataAdapterTest {

    @Test
    public void reportsClicksAndSelectsByResourceId() {
        Context context = RuntimeEnvironment.getApplication();
        AnimDataAdapter adapter = new AnimDataAdapter(context, Glide.with(context));
        // Only this item gets a network id, r1, which setCheckItem looks up later.
        AnimInfo remote = new AnimInfo("Fade", "cover.png", 1, "file.zip");
        remote.setNetworkId("sort", "r1");
        adapter.addStyles(new ArrayList<>(Arrays.asList(
                new AnimInfo("None", null, Integer.toString(android.R.drawable.ic_delete)), remote)));
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((OnItemClickListener<AnimInfo>) (position, item) -> clicks.add(position));

        // A plain FrameLayout serves as the parent, and view type 0 is used for every row here.
        BaseDownAdapter.DataHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Fade", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        // A row not yet downloaded is reported too: the screen starts its download.
        holder.itemView.performClick();
        // The second click on the now checked row is not reported, so the listener saw position 1
        // only once.
        holder.itemView.performClick();
        assertEquals(Arrays.asList(1), clicks);
        // Rebinding shows the checked state: the border is selected and the loading indicator is
        // hidden.
        adapter.onBindViewHolder(holder, 1);
        assertTrue(holder.itemView.findViewById(R.id.item_border).isSelected());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.loading).getVisibility());

        // An unknown animation selects the "none" row.
        adapter.setCheckItem("missing");
        assertEquals(0, adapter.getChecked());
        adapter.setCheckItem("r1");
        assertEquals(1, adapter.getChecked());
        // After r1 checks row 1, binding row 0 shows it as unselected.
        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.itemView.findViewById(R.id.item_border).isSelected());
    }

    @Test
    public void downloadFinishedAfterTheListChangedMarksItsOwnAnimation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK is initialized with test credentials before the adapter downloads anything.
        SdkEntry.initialize(context, "key", "secret");
        // The archive holds one config.json containing an empty JSON object; it is built once and
        // sent for every request.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // Port 0 lets the system pick a free port, and the base URL uses the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The content length is the exact archive size, and closing the body ends the
            // exchange.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip.toByteArray());
            }
        });
        server.start();
        try {
            AnimDataAdapter adapter = new AnimDataAdapter(context, Glide.with(context));
            AnimInfo fade = new AnimInfo("Fade", "cover.png", 1, base + "/fade.zip");
            AnimInfo slide = new AnimInfo("Slide", "cover.png", 2, base + "/slide.zip");
            adapter.addStyles(new ArrayList<>(Arrays.asList(new AnimInfo("None", null, Integer.toString(android.R.drawable.ic_delete)), fade)));
            // Download row 1, which holds fade at this moment.
            adapter.startDown(1);
            // another tab of the panel is shown before the download ends
            adapter.addStyles(new ArrayList<>(Arrays.asList(new AnimInfo("None", null, Integer.toString(android.R.drawable.ic_delete)), slide)));

            // Poll for up to 10 seconds, sleeping 20 ms and idling the main looper so the
            // download's completion can run there. Stop as soon as either animation reports
            // downloaded.
            long end = System.currentTimeMillis() + 10000;
            while (!fade.isDownloaded() && !slide.isDownloaded() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Row 1 now holds slide, so marking by position would flag slide; only fade may be
            // downloaded.
            assertTrue(fade.isDownloaded());
            assertFalse(slide.isDownloaded());
        } finally {
            // The server is stopped in finally, so it goes away even when an assertion fails.
            server.stop(0);
        }
    }
}
