/*
 * Holds the state of one keyframe of a visual animation at a given time: its position as either a
 * rectangle or four corner points, plus anchor, rotation, scale, alpha, clip, interpolation,
 * filter list and optional mask and blur values. Setters return this so calls can be chained.
 * setRectPosition and setShowPointFs switch the showByRectF flag, which tells readers which of the
 * two position forms applies. writeToParcel writes a leading marker string and a version, and the
 * Parcel constructor checks that marker to choose between the current layout and an older, shorter
 * one read by readLegacy. clone gives a copy whose points, rects, filters and keyframe values are
 * new objects.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频动画效果信息对象，指当前视频在某一帧的动画效果状态
 */
public class AnimationObject implements Parcelable {
    /**
     * Written to every parcel after the marker, but the reading side only skips it, so the layout
     * is chosen by the marker alone.
     */
    private final int version = 1;
    private float atTime;
    private PointF anchorPoint;
    private int rotate;
    private RectF showRect = null;// 位置
    private Rect clipRect = null;// 裁剪区域
    /**
     * Stays null until the first non-null config is added, so callers of getVisualFilterConfigList
     * must handle null.
     */
    private List<VisualFilterConfig> visualFilterConfigList;
    private float alpha = 1f;
    // 该关键帧时(字幕)的缩放
    private float scale = 1f;
    /**
     * Null means no interpolation type; it is parceled as -1.
     */
    private AnimationInterpolation animationInterpolation;
    private PointF lt, rt, lb, rb;// 自定义形变四角坐标
    private boolean showByRectF = true;// true，按showRect显示；false，按四个点lt、rt、lb、rb显示

    /**
     * None of these three is parceled, so they are null after a round trip through a Parcel; clone
     * copies the first two and shares the tag.
     */
    private MaskObject.KeyFrame keyFrame;
    private BlurKeyframe blurKeyframe;
    private Object tagObject;

    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    public AnimationObject setAtTime(float atTime) {
        this.atTime = atTime;
        return this;
    }

    @Override
    public String toString() {
        return "AnimationObject{" +
                "atTime=" + atTime +
                ", anchorPoint=" + anchorPoint +
                ", rotate=" + rotate +
                ", mVisualFilterConfigList=" + visualFilterConfigList +
                ", mShowRectF=" + showRect +
                ", mClipRect=" + clipRect +
                ", mAlpha=" + alpha +
                ", mAnimationInterpolation=" + animationInterpolation +
                ", mLt=" + lt +
                ", mRt=" + rt +
                ", mLb=" + lb +
                ", mRb=" + rb +
                ", mShowByRectF=" + showByRectF +
                '}';
    }

    /**
     * Null configs are ignored and the list is created on the first real add, e.g. add(null) then
     * add(c) leaves a one-element list.
     */
    public void addVisualFilterConfig(VisualFilterConfig config) {
        if (config != null) {
            if (visualFilterConfigList == null)
                visualFilterConfigList = new ArrayList<>();
            visualFilterConfigList.add(config);
        }
    }


    /**
     * Returns the live list, not a copy, or null if nothing has been added.
     */
    public List<VisualFilterConfig> getVisualFilterConfigList() {
        return visualFilterConfigList;
    }

    public enum AnimationInterpolation {
        LINER, // 线性
        ACCELERATE_DECELERATE,//先加速后减速
        ACCELERATE,// 加速
        DECELERATE,// 减速
        CYCLE;// 循环

        /**
         * Maps an ordinal back to a constant; with five constants, any index outside 0..4 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static AnimationInterpolation valueOf(int index) {
            return values()[index];
        }
    }

    /**
     * Leaves atTime at 0 and every other field at its declared default; clone builds on this
     * constructor.
     */
    public AnimationObject() {
    }

    /**
     * Reads the marker string first; on a match, the fields follow in exactly the order
     * writeToParcel writes them.
     */
    protected AnimationObject(Parcel in) {
        final int start = in.dataPosition();
        final String magic = in.readString();
        if ("180724AnimObj".equals(magic)) {
            // The version is read only to move past it.
            in.readInt();// version
            atTime = in.readFloat();
            anchorPoint = in.readParcelable(PointF.class.getClassLoader());
            rotate = in.readInt();
            showRect = in.readParcelable(RectF.class.getClassLoader());
            alpha = in.readFloat();
            int val = in.readInt();
            // Both -1 and out-of-range values map to null, e.g. 2 gives ACCELERATE and 5 gives
            // null.
            animationInterpolation = val == -1
                    || val >= AnimationInterpolation.values().length ? null : AnimationInterpolation.values()[val];
            lt = in.readParcelable(PointF.class.getClassLoader());
            rt = in.readParcelable(PointF.class.getClassLoader());
            lb = in.readParcelable(PointF.class.getClassLoader());
            rb = in.readParcelable(PointF.class.getClassLoader());
            showByRectF = in.readByte() != 0;
            visualFilterConfigList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            clipRect = in.readParcelable(Rect.class.getClassLoader());
            scale = in.readFloat();
        } else {
            // No marker, so rewind to where reading began and read the older layout from its first
            // field.
            in.setDataPosition(start);
            //noinspection deprecation
            readLegacy(in);
        }
    }

    /**
     * 设置剪切区域
     *
     * @param clipRect 剪切区域
     */
    public AnimationObject setClipRect(Rect clipRect) {
        // Stores a copy, so later edits to the caller's Rect do not change this keyframe.
        this.clipRect = new Rect(clipRect);
        return this;
    }

    public boolean clipIsValid() {
        // False for null, and for rects where left >= right or top >= bottom.
        return clipRect != null && !clipRect.isEmpty();
    }

    /**
     * 剪切区域
     *
     * @return 剪切区域
     */
    public Rect getClipRect() {
        return clipRect;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * 设置透明度
     *
     * @param alpha 0-1
     */
    public void setAlpha(float alpha) {
        // Clamps into 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.min(1, Math.max(0, alpha));
    }

    /**
     * 当前帧动画插值类型
     *
     * @return AnimationInterpolation
     */
    public AnimationInterpolation getAnimationInterpolation() {
        return animationInterpolation;
    }

    /**
     * 设置动画插值器类型，类似于android的Interpolator
     *
     * @param animationInterpolation 动画插值器类型
     */
    public AnimationObject setAnimationInterpolation(AnimationInterpolation animationInterpolation) {
        this.animationInterpolation = animationInterpolation;
        return this;
    }

    /**
     * 当前帧操作时间戳
     *
     * @return 时间戳
     */
    public float getAtTime() {
        return atTime;
    }

    /**
     * 当前中心点
     *
     * @return 当前中心点坐标
     */
    public PointF getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * 设置中心点
     *
     * @param anchorPoint 中心点坐标
     */
    public AnimationObject setAnchorPoint(PointF anchorPoint) {
        this.anchorPoint = anchorPoint;
        return this;
    }

    /**
     * 当前角度
     *
     * @return 旋转角度
     */
    public int getRotate() {
        return rotate;
    }

    /**
     * 设置旋转的角度
     *
     * @param rotate 旋转角度
     */
    public AnimationObject setRotate(int rotate) {
        this.rotate = rotate;
        return this;
    }

    /**
     * 该关键帧时的缩放(相对原始大小)
     */
    public AnimationObject setScale(float scale) {
        // Not clamped; 1 means the original size.
        this.scale = scale;
        return this;
    }

    public float getScale() {
        return scale;
    }


    /**
     * 获取矩形位置信息
     *
     * @return 矩形位置
     */
    public RectF getRectPosition() {
        return showRect;
    }

    /**
     * 设置矩形位置信息
     *
     * @param showRectF 位置信息
     */
    public AnimationObject setRectPosition(RectF showRectF) {
        // Copies the rect and selects rectangle mode, so isShowByRectF reports true even if corner
        // points were set earlier.
        this.showRect = new RectF(showRectF);
        showByRectF = true;
        return this;
    }

    /**
     * Keeps the caller's PointF instances rather than copies and selects corner-point mode; the
     * rectangle is left in place, but isShowByRectF turns false.
     */
    public AnimationObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = false;
        return this;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a new field has to be
        // appended in both places.
        dest.writeString("180724AnimObj");
        dest.writeInt(version);
        dest.writeFloat(atTime);
        dest.writeParcelable(anchorPoint, flags);
        dest.writeInt(rotate);
        dest.writeParcelable(showRect, flags);
        dest.writeFloat(alpha);
        // A null interpolation is written as -1, which the reader turns back into null.
        dest.writeInt(animationInterpolation == null ? -1 : animationInterpolation.ordinal());
        dest.writeParcelable(lt, flags);
        dest.writeParcelable(rt, flags);
        dest.writeParcelable(lb, flags);
        dest.writeParcelable(rb, flags);
        dest.writeByte(showByRectF ? (byte) 1 : 0);
        // A null list is written in a form that createTypedArrayList reads back as null.
        dest.writeTypedList(visualFilterConfigList);
        dest.writeParcelable(clipRect, flags);
        dest.writeFloat(scale);
    }

    public static final Parcelable.Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel source) {
            return new AnimationObject(source);
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };

    @Override
    public AnimationObject clone() {
        // Starts from the no-arg constructor and copies each field by hand, so any new field must
        // also be added here.
        AnimationObject clone = new AnimationObject();
        clone.atTime = this.atTime;
        if (this.anchorPoint != null) {
            clone.anchorPoint = new PointF(this.anchorPoint.x, this.anchorPoint.y);
        }
        clone.rotate = this.rotate;
        clone.scale = this.scale;
        if (this.showRect != null) {
            clone.showRect = new RectF(this.showRect);
        }
        clone.showByRectF = this.showByRectF;
        clone.alpha = this.alpha;
        clone.animationInterpolation = this.animationInterpolation;
        if (this.lt != null) {
            clone.lt = new PointF(this.lt.x, this.lt.y);
        }
        if (this.rt != null) {
            clone.rt = new PointF(this.rt.x, this.rt.y);
        }
        if (this.lb != null) {
            clone.lb = new PointF(this.lb.x, this.lb.y);
        }
        if (this.rb != null) {
            clone.rb = new PointF(this.rb.x, this.rb.y);
        }
        // An empty list is not copied, so in that case the clone has null instead of an empty
        // list.
        if (visualFilterConfigList != null && visualFilterConfigList.size() > 0) {
            clone.visualFilterConfigList = new ArrayList<>();
            for (int i = 0, size = visualFilterConfigList.size(); i < size; i++) {
                clone.visualFilterConfigList.add(
                        visualFilterConfigList.get(i).clone());
            }
        }
        if (clipRect != null) {
            clone.clipRect = new Rect(this.clipRect);
        }
        // Mask and blur values are copied through copy() and a copy constructor, while the tag
        // object is shared, not copied.
        clone.keyFrame = keyFrame == null ? null : keyFrame.copy();
        clone.blurKeyframe = blurKeyframe == null ? null : new BlurKeyframe(blurKeyframe);
        clone.tagObject = tagObject;
        return clone;
    }

    /**
     * 复制，同 {@link #clone()}
     */
    public AnimationObject copy() {
        return clone();
    }

    /**
     * 调用方附带的数据
     */
    public Object getTAG() {
        return tagObject;
    }

    public AnimationObject setTAG(Object tag) {
        this.tagObject = tag;
        return this;
    }

    public MaskObject.KeyFrame getKeyFrame() {
        return keyFrame;
    }

    /**
     * 此时刻的蒙版值
     */
    public AnimationObject setKeyFrame(MaskObject.KeyFrame keyFrame) {
        this.keyFrame = keyFrame;
        return this;
    }

    public BlurKeyframe getBlurKeyframe() {
        return blurKeyframe;
    }

    /**
     * 此时刻的模糊值
     */
    public AnimationObject setBlurKeyframe(BlurKeyframe blurKeyframe) {
        this.blurKeyframe = blurKeyframe;
        return this;
    }

    @Deprecated
    private void readLegacy(Parcel in) {
        // Older layout with no marker or version: the same order as the current one up to
        // showByRectF, so the filters, clip and scale keep their defaults of null, null and 1.
        atTime = in.readFloat();
        anchorPoint = in.readParcelable(PointF.class.getClassLoader());
        rotate = in.readInt();
        showRect = in.readParcelable(RectF.class.getClassLoader());
        alpha = in.readFloat();
        int val = in.readInt();
        animationInterpolation = val == -1 ? null : AnimationInterpolation.values()[val];
        lt = in.readParcelable(PointF.class.getClassLoader());
        rt = in.readParcelable(PointF.class.getClassLoader());
        lb = in.readParcelable(PointF.class.getClassLoader());
        rb = in.readParcelable(PointF.class.getClassLoader());
        showByRectF = in.readByte() != 0;
    }

}
