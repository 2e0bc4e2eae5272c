/*
 * Fetches paged resource lists by posting the type, a category or keyword, and the page number,
 * then parses the JSON reply and hands the result back on the handler thread. getList and
 * searchList only build the parameters for load, which makes the network call on a pool thread.
 * parse is also reused by the other models in this package. The callback's kind decides the
 * output: a PageCallBack gets AE templates plus paging numbers, and any other callback gets the
 * raw DataBean list.
 */
package com.dalrivio.lite.mvp.model;

import android.text.TextUtils;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.base.net.HttpClient;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.mvp.model.BaseModel;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 某类型某分类下的资源列表(分页)。{@link ICallBack} 得到服务器的数据项；{@link PageCallBack}
 * 得到转换后的AE模板及页码
 */
public class ListDataModel extends BaseModel {

    /**
     * 分页结果
     */
    public interface PageCallBack<T> extends ICallBack<T> {
        /**
         * @param list     本页数据
         * @param total    总数
         * @param page     当前页
         * @param lastPage 最后一页
         */
        void onData(List<T> list, String total, int page, int lastPage);
    }

    public ListDataModel(ICallBack callBack) {
        super(callBack);
    }

    /**
     * 某分类下第page页的数据
     */
    public void getList(String url, String type, String category, int page) {
        load(url, new NameValuePair[]{new NameValuePair("type", type),
                new NameValuePair("category", category), new NameValuePair("page", Integer.toString(page))}, page);
    }

    /**
     * 按关键字搜索，第page页
     */
    public void searchList(String url, String type, String keyword, int page) {
        load(url, new NameValuePair[]{new NameValuePair("type", type),
                new NameValuePair("keyword", keyword), new NameValuePair("page", Integer.toString(page))}, page);
    }

    private void load(final String url, final NameValuePair[] params, final int page) {
        ThreadPoolUtils.execute(() -> {
            // An empty url means no request is made and the result is null, which is reported as a
            // failure.
            final Page result = TextUtils.isEmpty(url) ? null : parse(HttpClient.post(url, params), page);
            mHandler.post(() -> {
                if (mCallBack == null || isRecycled) {
                    return;
                }
                // A null result means no url, an empty body, a nonzero code or a parse error.
                // PageCallBack is tested before the plain onSuccess branch because it also extends
                // ICallBack.
                if (result == null) {
                    mCallBack.onFailed();
                } else if (mCallBack instanceof PageCallBack) {
                    ((PageCallBack) mCallBack).onData(toAETemplate(result.list), result.total,
                            result.page, result.lastPage);
                } else {
                    mCallBack.onSuccess(result.list);
                }
            });
        });
    }

    /**
     * Parsed reply: the items plus paging numbers. total is a string, taken as sent or counted
     * from the items.
     */
    static class Page {
        List<DataBean> list = new ArrayList<>();
        String total;
        int page;
        int lastPage;
    }

    /**
     * {"code":0,"data":[...]} 或分页的 {"code":0,"data":{"total":..,"current_page":..,"last_page":..,"data":[...]}}；
     * 出错为null
     */
    static Page parse(String json, int page) {
        // Empty input returns null before any parsing starts.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any runtime failure is caught and turned into null. This covers malformed JSON, a
        // missing code or data field, and an item that Gson cannot map.
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.get("code").getAsInt() != 0) {
                return null;
            }
            Page result = new Page();
            JsonElement data = root.get("data");
            JsonArray array;
            // Paged form, where missing fields fall back step by step. For example, with only
            // current_page 3 present, page and lastPage are both 3 and total is the item count.
            if (data.isJsonObject()) {
                JsonObject object = data.getAsJsonObject();
                array = object.getAsJsonArray("data");
                result.page = object.has("current_page") ? object.get("current_page").getAsInt() : page;
                result.lastPage = object.has("last_page") ? object.get("last_page").getAsInt() : result.page;
                result.total = object.has("total") ? object.get("total").getAsString() : Integer.toString(array.size());
            } else {
                // Plain array form: the requested page is echoed back and also taken as the last
                // page. For example, 12 items for page 2 give page 2, lastPage 2 and total "12".
                array = data.getAsJsonArray();
                result.page = page;
                result.lastPage = page;
                result.total = Integer.toString(array.size());
            }
            // Each element is mapped on its own into a DataBean with one Gson instance.
            Gson gson = new Gson();
            for (JsonElement item : array) {
                result.list.add(gson.fromJson(item, DataBean.class));
            }
            return result;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike AESortModel's converter, this one also fills in the cover aspect, the preview video
     * and the required media counts.
     */
    public static List<AETemplateInfo> toAETemplate(List<DataBean> list) {
        List<AETemplateInfo> result = new ArrayList<>();
        for (DataBean dataBean : list) {
            AETemplateInfo info = new AETemplateInfo();
            info.setUrl(dataBean.getFile());
            info.setIconPath(dataBean.getCover());
            info.setName(dataBean.getName());
            info.setUpdatetime(Long.toString(dataBean.getUpdatetime()));
            // Aspect is width over height in float, e.g. 720 by 1280 gives 0.5625. A zero height
            // gives Infinity or NaN rather than an exception.
            info.setCoverAsp((float) dataBean.getWidth() / dataBean.getHeight(), dataBean.getWidth(), dataBean.getHeight());
            info.setVideoUrl(dataBean.getVideo());
            // Copies how many pictures, texts and videos the template needs.
            info.setMediaNum(dataBean.getPicture_need(), dataBean.getText_need(), dataBean.getVideo_need());
            result.add(info);
        }
        return result;
    }
}
