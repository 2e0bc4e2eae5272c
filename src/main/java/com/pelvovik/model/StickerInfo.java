/*
 * Models a sticker placed on the preview: its style source, its timeline range in milliseconds,
 * its on-screen rectangle, size, rotation and center, its in, out and group animations, and the
 * CaptionLiteObject items that draw it in a VirtualVideo. animInfoAll turns the animation settings
 * into fade durations on those items. recoverAnimation also pushes the items to the player, and
 * removeListLiteObject deletes them from it. copy produces an independent instance with the same
 * id.
 */
package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 贴纸：样式、时间线(单位:毫秒)、预览上的位置与角度、动画，及导出到虚拟视频的图片字幕(每帧一个 CaptionLiteObject)
 */
public class StickerInfo {

    private int id;
    private int level = -1;
    private long start;
    private long end;
    private int styleId;
    private String category;
    private String icon;
    private String resourceId;
    /**
     * 预览上的显示区域(像素)及当时的预览大小
     */
    private RectF rectOriginal = new RectF();
    private float parentWidth;
    private float parentHeight;
    private float previewAsp;
    /**
     * 显示宽度(占预览宽度的比例)
     */
    private float disf;
    private float rotateAngle;
    /**
     * 中心点(相对预览0~1)
     */
    private float[] centerxy = new float[]{0.5f, 0.5f};
    private AnimInfo inAnimInfo;
    private AnimInfo outAnimInfo;
    private AnimInfo groupAnimInfo;
    /**
     * Owned by this sticker; getList hands out this live list, so callers add and remove items
     * directly.
     */
    private ArrayList<CaptionLiteObject> mList = new ArrayList<>();

    public StickerInfo() {
        // Each new sticker draws a fresh id from Utils.getId; copy then overwrites it with the
        // source's id.
        id = Utils.getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        // In milliseconds: start 1000 and end 3500 give 2500, and the result is negative if end
        // lies before start.
        return end - start;
    }

    public void setTimelineRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    /**
     * @param category 分类id
     * @param icon     样式封面
     */
    public void setCategory(String category, String icon) {
        this.category = category;
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public RectF getRectOriginal() {
        // Returns the live rectangle, so changes made through it move this sticker.
        return rectOriginal;
    }

    public void setRectOriginal(RectF rectOriginal) {
        // Stores a copy so the caller's rectangle can change later without affecting the sticker;
        // null becomes an empty rectangle.
        this.rectOriginal = rectOriginal == null ? new RectF() : new RectF(rectOriginal);
    }

    /**
     * 显示区域所在的预览大小(像素)
     */
    public void setParent(float width, float height) {
        parentWidth = width;
        parentHeight = height;
    }

    public float getParentWidth() {
        return parentWidth;
    }

    public float getParentHeight() {
        return parentHeight;
    }

    public void setPreviewAsp(float previewAsp) {
        this.previewAsp = previewAsp;
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setCenterxy(float[] centerxy) {
        // The array is kept as given, not copied, so the caller still shares it.
        this.centerxy = centerxy;
    }

    public AnimInfo getInAnimInfo() {
        return inAnimInfo;
    }

    public void setInAnimInfo(AnimInfo inAnimInfo) {
        this.inAnimInfo = inAnimInfo;
    }

    public AnimInfo getOutAnimInfo() {
        return outAnimInfo;
    }

    public void setOutAnimInfo(AnimInfo outAnimInfo) {
        this.outAnimInfo = outAnimInfo;
    }

    public AnimInfo getGroupAnimInfo() {
        return groupAnimInfo;
    }

    public void setGroupAnimInfo(AnimInfo groupAnimInfo) {
        this.groupAnimInfo = groupAnimInfo;
    }

    /**
     * 把入场、出场动画应用到各帧图片字幕：入场从透明渐显、出场渐隐，时长取动画时长；循环动画或无动画时不渐变
     */
    public void animInfoAll() {
        // Any group animation forces both fades to 0. Otherwise each side uses its own animation's
        // duration, so an in animation of 0.5 with no out animation gives fades of 0.5 and 0.
        float in = groupAnimInfo == null && inAnimInfo != null ? inAnimInfo.getAnimDuration() : 0;
        float out = groupAnimInfo == null && outAnimInfo != null ? outAnimInfo.getAnimDuration() : 0;
        for (CaptionLiteObject object : mList) {
            object.setFadeInOut(in, out);
        }
    }

    /**
     * 恢复草稿、模板后重新应用动画并刷新到播放器
     */
    public void recoverAnimation(VirtualVideo virtualVideo) {
        animInfoAll();
        // With no player, only the fade values on the items change.
        if (virtualVideo != null) {
            for (CaptionLiteObject object : mList) {
                virtualVideo.updateSubtitleObject(object);
            }
        }
    }

    public ArrayList<CaptionLiteObject> getList() {
        return mList;
    }

    /**
     * 复制(同一 id)，图片字幕也各复制一份
     */
    public StickerInfo copy() {
        StickerInfo copy = new StickerInfo();
        // The fresh id from the constructor is replaced, so the copy and the source share an id.
        // The rectangle, center array, animations and caption items are duplicated, while strings
        // are shared.
        copy.id = id;
        copy.level = level;
        copy.start = start;
        copy.end = end;
        copy.styleId = styleId;
        copy.category = category;
        copy.icon = icon;
        copy.resourceId = resourceId;
        copy.rectOriginal = new RectF(rectOriginal);
        copy.parentWidth = parentWidth;
        copy.parentHeight = parentHeight;
        copy.previewAsp = previewAsp;
        copy.disf = disf;
        copy.rotateAngle = rotateAngle;
        copy.centerxy = centerxy == null ? null : centerxy.clone();
        copy.inAnimInfo = inAnimInfo == null ? null : inAnimInfo.copy();
        copy.outAnimInfo = outAnimInfo == null ? null : outAnimInfo.copy();
        copy.groupAnimInfo = groupAnimInfo == null ? null : groupAnimInfo.copy();
        for (CaptionLiteObject object : mList) {
            // Each caption item goes through its copy constructor, so editing the copy's items
            // leaves the source's items alone.
            copy.mList.add(new CaptionLiteObject(object));
        }
        return copy;
    }

    /**
     * 把贴纸的图片字幕从虚拟视频移除
     */
    public void removeListLiteObject(VirtualVideo virtualVideo) {
        // virtualVideo must not be null; mList itself keeps its items after they are deleted from
        // the player.
        for (CaptionLiteObject object : mList) {
            virtualVideo.deleteSubtitleObject(object);
        }
    }
}
