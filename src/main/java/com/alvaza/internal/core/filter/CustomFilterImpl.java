/*
 * Holds the parameters of a custom filter in a SparseArray keyed by integers, with an id that
 * stays −1 until setId. marshall turns the id and all parameters into a byte array for native
 * code. The order is id, then count, then key and value pairs.
 */
package com.alvaza.internal.core.filter;

import android.util.SparseArray;

import com.alvaza.internal.editor.modal.CustomFilter;
import com.alvaza.internal.editor.utils.ParcelBuffer;

/**
 * 自定义滤镜的参数集合，按 key 保存，注册时序列化交给底层
 */
public class CustomFilterImpl implements CustomFilter {
    /**
     * −1 until setId is called.
     */
    private int id = -1;
    /**
     * Setting the same key again replaces the old value.
     */
    private final SparseArray<Object> params = new SparseArray<Object>();

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParam(int key, Object value) {
        params.put(key, value);
    }

    public Object getParam(int key) {
        return params.get(key);
    }

    /**
     * id、参数个数，再依次为每个参数的 key 与值
     */
    public byte[] marshall() {
        ParcelBuffer buffer = ParcelBuffer.obtain();
        try {
            buffer.writeInt(id);
            buffer.writeInt(params.size());
            // A SparseArray keeps keys sorted, so pairs are written in ascending key order
            // whatever order setParam was called in.
            for (int i = 0; i < params.size(); i++) {
                buffer.writeInt(params.keyAt(i));
                buffer.writeValue(params.valueAt(i));
            }
            return buffer.marshall();
        } finally {
            // Runs even if a write throws, so the pooled buffer is always returned.
            buffer.recycle();
        }
    }
}
