package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stand-in for OtherRequestBuilder of OkHttpUtils (com.zhy:okhttputils): PUT and DELETE with a
 * body given as RequestBody or as plain text.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private final String method;
    private RequestBody requestBody;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body = requestBody;
        // Empty content still becomes a body here; OkHttpUtils treats it as none, so its DELETE
        // then sends no body.
        if (body == null && content != null) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        if (body == null && "DELETE".equals(method)) {
            return new RequestCall(requestBuilder(url).delete().build(), id);
        }
        return new RequestCall(requestBuilder(url).method(method, body).build(), id);
    }
}
