/*
 * Shows a loading box with a message, and hides it again.
 */
package com.pelvovik.listener;

/**
 * 加载框
 */
public interface ILoading {

    void showLoading(String msg);

    void hideLoading();
}
