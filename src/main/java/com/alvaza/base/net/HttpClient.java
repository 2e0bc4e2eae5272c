/*
 * Sends a form-encoded POST and returns the response body as a string. The parameters are
 * URL-encoded into one UTF-8 body, and the connection comes from HttpUtils with redirects
 * followed. Any IO error or non-2xx status yields an empty string. The call blocks for up to the
 * connect and read timeouts.
 */
package com.alvaza.base.net;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.HttpUtils;
import com.alvaza.base.lib.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 同步 Http 请求（在后台线程调用）
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * 以 application/x-www-form-urlencoded 提交参数
     *
     * @return 响应正文（UTF-8）；连接失败或响应码不是 2xx 时为 ""
     */
    public static String post(String url, NameValuePair[] params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // Null entries and entries with a null name are skipped; a null value is sent
                    // as empty, giving name=.
                    if (pair == null || pair.getName() == null) {
                        continue;
                    }
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // URLEncoder turns spaces into + and escapes & and =, so name q with value a
                    // b&c becomes q=a+b%26c.
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = HttpUtils.getHttpUrlConnection(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The 30-second limits apply separately to connecting and to each read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming declares Content-Length as data.length and sends the body
            // without buffering all of it in the connection.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // getResponseCode completes the request; a 3xx left after redirects, or any 4xx/5xx,
            // is logged and returns an empty string without reading the body.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtil.e(TAG, "post: " + url + " responseCode:" + code);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            // The full body is collected before decoding so UTF-8 characters split across
            // 4096-byte chunks stay intact.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, "post: " + url + " " + e);
            return "";
        } finally {
            if (conn != null) {
                // disconnect runs on every path once a connection has been obtained.
                conn.disconnect();
            }
        }
    }
}
