/*
 * Holds one picture's beauty settings: three whole-image strengths plus a list of per-face
 * adjustments. addBeautyFace looks faces up through getBeautyFace, so at most one entry per face
 * id is kept. getFaceList returns the live list rather than a copy, so callers that change it
 * change this object.
 */
package com.dalrivio.lite.beauty.bean;

import com.pelvovik.model.BeautyFaceInfo;

import java.util.ArrayList;

/**
 * 图片美颜参数：磨皮、美白、红润作用于整张图，每张人脸的调整按人脸id保存
 */
public class BeautyInfo {

    private float mValueBeautify;
    private float mValueWhitening;
    private float mValueRuddy;
    private final ArrayList<BeautyFaceInfo> mFaceList = new ArrayList<>();

    public float getValueBeautify() {
        return mValueBeautify;
    }

    public void setValueBeautify(float value) {
        mValueBeautify = value;
    }

    public float getValueWhitening() {
        return mValueWhitening;
    }

    public void setValueWhitening(float value) {
        mValueWhitening = value;
    }

    public float getValueRuddy() {
        return mValueRuddy;
    }

    public void setValueRuddy(float value) {
        mValueRuddy = value;
    }

    /**
     * @return 该id的人脸调整，没有为null
     */
    public BeautyFaceInfo getBeautyFace(int faceId) {
        // Linear scan in insertion order. The first entry with a matching id is returned.
        for (BeautyFaceInfo info : mFaceList) {
            if (info.getFaceId() == faceId) {
                return info;
            }
        }
        return null;
    }

    /**
     * 添加人脸调整(同id的替换)
     */
    public void addBeautyFace(BeautyFaceInfo faceInfo) {
        // The old entry is removed before the new one is added, so a replaced face moves to the
        // end of the list.
        BeautyFaceInfo old = getBeautyFace(faceInfo.getFaceId());
        if (old != null) {
            mFaceList.remove(old);
        }
        mFaceList.add(faceInfo);
    }

    public ArrayList<BeautyFaceInfo> getFaceList() {
        return mFaceList;
    }
}
