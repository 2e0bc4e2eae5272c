/*
 * Carries four beauty levels as doubles, set one at a time through setters and read back only
 * through toString or parceling. All four default to 0.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录制时的美颜参数(磨皮、美白、大眼、瘦脸)，随录制结果返回
 */
public class FaceuInfo implements Parcelable {

    private double blur_level;
    private double color_level;
    private double eye_enlarging;
    private double cheek_thinning;

    public FaceuInfo() {
    }

    public void setBlur_level(double blur_level) {
        this.blur_level = blur_level;
    }

    public void setColor_level(double color_level) {
        this.color_level = color_level;
    }

    public void setEye_enlarging(double eye_enlarging) {
        this.eye_enlarging = eye_enlarging;
    }

    public void setCheek_thinning(double cheek_thinning) {
        this.cheek_thinning = cheek_thinning;
    }

    @Override
    public String toString() {
        // Prints all four levels next to their field names.
        return "FaceuInfo{" +
                "blur_level=" + blur_level +
                ", color_level=" + color_level +
                ", eye_enlarging=" + eye_enlarging +
                ", cheek_thinning=" + cheek_thinning +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order blur, color, eye, cheek must match the read order in the Parcel
        // constructor.
        dest.writeDouble(blur_level);
        dest.writeDouble(color_level);
        dest.writeDouble(eye_enlarging);
        dest.writeDouble(cheek_thinning);
    }

    /**
     * Restores the levels in the order writeToParcel wrote them. Because all four are doubles, a
     * mismatched order would swap values without any error.
     */
    protected FaceuInfo(Parcel in) {
        blur_level = in.readDouble();
        color_level = in.readDouble();
        eye_enlarging = in.readDouble();
        cheek_thinning = in.readDouble();
    }

    /**
     * Lets Android rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<FaceuInfo> CREATOR = new Creator<FaceuInfo>() {
        @Override
        public FaceuInfo createFromParcel(Parcel in) {
            return new FaceuInfo(in);
        }

        @Override
        public FaceuInfo[] newArray(int size) {
            return new FaceuInfo[size];
        }
    };
}
