/*
 * Converts a SparseArray to and from a JSON object. Each member name is an int key written as a
 * decimal string, and each value is the element serialized as mClass by a separate Gson instance.
 * A null array is written and read as JSON null.
 */
package com.dalrivio.publik.gson;

import android.util.SparseArray;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * SparseArray 的 json 形式: {"key": value, ...}
 */
public class SparseArrayTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();
    private final Class<T> mClass;

    public SparseArrayTypeAdapter(Class<T> cls) {
        mClass = cls;
    }

    @Override
    public void write(JsonWriter out, SparseArray<T> value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        for (int i = 0; i < value.size(); i++) {
            // Keys come out in SparseArray's ascending key order, so keys 3 and 10 give {"3":…,
            // "10":…}.
            out.name(Integer.toString(value.keyAt(i)));
            mGson.toJson(value.valueAt(i), mClass, out);
        }
        out.endObject();
    }

    @Override
    public SparseArray<T> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        SparseArray<T> array = new SparseArray<>();
        in.beginObject();
        while (in.hasNext()) {
            // A member name that is not an integer makes parseInt throw NumberFormatException; a
            // repeated key keeps the last value read.
            int key = Integer.parseInt(in.nextName());
            T item = mGson.fromJson(in, mClass);
            array.put(key, item);
        }
        in.endObject();
        return array;
    }
}
