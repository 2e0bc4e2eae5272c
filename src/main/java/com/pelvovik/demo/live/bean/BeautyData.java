/*
 * Holds the live room's face-shaping, facial-feature, skin, colour-filter and green-screen
 * settings and turns them into an ordered list of VisualFilterConfig entries. The setters only
 * store values. getList reads them on every call and copies the current numbers into config
 * objects that the class keeps and reuses, so each returned list holds the same instances as the
 * last one. The facial-feature entry appears only after setFacePoints has supplied five points.
 */
package com.pelvovik.demo.live.bean;

import android.graphics.PointF;

import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.FilterInfo;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;

/**
 * 美容
 */
public class BeautyData {
    //美容相关
    private final VisualFilterConfig.FaceAdjustment faceAdjustment = new VisualFilterConfig.FaceAdjustment();
    //五官
    private BeautyFaceInfo beautyFaceInfo;
    /**
     * Five key points and aspect handed to getFiveSensesConfig; both stay unset until
     * setFacePoints runs, which keeps the feature entry out of getList.
     */
    private PointF[] fivePointF;
    private float asp;
    private final VisualFilterConfig.SkinBeauty skinBeauty = new VisualFilterConfig.SkinBeauty(0);
    //抠像
    private boolean mIsGreenScreen = false;
    private final VisualFilterConfig.AutoKeying autoKeying = new VisualFilterConfig.AutoKeying();

    //美容
    private float eye, face, beauty, whitening, ruddy, detail;
    private FilterInfo filter;

    public FilterInfo getFilter() {
        return filter;
    }

    /**
     * Builds the list in a fixed order: face adjustment, facial features, skin, lookup filter,
     * toning entries, then keying, each only when enabled; with nothing set the list is empty.
     */
    public ArrayList<VisualFilterConfig> getList() {
        ArrayList<VisualFilterConfig> list = new ArrayList<>();
        if (isFace()) {
            faceAdjustment.setBigEyes(eye);
            faceAdjustment.setFaceLift(face);
            list.add(faceAdjustment);
        }
        // Needs both a BeautyFaceInfo from setFace and points from setFacePoints.
        if (beautyFaceInfo != null && fivePointF != null) {
            list.add(beautyFaceInfo.getFiveSensesConfig(asp, fivePointF));
        }
        if (getBeauty()) {
            skinBeauty.setBeauty(beauty);
            skinBeauty.setWhitening(whitening);
            skinBeauty.setRuddy(ruddy);
            skinBeauty.setBeautyDetail(detail);
            list.add(skinBeauty);
        }
        if (filter != null) {
            VisualFilterConfig config = filter.getLookupConfig();
            if (config != null) {
                list.add(config);
            }
            ArrayList<VisualFilterConfig> toningList = filter
                    .getToning();
            if (toningList != null) {
                list.addAll(toningList);
            }
        }
        if (mIsGreenScreen) {
            list.add(autoKeying);
        }
        return list;
    }
    /**
     * Stores the landmarks even when no face effect is on, and returns isFace so the caller knows
     * whether a rebuilt list would differ.
     */
    public boolean setFacePoints(PointF[] pointFs, PointF[] fivePoint, float asp)
    {
        faceAdjustment.setFacePoints(pointFs);
        this.fivePointF = fivePoint;
        this.asp = asp;
        return isFace();
    }
    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }
    public void setFace(float eye, float face, BeautyFaceInfo beautyFaceInfo) {
        this.eye = eye;
        this.face = face;
        this.beautyFaceInfo = beautyFaceInfo;
    }

    /**
     * A null argument zeroes all four values, which turns the skin entry off because getBeauty
     * needs at least one positive value.
     */
    public void setBeauty(VisualFilterConfig.SkinBeauty beauty) {
        if (beauty != null) {
            this.beauty = beauty.getBeauty();
            this.whitening = beauty.getWhitening();
            this.ruddy = beauty.getRuddy();
            this.detail = beauty.getBeautyDetail();
        } else {
            this.beauty = 0;
            this.whitening = 0;
            this.ruddy = 0;
            this.detail = 0;
        }
    }
    public void setGreenScreen(boolean isGreenScreen)
    {
        mIsGreenScreen = isGreenScreen;
    }
    public boolean isGreenScreen()
    {
        return mIsGreenScreen;
    }
    /**
     * True when any shaping applies, for example eye 0 and face 0.3, or both 0 while
     * beautyFaceInfo reports isAdjust.
     */
    public boolean isFace() {
        return eye > 0 || face > 0 || (beautyFaceInfo != null && beautyFaceInfo.isAdjust());
    }
    /**
     * Zero or negative values all count as off.
     */
    private boolean getBeauty()
    {
        return beauty > 0 || whitening > 0 || ruddy > 0 || detail > 0;
    }
}
