/*
 * Opens an HttpURLConnection for a URL string with redirects followed; the connection is not yet
 * connected, so callers can still set the method and timeouts.
 */
package com.alvaza.base.lib.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http 连接
 */
public class HttpUtils {

    /**
     * 打开到 url 的连接，跟随重定向
     */
    public static HttpURLConnection getHttpUrlConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);
        return conn;
    }
}
