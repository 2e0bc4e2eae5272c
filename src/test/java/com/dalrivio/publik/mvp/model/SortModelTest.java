/*
 * Serves two filters from a local HTTP server and asks a SortModel for them under different
 * category labels, collecting the names handed to onData. Each lookup builds a fresh model and
 * name list, then polls with short sleeps and main-looper idles for up to 5 s, because the answer
 * comes back asynchronously. onFailed adds a marker, so a failed request ends the wait and shows
 * up in the result.
 */
package com.dalrivio.publik.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WebFilterInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter names in a category: the "精选" category keeps the server's names, other categories name
 * their filters by position after the label (a label of more than 3 characters is cut to its
 * first one).
 */
@RunWith(RobolectricTestRunner.class)
public class SortModelTest {

    private HttpServer server;
    private String dataUrl;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The data holds two entries, Warm and Cold, in that order, and the names the model gives
        // follow this order.
        server.createContext("/data", exchange -> {
            byte[] body = ("{\"code\":0,\"data\":["
                    + "{\"name\":\"Warm\",\"file\":\"http://127.0.0.1/a.zip\",\"cover\":\"a.png\"},"
                    + "{\"name\":\"Cold\",\"file\":\"http://127.0.0.1/b.zip\",\"cover\":\"b.png\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        dataUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/data";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> filterNames(String label) throws InterruptedException {
        List<String> names = new ArrayList<>();
        SortModel model = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
            }

            @Override
            public void onData(List datas, String sortid) {
                for (Object info : datas) {
                    names.add(((WebFilterInfo) info).getName());
                }
            }

            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onFailed() {
                names.add("failed");
            }
        }, null, dataUrl, "filter2");
        model.getFilterData("7", label);
        // 250 rounds of 20 ms make the 5 s limit.
        for (int i = 0; i < 250 && names.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing arrived at all, so fail here rather than compare an empty list.
        if (names.isEmpty()) {
            fail("no filter list");
        }
        return names;
    }

    @Test
    public void filtersAreNamedByTheirCategory() throws InterruptedException {
        // 精选 keeps the server's names unchanged.
        assertEquals(List.of("Warm", "Cold"), filterNames("精选"));
        // 暖色 has 2 characters, so it is kept whole and each filter is numbered from 1.
        assertEquals(List.of("暖色1", "暖色2"), filterNames("暖色"));
        // 复古胶片 has 4 characters, more than 3, so only 复 is kept before each number.
        assertEquals(List.of("复1", "复2"), filterNames("复古胶片"));
    }
}
