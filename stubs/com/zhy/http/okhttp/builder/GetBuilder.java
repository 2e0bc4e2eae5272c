package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Stand-in for GetBuilder of OkHttpUtils (com.zhy:okhttputils): the params go into the query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private Map<String, String> params;

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Always parsed here, so a non-http(s) URL throws; OkHttpUtils passes it unchanged when
        // params are null.
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                address.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(requestBuilder(address.build().toString()).get().build(), id);
    }
}
