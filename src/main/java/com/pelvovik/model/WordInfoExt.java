/*
 * Extends CaptionExtInfo with bubble style, flower text, karaoke colour, in/out/loop and per-type
 * advanced animations, and template-recovery data, working on the inherited caption's labels.
 * Changes that affect appearance, such as bubble, flower and text size, end by calling
 * refreshEffect so the labels redraw with the new settings. Copying and parceling both go through
 * DraftData, so the JSON draft form is the one serialised shape. copy then sets the virtual video
 * and view again by hand.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 花字(文字字幕)：文字字幕对象、时间线(单位:毫秒)、气泡样式、花字、出入场及高级动画、配音
 */
public class WordInfoExt extends CaptionExtInfo implements Parcelable {

    /**
     * 气泡：样式id、分类、资源id、本地目录
     */
    private int styleId;
    private String category;
    private String resourceId;
    private String bubblePath;
    private Flower flower;
    private int kokColor;
    private AnimInfo animIn;
    private AnimInfo animOut;
    private AnimInfo animGroup;
    private HashMap<Integer, AnimInfo> advanceAnims = new HashMap<>();
    /**
     * 模板恢复时的出入场动画与缩放
     */
    private AnimInfo recoverInAnim;
    private AnimInfo recoverOutAnim;
    private float recoverScale = 1;
    private String identifier;
    private int groupId;
    private boolean hideDashed;

    /**
     * 当前编辑的文字标签
     */
    public CaptionItem getCaptionItem() {
        return caption.getCaptionItem();
    }

    /**
     * 新建的字幕：一个文字标签，提示文字为 hint
     */
    public void initDefault(String hint) {
        CaptionItem item = new CaptionItem();
        item.setHintContent(hint);
        caption.addLabel(item);
    }

    public float getTextSize() {
        CaptionItem item = caption.getCaptionItem();
        // Returns 0 when the caption has no current label.
        return item == null ? 0 : item.getTextSize();
    }

    public void setTextSize(float textSize) {
        CaptionItem item = caption.getCaptionItem();
        // With no current label the call does nothing, and no effect refresh happens.
        if (item != null) {
            item.setTextSize(textSize);
            item.refreshEffect();
        }
    }

    /**
     * 显示区域取量出的文字大小并刷新
     */
    public void refreshSize() {
        caption.refreshSize(true);
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * 气泡样式
     *
     * @param fit true 显示区域保持中心与宽度，改为样式素材的宽高比
     */
    public void setBubble(StyleInfo style, boolean fit) {
        if (style == null) {
            return;
        }
        // The style fields are updated before the fit check, so they change even when the rect is
        // left alone.
        styleId = style.pid;
        category = style.category;
        resourceId = style.resourceId;
        bubblePath = style.mlocalpath;
        RectF show = caption.getShowRectF();
        // Resizing needs fit, a positive source width and height, and a non-empty show rect; any
        // missing condition leaves the rect untouched.
        if (fit && style.srcWidth > 0 && style.srcHeight > 0 && show != null && !show.isEmpty()) {
            // Keeps width and vertical centre and derives the height from the source aspect. For a
            // 400-wide rect and a 200x100 source, the height is 200, and top and bottom become
            // centerY-100 and centerY+100.
            float height = show.width() * style.srcHeight / style.srcWidth;
            caption.setShowRectF(new RectF(show.left, show.centerY() - height / 2, show.right, show.centerY() + height / 2));
        }
        // Every label is refreshed, not only the current one.
        for (CaptionItem item : caption.getCaptionAll()) {
            item.refreshEffect();
        }
    }

    /**
     * 气泡样式(模板)：样式目录中有 config.json
     */
    public void setBubble(String category, String resourceId, String path) {
        this.category = category;
        this.resourceId = resourceId;
        bubblePath = path;
        // The id is derived from the path hash, so the same path always yields the same id and a
        // null path gives 0.
        styleId = path == null ? 0 : path.hashCode();
    }

    /**
     * 草稿恢复后，气泡目录还在时各标签按样式重画
     */
    public void recoverBubble() {
        // An empty path or a missing directory skips the redraw, leaving the labels as restored.
        if (!TextUtils.isEmpty(bubblePath) && new File(bubblePath).exists()) {
            for (CaptionItem item : caption.getCaptionAll()) {
                item.refreshEffect();
            }
        }
    }

    public Flower getFlower() {
        return flower;
    }

    public void setFlower(Flower flower) {
        this.flower = flower;
        // Labels are refreshed even when flower is null, so clearing the flower also redraws.
        for (CaptionItem item : caption.getCaptionAll()) {
            item.refreshEffect();
        }
    }

    /**
     * 卡拉OK(已唱部分)的文字颜色
     */
    public void setKokColor(int kokColor) {
        this.kokColor = kokColor;
    }

    public AnimInfo getAnimIn() {
        return animIn;
    }

    public AnimInfo getAnimOut() {
        return animOut;
    }

    public AnimInfo getAnimGroup() {
        return animGroup;
    }

    /**
     * @param in    入场动画
     * @param out   出场动画
     * @param group 循环(组合)动画
     */
    public void setAnim(AnimInfo in, AnimInfo out, AnimInfo group) {
        animIn = in;
        animOut = out;
        animGroup = group;
    }

    /**
     * 高级动画：按类型
     */
    public HashMap<Integer, AnimInfo> getAnimList() {
        return advanceAnims;
    }

    public void setAdvanceAnim(Integer type, AnimInfo anim) {
        // A second anim for the same type replaces the earlier one.
        advanceAnims.put(type, anim);
    }

    public void resetAdvanceAnim() {
        advanceAnims.clear();
    }

    public AnimInfo getRecoverInAnim() {
        return recoverInAnim;
    }

    public AnimInfo getRecoverOutAnim() {
        return recoverOutAnim;
    }

    public void setRecoverAnim(AnimInfo in, AnimInfo out) {
        recoverInAnim = in;
        recoverOutAnim = out;
    }

    public void setRecoverScale(float recoverScale) {
        this.recoverScale = recoverScale;
    }

    public void setCV(boolean cv) {
        this.cv = cv;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 是否不画其它标签的虚线框
     */
    public boolean isHideDashed() {
        return hideDashed;
    }

    /**
     * 取另一个字幕的文字标签(文字、字体、颜色、大小等)、气泡、花字与动画；本字幕的 id、时间线与位置不变
     */
    public void setWordInfoExt(WordInfoExt info) {
        if (info == null) {
            return;
        }
        // Labels and settings below are read from the object DraftData.copy returns, not from info
        // itself.
        WordInfoExt src = DraftData.copy(info, WordInfoExt.class);
        // Existing labels are cleared first, so afterwards the caption holds exactly the source's
        // labels. Recovery animations, scale, identifier, group id and hideDashed are not taken.
        caption.getCaptionAll().clear();
        for (CaptionItem item : src.caption.getCaptionAll()) {
            caption.addLabel(item);
        }
        styleId = src.styleId;
        category = src.category;
        resourceId = src.resourceId;
        bubblePath = src.bubblePath;
        flower = src.flower;
        kokColor = src.kokColor;
        animIn = src.animIn;
        animOut = src.animOut;
        animGroup = src.animGroup;
        // The map returned by the copy is taken by reference, replacing this object's map.
        advanceAnims = src.advanceAnims;
    }

    /**
     * 时间线整体移动(单位:秒)，开始不早于 0
     */
    public void offset(float offset) {
        // Start is clamped at 0 while duration is kept. For example, start 2000 with offset -3
        // seconds gives start 0 and end equal to the old duration.
        int start = Math.max(0, getStart() + Utils.s2ms(offset));
        setTimeline(start, start + getDuration());
    }

    /**
     * 复制(同一 id)：字幕对象按草稿的保存方式复制一份(绑定同一虚拟视频)，动画各复制一份
     */
    public WordInfoExt copy() {
        // The binding to this object's virtual video and view is set on the result explicitly
        // after the DraftData copy.
        WordInfoExt info = DraftData.copy(this, WordInfoExt.class);
        info.setVirtualVideo(mVirtualVideo, mVideoView);
        return info;
    }

    /**
     * 按草稿的保存方式(JSON)写入
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object travels as one string; CREATOR must read exactly that string back
        // through DraftData.fromJson.
        dest.writeString(DraftData.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordInfoExt> CREATOR = new Creator<WordInfoExt>() {
        @Override
        public WordInfoExt createFromParcel(Parcel in) {
            return DraftData.fromJson(in.readString(), WordInfoExt.class);
        }

        @Override
        public WordInfoExt[] newArray(int size) {
            return new WordInfoExt[size];
        }
    };
}
