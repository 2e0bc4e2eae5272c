/*
 * Describes one blur, mosaic or watermark region on the video timeline: a rectangle held as
 * fractions of a parent size, a strength from 0 to 1, and a start and end time in seconds. After
 * setVirtualVideo binds a VirtualVideo and player, apply renders a white PNG for blur and mosaic
 * at the region's pixel size, wraps it in a CaptionLiteObject that carries a filter, and marks the
 * object as applied. The watermark type gets no image; createEffect turns it into an
 * AnimationEffects instead. Setters push changes to the player through notifyUpdate, which acts
 * only after apply has run and while playback is paused. The object crosses Parcel boundaries
 * through a layout that starts with a marker string and a version number.
 */
package com.alvaza.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.internal.InternalBindObject;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.TempFileUtils;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.VisualM;

/**
 * 记录去水印区域属性信息
 */

public class DewatermarkObject implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so its read order must stay in step with
     * writeToParcel.
     */
    public static final Parcelable.Creator<DewatermarkObject> CREATOR = new Parcelable.Creator<DewatermarkObject>() {
        @Override
        public DewatermarkObject createFromParcel(Parcel source) {
            return new DewatermarkObject(source);
        }

        @Override
        public DewatermarkObject[] newArray(int size) {
            return new DewatermarkObject[size];
        }
    };
    /**
     * The ordinal is written to the Parcel, so reordering the Type constants changes how stored
     * parcels decode.
     */
    private Type type = Type.mosaic;
    /**
     * 强度，0~1
     */
    private float value = 0.5f;
    /**
     * Pixel size of the container. apply multiplies it by the region fractions, and
     * setVirtualVideo fills it from the player's layout.
     */
    private Point parentSize = new Point(1, 1);
    /**
     * Region as fractions of the parent. Its width and height scale parentSize in apply and the
     * video size in createLiteObject.
     */
    private RectF showRectF = new RectF();
    /**
     * Gate for notifyUpdate: no preview update reaches the player until apply has set this.
     */
    private boolean applied = false;
    /**
     * 字幕动画
     */
    @Deprecated
    @SuppressWarnings("DeprecatedIsStillUsed")
    private CaptionAnimation animation;
    /**
     * Neither this nor player is parcelled or copied by clone, so a restored or cloned object
     * needs setVirtualVideo again before apply or remove can work.
     */
    private VirtualVideo virtualVideo;
    private VirtualVideoView player;
    /**
     * Caption that carries the generated mask image for blur and mosaic. It stays null for
     * watermark and until the first apply.
     */
    private CaptionLiteObject liteObject;

    /**
     * Pixel size of the last generated bitmap. apply compares the new size against it to decide
     * whether a new image is needed.
     */
    private int cachedWidth;
    private int cachedHeight;
    private float startTimeline;
    private float endTimeline;
    /**
     * 绑定内部对象
     */
    private Object internalObject;

    /**
     * Reads the marker and, when it matches, the version; value is read only for version 1 or
     * later. A parcel without the marker is rewound and read as the bare field layout, so value
     * keeps its default of 0.5.
     */
    protected DewatermarkObject(Parcel in) {
        int pos = in.dataPosition();
        final String flag = "191030DewatermarkObject";
        if (flag.equals(in.readString())) {
            int ver = in.readInt();
            if (ver >= 1) {
                value = in.readFloat();
            }
        } else {
            //reset pos
            in.setDataPosition(pos);
        }

        startTimeline = in.readFloat();
        endTimeline = in.readFloat();
        animation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        parentSize = in.readParcelable(Point.class.getClassLoader());
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        liteObject = in.readParcelable(CaptionLiteObject.class.getClassLoader());
        applied = in.readByte() != 0;
        // An ordinal outside Type's range throws ArrayIndexOutOfBoundsException here.
        type = Type.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker, version and value come first so the constructor can tell this layout apart
        // before reading the shared fields.
        dest.writeString("191030DewatermarkObject");
        dest.writeInt(1);
        dest.writeFloat(value);

        dest.writeFloat(startTimeline);
        dest.writeFloat(endTimeline);
        dest.writeParcelable(animation, flags);
        dest.writeParcelable(parentSize, flags);
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(liteObject, flags);
        dest.writeByte((byte) (applied ? 1 : 0));
        dest.writeInt(type.ordinal());
    }

    @Override
    public DewatermarkObject clone() {
        // Copies the point and rectangle into new instances and clones liteObject, but shares
        // animation. The player, VirtualVideo, bound internal object and cached sizes stay unset,
        // so with cachedWidth at 0 a later apply regenerates the image for any region of 5 or more
        // pixels.
        DewatermarkObject object = new DewatermarkObject();
        object.startTimeline = startTimeline;
        object.endTimeline = endTimeline;
        object.animation = animation;
        object.parentSize = new Point(parentSize);
        object.showRectF = new RectF(showRectF);
        if (liteObject != null) {
            object.liteObject = liteObject.clone();
        }
        object.applied = applied;
        object.type = type;
        object.value = value;
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Type getType() {
        return type;
    }

    public DewatermarkObject() {

    }

    /**
     * Unlike clone, keeps the player, VirtualVideo and bound internal object, but leaves applied
     * false and animation unset. A null source leaves every default in place.
     */
    public DewatermarkObject(DewatermarkObject source) {
        if (source != null) {
            this.virtualVideo = source.virtualVideo;
            this.player = source.player;
            this.startTimeline = source.startTimeline;
            this.endTimeline = source.endTimeline;
            this.type = Type.values()[source.type.ordinal()];
            if (source.liteObject != null) {
                this.liteObject = source.liteObject.clone();
            }
            if (source.showRectF != null) {
                this.showRectF.set(source.showRectF);
            }
            this.internalObject = source.internalObject;
            this.parentSize.set(source.parentSize.x, source.parentSize.y);
            this.value = source.value;
        }
    }

    public float getValue() {
        return value;
    }

    /**
     * Returns null for blur and mosaic. For watermark, the filter covers showRectF and the
     * timeline is converted from seconds by MiscUtils.s2ms before it is set.
     */
    public AnimationEffects createEffect() {
        AnimationEffects effects = null;
        if (type == Type.watermark) {
            VisualM.FilterParams params = new VisualM.FilterParams(showRectF);
            params.setTimelineRange(MiscUtils.s2ms(getTimelineStart()), MiscUtils.s2ms(getTimelineEnd()));
            effects = new AnimationEffects(65558, params, 0, 0);
        }
        return effects;
    }

    @Override
    public String toString() {
        return "DewatermarkObject{" +
                "hashCode =" + hashCode() + "，mType=" + type +
                ", mValue=" + value +
                ", mStartTimeline=" + startTimeline +
                ", mEndTimeline=" + endTimeline +
                ", parentSize=" + parentSize +
                ", mDisplayRectF=" + showRectF +
                ", isApplyEd=" + applied +
                '}';
    }

    /**
     * 绑定自定义对象
     *
     * @param object 绑定对象
     */

    @SuppressWarnings("unused")
    public void bindInternalObject(Object object) {
        this.internalObject = object;
    }

    /**
     * 获取绑定的自定义对象
     */

    @SuppressWarnings("unused")
    public Object getBindInternalObject() {
        return internalObject;
    }

    /**
     * Both fields are assigned before the null check, so a failing call still overwrites them. On
     * success, parentSize takes the width and height of the player's word layout.
     */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView player) throws InvalidArgumentException {
        this.virtualVideo = virtualVideo;
        this.player = player;
        if (this.virtualVideo == null || this.player == null) {
            throw new InvalidArgumentException("setVirtualVideo mVirtualVideo is null | mPlayer is null ");
        }
        setParentSize(this.player.getWordLayout().getWidth(), this.player.getWordLayout().getHeight());
    }

    /**
     * 设置父容器宽高
     *
     * @param w 父容器宽度
     * @param h 父容器高度
     */
    public void setParentSize(int w, int h) {
        parentSize.set(w, h);
    }

    /**
     * Needs both the VirtualVideo and the player bound; without them the call only logs.
     */
    public void remove() {
        if (virtualVideo != null && player != null) {
            virtualVideo.deleteDewatermark(player, this);
        } else {
            Log.e("DewatermarkObject", "remove: mVirtualVideo is null | mPlayer is null");
        }
    }

    /**
     * On done, apply also refreshes through notifyUpdate, and its exceptions are printed rather
     * than thrown. Otherwise the current state is pushed unchanged. The player is refreshed in
     * both cases when bound.
     */
    public void quitEditCaptionMode(boolean isDone) {
        if (isDone) {
            try {
                apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notifyUpdate();
        }
        if (player != null)
            player.refresh();
    }

    /**
     * Releases the bound object according to its type, then clears the binding; objects of any
     * other type are just dropped.
     */
    public void recycle() {
        Object object = getBindInternalObject();
        if (object instanceof AnimationEffects) {
            AnimationEffects e = (AnimationEffects) object;
            e.recycle();
        } else if (object instanceof InternalBindObject) {
            InternalBindObject d = (InternalBindObject) object;
            d.release();
        }
        bindInternalObject(null);
    }

    public void apply() throws InvalidArgumentException {
        apply(true);
    }

    /**
     * 应用去水印
     *
     * @param isReview 是否刷新预览
     * @throws InvalidArgumentException
     */
    public void apply(boolean isReview) throws InvalidArgumentException {
        // Throws before any state changes, so an unbound object stays unapplied.
        if (player == null || virtualVideo == null) {
            throw new InvalidArgumentException("apply   invalid  player. .");
        }
        // Only blur and mosaic need a mask image; watermark falls through and is just marked
        // applied.
        if (type == Type.mosaic || type == Type.blur) {
            int w = parentSize.x;
            int h = parentSize.y;
            // Compound assignment truncates back to int: a 1080x1920 parent with a 0.25 by 0.1
            // region gives 270 by 192. The max with 1 keeps createBitmap from getting a zero size.
            w *= showRectF.width();
            h *= showRectF.height();
            w = Math.max(1, w);
            h = Math.max(1, h);


            // Regenerates only when there is no caption yet or either side moved by 5 pixels or
            // more. For example, cached 270 and new 273 reuses the old image and only updates the
            // rectangle.
            if (liteObject == null || Math.abs(cachedWidth - w) >= 5 || Math.abs(cachedHeight - h) >= 5) {

                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                //not set color to white is black ...
                int color = Color.WHITE;
                canvas.drawColor(color);
                canvas.save();
                // Combines hashCode and nanoTime, so each regeneration writes a new temp PNG
                // rather than overwriting the last one.
                String fileName = "sub_" + identity() + "_" + System.nanoTime();
                String filePath = TempFileUtils.getTempFilePath(fileName, "png");


                // A save failure is only printed; the caption below is still built on the same
                // path.
                try {
                    BitmapUtils.saveBitmapToFile(bitmap, true, 100, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    bitmap.recycle();
                }

                liteObject = createLiteObject(filePath, showRectF);
                cachedWidth = w;
                cachedHeight = h;

            } else {
                // The reuse path replaces only the rectangle; the timeline range of the caption is
                // left to setTimelineRange.
                liteObject.setShowRectF(new RectF(showRectF));
            }

        }


        // Set for every type. Passing false skips the preview update, leaving the player out of
        // date until something calls notifyUpdate.
        applied = true;
        if (isReview) {
            notifyUpdate();
        }

    }

    /**
     * Sizes the caption from the player's video dimensions rather than parentSize, truncating each
     * side to int. An InvalidArgumentException from changeFilter is swallowed, which leaves the
     * caption without the mask flag.
     */
    private CaptionLiteObject createLiteObject(String filePath, RectF showRectF) {
        int w = player.getVideoWidth();
        int h = player.getVideoHeight();

        w = (int) (w * showRectF.width());
        h = (int) (h * showRectF.height());

        CaptionLiteObject result = new CaptionLiteObject(filePath, w, h);

        result.setTimelineRange(getTimelineStart(), getTimelineEnd());
        result.setShowRectangle(new RectF(this.showRectF));
        VisualFilterConfig copy = new VisualFilterConfig(65554);
        try {
            result.changeFilter(copy);
            result.setAppliedByMask(true);
        } catch (InvalidArgumentException e) {
        }
        return result;
    }


    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    /**
     * Used only to make the temp file name distinct per instance.
     */
    private int identity() {
        return hashCode();
    }


    /**
     * 将所有相关缓存数据移动到草稿箱目录
     */

    public void moveToDraft(String draftDir) {
        if (liteObject != null) {
            liteObject = liteObject.moveToDraft(draftDir);
        }

    }

    /**
     * 设置在时间线上显示的开始和结束位置
     */
    public void setTimelineRange(float startTimeInSecond, float endTimeInSecond) {
        setTimelineRange(startTimeInSecond, endTimeInSecond, true);
    }

    /**
     * No-op when both times are unchanged. For blur and mosaic, the range reaches the caption only
     * if it exists and needApply is true; with false, only these fields change.
     */
    public void setTimelineRange(float startTimeInSecond, float endTimeInSecond, boolean needApply) {
        if (this.startTimeline != startTimeInSecond || this.endTimeline != endTimeInSecond) {
            this.startTimeline = startTimeInSecond;
            this.endTimeline = endTimeInSecond;
            if (type == Type.mosaic || type == Type.blur) {
                if (liteObject != null && needApply) {
                    liteObject.setTimelineRange(this.startTimeline, this.endTimeline);
                    notifyUpdate();
                }
            } else if (type == Type.watermark) {
                if (needApply)
                    notifyUpdate();
            }

        }
    }

    /**
     * 获取在时间线轴上的开始时间位置
     *
     * @return 开始时间，单位秒
     */
    public float getTimelineStart() {
        return startTimeline;
    }

    /**
     * 获取在时间线轴上的结束时间位置
     *
     * @return 结束时间，单位秒
     */
    public float getTimelineEnd() {
        return endTimeline;
    }

    /**
     * 设置去水印区域
     *
     * @param showRectF 百分比区域
     */
    @SuppressWarnings("WeakerAccess")
    public void setMORectF(Type type, RectF showRectF) throws InvalidArgumentException {
        // Rejects null or empty rectangles; isEmpty is true when width or height is 0 or less.
        // Neither this nor setMOType triggers a preview update.
        if (type == null || showRectF == null || showRectF.isEmpty()) {
            throw new InvalidArgumentException("showRectF is  null , type is " + type);
        }
        this.type = type;
        setShowRectF(showRectF);
    }


    public void setMOType(Type type) throws InvalidArgumentException {
        if (type == null) {
            throw new InvalidArgumentException("type is null");
        }
        this.type = type;
    }

    /**
     * 设置去水印区域
     *
     * @param showRectF 百分比区域
     */
    public void setShowRectF(RectF showRectF) {
        // Copies the rectangle so that later edits to the caller's instance do not move this
        // region.
        this.showRectF = new RectF(showRectF);
    }


    /**
     * 设置强度 0~1
     */
    public void setValue(float value) {
        // Compares before clamping, so setValue(1.5) while at 1 still clamps to 1 and notifies.
        if (value != this.value) {
            this.value = Math.max(0, Math.min(1, value));
            notifyUpdate();
        }
    }

    /**
     * 去水印.
     */
    public enum Type {
        /**
         * 模糊
         */
        blur,
        /**
         * 马赛克
         */
        mosaic,
        /**
         * 加水印
         */
        watermark
    }


    /**
     * 更新绑定的VirtualVideo 实例并刷新预览
     */
    @SuppressWarnings({"unused", "WeakerAccess"})

    public void updateCaption(VirtualVideo virtualvideo) {
        // Accepts null; notifyUpdate then skips the update.
        this.virtualVideo = virtualvideo;
        notifyUpdate();
    }

    /**
     * 更新预览
     */
    private void notifyUpdate() {
        // All four conditions must hold, so changes made during playback are not pushed until the
        // next call.
        if (applied && virtualVideo != null && player != null && !player.isPlaying()) {
            virtualVideo.updateDewatermark(player, this);
        }
    }
}
