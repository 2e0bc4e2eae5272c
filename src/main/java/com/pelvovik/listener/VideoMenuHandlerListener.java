/*
 * Actions the editing screen drives on the edit menu handler: adding items of each type, opening
 * menu levels, selecting or deleting PIP, and transitions. It also covers keyframes, proportion,
 * back handling, reset, release and activity results.
 */
package com.pelvovik.listener;

import android.content.Intent;

import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.pelvovik.fragment.EditMenuFragment;

/**
 * 编辑菜单处理
 */
public interface VideoMenuHandlerListener {

    void addFreeze();

    void addText();

    void addSticker();

    void addAdjust();

    void addFilter();

    void addEffect();

    void addPIP();

    void addDoodle();

    void loadMenu(boolean show);

    void onLevelMenu(int type);

    /**
     * Overload of onLevelMenu that names a specific menu inside the level as well.
     */
    void onLevelMenu(int type, int menu);

    void pauseAudio();

    void onEditText(boolean isAI);

    void transition(float duration, Transition oldTran);

    void onSelectPIP(int index);

    void addKeyframe();

    void onDeletePIP();

    EditMenuFragment getMenuFragment();

    void switchScene();

    int onBack();

    void onBackPressed();

    void release();

    void onReset();

    void onProportion();

    void addCanvasPath(String path);

    void addWatermark(Scene scene);

    /**
     * Forwards results of activities started from the menu.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
