/*
 * Turns a WordTemplateInfo into a timeline item by keeping editable level and start/end fields
 * that are loaded from the template by restore and written back to it by apply. Drawing shows a
 * volume or bind icon and the template's text, hint or a fallback string, and adds keyframe
 * markers while the item is selected and the touch is up. onCopy adds a new template at the
 * playhead position from mListener. split cuts the template at that position and uses
 * splitTemplate to share its keyframes between the two halves.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：文字模板
 */
public class TimeDataWordTemplate extends TimeDataInfo<WordTemplateInfo> {
    /**
     * The template this item edits; the getOld* methods read from it, so they report the last
     * applied values while the inherited timeline fields may hold edits not yet applied.
     */
    private final WordTemplateInfo mWordInfo;
    /**
     * Size stored by setWidthHeight; it starts at 0x0.
     */
    private final BaseVirtual.Size mOutputSize = new BaseVirtual.Size(0, 0);
    /**
     * Scratch rectangle reused for icon destinations on every draw, so no rectangle is allocated
     * per frame.
     */
    private final RectF mRectF = new RectF();
    private final Bitmap mBindBmp;

    public TimeDataWordTemplate(Context context, WordTemplateInfo wordInfo, int index) {
        super(context);
        mWordInfo = wordInfo;
        mId = wordInfo.getId();
        mColor = EditValueUtils.COLOR_TEXT_TEMPLATE;
        // Duration in the template's time unit, for example start 1000 and end 4000 give 3000.
        mTime = wordInfo.getEnd() - wordInfo.getStart();
        mIndex = index;
        mType = 3001;
        mLevel = wordInfo.getLevel();
        // Copies level and timeline from the template so the editable fields start equal to it.
        restore();
        // Decoded once per instance and drawn by onDrawData when the template is bound to a scene.
        mBindBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bind);
    }

    /**
     * The copy shares the same WordTemplateInfo and name bitmap as the source, so apply on either
     * instance writes to one template.
     */
    private TimeDataWordTemplate(TimeDataWordTemplate data) {
        super(data.mContext);
        mId = data.mId;
        mColor = data.mColor;
        mName = data.mName;
        mBitmap = data.mBitmap;
        mTime = data.mTime;
        mIndex = data.mIndex;
        mType = data.mType;
        mLevel = data.mLevel;
        // Takes the source's current timeline rather than calling restore, so edits not yet
        // applied carry over into the copy.
        setTimeLine(data.getTimelineStart(), data.getTimelineEnd());
        mWordInfo = data.mWordInfo;
        setWidthHeight(mOutputSize.width, mOutputSize.height);
        mBindBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bind);
    }


    public void setWidthHeight(int width, int height) {
        mOutputSize.set(width, height);
    }

    @Override
    public int getOldStart() {
        return mWordInfo.getStart();
    }

    @Override
    public int getOldEnd() {
        return mWordInfo.getEnd();
    }

    @Override
    public int getOldLevel() {
        return mWordInfo.getLevel();
    }

    @Override
    public void restore() {
        setLevel(mWordInfo.getLevel());
        setTimeLine(mWordInfo.getStart(), mWordInfo.getEnd());
    }

    /**
     * The level is written back only for history applies; the timeline is always written first, so
     * freshTextTemplate and refresh work on the new start and end.
     */
    @Override
    public void apply(boolean isHistory) {
        if (isHistory) {
            mWordInfo.setLevel(mLevel);
        }
        mWordInfo.setTimeline(getTimelineStart(), getTimelineEnd());
        EditKeyframeHandler.freshTextTemplate(mWordInfo);
        mWordInfo.refresh();
    }

    @Override
    public void setRealLevel(int level) {
        // Writes the level straight to the template without touching mLevel.
        mWordInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<WordTemplateInfo> copy() {
        return new TimeDataWordTemplate(this);
    }

    @Override
    public void onDrawData(Canvas canvas) {
        // Both icons use the same 20x20 square 10 px inside the top-left corner, so when a
        // template is both voiced and bound, the bind icon covers the volume icon.
        float left = mDrawRectF.left;
        //音量
        if (mWordInfo.isCV()) {
            mRectF.set(left + 10, mDrawRectF.top + 10, left + 30, mDrawRectF.top + 30);
            canvas.drawBitmap(mVolumeBmp, null, mRectF, null);
        }
        if (mWordInfo.isBindScene()) {
            mRectF.set(left + 10, mDrawRectF.top + 10, left + 30, mDrawRectF.top + 30);
            canvas.drawBitmap(mBindBmp, null, mRectF, null);
        }
        // Label priority is the typed text, then the hint text, then the please_sub_hint string
        // resource.
        mName = TextUtils.isEmpty(mWordInfo.getText()) ? (TextUtils.isEmpty(mWordInfo.getHintText()) ? mContext.getString(R.string.please_sub_hint) : mWordInfo.getHintText()) : mWordInfo.getText();
        Paint.FontMetrics fontMetrics = mDataPaint.getFontMetrics();
        // Vertical centring from font metrics: with top -30 and bottom 8, fontTotal is 19 and offY
        // is 11, so the baseline sits 11 px below the item's centre.
        float fontTotal = (fontMetrics.bottom - fontMetrics.top) / 2;
        float offY = fontTotal - fontMetrics.bottom;
        float y = mDrawRectF.centerY() + offY;
        mDataPaint.getTextBounds(mName, 0, mName.length(), mTextRect);
        // x is 10 px inside the left edge plus half the measured text width; with left 100 and a
        // 60 px label, x is 140.
        float x = (mDrawRectF.left + 10) + mTextRect.width() / 2f;
        mDataPaint.setColor(Color.WHITE);
        canvas.drawText(mName, x, y, mDataPaint);

    }

    @Override
    public void onDrawOther(Canvas canvas) {
        // The frame and keyframe markers appear only while the item is selected and no touch is in
        // progress.
        if (mSelected) {
            if (mTouchStatue == TOUCH_STATUE_UP) {
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        List<AnimationObject> list = mWordInfo.getCaption().getKeyFrameAnimateList();
        if (null != list) {
            // Skips the first and last entries, which splitTemplate builds as the start and end
            // frames, so markers appear only for interior keyframes.
            for (int i = 1; i < list.size() - 1; i++) {
                // Keyframe times are seconds relative to the template, so they are converted to
                // milliseconds and offset by the template start to get a timeline position.
                int time = Utils.s2ms(list.get(i).getAtTime()) + mWordInfo.getStart();
                drawKeyframeItem(canvas, time, i);
            }
        }
    }

    @Override
    public boolean isFreshKeyframe(int time) {
        // With no keyframe currently selected (zero-width rect), the result is true only when time
        // lands on an interior keyframe, per judgeKey. Otherwise it is true once time has moved
        // more than KEYFRAME_RANGE from the selected keyframe's time, which is derived from its
        // centre x.
        if (mCurrentKeyRectF.width() == 0) {
            List<AnimationObject> list = mWordInfo.getCaption().getKeyFrameAnimateList();
            if (null != list) {
                // Made relative to the template start to match the keyframe times.
                int newTime = time - mWordInfo.getStart();
                for (int i = 1; i < list.size() - 1; i++) {
                    if (judgeKey(Utils.s2ms(list.get(i).getAtTime()), newTime)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return Math.abs(time - calculationTime(((int) mCurrentKeyRectF.centerX()))) > KEYFRAME_RANGE;

    }

    /**
     * Places a copy with a fresh id at the playhead with the same duration, clipped to end when
     * end is positive. With playhead 5000, duration 3000 and end 7000, the copy spans 5000 to
     * 7000. With end 4000 the end falls to 4000, which is not after 5000, so nothing is added and
     * the method returns false.
     */
    @Override
    public boolean onCopy(int end) {
        //复制
        WordTemplateInfo wordInfo = mWordInfo.copy();
        wordInfo.setId(Utils.getRandomId());
        wordInfo.setLevel(-1);
        int startTime = mListener.getCurrentPosition();
        int endTime = mWordInfo.getDuration() + startTime;
        endTime = (end > 0 && endTime > end) ? end : endTime;
        if (endTime <= startTime) {
            return false;
        }
        wordInfo.setTimeline(startTime, endTime);
        wordInfo.refresh(true);
        mListener.onAdd(wordInfo, true);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 3;
    }

    /**
     * The copy takes the span from the playhead to the old end, and the original keeps the span
     * from its start to the playhead. Both timelines must be set before splitTemplate, because it
     * uses each half's duration. No range check is made, and the method always returns true.
     */
    @Override
    public boolean split() {
        WordTemplateInfo sourceInfo = mWordInfo.copy();
        sourceInfo.setId(Utils.getRandomId());
        sourceInfo.setTimeline(mListener.getCurrentPosition(), sourceInfo.getEnd());
        mWordInfo.setTimeline(mWordInfo.getStart(), mListener.getCurrentPosition());
        splitTemplate(mWordInfo, sourceInfo);
        sourceInfo.refresh(true);
        mWordInfo.refresh();
        mListener.onAdd(sourceInfo, false);
        return true;
    }

    @Override
    public WordTemplateInfo getData() {
        return mWordInfo;
    }

    /**
     * Divides the interior keyframes at srcInfo's duration in seconds. Later frames move to
     * desInfo, shifted back by that duration, and each side then gets new boundary frames at 0 and
     * at its own duration. For example, a source of 2000 ms with frames at 0.5, 1.5 and 3.0 s
     * yields source times 0, 0.5, 1.5 and 2.0 and second-half times 0, 1.0 and its duration. When
     * the list is null or empty, neither template is changed.
     */
    private void splitTemplate(WordTemplateInfo srcInfo, WordTemplateInfo desInfo) {
        List<AnimationObject> animateList = srcInfo.getCaption().getKeyFrameAnimateList();
        if (null != animateList && animateList.size() > 0) {
            List<AnimationObject> srcList = new ArrayList<>();
            List<AnimationObject> desList = new ArrayList<>();
            for (int i = 1; i < animateList.size() - 1; i++) {
                AnimationObject object = animateList.get(i);
                // A keyframe exactly at the cut goes to the second half, and the moved
                // AnimationObject is changed in place rather than copied.
                if (object.getAtTime() >= Utils.ms2s(srcInfo.getDuration())) {
                    object.setAtTime(object.getAtTime() - Utils.ms2s(srcInfo.getDuration()));
                    desList.add(object);
                } else {
                    srcList.add(object);
                }
            }
            //处理首尾帧
            if (srcList.size() > 0) {
                AnimationObject objSrcStart = srcList.get(0);
                // The boundary frames take only rectangle position and rotation from the nearest
                // real keyframe.
                AnimationObject objSrcTempStart = new AnimationObject(0f);
                objSrcTempStart.setRectPosition(objSrcStart.getRectPosition());
                objSrcTempStart.setRotate(objSrcStart.getRotate());
                AnimationObject objSrcEnd = srcList.get(srcList.size() - 1);
                AnimationObject objSrcTempEnd = new AnimationObject(Utils.ms2s(srcInfo.getDuration()));
                objSrcTempEnd.setRectPosition(objSrcEnd.getRectPosition());
                objSrcTempEnd.setRotate(objSrcEnd.getRotate());
                srcList.add(0, objSrcTempStart);
                srcList.add(objSrcTempEnd);
                srcInfo.getCaption().setKeyAnimate(srcList);
            } else {
                // A half left with no interior keyframes gets a null keyframe list rather than
                // just two boundary frames.
                srcInfo.getCaption().setKeyAnimate(null);
            }
            if (desList.size() > 0) {
                AnimationObject objDesStart = desList.get(0);
                AnimationObject objDesTempStart = new AnimationObject(0f);
                objDesTempStart.setRectPosition(objDesStart.getRectPosition());
                objDesTempStart.setRotate(objDesStart.getRotate());
                AnimationObject objDesEnd = desList.get(desList.size() - 1);
                AnimationObject objDesTempEnd = new AnimationObject(Utils.ms2s(desInfo.getDuration()));
                objDesTempEnd.setRectPosition(objDesEnd.getRectPosition());
                objDesTempEnd.setRotate(objDesEnd.getRotate());
                desList.add(0, objDesTempStart);
                desList.add(objDesTempEnd);
                desInfo.getCaption().setKeyAnimate(desList);
            } else {
                desInfo.getCaption().setKeyAnimate(null);
            }
        }
    }
}
