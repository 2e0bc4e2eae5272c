/*
 * Builds the font list from the font endpoint. Previously downloaded fonts from TTFData are
 * matched by code and url, so unchanged fonts keep their local file. Any fetch or format problem
 * ends in an empty or shorter list rather than an exception.
 */
package com.pelvovik.utils.net;

import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.database.TTFData;
import com.pelvovik.model.TtfInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字体接口：字体列表，已下载的带上本地文件
 */
public class TTFUtils {

    /**
     * @param url 字体接口地址
     * @return 字体列表，失败时为空
     */
    public static ArrayList<TtfInfo> getTTFNew(String url) {
        ArrayList<TtfInfo> list = new ArrayList<>();
        String json = ModeDataUtils.getModeData(url, "font");
        // An empty response means no fetch result, and an empty list is returned.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        HashMap<String, TtfInfo> stored = new HashMap<>();
        ArrayList<TtfInfo> all = TTFData.getInstance().getAll(true);
        if (all != null) {
            for (TtfInfo info : all) {
                // Keyed by code, so when two stored fonts share a code the later one wins.
                stored.put(info.code, info);
            }
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing code reads as -1, so only an explicit 0 counts as success.
            if (object.optInt("code", -1) != 0) {
                return list;
            }
            JSONArray array = object.optJSONArray("data");
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                TtfInfo info = new TtfInfo();
                info.code = item.optString("name");
                info.url = item.optString("file");
                info.icon = item.optString("cover");
                // The id comes from the file url's hash, so two entries with the same url get the
                // same id.
                info.id = info.url.hashCode();
                info.bCustomApi = true;
                TtfInfo old = stored.get(info.code);
                // The local file is reused only if the stored font has the same code and the same
                // url and is downloaded; a changed url makes it count as not downloaded.
                if (old != null && TextUtils.equals(old.url, info.url) && old.isdownloaded()) {
                    info.local_path = old.local_path;
                }
                list.add(info);
            }
        } catch (JSONException e) {
            // Items parsed before a malformed element are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 页面退出时释放加载过的字体
     */
    public static void recycle() {
        AlvaZa.recycleTTFaces();
    }
}
