package com.alvaza.models.caption;

/**
 * 文字字幕：显示时间范围与编辑状态
 */
public class CaptionObject {
    private float timelineStart;
    private float timelineEnd;
    private boolean editing;

    /**
     * @param start 开始(秒)
     * @param end   结束(秒)
     */
    public CaptionObject setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    /**
     * 进入编辑模式
     */
    public void editCaptionMode() {
        editing = true;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * 退出编辑模式
     *
     * @param isDone true 保存编辑结果
     */
    public void quitEditCaptionMode(boolean isDone) {
        editing = false;
    }
}
