/*
 * Converts a caption's entry and exit animation between the engine's CaptionAnimation and a
 * compact form of two integer codes plus two durations, which is what gets saved as JSON. getData
 * expands each code into an animation type and its parameters, and places move start and end
 * points outside the frame using the stored center. setData and position reduce an engine
 * animation back to codes by checking which edge its push point lies beyond. The center is not
 * saved in the JSON, so setCenterPointF must be called before getData if a move should line up
 * with a caption that is not centered.
 */
package com.pelvovik.model.template.bean;

import android.graphics.PointF;

import com.alvaza.models.caption.CaptionAnimation;
import com.pelvovik.model.template.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字幕的出入场动画：入场、出场动画的序号(0 无，1~4 从右、左、下、上移入/向左、右、下、上移出，5 缩放，6 展开，7 淡入淡出)
 * 与时长(秒)；移动的起止点按字幕中心放在画面之外
 */
public class SubAnim implements BaseInfo<CaptionAnimation> {
    private static final String KEY_IN = "in";
    private static final String KEY_OUT = "out";
    private static final String KEY_IN_DURATION = "inDuration";
    private static final String KEY_OUT_DURATION = "outDuration";

    /**
     * 画面外的位置(字幕中心)
     */
    private static final float OUTSIDE_MIN = -0.5f;
    /**
     * The frame spans 0 to 1, so a caption center at -0.5 or 1.5 sits half a frame beyond an edge.
     */
    private static final float OUTSIDE_MAX = 1.5f;

    private int inPosition;
    private int outPosition;
    private float inDuration;
    private float outDuration;
    /**
     * Supplies the coordinate that stays fixed during a move. setCenterPointF stores a new PointF,
     * so later changes to the caller's point do not reach it.
     */
    private PointF center = new PointF(0.5f, 0.5f);

    public void setCenterPointF(PointF center) {
        if (center != null) {
            this.center = new PointF(center.x, center.y);
        }
    }

    public int getInPosition() {
        return inPosition;
    }

    public int getOutPosition() {
        return outPosition;
    }

    @Override
    public CaptionAnimation getData(String baseUrl) {
        CaptionAnimation animation = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        // The entry type is cleared first so that code 0 or any unknown code leaves no entry
        // animation, matching the explicit null in the exit switch's default.
        animation.setAnimationTypeIn(null);
        switch (inPosition) {
            case 1:
            case 2:
            case 3:
            case 4:
                animation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
                // For code 1 with center (0.5, 0.3), outside returns (1.5, 0.3), so the caption
                // starts to the right of the frame and slides in.
                animation.setMoveIn(outside(inPosition, true), inDuration);
                break;
            case 5:
                animation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
                animation.setZoomIn(0, inDuration);
                break;
            case 6:
                animation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
                animation.setExpandIn(inDuration, false);
                break;
            case 7:
                animation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
                animation.setFadeIn(inDuration);
                break;
            default:
                break;
        }
        switch (outPosition) {
            case 1:
            case 2:
            case 3:
            case 4:
                animation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
                animation.setMoveOut(outside(outPosition, false), outDuration);
                break;
            case 5:
                animation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
                animation.setZoomOut(0, outDuration);
                break;
            case 6:
                animation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
                animation.setExpandOut(outDuration, true);
                break;
            case 7:
                animation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
                animation.setFadeOut(outDuration);
                break;
            default:
                animation.setAnimationTypeOut(null);
                break;
        }
        return animation;
    }

    /**
     * 移动动画在画面外的起点(入场)或终点(出场)
     */
    private PointF outside(int position, boolean in) {
        switch (position) {
            case 1:
                return new PointF(in ? OUTSIDE_MAX : OUTSIDE_MIN, center.y);
            case 2:
                return new PointF(in ? OUTSIDE_MIN : OUTSIDE_MAX, center.y);
            case 3:
                return new PointF(center.x, in ? OUTSIDE_MAX : OUTSIDE_MIN);
            default:
                return new PointF(center.x, in ? OUTSIDE_MIN : OUTSIDE_MAX);
        }
    }

    @Override
    public boolean setData(CaptionAnimation data) {
        if (data == null) {
            return false;
        }
        inPosition = position(data.getAnimationType(), data.getPushStartPointF(), true);
        outPosition = position(data.getAnimationTypeOut(), data.getPushEndPointF(), false);
        // Fade durations come from their own getters, while every other type reads the general in
        // and out durations.
        inDuration = data.getAnimationType() == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE
                ? data.getFadeIn() : data.getInDuration();
        outDuration = data.getAnimationTypeOut() == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE
                ? data.getFadeOut() : data.getOutDuration();
        return true;
    }

    /**
     * A null type gives 0, and so does a move without a point. For a move, x beyond 1 is tested
     * first, then x below 0, then y beyond 1, and anything else falls to the top side. For
     * example, an entry point (0.5, -0.5) passes none of the checks and yields 4, which outside
     * turns back into (center.x, -0.5). Zoom gives 5, expand gives 6, and every other non-null
     * type gives 7.
     */
    private static int position(CaptionAnimation.CaptionAnimationType type, PointF point, boolean in) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case MO_ANIMATION_TYPE_MOVE:
                if (point == null) {
                    return 0;
                }
                if (point.x > 1) {
                    return in ? 1 : 2;
                } else if (point.x < 0) {
                    return in ? 2 : 1;
                } else if (point.y > 1) {
                    return in ? 3 : 4;
                }
                return in ? 4 : 3;
            case MO_ANIMATION_TYPE_ZOOM:
                return 5;
            case MO_ANIMATION_TYPE_EXPAND:
                return 6;
            default:
                return 7;
        }
    }

    @Override
    public boolean readJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Missing codes read as 0, meaning no animation, and missing durations read as 0 seconds.
        inPosition = json.optInt(KEY_IN);
        outPosition = json.optInt(KEY_OUT);
        inDuration = (float) json.optDouble(KEY_IN_DURATION, 0);
        outDuration = (float) json.optDouble(KEY_OUT_DURATION, 0);
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_IN, inPosition);
            object.put(KEY_OUT, outPosition);
            object.put(KEY_IN_DURATION, inDuration);
            object.put(KEY_OUT_DURATION, outDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * No files are referenced, so there is nothing to copy and the move always succeeds.
     */
    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        return true;
    }
}
