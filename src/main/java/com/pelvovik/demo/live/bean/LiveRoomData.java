/*
 * Keeps a live room's scenes, stickers, subtitles, music and picture-in-picture info, and owns a
 * BeautyData for its effects. Each effect setter updates BeautyData, then rebuilds the whole
 * filter list and pushes it into collageInfo through changeFilterList when one is set.
 * setCollageInfo itself pushes nothing, so effects chosen earlier reach a new collage only on the
 * next effect change.
 */
package com.pelvovik.demo.live.bean;

import android.graphics.PointF;

import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;

public class LiveRoomData {

    /**
     * These lists are final and exposed directly by their getters, so callers edit the room's own
     * lists.
     */
    private final ArrayList<Scene> sceneList = new ArrayList<>();
    private final ArrayList<StickerInfo> stickerList = new ArrayList<>();
    private final ArrayList<WordInfoExt> subtitlesList = new ArrayList<>();
    //音乐
    private SoundInfo music;
    //美容
    private final BeautyData beautyData = new BeautyData();
    //画中画
    private CollageInfo collageInfo;

    public FilterInfo getFilterInfo() {
        return beautyData.getFilter();
    }

    /**
     * Green screen toggles the keying entry at the end of the list from BeautyData.getList.
     */
    public void setGreenScreen(boolean isGreenScreen) {
        beautyData.setGreenScreen(isGreenScreen);
        if (collageInfo != null) {
            collageInfo.changeFilterList(beautyData.getList());
        }
    }

    public boolean isGreenScreen() {
        return beautyData.isGreenScreen();
    }

    public void freshFacePoints(PointF[] pointFs, PointF[] fivePoint, float aspect) {
        // Because of the short-circuit, the points are not stored at all while collageInfo is
        // null, and no list is pushed unless face shaping is active.
        if (collageInfo != null && beautyData.setFacePoints(pointFs, fivePoint, aspect))
            collageInfo.changeFilterList(beautyData.getList());
    }

    public void freshFilter(FilterInfo filterInfo) {
        beautyData.setFilter(filterInfo);
        if (collageInfo != null) {
            collageInfo.changeFilterList(beautyData.getList());
        }
    }

    public void freshFace(float eye, float face, BeautyFaceInfo beautyFaceInfo) {
        beautyData.setFace(eye, face, beautyFaceInfo);
        if (collageInfo != null) {
            collageInfo.changeFilterList(beautyData.getList());
        }
    }

    public void freshBeauty(VisualFilterConfig.SkinBeauty beauty) {
        beautyData.setBeauty(beauty);
        if (collageInfo != null) {
            collageInfo.changeFilterList(beautyData.getList());
        }
    }

    public boolean isFace() {
        return beautyData.isFace();
    }

    public ArrayList<Scene> getSceneList() {
        return sceneList;
    }

    public void addScene(Scene scene) {
        sceneList.add(scene);
    }

    /**
     * Copies into the same list object, so earlier references from getSceneList see the new
     * contents; null just clears it.
     */
    public void setSceneList(ArrayList<Scene> scenes) {
        sceneList.clear();
        if (scenes != null) {
            sceneList.addAll(scenes);
        }
    }

    public SoundInfo getMusic() {
        return music;
    }

    public void setMusic(SoundInfo music) {
        this.music = music;
    }

    public ArrayList<StickerInfo> getStickerList() {
        return stickerList;
    }

    public ArrayList<WordInfoExt> getSubtitlesList() {
        return subtitlesList;
    }

    public CollageInfo getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        this.collageInfo = collageInfo;
    }
}
