/*
 * Carries one caption's text, font size, color, bold and italic flags, rotation and center, and
 * can be passed through an Android Parcel. New captions start with a horizontal center of 0.5 and
 * a random vertical one. writeToParcel and the Parcel constructor must write and read the fields
 * in the same order, since a Parcel stores values without names.
 */
package com.pelvovik.demo.picture.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    private float mAngle;
    private String mContent;
    private float mSize;
    private int mColor;
    private float mCenterX;
    private float mCenterY;
    private boolean mBold;
    private boolean mItalic;

    /**
     * Default caption: placeholder text, size 60, white, upright, and a vertical center drawn at
     * random from [0, 0.5).
     */
    public SubtitleInfo() {
        mContent = "字幕";
        mSize = 60;
        mColor = Color.WHITE;
        mCenterX = 0.5f;
        mCenterY = 0.5f * (float) Math.random();
        mBold = false;
        mItalic = false;
        mAngle = 0;
    }

    /**
     * Same defaults as the no-argument constructor, but with the given text; the vertical center
     * is again random in [0, 0.5).
     */
    public SubtitleInfo(String mContent) {
        this.mContent = mContent;
        mSize = 60;
        mColor = Color.WHITE;
        this.mCenterX = 0.5f;
        this.mCenterY = 0.5f * (float) Math.random();
        mBold = false;
        mItalic = false;
        mAngle = 0;
    }

    /**
     * Copies every field from another instance one at a time; the content reference is shared, and
     * Java strings are immutable.
     */
    public SubtitleInfo(SubtitleInfo subtitleStickerInfo) {
        this.mContent = subtitleStickerInfo.getContent();
        this.mSize = subtitleStickerInfo.getSize();
        this.mColor = subtitleStickerInfo.getColor();
        this.mCenterX = subtitleStickerInfo.getCenterX();
        this.mCenterY = subtitleStickerInfo.getCenterY();
        this.mBold = subtitleStickerInfo.isBold();
        this.mItalic = subtitleStickerInfo.isItalic();
        this.mAngle = subtitleStickerInfo.getAngle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is center X, center Y, angle, content, color, bold, italic, size. The
     * Parcel constructor reads them in the same order, so any new field has to go at the same
     * position in both. Booleans are written as one byte each, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mCenterX);
        dest.writeFloat(this.mCenterY);
        dest.writeFloat(this.mAngle);
        dest.writeString(this.mContent);
        dest.writeInt(this.mColor);
        dest.writeByte(this.mBold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mItalic ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.mSize);
    }

    /**
     * A byte counts as true when it is nonzero, matching the 1 or 0 written by writeToParcel.
     */
    protected SubtitleInfo(Parcel in) {
        this.mCenterX = in.readFloat();
        this.mCenterY = in.readFloat();
        this.mAngle = in.readFloat();
        this.mContent = in.readString();
        this.mColor = in.readInt();
        this.mBold = in.readByte() != 0;
        this.mItalic = in.readByte() != 0;
        this.mSize = in.readFloat();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel, delegating to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new Parcelable.Creator<SubtitleInfo>() {
        public SubtitleInfo createFromParcel(Parcel source) {
            return new SubtitleInfo(source);
        }

        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float center_x) {
        this.mCenterX = center_x;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float center_y) {
        this.mCenterY = center_y;
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Java's remainder keeps the sign of the dividend, so 370 becomes 10 while -450 becomes -90;
     * the stored angle stays strictly between -360 and 360.
     */
    public void setAngle(float angle) {
        this.mAngle = angle % 360;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public boolean isBold() {
        return mBold;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public void setItalic(boolean mItalic) {
        this.mItalic = mItalic;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        this.mSize = size;
    }

}
