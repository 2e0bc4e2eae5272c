/*
 * Each shadow registers itself under a fresh handle in a static table on native_create, which is
 * how native_copy finds its source; native_release removes it. Ints are stored widened to long, so
 * native_getInteger returns what either setData overload wrote (a long above int range is
 * truncated), and an index holding bytes or nothing reads as 0. An array write at a negative or
 * past-the-end position appends.
 */
package shadows.alvaza;

import com.alvaza.internal.editor.modal.M;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native renderer's media object (the native_* methods of
 * {@link com.alvaza.internal.editor.modal.M}) when the engine runs on Robolectric: it keeps what
 * the engine writes under each index and gives it back on read, so the values the SDK hands to the
 * renderer can be read back.
 */
@Implements(M.class)
public class ShadowM {
    private static final Map<Long, ShadowM> HANDLES = new HashMap<>();
    private static long nextHandle = 1;

    private final Map<Integer, Object> data = new HashMap<>();
    private final Map<Integer, List<Long>> arrays = new HashMap<>();
    private final Map<Integer, String> sourcePaths = new HashMap<>();

    @Implementation
    protected long native_create(int type) {
        synchronized (HANDLES) {
            long handle = nextHandle++;
            HANDLES.put(handle, this);
            return handle;
        }
    }

    @Implementation
    protected void native_copy(long srcHandle) {
        ShadowM src;
        synchronized (HANDLES) {
            src = HANDLES.get(srcHandle);
        }
        if (src != null && src != this) {
            data.putAll(src.data);
            for (Map.Entry<Integer, List<Long>> e : src.arrays.entrySet()) {
                arrays.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            sourcePaths.putAll(src.sourcePaths);
        }
    }

    @Implementation
    protected void native_release() {
        synchronized (HANDLES) {
            HANDLES.values().remove(this);
        }
    }

    @Implementation
    protected void native_setSourcePath(int type, int index, String path) {
        sourcePaths.put(type, path);
    }

    @Implementation
    protected String native_getSourcePath(int type) {
        return sourcePaths.get(type);
    }

    @Implementation
    protected void native_setData(int index, int value) {
        data.put(index, (long) value);
    }

    @Implementation
    protected void native_setData(int index, long value) {
        data.put(index, value);
    }

    @Implementation
    protected void native_setData(int index, byte[] value) {
        if (value == null) {
            data.remove(index);
        } else {
            data.put(index, value.clone());
        }
    }

    @Implementation
    protected int native_getInteger(int index) {
        return (int) native_getLong(index);
    }

    @Implementation
    protected long native_getLong(int index) {
        Object value = data.get(index);
        return value instanceof Long ? (Long) value : 0L;
    }

    @Implementation
    protected byte[] native_getByteArray(int index) {
        Object value = data.get(index);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    @Implementation
    protected void native_setArrayData(int index, int position, long value) {
        List<Long> list = arrays.get(index);
        if (list == null) {
            list = new ArrayList<>();
            arrays.put(index, list);
        }
        if (position < 0 || position >= list.size()) {
            list.add(value);
        } else {
            list.set(position, value);
        }
    }

    @Implementation
    protected int native_removeArrayData(int index) {
        List<Long> list = arrays.remove(index);
        return list == null ? -1 : list.size();
    }

    @Implementation
    protected int native_getArrayDataSize(int index) {
        List<Long> list = arrays.get(index);
        return list == null ? 0 : list.size();
    }

    /**
     * The value last written under {@code index}, or 0.
     */
    public long getLong(int index) {
        return native_getLong(index);
    }

    /**
     * The bytes last written under {@code index}, or null.
     */
    public byte[] getBytes(int index) {
        return native_getByteArray(index);
    }
}
