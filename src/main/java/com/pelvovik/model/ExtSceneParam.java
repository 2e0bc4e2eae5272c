/*
 * Holds a scene's canvas background settings (blur, background image, color) along with the media
 * rotation and display rectangle. Being Parcelable lets them be stored with the scene and restored
 * later. The defaults are no blur, no image, color 0, angle 0 and no rectangle.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 场景的画布背景(保存在场景的tag中)：模糊度、背景图或颜色
 */
public class ExtSceneParam implements Parcelable {

    /**
     * 背景模糊度，-1 表示不模糊
     */
    private float bgBlur = -1;
    private String bgPath;
    private int color;
    /**
     * 媒体的旋转角度及在画布中的显示区域
     */
    private int angle;
    private RectF mediaShowRectF;

    public float getBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(float bgBlur) {
        this.bgBlur = bgBlur;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public RectF getMediaShowRectF() {
        return mediaShowRectF;
    }

    public void setMediaShowRectF(RectF mediaShowRectF) {
        this.mediaShowRectF = mediaShowRectF;
    }

    public ExtSceneParam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both methods together.
     */
    protected ExtSceneParam(Parcel in) {
        bgBlur = in.readFloat();
        bgPath = in.readString();
        color = in.readInt();
        angle = in.readInt();
        // RectF is read with its own class loader. A null rectangle written by writeParcelable
        // comes back as null.
        mediaShowRectF = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bgBlur is written even at -1, so the no-blur marker survives the round trip.
        dest.writeFloat(bgBlur);
        dest.writeString(bgPath);
        dest.writeInt(color);
        dest.writeInt(angle);
        dest.writeParcelable(mediaShowRectF, flags);
    }

    public static final Creator<ExtSceneParam> CREATOR = new Creator<ExtSceneParam>() {
        @Override
        public ExtSceneParam createFromParcel(Parcel in) {
            return new ExtSceneParam(in);
        }

        @Override
        public ExtSceneParam[] newArray(int size) {
            return new ExtSceneParam[size];
        }
    };
}
