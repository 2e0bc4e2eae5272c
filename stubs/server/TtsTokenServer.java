/*
 * Stand-in for the speech service's token service (CreateToken), which the text-to-speech code
 * (com.dalrivio.publik.tts.token.AccessToken) asks for an access token with an AccessKey.
 * A small HTTP server on 127.0.0.1 that knows the key pairs it was given (addKey), checks the
 * request's HMAC-SHA1 signature with the key's secret and answers a new token valid for a day;
 * an unknown key or a wrong signature is refused. AccessToken reads the setting
 * "tts.token.server" (e.g. http://127.0.0.1:PORT) to send its requests here; start(port) sets it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TtsTokenServer {

    /** AccessKeyId -> AccessKeySecret */
    private final Map<String, String> keys = new HashMap<>();
    private HttpServer http;

    /** Starts on 127.0.0.1 (port 0 takes a free port) and points AccessToken at it. */
    public static TtsTokenServer start(int port) throws IOException {
        TtsTokenServer s = new TtsTokenServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.setProperty("tts.token.server", "http://127.0.0.1:" + s.http.getAddress().getPort());
        return s;
    }

    public synchronized void addKey(String accessKeyId, String accessKeySecret) {
        keys.put(accessKeyId, accessKeySecret);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String signature = params.remove("Signature");
        String secret;
        synchronized (this) {
            secret = keys.get(params.get("AccessKeyId"));
        }
        int code;
        String body;
        if (!"CreateToken".equals(params.get("Action"))) {
            code = 400;
            body = "{\"Code\":\"InvalidAction\"}";
        } else if (secret == null) {
            code = 404;
            body = "{\"Code\":\"InvalidAccessKeyId.NotFound\"}";
        } else if (signature == null || !signature.equals(sign(secret, params))) {
            code = 400;
            body = "{\"Code\":\"SignatureDoesNotMatch\"}";
        } else {
            long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
            code = 200;
            body = "{\"Token\":{\"Id\":\"" + UUID.randomUUID().toString().replace("-", "")
                    + "\",\"ExpireTime\":" + expire + "}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sign(String secret, TreeMap<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(("GET&" + encode("/") + "&" + encode(query.toString())).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(raw);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
