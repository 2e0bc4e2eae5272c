/*
 * Describes an animated visual effect on the timeline: time range, animation type with
 * interpolation, rotation angles around a centre, normalised show and clip rectangles for start
 * and end, and timed clip points. Scalar settings are packed into longs and written straight to
 * native under numeric keys. The rectangles and clip points are kept in Java as fractions of the
 * output and are turned into pixels only in applyOutputRectangle, which also runs onApply once per
 * output size. Parceling appends the applied flag, the rectangles and the clip points after the
 * superclass state, and reading expects the same order.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.ParcelBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画特效基础库
 */
public class AnimationEffects extends VisualM implements AnimatedEffect {

    /**
     * Rebuilds through the protected constructor, then readFromParcel.
     */
    public static final Parcelable.Creator<AnimationEffects> CREATOR = new Parcelable.Creator<AnimationEffects>() {
        @Override
        public AnimationEffects createFromParcel(Parcel in) {
            AnimationEffects m = new AnimationEffects();
            m.readFromParcel(in);
            return m;
        }

        @Override
        public AnimationEffects[] newArray(int size) {
            return new AnimationEffects[size];
        }
    };
    /**
     * Normalised rectangles with times; all of them are re-sent to native on each
     * applyOutputRectangle.
     */
    private List<VideoObject.ClipPoint> clipPoints = new ArrayList<VideoObject.ClipPoint>();
    private RectF showRectangleStart;
    private RectF showRectangleEnd;
    private RectF clipRectangleStart;
    private RectF clipRectangleEnd;
    /**
     * Result of onApply; cleared when the output size changes from an earlier nonzero size.
     */
    private boolean applied;

    /**
     * Every constructor except the copy constructor passes through here, so blending starts
     * disabled.
     */
    protected AnimationEffects() {
        setBlendEnabled(false);
    }

    public AnimationEffects(int filterType) {
        this(filterType, 0, 0);
    }

    public AnimationEffects(int timeFrom, int timeTo) {
        this(0, timeFrom, timeTo);
    }

    public AnimationEffects(int filterType, int timeFrom, int timeTo) {
        this(filterType, 0, timeFrom, timeTo);
    }

    public AnimationEffects(int filterType, int filterMode, int timeFrom, int timeTo) {
        this();
        setTimelineRange(timeFrom, timeTo);
        // A zero size means "no output yet", so the first applyOutputRectangle does not clear
        // `applied`.
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(filterType, filterMode);

    }

    public AnimationEffects(int filterType, FilterParams filterParams) {
        this(filterType, filterParams, 0, 0);
    }

    public AnimationEffects(int filterType, FilterParams filterParams, int timeFrom, int timeTo) {
        this();
        setTimelineRange(timeFrom, timeTo);
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(filterType, filterParams);
    }

    public AnimationEffects(int intrinsicDuration, AnimationType animationType, int timeFrom, int timeTo) {
        this(intrinsicDuration, animationType, timeFrom, timeTo, null, null);
    }

    public AnimationEffects(int intrinsicDuration, AnimationType animationType, int timeFrom, int timeTo, RectF start, RectF end) {
        this();
        setIntrinsicDuration(intrinsicDuration);
        setAnimationType(animationType);
        setShowRectangle(start, end);
        setTimelineRange(timeFrom, timeTo);
        // Positions are taken relative to the main video for this kind of effect.
        setAppliedByMainVideo(true);
        setShowAngle(0, 0);
    }

    /**
     * Copies only superclass state; the rectangles start null, clip points start empty, and
     * `applied` starts false.
     */
    protected AnimationEffects(AnimationEffects src) {
        super(src);
    }

    public AnimationEffects(AnimationType animationType, int timeFrom, int timeTo) {
        this(0, animationType, timeFrom, timeTo, null, null);
    }

    /**
     * The pixel rect goes to native array 0 and its time to array 1, with the same index argument
     * for both.
     */
    private void setClipPoint(Rect rect, int time) {
        native_setArrayData(0, -1, rectToLong(rect));
        native_setArrayData(1, -1, time);
    }

    private boolean removeClipPointData() {
        // Both removals are always attempted, because `&=` evaluates its right side; the result is
        // true only if both return >= 0.
        boolean flag = native_removeArrayData(0) >= 0;
        flag &= native_removeArrayData(1) >= 0;
        return flag;
    }

    public void addClipTime(RectF rect, int time) {
        // Kept in Java only; it reaches native at the next applyOutputRectangle.
        clipPoints.add(new VideoObject.ClipPoint(rect, time));
    }

    @Override
    protected int addFilterParametersData(int filterType, FilterParams filterParams, ParcelBuffer buffer, boolean hasNext, boolean isOne) {
        // The filter type is written only for the first entry (hasNext false), with negative
        // values written as 0. A null parameter set is written as a default FilterParams, so a
        // record is always present.
        if (!hasNext) {
            buffer.writeInt(filterType < 0 ? 0 : filterType);
        }
        if (filterParams == null) {
            filterParams = new FilterParams();
        }
        filterParams.writeToParcel(buffer);
        return filterType;
    }

    /**
     * @hide
     */
    @Override
    public void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor) {
        synchronized (this) {
            synchronized (this) {
                // Only a change from a nonzero earlier size clears `applied`, so onApply runs
                // again for the new size.
                if (width != getWidth() && getWidth() != 0 || height != getHeight() && getHeight() != 0) {
                    applied = false;
                }
                setWidth(width);
                setHeight(height);
                if (showRectangleStart != null) {
                    // Left and right scale by width, top and bottom by height, rounded: (0.25, 0,
                    // 0.75, 1) at 1280x720 gives (320, 0, 960, 720). An empty result falls back to
                    // the full output, and a null rectangle sends 0.
                    Rect tg = new Rect(Math.round(showRectangleStart.left * width),
                            Math.round(showRectangleStart.top * height),
                            Math.round(showRectangleStart.right * width),
                            Math.round(showRectangleStart.bottom * height));
                    if (tg.isEmpty()) {
                        tg.set(0, 0, width, height);
                    }
                    native_setData(14, tg == null ? 0 : rectToLong(tg));
                } else {
                    native_setData(14, 0);
                }
                if (showRectangleEnd != null) {
                    Rect tg = new Rect(Math.round(showRectangleEnd.left * width),
                            Math.round(showRectangleEnd.top * height),
                            Math.round(showRectangleEnd.right * width),
                            Math.round(showRectangleEnd.bottom * height));
                    if (tg.isEmpty()) {
                        tg.set(0, 0, width, height);
                    }
                    native_setData(15, tg == null ? 0 : rectToLong(tg));
                } else {
                    native_setData(15, 0);
                }
                if (clipRectangleStart != null) {
                    Rect tg = new Rect(Math.round(clipRectangleStart.left * width),
                            Math.round(clipRectangleStart.top * height),
                            Math.round(clipRectangleStart.right * width),
                            Math.round(clipRectangleStart.bottom * height));
                    if (tg.isEmpty()) {
                        tg.set(0, 0, width, height);
                    }
                    native_setData(16, tg == null ? 0 : rectToLong(tg));
                } else {
                    native_setData(16, 0);
                }
                if (clipRectangleEnd != null) {
                    Rect tg = new Rect(Math.round(clipRectangleEnd.left * width),
                            Math.round(clipRectangleEnd.top * height),
                            Math.round(clipRectangleEnd.right * width),
                            Math.round(clipRectangleEnd.bottom * height));
                    if (tg.isEmpty()) {
                        tg.set(0, 0, width, height);
                    }
                    native_setData(17, tg == null ? 0 : rectToLong(tg));
                } else {
                    native_setData(17, 0);
                }
                // Existing clip point data is cleared first, so repeated calls do not pile up
                // entries; points are then sent in list order.
                removeClipPointData();
                for (int i = 0; i < clipPoints.size(); i++) {
                    Rect rect = new Rect();
                    RectF temp = clipPoints.get(i).rectClip;
                    rect.set(Math.round(temp.left * width), Math.round(temp.top * height),
                            Math.round(temp.right * width), Math.round(temp.bottom * height));
                    setClipPoint(rect, clipPoints.get(i).clipTime);
                }
                // onApply runs at most once per output size unless it returns false, in which case
                // it runs again on the next call.
                if (!applied) {
                    applied = onApply(editor);
                }
            }
        }

    }

    @Override
    public Media clone() {
        // Cloning is rejected for every instance of this class.
        throw new UnsupportedOperationException("Not support!");
    }

    @Override
    public AnimationType getAnimationType() {
        // The type ordinal is in the low 16 bits; setAnimationType puts the interpolation in bits
        // 32–47.
        return AnimationType.valueOf(native_getInteger(13) & 0xffff);
    }

    public int getClipListSize() {
        return clipPoints.size();
    }

    public RectF getClipRectangleStartF() {
        return clipRectangleStart;
    }

    public RectF getClipShowRectangleEndF() {
        return clipRectangleEnd;
    }

    public VideoObject.ClipPoint getClipTime(int index) {
        return clipPoints.get(index);
    }

    @Override
    public int getIntrinsicDuration() {
        int intrinsicDuration = super.getIntrinsicDuration();
        // Zero falls back to the timeline length, e.g. a range of 1000 to 4000 gives 3000.
        return intrinsicDuration == 0 ? getTimelineTo() - getTimelineFrom() : intrinsicDuration;
    }

    /**
     * @see 获取视频实物类型
     */
    @Override
    protected int getMediaObjectType() {
        // Each call also sets the id from hashCode.
        setId(hashCode());
        return 7;
    }

    /**
     * @see 获取结束角度
     */
    @Override
    public int getShowAngleEnd() {
        // The end angle is in bits 0–15. Values above 32767 are turned back into negatives,
        // undoing setShowAngle's +65535: -30 is stored as 65505 and read back as -30.
        int angle = (int) (native_getLong(22) & 0xffffL);
        if (angle > 32767) {
            angle -= 65535;
        }
        return angle;
    }

    /**
     * @see 获取开始角度
     */
    @Override
    public int getShowAngleStart() {
        // The start angle is in bits 16–31, decoded the same way as the end angle.
        int angle = (int) ((native_getLong(22) >> 16) & 0xffffL);
        if (angle > 32767) {
            angle -= 65535;
        }
        return angle;
    }

    /**
     * @see 获取显示矩形大小(结束)
     */
    public RectF getShowRectangleEndF() {
        return showRectangleEnd;
    }

    /**
     * @see 获取显示矩形大小(开始)
     */
    public RectF getShowRectangleStartF() {
        return showRectangleStart;
    }

    public boolean isAppliedByMainVideo() {
        return existsFlag(0x2);
    }

    /**
     * Hook whose return value sets `applied`; returning true here means the effect is applied once
     * per output size.
     */
    protected boolean onApply(EnhanceVideoEditor editor) {
        return true;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The order must match writeToParcel: applied byte, then a presence byte before each of
        // the four rectangles, then the clip point array. A null array gives an empty list.
        applied = in.readByte() == 1;
        if (in.readByte() == 1)
            showRectangleStart = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            showRectangleEnd = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            clipRectangleStart = in.readParcelable(getClass().getClassLoader());
        if (in.readByte() == 1)
            clipRectangleEnd = in.readParcelable(getClass().getClassLoader());
        Parcelable[] points = in.readParcelableArray(getClass().getClassLoader());
        clipPoints = new ArrayList<VideoObject.ClipPoint>();
        for (int i = 0; points != null && i < points.length; i++) {
            clipPoints.add((VideoObject.ClipPoint) points[i]);
        }
    }

    public void removeAllClipPoints() {
        clipPoints.clear();
    }

    @Override
    public void setAnimationType(AnimationType animationType) {
        setAnimationType(animationType, Interpolation.LINER);
    }

    @Override
    public void setAnimationType(AnimationType animationType, Interpolation progressFormula) {
        // Interpolation ordinal in bits 32–47 and type ordinal in the low bits: interpolation 2
        // with type 5 gives 0x0000000200000005.
        long value = ((long) progressFormula.ordinal() << 32) & 0xffff00000000L;
        value |= animationType.ordinal();
        native_setData(13, value);
    }

    /**
     * @param yesOrNo true 基于主视频大小，false 则相反
     */
    public void setAppliedByMainVideo(boolean yesOrNo) {
        if (yesOrNo) {
            // Bit 0x2 of the flags is read back by isAppliedByMainVideo.
            appendFlag(0x2);
        } else {
            removeFlag(0x2);
        }
    }

    public AnimationEffects setClipRectangle(RectF start, RectF end) {
        // Stores copies, so later changes to the caller's rects have no effect.
        clipRectangleStart = new RectF(start);
        this.clipRectangleEnd = new RectF(end);
        return this;
    }

    public void setFilterType(int filterType, float value) {
        setFilterType(filterType, new FilterParams(value));
    }

    public void setFilterType(int filterType, int filterMode) {
        setFilterType(filterType, new FilterParams(filterMode));
    }

    @Override
    public void setShowAngle(int startAngle, int endAngle) {
        // Rotates about the centre of the area.
        setShowAngle(startAngle, endAngle, new PointF(0.5f, 0.5f));
    }

    /**
     * @param startAngle 开始角度
     * @param endAngle   结束角度
     * @param center     中心点横纵坐标(百分比或像素)
     * @see 设置角度及中心点
     */
    @Override
    public void setShowAngle(int startAngle, int endAngle, PointF center) {
        long value = 327685000L;// 默认中心点 (5000 << 16 | 5000)
        // The centre fills the high 32 bits. Fractions 0..1 are scaled by 10000, e.g. (0.25, 0.75)
        // gives 2500<<16 | 7500, and 1.0 counts as a fraction. Values from 0 to 4999 are used as
        // they are; anything else keeps the default.
        if (center.x >= 0 && center.x <= 1.0f && center.y >= 0 && center.y <= 1.0f) {//百分比情况
            value = ((long) (center.x * 10000) << 16) | (long) (center.y * 10000);
        } else if (center.x <= 4999 && center.y <= 4999 && center.x >= 0 && center.y >= 0) {
            value = ((long) center.x << 16) | (long) center.y;
        }
        value <<= 32;
        // Each angle takes 16 bits, with negatives stored as angle + 65535: start in bits 16–31,
        // end in bits 0–15.
        value |= ((long) (startAngle < 0 ? startAngle + 65535 : startAngle) << 16) |
                (endAngle < 0 ? endAngle + 65535 : endAngle);
        native_setData(22, value);
    }

    @Override
    public void setShowRectangle(RectF start, RectF end) {
        // Copies are kept in Java and reach native only through applyOutputRectangle.
        this.showRectangleStart = new RectF(start);
        this.showRectangleEnd = new RectF(end);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (applied ? 1 : 0));
        // A presence byte precedes each nullable rectangle, so null survives the round trip.
        dest.writeByte((byte) (showRectangleStart != null ? 1 : 0));
        if (showRectangleStart != null) {
            dest.writeParcelable(showRectangleStart, flags);
        }
        dest.writeByte((byte) (showRectangleEnd != null ? 1 : 0));
        if (showRectangleEnd != null) {
            dest.writeParcelable(showRectangleEnd, flags);
        }
        dest.writeByte((byte) (clipRectangleStart != null ? 1 : 0));
        if (clipRectangleStart != null) {
            dest.writeParcelable(clipRectangleStart, flags);
        }
        dest.writeByte((byte) (clipRectangleEnd != null ? 1 : 0));
        if (clipRectangleEnd != null) {
            dest.writeParcelable(clipRectangleEnd, flags);
        }
        // Clip points are written as one Parcelable array, the last item read back by
        // readFromParcel.
        VideoObject.ClipPoint[] datas = new VideoObject.ClipPoint[clipPoints.size()];
        clipPoints.toArray(datas);
        dest.writeParcelableArray(datas, flags);
    }
}
