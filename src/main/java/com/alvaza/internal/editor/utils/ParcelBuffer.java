/*
 * Thin wrapper over a Parcel obtained at construction. Values are written in order and turned into
 * bytes by marshall, or bytes are loaded by unmarshall and read back in the same order. After
 * recycle the Parcel is returned to the pool and this buffer must not be used.
 */
package com.alvaza.internal.editor.utils;

import android.os.Parcel;

/**
 * 与底层交换数据用的缓冲，按写入顺序序列化为字节数组
 */
public final class ParcelBuffer {
    private final Parcel parcel;

    private ParcelBuffer() {
        parcel = Parcel.obtain();
    }

    public static ParcelBuffer obtain() {
        return new ParcelBuffer();
    }

    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    public int readInt() {
        return parcel.readInt();
    }

    /**
     * Stored as int 1 or 0, and readBoolean treats any non-zero value as true.
     */
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    public void writeString(String val) {
        parcel.writeString(val);
    }

    public void writeValue(Object val) {
        parcel.writeValue(val);
    }

    public byte[] marshall() {
        return parcel.marshall();
    }

    public void unmarshall(byte[] data, int offset, int length) {
        parcel.unmarshall(data, offset, length);
        // unmarshall leaves the position at the end of the data, so it is reset to let reads start
        // at the first value.
        parcel.setDataPosition(0);
    }

    public void recycle() {
        parcel.recycle();
    }
}
