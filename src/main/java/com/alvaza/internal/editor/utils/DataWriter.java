/*
 * Builds a little-endian byte array by appending each value to one growing stream. Each write
 * encodes into a new ByteBuffer of the value's size and copies its bytes. Calls return this, so
 * they can be chained. toByteArray gives everything written so far, and recycle empties the stream
 * for reuse.
 */
package com.alvaza.internal.editor.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按小端顺序把参数写成字节数组，传给底层
 */
public final class DataWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private DataWriter() {
    }

    public static DataWriter obtain() {
        return new DataWriter();
    }

    private DataWriter put(ByteBuffer bb) {
        // Copies only up to position, which after one put equals the buffer size.
        out.write(bb.array(), 0, bb.position());
        return this;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public DataWriter write(int val) {
        return put(buffer(4).putInt(val));
    }

    public DataWriter write(long val) {
        return put(buffer(8).putLong(val));
    }

    public DataWriter write(float val) {
        return put(buffer(4).putFloat(val));
    }

    public DataWriter write(double val) {
        return put(buffer(8).putDouble(val));
    }

    public DataWriter write(boolean val) {
        return write(val ? 1 : 0);
    }

    /**
     * 数组依次写入：先写长度，再写每一项
     */
    public DataWriter write(Object val) {
        // Arrays get an int count, then their items. For example, int[]{1,2} gives 12 bytes: 2, 1,
        // 2. A boxed Number is always written as an 8-byte double, so an Integer takes 8 bytes
        // here but 4 through write(int). A null is written as a 4-byte zero. Any other object is
        // written as the default-charset bytes of String.valueOf, with a length prefix.
        if (val instanceof float[]) {
            float[] arr = (float[]) val;
            write(arr.length);
            for (float f : arr) {
                write(f);
            }
        } else if (val instanceof int[]) {
            int[] arr = (int[]) val;
            write(arr.length);
            for (int i : arr) {
                write(i);
            }
        } else if (val instanceof byte[]) {
            byte[] arr = (byte[]) val;
            write(arr.length);
            out.write(arr, 0, arr.length);
        } else if (val instanceof Number) {
            write(((Number) val).doubleValue());
        } else if (val instanceof Boolean) {
            write(((Boolean) val).booleanValue());
        } else if (val == null) {
            write(0);
        } else {
            byte[] s = String.valueOf(val).getBytes();
            write(s);
        }
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void recycle() {
        out.reset();
    }
}
