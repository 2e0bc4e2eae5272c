/*
 * Holds a speed curve as a list of SpeedCurveInfo points and converts it to and from the engine's
 * SpeedCurvePoint list. getSpeedPoint builds fresh engine points on every call. setSpeedPoint and
 * setCurveInfo replace the whole list with newly built entries rather than editing the old one.
 */
package com.pelvovik.model;

import com.alvaza.models.SpeedCurvePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线变速：一组速度点
 */
public class CurveInfo {

    private final int id;
    private final String name;
    /**
     * 图标资源id，没有为-1
     */
    private final int resId;
    private String cover;
    /**
     * A list passed to the constructor or to setCurveInfos is stored as given, so later changes by
     * the caller show here. The two point setters swap in a new list instead.
     */
    private ArrayList<SpeedCurveInfo> curveInfos;

    public CurveInfo(int id, String name, int resId, ArrayList<SpeedCurveInfo> curveInfos) {
        this.id = id;
        this.name = name;
        this.resId = resId;
        this.curveInfos = curveInfos;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ArrayList<SpeedCurveInfo> getCurveInfos() {
        return curveInfos;
    }

    public void setCurveInfos(ArrayList<SpeedCurveInfo> curveInfos) {
        this.curveInfos = curveInfos;
    }

    /**
     * 速度点(引擎的曲线变速)，没有时为空
     */
    public List<SpeedCurvePoint> getSpeedPoint() {
        // Point order is kept: the n-th stored point becomes the n-th engine point.
        List<SpeedCurvePoint> list = new ArrayList<>();
        if (curveInfos != null) {
            for (SpeedCurveInfo info : curveInfos) {
                list.add(new SpeedCurvePoint(info.getTimeRatio(), info.getSpeed()));
            }
        }
        return list;
    }

    /**
     * 按引擎的速度点设置(如已应用到媒体的曲线)
     */
    public void setSpeedPoint(List<SpeedCurvePoint> points) {
        // A null list leaves the current points untouched rather than clearing them.
        if (points == null) {
            return;
        }
        ArrayList<SpeedCurveInfo> list = new ArrayList<>();
        for (SpeedCurvePoint point : points) {
            list.add(new SpeedCurveInfo(point.timeFactor, point.speed));
        }
        curveInfos = list;
    }

    /**
     * 恢复为另一曲线(如预设)的速度点
     */
    public void setCurveInfo(CurveInfo info) {
        // Builds new entries from the source's values so the two curves don't share a list. A
        // source with no points leaves this curve unchanged.
        if (info == null || info.curveInfos == null) {
            return;
        }
        ArrayList<SpeedCurveInfo> list = new ArrayList<>();
        for (SpeedCurveInfo point : info.curveInfos) {
            list.add(new SpeedCurveInfo(point.getTimeRatio(), point.getSpeed()));
        }
        curveInfos = list;
    }
}
