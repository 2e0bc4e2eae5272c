/*
 * One equalizer band, a frequency and a gain, parcelled as an int followed by a float.
 */
package com.pelvovik.model.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

public class EqualizerItem implements Parcelable {
    private int frequency;
    private float gain;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public float getGain() {
        return gain;
    }

    /**
     * Takes an int, so fractional gains can only come from the constructor, Gson or a Parcel.
     */
    public void setGain(int gain) {
        this.gain = gain;
    }

    public EqualizerItem(int frequency, float gain) {
        this.frequency = frequency;
        this.gain = gain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(frequency);
        parcel.writeFloat(gain);
    }

    /**
     * Reads in the same order writeToParcel writes, int then float. Changing one order without the
     * other corrupts every band after it.
     */
    protected EqualizerItem(Parcel in) {
        frequency = in.readInt();
        gain = in.readFloat();
    }

    public static final Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {
        @Override
        public EqualizerItem createFromParcel(Parcel in) {
            return new EqualizerItem(in);
        }

        @Override
        public EqualizerItem[] newArray(int size) {
            return new EqualizerItem[size];
        }
    };
}
