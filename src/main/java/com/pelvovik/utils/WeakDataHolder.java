/*
 * Stores objects under string keys through weak references so a large object can be handed between
 * screens without being kept alive. Entries are removed only by clear, and a lookup returns null
 * once the object has been collected.
 */
package com.pelvovik.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面间传递大数据(弱引用持有，不经过Intent)
 */
public class WeakDataHolder {

    private static WeakDataHolder instance;

    private final Map<String, WeakReference<Object>> mMap = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (instance == null) {
            instance = new WeakDataHolder();
        }
        return instance;
    }

    private WeakDataHolder() {
    }

    public synchronized void saveData(String id, Object object) {
        // Saving under an existing id replaces the earlier reference.
        mMap.put(id, new WeakReference<>(object));
    }

    /**
     * @return 已被回收或没有时为null
     */
    public synchronized Object getData(String id) {
        WeakReference<Object> reference = mMap.get(id);
        // Both a missing id and a collected object give null, so the caller cannot tell the two
        // apart.
        return reference == null ? null : reference.get();
    }

    public synchronized void clear() {
        mMap.clear();
    }
}
