/*
 * Holds one picture's edit settings as plain fields: tone and filter values, sticker, doodle and
 * subtitle lists, a crop rectangle with rotation, scale, centre, background colour and mirror
 * flags, and the original width and height. The list accessors never hand out or keep the caller's
 * list; each element is rebuilt through StickerInfo.copy() or a DoodleInfo or SubtitleInfo
 * constructor taking the original. copy() and setData() run every field through these accessors to
 * snapshot one model into another, and give the crop a fresh RectF. Two setters normalise input:
 * tilt is limited to 0..2 and angle is reduced modulo 360.
 */
package com.dalrivio.lite.demo.editpicture;

import android.graphics.Color;
import android.graphics.RectF;

import com.pelvovik.demo.picture.model.DoodleInfo;
import com.dalrivio.lite.demo.editpicture.model.StickerInfo;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;

import java.util.ArrayList;

public class EditDataModel {
    private int mShadowColor;
    private float mShadowValue = 0f;
    private int mHighlightColor;
    private float mHighlightValue = 0f;
    /**
     * Only 0, 1 or 2 are stored; setTilt turns anything else into 0.
     */
    private int mTilt = 0;
    private String mFilterPath;

    private float mDefaultValue = 1f;   //滤镜默认强度
    private float mLightEnhancement = 0f;   //亮度调节
    private float mBright = 1f;
    private float mContrast = 1f;
    private float mSaturation = 1f;
    private float mHalo = 0f;
    private float mGranules = 0f;
    private float mSharp = 0f;

    private ArrayList<StickerInfo> mStickerInfos = new ArrayList();
    private ArrayList<DoodleInfo> mDoodleInfos = new ArrayList();
    private ArrayList<SubtitleInfo> mSubtitleInfos = new ArrayList();

    /**
     * Null until getCrop() is first called, which then stores the full-image rectangle 0,0 to 1,1.
     */
    private RectF mCrop;
    /**
     * Kept strictly between -360 and 360 by setAngle.
     */
    private float mAngle = 0f;
    private float mScale = 1f;
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;
    private int mBgColor = Color.BLACK;

    private boolean mMirrorH = false;
    private boolean mMirrorV = false;

    private int mOriginalW;
    private int mOriginalH;

    /**
     * Calls recycle() on every doodle before dropping them, then nulls the doodle and subtitle
     * lists and the crop. Afterwards any doodle or subtitle list accessor, and therefore copy()
     * and setData(), dereferences a null list. getCrop() still works because it rebuilds the
     * default rectangle. Stickers are left as they are.
     */
    public void recycler() {
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            mDoodleInfos.get(i).recycle();
        }
        mDoodleInfos.clear();
        mDoodleInfos = null;
        mSubtitleInfos.clear();
        mSubtitleInfos = null;
        mCrop = null;
    }

    /**
     * Builds the snapshot through the setters, so every list element is rebuilt rather than shared
     * and tilt and angle pass through the same normalisation as normal input.
     */
    public EditDataModel copy() {
        EditDataModel copy = new EditDataModel();
        copy.setShadowColor(mShadowColor);
        copy.setShadowValue(mShadowValue);
        copy.setHighlightColor(mHighlightColor);
        copy.setHighlightValue(mHighlightValue);
        copy.setTilt(mTilt);
        copy.setFilterPath(mFilterPath);
        copy.setDefaultValue(mDefaultValue);
        copy.setLightEnhancement(mLightEnhancement);
        copy.setBright(mBright);
        copy.setContrast(mContrast);
        copy.setSaturation(mSaturation);
        copy.setHalo(mHalo);
        copy.setGranules(mGranules);
        copy.setSharp(mSharp);
        copy.setStickerInfos(mStickerInfos);
        copy.setDoodleInfos(mDoodleInfos);
        copy.setSubtitleInfos(mSubtitleInfos);

        // getCrop() is used instead of mCrop so a crop that was never set still yields the default
        // rectangle, and the new RectF keeps later edits to one model's crop from reaching the
        // other.
        copy.setCrop(new RectF(getCrop()));
        copy.setAngle(mAngle);
        copy.setScale(mScale);
        copy.setCenterX(mCenterX);
        copy.setCenterY(mCenterY);
        copy.setBgColor(mBgColor);
        copy.setMirrorH(mMirrorH);
        copy.setMirrorV(mMirrorV);
        copy.setOriginalInfo(mOriginalW, mOriginalH);
        return copy;
    }

    /**
     * Overwrites every field of this model from the source. Each list element is rebuilt twice,
     * once by the source's getter and again by this setter, so neither model shares elements with
     * the other.
     */
    public void setData(EditDataModel copy) {
        setShadowColor(copy.getShadowColor());
        setShadowValue(copy.getShadowValue());
        setHighlightColor(copy.getHighlightColor());
        setHighlightValue(copy.getHighlightValue());
        setTilt(copy.getTilt());
        setFilterPath(copy.getFilterPath());
        setDefaultValue(copy.getDefaultValue());
        setLightEnhancement(copy.getLightEnhancement());
        setBright(copy.getBright());
        setContrast(copy.getContrast());
        setSaturation(copy.getSaturation());
        setHalo(copy.getHalo());
        setGranules(copy.getGranules());
        setSharp(copy.getSharp());
        setStickerInfos(copy.getStickerInfos());
        setDoodleInfos(copy.getDoodleInfos());
        setSubtitleInfos(copy.getSubtitleInfos());

        setCrop(new RectF(copy.getCrop()));
        setAngle(copy.getAngle());
        setScale(copy.getScale());
        setCenterX(copy.getCenterX());
        setCenterY(copy.getCenterY());
        setBgColor(copy.getBgColor());
        setMirrorH(copy.isMirrorH());
        setMirrorV(copy.isMirrorV());
        setOriginalInfo(copy.getOriginalW(), copy.getOriginalH());
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    public float getShadowValue() {
        return mShadowValue;
    }

    public void setShadowValue(float shadowValue) {
        this.mShadowValue = shadowValue;
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.mHighlightColor = highlightColor;
    }

    public float getHighlightValue() {
        return mHighlightValue;
    }

    public void setHighlightValue(float highlightValue) {
        this.mHighlightValue = highlightValue;
    }

    public int getTilt() {
        return mTilt;
    }

    public void setTilt(int tilt) {
        // Example: setTilt(2) stores 2, while setTilt(3) and setTilt(-1) both store 0.
        this.mTilt = (tilt < 0 || tilt > 2) ? 0 : tilt;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setFilterPath(String filterPath) {
        this.mFilterPath = filterPath;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    public float getLightEnhancement() {
        return mLightEnhancement;
    }

    public void setLightEnhancement(float lightEnhancement) {
        this.mLightEnhancement = lightEnhancement;
    }

    public float getBright() {
        return mBright;
    }

    public void setBright(float bright) {
        this.mBright = bright;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        this.mContrast = contrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float saturation) {
        this.mSaturation = saturation;
    }

    public float getHalo() {
        return mHalo;
    }

    public void setHalo(float halo) {
        this.mHalo = halo;
    }

    public float getGranules() {
        return mGranules;
    }

    public void setGranules(float granules) {
        this.mGranules = granules;
    }

    public float getSharp() {
        return mSharp;
    }

    public void setSharp(float sharp) {
        this.mSharp = sharp;
    }

    /**
     * Returns a new list whose elements are rebuilt with copy(). Edits to the returned list or its
     * items do not change the model until they are passed back through setStickerInfos.
     */
    public ArrayList<StickerInfo> getStickerInfos() {
        ArrayList<StickerInfo> copy = new ArrayList<>();
        for (int i = 0; i < mStickerInfos.size(); i++) {
            copy.add(mStickerInfos.get(i).copy());
        }
        return copy;
    }

    public void setStickerInfos(ArrayList<StickerInfo> stickerInfos) {
        // The list is cleared before the null check, so passing null empties the stickers rather
        // than keeping the old ones.
        mStickerInfos.clear();
        if (stickerInfos == null) return;
        for (int i = 0; i < stickerInfos.size(); i++) {
            mStickerInfos.add(stickerInfos.get(i).copy());
        }
    }

    /**
     * Same contract as getStickerInfos, but each element is rebuilt with the DoodleInfo
     * constructor that takes an existing DoodleInfo.
     */
    public ArrayList<DoodleInfo> getDoodleInfos() {
        ArrayList<DoodleInfo> copy = new ArrayList<>();
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            copy.add(new DoodleInfo(mDoodleInfos.get(i)));
        }
        return copy;
    }

    public void setDoodleInfos(ArrayList<DoodleInfo> doodleInfos) {
        mDoodleInfos.clear();
        if (doodleInfos == null) return;
        for (int i = 0; i < doodleInfos.size(); i++) {
            mDoodleInfos.add(new DoodleInfo(doodleInfos.get(i)));
        }
    }

    /**
     * Returns a new list of SubtitleInfo objects built from the stored ones, so the caller's edits
     * stay outside the model.
     */
    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        ArrayList<SubtitleInfo> copy = new ArrayList<>();
        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            copy.add(new SubtitleInfo(mSubtitleInfos.get(i)));
        }
        return copy;
    }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> subtitleInfos) {
        mSubtitleInfos.clear();
        // Null or empty input leaves the list cleared. The size check changes nothing beyond the
        // null case, because the loop would not run anyway.
        if (subtitleInfos == null || subtitleInfos.size() <= 0) return;
        for (int i = 0; i < subtitleInfos.size(); i++) {
            mSubtitleInfos.add(new SubtitleInfo(subtitleInfos.get(i)));
        }
    }

    /**
     * Unlike the list getters, this returns the stored RectF itself, so changing the returned
     * rectangle changes the model directly.
     */
    public RectF getCrop() {
        if (mCrop == null) {
            mCrop = new RectF(0f, 0f, 1f, 1f);
        }
        return mCrop;
    }

    /**
     * The reference is kept as given. Passing null is allowed, and the next getCrop() then
     * restores the full rectangle 0,0 to 1,1.
     */
    public void setCrop(RectF crop) {
        this.mCrop = crop;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        // Java float remainder keeps the sign of the dividend: 450 is stored as 90, 360 as 0, -90
        // as -90 and -450 as -90.
        this.mAngle = angle % 360;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        this.mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        this.mCenterY = centerY;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public boolean isMirrorH() {
        return mMirrorH;
    }

    public void setMirrorH(boolean mirrorH) {
        mMirrorH = mirrorH;
    }

    public boolean isMirrorV() {
        return mMirrorV;
    }

    public void setMirrorV(boolean mirrorV) {
        mMirrorV = mirrorV;
    }

    /**
     * Stored only so copy() and setData() can carry the size across. Nothing in this class reads
     * it otherwise.
     */
    public void setOriginalInfo(int Width, int Height) {
        mOriginalW = Width;
        mOriginalH = Height;
    }

    public int getOriginalW() {
        return mOriginalW;
    }

    public int getOriginalH() {
        return mOriginalH;
    }
}
