/*
 * Contract the editing screen gives its handlers. It offers player control with positions in
 * milliseconds, the engine objects and preview container, and the scene list with the current
 * scene's time range. It also covers position-listener registration and the edit data holder.
 * Handlers call back into it to apply effects, speed, transitions, aspect and similar changes.
 */
package com.pelvovik.listener;

import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面：播放器、场景与编辑数据
 */
public interface VideoHandlerListener {

    /**
     * @param time 毫秒
     */
    void onSeekTo(int time, boolean sort);

    int getCurrentPosition();

    boolean isPlaying();

    void onVideoPause();

    int getDuration();

    void freshDataGroup();

    void onSelectData(int type);

    boolean isBind();

    void onEffect(EffectInfo effectInfo, String eid, int length);

    boolean onFreeze(EffectInfo effectInfo, String name, boolean start);

    void onSpeed(boolean start, int[] lengths);

    void addMedia(String strAlbum);

    void onTransition(ArrayList<Transition> transitions);

    void onOriginalMixFactor();

    void setAsp(float asp);

    void onSure(boolean refresh);

    void onKadian();

    void onRefresh(boolean seek);

    void onPreview(int box, int asp, int size);

    void updateName(int index, String name);

    boolean isNoPreview();

    void onEditSelectData(int type);

    void onChangeEffectFilter();

    void onVideoStart();

    VirtualVideoView getEditor();

    VirtualVideo getEditorVideo();

    /**
     * MediaCutoutHandler sizes its snapshot bitmap from this container and skips the snapshot
     * while either side is 0.
     */
    FrameLayout getContainer();

    boolean isCanAdd(int currentPosition);

    /**
     * MediaCutoutHandler reads element 0 as the current scene's start in milliseconds and
     * subtracts it from the play position.
     */
    int[] getIndexTime();

    int getSceneNum();

    Scene getCurrentScene();

    int getCurrentIndex();

    List<Scene> getSceneList();

    /**
     * Registered listeners receive onGetPosition updates until unregisterPositionListener removes
     * them.
     */
    void registerPositionListener(PreviewPositionListener positionListener);

    void unregisterPositionListener(PreviewPositionListener positionListener);

    List<CollageInfo> getCollageList();

    /**
     * 编辑数据(撤销、草稿)
     */
    EditDataHandler getParamHandler();
}
