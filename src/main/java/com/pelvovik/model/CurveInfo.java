package com.pelvovik.model;

import java.util.ArrayList;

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
}
