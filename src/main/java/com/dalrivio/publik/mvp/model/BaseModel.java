/*
 * Base for models that load in the background and post results to the main looper. Subclasses must
 * check mCallBack and isRecycled both before posting and inside the posted task.
 */
package com.dalrivio.publik.mvp.model;

import android.os.Handler;
import android.os.Looper;

/**
 * 数据模型基类: 后台加载，结果经mHandler回到主线程；recycle之后不再回调
 */
public class BaseModel {
    protected ICallBack mCallBack;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean isRecycled = false;

    public BaseModel(ICallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 释放: 丢弃未送出的结果
     */
    public void recycle() {
        isRecycled = true;
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
    }
}
