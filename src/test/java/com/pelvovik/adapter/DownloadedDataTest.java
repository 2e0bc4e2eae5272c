/*
 * Robolectric test that serves, for each of three panel kinds, a one-item JSON list and a zip
 * archive from a local HttpServer. For each kind it loads the list through SortModel, hands the
 * item to that panel's adapter, starts the download and polls until the item shows local files. It
 * then loads the list again into new objects and checks they already read as downloaded, with the
 * same local path. load and waitFor share one polling scheme: 20 ms sleeps with the main looper
 * idled, bounded at 10 seconds.
 */
package com.pelvovik.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.mvp.model.SortModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A transition, sticker or filter downloaded from a panel's list is listed as downloaded (with its
 * files) the next time the panel loads that list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedDataTest {

    /**
     * Sends a 200 with the exact body length and closes the body stream, which completes the
     * exchange.
     */
    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A minimal archive: one config.json holding an empty JSON object.
     */
    private static byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Gives up silently after 10 seconds and leaves the assertion that follows to fail. Idling the
     * main looper lets callbacks posted there run between checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list a panel's SortModel loads (the first item of it). */
    private static <T> T load(Context context, String dataUrl, Consumer<SortModel> request) throws InterruptedException {
        // Only onData matters here; failures and sorts are ignored, so a failed request shows up
        // as an empty list.
        List<T> data = new ArrayList<>();
        SortModel model = new SortModel(context, null, dataUrl, "", new SortModel.SortAndDataCallBack<T>() {
            @Override
            public void onFailed(String error) {
            }

            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
            }

            @Override
            public void onData(List<T> list, String id) {
                data.addAll(list);
            }
        });
        // The caller picks which SortModel request runs, so one helper serves every panel.
        request.accept(model);
        waitFor(() -> !data.isEmpty());
        // Throws if no data arrived within the wait.
        return data.get(0);
    }

    @Test
    public void downloadedItemIsListedAsDownloadedNextTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] zip = zip();
        for (String kind : new String[]{"transition", "sticker", "filter"}) {
            // Each kind's list holds one item, id 1, whose file URL points at that kind's archive.
            server.createContext("/" + kind, exchange -> answer(exchange, ("{\"code\":0,\"data\":[{\"id\":\"1\",\"name\":\"Wipe\","
                    + "\"file\":\"" + base + "/" + kind + ".zip\",\"cover\":\"\",\"updatetime\":1}]}").getBytes(StandardCharsets.UTF_8)));
            // The archive path gets its own context, so requests for it get the zip rather than
            // the list.
            server.createContext("/" + kind + ".zip", exchange -> answer(exchange, zip));
        }
        server.start();
        try {
            TransitionAdapter transitions = new TransitionAdapter(context, Glide.with(context));
            List<TransitionInfo> transitionList = new ArrayList<>();
            // First load. The loaded item is the one the adapter downloads and the one waitFor
            // then watches.
            transitionList.add(load(context, base + "/transition", model -> model.getTransition(context, "7")));
            transitions.addData(transitionList, 0);
            transitions.startDown(0);
            waitFor(() -> transitionList.get(0).isExistFile(context));
            // A second load returns fresh objects, so this checks that loading marks an item that
            // was already fetched.
            TransitionInfo transition = load(context, base + "/transition", model -> model.getTransition(context, "7"));
            assertTrue(transition.isExistFile(context));

            StickerDataAdapter stickers = new StickerDataAdapter(context, true, Glide.with(context));
            List<StyleInfo> stickerList = new ArrayList<>();
            stickerList.add(load(context, base + "/sticker", model -> model.getStickerData("8")));
            stickers.addStyles(stickerList, 0);
            stickers.startDown(0);
            waitFor(() -> stickerList.get(0).isdownloaded);
            StyleInfo sticker = load(context, base + "/sticker", model -> model.getStickerData("8"));
            assertTrue(sticker.isdownloaded);
            // The reloaded sticker points at the same local path as the downloaded one.
            assertEquals(stickerList.get(0).mlocalpath, sticker.mlocalpath);

            FilterLookupAdapter filters = new FilterLookupAdapter(context, Glide.with(context));
            List<WebFilterInfo> filterList = new ArrayList<>();
            filterList.add(load(context, base + "/filter", model -> model.getFilterData("filter2", "9", "F")));
            filters.addAll(true, filterList, 0);
            filters.startDown(0);
            // A filter counts as downloaded once it has a non-empty local path.
            waitFor(() -> filterList.get(0).getLocalPath() != null && !filterList.get(0).getLocalPath().isEmpty());
            WebFilterInfo filter = load(context, base + "/filter", model -> model.getFilterData("filter2", "9", "F"));
            assertEquals(filterList.get(0).getLocalPath(), filter.getLocalPath());
            // The path must name a real file, not just be recorded.
            assertTrue(new File(filter.getLocalPath()).isFile());
        } finally {
            server.stop(0);
        }
    }
}
