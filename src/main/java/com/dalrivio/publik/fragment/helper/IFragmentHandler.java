/*
 * Lets a fragment hand its back-press handling over to the hosting screen.
 */
package com.dalrivio.publik.fragment.helper;

/**
 * Fragment 返回时交给宿主处理
 */
public interface IFragmentHandler {

    void onBackPressed();
}
