/*
 * Holds one line's text node, its WordInfoExt and a display rect in 0..1 frame coordinates.
 * getCurrentAnim gives the keyframe at the line's own time 0. getNextAnim derives where an earlier
 * line is pushed when this line appears. keyframes writes the timeline, rect and keyframe list
 * into the WordInfoExt and returns it. compareTo orders lines by start time, so a sorted list
 * replays in spoken order.
 */
package com.dalrivio.lite.demo.zishuo.bean;

import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvaza.models.AnimationObject;
import com.pelvovik.model.TextNode;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.Utils;

import java.util.List;

/**
 * 字说的一行字：文字与时间段(秒)、量好大小的字幕及其显示区域。后面的行出现时，前面的行被往上推
 * (关键帧时间相对于本行字幕的开始)
 */
public class AnimNode implements Comparable<AnimNode> {

    private final TextNode mNode;
    private final WordInfoExt mInfo;
    private final RectF mShowRectF;

    public AnimNode(TextNode node, WordInfoExt info, RectF showRectF) {
        mNode = node;
        mInfo = info;
        // The rect is copied, so later changes to the caller's rect do not move this line.
        mShowRectF = new RectF(showRectF);
    }

    public RectF getShowRectF() {
        return mShowRectF;
    }

    /**
     * 上下移动到底边在 bottom(0~1)
     */
    public void offsetTo(float bottom) {
        // With bottom 0.5 and a current bottom of 0.7, the rect moves up by 0.2 and keeps its
        // height.
        mShowRectF.offset(0, bottom - mShowRectF.bottom);
    }

    /**
     * 没有文字(只占时间)
     */
    public boolean isEmpty() {
        // A node whose text is only whitespace also counts as empty.
        return TextUtils.isEmpty(mNode.getText()) || TextUtils.isEmpty(mNode.getText().trim());
    }

    public float getStartTime() {
        return mNode.getBegin();
    }

    public float getEndTime() {
        return mNode.getEnd();
    }

    public float getDuration() {
        return mNode.getEnd() - mNode.getBegin();
    }

    /**
     * 本行出现时的位置(本行字幕的 0 秒)
     */
    public AnimationObject getCurrentAnim() {
        // Hands out a copy so later offsetTo calls do not move this keyframe.
        return new AnimationObject(0).setRectPosition(new RectF(mShowRectF));
    }

    /**
     * 本行出现时，前面一行被推到的位置：底边推到本行的顶边之上(上移本行的高度)
     *
     * @param outAnim   前面那一行此前的位置
     * @param in        1 原大，2 缩到 0.8，3 缩到 0.6(左边不动)
     * @param fade      前面那一行变淡一半
     * @param startTime 前面那一行的开始(秒)，关键帧时间相对于它
     */
    public AnimationObject getNextAnim(AnimationObject outAnim, int in, boolean fade, float startTime) {
        RectF prev = outAnim.getRectPosition();
        // Any value other than 2 or 3 keeps the size unchanged.
        float scale = in == 3 ? 0.6f : (in == 2 ? 0.8f : 1f);
        // Previous bottom 0.9 and this line's height 0.1 give a new bottom of 0.8. A previous
        // height of 0.1 at scale 0.8 puts the top at 0.72, with the left edge fixed.
        float bottom = prev.bottom - mShowRectF.height();
        RectF rectF = new RectF(prev.left, bottom - prev.height() * scale,
                prev.left + prev.width() * scale, bottom);
        // If this line starts at 3.0 and the previous line at 1.0, the keyframe is at 2.0.
        AnimationObject anim = new AnimationObject(getStartTime() - startTime).setRectPosition(rectF);
        // Halving compounds as lines keep coming: alpha 1 becomes 0.5, then 0.25.
        anim.setAlpha(fade ? outAnim.getAlpha() / 2 : outAnim.getAlpha());
        return anim;
    }

    /**
     * 本行的字幕：显示到 end(秒)，按关键帧移动
     */
    public WordInfoExt keyframes(float end, List<AnimationObject> list) {
        // Start and end are converted from seconds to milliseconds.
        mInfo.setTimeline(Utils.s2ms(getStartTime()), Utils.s2ms(end));
        mInfo.setShowRectF(new RectF(mShowRectF));
        mInfo.getCaption().setKeyAnimate(list);
        // Returns the same instance it was built with, now changed, not a copy.
        return mInfo;
    }

    @Override
    public int compareTo(@NonNull AnimNode o) {
        return Float.compare(getStartTime(), o.getStartTime());
    }
}
