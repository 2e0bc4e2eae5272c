/*
 * Wraps one caption word as an editable timeline item, keeping its edited range and level apart
 * from the committed values in the shared WordInfo until apply() writes them back. The constructor
 * calls restore() to load the word's start, end and level. apply() then pushes an edited range
 * back: it shifts or trims relative keyframes, sets the new range, and rebuilds in/body/out
 * animation segments in absolute milliseconds. onCopy() and split() build new WordInfo objects and
 * hand them to the listener. mOutputSize must be set through setWidthHeight() before apply(),
 * because the animation rectangles are scaled by it.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.model.IAnim;
import com.pelvovik.model.WordInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;

import java.util.ArrayList;
import java.util.List;

public class TimeDataWord extends TimeDataInfo<WordInfo> {

    /**
     * Output frame size in pixels, used to scale the caption's normalized rectangle and push
     * points. It starts at 0x0, so until setWidthHeight() is called every scaled rectangle
     * collapses to zero.
     */
    private final BaseVirtual.Size mOutputSize = new BaseVirtual.Size(0, 0);

    /**
     * Caption this item edits. Items made by copy() point to the same instance, so apply() on any
     * copy writes into it.
     */
    private final WordInfo mWordInfo;


    /**
     * Timeline values are in milliseconds. mTime is the word length cut to int; for example, start
     * 1000 and end 3500 give 2500. restore() at the end fills the item's level and range from the
     * word.
     */
    public TimeDataWord(Context context, WordInfo wordInfo, String label, int index) {
        super(context);
        mWordInfo = wordInfo;
        mId = wordInfo.getId();
        mName = label;
        mColor = EditValueUtils.COLOR_TEXT;
        mTime = (int) (wordInfo.getEnd() - wordInfo.getStart());
        mIndex = index;
        mType = 30;
        mLevel = wordInfo.getLevel();

        restore();
    }

    /**
     * Does not call restore(): the range comes from the source item rather than the word, so
     * uncommitted edits carry over into the copy.
     */
    private TimeDataWord(TimeDataWord timeDataWord) {
        super(timeDataWord.mContext);
        mId = timeDataWord.mId;
        mColor = timeDataWord.mColor;
        mName = timeDataWord.mName;
        mBitmap = timeDataWord.mBitmap;
        mTime = timeDataWord.mTime;
        mIndex = timeDataWord.mIndex;
        mType = timeDataWord.mType;
        mLevel = timeDataWord.mLevel;
        setTimeLine(timeDataWord.getTimelineStart(), timeDataWord.getTimelineEnd());

        mWordInfo = timeDataWord.mWordInfo; // 文字对象不复制，集中操作

        setWidthHeight(timeDataWord.mOutputSize.width, timeDataWord.mOutputSize.height);
    }

    public void setWidthHeight(int width, int height) {
        mOutputSize.set(width, height);
    }

    /**
     * The three getOld methods report the committed values held by the word, not the item's
     * pending timeline fields. Fractional milliseconds are dropped by the int cast.
     */
    @Override
    public int getOldStart() {
        return (int) mWordInfo.getStart();
    }

    @Override
    public int getOldEnd() {
        return (int) mWordInfo.getEnd();
    }

    @Override
    public int getOldLevel() {
        return mWordInfo.getLevel();
    }

    @Override
    public void restore() {
        setLevel(mWordInfo.getLevel());
        setTimeLine((int) mWordInfo.getStart(), (int) mWordInfo.getEnd());
    }

    @Override
    public void apply(boolean remake) {
        // Must run before setTimelineRange below, because updateKeyFrame reads the word's current
        // start and end as the old range to compute offsets.
        updateKeyFrame(mWordInfo, Utils.ms2s(getTimelineStart()), Utils.ms2s(getTimelineEnd()));

        try {
            mWordInfo.getCaptionObject().setVirtualVideo(mListener.getVideo(), mListener.getVideoView());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // The item's level is written back only when remake is true; otherwise the word keeps its
        // committed level.
        if (remake) {
            mWordInfo.setLevel(mLevel);
        }

        mWordInfo.setTimelineRange(getTimelineStart(), getTimelineEnd(), false);
        //确保生效
        EditKeyframeHandler.freshText(mWordInfo);
        // When the word has a caption animation, animText replaces the caption's keyframe list
        // with an empty one, so keyframes adjusted above are dropped in that case.
        animText(mWordInfo);
        // Exceptions from the video binding and from apply are only printed; the rest of the
        // method still runs.
        try {
            mWordInfo.getCaptionObject().apply(true);
            mListener.getVideoView().refresh();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyframe times are seconds relative to the caption start, and the first and last entries are
     * boundary frames at 0 and at the duration, so only inner entries are moved. For example,
     * changing a range of 2s–6s to 3s–6s gives offsetStart 1 and duration 3. Inner frames at 0.5,
     * 1.5 and 3.5 become -0.5, 0.5 and 2.5. The first is dropped because it is not above 0, and
     * the other two are kept.
     */
    private void updateKeyFrame(WordInfo wordInfo, float start, float end) {
        if (wordInfo == null) return;

        List<AnimationObject> animationObjectList = wordInfo.getCaptionObject().getAnimationObjectList();
        if (animationObjectList == null || animationObjectList.size() <= 0) return;

        float oldStart = Utils.ms2s(wordInfo.getStart());
        float oldEnd = Utils.ms2s(wordInfo.getEnd());
        float offsetStart = start - oldStart;
        float offsetEnd = end - oldEnd;

        // Shortening only the end still goes through the loop, where frames at or past the new
        // duration are cut.
        if ((offsetStart == 0) && (offsetEnd > 0)) return; // 尾部延长，关键帧不用更改
        // Start and end moving by nearly the same amount (under 0.05 s apart) means the duration
        // is unchanged, so relative times stay valid.
        if (Math.abs(offsetStart - offsetEnd) < 0.05) return; // 整体移动，时长不变

        float duration = end - start;
        List<AnimationObject> animationObjects = new ArrayList<>();

        for (int i = 1; i < animationObjectList.size() - 1; i++) {
            AnimationObject animationObject = animationObjectList.get(i);
            float curTime = animationObject.getAtTime();
            // setAtTime changes the original objects in place before the keep test, so frames that
            // get dropped are shifted too.
            animationObject.setAtTime(curTime - offsetStart);

            // Breaking here assumes inner frames are in ascending time order, so every later frame
            // would also be past the end.
            if (animationObject.getAtTime() >= duration) break; // 大于时长，不添加

            if (animationObject.getAtTime() > 0.0f) { // 大于0
                animationObjects.add(animationObject);
            }
        }
        // New boundary frames are rebuilt at 0 and at duration, copying position and
        // rotation from the nearest kept keyframe. With no inner keyframe left, the animation list
        // is cleared.
        if (animationObjects.size() > 0) {
            AnimationObject preAnimation = animationObjects.get(0); //第一个关键帧
            AnimationObject animationOne = new AnimationObject(0f);
            animationOne.setRectPosition(preAnimation.getRectPosition());
            animationOne.setRotate(preAnimation.getRotate());

            AnimationObject lastAnimation = animationObjects.get(animationObjects.size() - 1);
            AnimationObject animationTwo = new AnimationObject(duration);
            animationTwo.setRectPosition(lastAnimation.getRectPosition());
            animationTwo.setRotate(lastAnimation.getRotate());

            animationObjects.add(0, animationOne);
            animationObjects.add(animationTwo);

            wordInfo.getCaptionObject().setAnimList(animationObjects);
        } else {
            wordInfo.getCaptionObject().setAnimList(null);
        }

    }

    /**
     * Writes the level straight to the word, bypassing the item's mLevel.
     */
    @Override
    public void setRealLevel(int level) {
        mWordInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<WordInfo> copy() {
        return new TimeDataWord(this);
    }

    @Override
    public void onDrawData(Canvas canvas) {
        drawName(canvas);
    }

    @Override
    public void onDrawOther(Canvas canvas) {
        // The frame and its keyframe marks are drawn only while the item is selected and the touch
        // is released.
        if (mSelected && mTouchStatue == TOUCH_STATUE_UP) {
            drawFrame(canvas);
        }
    }

    /**
     * The copy gets a fresh id and level -1 and is placed at the playhead with the source's
     * duration. An end past maxEnd is clipped, but only when maxEnd is positive. For example,
     * playhead 5000 and duration 2 s give end 7000. With maxEnd 6000 the end becomes 6000. With
     * maxEnd 4000 the end is at or before the start, so the method returns false and nothing is
     * added.
     */
    @Override
    public boolean onCopy(int maxEnd) {
        //复制字幕对象
        WordInfo wordInfo = new WordInfo(mWordInfo);
        wordInfo.setId(Utils.getRandomId());
        wordInfo.setLevel(-1);

        try {
            wordInfo.getCaptionObject().setVirtualVideo(mListener.getVideo(), mListener.getVideoView());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        try {
            wordInfo.getCaptionObject().apply(true);

            long startTime = mListener.getCurrentPosition();
            // getDuration() is in seconds, so it is converted to milliseconds before being added
            // to the playhead.
            long end = Utils.s2ms(mWordInfo.getDuration()) + startTime;
            if (maxEnd > 0) {
                if (end > maxEnd)
                    end = maxEnd;
            }
            if (end <= startTime) {
                return false;//时间长度不足
            }
            wordInfo.setTimelineRange(startTime, end);

            mWordInfo.getCaptionObject().apply(true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        mListener.onAdd(wordInfo, true);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 3;
    }

    @Override
    public boolean split() {

        WordInfo secondWordInfo = mWordInfo.copy();
        secondWordInfo.setId(Utils.getRandomId());
        secondWordInfo.setTimelineRange(mListener.getCurrentPosition(), secondWordInfo.getEnd());
        //更新第一段
        mWordInfo.setTimelineRange(mWordInfo.getStart(), mListener.getCurrentPosition());

        splitWordInfo(mWordInfo, secondWordInfo);

        try {
            secondWordInfo.getCaptionObject().setVirtualVideo(mListener.getVideo(), mListener.getVideoView());
            secondWordInfo.getCaptionObject().apply(true);
            mWordInfo.getCaptionObject().apply(true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        mListener.onAdd(secondWordInfo, false);

        return true;
    }

    @Override
    public WordInfo getData() {
        return mWordInfo;
    }

    /**
     * Draws one mark per inner keyframe at the item's timeline start plus the keyframe's relative
     * time in milliseconds. The list index is passed so each mark can be told apart.
     */
    @Override
    public void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        List<AnimationObject> animationObjectList = mWordInfo.getCaptionObject().getAnimationObjectList();
        if (animationObjectList != null) {
            for (int i = 1; i < animationObjectList.size() - 1; i++) {
                AnimationObject animationObject = animationObjectList.get(i);

                drawKeyframeItem(canvas, getTimelineStart() + Utils.s2ms(animationObject.getAtTime()), i);
            }
        }
    }

    /**
     * With no active keyframe rectangle (width 0), returns true when time, taken relative to the
     * word's committed start, hits an inner keyframe according to judgeKey. With an active
     * rectangle, returns true once time is more than KEYFRAME_RANGE away from the time under the
     * rectangle's centre.
     */
    @Override
    public boolean isFreshKeyframe(int time) {
        boolean isDraw = false;
        if (mCurrentKeyRectF.width() == 0f) {
            List<AnimationObject> animationObjectList = mWordInfo.getCaptionObject().getAnimationObjectList();
            if (animationObjectList != null) {
                int add = (int) (time - mWordInfo.getStart());
                for (int i = 1; i < animationObjectList.size() - 1; i++) {
                    AnimationObject animationObject = animationObjectList.get(i);

                    if (judgeKey(Utils.s2ms(animationObject.getAtTime()), add)) {
                        isDraw = true;
                        break;
                    }
                }
            }
        } else {
            int currentX = (int) mCurrentKeyRectF.centerX();
            int newTime = calculationTime(currentX);

            if (Math.abs(time - newTime) > KEYFRAME_RANGE) {
                isDraw = true;
            }
        }
        return isDraw;
    }

    /**
     * Takes keyframes from the first part's caption only. The cut point is the first part's
     * duration in seconds. Inner frames at or after it move to the second part, shifted back by
     * the cut; for example, with a 2 s first part, frames at 1.0 and 3.0 end up at 1.0 in the
     * first part and 1.0 in the second. Each part then gets boundary frames at 0 and at its own
     * duration, copying position and rotation from its nearest kept frame. A part with no kept
     * frames gets a null list.
     */
    private void splitWordInfo(WordInfo finisheStamp, WordInfo beginStamp) {
        if (finisheStamp == null || beginStamp == null) return;

        CaptionObject finisheCaptionObject = finisheStamp.getCaptionObject();
        CaptionObject beginCaptionObject = beginStamp.getCaptionObject();

        List<AnimationObject> animationObjectList = finisheCaptionObject.getAnimationObjectList();
        if (animationObjectList == null || animationObjectList.size() <= 0) {
            return;
        } else {
            List<AnimationObject> finisheAnimationObjects = new ArrayList<>();
            List<AnimationObject> beginAnimationObjects = new ArrayList<>();
            for (int i = 1; i < animationObjectList.size() - 1; i++) {
                AnimationObject animationObject = animationObjectList.get(i);
                if (animationObject.getAtTime() >= finisheStamp.getDuration()) {
                    animationObject.setAtTime(animationObject.getAtTime() - finisheStamp.getDuration());
                    beginAnimationObjects.add(animationObject);
                } else {
                    finisheAnimationObjects.add(animationObject);
                }
            }
            if (finisheAnimationObjects.size() > 0) {
                AnimationObject preAnimationFisn = finisheAnimationObjects.get(0); //第一个关键帧
                AnimationObject animationOneFisn = new AnimationObject(0f);
                animationOneFisn.setRectPosition(preAnimationFisn.getRectPosition());
                animationOneFisn.setRotate(preAnimationFisn.getRotate());

                AnimationObject lastAnimationFisn = finisheAnimationObjects.get(finisheAnimationObjects.size() - 1);
                AnimationObject animationTwoFisn = new AnimationObject(finisheStamp.getDuration());
                animationTwoFisn.setRectPosition(lastAnimationFisn.getRectPosition());
                animationTwoFisn.setRotate(lastAnimationFisn.getRotate());

                finisheAnimationObjects.add(0, animationOneFisn);
                finisheAnimationObjects.add(animationTwoFisn);

                finisheCaptionObject.setAnimList(finisheAnimationObjects);
            } else {
                finisheCaptionObject.setAnimList(null);
            }
            if (beginAnimationObjects.size() > 0) {
                AnimationObject preAnimationBegn = beginAnimationObjects.get(0); //第一个关键帧
                AnimationObject animationOneBegn = new AnimationObject(0f);
                animationOneBegn.setRectPosition(preAnimationBegn.getRectPosition());
                animationOneBegn.setRotate(preAnimationBegn.getRotate());

                AnimationObject lastAnimationBegn = beginAnimationObjects.get(beginAnimationObjects.size() - 1);
                AnimationObject animationTwoBegn = new AnimationObject(beginStamp.getDuration());
                animationTwoBegn.setRectPosition(lastAnimationBegn.getRectPosition());
                animationTwoBegn.setRotate(lastAnimationBegn.getRotate());

                beginAnimationObjects.add(0, animationOneBegn);
                beginAnimationObjects.add(animationTwoBegn);

                beginCaptionObject.setAnimList(beginAnimationObjects);
            } else {
                beginCaptionObject.setAnimList(null);
            }
        }
    }

    /**
     * Does nothing unless the word has a caption animation, and then first clears the caption's
     * keyframe list. It builds up to three segments in absolute milliseconds on the word's
     * timeline: an in segment, a body segment and an out segment. In and out durations come from
     * the fade values for a fade type, or from the in/out durations otherwise, converted from
     * seconds to milliseconds.
     */
    private void animText(WordInfo wordInfo) {
        if (wordInfo == null) return;

        if (wordInfo.getCaptionAnimation() == null) return;

        wordInfo.getCaptionObject().setAnimList(new ArrayList<AnimationObject>());

        RectF rectF = new RectF(wordInfo.getCaptionObject().getShowRectF());
        CaptionAnimation captionAnim = getAnimation(rectF, wordInfo.getInID(), wordInfo.getOutID()); //获取动画
        List<IAnim> animations = new ArrayList<>();

        int duration = Utils.s2ms(wordInfo.getDuration());
        int angle = wordInfo.getRotateAngle();
        int animInDuration, animOutDuration;

        if (captionAnim.getAnimationType() == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) {
            animInDuration = Utils.s2ms(captionAnim.getFadeIn());
            animOutDuration = Utils.s2ms(captionAnim.getFadeOut());
        } else {
            animInDuration = Utils.s2ms(captionAnim.getInDuration());
            animOutDuration = Utils.s2ms(captionAnim.getOutDuration());
        }

        int inOutAllTime = animInDuration + animOutDuration + EditKeyframeHandler.CAPTION_SHOWLINE;

        // If in plus out plus CAPTION_SHOWLINE reaches the display length, in and out are scaled
        // by duration divided by that total, with integer truncation. For example, in 2000, out
        // 2000, a total of 5000 and a duration of 3000 give 1200 each.
        boolean isMoreThanDuration = inOutAllTime >= duration;
        //当动画时长>=总显示时长，重新分配动画时间
        if (isMoreThanDuration) {
            animInDuration = animInDuration * duration / inOutAllTime;
            animOutDuration = duration * animOutDuration / inOutAllTime;

        }

        // getShowRectF() is read before this point as a normalized rectangle, which getAnimation
        // uses, and is only now scaled to pixels by the output size.
        float scale = wordInfo.getDisf();
        int start = (int) wordInfo.getStart();
        rectF.set(rectF.left * mOutputSize.width, rectF.top * mOutputSize.height
                , rectF.right * mOutputSize.width, rectF.bottom * mOutputSize.height);


        // The in segment runs from the word start for animInDuration, and the body then starts
        // where it ends.
        if (animInDuration > 0 && captionAnim.getAnimationType() != null) {
            IAnim seoAnimInput = createSeoByAnimParam(angle, scale, captionAnim, captionAnim.getAnimationType(),
                    true, rectF, start, start + animInDuration);
            animations.add(seoAnimInput);

            start = start + animInDuration;
        }

        IAnim base = createBaseSEO(angle);
        base.setScale(scale, scale);
        // The body stops animOutDuration before the end whenever an out type is set, even if that
        // duration is 0.
        if (captionAnim.getAnimationTypeOut() != null) { //当有出动画，设置显示结束时间（首尾减去出动画时间）
            base.setTimelineRange(start, (int) (wordInfo.getEnd() - animOutDuration));
        } else {
            base.setTimelineRange(start, (int) wordInfo.getEnd());
        }

        base.setShowRectangle(rectF, rectF);
        animations.add(base);

        // The out segment always ends at the word end and occupies its last animOutDuration
        // milliseconds.
        if (animOutDuration > 0 && captionAnim.getAnimationTypeOut() != null) {
            int noneEnd = (int) wordInfo.getEnd(); //最后出动画，结束的为整体结束
            IAnim seoAnimOut = createSeoByAnimParam(angle, scale, captionAnim, captionAnim.getAnimationTypeOut(), false,
                    rectF, noneEnd - animOutDuration, noneEnd);
            animations.add(seoAnimOut);
        }

        wordInfo.setAnimType(captionAnim, wordInfo.getInID(), wordInfo.getOutID());
        wordInfo.setAnimList(animations);
    }

    /**
     * Base segment with a constant rotation; its range, scale and rectangle are set by the caller.
     */
    private IAnim createBaseSEO(int angle) {
        IAnim seoAnimOut = new IAnim();
        seoAnimOut.setShowAngle(angle, angle);
        return seoAnimOut;
    }

    /**
     * Zoom runs from a rectangle scaled by the zoom value to the shown rectangle on the way in,
     * with scale going from 0 to scale, and the reverse on the way out. Move runs from a same-size
     * rectangle centred on the push point to the shown rectangle, or the reverse. Expand, fade and
     * any other type keep the rectangle fixed, so only the time range and scale apply.
     */
    private IAnim createSeoByAnimParam(int angle, float scale, CaptionAnimation anim, CaptionAnimation.CaptionAnimationType animType, boolean isIn, RectF rectF,
                                       int startTime, int endTime) {
        IAnim seoAnimIn = createBaseSEO(angle);
        seoAnimIn.setTimelineRange(startTime, endTime);
        seoAnimIn.setScale(scale, scale);

        if (animType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM) { //缩放
            if (isIn) {
                //0-1
                seoAnimIn.setShowRectangle(createRect(rectF, anim.getZoomIn()), rectF);
                //0-1
                seoAnimIn.setScale(0, scale);
            } else {
                //1-0
                seoAnimIn.setScale(scale, 0);

                seoAnimIn.setShowRectangle(rectF, createRect(rectF, anim.getZoomOut()));
            }
        } else if (animType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE) { //推移
            if (isIn) {
                PointF moveIn = anim.getPushStartPointF();
                // With no push point, the fallback is the rectangle's own centre in normalized
                // form, so the segment starts and ends in the same place.
                if (moveIn == null) moveIn = new PointF(rectF.centerX() / mOutputSize.width, rectF.centerY() / mOutputSize.height);
                seoAnimIn.setShowRectangle(createRect(rectF, moveIn), rectF);
            } else {
                PointF moveOut = anim.getPushEndPointF();
                if (moveOut == null) moveOut = new PointF(rectF.centerX() / mOutputSize.width, rectF.centerY() / mOutputSize.height);

                seoAnimIn.setShowRectangle(rectF, createRect(rectF, moveOut));
            }
        } else if (animType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND) { //横向扩展
            seoAnimIn.setShowRectangle(rectF, rectF);
        } else if (animType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) { //淡入
            seoAnimIn.setShowRectangle(rectF, rectF);
        } else {
            seoAnimIn.setShowRectangle(rectF, rectF);
        }

        return seoAnimIn;
    }

    /**
     * Returns a rectangle of the same size centred on a normalized point converted to pixels, or a
     * copy of the input when the point is null.
     */
    private RectF createRect(RectF rectF, PointF pointF) {
        if (pointF != null) {
            float width = rectF.width();
            float height = rectF.height();
            float centerX = pointF.x * mOutputSize.width;
            float centerY = pointF.y * mOutputSize.height;
            return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        } else
            return new RectF(rectF);
    }

    /**
     * Scales the rectangle about its centre by num. Any side below 1.6 px is raised to 1.6,
     * growing from the left/top. For example, num 0 maps the rectangle to its centre point, which
     * becomes a 1.6x1.6 rectangle whose left/top is that centre. A negative num returns a copy
     * unchanged.
     */
    private RectF createRect(RectF rectF, float num) {
        if (num >= 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(num, num, rectF.centerX(), rectF.centerY());
            RectF rectF1 = new RectF();
            matrix.mapRect(rectF1, rectF);
            float width = rectF1.width();
            float height = rectF1.height();
            if (width < 1.6f || height < 1.6f) {
                rectF1.set(rectF1.left, rectF1.top, rectF1.left + Math.max(1.6f, width), rectF1.top + Math.max(1.6f, height));
            }
            return rectF1;
        } else {
            return new RectF(rectF);
        }
    }

    //获取动画结构
    private CaptionAnimation getAnimation(RectF rectF, int in, int out) {
        // Maps the word's in and out ids to animation settings. 0 means none, 1–4 are moves, 5 is
        // zoom from or to 0, 6 is expand and 7 is fade; any other id leaves that direction as
        // constructed. Move points are in the normalized space of rectF: for in, 1 enters from the
        // right, 2 from the left, 3 from y above 1 and 4 from y below 0. For out, 1 leaves to the
        // left, 2 to the right, 3 towards y below 0 and 4 towards y above 1.
        CaptionAnimation anim = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        // A null in type makes animText skip the in segment, so the body starts at the word start.
        if (in == 0) {
            anim.setAnimationTypeIn(null);
        } else if (in == 1) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            //因原点居中，出画面多0.5(0.5是相对的，这儿大于0.5即可)
            anim.setMoveIn(new PointF(1 + rectF.width() / 2, rectF.centerY()), 2);
        } else if (in == 2) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            anim.setMoveIn(new PointF(-rectF.width() / 2, rectF.centerY()), 2);
        } else if (in == 3) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            //因原点居中，出画面多0.5(0.5是相对的，这儿大于0.5即可)
            anim.setMoveIn(new PointF(rectF.centerX(), 1 + rectF.height() / 2), 2);
        } else if (in == 4) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            anim.setMoveIn(new PointF(rectF.centerX(), -rectF.height() / 2), 2);
        } else if (in == 5) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            anim.setZoomIn(0, 2);
        } else if (in == 6) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            anim.setExpandIn(2, false);
        } else if (in == 7) {
            anim.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
            anim.setFadeIn(2);
        }

        // A null out type makes the body run to the word end and skips the out segment.
        if (out == 0) {
            anim.setAnimationTypeOut(null);
        } else if (out == 1) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            anim.setMoveOut(new PointF(-rectF.width() / 2, rectF.centerY()), 2);
        } else if (out == 2) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            //因原点居中，出画面多0.5(0.5是相对的，这儿大于0.5即可)
            anim.setMoveOut(new PointF(1 + rectF.width() / 2, rectF.centerY()), 2);
        } else if (out == 3) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            anim.setMoveOut(new PointF(rectF.centerX(), -rectF.height() / 2), 2);
        } else if (out == 4) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            //因原点居中，出画面多0.5(0.5是相对的，这儿大于0.5即可)
            anim.setMoveOut(new PointF(rectF.centerX(), 1 + rectF.height() / 2), 2);
        } else if (out == 5) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);
            anim.setZoomOut(0, 2);
        } else if (out == 6) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);
            anim.setExpandOut(2, true);
        } else if (out == 7) {
            anim.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
            anim.setFadeOut(2);
        }
        return anim;
    }
}
