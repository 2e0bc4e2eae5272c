/*
 * Turns a Parcelable into a single-line Base64 string of its marshalled parcel bytes and back.
 * Both directions use a pooled Parcel that is recycled even when writing or reading throws.
 */
package com.dalrivio.publik.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Parcelable 与字符串(parcel 数据的 Base64)互转，用于把对象存进 json
 */
public class ParcelableUtils {

    public static String toParcelStr(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T toParcelObj(String str, Parcelable.Creator<T> creator) {
        byte[] data = Base64.decode(str, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data; without rewinding, the
            // creator would start reading past everything written.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
