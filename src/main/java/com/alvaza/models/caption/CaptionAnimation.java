/*
 * Holds the entrance and exit animation settings for a caption, and moves them through Android
 * Parcels or into independent copies. The entrance type lives in animationType and the exit type
 * in animationTypeOut. The move, zoom and expand setters all write the same inDuration/outDuration
 * pair, so whichever of them is called last decides the timing. Fade settings sit apart in fade,
 * fadeIn and fadeOut and never touch those durations. writeToParcel and the Parcel constructor
 * must keep the same field order, and every copy path allocates new PointF objects, so a copy does
 * not share points with its source.
 */
package com.alvaza.models.caption;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文字动画参数
 */

public final class CaptionAnimation implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so a new field must be appended at the same position in both places.
        dest.writeByte(this.fade ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.fadeIn);
        dest.writeFloat(this.fadeOut);
        // A null type is encoded as -1 and any other type as its enum ordinal, so reordering the
        // CaptionAnimationType constants changes how previously written parcels decode.
        dest.writeInt(this.animationType == null ? -1 : this.animationType.ordinal());
        dest.writeParcelable(this.pushStartPoint, flags);
        dest.writeParcelable(this.pushEndPoint, flags);
        dest.writeFloat(this.zoomIn);
        dest.writeFloat(this.inDuration);
        dest.writeFloat(this.outDuration);
        dest.writeFloat(this.zoomOut);
        dest.writeInt(this.animationTypeOut == null ? -1 : this.animationTypeOut.ordinal());
    }

    public static final Creator<CaptionAnimation> CREATOR = new Creator<CaptionAnimation>() {
        @Override
        public CaptionAnimation createFromParcel(Parcel source) {
            return new CaptionAnimation(source);
        }

        @Override
        public CaptionAnimation[] newArray(int size) {
            return new CaptionAnimation[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them; the boolean comes back from a
     * byte, where any nonzero value means true.
     */
    protected CaptionAnimation(Parcel in) {
        this.fade = in.readByte() != 0;
        this.fadeIn = in.readFloat();
        this.fadeOut = in.readFloat();
        int tmpAnimationType = in.readInt();
        // -1 maps back to null; any other value indexes values(), e.g. 2 yields
        // MO_ANIMATION_TYPE_EXPAND.
        this.animationType = tmpAnimationType == -1 ? null : CaptionAnimationType.values()[tmpAnimationType];
        this.pushStartPoint = in.readParcelable(PointF.class.getClassLoader());
        this.pushEndPoint = in.readParcelable(PointF.class.getClassLoader());
        zoomIn = in.readFloat();
        inDuration = in.readFloat();
        outDuration = in.readFloat();
        zoomOut = in.readFloat();
        int tmpAnimationTypeOut = in.readInt();
        this.animationTypeOut = tmpAnimationTypeOut == -1 ? null : CaptionAnimationType.values()[tmpAnimationTypeOut];
    }
    public enum CaptionAnimationType {
        /**
         * 移动
         */
        MO_ANIMATION_TYPE_MOVE,
        /**
         * 缩放
         */
        MO_ANIMATION_TYPE_ZOOM,
        /**
         * 展开
         */
        MO_ANIMATION_TYPE_EXPAND,
        /**
         * 淡入淡出
         */
        MO_ANIMATION_TYPE_FADE
    }

    /**
     * The defaults describe a fade entrance with zero-length fades, no exit type, no push points
     * and a zoom of 1 at both ends.
     */
    private boolean fade = true;
    private float fadeIn = 0;
    private float fadeOut = 0;
    private CaptionAnimationType animationType = CaptionAnimationType.MO_ANIMATION_TYPE_FADE;
    // 出场动画类型，null表示无出场动画；入场类型即animationType
    private CaptionAnimationType animationTypeOut;
    private PointF pushStartPoint;
    private PointF pushEndPoint;
    private float zoomIn = 1.0f;
    /**
     * These duration fields are shared: setMove, setZoom, setExpand and the per-phase move, zoom
     * and expand setters all write inDuration and outDuration.
     */
    private float inDuration = 0.001f;
    private float outDuration = 0.001f;
    private float zoomOut = 1.0f;

    /**
     * Used by clone, which assigns every field itself after these declared defaults have been
     * applied.
     */
    private CaptionAnimation() {
    }

    /**
     * 生成一段动画
     *
     * @param animationType 动画类型
     */
    public CaptionAnimation(CaptionAnimationType animationType) {
        // Only the entrance type is set here; every other field keeps its declared default.
        this.animationType = animationType;
    }

    /**
     * A null source leaves this instance with the declared defaults instead of throwing. The
     * points are copied into new PointF objects, so later edits to the source's points do not show
     * up here.
     */
    public CaptionAnimation(CaptionAnimation src) {
        if (src != null) {
            setFadeInOut(src.fade, src.fadeIn, src.fadeOut);
            this.animationType = src.animationType;
            this.animationTypeOut = src.animationTypeOut;
            if (null != src.pushStartPoint)
                this.pushStartPoint = new PointF(src.pushStartPoint.x, src.pushStartPoint.y);
            if (null != src.pushEndPoint)
                this.pushEndPoint = new PointF(src.pushEndPoint.x, src.pushEndPoint.y);
            this.inDuration = src.inDuration;
            this.outDuration = src.outDuration;
            this.zoomIn = src.zoomIn;
            this.zoomOut = src.zoomOut;
        }
    }

    public float getFadeIn() {
        return this.fadeIn;
    }

    public float getFadeOut() {
        return this.fadeOut;
    }

    /**
     * 设置移动动画
     *
     * <p>Note:</p>
     * 当{@link #setAnimationType}为{@link com.alvaza.models.caption.CaptionAnimation.CaptionAnimationType#MO_ANIMATION_TYPE_MOVE}时才有效。
     *
     * @param pushStartPoint   初始点
     * @param pushStartTimeline 起始时间
     * @param pushEndPoint     结束点
     * @param pushEndTimeline   结束时间
     */
    public void setMove(PointF pushStartPoint, float pushStartTimeline, PointF pushEndPoint, float pushEndTimeline) {
        if (null != pushStartPoint) {
            this.pushStartPoint = new PointF(pushStartPoint.x, pushStartPoint.y);
        }
        // The timeline is stored even when the point is null, so passing null keeps the earlier
        // point but still replaces the duration.
        this.inDuration = pushStartTimeline;

        if (null != pushEndPoint) {
            this.pushEndPoint = new PointF(pushEndPoint.x, pushEndPoint.y);
        }
        this.outDuration = pushEndTimeline;
    }

    /**
     * 设置缩放属性参数
     *
     * <p>Note:当{@link #setAnimationType}为{@link com.alvaza.models.caption.CaptionAnimation.CaptionAnimationType#MO_ANIMATION_TYPE_ZOOM}
     * 时才有效。
     * </P>
     *
     * @param zoomIn    初始缩放倍数， 取值范围0.01~3。eg:1表示原始大小，2表示放大一倍显示。
     * @param duration1 初始缩放时间点
     * @param zoomOut    结束缩放倍数， 取值范围0.01~3。
     * @param duration2   结束缩放时间点
     */
    public void setZoom(float zoomIn, float duration1, float zoomOut, float duration2) {
        // Clamps each factor into 0.01..3, e.g. 5 becomes 3 and 0 becomes 0.01; the two time
        // values are stored without clamping.
        this.zoomIn = Math.min(3, Math.max(0.01f, zoomIn));
        this.zoomOut = Math.min(3, Math.max(0.01f, zoomOut));
        this.inDuration = duration1;
        this.outDuration = duration2;
    }

    /**
     * 设置淡入淡出属性参数
     *
     * @param fade    是否需要此中动画。<i>值为true表示应用动画</i>。
     * @param fadeIn  淡入效果持续时间
     * @param fadeOut 淡出效果持续时间
     */
    public void setFadeInOut(boolean fade, float fadeIn, float fadeOut) {
        this.fade = fade;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }

    /**
     * 设置扩展时长
     * <p>
     * Note:当{@link #setAnimationType}参数为{@link com.alvaza.models.caption.CaptionAnimation.CaptionAnimationType#MO_ANIMATION_TYPE_EXPAND}
     * 时才有效果
     * </p>
     *
     * @param expandIn  入场时长(秒)，小于0时取0
     * @param expandOut 出场时长(秒)，小于0时取0
     */
    public void setExpand(float expandIn, float expandOut) {
        // Negative inputs are raised to 0, e.g. -1.5 stores 0 while 2 stores 2.
        this.inDuration = Math.max(0, expandIn);
        this.outDuration = Math.max(0, expandOut);
    }

    public boolean isFade() {
        return fade;
    }

    public PointF getPushStartPointF() {
        return pushStartPoint;
    }

    public PointF getPushEndPointF() {
        return pushEndPoint;
    }

    public CaptionAnimationType getAnimationType() {
        return animationType;
    }

    /**
     * 设置动画属性
     */
    public void setAnimationType(CaptionAnimationType animationType) {
        // Writes the same field as setAnimationTypeIn, so the two calls are interchangeable.
        this.animationType = animationType;
    }

    /**
     * 设置入场动画类型(同{@link #setAnimationType})，null表示无入场动画
     */
    public void setAnimationTypeIn(CaptionAnimationType animationType) {
        this.animationType = animationType;
    }

    /**
     * 设置出场动画类型，null表示无出场动画
     */
    public void setAnimationTypeOut(CaptionAnimationType animationTypeOut) {
        this.animationTypeOut = animationTypeOut;
    }

    public CaptionAnimationType getAnimationTypeOut() {
        return animationTypeOut;
    }

    /**
     * 入场推移：从point(相对画面0~1的中心点)移入
     *
     * @param point    起始中心点
     * @param duration 入场时长(秒)
     */
    public void setMoveIn(PointF point, float duration) {
        // A null point keeps any start point set earlier, while the duration is always replaced.
        if (null != point) {
            this.pushStartPoint = new PointF(point.x, point.y);
        }
        this.inDuration = duration;
    }

    /**
     * 出场推移：移到point(相对画面0~1的中心点)
     *
     * @param point    结束中心点
     * @param duration 出场时长(秒)
     */
    public void setMoveOut(PointF point, float duration) {
        if (null != point) {
            this.pushEndPoint = new PointF(point.x, point.y);
        }
        this.outDuration = duration;
    }

    /**
     * 入场缩放：从zoom倍(取值范围0.01~3)缩放到原始大小
     *
     * @param duration 入场时长(秒)
     */
    public void setZoomIn(float zoom, float duration) {
        // Clamped the same way as setZoom, e.g. 0.001 becomes 0.01 and 4 becomes 3.
        this.zoomIn = Math.min(3, Math.max(0.01f, zoom));
        this.inDuration = duration;
    }

    /**
     * 出场缩放：从原始大小缩放到zoom倍(取值范围0.01~3)
     *
     * @param duration 出场时长(秒)
     */
    public void setZoomOut(float zoom, float duration) {
        this.zoomOut = Math.min(3, Math.max(0.01f, zoom));
        this.outDuration = duration;
    }

    /**
     * 入场展开时长(秒)，小于0时取0
     *
     * @param collapse 入场传false(展开)，出场传true(收起)；展开的方向由画面绘制决定，这里只记录时长
     */
    public void setExpandIn(float duration, boolean collapse) {
        this.inDuration = Math.max(0, duration);
    }

    /**
     * 出场收起时长(秒)，小于0时取0
     *
     * @param collapse 见{@link #setExpandIn}
     */
    public void setExpandOut(float duration, boolean collapse) {
        this.outDuration = Math.max(0, duration);
    }

    /**
     * 淡入时长(秒)，同时打开淡入淡出
     */
    public void setFadeIn(float fadeIn) {
        // Turns fading on even if setFadeInOut had turned it off, and leaves the fade-out time
        // unchanged.
        this.fade = true;
        this.fadeIn = fadeIn;
    }

    /**
     * 淡出时长(秒)，同时打开淡入淡出
     */
    public void setFadeOut(float fadeOut) {
        this.fade = true;
        this.fadeOut = fadeOut;
    }

    public float getZoomIn() {
        return zoomIn;
    }

    public float getZoomOut() {
        return zoomOut;
    }

    public float getInDuration() {
        return inDuration;
    }

    public float getOutDuration() {
        return outDuration;
    }

    @Override
    //获得一个新的实例
    public CaptionAnimation clone() {
        // Every field is assigned explicitly, so a field added to the class must be added here
        // too, just as it must in the copy constructor and in the Parcel write/read pair.
        CaptionAnimation cloneObj = new CaptionAnimation();
        cloneObj.fade = fade;
        cloneObj.fadeIn = fadeIn;
        cloneObj.fadeOut = fadeOut;
        cloneObj.animationType = animationType;
        cloneObj.animationTypeOut = animationTypeOut;
        if (null != pushStartPoint) {
            cloneObj.pushStartPoint = new PointF(pushStartPoint.x, pushStartPoint.y);
        }
        if (null != pushEndPoint) {
            cloneObj.pushEndPoint = new PointF(pushEndPoint.x, pushEndPoint.y);
        }
        cloneObj.zoomIn = zoomIn;
        cloneObj.zoomOut = zoomOut;
        cloneObj.inDuration = inDuration;
        cloneObj.outDuration = outDuration;
        return cloneObj;
    }
}
