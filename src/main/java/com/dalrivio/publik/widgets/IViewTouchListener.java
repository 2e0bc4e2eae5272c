/*
 * Callbacks for the timeline's touch down, move, and up or cancel.
 */
package com.dalrivio.publik.widgets;

/**
 * 时间线的按下、移动、抬起
 */
public interface IViewTouchListener {

    void onActionDown();

    void onActionMove();

    void onActionUp();
}
