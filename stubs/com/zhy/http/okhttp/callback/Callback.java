package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the callback of OkHttpUtils (com.zhy:okhttputils): the response is checked by
 * validateReponse and turned into T by parseNetworkResponse; onResponse or onError follows.
 */
public abstract class Callback<T> {

    /**
     * Only a 2xx answer counts as valid unless a subclass says otherwise.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * The library's onBefore, inProgress and onAfter hooks are absent here, so nothing calls them.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
