/*
 * Results arrive either as a whole list on success or as a bare failure call.
 */
package com.dalrivio.publik.mvp.model;

import java.util.List;

/**
 * 数据加载结果(主线程回调)
 */
public interface ICallBack<E> {

    void onSuccess(List<E> list);

    void onFailed();
}
