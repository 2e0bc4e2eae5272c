/*
 * Forwards all five constructor arguments unchanged to SortModel and adds no behaviour of its own.
 */
package com.pelvovik.model;

import android.content.Context;

import com.pelvovik.mvp.model.SortModel;

/**
 * 分类数据：与SortModel相同的加载方式，供各素材页面使用
 */
public class SortModelEx extends SortModel {

    public SortModelEx(Context context, String typeUrl, String dataUrl, String type, CallBack callBack) {
        super(context, typeUrl, dataUrl, type, callBack);
    }
}
