/*
 * Describes a caption's text styling, animations and display range in milliseconds, and keeps a
 * CaptionObject whose timeline mirrors that range. Every path that changes start or end goes
 * through setTimelineRange: the setters, the copy constructor and the Parcel constructor. That
 * method converts the values with Utils.ms2s and pushes them into the caption object, so the two
 * stay in step unless apply is false. The copy constructor gives the copy its own CaptionObject
 * and CaptionAnimation, while the animation segment list is a new list over the same elements.
 * Parcel writing and reading rely on one fixed field order.
 */
package com.pelvovik.model;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕：文字样式及显示时间(单位:毫秒)；显示时间同步到 {@link CaptionObject}
 */
public class WordInfo implements Parcelable {

    private int id;
    private int level = -1;
    private int styleId;
    private String sortId;
    private String resourceId;
    private long start;
    private long end;
    private String inputText;
    private String inputTextVer;
    private String text;
    private String ttfLocalPath;
    private int inputTextColor;
    /**
     * Text and stroke alpha both start at 1, fully opaque, until set.
     */
    private float inputTextColorAlpha = 1f;
    private int strokeColor;
    private float inputTextStrokeWidth;
    private float textStrokeAlpha = 1f;
    private boolean shadow;
    private int shadowColor;
    private float shadowWidth;
    private int background;
    private boolean bold;
    private boolean italic;
    private int rotateAngle;
    /**
     * Starts at 1, so a caption is unscaled until setDisf is called.
     */
    private float disf = 1f;
    /**
     * Created eagerly, so getCaptionObject is non-null for every constructor; setTimelineRange
     * recreates it if it is ever null.
     */
    private CaptionObject captionObject = new CaptionObject();
    /**
     * 出入场动画及其入场、出场动画id
     */
    private CaptionAnimation captionAnimation;
    private int inID;
    private int outID;
    /**
     * 出入场动画拆成的各段(预览拖动框用)
     */
    private List<IAnim> animList = new ArrayList<>();
    private FlowerTextInfo flowerTextInfo;

    public WordInfo() {
    }

    /**
     * Start and end are not assigned directly here; the setTimelineRange call at the end both
     * stores them and syncs the fresh CaptionObject. Of the source's caption object, only the
     * range is reproduced.
     */
    public WordInfo(WordInfo src) {
        id = src.id;
        level = src.level;
        styleId = src.styleId;
        sortId = src.sortId;
        resourceId = src.resourceId;
        inputText = src.inputText;
        inputTextVer = src.inputTextVer;
        text = src.text;
        ttfLocalPath = src.ttfLocalPath;
        inputTextColor = src.inputTextColor;
        inputTextColorAlpha = src.inputTextColorAlpha;
        strokeColor = src.strokeColor;
        inputTextStrokeWidth = src.inputTextStrokeWidth;
        textStrokeAlpha = src.textStrokeAlpha;
        shadow = src.shadow;
        shadowColor = src.shadowColor;
        shadowWidth = src.shadowWidth;
        background = src.background;
        bold = src.bold;
        italic = src.italic;
        rotateAngle = src.rotateAngle;
        disf = src.disf;
        // A separate CaptionAnimation is built from the source's one, and a null source animation
        // stays null.
        captionAnimation = src.captionAnimation == null ? null : new CaptionAnimation(src.captionAnimation);
        inID = src.inID;
        outID = src.outID;
        // A new list over the same IAnim elements. Adding or removing segments on the copy leaves
        // the source's list intact, but the elements themselves are shared.
        animList = new ArrayList<>(src.animList);
        // The same FlowerTextInfo reference is shared by source and copy.
        flowerTextInfo = src.flowerTextInfo;
        captionObject = new CaptionObject();
        setTimelineRange(src.start, src.end);
    }

    public WordInfo copy() {
        return new WordInfo(this);
    }

    public CaptionObject getCaptionObject() {
        return captionObject;
    }

    /**
     * 预览上字幕框的四个角(像素：左上、左下、右下、右上，按旋转角绕中心转过)，未绑定预览时为空列表
     */
    public List<PointF> getListPointF() {
        List<PointF> list = new ArrayList<>();
        // A null caption object is treated like an empty rect, which yields an empty list.
        RectF rect = captionObject == null ? new RectF() : captionObject.getCaptionDisplayRectF();
        if (!rect.isEmpty()) {
            Matrix matrix = new Matrix();
            // Rotation is in degrees about the rect centre. For rect (0,0,100,50) at 180, each
            // point x,y becomes 100-x, 50-y, so left-top (0,0) maps to (100,50) and right-top
            // (100,0) maps to (0,50).
            matrix.postRotate(rotateAngle, rect.centerX(), rect.centerY());
            float[] points = {rect.left, rect.top, rect.left, rect.bottom, rect.right, rect.bottom, rect.right, rect.top};
            matrix.mapPoints(points);
            // Walks the flat array two values at a time, so the list always holds four points or
            // none.
            for (int i = 0; i < points.length; i += 2) {
                list.add(new PointF(points[i], points[i + 1]));
            }
        }
        return list;
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    public int getInID() {
        return inID;
    }

    public int getOutID() {
        return outID;
    }

    /**
     * @param animation 出入场动画，null 表示无
     * @param inID      入场动画id
     * @param outID     出场动画id
     */
    public void setAnimType(CaptionAnimation animation, int inID, int outID) {
        // All three are replaced together; passing a null animation clears it, but the ids are
        // stored exactly as given.
        captionAnimation = animation;
        this.inID = inID;
        this.outID = outID;
    }

    public List<IAnim> getAnimList() {
        return animList;
    }

    public void setAnimList(List<IAnim> animList) {
        // Null becomes an empty list, so getAnimList never returns null. A non-null list is kept
        // by reference, so the caller's later changes to it show here.
        this.animList = animList == null ? new ArrayList<>() : animList;
    }

    public FlowerTextInfo getFlowerTextInfo() {
        return flowerTextInfo;
    }

    public void setFlowerTextInfo(FlowerTextInfo flowerTextInfo) {
        this.flowerTextInfo = flowerTextInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 时间线上的层级，-1 未分配
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        // Keeps the current end and re-syncs the caption object. A start later than end is stored
        // as given and makes getDuration negative.
        setTimelineRange(start, end);
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        // Keeps the current start and re-syncs the caption object in the same way as setStart.
        setTimelineRange(start, end);
    }

    public long getDuration() {
        // For example, start 1000 and end 3500 give 2500.
        return end - start;
    }

    /**
     * 显示时间，同步到字幕对象
     */
    public void setTimelineRange(long start, long end) {
        setTimelineRange(start, end, true);
    }

    /**
     * @param apply 是否同步到字幕对象
     */
    public void setTimelineRange(long start, long end, boolean apply) {
        // The fields are always updated; apply only decides whether the caption object follows.
        this.start = start;
        this.end = end;
        if (apply) {
            // Recreated here so the sync below never dereferences null.
            if (captionObject == null) {
                captionObject = new CaptionObject();
            }
            // Millisecond values are converted through Utils.ms2s before they reach the caption
            // object.
            captionObject.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    /**
     * @param verText 竖排文字
     */
    public void setInputText(String inputText, String verText) {
        // The two-argument form sets both texts, while the one-argument form leaves inputTextVer
        // unchanged.
        this.inputText = inputText;
        this.inputTextVer = verText;
    }

    /**
     * 显示的文字
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getTtfLocalPath() {
        return ttfLocalPath;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public float getInputTextColorAlpha() {
        return inputTextColorAlpha;
    }

    public void setInputTextColorAlpha(float inputTextColorAlpha) {
        this.inputTextColorAlpha = inputTextColorAlpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getInputTextStrokeWidth() {
        return inputTextStrokeWidth;
    }

    public void setInputTextStrokeWidth(float inputTextStrokeWidth) {
        this.inputTextStrokeWidth = inputTextStrokeWidth;
    }

    public float getTextStrokeAlpha() {
        return textStrokeAlpha;
    }

    public void setTextStrokeAlpha(float textStrokeAlpha) {
        this.textStrokeAlpha = textStrokeAlpha;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    /**
     * 背景(标签)颜色
     */
    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * 缩放比例
     */
    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the Parcel constructor field for field, and booleans
        // go out as single bytes 1 or 0. The animation segment list, flower text info and caption
        // object are not written. A WordInfo read back therefore has an empty segment list, no
        // flower text info and a new caption object holding only the range.
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(styleId);
        dest.writeString(sortId);
        dest.writeString(resourceId);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(inputText);
        dest.writeString(inputTextVer);
        dest.writeString(text);
        dest.writeString(ttfLocalPath);
        dest.writeInt(inputTextColor);
        dest.writeFloat(inputTextColorAlpha);
        dest.writeInt(strokeColor);
        dest.writeFloat(inputTextStrokeWidth);
        dest.writeFloat(textStrokeAlpha);
        dest.writeByte((byte) (shadow ? 1 : 0));
        dest.writeInt(shadowColor);
        dest.writeFloat(shadowWidth);
        dest.writeInt(background);
        dest.writeByte((byte) (bold ? 1 : 0));
        dest.writeByte((byte) (italic ? 1 : 0));
        dest.writeInt(rotateAngle);
        dest.writeFloat(disf);
        dest.writeParcelable(captionAnimation, flags);
        dest.writeInt(inID);
        dest.writeInt(outID);
    }

    /**
     * Reads in the same order as writeToParcel. Start and end go into locals and are applied last
     * through setTimelineRange, so the caption object, already created by the field initializer,
     * receives the range.
     */
    protected WordInfo(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        styleId = in.readInt();
        sortId = in.readString();
        resourceId = in.readString();
        long start = in.readLong();
        long end = in.readLong();
        inputText = in.readString();
        inputTextVer = in.readString();
        text = in.readString();
        ttfLocalPath = in.readString();
        inputTextColor = in.readInt();
        inputTextColorAlpha = in.readFloat();
        strokeColor = in.readInt();
        inputTextStrokeWidth = in.readFloat();
        textStrokeAlpha = in.readFloat();
        // Any non-zero byte reads as true, and the same holds for bold and italic below.
        shadow = in.readByte() != 0;
        shadowColor = in.readInt();
        shadowWidth = in.readFloat();
        background = in.readInt();
        bold = in.readByte() != 0;
        italic = in.readByte() != 0;
        rotateAngle = in.readInt();
        disf = in.readFloat();
        // CaptionAnimation's class loader is passed so the nested Parcelable can be unmarshalled;
        // a null written value reads back as null.
        captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        inID = in.readInt();
        outID = in.readInt();
        setTimelineRange(start, end);
    }

    /**
     * The Parcelable contract looks up this public static CREATOR field to rebuild instances.
     */
    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };
}
