/*
 * Holds one text overlay: the text, font size, color, bold and italic flags, a center as fractions
 * and a rotation angle. It implements Parcelable, so it can be written to a Parcel and rebuilt
 * from one. The copy constructor gives a separate, editable instance with the same values.
 */
package com.dalrivio.lite.demo.editpicture.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {


    private float mCenterX, mCenterY, mAngle;
    private String mContent;
    private int mColor;
    private boolean mBold, mItalic;
    private float mSize;

    /**
     * Defaults: a fixed placeholder text, size 60, opaque white in ARGB, horizontally centered,
     * and a random height in [0, 0.5), which places it in the upper half.
     */
    public SubtitleInfo() {
        mContent = "字幕";
        mSize = 60;
        mColor = 0xFFFFFFFF;
        mCenterX = 0.5f;
        mCenterY = (float) Math.random() * 0.5f;
        mBold = false;
        mItalic = false;
        mAngle = 0;
    }

    /**
     * Same defaults as the no-argument constructor, but with the caller's text.
     */
    public SubtitleInfo(String content) {
        mContent = content;
        mSize = 60;
        mColor = 0xFFFFFFFF;
        mCenterX = 0.5f;
        mCenterY = (float) Math.random() * 0.5f;
        mBold = false;
        mItalic = false;
        mAngle = 0;
    }

    /**
     * Copies every field, angle included; unlike the other constructors, it picks no random
     * height.
     */
    public SubtitleInfo(SubtitleInfo old) {
        mContent = old.getContent();
        mSize = old.getSize();
        mColor = old.getColor();
        mCenterX = old.getCenterX();
        mCenterY = old.getCenterY();
        mBold = old.isBold();
        mItalic = old.isItalic();
        mAngle = old.getAngle();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would put values
     * into the wrong fields. Booleans come back as bytes, and any nonzero byte counts as true.
     */
    protected SubtitleInfo(Parcel in) {
        mCenterX = in.readFloat();
        mCenterY = in.readFloat();
        mAngle = in.readFloat();
        mContent = in.readString();
        mColor = in.readInt();
        mBold = in.readByte() != 0;
        mItalic = in.readByte() != 0;
        mSize = in.readFloat();
    }


    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mCenterX);
        dest.writeFloat(mCenterY);
        dest.writeFloat(mAngle);
        dest.writeString(mContent);
        dest.writeInt(mColor);
        dest.writeByte((byte) (mBold ? 1 : 0));
        dest.writeByte((byte) (mItalic ? 1 : 0));
        dest.writeFloat(mSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
        @Override
        public SubtitleInfo createFromParcel(Parcel in) {
            return new SubtitleInfo(in);
        }

        @Override
        public SubtitleInfo[] newArray(int size) {
            return new SubtitleInfo[size];
        }
    };

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        this.mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        this.mCenterY = centerY;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        // Java's remainder keeps the sign, so 370 becomes 10 and -370 becomes -10, which leaves
        // the angle in (-360, 360). The constructors and the Parcel path skip this step.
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
        this.mBold = bold;
    }


    public boolean isItalic() {
        return mItalic;
    }

    public void setItalic(boolean italic) {
        this.mItalic = italic;
    }

    public float getSize() {
        return mSize;
    }

    public void setSize(float size) {
        this.mSize = size;
    }

}
