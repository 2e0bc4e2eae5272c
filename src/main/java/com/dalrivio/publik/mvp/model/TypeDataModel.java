/*
 * Fetches the category list on a pool thread and parses it. It then delivers either a TypeBean
 * list or a failure to the callback on the main thread, unless recycle ran first.
 */
package com.dalrivio.publik.mvp.model;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.utils.ModeDataUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源分类列表
 */
public class TypeDataModel extends BaseModel {

    public TypeDataModel(ICallBack<TypeBean> callBack) {
        super(callBack);
    }

    /**
     * 获取分类
     *
     * @param url  分类地址
     * @param type 资源类型
     */
    public void getTypeList(final String url, final String type) {
        ThreadPoolUtils.execute(() -> {
            List<TypeBean> list = parse(ModeDataUtils.getModeData(url, type));
            // Checked again inside the posted task because recycle may run between posting and
            // execution.
            if (mCallBack != null && !isRecycled) {
                mHandler.post(() -> {
                    if (mCallBack == null || isRecycled) {
                        return;
                    }
                    if (list != null) {
                        mCallBack.onSuccess(list);
                    } else {
                        mCallBack.onFailed();
                    }
                });
            }
        });
    }

    /**
     * {"code":0,"data":[{"id":..,"name":..},...]} 中的分类；无数据或出错为null
     */
    static List<TypeBean> parse(String json) {
        // Empty input, a non-zero code or a missing id or data field returns null, which the
        // caller reports as a failure. For {"code":0,"data":[{"id":"7","name":" A "}]} the result
        // is one TypeBean with id 7 and name A, and a missing name becomes an empty string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("code") != 0) {
                return null;
            }
            JSONArray data = jsonObject.getJSONArray("data");
            List<TypeBean> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                list.add(new TypeBean(item.getString("id"), item.optString("name", "").trim()));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
