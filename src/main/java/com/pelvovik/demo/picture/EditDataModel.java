/*
 * Holds one picture's complete edit state: tone values (shadow, highlight, light, bright,
 * contrast, saturation and others), a filter path, stickers, doodles, subtitles, crop and
 * rotation, background, mirroring and the original size. copy() builds a new model from this one
 * through the setters, and setData() pulls another model's state into this one the same way. The
 * list getters and setters copy element by element, so list contents never pass by reference.
 * getCrop() lazily creates a full-frame crop, which copy() and setData() rely on. recycler() must
 * come last, because it nulls the doodle and subtitle lists that most list methods read.
 */
package com.pelvovik.demo.picture;

import android.graphics.Color;
import android.graphics.RectF;

import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;

import java.util.ArrayList;

public class EditDataModel {


    /**
     * 阴影
     */
    private int mShadowColor;
    private float mShadowValue = 0.0f;

    /**
     * 高光
     */
    private int mHighlightColor;
    private float mHighlightValue = 0.0f;
    /**
     * 倾斜，取值范围 [0, 2]
     */
    private int mTilt = 0;

    /**
     * 滤镜路径
     */
    private String mFilterPath;

    /**
     * copy() and setData() carry these eight floats over unchanged, and no setter checks their
     * range, unlike setTilt.
     */
    private float mDefaultValue = 1f;
    private float mLightEnhancement = 0;
    private float mBright = 1f;
    private float mContrast = 1f;
    private float mSaturation = 1f;
    private float mHalo = 0.0f;
    private float mGranules = 0;
    private float mSharp = 0.0f;

    /**
     * 贴纸
     */
    private ArrayList<StickerInfo> mStickerInfos = new ArrayList<>();
    /**
     * 涂鸦
     */
    private ArrayList<DoodleInfo> mDoodleInfos=new ArrayList<>();

    /**
     * 字幕
     */
    private ArrayList<SubtitleInfo> mSubtitleInfos = new ArrayList<>();

    /**
     * 裁剪旋转
     */
    private RectF mCrop;
    /**
     * setAngle reduces the value before storing it, so it stays in the open range (-360, 360).
     */
    private float mAngle = 0f;
    private float mScale = 1f;//默认值为1
    /**
     * 0.5 is the midpoint of the 0..1 range that getCrop's default rectangle (0, 0, 1, 1) uses.
     */
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;

    /**
     * 背景色
     */
    private int mBgColor = Color.BLACK;
    /**
     * 水平翻转
     */
    private boolean mMirrorH = false;
    private boolean mMirrorV = false;

    /**
     * 原始宽高
     */
    private int mOriginalW;
    /**
     * Written only together with mOriginalW, through setOriginalInfo.
     */
    private int mOriginalH;


    /**
     * Releases doodle resources and drops the doodle and subtitle lists and the crop. Call it only
     * once the model is finished with, because getDoodleInfos, setDoodleInfos, getSubtitleInfos,
     * setSubtitleInfos, copy and setData all read those lists.
     */
    public void recycler() {
        // Each doodle is recycled before the list is cleared, while its references are still
        // reachable.
        for (int i = 0; i < mDoodleInfos.size(); i++) {
            mDoodleInfos.get(i).recycle();
        }
        mDoodleInfos.clear();
        mDoodleInfos=null;
        mSubtitleInfos.clear();

        mSubtitleInfos=null;
        mCrop=null;
    }


    /**
     * Fills a fresh model through its setters, so the new model gets the same clamping (tilt) and
     * reduction (angle) as any caller input.
     */
    public EditDataModel copy(){
        EditDataModel editDataModel=new EditDataModel();
        editDataModel.setShadowColor(mShadowColor);
        editDataModel.setShadowValue(mShadowValue);
        editDataModel.setHighlightColor(mHighlightColor);
        editDataModel.setHighlightValue(mHighlightValue);


        editDataModel.setTilt(mTilt);

        editDataModel.setFilterPath(mFilterPath);

        editDataModel.setDefaultValue(mDefaultValue);
        editDataModel.setLightEnhancement(mLightEnhancement);
        editDataModel.setBright(mBright);
        editDataModel.setContrast(mContrast);
        editDataModel.setSaturation(mSaturation);
        editDataModel.setHalo(mHalo);
        editDataModel.setGranules(mGranules);
        editDataModel.setSharp(mSharp);


        // The list setters store copy() results or copy-constructed elements rather than this
        // model's objects, and the new model keeps its own ArrayList instances.
        editDataModel.setStickerInfos(mStickerInfos);

        editDataModel.setDoodleInfos(mDoodleInfos);

        editDataModel.setSubtitleInfos(mSubtitleInfos);

        // getCrop() first fills in the default (0, 0, 1, 1) on this model if none is set. Wrapping
        // it in a new RectF gives the copy its own rectangle, so editing one model's crop does not
        // move the other's.
        editDataModel.setCrop(new RectF(getCrop()));
        // Angle and tilt pass through their setters again, but they are already reduced or
        // clamped, so their values stay the same.
        editDataModel.setAngle(mAngle);
        editDataModel.setScale(mScale);
        editDataModel.setCenterX(mCenterX);
        editDataModel.setCenterY(mCenterY);
        editDataModel.setBgColor(mBgColor);
        editDataModel.setMirrorH(mMirrorH);
        editDataModel.setMirrorV(mMirrorV);

        editDataModel.setOriginalInfo(mOriginalW,mOriginalH);

        return editDataModel;
    }


    /**
     * Overwrites every field of this model with the values from editDataModel. The source must not
     * have been through recycler(), because its list getters iterate its lists.
     */
    public void setData(EditDataModel editDataModel) {
        setShadowColor(editDataModel.getShadowColor());
        setShadowValue(editDataModel.getShadowValue());
        setHighlightColor(editDataModel.getHighlightColor());
        setHighlightValue(editDataModel.getHighlightValue());


        setTilt(editDataModel.getTilt());

        setFilterPath(editDataModel.getFilterPath());

        setDefaultValue(editDataModel.getDefaultValue());
        setLightEnhancement(editDataModel.getLightEnhancement());
        setBright(editDataModel.getBright());
        setContrast(editDataModel.getContrast());
        setSaturation(editDataModel.getSaturation());
        setHalo(editDataModel.getHalo());
        setGranules(editDataModel.getGranules());
        setSharp(editDataModel.getSharp());


        // The getter already returns a new list of copies, and the setter copies each element once
        // more into this model's own list. Each element goes through two copies, and the two
        // models never share a list.
        setStickerInfos(editDataModel.getStickerInfos());

        setDoodleInfos(editDataModel.getDoodleInfos());


        setSubtitleInfos(editDataModel.getSubtitleInfos());

        // Crop is handled as in copy(): the source gains a default crop if it had none, and this
        // model stores its own RectF.
        setCrop(new RectF(editDataModel.getCrop()));
        setAngle(editDataModel.getAngle());
        setScale(editDataModel.getScale());
        setCenterX(editDataModel.getCenterX());
        setCenterY(editDataModel.getCenterY());
        setBgColor(editDataModel.getBgColor());
        setMirrorH(editDataModel.isMirrorH());
        setMirrorV(editDataModel.isMirrorV());

        setOriginalInfo(editDataModel.getOriginalW(), editDataModel.getOriginalH());


    }


    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowValue() {
        return mShadowValue;
    }

    public void setShadowValue(float shadowValue) {
        mShadowValue = shadowValue;
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        mHighlightColor = highlightColor;
    }

    public float getHighlightValue() {
        return mHighlightValue;
    }

    public void setHighlightValue(float highlightValue) {
        mHighlightValue = highlightValue;
    }

    public int getTilt() {
        return mTilt;
    }

    public void setTilt(int tilt) {
        // Any value outside [0, 2] falls back to 0 rather than being clamped to the nearest end.
        // For example, 3 gives 0, -1 gives 0, and 2 stays 2.
        mTilt = tilt > 2 || tilt < 0 ? 0 : tilt;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setFilterPath(String filterPath) {
        mFilterPath = filterPath;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        mDefaultValue = defaultValue;
    }

    public float getLightEnhancement() {
        return mLightEnhancement;
    }

    public void setLightEnhancement(float lightEnhancement) {
        mLightEnhancement = lightEnhancement;
    }

    public float getBright() {
        return mBright;
    }

    public void setBright(float bright) {
        mBright = bright;
    }

    public float getContrast() {
        return mContrast;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    public float getHalo() {
        return mHalo;
    }

    public void setHalo(float halo) {
        mHalo = halo;
    }

    public float getGranules() {
        return mGranules;
    }

    public void setGranules(float granules) {
        mGranules = granules;
    }

    public float getSharp() {
        return mSharp;
    }

    public void setSharp(float sharp) {
        mSharp = sharp;
    }

    /**
     * @return 贴纸列表的副本
     */
    public ArrayList<StickerInfo> getStickerInfos() {
        // The caller gets a new list, so changes to it do not reach the model until the list is
        // passed back to setStickerInfos.
        ArrayList<StickerInfo> stickerInfos=new ArrayList<>();

        for (int i = 0; i < mStickerInfos.size(); i++) {
            stickerInfos.add(mStickerInfos.get(i).copy());
        }

        return stickerInfos;
    }

    public void setStickerInfos(ArrayList<StickerInfo> stickerInfos) {

        // Clearing first makes this a replacement rather than an append. Null leaves an empty
        // list, and passing this model's own getter result works because that result is a separate
        // list.
        mStickerInfos.clear();
        if (null!=stickerInfos){
            for (int i = 0; i < stickerInfos.size(); i++) {
                mStickerInfos.add(stickerInfos.get(i).copy());
            }
        }

    }


    public ArrayList<DoodleInfo> getDoodleInfos() {
        ArrayList<DoodleInfo> list=new ArrayList<>();

        for (int i = 0; i < mDoodleInfos.size(); i++) {
            // The copy constructor keeps the returned list from holding the model's DoodleInfo
            // instances.
            list.add(new DoodleInfo(mDoodleInfos.get(i)));
        }

        return list;
    }

    public void setDoodleInfos(ArrayList<DoodleInfo> doodleInfos) {

        mDoodleInfos.clear();
        if (null!=doodleInfos){
            for (int i = 0; i < doodleInfos.size(); i++) {
                mDoodleInfos.add(new DoodleInfo(doodleInfos.get(i)));
            }
        }

    }


    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        ArrayList<SubtitleInfo> list=new ArrayList<>();

        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            list.add(new SubtitleInfo(mSubtitleInfos.get(i)));
        }

        return list;
    }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> subtitleInfos) {
        mSubtitleInfos.clear();
        // Null or empty input leaves the model with an empty subtitle list.
        if (null!=subtitleInfos && subtitleInfos.size()>0){
            for (int i = 0; i < subtitleInfos.size(); i++) {
                mSubtitleInfos.add(new SubtitleInfo(subtitleInfos.get(i)));
            }
        }

    }

    /**
     * @return 裁剪区域，未设置时默认为整个画面 (0, 0, 1, 1)
     */
    public RectF getCrop() {
        // Creates the full-frame default on first read, so the result is never null. It is the
        // live instance, so editing the returned rectangle edits the model.
        if (mCrop == null) {
            mCrop = new RectF(0,0,1,1);
        }
        return mCrop;
    }

    public void setCrop(RectF crop) {
        // Stores the reference as given. Null is accepted, and the next getCrop replaces it with
        // the default.
        mCrop = crop;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        // Java's float remainder keeps the sign of the dividend, so 450 becomes 90, -450 becomes
        // -90, and 360 becomes 0.
        mAngle = angle%360;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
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

    public void setOriginalInfo(int originalW, int originalH) {
        mOriginalW = originalW;
        mOriginalH = originalH;
    }

    public int getOriginalW() {
        return mOriginalW;
    }

    public int getOriginalH() {
        return mOriginalH;
    }

}
