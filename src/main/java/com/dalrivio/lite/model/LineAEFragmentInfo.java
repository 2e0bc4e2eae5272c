/*
 * Immutable record of an AE fragment placed on the timeline between two second values. The
 * duration is derived on every call rather than stored.
 */
package com.dalrivio.lite.model;

import com.alvaza.models.AEFragmentInfo;

/**
 * 时间线上的一段AE片段：在时间线上的开始、结束(秒)与片段
 */
public class LineAEFragmentInfo {

    private final float lineFrom;
    private final float lineTo;
    private final AEFragmentInfo aeFragmentInfo;

    public LineAEFragmentInfo(float lineFrom, float lineTo, AEFragmentInfo aeFragmentInfo) {
        this.lineFrom = lineFrom;
        this.lineTo = lineTo;
        this.aeFragmentInfo = aeFragmentInfo;
    }

    public float getLineFrom() {
        return lineFrom;
    }

    /**
     * @return 在时间线上的时长(秒)
     */
    public float getDuration() {
        // Derived each time, e.g. from 2.5 to 7 gives 4.5; a reversed pair such as 5 to 3 gives
        // -2, because the order is not checked.
        return lineTo - lineFrom;
    }

    public AEFragmentInfo getAEFragmentInfo() {
        return aeFragmentInfo;
    }
}
