/*
 * Parcelable equalizer preset: a version, local path, resource id and an array of band items.
 * getSampleEQ and getGainEQ split the bands into parallel frequency and gain arrays, and
 * setMusicFilter rebuilds bands from such a pair. onCopy gives a copy with its own array. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.pelvovik.model.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

public class Equalizer  implements Parcelable {
    private int ver;
    private String localPath;
    private String resourceId;
    private EqualizerItem[] eq;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public EqualizerItem[] getEq() {
        return eq;
    }

    /**
     * Requires eq to be set, since the no-argument constructor leaves it null and eq.length would
     * then throw. Index i here matches index i in getGainEQ.
     */
    public int[] getSampleEQ(){
        int[] sampleEQ = new int[eq.length];
        for (int i = 0; i < eq.length; i++) {
            sampleEQ[i] = eq[i].getFrequency();
        }
        return sampleEQ;
    }

    public float[] getGainEQ(){
        float[] gainEQ = new float[eq.length];
        for (int i = 0; i < eq.length; i++) {
            gainEQ[i] = eq[i].getGain();
        }
        return gainEQ;
    }

    /**
     * Null or mismatched arrays leave the existing bands untouched. Gains are cast to int,
     * truncating toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
     */
    public void setMusicFilter(int[] sampleEQ, float[] gainEQ){
        if (sampleEQ == null || gainEQ == null || sampleEQ.length != gainEQ.length){
            return;
        }
        eq = new EqualizerItem[sampleEQ.length];
        for (int i = 0; i < eq.length; i++) {
            eq[i] = new EqualizerItem(sampleEQ[i], (int)gainEQ[i]);
        }
    }

    public void setEq(EqualizerItem[] eq) {
        this.eq = eq;
    }

    public Equalizer() {
    }

    /**
     * Builds the ten-band grid at frequencies 31 to 16000 with gain 0. EqualizerManager.correction
     * uses the same grid.
     */
    public Equalizer(int ver) {
        this.ver = ver;
        eq = new EqualizerItem[10];
        eq[0] = new EqualizerItem(31, 0);
        eq[1] = new EqualizerItem(63, 0);
        eq[2] = new EqualizerItem(125, 0);
        eq[3] = new EqualizerItem(250, 0);
        eq[4] = new EqualizerItem(500, 0);
        eq[5] = new EqualizerItem(1000, 0);
        eq[6] = new EqualizerItem(2000, 0);
        eq[7] = new EqualizerItem(4000, 0);
        eq[8] = new EqualizerItem(8000, 0);
        eq[9] = new EqualizerItem(16000, 0);
    }

    /**
     * The array is new but its EqualizerItem objects are shared, so setGain or setFrequency on a
     * copy's item also changes the source. A null or empty eq leaves the copy's eq null.
     */
    public Equalizer onCopy(){
        Equalizer equalizer = new Equalizer();
        equalizer.ver = ver;
        equalizer.localPath = localPath;
        equalizer.resourceId = resourceId;
        if (eq != null && eq.length > 0){
            EqualizerItem[] items = new EqualizerItem[eq.length];
            System.arraycopy(eq, 0, items, 0, eq.length);
            equalizer.eq = items;
        }
        return equalizer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ver);
        parcel.writeString(localPath);
        parcel.writeString(resourceId);
        // writeTypedArray writes a null marker when eq is null, and createTypedArray returns null
        // for it again on read.
        parcel.writeTypedArray(eq, i);
    }

    /**
     * Must read in exactly the order writeToParcel writes: int, string, string, typed array.
     */
    protected Equalizer(Parcel in) {
        ver = in.readInt();
        localPath = in.readString();
        resourceId = in.readString();
        eq = in.createTypedArray(EqualizerItem.CREATOR);
    }

    public static final Parcelable.Creator<Equalizer> CREATOR = new Parcelable.Creator<Equalizer>() {
        @Override
        public Equalizer createFromParcel(Parcel in) {
            return new Equalizer(in);
        }

        @Override
        public Equalizer[] newArray(int size) {
            return new Equalizer[size];
        }
    };
}
