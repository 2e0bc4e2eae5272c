package com.dalrivio.publik.mvp.view;

import com.pelvovik.model.TransitionInfo;

import java.util.List;

/**
 * 转场面板：分类及转场的加载、转场的下载
 *
 * @param <T> 分类数据
 */
public interface ITransitionView<T> {

    void showLoading();

    /**
     * 分类及其转场已加载
     */
    void onSuccess(List<T> list);

    /**
     * @param msg 提示文字的资源id
     */
    void downFailed(int position, int msg);

    void downSuccessed(int position, TransitionInfo info);
}
