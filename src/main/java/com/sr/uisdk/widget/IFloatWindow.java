/*
 * Lets callers attach, detach and check the visibility of overlay windows.
 */
package com.sr.uisdk.widget;

public interface IFloatWindow {

    void show();

    void hide();


    boolean isShowing();

}
