/*
 * Sends form-encoded POST requests to a resource server and returns the response body as a string.
 * Each public query method builds its own list of name/value pairs (type, category, page and so
 * on) and passes it to the private post method. post does the encoding, the HTTP exchange and the
 * error handling, so every query returns null on an empty URL, a non-200 status or an I/O failure.
 * The server base and TYPE_URL are fixed when the class loads. The appkey is only stored and read
 * back here.
 */
package com.dalrivio.publik.utils;

import android.text.TextUtils;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 资源服务器: 分类与数据。服务器地址由系统属性 res.server 设置，未设置时用 app.server(本机的测试服务器)
 */
public class ModeDataUtils {
    /**
     * Read once when the class loads: res.server wins, then app.server, then the built-in default,
     * so setting either property later changes neither SERVER nor TYPE_URL.
     */
    private static final String SERVER = System.getProperty("res.server",
            System.getProperty("app.server", "http://media.example"));
    /**
     * 分类地址
     */
    public static final String TYPE_URL = SERVER + "/filemanage/file/typeData";
    /**
     * Static and unsynchronized; it holds whatever setAppkey last stored and is null until
     * setAppkey is called.
     */
    private static String sAppkey;

    /**
     * 某类型的分类
     *
     * @return 服务器返回的json，失败为null
     */
    public static String getModeData(String url, String type) {
        List<NameValuePair> params = new ArrayList<>();
        // Only the type field is sent, e.g. type "music" gives the body type=music.
        params.add(new NameValuePair("type", type));
        return post(url, params);
    }

    /**
     * 某类型的分类，只取不低于该版本的
     */
    public static String getModeData(String url, String type, int verMin) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", type));
        // The version goes out as a decimal string, so verMin 3 sends ver_min=3.
        params.add(new NameValuePair("ver_min", String.valueOf(verMin)));
        return post(url, params);
    }

    /**
     * 某类型某分类下的数据
     *
     * @return 服务器返回的json，失败为null
     */
    public static String getModeData(String url, String type, String category) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("category", category));
        return post(url, params);
    }

    /**
     * 某类型某分类下的一页数据(音乐)
     *
     * @param num 每页条数
     */
    public static String getModeData(String url, String type, String category, int num) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("category", category));
        // page_num carries the page size, unlike getPageData, which sends a page index under page.
        params.add(new NameValuePair("page_num", String.valueOf(num)));
        return post(url, params);
    }

    /**
     * 某类型某分类下的第 page 页(模板)
     */
    public static String getPageData(String url, String type, String category, int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("category", category));
        params.add(new NameValuePair("page", String.valueOf(page)));
        return post(url, params);
    }

    /**
     * 按名称搜索，第 page 页
     */
    public static String searchAppData(String url, String name, String category, int page) {
        List<NameValuePair> params = new ArrayList<>();
        // post URL-encodes name and category, so a name such as "a b" goes out as name=a+b.
        params.add(new NameValuePair("name", name));
        params.add(new NameValuePair("category", category));
        params.add(new NameValuePair("page", String.valueOf(page)));
        return post(url, params);
    }

    /**
     * 是否英文环境
     */
    public static boolean isEn() {
        // Compares only the language code of the current default locale, so en_US and en_GB both
        // count, and the result follows any later change of the default.
        return "en".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 初始化SDK时的 appkey
     */
    public static String getAppkey() {
        return sAppkey;
    }

    public static void setAppkey(String appkey) {
        sAppkey = appkey;
    }

    private static String post(String url, List<NameValuePair> params) {
        // An empty or null URL returns null before any connection is opened.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // Pairs are joined in list order with & and each name and value is URL-encoded as
            // UTF-8; a pair with a null value is sent with an empty value, e.g. "type=".
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            conn = HttpUtils.getHttpUrlConnection(url);
            conn.setRequestMethod("POST");
            // The 10000 ms limits apply separately to connecting and to each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream with try-with-resources finishes sending the body before the
            // response code is requested.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, yields null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                // Bytes are collected in 4096-byte chunks and decoded as UTF-8 only once at the
                // end, so a multi-byte character split across two reads still decodes correctly.
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                return result.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
