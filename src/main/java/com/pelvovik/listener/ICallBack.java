package com.pelvovik.listener;

import java.util.List;

/**
 * 数据加载回调
 */
public interface ICallBack<E> {

    void onSuccess(List<E> list);

    void onFailed();
}
