/*
 * Holds a text caption's timeline range, its place on the frame as a 0..1 rectangle with a
 * matching center point, its keyframe animations and its list of drawn parts, and pushes them to
 * the bound VirtualVideo. The caller binds a VirtualVideo, and optionally a preview view, with
 * setVirtualVideo. apply then registers the caption and copies the range, rectangle and animations
 * into every part; removeCaption undoes this. The preview's pixel size is read lazily from the
 * view and cached in parentSize. It turns the relative rectangle into pixels and is scaled
 * together with the rectangle by offSetScale.
 */
package com.alvaza.models.caption;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字字幕：显示时间范围、显示区域(相对画面0~1)、字体与对齐、关键帧动画与编辑状态；
 * 字幕画成的各部分图片({@link CaptionLiteObject})经{@link #apply}交给虚拟视频
 */
public class CaptionObject {

    /**
     * 字幕类型
     */
    public enum CaptionType {
        /**
         * 普通字幕
         */
        sub
    }

    private float timelineStart;
    private float timelineEnd;
    private boolean editing;
    private CaptionType captionType = CaptionType.sub;
    private String fontFilePath;
    private int textAlignment;
    private List<AnimationObject> animList;
    private RectF showRectF;
    /**
     * Kept equal to showRectF's center by setShowRectF and setCenter; it can also be set while
     * showRectF is null.
     */
    private PointF center;
    /**
     * Final and handed out by getList, so callers fill it in place. apply walks it in list order.
     */
    private final ArrayList<CaptionLiteObject> list = new ArrayList<>();
    // 播放时的绑定，不随草稿保存
    private transient VirtualVideo virtualVideo;
    private transient VirtualVideoView videoView;
    /**
     * Cached once the view reports a positive size. It is not re-read if the view resizes later;
     * only offSetScale changes it.
     */
    private Point parentSize;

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

    public boolean isEdit() {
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

    public void setCaptionType(CaptionType captionType) {
        this.captionType = captionType;
    }

    /**
     * 字体文件路径
     */
    public void setFontByFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    /**
     * 关键帧动画，null表示无动画
     */
    public void setAnimList(List<AnimationObject> animList) {
        this.animList = animList;
    }

    public List<AnimationObject> getAnimationObjectList() {
        return animList;
    }

    /**
     * 显示区域(相对画面0~1)，中心点随之改变
     */
    public void setShowRectF(RectF rectF) {
        // Copies the rectangle. Null clears it but leaves the previous center in place.
        showRectF = rectF == null ? null : new RectF(rectF);
        if (showRectF != null) {
            center = new PointF(showRectF.centerX(), showRectF.centerY());
        }
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 中心点(相对画面0~1)；已有显示区域时保持大小移到新中心
     */
    public void setCenter(PointF pointF) {
        if (pointF == null) {
            return;
        }
        center = new PointF(pointF.x, pointF.y);
        if (showRectF != null) {
            // Shifts by the difference between the centers so width and height stay the same. For
            // example, 0.2..0.6 by 0.2..0.4 (center 0.4, 0.3) moved to center 0.5, 0.5 becomes
            // 0.3..0.7 by 0.4..0.6.
            showRectF.offset(center.x - showRectF.centerX(), center.y - showRectF.centerY());
        }
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * 文字在字幕中的区域(相对字幕0~1)：文字排满整个字幕
     */
    public RectF getTextRectF() {
        // A new rectangle is made on each call, so callers may change it freely.
        return new RectF(0, 0, 1, 1);
    }

    /**
     * 显示区域在预览上的像素区域；未知预览大小或显示区域时为空区域
     */
    public RectF getCaptionDisplayRectF() {
        Point size = getParentSize();
        if (showRectF == null || size == null) {
            return new RectF();
        }
        // Scales each edge by the preview size; for example, left 0.25 on a preview 1080 px wide
        // gives 270 px.
        return new RectF(showRectF.left * size.x, showRectF.top * size.y, showRectF.right * size.x,
                showRectF.bottom * size.y);
    }

    /**
     * 显示区域的四个角(左上、右上、左下、右下，相对画面0~1)，无显示区域时为空列表
     */
    public List<PointF> getListPoint() {
        List<PointF> points = new ArrayList<>();
        if (showRectF != null) {
            points.add(new PointF(showRectF.left, showRectF.top));
            points.add(new PointF(showRectF.right, showRectF.top));
            points.add(new PointF(showRectF.left, showRectF.bottom));
            points.add(new PointF(showRectF.right, showRectF.bottom));
        }
        return points;
    }

    /**
     * 字幕画成的各部分图片
     */
    public ArrayList<CaptionLiteObject> getList() {
        return list;
    }

    /**
     * 编辑时的预览大小(像素)；未绑定预览时为null
     */
    public Point getParentSize() {
        // Reads the view only when nothing is cached yet and the view has a positive width and
        // height. Otherwise it returns the cached value, or null.
        if (parentSize == null && videoView != null && videoView.getWidth() > 0 && videoView.getHeight() > 0) {
            parentSize = new Point(videoView.getWidth(), videoView.getHeight());
        }
        return parentSize;
    }

    /**
     * 预览大小改变后按比例缩放字幕(绕中心缩放显示区域)，预览大小随之缩放
     */
    public void offSetScale(float scale) {
        if (showRectF != null) {
            float cx = showRectF.centerX();
            float cy = showRectF.centerY();
            float hw = showRectF.width() * scale / 2;
            float hh = showRectF.height() * scale / 2;
            // Scales about the center. For example, a 0.4 by 0.2 rectangle centered at 0.5, 0.5
            // with scale 0.5 becomes 0.4..0.6 by 0.45..0.55.
            showRectF.set(cx - hw, cy - hh, cx + hw, cy + hh);
        }
        if (parentSize != null) {
            // Rounded to whole pixels; for example, 1080x1920 at scale 0.5 becomes 540x960.
            parentSize = new Point(Math.round(parentSize.x * scale), Math.round(parentSize.y * scale));
        }
    }

    /**
     * 绑定虚拟视频与预览
     */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView videoView) throws InvalidArgumentException {
        // Only the video is required; the view may be null, which leaves the preview size unknown.
        if (virtualVideo == null) {
            throw new InvalidArgumentException("CaptionObject: virtualVideo is null");
        }
        this.virtualVideo = virtualVideo;
        this.videoView = videoView;
        // Called only to cache the preview size if the view has already been laid out.
        getParentSize();
    }

    /**
     * 应用并重建字幕
     */
    public void apply() throws InvalidArgumentException {
        apply(true);
    }

    /**
     * 把字幕的时间线、显示区域与动画交给虚拟视频
     *
     * @param remake true 重建各部分素材；false 只更新显示区域与角度
     */
    public void apply(boolean remake) throws InvalidArgumentException {
        if (virtualVideo == null) {
            throw new InvalidArgumentException("CaptionObject: call setVirtualVideo first");
        }
        // The caption is registered before its parts. Each apply call repeats addCaption and
        // addSubtitle for the same objects.
        virtualVideo.addCaption(this);
        for (CaptionLiteObject part : list) {
            part.setTimelineRange(timelineStart, timelineEnd);
            // When no rectangle has been set, the parts keep whatever rectangle they already had.
            if (showRectF != null) {
                part.setShowRectF(showRectF);
            }
            // The same list object, possibly null, is passed to every part.
            part.setAnimationList(animList);
            virtualVideo.addSubtitle(part);
            if (remake) {
                virtualVideo.updateSubtitleObject(part);
            } else {
                virtualVideo.fastCaptionLite(part);
            }
        }
    }

    /**
     * 从虚拟视频移除字幕及其各部分
     */
    public void removeCaption() {
        // Does nothing before setVirtualVideo. Parts are deleted before the caption itself is
        // removed, the reverse of apply's order.
        if (virtualVideo == null) {
            return;
        }
        for (CaptionLiteObject part : list) {
            virtualVideo.deleteSubtitleObject(part);
        }
        virtualVideo.removeCaption(this);
    }
}
