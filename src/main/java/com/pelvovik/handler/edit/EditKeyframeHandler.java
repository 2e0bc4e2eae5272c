/*
 * Keeps keyframe animation lists for caption text, stickers, extended and template captions,
 * picture-in-picture clips, main media clips and music volume, and replays them onto on-screen
 * drag views as the playhead moves. The addKeyframe* entry points check the playhead against the
 * item's time span and load the shared mRectF and mAngle fields from the item. Their private
 * helpers then add a keyframe at the playhead, replace the one already there, or remove it, and
 * pad each kept list with a start frame at 0 and an end frame at the item's length. The static
 * fresh* methods trim existing lists after an item's length changes. The set*Progress methods
 * interpolate between the two keyframes that bracket the playhead and write the result to the drag
 * view, and mostly back to the item. Playhead positions and item start/end values share one scale,
 * while keyframe atTime values use the scale produced by Utils.ms2s.
 */
package com.pelvovik.handler.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoKeyframeHandlerListener;
import com.pelvovik.model.AnimationTagInfo;
import com.pelvovik.model.AreaInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.IAnim;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.BlurKeyframe;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditKeyframeHandler implements VideoKeyframeHandlerListener {
    /**
     * Tolerance, on the playhead position scale, within which an inner keyframe counts as sitting
     * at the playhead. The add methods replace or remove such a frame instead of adding a second
     * one next to it. For example, with an item starting at 1000 and a frame whose Utils.s2ms time
     * is 500, any integer playhead from 1401 to 1599 matches that frame.
     */
    public static final int MIN_DIFFERENCE = 100;
    /**
     * Display time, on the position scale, kept for the plain middle segment when animText sizes
     * the entrance and exit segments. When the two animations plus this value would fill the
     * caption or more, both animations are shrunk in proportion.
     */
    public static final int CAPTION_SHOWLINE = Utils.s2ms(2.f);

    /**
     * Source of the playhead position, the preview container size and the editor. Every instance
     * method reads it, and the set*Progress methods also check it for null before use.
     */
    private final VideoHandlerListener mVideoHandlerListener;
    /**
     * Pixel size of the preview container, refreshed from the listener before each conversion
     * between normalized and pixel coordinates. Both createRect helpers read it, so they rely on
     * animText having set it first.
     */
    private final BaseVirtual.Size mOutputSize = new BaseVirtual.Size(0, 0);
    /**
     * Rectangle of the item being keyframed, loaded by each public add method before the private
     * helper builds AnimationObjects from it. For media placed by four corner points instead of a
     * rectangle, the helpers do not read it, so it may still hold an earlier item's value.
     */
    private RectF mRectF = new RectF();
    /**
     * Rotation of the item being keyframed, set together with mRectF by the public add methods.
     * Its sign convention differs per item type, and the matching progress method undoes that sign
     * when it replays the stored rotate values.
     */
    private int mAngle = 0;

    public EditKeyframeHandler(VideoHandlerListener videoHandlerListener) {
        mVideoHandlerListener = videoHandlerListener;
    }

    /**
     * 对媒体动画进行刷新
     */
    public static void freshMedia(MediaObject mediaObject) {
        if (mediaObject == null) {
            return;
        }
        // Only the first animation group's object list is trimmed. A clip with no groups, or a
        // first group without an object list, is left untouched. The media duration is compared
        // against atTime as it is, with no conversion.
        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        }

        if (animationObjectList == null) {
            return;
        }

        mediaObject.setAnimationList_2(getAnimList(animationObjectList, mediaObject.getDuration()));
    }

    /**
     * 对文字进行刷新
     */
    public static void freshText(WordInfo wordInfo) {
        if (wordInfo == null) {
            return;
        }

        // getCaptionObject() is dereferenced without a check, so wordInfo must carry a caption
        // object. wordInfo.getDuration() is passed as it is, on the same scale as atTime. The
        // sticker and extended caption variants below convert their durations with Utils.ms2s
        // instead.
        List<AnimationObject> animationObjectList = wordInfo.getCaptionObject().getAnimationObjectList();
        if (animationObjectList == null) {
            return;
        }

        wordInfo.getCaptionObject().setAnimList(getAnimList(animationObjectList, wordInfo.getDuration()));
    }

    /**
     * Trims each caption lite object of the sticker separately, all against the sticker duration
     * converted with Utils.ms2s. Objects whose list is null or empty are skipped rather than given
     * an empty list.
     */
    public static void freshSticker(StickerInfo stickerInfo) {
        if (stickerInfo == null) {
            return;
        }

        for (CaptionLiteObject captionObject : stickerInfo.getList()) {
            List<AnimationObject> animationList = captionObject.getAnimationList();
            if (animationList != null && animationList.size() > 0) {
                captionObject.setAnimationList_2(getAnimList(animationList, Utils.ms2s(stickerInfo.getDuration())));
            }
        }
    }

    /**
     * Same trimming as freshText, applied to the extended caption's keyframe list with the
     * duration converted by Utils.ms2s. When no inner frame lies before the new length,
     * getAnimList returns an empty list, and storing it removes keyframing from the caption.
     */
    public static void freshTextExt(WordInfoExt wordInfo) {
        if (wordInfo == null) {
            return;
        }

        List<AnimationObject> animationObjectList = wordInfo.getCaption().getKeyFrameAnimateList();
        if (animationObjectList == null) {
            return;
        }

        wordInfo.getCaption().setKeyAnimate(getAnimList(animationObjectList, Utils.ms2s(wordInfo.getDuration())));
    }

    /**
     * Template captions use the same keyframe accessors as extended captions and are trimmed the
     * same way, with the template duration converted by Utils.ms2s.
     */
    public static void freshTextTemplate(WordTemplateInfo wordTemplateInfo) {
        if (wordTemplateInfo == null) {
            return;
        }

        List<AnimationObject> animationObjectList = wordTemplateInfo.getCaption().getKeyFrameAnimateList();
        if (animationObjectList == null) {
            return;
        }

        wordTemplateInfo.getCaption().setKeyAnimate(getAnimList(animationObjectList, Utils.ms2s(wordTemplateInfo.getDuration())));
    }

    /**
     * Mix factor points carry no padding frames, unlike the visual keyframe lists. So the whole
     * list from index 0 is scanned, and no point is added at the new length.
     */
    public static void freshSound(SoundInfo soundInfo) {
        if (soundInfo == null) {
            return;
        }

        List<Music.MixFactorPoint> list = soundInfo.getMixFactorPoints();
        if (list == null) {
            return;
        }

        List<Music.MixFactorPoint> ret = new ArrayList<>();
        // Every point is kept up to the current duration. Points at or past it are cut, which
        // assumes time order.
        for (int i = 0; i < list.size(); i++) {
            Music.MixFactorPoint key = list.get(i);
            if (key.time >= soundInfo.getDuration()) {
                break;
            }
            ret.add(key);
        }

        // A new list is stored even when nothing was cut, so the sound ends up holding a different
        // list object from the one it returned.
        soundInfo.setMixFactorPoints(ret);
    }

    /**
     * 获取当前进入点到添加点的关键帧
     */
    private static List<AnimationObject> getAnimList(List<AnimationObject> animationObjectList, float duration) {
        List<AnimationObject> animList = new ArrayList<>();
        // Indices 0 and size-1 hold the padding frames, so only inner keyframes are considered.
        // The loop stops at the first one at or past duration, which relies on the list being
        // sorted by atTime. Example: frames at 0, 1, 3 and 5 with duration 2 keep only the frame
        // at 1.
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            AnimationObject animationObject = animationObjectList.get(i);
            if (animationObject.getAtTime() >= duration) {
                break;
            }

            animList.add(animationObject);
        }

        // New padding frames are copies of the first and last kept keyframes pinned to 0 and
        // duration, so the item holds still before the first and after the last keyframe.
        // Continuing the example, the result is a copy at 0, the original frame at 1 and a copy at
        // 2. If no inner frame survives, the empty list is returned and the caller stores it,
        // which drops all keyframes.
        if (animList.size() > 0) {
            AnimationObject firstAnimationObject = animList.get(0).copy();
            firstAnimationObject.setAtTime(0);

            AnimationObject lastAnimationObject = animList.get(animList.size() - 1).copy();
            lastAnimationObject.setAtTime(duration);

            animList.add(0, firstAnimationObject);
            animList.add(lastAnimationObject);
        }

        return animList;
    }

    @Override
    public void addKeyframeText(WordInfo wordInfo, boolean isDel) {
        if (wordInfo == null) {
            return;
        }
        // The playhead must lie within [start, end] with both ends included; outside that range
        // nothing changes. The sticker, extended caption, template and music variants exclude both
        // ends instead.
        if (wordInfo.getStart() > mVideoHandlerListener.getCurrentPosition() || wordInfo.getEnd() < mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        // mAngle and mRectF are loaded before the branch because keyframeText reads them when
        // building new frames.
        mAngle = wordInfo.getRotateAngle();
        mRectF = wordInfo.getCaptionObject().getShowRectF();
        List<AnimationObject> animationObjectList = wordInfo.getCaptionObject().getAnimationObjectList();

        // With isDel true and a CaptionAnimation present, the caption's timed segments are rebuilt
        // instead of its keyframes. With isDel true and no keyframes yet, nothing happens. Every
        // other call, including every call with isDel false, goes to keyframeText.
        if (isDel && wordInfo.getCaptionAnimation() != null) {
            animText(wordInfo);
        } else if (isDel && (animationObjectList == null || animationObjectList.size() <= 0)) {
            return;
        } else {
            keyframeText(wordInfo, isDel);
        }
    }

    private void keyframeText(WordInfo wordInfo, boolean isDel) {
        // Keyframes and CaptionAnimation segments exclude each other, so the animation type and
        // the segment list are cleared before the keyframe list is edited.
        wordInfo.setAnimType(null, 0, 0);
        wordInfo.setAnimList(new ArrayList<>());

        List<AnimationObject> animationObjectList = wordInfo.getCaptionObject().getAnimationObjectList();

        if (animationObjectList == null) {
            animationObjectList = new ArrayList<>();
        }

        AnimationObject currentAnimationObject = null;
        int counter = 0;
        // Only inner frames (indices 1 to size-2) are matched, so the padding frames at 0 and at
        // the end can never be picked. When a match is found, counter holds its index. When none
        // is found, counter holds the last index tried and is not used.
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            counter = i;
            AnimationObject animationObject = animationObjectList.get(i);
            float atTime = animationObject.getAtTime();
            if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - wordInfo.getStart()) < MIN_DIFFERENCE) {
                currentAnimationObject = animationObject;
                break;
            }
        }

        // Without a match, the new frame's time is the playhead offset from the caption start,
        // converted with Utils.ms2s. With a match, the matched frame's own time is reused, so a
        // replacement lands exactly on it.
        float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - wordInfo.getStart()) : currentAnimationObject.getAtTime();

        // The time is kept strictly inside (0, duration) so a new frame never coincides with a
        // padding frame. A zero or negative offset gives 0.01, and an offset at or beyond the
        // length gives duration - 0.01.
        if (time <= 0) {
            time = 0.01f;
        } else if (time >= wordInfo.getDuration()) {
            time = wordInfo.getDuration() - 0.01f;
        }

        //添加关键帧数据
        AnimationObject addedAnimationObject = new AnimationObject(time);
        // The frame stores the caption's show rectangle, the negated rotate angle and the disf
        // value in its tag. setWordProgress negates the angle again when it replays the frame.
        addedAnimationObject.setRectPosition(mRectF);
        addedAnimationObject.setRotate(-mAngle);
        addedAnimationObject.setTAG(new AnimationTagInfo(wordInfo.getDisf()));

        // No match: the frame is added, unless isDel is true and the list is empty. Match with
        // isDel true: the frame at counter is replaced by the current state. Match with isDel
        // false: the frame is removed, except that a frame at or beyond either end is kept and the
        // method returns without storing anything.
        if (currentAnimationObject == null) {//添加关键帧
            if (animationObjectList.size() > 0 || !isDel) {
                animationObjectList.add(addedAnimationObject);
            }
        } else {
            if (isDel) {
                animationObjectList.set(counter, addedAnimationObject);
            } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= wordInfo.getDuration()) {
                //头尾帧不让删除
                return;
            } else {
                animationObjectList.remove(counter);
            }
        }

        // A single frame means the list was empty before this call. Start and end padding frames
        // with the same state are therefore added, the end at end - start converted with
        // Utils.ms2s. The list then holds three frames, and the block below sorts them.
        if (animationObjectList.size() == 1) {
            AnimationObject firstAnimationObject = new AnimationObject(0f);
            firstAnimationObject.setRectPosition(mRectF);
            firstAnimationObject.setTAG(new AnimationTagInfo(wordInfo.getDisf()));
            firstAnimationObject.setRotate(-mAngle);

            AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(wordInfo.getEnd() - wordInfo.getStart()));
            lastAnimationObject.setRectPosition(mRectF);
            lastAnimationObject.setTAG(new AnimationTagInfo(wordInfo.getDisf()));
            lastAnimationObject.setRotate(-mAngle);

            animationObjectList.add(firstAnimationObject);
            animationObjectList.add(lastAnimationObject);
        }

        // Sorting by ascending atTime moves a newly appended frame between its neighbours. The
        // comparator treats a null on either side as equal.
        if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
            Collections.sort(animationObjectList, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
            });

            //增加第一个和最后一个关键帧信息
            if (animationObjectList.size() >= 3) {

                AnimationObject firstAnimationObject = null;
                float curr = -1f;
                if (currentAnimationObject != null) {
                    curr = currentAnimationObject.getAtTime();
                }
                // The start padding frame is rebuilt from index 1 only when a matching inner frame
                // was found, which makes curr greater than 0. A plain addition keeps the existing
                // start frame. Example: frames at 0, 1 and 3 plus a new frame at 2 sort to 0, 1,
                // 2, 3, and only the end frame is rebuilt.
                if (curr > 0.f) {//第一帧关键帧动画
                    firstAnimationObject = new AnimationObject(0f);
                    firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                    firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    firstAnimationObject.setTAG(animationObjectList.get(1).getTAG());
                }

                AnimationObject endAnimationObject = null;
                // For a plain addition curr is -1, so the end padding frame is rebuilt at
                // wordInfo.getDuration() from the second-to-last frame. In the example above, the
                // frame at 3 is replaced by a copy of the state at 2.
                if (curr < wordInfo.getDuration()) {//最后一帧关键帧动画
                    endAnimationObject = new AnimationObject(wordInfo.getDuration());
                    endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                    endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    endAnimationObject.setTAG(animationObjectList.get(animationObjectList.size() - 2).getTAG());
                }

                if (firstAnimationObject != null) {
                    animationObjectList.set(0, firstAnimationObject);
                }
                if (endAnimationObject != null) {
                    animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                }

            }
        } else {
            // Two or fewer frames means only the padding frames remain after the last inner
            // keyframe was removed, so the list is emptied and the caption has no keyframes.
            // Example: removing the frame at 1 from 0, 1, 3 leaves 0 and 3, and that list is
            // cleared.
            animationObjectList.clear();
        }

        if (animationObjectList.size() > 0) {
            wordInfo.setAnimType(null, 0, 0);
        }

        // setAnimList receives the edited list, possibly empty. When the caption had no list, the
        // new list created above becomes the caption's list here.
        wordInfo.getCaptionObject().setAnimList(animationObjectList);
    }

    private void animText(WordInfo wordInfo) {
        if (wordInfo == null || wordInfo.getCaptionAnimation() == null) {
            return;
        }
        // The keyframe list is cleared first because keyframes and CaptionAnimation segments
        // exclude each other, mirroring what keyframeText does the other way round.
        wordInfo.getCaptionObject().setAnimList(new ArrayList<>());

        // A copy of the normalized show rectangle is taken, so scaling it to pixels later does not
        // change the caption. getAnimation is called before that scaling, so its start and end
        // points are computed in normalized 0..1 coordinates.
        RectF originalRect = new RectF(wordInfo.getCaptionObject().getShowRectF());
        CaptionAnimation captionAnimation = getAnimation(originalRect, wordInfo.getInID(), wordInfo.getOutID());

        int duration = Utils.s2ms(wordInfo.getDuration());
        int angle = wordInfo.getRotateAngle();
        List<IAnim> animList = new ArrayList<>();
        int in = 0;
        int out = 0;
        // Fade animations take their segment lengths from the fade in/out values; every other type
        // uses the in/out durations. Both are converted with Utils.s2ms to the position scale used
        // by start and end.
        if (captionAnimation.getAnimationType() == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) {
            in = Utils.s2ms(captionAnimation.getFadeIn());
            out = Utils.s2ms(captionAnimation.getFadeOut());
        } else {
            in = Utils.s2ms(captionAnimation.getInDuration());
            out = Utils.s2ms(captionAnimation.getOutDuration());
        }

        // When both animations plus CAPTION_SHOWLINE would fill the caption or more, each
        // animation is scaled by duration / total using integer arithmetic. Example: if in and out
        // each equal CAPTION_SHOWLINE and duration is twice CAPTION_SHOWLINE, total is three
        // showlines, so each animation shrinks to two thirds of a showline.
        int total = in + out + CAPTION_SHOWLINE;
        boolean animated_and_showline = total >= duration;

        if (animated_and_showline) {
            in = in * duration / total;
            out = out * duration / total;
        }

        float scale = wordInfo.getDisf();
        int start = (int) wordInfo.getStart();
        // The container size is stored in mOutputSize here because createRect and
        // createSeoByAnimParam use it to turn normalized points into pixels.
        mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());
        // From here on, originalRect is in container pixels, the space that the IAnim segments and
        // the drag view use.
        originalRect.set(originalRect.left * mOutputSize.width, originalRect.top * mOutputSize.height
                , originalRect.right * mOutputSize.width, originalRect.bottom * mOutputSize.height);

        // The entrance segment runs from start to start + in, and start is then advanced so the
        // main segment begins where the entrance ends. Example: start 1000 and in 500 give an
        // entrance over 1000..1500 and a main segment from 1500.
        if (in > 0 && captionAnimation.getAnimationType() != null) {
            CaptionAnimation.CaptionAnimationType animIn = captionAnimation.getAnimationType();
            animList.add(createSeoByAnimParam(angle, scale, captionAnimation, animIn,
                    true, originalRect, start, start + in));
            start += in;
        }
        // The main segment shows the rectangle unchanged, with the caption's angle and disf scale.
        // It ends out before the caption end when an exit type exists, so the exit segment can
        // follow; otherwise it ends at the caption end.
        IAnim mainIAnim = createBaseSEO(angle);
        mainIAnim.setScale(scale, scale);
        if (captionAnimation.getAnimationTypeOut() != null) {
            mainIAnim.setTimelineRange(start, (int) (wordInfo.getEnd() - out));
        } else {
            mainIAnim.setTimelineRange(start, (int) wordInfo.getEnd());
        }
        mainIAnim.setShowRectangle(originalRect, originalRect);
        animList.add(mainIAnim);
        // The exit segment fills the last out units up to the caption end. Continuing the example
        // with end 5000 and out 500, the main segment covers 1500..4500 and the exit covers
        // 4500..5000. When out is 0 or no exit type is set, the main segment already reaches the
        // end.
        if (out > 0 && captionAnimation.getAnimationTypeOut() != null) {
            CaptionAnimation.CaptionAnimationType animOut = captionAnimation.getAnimationTypeOut();
            start = (int) wordInfo.getEnd();
            animList.add(createSeoByAnimParam(angle, scale, captionAnimation, animOut,
                    false, originalRect, start - out, start));
        }

        // The animation and its in/out ids are recorded on the caption, together with the segment
        // list that setWordProgress replays.
        wordInfo.setAnimType(captionAnimation, wordInfo.getInID(), wordInfo.getOutID());
        wordInfo.setAnimList(animList);
    }

    /**
     * Each segment starts from an IAnim with the same start and end angle, so rotation stays fixed
     * within every segment.
     */
    private IAnim createBaseSEO(int angle) {
        IAnim ist = new IAnim();
        ist.setShowAngle(angle, angle);
        return ist;
    }

    /**
     * Builds one entrance or exit segment over [start, end] with the caption angle and scale. The
     * in flag decides whether the changed rectangle is the starting state (entrance) or the ending
     * state (exit); originalRect is the other state.
     */
    private IAnim createSeoByAnimParam(int angle, float scale, CaptionAnimation captionAnimation,
                                       CaptionAnimation.CaptionAnimationType type,
                                       boolean in, RectF originalRect, int start, int end) {
        IAnim simpleTextObject = createBaseSEO(angle);
        simpleTextObject.setTimelineRange(start, end);
        simpleTextObject.setScale(scale, scale);
        // Zoom goes from a rectangle scaled by getZoomIn about the caption centre to the full
        // caption, while the scale runs from 0 to the caption scale. The exit runs the same two
        // changes in reverse with getZoomOut.
        if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM) {
            if (in) {
                simpleTextObject.setShowRectangle(createRect(originalRect, captionAnimation.getZoomIn()), originalRect);
                simpleTextObject.setScale(0, scale);
            } else {
                simpleTextObject.setScale(scale, 0);
                simpleTextObject.setShowRectangle(originalRect, createRect(originalRect, captionAnimation.getZoomOut()));
            }
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE) {
            // Move slides a rectangle of the same size from, or to, a rectangle centred on the
            // push point; createRect scales that normalized point by mOutputSize. A null push
            // point falls back to the caption's own centre, which is divided back to normalized
            // form first, so the segment does not move.
            if (in) {
                PointF pointFIn = captionAnimation.getPushStartPointF();
                simpleTextObject.setShowRectangle(createRect(originalRect,
                        pointFIn == null ? new PointF(originalRect.centerX() / mOutputSize.width, originalRect.centerY() / mOutputSize.height) : pointFIn), originalRect);
            } else {
                PointF pointFOut = captionAnimation.getPushEndPointF();
                simpleTextObject.setShowRectangle(originalRect, createRect(originalRect,
                        pointFOut == null ? new PointF(originalRect.centerX() / mOutputSize.width, originalRect.centerY() / mOutputSize.height) : pointFOut));
            }
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND) {
            // Expand, fade and any other type keep the rectangle fixed, so only the angle and
            // scale set above apply to them here.
            simpleTextObject.setShowRectangle(originalRect, originalRect);
        } else if (type == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) {
            simpleTextObject.setShowRectangle(originalRect, originalRect);
        } else {
            simpleTextObject.setShowRectangle(originalRect, originalRect);
        }

        return simpleTextObject;
    }

    /**
     * Recentres rf on a normalized point turned into pixels with mOutputSize, keeping the width
     * and height of rf. Example: a 200x100 rectangle, point (0.5, 0.5) and a 1000x500 container
     * give (400, 200, 600, 300). A null point returns a copy of rf.
     */
    private RectF createRect(RectF rf, PointF centerPointF) {
        if (centerPointF != null) {
            final float width = rf.width();
            final float height = rf.height();
            final float centerX = centerPointF.x * mOutputSize.width;
            final float centerY = centerPointF.y * mOutputSize.height;
            return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        }
        return new RectF(rf);
    }

    /**
     * Scales rf about its own centre with an android Matrix, and a negative scale returns an
     * unchanged copy. A result narrower or shorter than 1.6 pixels is widened to 1.6 from its left
     * or top edge. Example: scale 0 collapses the rectangle to its centre (cx, cy), which then
     * becomes (cx, cy, cx + 1.6, cy + 1.6).
     */
    private RectF createRect(RectF rf, float scale) {
        if (scale >= 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale, rf.centerX(), rf.centerY());
            RectF rectF = new RectF();
            matrix.mapRect(rectF, rf);
            float w = rectF.width();
            float h = rectF.height();
            if (w < 1.6f || h < 1.6f) {
                rectF.set(rectF.left, rectF.top, rectF.left + Math.max(1.6f, w),
                        rectF.top + Math.max(1.6f, h));
            }
            return rectF;
        }
        return new RectF(rf);
    }

    /**
     * Maps the stored in and out ids to a CaptionAnimation whose effects each take the fixed time
     * 2. An id outside 0..7 leaves that side as the constructor set it. rf must be in normalized
     * coordinates, since the move points place the caption just past an edge of the 0..1 frame.
     */
    private CaptionAnimation getAnimation(RectF rf, int inID, int outID) {
        float time = 2.f;

        CaptionAnimation captionAnimation = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);

        if (inID == 0) {//无动画
            captionAnimation.setAnimationTypeIn(null);
        } else if (inID == 1) {//左入
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // x = 1 + w/2 puts the rectangle's left edge at 1, so it starts fully outside the
            // right side of the frame while its vertical centre is unchanged.
            captionAnimation.setMoveIn(new PointF(1 + rf.width() / 2, rf.centerY()), time);
        } else if (inID == 2) {//右入
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // x = -w/2 puts the rectangle's right edge at 0, just outside the left side of the
            // frame.
            captionAnimation.setMoveIn(new PointF(-rf.width() / 2, rf.centerY()), time);
        } else if (inID == 3) {//下入
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // y = 1 + h/2 puts the top edge at 1, just below the frame, since y grows downwards.
            captionAnimation.setMoveIn(new PointF(rf.centerX(), 1 + rf.height() / 2), time);
        } else if (inID == 4) {//上入
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // y = -h/2 puts the bottom edge at 0, just above the frame.
            captionAnimation.setMoveIn(new PointF(rf.centerX(), -rf.height() / 2), time);
        } else if (inID == 5) {//缩放
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            captionAnimation.setZoomIn(0, time);
        } else if (inID == 6) {//展开
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            captionAnimation.setExpandIn(time, false);
        } else if (inID == 7) {//淡入
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
            captionAnimation.setFadeIn(time);
        }


        // Exit ids reuse the same off-frame centres as end points. Id 1 ends at x = -w/2, id 2 at
        // x = 1 + w/2, id 3 at y = -h/2 and id 4 at y = 1 + h/2, each with the rectangle just
        // outside the frame.
        if (outID == 0) {//无动画
            captionAnimation.setAnimationTypeOut(null);
        } else if (outID == 1) {//左出
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(-rf.width() / 2, rf.centerY()), time);
        } else if (outID == 2) {//右出
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(1 + rf.width() / 2, rf.centerY()), time);
        } else if (outID == 3) {//下出
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(rf.centerX(), -rf.height() / 2), time);
        } else if (outID == 4) {//上出
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(rf.centerX(), 1 + rf.height() / 2), time);
        } else if (outID == 5) {//缩放
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            captionAnimation.setZoomOut(0, time);
        } else if (outID == 6) {//展开
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            captionAnimation.setExpandOut(time, true);
        } else if (outID == 7) {//淡出
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
            captionAnimation.setFadeOut(time);
        }

        return captionAnimation;
    }

    @Override
    public void addKeyframeSticker(StickerInfo stickerInfo, boolean isDel) {
        if (stickerInfo == null) {
            return;
        }

        // The playhead must lie strictly inside the sticker span; a playhead exactly at the start
        // or end is ignored.
        if (stickerInfo.getStart() >= mVideoHandlerListener.getCurrentPosition() || stickerInfo.getEnd() <= mVideoHandlerListener.getCurrentPosition()) {
            return;
        }

        // Each caption lite object of the sticker gets its own keyframe list, all keyed by the
        // same playhead, and mRectF and mAngle are reloaded for each object.
        for (CaptionLiteObject captionObject : stickerInfo.getList()) {
            RectF rectF = captionObject.getShowRectF();
            // An empty show rectangle is replaced by the full frame 0,0,1,1 and written back, so
            // keyframes never store an empty rectangle.
            if (rectF.isEmpty()) {
                rectF = new RectF(0, 0, 1, 1);
                captionObject.setShowRectF(rectF);
            }
            mRectF.set(rectF);
            // mAngle is the negated object angle and frames store -mAngle, so the stored rotate
            // equals getAngle(). setStickerProgress negates it again for the drag view.
            mAngle = -captionObject.getAngle();
            List<AnimationObject> animationObjectList = captionObject.getAnimationList();
            // This return, and the one that protects the end frames below, leaves the whole
            // method. Later objects in the sticker's list are then not processed in this call.
            if (animationObjectList == null || animationObjectList.size() <= 0) {
                if (isDel) {
                    return;
                }
            }

            if (animationObjectList == null) {
                animationObjectList = new ArrayList<>();
            }

            AnimationObject currentAnimationObject = null;
            int counter = 0;
            for (int i = 1; i < animationObjectList.size() - 1; i++) {
                counter = i;
                AnimationObject animationObject = animationObjectList.get(i);
                float atTime = animationObject.getAtTime();
                if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - stickerInfo.getStart()) < MIN_DIFFERENCE) {
                    currentAnimationObject = animationObject;
                    break;
                }
            }

            // Times use the ms2s scale of the sticker duration. The new time is clamped to 0.01
            // inside either end, as in keyframeText.
            float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - stickerInfo.getStart()) : currentAnimationObject.getAtTime();

            if (time <= 0) {
                time = 0.01f;
            } else if (time >= Utils.ms2s(stickerInfo.getDuration())) {
                time = Utils.ms2s(stickerInfo.getDuration()) - 0.01f;
            }

            //添加关键帧数据
            AnimationObject addedAnimationObject = new AnimationObject(time);
            addedAnimationObject.setRectPosition(mRectF);
            addedAnimationObject.setRotate(-mAngle);
            addedAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));

            if (currentAnimationObject == null) {//添加关键帧
                if (animationObjectList.size() > 0 || !isDel) {
                    animationObjectList.add(addedAnimationObject);
                }
            } else {
                if (isDel) {
                    animationObjectList.set(counter, addedAnimationObject);
                } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= Utils.ms2s(stickerInfo.getDuration())) {
                    //头尾帧不让删除
                    return;
                } else {
                    //删除关键帧
                    animationObjectList.remove(counter);
                }
            }

            // A lone frame gets start and end padding frames with the same rectangle, tag and
            // rotation. The end is placed at end - start converted with Utils.ms2s.
            if (animationObjectList.size() == 1) {
                AnimationObject firstAnimationObject = new AnimationObject(0f);
                firstAnimationObject.setRectPosition(mRectF);
                firstAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));
                firstAnimationObject.setRotate(-mAngle);

                AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(stickerInfo.getEnd() - stickerInfo.getStart()));
                lastAnimationObject.setRectPosition(mRectF);
                lastAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));
                lastAnimationObject.setRotate(-mAngle);

                animationObjectList.add(firstAnimationObject);
                animationObjectList.add(lastAnimationObject);
            }

            if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
                Collections.sort(animationObjectList, (lhs, rhs) -> {
                    if (lhs == null || rhs == null) {
                        return 0;
                    }

                    return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
                });

                if (animationObjectList.size() >= 3) {
                    AnimationObject firstAnimationObject = null;
                    float curr = -1f;
                    if (currentAnimationObject != null) {
                        curr = currentAnimationObject.getAtTime();
                    }
                    if (curr > 0.f) {//第一帧关键帧动画
                        firstAnimationObject = new AnimationObject(0f);
                        firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                        firstAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));
                        firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    }

                    AnimationObject endAnimationObject = null;
                    if (curr < Utils.ms2s(stickerInfo.getDuration())) {//最后一帧关键帧动画
                        endAnimationObject = new AnimationObject(Utils.ms2s(stickerInfo.getDuration()));
                        endAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));
                        endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                        endAnimationObject.setTAG(new AnimationTagInfo(stickerInfo.getDisf()));
                        endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    }

                    if (firstAnimationObject != null) {
                        animationObjectList.set(0, firstAnimationObject);
                    }
                    if (endAnimationObject != null) {
                        animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                    }
                }

                // Each rotation is shifted by 360 when it differs from the previous one by more
                // than 180, so interpolation between neighbours takes the short way round. The
                // first frame is compared with 0, and at most one shift is applied per frame.
                // Example: 350 followed by 10 becomes -10 followed by 10, a 20-degree turn instead
                // of 340.
                int sub = 0;
                for (int i = 0; i < animationObjectList.size(); i++) {
                    int sbb = animationObjectList.get(i).getRotate();
                    if (sbb - sub > 180) {
                        sbb -= 360;
                        animationObjectList.get(i).setRotate(sbb);
                    } else if (sbb - sub < -180) {
                        sbb += 360;
                        animationObjectList.get(i).setRotate(sbb);
                    }
                    sub = sbb;
                }
            } else {
                animationObjectList.clear();
            }

            // An empty list stored here means this sticker object has no keyframes.
            captionObject.setAnimationList_2(animationObjectList);
        }
    }

    @Override
    public void addKeyframeWordExt(WordInfoExt wordInfoExt, boolean isDel) {
        if (wordInfoExt == null) {
            return;
        }

        if (wordInfoExt.getStart() >= mVideoHandlerListener.getCurrentPosition() || wordInfoExt.getEnd() <= mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        // As with stickers, an empty show rectangle becomes the full frame and is written back
        // before any frame copies it.
        RectF rectF = wordInfoExt.getShowRectF();
        if (rectF.isEmpty()) {
            rectF = new RectF(0, 0, 1, 1);
            wordInfoExt.setShowRectF(rectF);
        }
        mRectF.set(rectF);
        // getAngle is cast to int and negated. Frames store -mAngle, which is the caption angle
        // itself, and setWordExtProgress passes it to the drag view unchanged.
        mAngle = (int) (-wordInfoExt.getAngle());
        List<AnimationObject> animationObjectList = wordInfoExt.getCaption().getKeyFrameAnimateList();
        if (animationObjectList == null || animationObjectList.size() <= 0) {
            if (isDel) {
                return;
            }
        }

        if (animationObjectList == null) {
            animationObjectList = new ArrayList<>();
        }

        AnimationObject currentAnimationObject = null;
        int counter = 0;
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            counter = i;
            AnimationObject animationObject = animationObjectList.get(i);
            float atTime = animationObject.getAtTime();
            if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - wordInfoExt.getStart()) < MIN_DIFFERENCE) {
                currentAnimationObject = animationObject;
                break;
            }
        }

        float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - wordInfoExt.getStart()) : currentAnimationObject.getAtTime();

        if (time <= 0) {
            time = 0.01f;
        } else if (time >= Utils.ms2s(wordInfoExt.getDuration())) {
            time = Utils.ms2s(wordInfoExt.getDuration()) - 0.01f;
        }

        //添加关键帧数据
        AnimationObject addedAnimationObject = new AnimationObject(time);
        addedAnimationObject.setRectPosition(mRectF);
        addedAnimationObject.setRotate(-mAngle);
        // Extended captions record the caption's scale on each frame instead of a tag. The start,
        // end and rebuilt padding frames copy the scale as well.
        addedAnimationObject.setScale(wordInfoExt.getCaption().getScale());

        if (currentAnimationObject == null) {//添加关键帧
            if (animationObjectList.size() > 0 || !isDel) {
                animationObjectList.add(addedAnimationObject);
            }
        } else {
            if (isDel) {
                animationObjectList.set(counter, addedAnimationObject);
            } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= Utils.ms2s(wordInfoExt.getDuration())) {
                //头尾帧不让删除
                return;
            } else {
                //删除关键帧
                animationObjectList.remove(counter);
            }
        }

        if (animationObjectList.size() == 1) {
            AnimationObject firstAnimationObject = new AnimationObject(0f);
            firstAnimationObject.setRectPosition(mRectF);
            firstAnimationObject.setRotate(-mAngle);
            firstAnimationObject.setScale(wordInfoExt.getCaption().getScale());

            AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(wordInfoExt.getEnd() - wordInfoExt.getStart()));
            lastAnimationObject.setRectPosition(mRectF);
            lastAnimationObject.setRotate(-mAngle);
            lastAnimationObject.setScale(wordInfoExt.getCaption().getScale());

            animationObjectList.add(firstAnimationObject);
            animationObjectList.add(lastAnimationObject);
        }

        if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
            Collections.sort(animationObjectList, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
            });

            if (animationObjectList.size() >= 3) {
                AnimationObject firstAnimationObject = null;
                float curr = -1f;
                if (currentAnimationObject != null) {
                    curr = currentAnimationObject.getAtTime();
                }
                if (curr > 0.f) {//第一帧关键帧动画
                    firstAnimationObject = new AnimationObject(0f);
                    firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                    firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    firstAnimationObject.setScale(animationObjectList.get(1).getScale());
                }

                AnimationObject endAnimationObject = null;
                if (curr < Utils.ms2s(wordInfoExt.getDuration())) {//最后一帧关键帧动画
                    endAnimationObject = new AnimationObject(Utils.ms2s(wordInfoExt.getDuration()));
                    endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                    endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    endAnimationObject.setScale(animationObjectList.get(animationObjectList.size() - 2).getScale());
                }

                if (firstAnimationObject != null) {
                    animationObjectList.set(0, firstAnimationObject);
                }
                if (endAnimationObject != null) {
                    animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                }
            }


            // The same short-way rotation unwrapping as for stickers, e.g. 350 then 10 becomes -10
            // then 10. It runs only in the sorted branch, so a cleared list is stored as it is.
            int sub = 0;
            for (int i = 0; i < animationObjectList.size(); i++) {
                int sbb = animationObjectList.get(i).getRotate();
                if (sbb - sub > 180) {
                    sbb -= 360;
                    animationObjectList.get(i).setRotate(sbb);
                } else if (sbb - sub < -180) {
                    sbb += 360;
                    animationObjectList.get(i).setRotate(sbb);
                }
                sub = sbb;
            }
        } else {
            animationObjectList.clear();
        }

        wordInfoExt.getCaption().setKeyAnimate(animationObjectList);
    }

    @Override
    public void addKeyframeWordTemplate(WordTemplateInfo wordTemplateInfo, boolean isDel) {
        if (wordTemplateInfo == null) {
            return;
        }

        if (wordTemplateInfo.getStart() >= mVideoHandlerListener.getCurrentPosition() || wordTemplateInfo.getEnd() <= mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        RectF rectF = wordTemplateInfo.getShowRectF();
        if (rectF.isEmpty()) {
            rectF = new RectF(0, 0, 1, 1);
            // For templates the default full-frame rectangle is applied through refreshShow rather
            // than setShowRectF.
            wordTemplateInfo.refreshShow(rectF);
        }
        mRectF.set(rectF);
        mAngle = (int) (-wordTemplateInfo.getAngle());
        List<AnimationObject> animationObjectList = wordTemplateInfo.getCaption().getKeyFrameAnimateList();
        if (animationObjectList == null || animationObjectList.size() <= 0) {
            if (isDel) {
                return;
            }
        }

        if (animationObjectList == null) {
            animationObjectList = new ArrayList<>();
        }

        // Matching, clamping, add/replace/remove, padding and sorting follow addKeyframeWordExt,
        // reading the template caption's scale and angle in place of the extended caption's.
        AnimationObject currentAnimationObject = null;
        int counter = 0;
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            counter = i;
            AnimationObject animationObject = animationObjectList.get(i);
            float atTime = animationObject.getAtTime();
            if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - wordTemplateInfo.getStart()) < MIN_DIFFERENCE) {
                currentAnimationObject = animationObject;
                break;
            }
        }

        float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - wordTemplateInfo.getStart()) : currentAnimationObject.getAtTime();

        if (time <= 0) {
            time = 0.01f;
        } else if (time >= Utils.ms2s(wordTemplateInfo.getDuration())) {
            time = Utils.ms2s(wordTemplateInfo.getDuration()) - 0.01f;
        }

        //添加关键帧数据
        AnimationObject addedAnimationObject = new AnimationObject(time);
        addedAnimationObject.setRectPosition(mRectF);
        addedAnimationObject.setRotate(-mAngle);
        addedAnimationObject.setScale(wordTemplateInfo.getCaption().getScale());

        if (currentAnimationObject == null) {//添加关键帧
            if (animationObjectList.size() > 0 || !isDel) {
                animationObjectList.add(addedAnimationObject);
            }
        } else {
            if (isDel) {
                animationObjectList.set(counter, addedAnimationObject);
            } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= Utils.ms2s(wordTemplateInfo.getDuration())) {
                //头尾帧不让删除
                return;
            } else {
                //删除关键帧
                animationObjectList.remove(counter);
            }
        }

        if (animationObjectList.size() == 1) {
            AnimationObject firstAnimationObject = new AnimationObject(0f);
            firstAnimationObject.setRectPosition(mRectF);
            firstAnimationObject.setRotate(-mAngle);
            firstAnimationObject.setScale(wordTemplateInfo.getCaption().getScale());

            AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(wordTemplateInfo.getEnd() - wordTemplateInfo.getStart()));
            lastAnimationObject.setRectPosition(mRectF);
            lastAnimationObject.setRotate(-mAngle);
            lastAnimationObject.setScale(wordTemplateInfo.getCaption().getScale());

            animationObjectList.add(firstAnimationObject);
            animationObjectList.add(lastAnimationObject);
        }

        if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
            Collections.sort(animationObjectList, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
            });

            if (animationObjectList.size() >= 3) {
                AnimationObject firstAnimationObject = null;
                float curr = -1f;
                if (currentAnimationObject != null) {
                    curr = currentAnimationObject.getAtTime();
                }
                if (curr > 0.f) {//第一帧关键帧动画
                    firstAnimationObject = new AnimationObject(0f);
                    firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                    firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    firstAnimationObject.setScale(animationObjectList.get(1).getScale());
                }

                AnimationObject endAnimationObject = null;
                if (curr < Utils.ms2s(wordTemplateInfo.getDuration())) {//最后一帧关键帧动画
                    endAnimationObject = new AnimationObject(Utils.ms2s(wordTemplateInfo.getDuration()));
                    endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                    endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    endAnimationObject.setScale(animationObjectList.get(animationObjectList.size() - 2).getScale());
                }

                if (firstAnimationObject != null) {
                    animationObjectList.set(0, firstAnimationObject);
                }
                if (endAnimationObject != null) {
                    animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                }
            }


            int sub = 0;
            for (int i = 0; i < animationObjectList.size(); i++) {
                int sbb = animationObjectList.get(i).getRotate();
                if (sbb - sub > 180) {
                    sbb -= 360;
                    animationObjectList.get(i).setRotate(sbb);
                } else if (sbb - sub < -180) {
                    sbb += 360;
                    animationObjectList.get(i).setRotate(sbb);
                }
                sub = sbb;
            }
        } else {
            animationObjectList.clear();
        }

        wordTemplateInfo.getCaption().setKeyAnimate(animationObjectList);
    }

    @Override
    public void addKeyframePIP(CollageInfo collageInfo, boolean isDel) {
        // Keyframes the clip's placement, rotation and alpha without a mask keyframe.
        addKeyframePIP(collageInfo, null, isDel);
    }

    public void addKeyframePIP(CollageInfo collageInfo, MaskObject.KeyFrame keyFrame, boolean isDel) {
        if (collageInfo == null) {
            return;
        }

        // Inclusive range check, as in addKeyframeText. mAngle is the show angle reduced modulo
        // 360, which keeps the sign of a negative angle (-370 gives -10). It is stored on each
        // frame without negation.
        if (collageInfo.getStart() > mVideoHandlerListener.getCurrentPosition() || collageInfo.getEnd() < mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        MediaObject mediaObject = collageInfo.getMediaObject();
        mAngle = mediaObject.getShowAngle() % 360;
        // Only rectangle-placed clips load mRectF, and an empty rectangle becomes the full frame
        // and is written back. Clips placed by four corner points have their corners read from the
        // media object inside keyframePIP.
        if (mediaObject.isShowByRectF()) {
            RectF rectF = mediaObject.getShowRectF();
            if (rectF.isEmpty()) {
                rectF = new RectF(0, 0, 1, 1);
                mediaObject.setShowRectF(rectF);
            }
            mRectF.set(rectF);
        }

        keyframePIP(collageInfo, keyFrame, null, isDel);
    }

    /**
     * Blur variant: it always calls keyframePIP with isDel true. A frame at the playhead is
     * therefore updated with the blur keyframe rather than removed, and a clip with no keyframes
     * is left unchanged.
     */
    public void addKeyframePIP(CollageInfo collageInfo, BlurKeyframe blurKeyframe) {
        if (collageInfo == null) {
            return;
        }

        if (collageInfo.getStart() > mVideoHandlerListener.getCurrentPosition() || collageInfo.getEnd() < mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        MediaObject mediaObject = collageInfo.getMediaObject();
        mAngle = mediaObject.getShowAngle() % 360;
        if (mediaObject.isShowByRectF()) {
            RectF rectF = mediaObject.getShowRectF();
            if (rectF.isEmpty()) {
                rectF = new RectF(0, 0, 1, 1);
                mediaObject.setShowRectF(rectF);
            }
            mRectF.set(rectF);
        }

        keyframePIP(collageInfo, null, blurKeyframe, true);
    }

    private void keyframePIP(CollageInfo collageInfo, MaskObject.KeyFrame mKeyFrame, BlurKeyframe blurKeyframe, boolean isDel) {
        MediaObject mediaObject = collageInfo.getMediaObject();
        // Only the first animation group's object list is edited.
        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        }

        if (animationObjectList == null || animationObjectList.size() <= 0) {
            // With no keyframes and isDel true, the mask object is updated directly from mKeyFrame
            // instead of creating a keyframe; without mKeyFrame or a mask object nothing changes.
            // Feather, edge size, edge colour, points and invert are copied in every case. Angle,
            // centre, size and corner radius are copied only when mKeyFrame.getAtTime() is not -1.
            if (isDel) {//没有关键帧时只更新蒙版
                if (mKeyFrame != null) {
                    MaskObject maskObject = mediaObject.getMaskObject();
                    if (maskObject != null) {
                        maskObject.setFeather(mKeyFrame.getFeather())
                                .setEdgeSize(mKeyFrame.getEdgeSize())
                                .setEdgeColor(mKeyFrame.getEdgeColor())
                                .setPointFList(mKeyFrame.getPointFList())
                                .setInvert(mKeyFrame.isInvert());
                        if (mKeyFrame.getAtTime() != -1) {
                            maskObject.setFeather(mKeyFrame.getFeather())
                                    .setInvert(mKeyFrame.isInvert())
                                    .setAngle(mKeyFrame.getAngle())
                                    .setCenter(mKeyFrame.getCenter())
                                    .setSize(mKeyFrame.getSize())
                                    .setEdgeSize(mKeyFrame.getEdgeSize())
                                    .setEdgeColor(mKeyFrame.getEdgeColor())
                                    .setPointFList(mKeyFrame.getPointFList())
                                    .setCornerRadius(mKeyFrame.getCornerRadius());
                        }
                        mediaObject.setMaskObject(maskObject);
                    }
                }
                return;
            }
        }
        if (animationObjectList == null) {
            animationObjectList = new ArrayList<>();
        }

        AnimationObject currentAnimationObject = null;
        int counter = 0;
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            counter = i;
            AnimationObject animationObject = animationObjectList.get(i);
            float atTime = animationObject.getAtTime();
            if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - collageInfo.getStart()) < MIN_DIFFERENCE) {
                currentAnimationObject = animationObject;
                break;
            }
        }

        // The time is clamped against the media duration, which is on the same scale as atTime,
        // keeping new frames 0.01 away from the padding frames.
        float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - collageInfo.getStart()) : currentAnimationObject.getAtTime();

        if (time <= 0) {
            time = 0.01f;
        } else if (time >= collageInfo.getMediaObject().getDuration()) {
            time = collageInfo.getMediaObject().getDuration() - 0.01f;
        }

        //添加关键帧数据
        AnimationObject addedAnimationObject = new AnimationObject(time);
        // Corner-placed clips store fresh PointF copies of the media object's four corners, so
        // later changes to the clip's corner objects do not move the stored frame.
        if (mediaObject.isShowByRectF()) {
            addedAnimationObject.setRectPosition(mRectF);
        } else {
            PointF lt = new PointF();
            lt.set(mediaObject.getLt());
            PointF rt = new PointF();
            rt.set(mediaObject.getRt());
            PointF rb = new PointF();
            rb.set(mediaObject.getLb());
            PointF lb = new PointF();
            lb.set(mediaObject.getRb());
            addedAnimationObject.setShowPointFs(lt, rt, rb, lb);
        }
        // Each frame also carries the mask keyframe, blur keyframe and alpha at the playhead. The
        // mask and blur rebuild at the end collects these keyframes from the inner frames.
        addedAnimationObject.setRotate(mAngle);
        addedAnimationObject.setKeyFrame(mKeyFrame);
        addedAnimationObject.setBlurKeyframe(blurKeyframe);
        addedAnimationObject.setAlpha(collageInfo.getMediaObject().getAlpha());

        if (currentAnimationObject == null) {//不存在关键帧
            if (animationObjectList.size() > 0 || !isDel) {
                animationObjectList.add(addedAnimationObject);
            }
        } else {
            // On a replacement, a missing mask keyframe, or one with atTime -1, is taken over from
            // the replaced frame, and so is a missing blur keyframe. Updating one property
            // therefore keeps the other keyframes already stored on that frame.
            if (isDel) {
                if (mKeyFrame == null || mKeyFrame.getAtTime() == -1) {
                    addedAnimationObject.setKeyFrame(currentAnimationObject.getKeyFrame());
                }
                if (blurKeyframe == null) {
                    addedAnimationObject.setBlurKeyframe(currentAnimationObject.getBlurKeyframe());
                }
                animationObjectList.set(counter, addedAnimationObject);
            } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= collageInfo.getMediaObject().getDuration()) {
                //头尾帧不让删除
                return;
            } else {
                animationObjectList.remove(counter);
            }
        }

        // A lone frame gets start and end padding frames with the same placement, rotation and
        // alpha. The end is placed at end - start converted with Utils.ms2s.
        if (animationObjectList.size() == 1) {//只有 1 个关键帧时，需要添加首尾
            AnimationObject firstAnimationObject = new AnimationObject(0f);
            if (mediaObject.isShowByRectF()) {
                firstAnimationObject.setRectPosition(mRectF);
            } else {
                PointF lt = new PointF();
                lt.set(mediaObject.getLt());
                PointF rt = new PointF();
                rt.set(mediaObject.getRt());
                PointF rb = new PointF();
                rb.set(mediaObject.getLb());
                PointF lb = new PointF();
                lb.set(mediaObject.getRb());
                firstAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            firstAnimationObject.setRotate(mAngle);
            firstAnimationObject.setAlpha(collageInfo.getMediaObject().getAlpha());

            AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(collageInfo.getEnd() - collageInfo.getStart()));
            if (mediaObject.isShowByRectF()) {
                lastAnimationObject.setRectPosition(mRectF);
            } else {
                PointF lt = new PointF();
                lt.set(mediaObject.getLt());
                PointF rt = new PointF();
                rt.set(mediaObject.getRt());
                PointF rb = new PointF();
                rb.set(mediaObject.getLb());
                PointF lb = new PointF();
                lb.set(mediaObject.getRb());
                lastAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            lastAnimationObject.setRotate(mAngle);
            lastAnimationObject.setAlpha(collageInfo.getMediaObject().getAlpha());

            animationObjectList.add(firstAnimationObject);
            animationObjectList.add(lastAnimationObject);
        }

        if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
            Collections.sort(animationObjectList, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
            });

            if (animationObjectList.size() >= 3) {
                AnimationObject firstAnimationObject = null;
                float curr = -1f;
                if (currentAnimationObject != null) {
                    curr = currentAnimationObject.getAtTime();
                }
                // The start frame is rebuilt from index 1 only after a match, copying its
                // placement, rotation and alpha. A plain addition keeps the old start frame, as in
                // keyframeText.
                if (curr > 0.f) {//第一帧关键帧动画
                    firstAnimationObject = new AnimationObject(0f);
                    if (mediaObject.isShowByRectF()) {
                        firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                    } else {
                        PointF lt = new PointF();
                        lt.set(animationObjectList.get(1).getLt());
                        PointF rt = new PointF();
                        rt.set(animationObjectList.get(1).getRt());
                        PointF rb = new PointF();
                        rb.set(animationObjectList.get(1).getLb());
                        PointF lb = new PointF();
                        lb.set(animationObjectList.get(1).getRb());
                        firstAnimationObject.setShowPointFs(lt, rt, rb, lb);
                    }
                    firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    firstAnimationObject.setAlpha(animationObjectList.get(1).getAlpha());
                }

                AnimationObject endAnimationObject = null;
                // The end frame is placed at the media duration and copies the second-to-last
                // frame's placement, rotation and alpha.
                if (curr < collageInfo.getMediaObject().getDuration()) {//最后一帧关键帧动画
                    endAnimationObject = new AnimationObject(collageInfo.getMediaObject().getDuration());
                    if (mediaObject.isShowByRectF()) {
                        endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                    } else {
                        PointF lt = new PointF();
                        lt.set(animationObjectList.get(animationObjectList.size() - 2).getLt());
                        PointF rt = new PointF();
                        rt.set(animationObjectList.get(animationObjectList.size() - 2).getRt());
                        PointF rb = new PointF();
                        rb.set(animationObjectList.get(animationObjectList.size() - 2).getLb());
                        PointF lb = new PointF();
                        lb.set(animationObjectList.get(animationObjectList.size() - 2).getRb());
                        endAnimationObject.setShowPointFs(lt, rt, rb, lb);
                    }
                    endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    endAnimationObject.setAlpha(animationObjectList.get(animationObjectList.size() - 2).getAlpha());
                }

                if (firstAnimationObject != null) {
                    animationObjectList.set(0, firstAnimationObject);
                }
                if (endAnimationObject != null) {
                    animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                }
            }
        } else {
            animationObjectList.clear();
        }

        // Rotation unwrapping runs on every outcome here, including an emptied list, where the
        // loop does nothing. Example: 350 then 10 becomes -10 then 10.
        int sub = 0;
        for (int i = 0; i < animationObjectList.size(); i++) {
            int sbb = animationObjectList.get(i).getRotate();
            if (sbb - sub > 180) {
                sbb -= 360;
                animationObjectList.get(i).setRotate(sbb);
            } else if (sbb - sub < -180) {
                sbb += 360;
                animationObjectList.get(i).setRotate(sbb);
            }
            sub = sbb;
        }

        mediaObject.setAnimationList_2(animationObjectList);
        // With inner keyframes present, the mask keyframes of the inner frames are gathered in
        // time order. They are padded with copies at 0 and at the media duration, mirroring the
        // animation list, and set on the mask object. Frames without a mask keyframe are skipped,
        // so mask keyframes can be fewer than motion keyframes.
        if (animationObjectList.size() > 2) {
            MaskObject maskObject = mediaObject.getMaskObject();
            if (maskObject != null) {
                ArrayList<MaskObject.KeyFrame> keyFrameList = new ArrayList<>();
                for (int i = 1; i < animationObjectList.size() - 1; i++) {
                    MaskObject.KeyFrame kf = animationObjectList.get(i).getKeyFrame();
                    if (kf != null) {
                        if (mKeyFrame != null) {
                            kf.setInvert(mKeyFrame.isInvert()).setFeather(mKeyFrame.getFeather());
                        }
                        keyFrameList.add(kf);
                    }
                }
                if (keyFrameList.size() != 0) {
                    MaskObject.KeyFrame firstkf = keyFrameList.get(0).copy();
                    firstkf.setAtTime(0);
                    keyFrameList.add(0, firstkf);
                    MaskObject.KeyFrame lastkf = keyFrameList.get(keyFrameList.size() - 1).copy();
                    lastkf.setAtTime(collageInfo.getMediaObject().getDuration());
                    keyFrameList.add(lastkf);
                    maskObject.setFrameList(keyFrameList);
                }
                mediaObject.setMaskObject(maskObject);
            }
            // Blur keyframes are collected the same way from the inner frames. Each is given the
            // config's current blur type and padded with copies at 0 and the duration.
            VisualFilterConfig.BlurConfig blurConfig = mediaObject.getBlurConfig();
            if (blurConfig != null) {
                ArrayList<BlurKeyframe> keyFrameList = new ArrayList<>();
                for (int i = 1; i < animationObjectList.size() - 1; i++) {
                    BlurKeyframe kf = animationObjectList.get(i).getBlurKeyframe();
                    if (kf != null) {
                        kf.setBlurType(blurConfig.getBlurType());
                        keyFrameList.add(kf);
                    }
                }
                if (keyFrameList.size() != 0) {
                    BlurKeyframe firstkf = keyFrameList.get(0).copy();
                    firstkf.setAtTime(0);
                    keyFrameList.add(0, firstkf);
                    BlurKeyframe lastkf = keyFrameList.get(keyFrameList.size() - 1).copy();
                    lastkf.setAtTime(collageInfo.getMediaObject().getDuration());
                    keyFrameList.add(lastkf);
                    blurConfig.setFrameList(keyFrameList);
                }
                mediaObject.setBlurConfig(blurConfig);
            }
        } else {
            // Without inner keyframes, the mask and blur frame lists are set to null, so neither
            // follows the removed motion keyframes.
            MaskObject maskObject = mediaObject.getMaskObject();
            if (maskObject != null) {
                maskObject.setFrameList(null);
                mediaObject.setMaskObject(maskObject);
            }
            VisualFilterConfig.BlurConfig blurConfig = mediaObject.getBlurConfig();
            if (blurConfig != null) {
                blurConfig.setFrameList(null);
            }
        }

        // The editor refreshes the PIP clip after additions and removals. It is not called when a
        // matching frame was replaced with isDel true.
        if (currentAnimationObject == null || !isDel) {
            mVideoHandlerListener.getEditorVideo().updatePIPMediaObject(collageInfo.getMediaObject());
        }
    }

    @Override
    public void addKeyframeMedia(MediaObject mediaObject, int[] range, boolean isDel) {
        // Keyframes the clip's placement, rotation and alpha without a mask keyframe.
        addKeyFrameMedia(mediaObject, null, range, isDel);
    }

    public void addKeyFrameMedia(MediaObject mediaObject, MaskObject.KeyFrame mKeyFrame, int[] range, boolean isDel) {
        if (mediaObject == null) {
            return;
        }

        // range[0] and range[1] are the clip's start and end on the position scale, and the check
        // includes both ends.
        if (range[0] > mVideoHandlerListener.getCurrentPosition() || range[1] < mVideoHandlerListener.getCurrentPosition()) {
            return;
        }

        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        // For a clip whose VideoOb tag carries anim info, isDel true does nothing. isDel false
        // clears the anim info, its parameter and the animation list first, so the keyframe edit
        // starts from an empty list.
        if (videoOb != null && videoOb.getAnimInfo() != null) {
            if (isDel) {
                return;
            }
            videoOb.setAnimInfo(null);
            videoOb.setAnimParam(null);
            mediaObject.setAnimationList_2(null);
        }
        // mAngle here is the raw show angle; the blur variant and the PIP methods reduce it modulo
        // 360.
        mAngle = mediaObject.getShowAngle();
        if (mediaObject.isShowByRectF()) {
            RectF rectF = mediaObject.getShowRectF();
            // An empty show rectangle aborts the call, whereas PIP clips fall back to the full
            // frame.
            if (rectF.isEmpty()) {
                return;
            }
            mRectF.set(rectF);
        }

        keyframeMedia(mediaObject, mKeyFrame, null, range, isDel);
        mediaObject.refresh();
    }

    /**
     * Blur variant: it returns for any clip whose tag carries anim info, and otherwise calls
     * keyframeMedia with isDel true, so a frame at the playhead is updated rather than removed.
     */
    public void addKeyFrameMedia(MediaObject mediaObject, BlurKeyframe blurKeyframe, int[] range) {
        if (mediaObject == null) {
            return;
        }

        if (range[0] > mVideoHandlerListener.getCurrentPosition() || range[1] < mVideoHandlerListener.getCurrentPosition()) {
            return;
        }
        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb != null && videoOb.getAnimInfo() != null) {
            return;
        }

        mAngle = mediaObject.getShowAngle() % 360;
        if (mediaObject.isShowByRectF()) {
            RectF rectF = mediaObject.getShowRectF();
            if (rectF.isEmpty()) {
                return;
            }
            mRectF.set(rectF);
        }

        keyframeMedia(mediaObject, null, blurKeyframe, range, true);
        mediaObject.refresh();
    }

    public void splitMedia(MediaObject mediaObject, MediaObject targetMediaObject) {
        // Divides the keyframes of a clip that has been cut in two. mediaObject.getDuration() is
        // the split point, so it must already hold the first part's length. With no animation
        // group, neither clip changes.
        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        } else {
            return;
        }
        List<AnimationObject> srcObjectList = new ArrayList<>();
        List<AnimationObject> tarObjectList = new ArrayList<>();
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            AnimationObject animationObject = animationObjectList.get(i);
            // Inner frames before the split stay with mediaObject. Frames at or after it move to
            // targetMediaObject with the split time subtracted, and atTime is changed on those
            // frame objects themselves.
            if (animationObject.getAtTime() >= mediaObject.getDuration()) {
                animationObject.setAtTime(animationObject.getAtTime() - mediaObject.getDuration());
                tarObjectList.add(animationObject);
            } else {
                srcObjectList.add(animationObject);
            }
        }

        // Each half gets new padding frames at 0 and at its own duration, copying placement and
        // rotation from its first and last kept frame; alpha and mask or blur keyframes are not
        // copied onto them. Example: duration 2 with inner frames at 1 and 3 gives 0, 1, 2 for the
        // source and 0, 1, targetDuration for the target.
        if (srcObjectList.size() > 0) {
            AnimationObject firstAnimationObject = srcObjectList.get(0);
            AnimationObject newFirstAnimationObject = new AnimationObject(0f);
            if (mediaObject.isShowByRectF()) {
                newFirstAnimationObject.setRectPosition(firstAnimationObject.getRectPosition());
            } else {
                PointF lt = new PointF();
                lt.set(firstAnimationObject.getLt());
                PointF rt = new PointF();
                rt.set(firstAnimationObject.getRt());
                PointF rb = new PointF();
                rb.set(firstAnimationObject.getLb());
                PointF lb = new PointF();
                lb.set(firstAnimationObject.getRb());
                newFirstAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            newFirstAnimationObject.setRotate(firstAnimationObject.getRotate());

            AnimationObject lastAnimationObject = srcObjectList.get(srcObjectList.size() - 1);
            AnimationObject newLastAnimationObject = new AnimationObject(mediaObject.getDuration());
            if (mediaObject.isShowByRectF()) {
                newLastAnimationObject.setRectPosition(lastAnimationObject.getRectPosition());
            } else {
                PointF lt = new PointF();
                lt.set(lastAnimationObject.getLt());
                PointF rt = new PointF();
                rt.set(lastAnimationObject.getRt());
                PointF rb = new PointF();
                rb.set(lastAnimationObject.getLb());
                PointF lb = new PointF();
                lb.set(lastAnimationObject.getRb());
                newLastAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            newLastAnimationObject.setRotate(lastAnimationObject.getRotate());

            srcObjectList.add(0, newFirstAnimationObject);
            srcObjectList.add(newLastAnimationObject);

            mediaObject.setAnimationList_2(srcObjectList);
        } else {
            // A half with no inner keyframes gets a null list, which drops keyframing for that
            // half.
            mediaObject.setAnimationList_2(null);
        }

        if (tarObjectList.size() > 0) {
            AnimationObject firstAnimationObject = tarObjectList.get(0);
            AnimationObject newFirstAnimationObject = new AnimationObject(0f);
            // The target's padding frames use the source clip's placement mode
            // (mediaObject.isShowByRectF) to decide between rectangle and corner points.
            if (mediaObject.isShowByRectF()) {
                newFirstAnimationObject.setRectPosition(firstAnimationObject.getRectPosition());
            } else {
                PointF lt = new PointF();
                lt.set(firstAnimationObject.getLt());
                PointF rt = new PointF();
                rt.set(firstAnimationObject.getRt());
                PointF rb = new PointF();
                rb.set(firstAnimationObject.getLb());
                PointF lb = new PointF();
                lb.set(firstAnimationObject.getRb());
                newFirstAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            newFirstAnimationObject.setRotate(firstAnimationObject.getRotate());

            AnimationObject lastAnimationObject = tarObjectList.get(tarObjectList.size() - 1);
            AnimationObject newLastAnimationObject = new AnimationObject(targetMediaObject.getDuration());
            if (mediaObject.isShowByRectF()) {
                newLastAnimationObject.setRectPosition(lastAnimationObject.getRectPosition());
            } else {
                PointF lt = new PointF();
                lt.set(lastAnimationObject.getLt());
                PointF rt = new PointF();
                rt.set(lastAnimationObject.getRt());
                PointF rb = new PointF();
                rb.set(lastAnimationObject.getLb());
                PointF lb = new PointF();
                lb.set(lastAnimationObject.getRb());
                newLastAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            newLastAnimationObject.setRotate(lastAnimationObject.getRotate());

            tarObjectList.add(0, newFirstAnimationObject);
            tarObjectList.add(newLastAnimationObject);

            targetMediaObject.setAnimationList_2(tarObjectList);
        } else {
            targetMediaObject.setAnimationList_2(null);
        }
    }

    private void keyframeMedia(MediaObject mediaObject, MaskObject.KeyFrame mKeyFrame, BlurKeyframe blurKeyframe, int[] range, boolean isDel) {
        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        }

        // With no keyframes and isDel true, only the mask object is updated from mKeyFrame, with
        // the same two levels of copying as in keyframePIP.
        if (animationObjectList == null || animationObjectList.size() <= 0) {
            if (isDel) {//没有关键帧时只更新蒙版
                if (mKeyFrame != null) {
                    MaskObject maskObject = mediaObject.getMaskObject();
                    if (maskObject != null) {
                        maskObject.setFeather(mKeyFrame.getFeather())
                                .setEdgeSize(mKeyFrame.getEdgeSize())
                                .setEdgeColor(mKeyFrame.getEdgeColor())
                                .setPointFList(mKeyFrame.getPointFList())
                                .setInvert(mKeyFrame.isInvert());
                        if (mKeyFrame.getAtTime() != -1) {
                            maskObject.setFeather(mKeyFrame.getFeather())
                                    .setEdgeSize(mKeyFrame.getEdgeSize())
                                    .setEdgeColor(mKeyFrame.getEdgeColor())
                                    .setPointFList(mKeyFrame.getPointFList())
                                    .setInvert(mKeyFrame.isInvert())
                                    .setAngle(mKeyFrame.getAngle())
                                    .setCenter(mKeyFrame.getCenter())
                                    .setSize(mKeyFrame.getSize())
                                    .setCornerRadius(mKeyFrame.getCornerRadius());
                        }
                        mediaObject.setMaskObject(maskObject);
                    }
                }
                return;
            }
        }
        if (animationObjectList == null) {
            animationObjectList = new ArrayList<>();
        }

        if (animationObjectList.size() > 1) {
            // A mask keyframe with atTime -1 on a clip that has keyframes changes only invert and
            // feather. These are applied to the mask keyframe of every frame, padding frames
            // included, and the mask frame list is replaced with those keyframes. The motion
            // keyframes are left as they are and the method returns.
            if (mKeyFrame != null && mKeyFrame.getAtTime() == -1) {
                ArrayList<MaskObject.KeyFrame> keyFrameList = new ArrayList<>();
                for (AnimationObject animationObject : animationObjectList) {
                    MaskObject.KeyFrame kf = animationObject.getKeyFrame();
                    if (kf != null) {
                        kf.setInvert(mKeyFrame.isInvert()).setFeather(mKeyFrame.getFeather());
                        keyFrameList.add(kf);
                    }
                }
                MaskObject maskObject = mediaObject.getMaskObject();
                if (maskObject != null) {
                    maskObject.setFrameList(keyFrameList);
                    mediaObject.setMaskObject(maskObject);
                }
                return;
            }
        }

        AnimationObject currentAnimationObject = null;
        int counter = 0;
        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            counter = i;
            AnimationObject animationObject = animationObjectList.get(i);
            float atTime = animationObject.getAtTime();
            // Frame times are relative to range[0], the clip start on the position scale.
            if (Math.abs(mVideoHandlerListener.getCurrentPosition() - Utils.s2ms(atTime) - range[0]) < MIN_DIFFERENCE) {
                currentAnimationObject = animationObject;
                break;
            }
        }

        float time = currentAnimationObject == null ? Utils.ms2s(mVideoHandlerListener.getCurrentPosition() - range[0]) : currentAnimationObject.getAtTime();

        if (time <= 0) {
            time = 0.01f;
        } else if (time >= mediaObject.getDuration()) {
            time = mediaObject.getDuration() - 0.01f;
        }

        //添加关键帧数据
        AnimationObject addedAnimationObject = new AnimationObject(time);
        if (mediaObject.isShowByRectF()) {
            addedAnimationObject.setRectPosition(mRectF);
        } else {
            PointF lt = new PointF();
            lt.set(mediaObject.getLt());
            PointF rt = new PointF();
            rt.set(mediaObject.getRt());
            PointF rb = new PointF();
            rb.set(mediaObject.getLb());
            PointF lb = new PointF();
            lb.set(mediaObject.getRb());
            addedAnimationObject.setShowPointFs(lt, rt, rb, lb);
        }
        addedAnimationObject.setRotate(mAngle);
        addedAnimationObject.setKeyFrame(mKeyFrame);
        addedAnimationObject.setBlurKeyframe(blurKeyframe);
        addedAnimationObject.setAlpha(mediaObject.getAlpha());

        if (currentAnimationObject == null) {//不存在关键帧
            if (animationObjectList.size() > 0 || !isDel) {
                animationObjectList.add(addedAnimationObject);
            }
        } else {
            if (isDel) {
                if (mKeyFrame == null || mKeyFrame.getAtTime() == -1) {
                    addedAnimationObject.setKeyFrame(currentAnimationObject.getKeyFrame());
                }
                // Here a blur keyframe with atTime -1 also counts as missing, so the replaced
                // frame's blur keyframe is kept.
                if (blurKeyframe == null || blurKeyframe.getAtTime() == -1) {
                    addedAnimationObject.setBlurKeyframe(currentAnimationObject.getBlurKeyframe());
                }
                animationObjectList.set(counter, addedAnimationObject);
            } else if (currentAnimationObject.getAtTime() <= 0 || currentAnimationObject.getAtTime() >= mediaObject.getDuration()) {
                //头尾帧不让删除
                return;
            } else {
                animationObjectList.remove(counter);
            }
        }

        if (animationObjectList.size() == 1) {//只有 1 个关键帧时，需要添加首尾
            AnimationObject firstAnimationObject = new AnimationObject(0f);
            if (mediaObject.isShowByRectF()) {
                firstAnimationObject.setRectPosition(mRectF);
            } else {
                PointF lt = new PointF();
                lt.set(mediaObject.getLt());
                PointF rt = new PointF();
                rt.set(mediaObject.getRt());
                PointF rb = new PointF();
                rb.set(mediaObject.getLb());
                PointF lb = new PointF();
                lb.set(mediaObject.getRb());
                firstAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            firstAnimationObject.setRotate(mAngle);
            firstAnimationObject.setAlpha(mediaObject.getAlpha());

            // The end padding frame is placed at range[1] - range[0] converted with Utils.ms2s,
            // the clip's span on the atTime scale.
            AnimationObject lastAnimationObject = new AnimationObject(Utils.ms2s(range[1] - range[0]));
            if (mediaObject.isShowByRectF()) {
                lastAnimationObject.setRectPosition(mRectF);
            } else {
                PointF lt = new PointF();
                lt.set(mediaObject.getLt());
                PointF rt = new PointF();
                rt.set(mediaObject.getRt());
                PointF rb = new PointF();
                rb.set(mediaObject.getLb());
                PointF lb = new PointF();
                lb.set(mediaObject.getRb());
                lastAnimationObject.setShowPointFs(lt, rt, rb, lb);
            }
            lastAnimationObject.setRotate(mAngle);
            lastAnimationObject.setAlpha(mediaObject.getAlpha());

            animationObjectList.add(firstAnimationObject);
            animationObjectList.add(lastAnimationObject);
        }

        if (animationObjectList.size() > 2) {//如果大于2个关键帧，进行排序
            Collections.sort(animationObjectList, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return lhs.getAtTime() < rhs.getAtTime() ? -1 : 1;
            });

            if (animationObjectList.size() >= 3) {
                AnimationObject firstAnimationObject = null;
                float curr = -1f;
                if (currentAnimationObject != null) {
                    curr = currentAnimationObject.getAtTime();
                }
                if (curr > 0.f) {//第一帧关键帧动画
                    firstAnimationObject = new AnimationObject(0f);
                    if (mediaObject.isShowByRectF()) {
                        firstAnimationObject.setRectPosition(animationObjectList.get(1).getRectPosition());
                    } else {
                        PointF lt = new PointF();
                        lt.set(animationObjectList.get(1).getLt());
                        PointF rt = new PointF();
                        rt.set(animationObjectList.get(1).getRt());
                        PointF rb = new PointF();
                        rb.set(animationObjectList.get(1).getLb());
                        PointF lb = new PointF();
                        lb.set(animationObjectList.get(1).getRb());
                        firstAnimationObject.setShowPointFs(lt, rt, rb, lb);
                    }
                    firstAnimationObject.setRotate(animationObjectList.get(1).getRotate());
                    // Start and end padding frames take the clip's current alpha, where
                    // keyframePIP copies the alpha of the neighbouring keyframe.
                    firstAnimationObject.setAlpha(mediaObject.getAlpha());
                }

                AnimationObject endAnimationObject = null;
                if (curr < mediaObject.getDuration()) {//最后一帧关键帧动画
                    // The end frame is placed at the span given by range, while the test against
                    // curr uses mediaObject.getDuration().
                    endAnimationObject = new AnimationObject(Utils.ms2s(range[1] - range[0]));
                    if (mediaObject.isShowByRectF()) {
                        endAnimationObject.setRectPosition(animationObjectList.get(animationObjectList.size() - 2).getRectPosition());
                    } else {
                        PointF lt = new PointF();
                        lt.set(animationObjectList.get(animationObjectList.size() - 2).getLt());
                        PointF rt = new PointF();
                        rt.set(animationObjectList.get(animationObjectList.size() - 2).getRt());
                        PointF rb = new PointF();
                        rb.set(animationObjectList.get(animationObjectList.size() - 2).getLb());
                        PointF lb = new PointF();
                        lb.set(animationObjectList.get(animationObjectList.size() - 2).getRb());
                        endAnimationObject.setShowPointFs(lt, rt, rb, lb);
                    }
                    endAnimationObject.setRotate(animationObjectList.get(animationObjectList.size() - 2).getRotate());
                    endAnimationObject.setAlpha(mediaObject.getAlpha());
                }

                if (firstAnimationObject != null) {
                    animationObjectList.set(0, firstAnimationObject);
                }
                if (endAnimationObject != null) {
                    animationObjectList.set(animationObjectList.size() - 1, endAnimationObject);
                }
            }
        } else {
            animationObjectList.clear();
        }

        int sub = 0;
        for (int i = 0; i < animationObjectList.size(); i++) {
            int sbb = animationObjectList.get(i).getRotate();
            if (sbb - sub > 180) {
                sbb -= 360;
                animationObjectList.get(i).setRotate(sbb);
            } else if (sbb - sub < -180) {
                sbb += 360;
                animationObjectList.get(i).setRotate(sbb);
            }
            sub = sbb;
        }

        // Mask and blur frame lists are rebuilt from the inner frames as in keyframePIP, with the
        // last copy placed at the range span instead of the media duration.
        if (animationObjectList.size() > 2) {
            MaskObject maskObject = mediaObject.getMaskObject();
            if (maskObject != null) {
                ArrayList<MaskObject.KeyFrame> keyFrameList = new ArrayList<>();
                for (int i = 1; i < animationObjectList.size() - 1; i++) {
                    MaskObject.KeyFrame kf = animationObjectList.get(i).getKeyFrame();
                    if (kf != null) {
                        if (mKeyFrame != null) {
                            kf.setInvert(mKeyFrame.isInvert()).setFeather(mKeyFrame.getFeather());
                        }
                        keyFrameList.add(kf);
                    }
                }
                if (keyFrameList.size() != 0) {
                    MaskObject.KeyFrame firstkf = keyFrameList.get(0).copy();
                    firstkf.setAtTime(0);
                    keyFrameList.add(0, firstkf);
                    MaskObject.KeyFrame lastkf = keyFrameList.get(keyFrameList.size() - 1).copy();
                    lastkf.setAtTime(Utils.ms2s(range[1] - range[0]));
                    keyFrameList.add(lastkf);
                    maskObject.setFrameList(keyFrameList);
                }
                mediaObject.setMaskObject(maskObject);
            }
            VisualFilterConfig.BlurConfig blurConfig = mediaObject.getBlurConfig();
            if (blurConfig != null) {
                ArrayList<BlurKeyframe> keyFrameList = new ArrayList<>();
                for (int i = 1; i < animationObjectList.size() - 1; i++) {
                    BlurKeyframe kf = animationObjectList.get(i).getBlurKeyframe();
                    if (kf != null) {
                        kf.setBlurType(blurConfig.getBlurType());
                        keyFrameList.add(kf);
                    }
                }
                if (keyFrameList.size() != 0) {
                    BlurKeyframe firstkf = keyFrameList.get(0).copy();
                    firstkf.setAtTime(0);
                    keyFrameList.add(0, firstkf);
                    BlurKeyframe lastkf = keyFrameList.get(keyFrameList.size() - 1).copy();
                    lastkf.setAtTime(Utils.ms2s(range[1] - range[0]));
                    keyFrameList.add(lastkf);
                    blurConfig.setFrameList(keyFrameList);
                }
                mediaObject.setBlurConfig(blurConfig);
            }
        } else {
            MaskObject maskObject = mediaObject.getMaskObject();
            if (maskObject != null) {
                maskObject.setFrameList(null);
                mediaObject.setMaskObject(maskObject);
            }
            VisualFilterConfig.BlurConfig blurConfig = mediaObject.getBlurConfig();
            if (blurConfig != null) {
                blurConfig.setFrameList(null);
            }
        }

        // The animation list is stored last, after the mask and blur lists have been rebuilt from
        // it.
        mediaObject.setAnimationList_2(animationObjectList);
    }

    @Override
    public void addKeyframeMusic(SoundInfo soundInfo, boolean isDel) {
        int currentPosition = mVideoHandlerListener.getCurrentPosition();

        // The playhead must lie strictly inside the sound's span.
        if (soundInfo == null || soundInfo.getStart() >= currentPosition || soundInfo.getEnd() <= currentPosition) {
            return;
        }

        List<Music.MixFactorPoint> mixFactorPoints;

        // Because of the strict range check, time is always positive. It is pulled back to 100
        // units before the end when it reaches the Utils.s2ms duration.
        int time = currentPosition - soundInfo.getStart();

        if (time <= 0) {
            time = 100;
        } else if (time >= Utils.s2ms(soundInfo.getDuration())) {
            time = Utils.s2ms(soundInfo.getDuration()) - 100;
        }
        int currentIndex = 0;
        Music.MixFactorPoint currentPoint = null;

        mixFactorPoints = soundInfo.getMixFactorPoints();
        if (mixFactorPoints != null && mixFactorPoints.size() > 0) {
            // Every point, first and last included, is compared after conversion with Utils.s2ms.
            // The first point within MIN_DIFFERENCE is the match, and currentIndex is its position
            // in the list.
            for (Music.MixFactorPoint mixFactorPoint : mixFactorPoints) {
                if (Math.abs(Utils.s2ms(mixFactorPoint.time) - time) < MIN_DIFFERENCE) {
                    currentPoint = mixFactorPoint;
                    break;
                }
                currentIndex++;
            }

            // isDel true sets the volume at the playhead: a matching point keeps its time and
            // takes the current mix factor, otherwise a new point is appended. isDel false
            // toggles: a matching point is removed, otherwise a new point is added.
            if (isDel) {
                if (currentPoint != null) {
                    mixFactorPoints.set(currentIndex, new Music.MixFactorPoint(currentPoint.time, soundInfo.getMixFactor()));
                } else {
                    mixFactorPoints.add(new Music.MixFactorPoint(Utils.ms2s(time), soundInfo.getMixFactor()));
                }
            } else {
                if (currentPoint != null) {
                    mixFactorPoints.remove(currentPoint);
                } else {
                    mixFactorPoints.add(new Music.MixFactorPoint(Utils.ms2s(time), soundInfo.getMixFactor()));
                }
            }
        } else if (!isDel) {
            mixFactorPoints = new ArrayList<>();
            mixFactorPoints.add(new Music.MixFactorPoint(Utils.ms2s(time), soundInfo.getMixFactor()));
        }

        // Points are sorted by time with Double.compare so appended points fall into order;
        // freshSound's early cut relies on that order.
        if (mixFactorPoints != null && mixFactorPoints.size() > 1) {
            Collections.sort(mixFactorPoints, (lhs, rhs) -> {
                if (lhs == null || rhs == null) {
                    return 0;
                }

                return Double.compare(lhs.time, rhs.time);
            });
        }

        soundInfo.setMixFactorPoints(mixFactorPoints);
    }

    @Override
    public void setPIPProgress(int position, CollageInfo collageInfo, EditDragMediaView dragView) {
        // A playhead outside [start, end] leaves the drag view as it is.
        if (mVideoHandlerListener == null || collageInfo == null || dragView == null || position < collageInfo.getStart() || position > collageInfo.getEnd()) {
            return;
        }

        if (!collageInfo.isVisible()) {
            dragView.setVisibility(View.GONE);
            return;
        }

        List<AnimationGroup> animGroupList = collageInfo.getMediaObject().getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        } else {
            mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());
            MediaObject mediaObject = collageInfo.getMediaObject();
            if (mediaObject.isShowByRectF()) {
                RectF rectF = mediaObject.getShowRectF();
                if (rectF.isEmpty()) {
                    rectF = new RectF(0, 0, 1, 1);
                    mediaObject.setShowRectF(rectF);
                    mediaObject.refresh();
                }
                RectF rectFAll = new RectF(rectF.left * mOutputSize.width, rectF.top * mOutputSize.height, rectF.right * mOutputSize.width, rectF.bottom * mOutputSize.height);
                dragView.setData(rectFAll, -mediaObject.getShowAngle());
            } else {
                ArrayList<PointF> pointFList = new ArrayList<>();
                pointFList.add(new PointF(mediaObject.getLt().x * mOutputSize.width, mediaObject.getLt().y * mOutputSize.height));
                pointFList.add(new PointF(mediaObject.getRt().x * mOutputSize.width, mediaObject.getRt().y * mOutputSize.height));
                pointFList.add(new PointF(mediaObject.getRb().x * mOutputSize.width, mediaObject.getRb().y * mOutputSize.height));
                pointFList.add(new PointF(mediaObject.getLb().x * mOutputSize.width, mediaObject.getLb().y * mOutputSize.height));
                // Corners are passed in lt, rt, rb, lb order, going round the quad, with the show
                // angle negated as in the keyframed branch.
                dragView.setData(pointFList, -mediaObject.getShowAngle());
            }
            return;
        }

        // With one frame or none there is nothing to interpolate, and the drag view keeps its
        // previous state.
        if (animationObjectList == null || animationObjectList.size() <= 1) {
            return;
        }

        AnimationObject currentAnimationObject = null;
        AnimationObject preAnimationObject = null;
        int counter = 0;
        // preAnimationObject ends as the last frame whose absolute time (clip start plus atTime)
        // is at or before the playhead, and currentAnimationObject as the first frame after it.
        // This relies on the list being sorted, which the add methods do.
        for (counter = 0; counter < animationObjectList.size(); counter++) {
            float atTime = animationObjectList.get(counter).getAtTime() + Utils.ms2s(collageInfo.getStart());
            if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                currentAnimationObject = animationObjectList.get(counter);
                break;
            } else {//当前帧大于关键帧位置
                preAnimationObject = animationObjectList.get(counter);
            }
        }

        if (preAnimationObject == null || currentAnimationObject == null) {//第一个关键帧之前或最后一个关键帧之后不处理
            return;
        }

        //右侧时间与左侧时间的计算
        float right = Utils.ms2s(position - collageInfo.getStart());
        float left = preAnimationObject.getAtTime();
        float all = currentAnimationObject.getAtTime() - left;

        //各项参数的计算
        float percent = (right - left) / all;//计算比例

        // Forcing percent to 1 for such close frames also keeps a tiny denominator from pushing
        // percent far outside 0..1.
        if (Math.abs(preAnimationObject.getAtTime() - currentAnimationObject.getAtTime()) < Utils.ms2s(100)) {//两帧间隔过小时，直接取后一帧
            percent = 1;
        }

        mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());

        // Angles are interpolated linearly, which relies on the short-way unwrapping the add
        // methods apply; for example, -10 to 10 passes through 0.
        float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;
        if (collageInfo.getMediaObject().isShowByRectF()) {
            RectF preRectF = preAnimationObject.getRectPosition();
            RectF currentRectF = currentAnimationObject.getRectPosition();
            RectF rectF = new RectF();
            // Edges are interpolated in normalized space and then scaled to pixels. For example,
            // left 0.1 to 0.5 at percent 0.25 gives 0.2, which is 200 px in a 1000-px container.
            rectF.left = (preRectF.left + (currentRectF.left - preRectF.left) * percent) * mOutputSize.width;
            rectF.right = (preRectF.right + (currentRectF.right - preRectF.right) * percent) * mOutputSize.width;
            rectF.top = (preRectF.top + (currentRectF.top - preRectF.top) * percent) * mOutputSize.height;
            rectF.bottom = (preRectF.bottom + (currentRectF.bottom - preRectF.bottom) * percent) * mOutputSize.height;

            // The drag view gets the pixel rectangle and the negated angle. The clip's show angle
            // and normalized rectangle are overwritten with the interpolated state, which is what
            // addKeyframePIP reads when it next records a frame.
            dragView.setData(rectF, -angle);
            collageInfo.getMediaObject().setShowAngle((int) angle);
            RectF rest = new RectF(rectF.left / mOutputSize.width, rectF.top / mOutputSize.height, rectF.right / mOutputSize.width, rectF.bottom / mOutputSize.height);
            collageInfo.getMediaObject().setShowRectF(rest);
        } else {
            PointF ltPoint = new PointF();
            PointF rtPoint = new PointF();
            PointF rbPoint = new PointF();
            PointF lbPoint = new PointF();
            PointF preLT = preAnimationObject.getLt();
            PointF curLT = currentAnimationObject.getLt();
            ltPoint.set((preLT.x + (curLT.x - preLT.x) * percent) * mOutputSize.width, (preLT.y + (curLT.y - preLT.y) * percent) * mOutputSize.height);
            PointF preRT = preAnimationObject.getRt();
            PointF curRT = currentAnimationObject.getRt();
            rtPoint.set((preRT.x + (curRT.x - preRT.x) * percent) * mOutputSize.width, (preRT.y + (curRT.y - preRT.y) * percent) * mOutputSize.height);
            PointF preRB = preAnimationObject.getRb();
            PointF curRB = currentAnimationObject.getRb();
            rbPoint.set((preRB.x + (curRB.x - preRB.x) * percent) * mOutputSize.width, (preRB.y + (curRB.y - preRB.y) * percent) * mOutputSize.height);
            PointF preLB = preAnimationObject.getLb();
            PointF curLB = currentAnimationObject.getLb();
            lbPoint.set((preLB.x + (curLB.x - preLB.x) * percent) * mOutputSize.width, (preLB.y + (curLB.y - preLB.y) * percent) * mOutputSize.height);

            ArrayList<PointF> pointFList = new ArrayList<>();
            pointFList.add(ltPoint);
            pointFList.add(rtPoint);
            pointFList.add(rbPoint);
            pointFList.add(lbPoint);
            dragView.setData(pointFList, -angle);
            collageInfo.getMediaObject().setShowAngle((int) angle);
            // Interpolated corners are divided back into normalized coordinates before being
            // written to the clip.
            PointF newLt = new PointF();
            newLt.set(ltPoint.x / mOutputSize.width, ltPoint.y / mOutputSize.height);
            PointF newRt = new PointF();
            newRt.set(rtPoint.x / mOutputSize.width, rtPoint.y / mOutputSize.height);
            PointF newLb = new PointF();
            newLb.set(lbPoint.x / mOutputSize.width, lbPoint.y / mOutputSize.height);
            PointF newRb = new PointF();
            newRb.set(rbPoint.x / mOutputSize.width, rbPoint.y / mOutputSize.height);
            collageInfo.getMediaObject().setShowPointFs(newLt, newRt, newLb, newRb);
        }

        BlurKeyframe preBlur = preAnimationObject.getBlurKeyframe();
        BlurKeyframe curBlur = currentAnimationObject.getBlurKeyframe();
        // Blur intensity, inner radius and centre are interpolated only when both bracketing
        // frames carry blur keyframes. They are set on the config returned by getBlurConfig, or on
        // a new config built with the earlier frame's blur type when that returns null.
        if (preBlur != null && curBlur != null) {
            float intensity = preBlur.getIntensity() + (curBlur.getIntensity() - preBlur.getIntensity()) * percent;
            float innerRadius = preBlur.getInnerRadius() + (curBlur.getInnerRadius() - preBlur.getInnerRadius()) * percent;
            float centerX = preBlur.getCenterPointF().x + (curBlur.getCenterPointF().x - preBlur.getCenterPointF().x) * percent;
            float centerY = preBlur.getCenterPointF().y + (curBlur.getCenterPointF().y - preBlur.getCenterPointF().y) * percent;
            VisualFilterConfig.BlurConfig blurConfig = collageInfo.getMediaObject().getBlurConfig();
            (blurConfig == null ? new VisualFilterConfig.BlurConfig(preBlur.getBlurType()) : blurConfig)
                    .setInnerRadius(innerRadius)
                    .setIntensity(intensity)
                    .setCenterPointF(centerX, centerY);
        }
    }

    @Override
    public void setMediaProgress(int position, MediaObject mediaObject, int[] range, EditDragMediaView dragView) {
        if (mVideoHandlerListener == null || mediaObject == null || dragView == null) {
            return;
        }

        // Only a VideoOb tag marked invisible hides the drag view; a clip without a tag is treated
        // as visible.
        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb != null && !videoOb.isVisible()) {
            dragView.setVisibility(View.GONE);
            return;
        }
        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        List<AnimationObject> animationObjectList = null;
        if (animGroupList != null && animGroupList.size() > 0) {
            animationObjectList = animGroupList.get(0).getAnimationObjectList();
        }

        // Unlike setPIPProgress, a clip without keyframes leaves the drag view untouched instead
        // of showing its static placement.
        if (animationObjectList == null || animationObjectList.size() <= 1) {
            return;
        }

        AnimationObject currentAnimationObject = null;
        AnimationObject preAnimationObject = null;
        int counter = 0;
        for (counter = 0; counter < animationObjectList.size(); counter++) {
            // Frame times are made absolute with range[0], the clip start on the position scale.
            float atTime = animationObjectList.get(counter).getAtTime() + Utils.ms2s(range[0]);
            if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                currentAnimationObject = animationObjectList.get(counter);
                break;
            } else {//当前帧大于关键帧位置
                preAnimationObject = animationObjectList.get(counter);
            }
        }

        if (preAnimationObject == null || currentAnimationObject == null) {//第一个关键帧之前或最后一个关键帧之后不处理
            return;
        }

        //右侧时间与左侧时间的计算
        float right = Utils.ms2s(position - range[0]);
        float left = preAnimationObject.getAtTime();
        float all = currentAnimationObject.getAtTime() - left;

        //各项参数的计算
        float percent = (right - left) / all;//计算比例

        if (Math.abs(preAnimationObject.getAtTime() - currentAnimationObject.getAtTime()) < Utils.ms2s(100)) {//两帧间隔过小时，直接取后一帧
            percent = 1;
        }

        mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());

        float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;
        if (mediaObject.isShowByRectF()) {
            RectF preRectF = preAnimationObject.getRectPosition();
            RectF currentRectF = currentAnimationObject.getRectPosition();

            // A missing rectangle on either bracketing frame stops here, before the drag view or
            // the clip is changed.
            if (preRectF == null || currentRectF == null) {
                return;
            }

            RectF rectF = new RectF();
            rectF.left = (preRectF.left + (currentRectF.left - preRectF.left) * percent) * mOutputSize.width;
            rectF.right = (preRectF.right + (currentRectF.right - preRectF.right) * percent) * mOutputSize.width;
            rectF.top = (preRectF.top + (currentRectF.top - preRectF.top) * percent) * mOutputSize.height;
            rectF.bottom = (preRectF.bottom + (currentRectF.bottom - preRectF.bottom) * percent) * mOutputSize.height;

            dragView.setData(rectF, -angle);
            // The interpolated angle and normalized rectangle are written back to the clip, as for
            // PIP clips.
            mediaObject.setShowAngle((int) angle);
            RectF rest = new RectF(rectF.left / mOutputSize.width, rectF.top / mOutputSize.height, rectF.right / mOutputSize.width, rectF.bottom / mOutputSize.height);
            mediaObject.setShowRectF(rest);
        } else {
            PointF ltPoint = new PointF();
            PointF rtPoint = new PointF();
            PointF rbPoint = new PointF();
            PointF lbPoint = new PointF();
            PointF preLT = preAnimationObject.getLt();
            PointF curLT = currentAnimationObject.getLt();
            ltPoint.set((preLT.x + (curLT.x - preLT.x) * percent) * mOutputSize.width, (preLT.y + (curLT.y - preLT.y) * percent) * mOutputSize.height);
            PointF preRT = preAnimationObject.getRt();
            PointF curRT = currentAnimationObject.getRt();
            rtPoint.set((preRT.x + (curRT.x - preRT.x) * percent) * mOutputSize.width, (preRT.y + (curRT.y - preRT.y) * percent) * mOutputSize.height);
            PointF preRB = preAnimationObject.getRb();
            PointF curRB = currentAnimationObject.getRb();
            rbPoint.set((preRB.x + (curRB.x - preRB.x) * percent) * mOutputSize.width, (preRB.y + (curRB.y - preRB.y) * percent) * mOutputSize.height);
            PointF preLB = preAnimationObject.getLb();
            PointF curLB = currentAnimationObject.getLb();
            lbPoint.set((preLB.x + (curLB.x - preLB.x) * percent) * mOutputSize.width, (preLB.y + (curLB.y - preLB.y) * percent) * mOutputSize.height);

            ArrayList<PointF> pointFList = new ArrayList<>();
            pointFList.add(ltPoint);
            pointFList.add(rtPoint);
            pointFList.add(rbPoint);
            pointFList.add(lbPoint);
            dragView.setData(pointFList, -angle);
            mediaObject.setShowAngle((int) angle);
            PointF newLt = new PointF();
            newLt.set(ltPoint.x / mOutputSize.width, ltPoint.y / mOutputSize.height);
            PointF newRt = new PointF();
            newRt.set(rtPoint.x / mOutputSize.width, rtPoint.y / mOutputSize.height);
            PointF newLb = new PointF();
            newLb.set(lbPoint.x / mOutputSize.width, lbPoint.y / mOutputSize.height);
            PointF newRb = new PointF();
            newRb.set(rbPoint.x / mOutputSize.width, rbPoint.y / mOutputSize.height);
            mediaObject.setShowPointFs(newLt, newRt, newLb, newRb);
        }

        BlurKeyframe preBlur = preAnimationObject.getBlurKeyframe();
        BlurKeyframe curBlur = currentAnimationObject.getBlurKeyframe();
        if (preBlur != null && curBlur != null) {
            float intensity = preBlur.getIntensity() + (curBlur.getIntensity() - preBlur.getIntensity()) * percent;
            float innerRadius = preBlur.getInnerRadius() + (curBlur.getInnerRadius() - preBlur.getInnerRadius()) * percent;
            float centerX = preBlur.getCenterPointF().x + (curBlur.getCenterPointF().x - preBlur.getCenterPointF().x) * percent;
            float centerY = preBlur.getCenterPointF().y + (curBlur.getCenterPointF().y - preBlur.getCenterPointF().y) * percent;
            VisualFilterConfig.BlurConfig blurConfig = mediaObject.getBlurConfig();
            (blurConfig == null ? new VisualFilterConfig.BlurConfig(preBlur.getBlurType()) : blurConfig)
                    .setInnerRadius(innerRadius)
                    .setIntensity(intensity)
                    .setCenterPointF(centerX, centerY);
        }
    }

    @Override
    public void setWordProgress(int position, EditDragView dragView, WordInfo wordInfo) {
        if (mVideoHandlerListener == null || wordInfo == null || dragView == null || position < wordInfo.getStart() || position > wordInfo.getEnd()) {
            return;
        }
        List<AnimationObject> animationObjectList = wordInfo.getCaptionObject().getAnimationObjectList();
        List<IAnim> animList = wordInfo.getAnimList();
        mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());

        RectF retRect = null;
        float retAngle = 0f;

        // Keyframes take priority over CaptionAnimation segments, although addKeyframeText keeps
        // the two exclusive.
        if (animationObjectList != null && animationObjectList.size() > 1) {//拥有关键帧动画
            AnimationObject currentAnimationObject = null;
            AnimationObject preAnimationObject = null;
            for (int i = 0; i < animationObjectList.size(); i++) {
                float atTime = animationObjectList.get(i).getAtTime() + Utils.ms2s(wordInfo.getStart());
                if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                    currentAnimationObject = animationObjectList.get(i);
                    break;
                } else {//当前帧大于关键帧位置
                    preAnimationObject = animationObjectList.get(i);
                }
            }

            if (preAnimationObject == null || currentAnimationObject == null) {//第一个关键帧之前或最后一个关键帧之后不处理
                return;
            }

            RectF preRect = preAnimationObject.getRectPosition();
            RectF nextRect = currentAnimationObject.getRectPosition();
            // percent has no small-gap adjustment here; for example, frames at 1.0 and 3.0 with a
            // playhead offset of 2.0 give 0.5.
            float percent = (Utils.ms2s(position - wordInfo.getStart()) - preAnimationObject.getAtTime()) / (currentAnimationObject.getAtTime() - preAnimationObject.getAtTime());

            RectF rectF = new RectF();
            rectF.left = (preRect.left + (nextRect.left - preRect.left) * percent) * mOutputSize.width;
            rectF.right = (preRect.right + (nextRect.right - preRect.right) * percent) * mOutputSize.width;
            rectF.top = (preRect.top + (nextRect.top - preRect.top) * percent) * mOutputSize.height;
            rectF.bottom = (preRect.bottom + (nextRect.bottom - preRect.bottom) * percent) * mOutputSize.height;

            float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;

            retRect = rectF;
            // Frames store the negated caption angle, so negating again gives the angle the static
            // branch reads from getRotateAngle.
            retAngle = -angle;
        } else if (animList != null && animList.size() > 0) {//拥有入出场动画
            int size = animList.size();
            for (int i = 0; i < size; i++) {
                IAnim seo = animList.get(i);
                // Segments are half-open [lineFrom, lineTo), and the fraction dur / getDuration()
                // picks the IAnim's current rectangle and angle; for example, 250 with a
                // getDuration of 500 gives 0.5. A playhead exactly at the caption end matches no
                // segment, so retRect stays null and the drag view is not updated.
                if (seo.getLineFrom() <= position && position < seo.getLineTo()) {
                    float dur = position - seo.getLineFrom();
                    float per = (0f + dur) / seo.getDuration();

                    retAngle = seo.getCurrentAngle(per);
                    retRect = seo.getCurrentRect(per);
                    break;
                }
            }
        } else {
            // Without keyframes or segments, the static normalized rectangle is scaled to pixels
            // and shown at the caption's rotate angle.
            RectF rectF = wordInfo.getCaptionObject().getShowRectF();
            RectF rectFAll = new RectF(rectF.left * mOutputSize.width, rectF.top * mOutputSize.height, rectF.right * mOutputSize.width, rectF.bottom * mOutputSize.height);
            retRect = rectFAll;
            retAngle = wordInfo.getRotateAngle();
        }

        if (retRect != null) {
            dragView.setData(retRect, retAngle);
        }
    }

    @Override
    public void setStickerProgress(int position, EditDragView dragView, StickerInfo stickerInfo) {
        if (mVideoHandlerListener == null || stickerInfo == null || dragView == null || position < stickerInfo.getStart() || position > stickerInfo.getEnd()) {
            return;
        }

        ArrayList<CaptionLiteObject> captionObjects = stickerInfo.getList();
        boolean isHasKeyFrame = false;

        // Only the first caption lite object's keyframes drive the drag view, even when the
        // sticker holds several objects.
        if (captionObjects.size() > 0) {//默认查找第一个，如果拥有帧动画
            CaptionLiteObject firstCaptionObject = captionObjects.get(0);
            List<AnimationObject> animationObjectList = firstCaptionObject.getAnimationList();
            mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());
            if (animationObjectList != null && animationObjectList.size() > 0) {
                AnimationObject currentAnimationObject = null;
                AnimationObject preAnimationObject = null;
                for (int i = 0; i < animationObjectList.size(); i++) {
                    float atTime = animationObjectList.get(i).getAtTime() + Utils.ms2s(stickerInfo.getStart());
                    // Within 50 position units of a keyframe, padding frames included, that frame
                    // is used exactly and the method returns. The sticker receives the same pixel
                    // rectangle and negated angle as the drag view.
                    if (Math.abs(Utils.s2ms(atTime) - position) < 50) {//与关键帧足够接近时直接使用该关键帧
                        AnimationObject newAnimationObject = animationObjectList.get(i);
                        RectF rectF = new RectF();
                        rectF.left = newAnimationObject.getRectPosition().left * mOutputSize.width;
                        rectF.right = newAnimationObject.getRectPosition().right * mOutputSize.width;
                        rectF.top = newAnimationObject.getRectPosition().top * mOutputSize.height;
                        rectF.bottom = newAnimationObject.getRectPosition().bottom * mOutputSize.height;

                        float angle = newAnimationObject.getRotate();
                        dragView.setData(rectF, -angle);
                        stickerInfo.setRectOriginal(rectF);
                        stickerInfo.setRotateAngle(-angle);
                        return;
                    }
                    if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                        currentAnimationObject = animationObjectList.get(i);
                        break;
                    } else {//当前帧大于关键帧位置
                        preAnimationObject = animationObjectList.get(i);
                    }
                }

                // Interpolation runs only when the playhead is bracketed by two frames. Otherwise
                // isHasKeyFrame stays false and the sticker's stored rectangle and angle are
                // shown.
                if (preAnimationObject != null && currentAnimationObject != null) {
                    RectF preRect = preAnimationObject.getRectPosition();
                    RectF nextRect = currentAnimationObject.getRectPosition();
                    float percent = (Utils.ms2s(position - stickerInfo.getStart()) - preAnimationObject.getAtTime()) / (currentAnimationObject.getAtTime() - preAnimationObject.getAtTime());
                    mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());

                    RectF rectF = new RectF();
                    rectF.left = (preRect.left + (nextRect.left - preRect.left) * percent) * mOutputSize.width;
                    rectF.right = (preRect.right + (nextRect.right - preRect.right) * percent) * mOutputSize.width;
                    rectF.top = (preRect.top + (nextRect.top - preRect.top) * percent) * mOutputSize.height;
                    rectF.bottom = (preRect.bottom + (nextRect.bottom - preRect.bottom) * percent) * mOutputSize.height;

                    float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;
                    dragView.setData(rectF, -angle);
                    stickerInfo.setRectOriginal(rectF);
                    stickerInfo.setRotateAngle(-angle);
                    isHasKeyFrame = true;
                }
            }
        }

        // The fallback shows the sticker's stored pixel rectangle and angle unchanged; this also
        // covers a sticker with no objects or no keyframes.
        if (!isHasKeyFrame) {//没有可用关键帧的情况
            mOutputSize.set(mVideoHandlerListener.getContainer().getWidth(), mVideoHandlerListener.getContainer().getHeight());
            dragView.setData(stickerInfo.getRectOriginal(), stickerInfo.getRotateAngle());
            stickerInfo.setRectOriginal(stickerInfo.getRectOriginal());
            stickerInfo.setRotateAngle(stickerInfo.getRotateAngle());
        }
    }

    @Override
    public void setWordExtProgress(int position, EditDragView dragView, WordInfoExt wordInfoExt) {
        if (mVideoHandlerListener == null || wordInfoExt == null || dragView == null || position < wordInfoExt.getStart() || position > wordInfoExt.getEnd()) {
            return;
        }
        int outputSizeWidth = mVideoHandlerListener.getContainer().getWidth();
        int outputSizeHeight = mVideoHandlerListener.getContainer().getHeight();
        mOutputSize.set(outputSizeWidth, outputSizeHeight);

        // For lite captions whose dashed outline is not hidden, every caption item's show
        // rectangle and angle is handed to the drag view as an extra area. Otherwise extra areas
        // are switched off.
        if (wordInfoExt.getCaption().isCaptionLite() && !wordInfoExt.isHideDashed()) {
            ArrayList<CaptionItem> captionItems = wordInfoExt.getCaption().getCaptionAll();
            if (captionItems != null) {
                ArrayList<AreaInfo> rl = new ArrayList<>();
                for (CaptionItem ci : captionItems) {
                    RectF rectF = ci.getShowRect();
                    AreaInfo areaInfo = new AreaInfo(rectF, ci.getAngle());
                    rl.add(areaInfo);
                }
                dragView.setOtherAreaList(rl);
                dragView.setOtherShow(true);
            } else {
                dragView.setOtherShow(false);
            }
        } else {
            dragView.setOtherShow(false);
        }

        List<AnimationObject> animationObjectList = wordInfoExt.getCaption().getKeyFrameAnimateList();
        // Stored angles reach the drag view without negation, matching addKeyframeWordExt, which
        // stores the caption angle itself.
        if (animationObjectList != null && animationObjectList.size() > 0) {//拥有关键帧动画
            AnimationObject currentAnimationObject = null;
            AnimationObject preAnimationObject = null;
            for (int i = 0; i < animationObjectList.size(); i++) {
                float atTime = animationObjectList.get(i).getAtTime() + Utils.ms2s(wordInfoExt.getStart());
                // The snap branch only moves the drag view; the caption's show rectangle and
                // rotation keep their previous values.
                if (Math.abs(Utils.s2ms(atTime) - position) < 50) {//与关键帧足够接近时直接使用该关键帧
                    AnimationObject newAnimationObject = animationObjectList.get(i);
                    RectF rectF = new RectF();
                    rectF.left = newAnimationObject.getRectPosition().left * mOutputSize.width;
                    rectF.right = newAnimationObject.getRectPosition().right * mOutputSize.width;
                    rectF.top = newAnimationObject.getRectPosition().top * mOutputSize.height;
                    rectF.bottom = newAnimationObject.getRectPosition().bottom * mOutputSize.height;

                    float angle = newAnimationObject.getRotate();
                    dragView.setData(rectF, angle);
                    return;
                }
                if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                    currentAnimationObject = animationObjectList.get(i);
                    break;
                } else {//当前帧大于关键帧位置
                    preAnimationObject = animationObjectList.get(i);
                }
            }

            if (preAnimationObject == null || currentAnimationObject == null) {//第一个关键帧之前或最后一个关键帧之后不处理
                return;
            }

            RectF preRect = preAnimationObject.getRectPosition();
            RectF nextRect = currentAnimationObject.getRectPosition();
            float percent = (Utils.ms2s(position - wordInfoExt.getStart()) - preAnimationObject.getAtTime()) / (currentAnimationObject.getAtTime() - preAnimationObject.getAtTime());
            mOutputSize.set(outputSizeWidth, outputSizeHeight);

            RectF rectF = new RectF();
            rectF.left = (preRect.left + (nextRect.left - preRect.left) * percent) * mOutputSize.width;
            rectF.right = (preRect.right + (nextRect.right - preRect.right) * percent) * mOutputSize.width;
            rectF.top = (preRect.top + (nextRect.top - preRect.top) * percent) * mOutputSize.height;
            rectF.bottom = (preRect.bottom + (nextRect.bottom - preRect.bottom) * percent) * mOutputSize.height;

            float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;
            dragView.setData(rectF, angle);
            // The interpolated rectangle is written back in normalized form and the caption
            // rotated, so a keyframe added at this playhead records the displayed state.
            RectF showRectF = new RectF(rectF.left / mOutputSize.width, rectF.top / mOutputSize.height, rectF.right / mOutputSize.width, rectF.bottom / mOutputSize.height);
            wordInfoExt.setShowRectF(showRectF);
            wordInfoExt.getCaption().setRotateCaption(angle);
            return;
        } else {
            // Without keyframes, the show rectangle is converted to pixels and back and written
            // again, and the caption rotation is reset to the stored angle.
            RectF showRectF = wordInfoExt.getShowRectF();
            RectF rectF = new RectF(showRectF.left * outputSizeWidth, showRectF.top * outputSizeHeight, showRectF.right * outputSizeWidth, showRectF.bottom * outputSizeHeight);
            dragView.setData(rectF, wordInfoExt.getAngle());
            RectF resetShow = new RectF(rectF.left / outputSizeWidth, rectF.top / outputSizeHeight, rectF.right / outputSizeWidth, rectF.bottom / outputSizeHeight);
            wordInfoExt.setShowRectF(resetShow);
            wordInfoExt.getCaption().setRotateCaption(wordInfoExt.getAngle());
        }
    }

    /**
     * Works like setWordExtProgress, except that the outline areas depend only on isCaptionLite,
     * with no dashed-line check.
     */
    public void setWordTemplateProgress(int position, EditDragView dragView, WordTemplateInfo wordTemplatesInfo) {
        if (mVideoHandlerListener == null || wordTemplatesInfo == null || dragView == null || position < wordTemplatesInfo.getStart() || position > wordTemplatesInfo.getEnd()) {
            return;
        }
        int outputSizeWidth = mVideoHandlerListener.getContainer().getWidth();
        int outputSizeHeight = mVideoHandlerListener.getContainer().getHeight();
        mOutputSize.set(outputSizeWidth, outputSizeHeight);

        if (wordTemplatesInfo.getCaption().isCaptionLite()) {
            ArrayList<CaptionItem> captionItems = wordTemplatesInfo.getCaption().getCaptionAll();
            if (captionItems != null) {
                ArrayList<AreaInfo> rl = new ArrayList<>();
                for (CaptionItem ci : captionItems) {
                    RectF rectF = ci.getShowRect();
                    AreaInfo areaInfo = new AreaInfo(rectF, ci.getAngle());
                    rl.add(areaInfo);
                }
                dragView.setOtherAreaList(rl);
                dragView.setOtherShow(true);
            } else {
                dragView.setOtherShow(false);
            }
        } else {
            dragView.setOtherShow(false);
        }

        List<AnimationObject> animationObjectList = wordTemplatesInfo.getCaption().getKeyFrameAnimateList();
        if (animationObjectList != null && animationObjectList.size() > 0) {//拥有关键帧动画
            AnimationObject currentAnimationObject = null;
            AnimationObject preAnimationObject = null;
            for (int i = 0; i < animationObjectList.size(); i++) {
                float atTime = animationObjectList.get(i).getAtTime() + Utils.ms2s(wordTemplatesInfo.getStart());
                if (Math.abs(Utils.s2ms(atTime) - position) < 50) {//与关键帧足够接近时直接使用该关键帧
                    AnimationObject newAnimationObject = animationObjectList.get(i);
                    RectF rectF = new RectF();
                    rectF.left = newAnimationObject.getRectPosition().left * mOutputSize.width;
                    rectF.right = newAnimationObject.getRectPosition().right * mOutputSize.width;
                    rectF.top = newAnimationObject.getRectPosition().top * mOutputSize.height;
                    rectF.bottom = newAnimationObject.getRectPosition().bottom * mOutputSize.height;

                    float angle = newAnimationObject.getRotate();
                    dragView.setData(rectF, angle);
                    return;
                }
                if (Utils.ms2s(position) < atTime) {//当前帧小于关键帧位置
                    currentAnimationObject = animationObjectList.get(i);
                    break;
                } else {//当前帧大于关键帧位置
                    preAnimationObject = animationObjectList.get(i);
                }
            }

            if (preAnimationObject == null || currentAnimationObject == null) {//第一个关键帧之前或最后一个关键帧之后不处理
                return;
            }

            RectF preRect = preAnimationObject.getRectPosition();
            RectF nextRect = currentAnimationObject.getRectPosition();
            float percent = (Utils.ms2s(position - wordTemplatesInfo.getStart()) - preAnimationObject.getAtTime()) / (currentAnimationObject.getAtTime() - preAnimationObject.getAtTime());
            mOutputSize.set(outputSizeWidth, outputSizeHeight);

            RectF rectF = new RectF();
            rectF.left = (preRect.left + (nextRect.left - preRect.left) * percent) * mOutputSize.width;
            rectF.right = (preRect.right + (nextRect.right - preRect.right) * percent) * mOutputSize.width;
            rectF.top = (preRect.top + (nextRect.top - preRect.top) * percent) * mOutputSize.height;
            rectF.bottom = (preRect.bottom + (nextRect.bottom - preRect.bottom) * percent) * mOutputSize.height;

            float angle = preAnimationObject.getRotate() + (currentAnimationObject.getRotate() - preAnimationObject.getRotate()) * percent;
            dragView.setData(rectF, angle);
            RectF showRectF = new RectF(rectF.left / mOutputSize.width, rectF.top / mOutputSize.height, rectF.right / mOutputSize.width, rectF.bottom / mOutputSize.height);
            wordTemplatesInfo.setShowRectF(showRectF);
            wordTemplatesInfo.getCaption().setRotateCaption(angle);
            return;
        } else {
            RectF showRectF = wordTemplatesInfo.getShowRectF();
            RectF rectF = new RectF(showRectF.left * outputSizeWidth, showRectF.top * outputSizeHeight, showRectF.right * outputSizeWidth, showRectF.bottom * outputSizeHeight);
            dragView.setData(rectF, wordTemplatesInfo.getAngle());
            RectF resetShow = new RectF(rectF.left / outputSizeWidth, rectF.top / outputSizeHeight, rectF.right / outputSizeWidth, rectF.bottom / outputSizeHeight);
            wordTemplatesInfo.setShowRectF(resetShow);
            wordTemplatesInfo.getCaption().setRotateCaption(wordTemplatesInfo.getAngle());
        }
    }
}
