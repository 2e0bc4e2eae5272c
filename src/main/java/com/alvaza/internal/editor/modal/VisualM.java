/*
 * Base behaviour for a visual item on an editing track: a few values (parent group, layout mode,
 * recorded filter ids) live in Java fields, and most other state goes through
 * native_get/native_setData slots, often several values packed into one long. Filters are built in
 * two steps: each addFilterType call writes one filter id and its FilterParams into a ParcelBuffer
 * kept in native data 201, while filterIndices records the ids in order. addFilterTypeFinished,
 * which setFilterType and applyOutputRectangle call, then stores the first recorded id in the low
 * 32 bits of data 4. Setters for geometry, flip, angle and animation mark rebuildOpList after
 * writing. FilterParams holds named start/end ranges plus path strings and serialises them into
 * that filter data.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

import com.alvaza.models.AnimationParameters;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.ParcelBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 展示视频素材处理类
 * 
 */
public abstract class VisualM extends M implements Displayable, AnimatedEffect {
    /**
     * Extended filter ids OR a small number onto this bit, e.g. FILTER_TYPE_LOOKUP is 0x10001
     * (65537); since all of them exceed FILTER_TYPE_CUSTOM_START (512), addFilterParametersData
     * treats them like custom filters (normal filter prepended on reset, adjustment keys stripped,
     * no separate sharpen entry).
     */
    protected static final int FILTER_ID_EXTRA_BASE = 0x10000;

    public static final int CUSTOM_ACV_FILTER_ID_START = 256;

    /**
     * 0：正常
     */
    public static final int FILTER_TYPE_NORMAL = 0;

    /**
     * 1：黑白
     */
    public static final int FILTER_TYPE_GRAY = 1;

    /**
     * 2：怀旧
     */
    public static final int FILTER_TYPE_SEPIA = 2;

    /**
     * 3：冷调
     */
    public static final int FILTER_TYPE_COLD = 3;

    /**
     * 4：暖调
     */
    public static final int FILTER_TYPE_WARM = 4;

    public static final int FILTER_TYPE_LOOKUP = FILTER_ID_EXTRA_BASE | 1;

    /**
     * 暗角（黑边加深色）
     */
    public static final int FILTER_TYPE_DARK = FILTER_ID_EXTRA_BASE | 11;

    protected static final int FILTER_TYPE_SKIN_BEAUTIFY = FILTER_ID_EXTRA_BASE | 14;
    public static final int FILTER_TYPE_BEAUTIFY = FILTER_ID_EXTRA_BASE | 13;// 磨皮

    /**
     * 高斯模糊
     */
    public static final int FILTER_TYPE_GAUSSIAN_BLUR = FILTER_ID_EXTRA_BASE | 12;
    /**
     * 分色
     */
    public static final int FILTER_TYPE_COLOR_SEPARATION = FILTER_ID_EXTRA_BASE | 15;
    /**
     * 聚光灯
     */
    public static final int FILTER_TYPE_SPOT_LIGHTS = FILTER_ID_EXTRA_BASE | 16;
    /**
     * 虚光
     */
    public static final int FILTER_TYPE_VIGNETTE = FILTER_ID_EXTRA_BASE | 17;
    /** 马赛克 像素化 */
    public static final int FILTER_TYPE_PIXELATION = FILTER_ID_EXTRA_BASE | 18;
    public static final int FILTER_TYPE_ECHO = FILTER_ID_EXTRA_BASE | 21;// 回声
    public static final int FILTER_TYPE_DEWATERMARK = FILTER_ID_EXTRA_BASE | 22;// 消水印
    public static final int FILTER_TYPE_PENCIL_SKETCH = FILTER_ID_EXTRA_BASE | 23;// 铅笔草图
    public static final int FILTER_TYPE_CHROMA_KEY = FILTER_ID_EXTRA_BASE | 24;// 色度抠图
    public static final int FILTER_TYPE_MOTION_BLUR = FILTER_ID_EXTRA_BASE | 25;// 动态模糊
    public static final int FILTER_TYPE_ZOOM_BLUR = FILTER_ID_EXTRA_BASE | 26;// 缩放模糊
    public static final int FILTER_TYPE_RADIAL_BLUR = FILTER_ID_EXTRA_BASE | 27;// 径向模糊
    /***
     * 自定义滤镜起始
     */
    public static final int FILTER_TYPE_CUSTOM_START = 512;

    /**
     * Values stored in native integer 21 by setFlipType; setInverted only ever picks NONE or
     * VERTICAL.
     */
    public static final int FLIP_TYPE_NONE = 0;
    public static final int FLIP_TYPE_HORIZONTAL = 1;
    public static final int FLIP_TYPE_VERTICAL = 2;
    /**
     * Each EP_FLAG is a single bit, so appendFlag/removeFlag/existsFlag combine them freely;
     * EP_FLAG_FILTER_DISABLE, declared last, takes the lowest bit 0x01.
     */
    protected static final long EP_FLAG_APPLIED_BY_MAIN_VIDEO = 0x02;
    protected static final long EP_FLAG_AUDIO_MUTE = 0x04;
    protected static final long EP_FLAG_REPEAT = 0x08;
    protected static final long EP_FLAG_FORCE_SW = 0x10;
    protected static final long EP_FLAG_PRELOADING = 0x20;
    protected static final long EP_FLAG_VISIBILITY = 0x40;
    protected static final long EP_FLAG_BLEND_ONE_MODE = 0x80;
    protected static final long EP_FLAG_BACKGROUND_VISIABLE = 0x100;
    public static final long EP_FLAG_BLEND_ENABLED = 0x200;
    protected static final long EP_FLAG_MERGE_MEDIA_LOAD = 0x400;
    protected static final long EP_FLAG_USE_IMAGE_FORMAT = 0x800;
    protected static final long EP_FLAG_NONE_DEFAULT_OUTPUT = 0x1000;
    protected static final long EP_FLAG_DELAYED_LOAD = 0x2000;
    /**
     * While set, addFilterType replaces the requested id with FILTER_TYPE_NORMAL (0) but still
     * writes the given parameters.
     */
    protected static final long EP_FLAG_FILTER_DISABLE = 0x01;
    /**
     * Slot numbers passed to setExternalProperty; EP_INDEX_MAX equals the highest slot, 5.
     */
    protected static final int EP_INDEX_LAYOUT_MODE = 1;
    protected static final int EP_INDEX_GRAY_CLIP = 3;
    protected static final int EP_INDEX_GRAY_COLOR_RANGE = 2;
    protected static final int EP_INDEX_BACKGROUND_FILTER_CONFIG = 4;
    protected static final int EP_INDEX_BLEND_PARAMETERS = 5;
    protected static final int EP_INDEX_MAX = EP_INDEX_BLEND_PARAMETERS;

    /**
     * Animation type
     */
    public static enum AnimationType {
        /** No animation applied */
        STATIC,
        MOVE,
        ZOOM_IN,
        ZOOM_OUT,
        /** 渐显 */
        FADE_IN,
        /** 渐隐 */
        FADE_OUT,
        EXPAND,
        SCROLL,
        SHAKE,
        STRETCH,
        /** custom */
        CUSTOM;

        /**
         * Maps a stored ordinal back to the constant, as getAnimationType does with the low 16
         * bits of data 13; values outside 0..10 fall back to STATIC instead of throwing.
         */
        public static AnimationType valueOf(int ordinal) {
            if (ordinal >= 0 && ordinal < values().length) {
                return values()[ordinal];
            }
            return STATIC;
        }
    }

    /**
     * Animation interpolation
     */
    public static enum Interpolation {
        /** Linear, uniform velocity */
        LINER,
        /** Accelerate first half and decelerate second half, which is low first then high and then low */
        ACCELERATE_DECELERATE,
        /** low to hight */
        ACCELERATE,
        /** hight to low **/
        DECELERATE,
        /** Return to the original value after completion */
        CYCLE;

        /**
         * Same lookup for interpolation: ordinals 0..4 map directly, anything else, including a
         * corrupt upper half of data 13, becomes LINER.
         */
        public static Interpolation valueOf(int ordinal) {
            if (ordinal >= 0 && ordinal < values().length) {
                return values()[ordinal];
            }
            return LINER;
        }
    }

    /**
     * Group holding this item; setParentGroup mirrors its native handle, and recycle detaches the
     * item from it.
     */
    private MGroup parentGroup;
    /**
     * Consulted only when a reset filter list starts with an id at or above
     * FILTER_TYPE_CUSTOM_START.
     */
    private boolean needAppendNormalFilter = true;
    /**
     * Kept in Java and mirrored to external property EP_INDEX_LAYOUT_MODE by setLayoutMode; it is
     * also the value written to and read from the Parcel.
     */
    private int layoutMode = 1;
    /**
     * Filter ids in the order they were recorded; entry 0 is what addFilterTypeFinished copies
     * into data 4, and its last entry decides whether the id 65556 entry still has to be added.
     */
    private List<Integer> filterIndices = new ArrayList<Integer>();

    public VisualM() {
        super();
        setParentGroup(null);
        setMediaFilePath(null);
        setVisibilityFlag(true, false);
        setLayoutMode(getLayoutMode());
        // Zero start and end angles around the centre anchor, written with isUserSet false so
        // rebuildOpList is not marked during construction.
        setShowAngleData(0, 0, new PointF(0.5f, 0.5f), false);
        setFilterDisable(false);
        setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE, 0);
        setExternalProperty(EP_INDEX_GRAY_CLIP, 0);
        setExternalProperty(EP_INDEX_BACKGROUND_FILTER_CONFIG, 0);
        setExternalProperty(EP_INDEX_BLEND_PARAMETERS, 0);
        // Must run before setBackgroundFilterType, which writes nothing unless
        // EP_FLAG_BACKGROUND_VISIABLE is already set.
        setBackgroundVisiable(true);
        // Default background is FILTER_TYPE_DARK at strength 0.45, stored as 45 in the upper half
        // of EP_INDEX_BACKGROUND_FILTER_CONFIG.
        setBackgroundFilterType(VisualM.FILTER_TYPE_DARK, 0.45f);
    }

    public VisualM(M src) {
        super(src);
        // Field initializers run after super(src), so layoutMode is 1 here; the layout mode is
        // taken from src when src is a visual item.
        setLayoutMode(src instanceof VisualM ? ((VisualM) src).getLayoutMode() : getLayoutMode());
    }

    /**
     * 返回该素材所在的主轨组。
     *
     * @return the parentGroup 该素材所在的主轨组。
     */
    public MGroup getParentGroup() {
        return parentGroup;
    }

    /**
     * 返回在自定义滤镜前是否先追加普通滤镜。
     *
     * @return true 追加；false 不追加。
     */
    public boolean isNeedAppendNormalFilter() {
        return needAppendNormalFilter;
    }

    /**
     * 设置在自定义滤镜前是否先追加普通滤镜。<br>
     * @param append 默认为 true
     */
    public VisualM setNeedAppendNormalFilter(boolean append) {
        needAppendNormalFilter = append;
        return this;
    }

    /**
     * 设置父主轨道。
     * 
     * @param parent 子轨道的父轨道
     */
    protected VisualM setParentGroup(MGroup parent) {
        parentGroup = parent;
        // Mirrors the link into native array 2, slot 0, as the parent's m_lNativeHandle, or 0 when
        // the item is detached.
        native_setArrayData(2, 0, (parentGroup == null ? 0L : parentGroup.m_lNativeHandle));
        return this;
    }

    /**
     * 在原有的滤镜基础上，继续添加指定滤镜<br>
     *
     * @param nFilterType 指定内置滤镜ID，或者自定义滤镜的起始ID：{@link #FILTER_TYPE_CUSTOM_START}
     * @param append 为 true 时清除已添加的滤镜数据后重新添加
     */
    public void addFilterType(int nFilterType, boolean append) {
        // The boolean lands in resetGlobal, so true clears data 201 and filterIndices before
        // writing this filter; false appends to them.
        addFilterType(nFilterType, null, append);
    }

    /**
     * Round-trips the stored filter data: a reset clears data 201 and starts from an empty buffer,
     * otherwise the existing bytes are unmarshalled so the new filter is appended after them. The
     * finally block writes the buffer back and recycles it even if writing the parameters throws.
     * Returns the id that addFilterType puts first on a reset.
     */
    private int setFilterData(int key, FilterParams val, boolean resetGlobal) {
        ParcelBuffer imediateBuffer = ParcelBuffer.obtain();
        try {
            if (resetGlobal) {
                native_setData(201, null);
            } else {
                byte tmpBytes[] = native_getByteArray(201);
                // Missing or empty stored data leaves the buffer empty, so the first appended
                // filter starts a fresh list.
                if (tmpBytes != null && tmpBytes.length > 0) {
                    imediateBuffer.unmarshall(tmpBytes, 0, tmpBytes.length);
                }
            }
            return addFilterParametersData(key, val, imediateBuffer, resetGlobal, false);
        } finally {
            native_setData(201, imediateBuffer.marshall());
            imediateBuffer.recycle();
        }
    }

    /**
     * 在原有的滤镜基础上，继续添加指定滤镜<br>
     *
     * @param nFilterType 指定内置滤镜ID，或者自定义滤镜的起始ID：{@link #FILTER_TYPE_CUSTOM_START}
     * @param configData {@link FilterParams 滤镜配置数据}
     */
    public void addFilterType(int nFilterType, FilterParams configData) {
        addFilterType(nFilterType, configData, false);
    }

    public void addFilterType(int nFilterType, FilterParams configData, boolean resetGlobal) {
        if (isFitlerDisabled()) {
            nFilterType = 0;
        }
        // The returned value is not always the requested id: a reset that starts with an id of 512
        // or more (with needAppendNormalFilter on) returns FILTER_TYPE_NORMAL.
        nFilterType = setFilterData(nFilterType, configData, resetGlobal);
        // On a reset the first filter's id is not written to the parcel, so it is recorded here at
        // position 0 of filterIndices instead; appended filters record their own id inside
        // addFilterParametersData.
        if (resetGlobal) {
            filterIndices.add(0, nFilterType);
        }
    }

    public void addFilterTypeFinished() {
        // Array 5 is where addShowQuad2AndTime stores quad corners, so this branch runs only when
        // at least one quad was added.
        if (native_getArrayDataSize(5) > 0) {// 已加扣底图。但未设置滤镜,先添加一个空.
            byte[] tmpByte = native_getByteArray(201);
            // Adds the id 65556 entry when no filter data exists at all, or when filters exist but
            // the last recorded id is something else; it is written as a reset only when no filter
            // was recorded before.
            if (tmpByte == null || (filterIndices.size() > 0 && filterIndices.get(filterIndices.size() - 1) != 65556)) {
                addFilterType(65556, null, filterIndices.size() == 0);
            }
        }
        // Keeps the upper 32 bits of data 4 and replaces the lower 32 with the first recorded id,
        // or 0 when none; e.g. a list starting with FILTER_TYPE_GAUSSIAN_BLUR gives low half
        // 0x1000C.
        long val = ~0xFFFFFFFFL & native_getLong(4);
        val |= (filterIndices.size() > 0 ? filterIndices.get(0) : 0);
        native_setData(4, val);
    }

    /**
     * Writes the data of one filter to the parcel data.
     *
     * @param nFilterType {@link #FILTER_TYPE_NORMAL} ...
     * @param configData filter value，key like {@link FilterParams#KEY_FEATHER_X}...
     * @param data the parcel data to write to
     * @param resetParcelData if true, the recorded filter list is cleared first
     * @param skipSharpen skip sharpen data,just for control in addFilterParametersData();
     * @return the filter id to record as the first filter
     */
    protected int addFilterParametersData(int nFilterType, FilterParams configData, ParcelBuffer data, boolean resetParcelData, boolean skipSharpen) {
        // Worked trace for a reset with a basic type, e.g. FILTER_TYPE_GRAY with sharpen 0.5: no
        // id is written, gray's params follow, then id 65555 with a FilterParams holding 0.5,
        // leaving filterIndices [65555] before the caller prepends 1. A reset with a custom id X
        // (needAppendNormalFilter on) first writes a normal filter made of only the adjustment
        // keys, then X with those keys removed, and returns 0.
        int defaultFiterId = nFilterType;
        boolean writeType = true;
        if (resetParcelData) {
            filterIndices.clear();
            int eType = nFilterType;
            // Only the adjustment keys of the caller's params go to the prepended normal filter;
            // the copy shares the value ranges but is a separate map, so the later key stripping
            // does not affect it.
            if (needAppendNormalFilter && eType >= FILTER_TYPE_CUSTOM_START) {
                FilterParams normalPramas = null;
                if (configData != null) {
                    normalPramas = configData.copy();
                    normalPramas.keepOnlyAdjustmentKeys();
                }
                // Recursing with reset true clears filterIndices again and takes the no-write
                // branch for id 0, so the normal filter becomes the list's unwritten first entry.
                addFilterParametersData(FILTER_TYPE_NORMAL, normalPramas, data, true, false);
                defaultFiterId = FILTER_TYPE_NORMAL;
            } else {
                // the first filter of a reset is not written to the parcel data
                writeType = false;
            }
        }
        if (writeType) {
            // Negative ids in an appended entry are stored as FILTER_TYPE_NORMAL.
            if (nFilterType < 0) {
                nFilterType = FILTER_TYPE_NORMAL;
            }
            data.writeInt(nFilterType);
            filterIndices.add(nFilterType);
        }
        // A null config becomes an empty FilterParams (its no-arg constructor sets no default
        // value), so every entry still has a parameter block.
        if (configData == null) {
            configData = new FilterParams();
        }
        // Ids above 512 drop brightness, contrast and the other adjustment keys; this mutates the
        // caller's FilterParams object, and an id of exactly 512 keeps them.
        if (nFilterType > FILTER_TYPE_CUSTOM_START) {
            configData.removeAdjustmentKeys();
        }
        configData.writeToParcel(data);
        // sharpen is appended as a separate filter
        if (nFilterType < FILTER_TYPE_CUSTOM_START && !skipSharpen && configData.getFloat(FilterParams.KEY_SHARPEN_LEVEL) > 0) {
            // skipSharpen true stops this entry from appending another sharpen entry; it is
            // written as an append, so id 65555 is both stored in the parcel and added to
            // filterIndices.
            addFilterParametersData(65555, new FilterParams(configData.getFloat(FilterParams.KEY_SHARPEN_LEVEL)), data, false, true);
        }
        return defaultFiterId;
    }

    /**
     * 在原有的滤镜基础上，继续添加指定滤镜
     *
     * @param filterType {@link #FILTER_TYPE_NORMAL} ...
     */
    public void addFilterType(int filterType) {
        addFilterType(filterType, null, false);
    }

    public void applyOutputRectangle(EnhanceVideoEditor editor) {
        // Uses the editor's current video width and height as the output size.
        applyOutputRectangle(editor.getVideoWidth(), editor.getVideoHeight(), editor);
    }

    @Override
    public void applyOutputRectangle(int outputWdith, int outputHeight, EnhanceVideoEditor editor) {
        // The output size is not used here; applying the rectangle only finalises the filter list
        // into data 4.
        addFilterTypeFinished();
    }

    /**
     * 设置同步于主轨视频的滤镜
     * 
     * @param nFilterID 滤镜ID
     * @param configData 滤镜配置数据
     */
    public void setFilterType(int nFilterID, FilterParams configData) {
        // A full replacement: the reset starts a new list and the finish step immediately
        // publishes its first id to data 4.
        addFilterType(nFilterID, configData, true);
        addFilterTypeFinished();
    }

    /**
     * 设置同步于主轨视频的滤镜
     * 
     * @param nFilterID 滤镜ID
     */
    public void setFilterType(int nFilterID) {
        setFilterType(nFilterID, null);
    }

    protected int getFilterType() {
        // Reads back what addFilterTypeFinished stored: the low 32 bits of data 4, i.e. the first
        // recorded filter id.
        return (int) (native_getLong(4) & 0xFFFFFFFFL);
    }

    /**
     * 素材的显示选项：显示区域与角度
     */
    public static class Option {
        /**
         * showRect is applied only when non-null and keepPos is false; angle is always applied and
         * goes through setAngle's rounding.
         */
        public RectF showRect;
        public int angle;
    }

    /**
     * 是否支持在指定范围、轨道上应用
     */
    public boolean supportsRange(int scope, int track) {
        return true;
    }

    /**
     * 输出尺寸改变时重新应用显示区域
     */
    public void onSizeChanged(int oldW, int oldH, EnhanceVideoEditor helper) {
        // The old size is ignored; the item re-applies against the editor's current output size,
        // which also re-finalises filters.
        applyOutputRectangle(helper);
    }

    /**
     * 应用显示选项
     *
     * @param keepPos 为 true 时保留当前显示区域
     */
    public VisualM applyOption(int trackIndex, Option option, boolean keepPos) {
        // A null option changes nothing; otherwise the angle is written even when the rectangle is
        // kept.
        if (option != null) {
            if (!keepPos && option.showRect != null) {
                setShowRectangle(option.showRect, null);
            }
            setAngle(option.angle);
        }
        return this;
    }

    /**
     * 设置显示四边形
     */
    public void setQuad(ShowQuad q, int w, int h) {
        // Replaces any stored quads with q; w and h are not used.
        setShowQuad2(q);
    }

    /**
     * 上下翻转
     */
    public VisualM setInverted(boolean invert) {
        // Passing false resets to FLIP_TYPE_NONE, which also clears a horizontal flip set earlier.
        setFlipType(invert ? FLIP_TYPE_VERTICAL : FLIP_TYPE_NONE);
        return this;
    }

    public void addShowQuad2AndTime(ShowQuad v2, int timeInMilliseconds) {
        // Passing timeStart 0 means the time entry packs only the duration in its low 32 bits.
        addShowQuad2AndTime(v2, timeInMilliseconds, 0);
    }

    /**
     * 添加显示四边形及其时间<br>
     * 
     * @param v2 显示四边形，为 null 时写入空区域
     * @param timeInMilliseconds 小于 0 时不记录时间
     * @param timeStart 起始时间
     * @see #removeShowQuad2List()
     */
    public void addShowQuad2AndTime(ShowQuad v2, int timeInMilliseconds, int timeStart) {
        // Four longs are written per quad in top-left, top-right, bottom-left, bottom-right order;
        // a null quad writes four zeros so every quad still takes exactly four entries in array 5.
        if (null != v2) {
            native_setArrayData(5, -1, v2.getTopLeftRange());
            native_setArrayData(5, -1, v2.getTopRightRange());
            native_setArrayData(5, -1, v2.getButtomLeftRange());
            native_setArrayData(5, -1, v2.getButtomRightRange());
        } else {
            native_setArrayData(5, -1, 0L);
            native_setArrayData(5, -1, 0L);
            native_setArrayData(5, -1, 0L);
            native_setArrayData(5, -1, 0L);
        }
        // Time entries go to array 6 with timeStart in the upper 32 bits and the millisecond value
        // in the lower 32; e.g. start 1000 and time 3000 give (1000 << 32) | 3000. A negative time
        // skips the entry, so arrays 5 and 6 need not line up one-to-one.
        if (timeInMilliseconds >= 0) {
            native_setArrayData(6, -1, ((long) (timeStart)) << 32 | timeInMilliseconds);
        }
        rebuildOpList.mark(1L);
    }

    public void setShowQuad2(ShowQuad v2) {
        // Clears both arrays first so the item ends with exactly this one quad and no time entry
        // (time -1).
        removeShowQuad2List();
        addShowQuad2AndTime(v2, -1, 0);
    }

    public boolean removeShowQuad2List() {
        // Both removals are performed before combining, so array 6 is cleared even when the array
        // 5 removal reports a negative result; true only if both return 0 or more.
        boolean quadRemoved = native_removeArrayData(5) >= 0;
        boolean timeRemoved = native_removeArrayData(6) >= 0;
        return quadRemoved && timeRemoved;
    }

    /**
     * 返回按旋转角度调整后的宽度
     * 
     * @return 宽度
     */
    @Override
    public int getWidth() {
        // Any angle not a multiple of 180, including -90 or 270, swaps the sides; e.g. a 1920x1080
        // source at 90 degrees reports width 1080.
        if (getAngle() % 180 == 0) {
            return getIntrinsicWidth();
        } else {
            return getIntrinsicHeight();
        }
    }

    /**
     * 返回按旋转角度调整后的高度
     * 
     * @return 高度
     */
    @Override
    public int getHeight() {
        if (getAngle() % 180 == 0) {
            return getIntrinsicHeight();
        } else {
            return getIntrinsicWidth();
        }
    }

    public int getIntrinsicWidth() {
        // The unrotated size comes straight from the superclass, bypassing the swap above.
        return super.getWidth();
    }

    public int getIntrinsicHeight() {
        return super.getHeight();
    }

    public void setIntrinsicSize(int width, int height) {
        // Sets the stored, unrotated size; getWidth/getHeight still swap it by angle.
        setWidth(width);
        setHeight(height);
    }

    public void setAPNGMediaFilePath(String filePath) {
        // APNG and gray-mask sources share media source slot 0x01, so setting one replaces the
        // other.
        setMediaSourcePath(0x01, 0, filePath);
    }

    public void setGrayMediaFilePath(String filePath, int colorRangeStart, int colorRangeEnd, Rect grayClip) {
        setMediaSourcePath(0x01, 0, filePath);
        // Packs bit 32 as a marker with the range start in bits 8-15 and end in bits 0-7; e.g. 16
        // and 235 give 0x1000010EB. Values above 255 are cut to their low 8 bits by the masks.
        setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE, 0x100000000L | ((colorRangeStart << 8) & 0xFF00) | (colorRangeEnd & 0xFF));
        setExternalProperty(EP_INDEX_GRAY_CLIP, rectToLong(grayClip));
    }

    protected String getGrayOrAPNGMediaFilePath() {
        return getMediaSourcePath(0x01);
    }

    protected void setImageFormat(int format, byte[] derData) {
        // Sets the image-format flag, then stores the format as 4 little-endian bytes in data 0;
        // the optional bytes go to data 1 only when non-empty, so a null or empty array leaves
        // data 1 as it was.
        appendFlag(EP_FLAG_USE_IMAGE_FORMAT);
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.rewind();
        bb.putInt(format);
        native_setData(0, bb.array());
        if (null != derData && derData.length > 0)
            native_setData(0x01, derData);
    }

    protected Rect getValidClipRectangleStart() {
        return getClipRectangleStart();
    }

    public float getClipAspectRatio() {
        Rect clipstart = getValidClipRectangleStart();
        // An empty clip rectangle falls back to the rotation-adjusted size; otherwise the clip's
        // own ratio, e.g. a 1280x720 clip gives about 1.78.
        return (clipstart.isEmpty()) ? (float) getWidth() / getHeight() : (float) clipstart.width() / clipstart.height();
    }

    /**
     * 返回去显示的宽高比
     * <p>
     * 布局模式为0且显示区域不为空时:返回getShowRectangleStart的宽高比.其他情况一律返回 getClipAspectRatio的值
     * @param clipWith
     */
    @Override
    public float getDisAspectRatio(float clipWith) {
        // Only layout mode 0 with a non-empty start show rectangle uses that rectangle's ratio;
        // clipWith does not affect the result.
        Rect dst = getShowRectangleStart();
        return (getLayoutMode() == 0 && !dst.isEmpty()) ? (float) dst.width() / dst.height()
                : getClipAspectRatio();
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int mode) {
        // Keeps the Java field and external property EP_INDEX_LAYOUT_MODE in step; readFromParcel
        // goes through here too.
        this.layoutMode = mode;
        setExternalProperty(EP_INDEX_LAYOUT_MODE, mode);
    }

    public void setShowRectangle(Rect initRect) {
        setShowRectangle(initRect, null);
    }

    /**
     * 设置显示区域
     *
     * @param initRect 起始区域
     * @param endRect 结束区域
     */
    @Override
    public void setShowRectangle(Rect initRect, Rect endRect) {
        // Both Rect and RectF overloads mark rebuildOpList after the superclass stores the
        // rectangles.
        super.setShowRectangle(initRect, endRect);
        rebuildOpList.mark(1L);
    }

    public void setShowRectangle(RectF st) {
        setShowRectangle(st, null);
    }

    @Override
    public void setShowRectangle(RectF st, RectF ed) {
        super.setShowRectangle(st, ed);
        rebuildOpList.mark(1L);
    }

    @Deprecated
    public void setShowRectangle(RectF st, RectF ed, int duration, int offset) {
        // duration and offset are ignored; only the two rectangles are applied.
        setShowRectangle(st, ed);
    }
    
    public boolean setBackgroundFilterType(int type, float darkValue) {
        boolean result = false;
        // Nothing is written when the background is hidden or the type is neither FILTER_TYPE_DARK
        // nor FILTER_TYPE_GAUSSIAN_BLUR; the false result tells the caller so.
        if (existsFlag(EP_FLAG_BACKGROUND_VISIABLE)) {
            if (type == FILTER_TYPE_DARK || type == FILTER_TYPE_GAUSSIAN_BLUR) {
                // Strength is scaled by 100 and truncated into the upper 32 bits, type in the
                // lower 32; e.g. 0.5 with FILTER_TYPE_DARK gives (50 << 32) | 0x1000B, and NaN
                // uses 0.45.
                setExternalProperty(EP_INDEX_BACKGROUND_FILTER_CONFIG, ((long) ((Float.isNaN(darkValue) ? 0.45f : darkValue) * 100)) << 32 | type);
                // Rewrites data 4 from its own upper half and getFilterType, which reads the low
                // half of the same long.
                native_setData(4, (native_getLong(4) & ~0xFFFFFFFFL) | getFilterType());
                result = true;
            }
        }
        return result;
    }

    public void setBackgroundVisiable(boolean visiable) {
        if (visiable) {
            appendFlag(EP_FLAG_BACKGROUND_VISIABLE);
        } else {
            removeFlag(EP_FLAG_BACKGROUND_VISIABLE);
        }
    }

    public boolean isBackgroundVisiable() {
        return existsFlag(EP_FLAG_BACKGROUND_VISIABLE);
    }

    public void setBlendOneMode(boolean enable) {
        if (enable) {
            appendFlag(EP_FLAG_BLEND_ONE_MODE);
        } else {
            removeFlag(EP_FLAG_BLEND_ONE_MODE);
        }
    }

    public void setBlendEnabled(boolean enable) {
        if (enable) {
            appendFlag(EP_FLAG_BLEND_ENABLED);
        } else {
            removeFlag(EP_FLAG_BLEND_ENABLED);
        }
    }

    public boolean isBlendEnabled() {
        return existsFlag(EP_FLAG_BLEND_ENABLED);
    }

    public void setFilterDisable(boolean disable) {
        if (disable) {
            appendFlag(EP_FLAG_FILTER_DISABLE);
        } else {
            removeFlag(EP_FLAG_FILTER_DISABLE);
        }
    }

    public boolean isFitlerDisabled() {
        return existsFlag(EP_FLAG_FILTER_DISABLE);
    }

    public void setFadeInOutMax(int fadeIn, int fadeOut, int max) {
        // Always passes true as the fourth argument of the superclass overload.
        super.setFadeInOutMax(fadeIn, fadeOut, max, true);
    }

    public VisualM enableManualTransitionTimeline(boolean enable) {
        if (enable) {
            // Uses bit 0x4000, next above EP_FLAG_DELAYED_LOAD and distinct from every EP_FLAG
            // constant.
            appendFlag(0x4000L);
        } else {
            removeFlag(0x4000L);
        }
        return this;
    }

    public boolean manualTransitionTimelineEnabled() {
        return existsFlag(0x4000L);
    }

    /**
     * 返回翻转类型
     * 
     * @return {@link #FLIP_TYPE_NONE}、{@link #FLIP_TYPE_HORIZONTAL} 或 {@link #FLIP_TYPE_VERTICAL}
     */
    public int getFlipType() {
        return native_getInteger(21);
    }

    /**
     * 设置翻转类型
     * 
     * @param flipType {@link #FLIP_TYPE_NONE}、{@link #FLIP_TYPE_HORIZONTAL} 或 {@link #FLIP_TYPE_VERTICAL}
     */
    public void setFlipType(int flipType) {
        // Stored as given, so values outside the three FLIP_TYPE constants are not rejected here.
        native_setData(21, flipType);
        rebuildOpList.mark(1L);
    }

    /**
     * 设置显示角度，参考点为显示区域的中心点
     * @param degress 角度值
     */
    public void setShowAngle(int degress) {
        setShowAngle(degress, new PointF(0.5f, 0.5f));
    }

    /**
     * 设置显示的起始与结束角度，参考点为显示区域的中心点
     * @param startDegress 开始角度值
     * @param endDgress 结束角度值
     */
    public void setShowAngle(int startDegress, int endDgress) {
        setShowAngle(startDegress, endDgress, new PointF(0.5f, 0.5f));
    }

    /**
     * 设置显示角度
     * 
     * @param degress 角度值
     * @param initPoint 参考点
     */
    public void setShowAngle(int degress, PointF initPoint) {
        // A single angle becomes equal start and end angles around the given anchor.
        setShowAngle(degress, degress, initPoint);
    }

    /**
     * 设置显示的起始与结束角度
     * 
     * @param degressStart 开始角度值
     * @param degressEnd 结束角度值
     * @param initPoint 开始角度的对齐参考点
     */
    public void setShowAngle(int degressStart, int degressEnd, PointF initPoint) {
        // isUserSet true marks rebuildOpList; only the constructor passes false.
        setShowAngleData(degressStart, degressEnd, initPoint, true);
    }

    /** 记录角度变化 */
    private void setShowAngleData(int degressStart, int degressEnd, PointF initPoint, boolean isUserSet) {
        // Anchor encoding: coordinates in 0..1 are scaled by 10000, e.g. (0.5, 0.5) gives 5000 and
        // 5000; values above 1 up to 4999 are stored as they are; anything else falls back to the
        // centre. x goes to bits 16-31 and y to bits 0-15 of this value.
        long initVal = 0;
        if (initPoint.x >= 0 && initPoint.x <= 1 && initPoint.y >= 0 && initPoint.y <= 1) {
            initVal = (((long) (10000 * initPoint.x)) << 16) | ((long) (10000 * initPoint.y));
        } else if (initPoint.x <= 4999 && initPoint.y <= 4999 && initPoint.x >= 0 && initPoint.y >= 0) {
            initVal = (((long) initPoint.x) << 16) | ((long) initPoint.y);
        } else {
            // the center point (0.5, 0.5)
            initVal = (5000L << 16) | 5000L;
        }
        // Negative angles are offset by 0xFFFF to fit an unsigned 16-bit field; e.g. -90 is stored
        // as 65445, and getShowAngleStart/End subtract 65535 to get -90 back.
        if (degressStart < 0) {
            degressStart += 0xFFFF;
        }
        if (degressEnd < 0) {
            degressEnd += 0xFFFF;
        }
        // Layout of data 22: anchor in the upper 32 bits, start angle in bits 16-31, end angle in
        // bits 0-15.
        long val = ((long) (degressStart)) << 16 | degressEnd;
        native_setData(22, val | (initVal << 32));
        if (isUserSet) {
            rebuildOpList.mark(1L);
        }
    }

    public int getShowAngleStart() {
        // Any stored value above 32767 is read as negative, matching the offset applied when
        // writing.
        int ret = (int) (native_getLong(22) >> 16 & 0xFFFF);
        return ret > 32767 ? ret - 65535 : ret; // values above 32767 encode negative angles
    }

    public int getShowAngleEnd() {
        int ret = (int) (native_getLong(22) & 0xFFFF);
        return ret > 32767 ? ret - 65535 : ret;
    }

    /**
     * 获取显示角度的参考点。高32位中，高16位为x，低16位为y；<br>
     * 任一值不小于5000时按万分比换算
     * @return 参考点
     */
    public PointF getShowAnchorPoint() {
        // Takes the anchor from the upper 32 bits; if either coordinate is 5000 or more both are
        // divided by 10000, e.g. 5000 and 5000 give (0.5, 0.5), while smaller values are returned
        // as stored.
        long initVal = native_getLong(22) >> 32;
        PointF point = new PointF(initVal >> 16 & 0xFFFF, initVal & 0XFFFF);
        if (point.x >= 5000 || point.y >= 5000) {
            point.x /= 10000f;
            point.y /= 10000f;
        }
        return point;
    }

    public int getAngle() {
        return native_getInteger(20);
    }

    public void setAngle(int angle) {
        // Keeps the upper 32 bits of data 20 and stores the angle truncated toward zero to a
        // multiple of 90; e.g. 135 becomes 90 and 45 becomes 0.
        native_setData(20, ((native_getLong(20) & (0xFFFFFFFFL << 32)) | (((angle / 90) * 90))));
        rebuildOpList.mark(1L);
    }

    public Rect getShowRectangleStart() {
        // Start show rectangle is data 14 and end is data 15; the clip rectangles use 16 and 17.
        return longToRect(native_getLong(14));
    }

    @Deprecated
    public void setShowRectangle(Rect initRect, Rect endRect, int duration, int offset) {
        setShowRectangle(initRect, endRect);
    }

    public Rect getShowRectangleEnd() {
        return longToRect(native_getLong(15));
    }

    public Rect getClipRectangleStart() {
        return longToRect(native_getLong(16));
    }

    public void setClipRectangle(Rect initRect) {
        setClipRectangle(initRect, null);
    }

    /**
     * Set the clip region and animation end region of the original video. If the animation type is not STATIC and
     * the end region is empty, the initial region is used as the end region<br>
     *
     * @param initRect Initial region
     * @param endRect Animation end region
     */
    public void setClipRectangle(Rect initRect, Rect endRect) {
        // A null start rectangle is stored as 0L.
        native_setData(16, initRect == null ? 0L : rectToLong(initRect));
        // STATIC is ordinal 0, so any other animation type with a non-empty start and no usable
        // end gets a copy of the start as its end.
        if (getAnimationType().ordinal() > AnimationType.STATIC.ordinal() && initRect != null && !initRect.isEmpty() && (endRect == null || endRect.isEmpty())) {
            endRect = new Rect(initRect);
        }
        native_setData(17, endRect == null ? 0L : rectToLong(endRect));
        rebuildOpList.mark(1L);
    }

    public Rect getClipRectangeEnd() {
        return longToRect(native_getLong(17));
    }

    public AnimationType getAnimationType() {
        // Type ordinal comes from the low 16 bits of data 13 and interpolation from its upper 32
        // bits, as setAnimationData packs them.
        int val = native_getInteger(13) & 0xFFFF;
        return AnimationType.valueOf(val);
    }

    public Interpolation getAnimationInterpolation() {
        long val = native_getLong(13) >> 32;
        return Interpolation.valueOf((int) val);
    }

    /**
     * 设置动画的类型，变化曲线为线性
     * 
     * @param type 动画类型
     */
    public void setAnimationType(AnimationType type) {
        setAnimationType(type, Interpolation.LINER);
    }

    /**
     * 设置动画类型和插值算法
     * 
     * @param type 动画类型
     * @param interpolation 插值算法
     */
    public void setAnimationType(AnimationType type, Interpolation interpolation) {
        setAnimationData(type, interpolation, null);
    }

    public void setAnimationType(AnimationType type, AnimationParameters animationParameters) {
        setAnimationData(type, null, animationParameters);
    }

    private void setAnimationData(AnimationType type, Interpolation interpolation, AnimationParameters animationParameters) {
        // Interpolation priority: the explicit argument, then the one in animationParameters, then
        // LINER.
        if (animationParameters != null && interpolation == null) {
            interpolation = animationParameters.getInterpolation();
        }
        if (interpolation == null)
            interpolation = Interpolation.LINER;
        // e.g. ZOOM_IN (ordinal 2) with DECELERATE (3) is stored as (3 << 32) | 2.
        long val = ((long) interpolation.ordinal() << 32) | type.ordinal();
        native_setData(13, val);
        // Without parameters, data 0xcb is left as it was rather than cleared.
        if (animationParameters != null) {
            native_setData(0xcb, animationParameters.marshall());
        }
        rebuildOpList.mark(1L);
    }

    public VisualM setVisibility(boolean visiable) {
        return setVisibilityFlag(visiable, true);
    }

    private VisualM setVisibilityFlag(boolean visiable, boolean replaceImeiate) {
        // Flag is touched only when the value changes; the second parameter does not affect the
        // result.
        if (isVisibility() != visiable) {
            if (visiable) {
                appendFlag(EP_FLAG_VISIBILITY);
            } else {
                removeFlag(EP_FLAG_VISIBILITY);
            }
        }
        return this;
    }

    public boolean isVisibility() {
        return existsFlag(EP_FLAG_VISIBILITY);
    }

    int getSecondaryId() {
        // Secondary and identified ids are plain integers in native slots 12 and 11, each set from
        // an object's getId.
        return native_getInteger(12);
    }

    void setSecondaryId(T obj) {
        native_setData(12, obj.getId());
    }

    int getIdentifiedId() {
        return native_getInteger(11);
    }

    void setIdentifiedId(T obj) {
        native_setData(11, obj.getId());
    }

    @Override
    public void recycle() {
        // Detaches from the parent group first so the group does not keep a recycled child.
        if (parentGroup != null) {
            parentGroup.removeChild(this);
        }
        super.recycle();
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Read order must mirror writeToParcel: superclass data first, then the layout mode int.
        setLayoutMode(parcel.readInt());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(layoutMode);
    }

    /**
     * Typed ValueRange subclasses; FilterParams.getFloat tells float values apart by checking for
     * FloatRange.
     */
    private static class PointRange extends ValueRange<Point> {
        PointRange(Point start, Point end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class PointFRange extends ValueRange<PointF> {
        PointFRange(PointF start, PointF end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class RectFRange extends ValueRange<RectF> {
        RectFRange(RectF start, RectF end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class RectRange extends ValueRange<Rect> {
        RectRange(Rect start, Rect end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class IntRange extends ValueRange<Integer> {
        IntRange(int start, int end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class FloatRange extends ValueRange<Float> {
        FloatRange(float start, float end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    /**
     * A start/end pair with an interpolation; getValue returns only the start, so single-value
     * reads such as the sharpen level ignore the end.
     */
    private static class ValueRange<T> {
        private T start;
        private T end;
        private Interpolation interpolation;

        public T getValue() {
            return start;
        }

        ValueRange(T start, T end, Interpolation interpolation) {
            this.interpolation = interpolation;
            this.start = start;
            this.end = end;
        }

        /**
         * Writes start, end, then the interpolation ordinal, using 0 (LINER) when none is set.
         */
        public void writeToParcel(ParcelBuffer buffer) {
            buffer.writeValue(start);
            buffer.writeValue(end);
            buffer.writeInt(interpolation == null ? 0 : interpolation.ordinal());
        }
    }

    /**
     * Filter parameter data, such as sharpness, contrast and other parameters
     */
    public static final class FilterParams {
        public static final String KEY_DEFAULT = "default";
        public static final String KEY_PENCIL_CHROMA = "chroma";
        public static final String KEY_PENCIL_LINESIZE = "lineSize";
        public static final String KEY_PENCIL_HATCHINGSIZE = "hatchingSize";
        public static final String KEY_PENCIL_TYPE = "pencilType";
        public static final String KEY_SHARPEN_LEVEL = "sharpen";
        public static final String KEY_CONTRAST = "contrast";
        public static final String KEY_BRIGHTNESS = "brightness";
        public static final String KEY_EXPOSURE = "exposure";
        public static final String KEY_SATURATION = "saturation";
        public static final String KEY_FEATHER_X = "feather";
        public static final String KEY_WHITEBLANCE = "whiteblance";
        public static final String KEY_PATH_ACV = "acvfitlerpath";
        public static final String KEY_STRING_SHADER = "stringshader";
        public static final String KEY_PATH_LOOKUP = "lookupfilterpath";
        public static final String KEY_PATH_RESOURCE = "path_resource";
        public static final String KEY_CHROMA_KEY_THRESHOLD = "threshold";
        public static final float DEFAULT_CONTRAST_VALUE = 1f;
        public static final float DEFAULT_SATURATION_VALUE = 1f;
        public static final float DEFAULT_WHITEBLANCE_VALUE = 0;
        public static final float DEFAULT_SHARPEN_VALUE = 0f;
        public static final float DEFAULT_BRIGHTNESS_VALUE = 0f;
        public static final float DEFAULT_EXPOSURE_VALUE = 0f;

        /**
         * values holds ranges keyed by name; strings holds path and shader texts, of which only
         * one is serialised.
         */
        private HashMap<String, ValueRange> values = new HashMap<String, ValueRange>();
        private HashMap<String, String> strings = new HashMap<String, String>();
        /**
         * Written first by writeToParcel; 0 and 0 unless setTimelineRange is called, and reset
         * sets both back to 0.
         */
        private int timelineStart;
        private int timelineEnd;

        /**
         * Negative infinity marks a missing or non-float key, so callers can test with a plain ">
         * 0".
         */
        private float getFloat(String key) {
            return values.containsKey(key) && (values.get(key) instanceof FloatRange) ? ((FloatRange) values.get(key))
                    .getValue() : Float.NEGATIVE_INFINITY;
        }

        /**
         * Only one string is serialised, picked in order ACV path, lookup path, resource path,
         * shader; null when none is set.
         */
        private String getPathValue() {
            return strings.containsKey(KEY_PATH_ACV) ? strings.get(KEY_PATH_ACV) : strings.containsKey(KEY_PATH_LOOKUP) ? strings.get(KEY_PATH_LOOKUP) : strings
                    .containsKey(KEY_PATH_RESOURCE) ? strings.get(KEY_PATH_RESOURCE) : strings.containsKey(KEY_STRING_SHADER) ? strings.get(KEY_STRING_SHADER) : null;
        }

        /**
         * Inverse of keepOnlyAdjustmentKeys: drops the seven adjustment keys (brightness,
         * contrast, exposure, saturation, white balance, sharpen, feather) and leaves strings
         * untouched.
         */
        void removeAdjustmentKeys() {
            HashMap<String, ValueRange> other = new HashMap<String, ValueRange>();
            Set<String> keys = values.keySet();
            for (String item : keys) {
                if (!(item.equals(KEY_BRIGHTNESS) || item.equals(KEY_CONTRAST) || item.equals(KEY_EXPOSURE) || item.equals(KEY_SATURATION)
                        || item.equals(KEY_WHITEBLANCE) || item.equals(KEY_SHARPEN_LEVEL) || item.equals(KEY_FEATHER_X))) {
                    other.put(item, values.get(item));
                }
            }
            values = other;
        }

        /**
         * The copy gets new maps holding the same ValueRange objects and strings; the timeline
         * range is left at 0.
         */
        FilterParams copy() {
            return new FilterParams(this);
        }

        /**
         * -1 fails the start >= 0 test below, so an instance built this way starts with no default
         * value.
         */
        public FilterParams() {
            this(-1f);
        }

        public FilterParams(FilterParams src) {
            this();
            values.putAll(src.values);
            strings.putAll(src.strings);
        }

        public FilterParams(float defValue) {
            this(defValue, defValue, Interpolation.LINER);
        }

        public FilterParams(float start, float end) {
            this(start, end, Interpolation.LINER);
        }

        /**
         * A negative start means no default value; NaN also fails this test.
         */
        public FilterParams(float start, float end, Interpolation interpolation) {
            if (start >= 0) {
                setDefaultValue(start, end, interpolation);
            }
        }

        public FilterParams(int defValue) {
            this(defValue, defValue);
        }

        /**
         * Integer defaults are stored without any sign check, unlike the float constructors.
         */
        public FilterParams(int start, int end) {
            put(KEY_DEFAULT, start, end);
        }

        public FilterParams(PointF defValue) {
            this(defValue, defValue);
        }

        public FilterParams(PointF start, PointF end) {
            put(KEY_DEFAULT, start, end);
        }

        /**
         * Single-value constructors for Point, RectF and Rect store a null end.
         */
        public FilterParams(Point defValue) {
            put(KEY_DEFAULT, defValue);
        }

        public FilterParams(RectF defValue) {
            put(KEY_DEFAULT, defValue);
        }

        public FilterParams(Rect defValue) {
            put(KEY_DEFAULT, defValue);
        }

        /**
         * Layout: timeline start, end, entry count, then per entry the key and its range, then one
         * path string. A null range still writes a null key and a zero float range so the count
         * written first stays correct.
         */
        public void writeToParcel(ParcelBuffer buffer) {
            buffer.writeInt(timelineStart);
            buffer.writeInt(timelineEnd);
            buffer.writeInt(values.size());
            for (String item : values.keySet()) {
                ValueRange vr = values.get(item);
                if (vr != null) {
                    buffer.writeString(item);
                    vr.writeToParcel(buffer);
                } else {
                    buffer.writeString(null);
                    vr = new FloatRange(0, 0, Interpolation.LINER);
                    vr.writeToParcel(buffer);
                }
            }
            buffer.writeString(getPathValue());
        }

        public FilterParams put(String key, float start, float end, Interpolation interpolation) {
            // A NaN start is ignored without an error; a NaN end copies the start.
            if (!Float.isNaN(start)) {
                if (Float.isNaN(end))
                    end = start;
                values.put(key, new FloatRange(start, end, interpolation));
            }
            return this;
        }

        public FilterParams put(String key, float value) {
            return put(key, value, value, Interpolation.LINER);
        }

        public FilterParams put(String key, float start, float end) {
            return put(key, start, end, Interpolation.LINER);
        }

        /**
         * Integer values go to IntRange, which getFloat does not read, so an int sharpen level
         * never triggers a sharpen entry.
         */
        public FilterParams put(String key, int value) {
            return put(key, value, value, Interpolation.LINER);
        }

        public FilterParams put(String key, int start, int end) {
            return put(key, start, end, Interpolation.LINER);
        }

        public FilterParams put(String key, int start, int end, Interpolation interpolation) {
            values.put(key, new IntRange(start, end, interpolation));
            return this;
        }

        public FilterParams put(String key, Point start, Point end) {
            return put(key, start, end, Interpolation.LINER);
        }

        public FilterParams put(String key, Point value) {
            return put(key, value, null, Interpolation.LINER);
        }

        public FilterParams put(String key, Point start, Point end,
                Interpolation interpolation) {
            values.put(key, new PointRange(start, end, interpolation));
            return this;
        }

        public FilterParams put(String key, PointF start, PointF end) {
            return put(key, start, end, Interpolation.LINER);
        }

        public FilterParams put(String key, PointF value) {
            return put(key, value, null, Interpolation.LINER);
        }

        public FilterParams put(String key, PointF start, PointF end,
                Interpolation interpolation) {
            values.put(key, new PointFRange(start, end, interpolation));
            return this;
        }

        public FilterParams put(String key, Rect start, Rect end) {
            return put(key, start, end, Interpolation.LINER);
        }

        public FilterParams put(String key, Rect value) {
            return put(key, value, null, Interpolation.LINER);
        }

        public FilterParams put(String key, Rect start, Rect end,
                Interpolation interpolation) {
            values.put(key, new RectRange(start, end, interpolation));
            return this;
        }

        public FilterParams put(String key, RectF start, RectF end) {
            return put(key, start, end, Interpolation.LINER);
        }

        public FilterParams put(String key, RectF value) {
            return put(key, value, null, Interpolation.LINER);
        }

        public FilterParams put(String key, RectF start, RectF end,
                Interpolation interpolation) {
            values.put(key, new RectFRange(start, end, interpolation));
            return this;
        }

        /**
         * Strings are kept apart from the ranges; writeToParcel emits only the one chosen by
         * getPathValue.
         */
        public FilterParams put(String key, String value) {
            strings.put(key, value);
            return this;
        }

        /**
         * Removes the key from both maps, since a name could be used in either.
         */
        public FilterParams remove(String key) {
            values.remove(key);
            strings.remove(key);
            return this;
        }

        /**
         * Clears both maps and the timeline range, leaving the same state as the no-arg
         * constructor.
         */
        public FilterParams reset() {
            values.clear();
            strings.clear();
            timelineStart = timelineEnd = 0;
            return this;
        }

        public FilterParams setDefaultValue(float defValue) {
            return setDefaultValue(defValue, defValue, Interpolation.LINER);
        }

        public FilterParams setDefaultValue(float start, float end,
                Interpolation interpolation) {
            return put(KEY_DEFAULT, start, end, interpolation);
        }

        public FilterParams setTimelineRange(int timeStart, int timeEnd) {
            this.timelineStart = timeStart;
            this.timelineEnd = timeEnd;
            return this;
        }

        /**
         * Used for the normal filter prepended before a custom one: keeps only the seven
         * adjustment keys and clears strings, so that filter carries no path.
         */
        void keepOnlyAdjustmentKeys() {
            HashMap<String, ValueRange> other = new HashMap<String, ValueRange>();
            Set<String> keys = values.keySet();
            for (String item : keys) {
                if (item.equals(KEY_BRIGHTNESS) || item.equals(KEY_CONTRAST) || item.equals(KEY_EXPOSURE) || item.equals(KEY_SATURATION)
                        || item.equals(KEY_WHITEBLANCE) || item.equals(KEY_SHARPEN_LEVEL) || item.equals(KEY_FEATHER_X)) {
                    other.put(item, values.get(item));
                }
            }
            values = other;
            strings.clear();
        }
    }
}
