package com.pelvovik.listener;

/**
 * 相册状态
 */
public interface IStateCallBack {

    /**
     * 是否隐藏文字
     */
    boolean isHideText();
}
