/*
 * Keeps mosaic or watermark-removal settings and mirrors the ones that affect rendering into a
 * DewatermarkObject. Value, area and time range are written both to the field and to the engine
 * object, and every such write raises the changed flag. The copy constructor duplicates the engine
 * object, while set(src) keeps this instance's engine object and pushes the source's values into
 * it.
 */
package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.dalrivio.publik.model.ICommon;
import com.pelvovik.utils.Utils;

/**
 * 马赛克、去水印：显示区域、强度及时间(单位:毫秒)；同步到 {@link DewatermarkObject}
 */
public class MOInfo implements ICommon {

    private int id;
    private String name;
    /**
     * 9 马赛克/模糊，999 画中画
     */
    private int type;
    private int styleId;
    private float value;
    /**
     * Stays -1 until setLevel is called; setting it does not raise changed.
     */
    private int level = -1;
    private long start;
    private long end;
    private RectF showRectF = new RectF();
    private DewatermarkObject object;
    /**
     * 载入(resetChanged)后区域、强度、时间或样式是否改过
     */
    private boolean changed = false;

    public MOInfo() {
        // Both constructors leave object non-null, which set(src) relies on when it reads
        // src.object.
        object = new DewatermarkObject();
    }

    public MOInfo(MOInfo src) {
        id = src.id;
        name = src.name;
        type = src.type;
        styleId = src.styleId;
        value = src.value;
        level = src.level;
        start = src.start;
        end = src.end;
        // The copy owns its rectangle and engine object, so editing it leaves the source
        // untouched; a missing source object becomes a fresh one.
        showRectF = new RectF(src.showRectF);
        object = src.object == null ? new DewatermarkObject() : new DewatermarkObject(src.object);
        changed = src.changed;
    }

    public MOInfo copy() {
        return new MOInfo(this);
    }

    public DewatermarkObject getObject() {
        return object;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
        // Only the flag reacts here; the style id is not pushed to the engine object.
        changed = true;
    }

    /**
     * 强度
     */
    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        object.setValue(value);
        changed = true;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getStart() {
        // Times are kept as long but exposed through the interface as int by a cast.
        return (int) start;
    }

    @Override
    public int getEnd() {
        return (int) end;
    }

    public void setTimelineRange(long start, long end) {
        setTimelineRange(start, end, true);
    }

    /**
     * @param apply 是否立即应用到预览
     */
    public void setTimelineRange(long start, long end, boolean apply) {
        this.start = start;
        this.end = end;
        // Milliseconds pass through Utils.ms2s before reaching the engine object, and apply is
        // forwarded unchanged.
        object.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end), apply);
        changed = true;
    }

    public void setEnd(int end) {
        // Keeps the current start; for example, start 1000 with setEnd(5000) gives the range 1000
        // to 5000, applied at once.
        setTimelineRange(start, end);
    }

    /**
     * @param apply 是否立即应用到预览
     */
    public void setEnd(int end, boolean apply) {
        setTimelineRange(start, end, apply);
    }

    /**
     * 显示区域(相对预览的比例)
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    public void setShowRectF(RectF showRectF) {
        // The field keeps its own copy, while the engine object is given the caller's rectangle.
        this.showRectF = new RectF(showRectF);
        object.setShowRectF(showRectF);
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }

    /**
     * 恢复为 src 的属性；引擎对象不换，同步其类型、区域、强度及时间
     */
    public void set(MOInfo src) {
        id = src.id;
        name = src.name;
        type = src.type;
        level = src.level;
        styleId = src.styleId;
        try {
            // A rejected type is only logged; the area, value and time are still copied after it.
            object.setMOType(src.object.getType());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // Each of these setters raises changed, so the flag is restored from src afterwards, and
        // that line must stay last.
        setShowRectF(src.showRectF);
        setValue(src.value);
        setTimelineRange(src.start, src.end);
        changed = src.changed;
    }
}
