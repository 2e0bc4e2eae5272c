/*
 * The base of every editor material. The constructor creates a native object of the subclass's
 * type. Each setter updates a Java field and writes the value to the native object by index
 * through native_setData, often packing two or four numbers into one long. The getters read the
 * Java fields. Copying makes a new native object and copies the source's native state and fields.
 * recycle, which finalize also calls, releases the native object once. Parceling covers the Java
 * fields only.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 素材基础类。素材的数据保存在底层对象中，通过 native_setData/native_getXXX 按索引读写。
 */
public abstract class M extends Media {
    /**
     * Shared by all materials, so each new instance gets a distinct id starting at 1, even across
     * threads.
     */
    private static final AtomicInteger ID_SEED = new AtomicInteger(1);
    /**
     * MIN_VALUE marks "no weight set". isDefaultSortWeight and resetSortWeight compare against it.
     */
    private static final int DEFAULT_SORT_WEIGHT = Integer.MIN_VALUE;

    /**
     * 底层对象句柄
     */
    protected long m_lNativeHandle;
    /**
     * 底层需重建操作列表的标记
     */
    protected final DirtyState rebuildOpList = new DirtyState();
    /**
     * 数据已改变、待刷新的标记
     */
    protected final DirtyState dirtyState = new DirtyState();
    private int id;
    private int sortWeight = DEFAULT_SORT_WEIGHT;
    private long flags;
    private int width;
    private int height;
    private int timelineFrom;
    private int timelineTo;
    private int intrinsicDuration;
    private String mediaFilePath;
    private String mime;

    public M() {
        id = ID_SEED.getAndIncrement();
        // getMediaObjectType is virtual and is called during construction. Subclass overrides must
        // return a constant and must not rely on their own fields, which are not yet set here.
        m_lNativeHandle = native_create(getMediaObjectType());
    }

    public M(M src) {
        // this() gives the copy its own id and native object. native_copy then fills that new
        // object from the source's handle.
        this();
        if (src != null) {
            native_copy(src.m_lNativeHandle);
            flags = src.flags;
            width = src.width;
            height = src.height;
            timelineFrom = src.timelineFrom;
            timelineTo = src.timelineTo;
            intrinsicDuration = src.intrinsicDuration;
            mediaFilePath = src.mediaFilePath;
        }
    }

    /**
     * 底层对象类型
     */
    protected int getObjectType() {
        return 0;
    }

    /**
     * 素材类型，默认为底层对象类型
     */
    protected int getMediaObjectType() {
        return getObjectType();
    }

    /**
     * 复制一个新的素材，不支持复制的素材抛出 UnsupportedOperationException
     */
    public M copy() {
        throw new UnsupportedOperationException("Not support!");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getId() {
        return id;
    }

    protected void setId(int id) {
        this.id = id;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    public boolean isDefaultSortWeight() {
        return sortWeight == DEFAULT_SORT_WEIGHT;
    }

    public void resetSortWeight() {
        sortWeight = DEFAULT_SORT_WEIGHT;
    }

    /**
     * 加入编辑器后清除待重建标记
     */
    public void resetRebuildOpsInternal() {
        // Clears both markers together. Setters that write native data do not set them.
        rebuildOpList.clear();
        dirtyState.clear();
    }

    protected void appendFlag(long flag) {
        flags |= flag;
        // The whole flag word is written each time, so native code always holds the current set.
        native_setData(3, flags);
    }

    protected void removeFlag(long flag) {
        flags &= ~flag;
        native_setData(3, flags);
    }

    protected boolean existsFlag(long flag) {
        // True only if every bit in flag is set. For example, with flags=0b0110,
        // existsFlag(0b0010) is true and existsFlag(0b1010) is false.
        return (flags & flag) == flag;
    }

    protected void addFlag(long flag) {
        appendFlag(flag);
    }

    protected void setExternalProperty(int index, long value) {
        native_setArrayData(7, index, value);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void setWidth(int width) {
        this.width = width;
        // Height goes in the high 32 bits and width in the low 32, so changing either dimension
        // resends the pair. The mask stops a negative width from overwriting the height bits.
        native_setData(9, ((long) height << 32) | (width & 0xFFFFFFFFL));
    }

    protected void setHeight(int height) {
        this.height = height;
        native_setData(9, ((long) height << 32) | (width & 0xFFFFFFFFL));
    }

    public void setTimelineRange(int from, int to) {
        timelineFrom = from;
        timelineTo = to;
        // Packs the same way as setWidth: the end time high, the start time low.
        native_setData(8, ((long) to << 32) | (from & 0xFFFFFFFFL));
    }

    public int getTimelineFrom() {
        return timelineFrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public int getIntrinsicDuration() {
        return intrinsicDuration;
    }

    public void setIntrinsicDuration(int duration) {
        intrinsicDuration = duration;
        native_setData(10, duration);
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    protected void setMediaFilePath(String path) {
        mediaFilePath = path;
        // The path is recorded in Java and also sent to native code as source type 0, index 0.
        setMediaSourcePath(0, 0, path);
    }

    protected void setMediaSourcePath(int type, int index, String path) {
        native_setSourcePath(type, index, path);
    }

    protected String getMediaSourcePath(int type) {
        return native_getSourcePath(type);
    }

    public void setShowRectangle(Rect start, Rect end) {
        // A null rectangle is sent as 0.
        native_setData(14, start == null ? 0L : rectToLong(start));
        native_setData(15, end == null ? 0L : rectToLong(end));
    }

    public void setShowRectangle(RectF start, RectF end) {
        native_setData(14, start == null ? 0L : convertRect(start));
        native_setData(15, end == null ? 0L : convertRect(end));
    }

    /**
     * @param fadeIn  淡入时长
     * @param fadeOut 淡出时长
     * @param max     最大透明度
     * @param enable  是否启用
     */
    protected void setFadeInOutMax(int fadeIn, int fadeOut, int max, boolean enable) {
        // Bit layout: max in bits 32–63 (0 when disabled), fadeIn in bits 16–31, fadeOut in bits
        // 0–15. For example, fadeIn=500, fadeOut=300 and max=100 gives (100 << 32) | (500 << 16) |
        // 300. Fade values above 65535 lose their high bits.
        native_setData(18, ((long) (enable ? max : 0) << 32) | ((fadeIn & 0xFFFFL) << 16) | (fadeOut & 0xFFFFL));
    }

    /**
     * 淡入淡出，透明度最大为 100
     */
    public void setFadeInOut(int fadeIn, int fadeOut) {
        setFadeInOutMax(fadeIn, fadeOut, 100, true);
    }

    /**
     * 在主轴上的时长，未设置主轴范围时为素材本身时长
     */
    public int getDuration() {
        // For example, from=2000 and to=5000 gives 3000. If the timeline range was never set (both
        // 0), or to ≤ from, the intrinsic duration is returned.
        int duration = timelineTo - timelineFrom;
        return duration > 0 ? duration : intrinsicDuration;
    }

    /**
     * 四个 16 位值合成一个 long：left, top, right, bottom
     */
    protected static long rectToLong(Rect rect) {
        // Each side must fit in a signed 16-bit value to survive a round trip. longToRect casts
        // each field back to short, so −1 (stored as 0xFFFF) comes back as −1.
        return ((rect.left & 0xFFFFL) << 48) | ((rect.top & 0xFFFFL) << 32) | ((rect.right & 0xFFFFL) << 16)
                | (rect.bottom & 0xFFFFL);
    }

    protected static Rect longToRect(long val) {
        return new Rect((short) (val >> 48), (short) (val >> 32), (short) (val >> 16), (short) val);
    }

    /**
     * 0~1 的相对区域按千分比转为 long
     */
    protected static long convertRect(RectF rect) {
        // Scales relative 0–1 coordinates to thousandths before packing. For example, left=0.25
        // becomes 250.
        return rectToLong(new Rect(Math.round(rect.left * 1000), Math.round(rect.top * 1000),
                Math.round(rect.right * 1000), Math.round(rect.bottom * 1000)));
    }

    public void recycle() {
        // The handle is set to 0 after release, so calling recycle twice, or again from finalize,
        // releases the native object only once.
        if (m_lNativeHandle != 0) {
            native_release();
            m_lNativeHandle = 0;
        }
    }

    protected void readFromParcel(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel writes them. The native object is not
        // restored from the parcel.
        id = parcel.readInt();
        flags = parcel.readLong();
        width = parcel.readInt();
        height = parcel.readInt();
        timelineFrom = parcel.readInt();
        timelineTo = parcel.readInt();
        intrinsicDuration = parcel.readInt();
        mediaFilePath = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeLong(this.flags);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(timelineFrom);
        parcel.writeInt(timelineTo);
        parcel.writeInt(intrinsicDuration);
        parcel.writeString(mediaFilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // A safety net for materials that were never recycled explicitly.
        recycle();
        super.finalize();
    }

    /**
     * 改变标记
     */
    protected static final class DirtyState {
        /**
         * Bits accumulate through mark until clear. isMarked is true if any of the requested bits
         * is set, unlike M.existsFlag, which needs all of them.
         */
        private long state;

        public void mark(long bits) {
            state |= bits;
        }

        public void clear() {
            state = 0;
        }

        public boolean isMarked(long bits) {
            return (state & bits) != 0;
        }
    }

    private native long native_create(int type);

    private native void native_copy(long srcHandle);

    private native void native_release();

    private native void native_setSourcePath(int type, int index, String path);

    private native String native_getSourcePath(int type);

    protected native void native_setData(int index, int value);

    protected native void native_setData(int index, long value);

    protected native void native_setData(int index, byte[] value);

    protected native int native_getInteger(int index);

    protected native long native_getLong(int index);

    protected native byte[] native_getByteArray(int index);

    protected native void native_setArrayData(int index, int position, long value);

    protected native int native_removeArrayData(int index);

    protected native int native_getArrayDataSize(int index);
}
