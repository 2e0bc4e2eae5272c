/*
 * Lets a fragment receive its host activity's window focus changes.
 */
package com.dalrivio.publik.fragment;

/**
 * 宿主Activity的窗口焦点变化转给Fragment
 */
public interface IWindowFocusChangedCallback {

    void onWindowFocusChanged(boolean hasFocus);
}
