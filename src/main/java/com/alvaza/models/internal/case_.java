/*
 * Describes a replaceable image layer in an AE fragment that can show in several separate spans.
 * Each span (do_) stores its in and out points as fractions and multiplies them by the fragment
 * length when asked. The layer's start and end are the earliest start and latest end across its
 * spans, not the zeros passed to the parent. copy keeps the same span objects, rectangle and
 * media.
 */
package com.alvaza.models.internal;

import android.graphics.RectF;

import com.alvaza.models.AEFragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AE 片段中可替换媒体的图片图层(引擎在图层的时间里画上换上的媒体)，及同一图片在片段中的各段显示时间
 */
public class case_ extends InternalAEFragmentInfo.EditLayer {
    private final String refId;
    /**
     * Spans are kept in insertion order; the layer's start and end do not depend on that order.
     */
    private final List<AEFragmentInfo.TimeLine> timeLines = new ArrayList<>();
    private RectF rect;

    /**
     * @param name     图层名
     * @param refId    图片id
     * @param duration 片段时长(秒)；不用：各段时间(do_)自带时长
     */
    public case_(String name, String refId, float duration) {
        // 开始、结束由各段显示时间给出
        super(name, 0, 0);
        this.refId = refId;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * @return 各段显示时间
     */
    public List<AEFragmentInfo.TimeLine> getTimeLine() {
        return timeLines;
    }

    /**
     * 添加一段显示时间
     */
    public void This(do_ timeLine) {
        timeLines.add(timeLine);
    }

    /**
     * 图片大小(像素)
     */
    public void This(RectF rect) {
        this.rect = rect;
    }

    /**
     * @return 最早一段的开始(秒)
     */
    @Override
    public float getStartTime() {
        // Needs at least one span; with an empty list, get(0) throws IndexOutOfBoundsException.
        // For example, spans of 2..4 s and 1..3 s give a start of 1 s.
        float start = timeLines.get(0).getStartTime();
        for (AEFragmentInfo.TimeLine timeLine : timeLines) {
            start = Math.min(start, timeLine.getStartTime());
        }
        return start;
    }

    /**
     * @return 最晚一段的结束(秒)
     */
    @Override
    public float getEndTime() {
        // Same precondition as getStartTime; with the spans 2..4 s and 1..3 s the end is 4 s.
        float end = timeLines.get(0).getEndTime();
        for (AEFragmentInfo.TimeLine timeLine : timeLines) {
            end = Math.max(end, timeLine.getEndTime());
        }
        return end;
    }

    @Override
    InternalAEFragmentInfo.EditLayer copy() {
        case_ layer = new case_(getName(), refId, 0);
        // The span objects are shared, whose fields are final. The list itself is new, so adding a
        // span to one layer does not affect the other.
        layer.timeLines.addAll(timeLines);
        layer.rect = rect;
        layer.setMediaObject(getMediaObject());
        return layer;
    }

    /**
     * 一段显示时间：开始、结束为片段时长的比例
     */
    public static class do_ implements AEFragmentInfo.TimeLine {
        private final float timeIn;
        private final float timeOut;
        private final float duration;

        /**
         * @param timeIn   开始(占片段时长的比例)
         * @param timeOut  结束(占片段时长的比例)
         * @param duration 片段时长(秒)
         */
        public do_(float timeIn, float timeOut, float duration) {
            this.timeIn = timeIn;
            this.timeOut = timeOut;
            this.duration = duration;
        }

        /**
         * @return 开始(占片段时长的比例)
         */
        public float This() {
            return timeIn;
        }

        /**
         * @return 结束(占片段时长的比例)
         */
        public float thing() {
            return timeOut;
        }

        @Override
        public float getStartTime() {
            // The fraction times the fragment length; for example, timeIn 0.25 in an 8-second
            // fragment starts at 2 s.
            return timeIn * duration;
        }

        @Override
        public float getEndTime() {
            return timeOut * duration;
        }
    }
}
