/*
 * Converts a caption's relative preview rectangle into pixels and keeps, for the drag box, its
 * angle, visibility, per-label areas, selected label index and horizontal alignment. Two public
 * constructors adapt WordInfoExt and WordInfoTemplate-style models into the private one; the two
 * paths differ only in whether label outlines show and whether alignment is offered. The frame and
 * button rectangles start empty and are filled in place by whoever draws them, then read back
 * through the same getters.
 */
package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;

/**
 * 拖动框中的一个文字字幕(花字或字幕模板)：预览上的显示区域(像素)与角度、各标签区域、控件的点击区域
 */
public class LocationInfo {

    private final int id;
    private final RectF showRectF;
    private float showAngle;
    private boolean show;
    /**
     * 多个标签时各标签的区域(相对字幕0~1)与角度，及当前选中的标签
     */
    private final ArrayList<AreaInfo> areaList = new ArrayList<>();
    private int checkedIndex;
    private final boolean showOther;
    private int textAlign;
    /**
     * 缩放校正后的边框，及旋转、删除、对齐、编辑按钮的区域(绘制时计算)
     */
    private final RectF frameRectF = new RectF();
    private final RectF rotationRectF = new RectF();
    private final RectF delRectF = new RectF();
    private final RectF alignRectF = new RectF();
    private final RectF editRectF = new RectF();
    private final boolean align;

    /**
     * 花字：可对齐；多个标签时显示各标签的虚线框(未隐藏时)
     *
     * @param width  预览宽(像素)
     * @param height 预览高(像素)
     */
    public LocationInfo(WordInfoExt info, int width, int height) {
        // align is always true here, and outlines show only for lite captions whose dashed frame
        // is not hidden.
        this(info.getId(), info.getCaption(), info.getShowRectF(), info.getAngle(), info.isChecked(),
                info.getCaption().isCaptionLite() && !info.isHideDashed(), true, width, height);
    }

    /**
     * 字幕模板：有标签时显示各标签的虚线框
     */
    public LocationInfo(WordTemplateInfo info, int width, int height) {
        // align is always false here, and outlines show whenever the caption has at least one
        // item.
        this(info.getId(), info.getCaption(), info.getShowRectF(), info.getAngle(), info.isChecked(),
                info.getCaption().getCaptionAll().size() > 0, false, width, height);
    }

    private LocationInfo(int id, CaptionExtObject caption, RectF rectF, float angle, boolean show,
                         boolean showOther, boolean align, int width, int height) {
        this.id = id;
        // Scales each edge by the preview size; for example, left 0.1 and right 0.5 on a 1080 px
        // width become 108 and 540 px.
        showRectF = new RectF(rectF.left * width, rectF.top * height, rectF.right * width, rectF.bottom * height);
        showAngle = angle;
        this.show = show;
        this.showOther = showOther;
        this.align = align;
        // One AreaInfo is added per caption item, in the order getCaptionAll returns them.
        for (CaptionItem item : caption.getCaptionAll()) {
            areaList.add(new AreaInfo(item.getShowRect(), item.getAngle()));
        }
        checkedIndex = caption.getIndex();
        CaptionItem item = caption.getCaptionItem();
        // With no current caption item, the alignment falls back to 0.
        textAlign = item == null ? 0 : item.getAlignmentHor();
    }

    public int getId() {
        return id;
    }

    /**
     * These getters return the live objects, so edits made through them change this object
     * directly.
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    public float getShowAngle() {
        return showAngle;
    }

    public void setShowAngle(float showAngle) {
        this.showAngle = showAngle;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowOther() {
        return showOther;
    }

    public ArrayList<AreaInfo> getAreaList() {
        return areaList;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    /**
     * @return 0 左对齐，1 居中，2 右对齐
     */
    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * The rectangles are final fields, so callers mutate them rather than replace them.
     */
    public RectF getFrameRectF() {
        return frameRectF;
    }

    public RectF getRotationRectF() {
        return rotationRectF;
    }

    public RectF getDelRectF() {
        return delRectF;
    }

    public RectF getAlignRectF() {
        return alignRectF;
    }

    public RectF getEditRectF() {
        return editRectF;
    }

    /**
     * Rotation, delete and edit controls are always offered; only alignment varies per caption.
     */
    public boolean isRotation() {
        return true;
    }

    public boolean isDelete() {
        return true;
    }

    public boolean isEdit() {
        return true;
    }

    public boolean isAlign() {
        return align;
    }
}
