/*
 * Keeps a Context and an ICallBack, both final and fixed at construction, for subclasses to use;
 * the class has no methods of its own.
 */
package com.pelvovik.mvp.model;

import android.content.Context;

import com.dalrivio.publik.mvp.model.ICallBack;

/**
 * 云音乐页的数据模型：结果通过回调返回
 */
public class CloudFragmentModel {

    protected final Context mContext;
    protected final ICallBack mCallBack;

    public CloudFragmentModel(Context context, ICallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }
}
