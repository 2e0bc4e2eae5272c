/*
 * Describes one animation resource: name, cover, type, remote file, download state, engine id,
 * durations and a keyframe track of corner positions. copy() builds a new holder with its own
 * track list, but that list holds the same IRect frames. getCode() lets two entries for the same
 * remote file be matched.
 */
package com.pelvovik.model;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画(入场、出场、组合、循环)：网络资源、下载状态及时长(单位:秒)
 */
public class AnimInfo {

    private final String name;
    private final String cover;
    /**
     * 1 入场，2 出场，其它为组合/循环
     */
    private int animType;
    private final String internetFile;
    private String localFilePath;
    private boolean downloaded;
    private int animId;
    /**
     * This field is public and also read through getAnimDuration; it starts at 1 second, as
     * cycleDuration does.
     */
    public float mAnimDuration = 1f;
    private float cycleDuration = 1f;
    private String sortId;
    private String resourceId;
    /**
     * 动画轨迹：各时刻四角的位置
     */
    private final ArrayList<IRect> list = new ArrayList<>();

    /**
     * 本地的动画(如"无")
     */
    public AnimInfo(String name, String internetFile, String cover) {
        // animType stays 0 here, which is neither 1 nor 2, so this constructor and the
        // two-argument one give the "other" type.
        this.name = name;
        this.internetFile = internetFile;
        this.cover = cover;
    }

    /**
     * 本地目录中的动画(无网络资源)
     */
    public AnimInfo(String name, String cover) {
        // Passes a null remote file, so getCode returns 0 for such animations.
        this(name, null, cover);
    }

    public AnimInfo(String name, String cover, int animType, String internetFile) {
        this.name = name;
        this.cover = cover;
        this.animType = animType;
        this.internetFile = internetFile;
    }

    public AnimInfo copy() {
        // The four-argument constructor carries the final fields and the type; every other field
        // is copied one by one below.
        AnimInfo copy = new AnimInfo(name, cover, animType, internetFile);
        copy.localFilePath = localFilePath;
        copy.downloaded = downloaded;
        copy.animId = animId;
        copy.mAnimDuration = mAnimDuration;
        copy.cycleDuration = cycleDuration;
        copy.sortId = sortId;
        copy.resourceId = resourceId;
        // Only the list is new: both objects hold the same IRect frames, and changing a frame's
        // PointF through one shows in the other.
        copy.list.addAll(list);
        return copy;
    }

    public String getName() {
        return name;
    }

    /**
     * 封面：网络地址，本地的为资源 id
     */
    public String getCover() {
        return cover;
    }

    /**
     * 同一资源的动画code相同
     */
    public int getCode() {
        // A null or empty file gives 0, so all local animations share code 0; otherwise equal file
        // strings give equal String hash codes.
        return TextUtils.isEmpty(internetFile) ? 0 : internetFile.hashCode();
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public String getInternetFile() {
        return internetFile;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * 注册到引擎后的动画id
     */
    public int getAnimId() {
        return animId;
    }

    public void setAnimId(int animId) {
        this.animId = animId;
    }

    public float getAnimDuration() {
        return mAnimDuration;
    }

    public void setAnimDuration(float animDuration) {
        mAnimDuration = animDuration;
    }

    public float getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(float cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    /**
     * @param sortId 分类id
     * @param id     资源id
     */
    public void setNetworkId(String sortId, String id) {
        this.sortId = sortId;
        this.resourceId = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public List<IRect> getList() {
        // The final list itself is returned, so frames added by callers go straight into this
        // animation's track.
        return list;
    }

    /**
     * 轨迹的一帧：时刻(秒)与四角(1280×1280 画面中的坐标)
     */
    public static class IRect {
        private final float time;
        private final PointF plt;
        private final PointF prt;
        private final PointF plb;
        private final PointF prb;

        public IRect(float time, PointF plt, PointF prt, PointF plb, PointF prb) {
            this.time = time;
            // The four PointF objects are stored as passed, not copied, so later edits to them by
            // the caller change this frame.
            this.plt = plt;
            this.prt = prt;
            this.plb = plb;
            this.prb = prb;
        }

        public float getTime() {
            return time;
        }

        public PointF getPlt() {
            return plt;
        }

        public PointF getPrt() {
            return prt;
        }

        public PointF getPlb() {
            return plb;
        }

        public PointF getPrb() {
            return prb;
        }
    }
}
