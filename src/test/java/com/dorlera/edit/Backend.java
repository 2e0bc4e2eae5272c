/*
 * Shares one AppServer across all tests of a run and gives them helpers to wait and to log in.
 * server() starts the server lazily once and always hands back the same instance. logIn uses post
 * to drive send_sms, register and login over HTTP, then stores the returned token in App. await
 * idles the main looper and polls a supplier until it yields a value.
 */
package com.dorlera.edit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;

import common.me.zjy.base.app.App;

import java.io.IOException;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.AppServer;

/**
 * For tests: the backend stand-in on 127.0.0.1, started once (Router reads its address once), and
 * a wait that runs the main looper until the app has handled the backend's answer, and a user
 * registered and logged in.
 */
public final class Backend {

    /**
     * Null until the first server() call; nothing resets it, so every later call reuses it.
     */
    private static AppServer server;

    /**
     * synchronized keeps two threads from starting two servers, and once set, the null check skips
     * the start.
     */
    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            // on the port the test run sets the settings to (pom), else a free one
            server = AppServer.start(Integer.getInteger("backend.port", 0));
        }
        return server;
    }

    /** Returns the first non-null, non-false value of result, within 5 seconds. */
    public static <T> T await(Supplier<T> result) throws InterruptedException {
        // 250 rounds of idle, poll and a 20 ms sleep make up the 5 seconds: 250 × 20 ms = 5000 ms,
        // plus whatever the idling takes.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            // A Boolean result counts only when true, so plain conditions can be awaited; any
            // other non-null value is returned as it is.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached.
        fail("no answer from the backend");
        return null;
    }

    /** Registers tel with password pass on the backend, logs in and keeps the token as the app does. */
    public static void logIn(String tel, String pass) throws Exception {
        AppServer server = server();
        post(server, "send_sms", "index", "tel", tel);
        // The code sent by the previous call is read straight from the server, so registration
        // needs no SMS delivery.
        post(server, "register", "index", "tel", tel, "passwd", pass, "code", server.smsCode(tel));
        String login = post(server, "login", "index", "tel", tel, "passwd", pass);
        // The login reply is JSON whose result field holds the token, stored with setAut as a real
        // login would.
        App.getInstance().setAut(JsonParser.parseString(login).getAsJsonObject().get("result").getAsString());
    }

    /** A form post to the backend stand-in, as Router sends them. */
    private static String post(AppServer server, String controller, String act, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("controller", controller).add("act", act);
        // fields alternate name and value; an odd count makes the last name index past the end and
        // throw.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // Every call goes to the single /appApi/ endpoint, and the controller and act form fields
        // select the action.
        Request request = new Request.Builder().url(server.address() + "/appApi/").post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
