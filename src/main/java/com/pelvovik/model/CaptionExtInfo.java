/*
 * The base for text captions. It keeps editor-side state (id, layer level, timeline in
 * milliseconds, angle, flags) and mirrors the visual parts into a CaptionExtObject that each
 * instance owns. setTimeline and setAngle write both the field and the caption, while the text and
 * show rectangle live only in the caption. setVirtualVideo hands the player and view on to the
 * caption. The refresh methods push changes to the caption, and registeredCaption hooks a receiver
 * that makes the caption re-read its size.
 */
package com.pelvovik.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.utils.Utils;

/**
 * 文字字幕对象(花字、字幕模板共用)：时间线(单位:毫秒)、显示区域、旋转、配音、绑定场景、选中
 */
public abstract class CaptionExtInfo {

    private int id;
    /**
     * Stays -1 until setLevel is called.
     */
    private int level = -1;
    private int start;
    private int end;
    private float angle;
    protected CaptionExtObject caption = new CaptionExtObject();
    protected boolean cv;
    private String speechPath;
    /**
     * 绑定的场景：随场景移动
     */
    protected boolean bindScene;
    private boolean checked = true;
    /**
     * These fields are transient, so serializing the object leaves out the receiver and the player
     * objects.
     */
    private transient BroadcastReceiver mReceiver;
    protected transient VirtualVideo mVirtualVideo;
    protected transient VirtualVideoView mVideoView;

    protected CaptionExtInfo() {
        // Each new instance draws an id from Utils.getId; setId can overwrite it later.
        id = Utils.getId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public CaptionExtObject getCaption() {
        return caption;
    }

    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView videoView) {
        mVirtualVideo = virtualVideo;
        mVideoView = videoView;
        caption.setVirtualVideo(virtualVideo, videoView);
    }

    /**
     * @param start 开始(毫秒)
     * @param end   结束(毫秒)
     */
    public void setTimeline(int start, int end) {
        this.start = start;
        this.end = end;
        // The caption gets values converted with Utils.ms2s, while the fields keep milliseconds,
        // so getDuration stays in milliseconds: 1500 to 4000 gives 2500.
        caption.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDuration() {
        return end - start;
    }

    public String getText() {
        return caption.getText();
    }

    public void setText(String text) {
        caption.setText(text);
    }

    public String getHintText() {
        CaptionItem item = caption.getCaptionItem();
        // Returns null when the caption has no item.
        return item == null ? null : item.getHintContent();
    }

    /**
     * 是否固定字号(按文字量出大小)
     */
    public boolean isFontSize() {
        // Inverts the caption's auto-size flag.
        return !caption.isAutoSize();
    }

    /**
     * 显示区域(相对画面0~1)，未设置时为空区域
     */
    public RectF getShowRectF() {
        RectF rectF = caption.getShowRectF();
        // A new empty RectF is returned on null so callers need no null check; edits to that
        // object are not stored back.
        return rectF == null ? new RectF() : rectF;
    }

    public void setShowRectF(RectF rectF) {
        caption.setShowRectF(rectF);
    }

    /**
     * 设置显示区域并刷新到播放器
     */
    public void refreshShow(RectF rectF) {
        caption.setShowRectF(rectF);
        // Same as refresh(false) once the rectangle is set: labels are not redrawn and nothing is
        // re-measured.
        caption.refresh(false, false);
    }

    /**
     * 字幕的旋转角度
     */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        // The field keeps the angle for getAngle, and the caption gets it for drawing.
        caption.setRotateCaption(angle);
    }

    /**
     * 刷新到播放器
     *
     * @param remake 是否重画各标签
     */
    public void refresh(boolean remake) {
        caption.refresh(remake, false);
    }

    /**
     * 重画并重新计算宽高(固定字号时量好后通知注册的接收者)
     */
    public void refreshMeasuring() {
        caption.refresh(true, true);
    }

    /**
     * 注册字幕大小更新：量好后显示区域取量出的大小
     */
    public void registeredCaption() {
        // The receiver is created once and reused, so repeated calls register the same object
        // instead of a new one each time.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // When the broadcast arrives, the caption's size is refreshed with true.
                    caption.refreshSize(true);
                }
            };
        }
        caption.registered(mReceiver);
    }

    public boolean isCV() {
        return cv;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public boolean isBindScene() {
        return bindScene;
    }

    /**
     * 是否在拖动框中显示(选中)
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
