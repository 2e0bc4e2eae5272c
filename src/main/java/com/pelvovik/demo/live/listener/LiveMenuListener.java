/*
 * Declares one no-argument callback for each live-room menu action, from effects and camera
 * switching to cancelling and hiding the menu.
 */
package com.pelvovik.demo.live.listener;

public interface LiveMenuListener {
    void onBeauty();

    void onBackground();
    void onFilter();
    void onSubtitle();
    void onMusic();
    void onSegment();
    void onSwitchCamera();
    void onCancel();
    void onHideMenu();
}
