/*
 * Presents one caption item (WordInfoExt) as a timeline block that can be dragged, relayered,
 * copied, split and deleted. Edits are staged in the base class's timeline and level fields:
 * restore() loads start, end and level from the caption, and apply() writes them back and re-syncs
 * keyframes, so a drag is only kept after apply. Drawing runs in two passes. onDrawData paints
 * animation arrows, icon badges and the caption text inside mDrawRectF, and onDrawOther paints the
 * selection frame with keyframe markers. split() cuts at the listener's playhead, divides the
 * keyframes between the halves and clips in/out animations to each half.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线上的字幕扩展数据
 */
public class TimeDataExtWord extends TimeDataInfo<WordInfoExt> {

    /**
     * Horizontal inset of animation arrows from the block's left and right edges, in pixels;
     * drawAnim subtracts it twice to get the usable width.
     */
    private static final int PADDING_START_END = 20;
    /**
     * Vertical distance of the arrow baseline above the block's bottom edge, in pixels.
     */
    private static final int PADDING_BUTTON = 18;

    /**
     * Caption model edited by this block; copies made by copy() hold the same reference, so
     * apply() on any copy writes into this one caption.
     */
    private final WordInfoExt mWordInfo;
    private final BaseVirtual.Size mOutputSize = new BaseVirtual.Size(0, 0);
    /**
     * White anti-aliased paint with a 4px stroke, used only for the animation arrows and arrow
     * heads.
     */
    private final Paint mPaint = new Paint();

    /**
     * Decoded for each instance, copies included, and drawn when the caption is bound to a scene.
     */
    private final Bitmap mBindBmp;
    /**
     * Reused for every badge rectangle so onDrawData allocates nothing for icons.
     */
    private final RectF mRectF = new RectF();

    /**
     * mTime is the caption length when the block is built, e.g. start 1000 and end 4000 give 3000.
     * restore() then seeds the staged level and timeline from the caption.
     */
    public TimeDataExtWord(Context context, WordInfoExt info, int index) {
        super(context);
        mBindBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bind);

        mWordInfo = info;
        mId = info.getId();
        mColor = EditValueUtils.COLOR_TEXT_TEMPLATE;
        mTime = info.getEnd() - info.getStart();
        mIndex = index;
        mType = 3002;
        mLevel = info.getLevel();
        restore();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4.0f);
        mPaint.setTextSize(CoreUtils.dip2px(mContext, 8f));
    }

    /**
     * Shares the caption and thumbnail bitmap with the source but takes the source's staged
     * timeline, not the caption's, so an uncommitted drag survives the copy.
     */
    private TimeDataExtWord(TimeDataExtWord dataWord) {
        super(dataWord.mContext);

        mBindBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bind);

        mId = dataWord.mId;
        mColor = dataWord.mColor;
        mName = dataWord.mName;
        mBitmap = dataWord.mBitmap;
        mTime = dataWord.mTime;
        mIndex = dataWord.mIndex;
        mType = dataWord.mType;
        mLevel = dataWord.mLevel;
        setTimeLine(dataWord.getTimelineStart(), dataWord.getTimelineEnd());
        mWordInfo = dataWord.mWordInfo;

        setWidthHeight(mOutputSize.width, mOutputSize.height);

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4.0f);
        mPaint.setTextSize(CoreUtils.dip2px(mContext, 8f));
    }

    public void setWidthHeight(int width, int height) {
        mOutputSize.set(width, height);
    }

    /**
     * Reports the committed start from the caption, unlike getTimelineStart(), which returns the
     * staged, possibly dragged value.
     */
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

    /**
     * Discards staged edits by reloading level and timeline from the caption.
     */
    @Override
    public void restore() {
        setLevel(mWordInfo.getLevel());
        setTimeLine(mWordInfo.getStart(), mWordInfo.getEnd());
    }

    /**
     * The level is written back only when change is true, while the timeline is always written.
     * The timeline is written first, then keyframes and the caption are refreshed from it.
     */
    @Override
    public void apply(boolean change) {
        if (change) {
            mWordInfo.setLevel(mLevel);
        }
        mWordInfo.setTimeline(getTimelineStart(), getTimelineEnd());
        EditKeyframeHandler.freshTextExt(mWordInfo);
        mWordInfo.refresh(false);
    }

    /**
     * Writes the caption's level directly, leaving the staged mLevel untouched.
     */
    @Override
    public void setRealLevel(int level) {
        mWordInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<WordInfoExt> copy() {
        return new TimeDataExtWord(this);
    }

    /**
     * Badges are laid out left to right: with a left edge of 100, the volume icon fills 110..130,
     * then left moves to 130 so the bind icon fills 140..160. Without the volume icon, the bind
     * icon takes 110..130.
     */
    @Override
    public void onDrawData(Canvas canvas) {
        // 绘制动画
        if (mTouchStatue == TOUCH_STATUE_UP) {
            // Arrows are skipped while a finger is down on the block.
            drawAnim(canvas);
        }

        float left = mDrawRectF.left;
        if (mWordInfo.isCV()) {
            mRectF.set(left + 10, mDrawRectF.top + 10, left + 30, mDrawRectF.top + 30);
            left = mRectF.right;
            canvas.drawBitmap(mVolumeBmp, null, mRectF, null);
        }

        if (mWordInfo.isBindScene()) {
            // 绘制绑定标签
            mRectF.set(left + 10, mDrawRectF.top + 10, left + 30, mDrawRectF.top + 30);
            canvas.drawBitmap(mBindBmp, null, mRectF, null);
        }

        CaptionItem captionItem = mWordInfo.getCaptionItem();
        if (captionItem != null) {
            Paint.FontMetrics fontMetrics = mDataPaint.getFontMetrics();
            // Offset from the vertical centre to the text baseline; with font top -12 and bottom 3
            // it is 15/2 - 3 = 4.5, so the baseline sits 4.5px below centerY.
            float top = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float bottom = mDrawRectF.centerY() + top;
            // Shows the caption text, falls back to the hint when the text is empty, and falls
            // back to a string resource when both are empty.
            mName = TextUtils.isEmpty(captionItem.getTextContent()) ? (TextUtils.isEmpty(captionItem.getHintContent()) ? mContext.getString(R.string.please_sub_hint) : captionItem.getHintContent())
                    : captionItem.getTextContent();
            mDataPaint.getTextBounds(mName, 0, mName.length(), mTextRect);
            // x is 10px inside the left edge plus half the measured text width; it does not shift
            // for the badges drawn before it.
            float x = mDrawRectF.left + 10f + (mTextRect.width() / 2.0f);
            float y = bottom;
            mDataPaint.setColor(Color.WHITE);
            canvas.drawText(mName, x, y, mDataPaint);
        }
    }

    @Override
    public void onDrawOther(Canvas canvas) {
        // The frame and keyframe markers appear only on a selected block that is not being
        // touched.
        if (mSelected && mTouchStatue == TOUCH_STATUE_UP) {
            drawFrame(canvas);
        }
    }

    @Override
    protected void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);

        List<AnimationObject> keyFrameAnimateList = mWordInfo.getCaption().getKeyFrameAnimateList();

        int keyFrameTime;
        if (keyFrameAnimateList != null ) {
            // The first and last entries are boundary frames (split places them at 0 and at the
            // duration), so only inner keyframes get markers. An atTime of 1.5s on a caption
            // starting at 2000 is drawn at 3500ms.
            for (int i = 1; i < keyFrameAnimateList.size() - 1; i++) {
                keyFrameTime = Utils.s2ms(keyFrameAnimateList.get(i).getAtTime());
                drawKeyframeItem(canvas, mWordInfo.getStart() + keyFrameTime, i);
            }
        }
    }

    /**
     * With no current marker (zero-width rect), returns true when the playhead is near any inner
     * keyframe per judgeKey, using time relative to the caption start. Otherwise returns true once
     * the playhead moves more than KEYFRAME_RANGE from the time under the marker's centre.
     */
    @Override
    public boolean isFreshKeyframe(int time) {
        boolean freshKeyframe = false;
        if (mCurrentKeyRectF.width() == 0) {
            List<AnimationObject> keyFrameAnimateList = mWordInfo.getCaption().getKeyFrameAnimateList();

            int keyFrameTime;
            if (keyFrameAnimateList != null) {
                time = time - mWordInfo.getStart();
                for (int i = 1; i < keyFrameAnimateList.size() - 1; i++) {
                    keyFrameTime = Utils.s2ms(keyFrameAnimateList.get(i).getAtTime());
                    if (judgeKey(keyFrameTime, time)) {
                        return true;
                    }
                }
            }
        } else {
            if (Math.abs(time - calculationTime((int) mCurrentKeyRectF.centerX())) > KEYFRAME_RANGE) {
                freshKeyframe = true;
            }
        }
        return freshKeyframe;
    }

    /**
     * Places a copy at the playhead with the same duration, clipped to maxDuration when positive.
     * Playhead 9000, duration 3000 and max 10000 give a 1000ms copy; playhead 10000 clips to an
     * empty span, so nothing is added and false is returned.
     */
    @Override
    public boolean onCopy(int maxDuration) {
        WordInfoExt info = mWordInfo.copy();
        info.setId(Utils.getId());
        // Level -1 is given to the new caption before it goes to the listener.
        info.setLevel(-1);

        int startTime = mListener.getCurrentPosition();
        int endTime = mWordInfo.getDuration() + startTime;
        if (maxDuration > 0 && endTime > maxDuration) {
            endTime = maxDuration;
        }
        // 不足时长位置不复制
        if (endTime <= startTime) {
            return false;
        }
        info.setTimeline(startTime, endTime);
        info.refresh(true);
        mListener.onAdd(info, true);
        return true;
    }

    @Override
    public int delete() {
        super.delete();
        return 3;
    }

    @Override
    public boolean split() {
        // With start 1000, end 5000 and playhead 3000, the copy covers 3000..5000 and the original
        // is cut to 1000..3000.
        WordInfoExt item = mWordInfo.copy();
        item.setId(Utils.getRandomId());
        item.setTimeline(mListener.getCurrentPosition(), item.getEnd());
        mWordInfo.setTimeline(mWordInfo.getStart(), mListener.getCurrentPosition());

        // Runs after the original is shortened because splitWordInfoExt uses the original's new
        // duration (2000ms in the example) as the cut point in its keyframe times.
        splitWordInfoExt(mWordInfo, item);

        AnimInfo animIn = mWordInfo.getAnimIn();
        if (animIn != null) {
            // The in-animation stays only on the first half and is clipped to its length: a 3s
            // in-animation on a 2000ms half becomes 2.0s. The out-animation is dropped from this
            // half, while the group animation is kept on both halves.
            animIn.setAnimDuration(Math.min(animIn.mAnimDuration, Utils.ms2s(mWordInfo.getDuration())));
        }
        mWordInfo.setAnim(animIn, null, mWordInfo.getAnimGroup());

        // The second half keeps only the out-animation, clipped to its own duration, and drops the
        // in-animation.
        AnimInfo animOut = item.getAnimOut();
        if (animOut != null) {
            animOut.setAnimDuration(Math.min(animOut.mAnimDuration, Utils.ms2s(item.getDuration())));
        }
        item.setAnim(null, animOut, item.getAnimGroup());

        item.refresh(true);
        mWordInfo.refresh(false);
        mListener.onAdd(item, false);
        return true;
    }


    /**
     * 拆分关键帧动画
     */
    private void splitWordInfoExt(WordInfoExt maex, WordInfoExt maexSplit) {
        // Inner keyframes before the cut (maex's new duration in seconds) stay with maex. Those at
        // or after it are shifted back by the cut, in place, and move to maexSplit. With a 2.0s
        // cut, inner frames at 0.5s and 2.5s go to list1 at 0.5s and to list2 at 0.5s.
        List<AnimationObject> keyFrameAnimateList = maex.getCaption().getKeyFrameAnimateList();
        if (keyFrameAnimateList != null && keyFrameAnimateList.size() > 0) {
            List<AnimationObject> list1 = new ArrayList<>();
            List<AnimationObject> list2 = new ArrayList<>();
            for (int i = 1; i < keyFrameAnimateList.size() - 1; i++) {
                AnimationObject item = keyFrameAnimateList.get(i);
                if (item.getAtTime() >= Utils.ms2s(maex.getDuration())) {
                    item.setAtTime(item.getAtTime() - Utils.ms2s(maex.getDuration()));
                    list2.add(item);
                } else {
                    list1.add(item);
                }
            }

            // Each half gets fresh boundary frames at 0 and at its duration, copying position and
            // rotation from its first and last inner frame. A half with no inner frames gets a
            // null keyframe list.
            if (list1.size() > 0) {
                AnimationObject item = list1.get(0);
                AnimationObject s = new AnimationObject(0);
                s.setRectPosition(item.getRectPosition());
                s.setRotate(item.getRotate());

                AnimationObject e = list1.get(list1.size() - 1);
                AnimationObject ee = new AnimationObject(Utils.ms2s(maex.getDuration()));
                ee.setRectPosition(e.getRectPosition());
                ee.setRotate(e.getRotate());

                list1.add(0, s);
                list1.add(ee);
                maex.getCaption().setKeyAnimate(list1);
            } else {
                maex.getCaption().setKeyAnimate(null);
            }

            if (list2.size() > 0) {
                AnimationObject item = list2.get(0);
                AnimationObject s = new AnimationObject(0);
                s.setRectPosition(item.getRectPosition());
                s.setRotate(item.getRotate());

                AnimationObject e = list2.get(list2.size() - 1);
                AnimationObject ee = new AnimationObject(Utils.ms2s(maexSplit.getDuration()));
                ee.setRectPosition(e.getRectPosition());
                ee.setRotate(e.getRotate());

                list2.add(0, s);
                list2.add(ee);
                maexSplit.getCaption().setKeyAnimate(list2);
            } else {
                maexSplit.getCaption().setKeyAnimate(null);
            }
        }
    }

    @Override
    public WordInfoExt getData() {
        return mWordInfo;
    }

    /**
     * A group animation draws one arrow across the full inset width. Otherwise the arrows are
     * scaled by duration share: a 440px block has 400px usable, so a 1s in-animation on a 4000ms
     * caption gives a 100px arrow from the left, and the out-arrow points leftward from the right
     * inset.
     */
    private void drawAnim(Canvas canvas) {
        AnimInfo animInIn = mWordInfo.getAnimIn();
        AnimInfo animOut = mWordInfo.getAnimOut();
        AnimInfo animGroup = mWordInfo.getAnimGroup();

        float bottom = mDrawRectF.bottom - PADDING_BUTTON;
        float left = mDrawRectF.left + PADDING_START_END;

        if (animGroup != null) {
            drawAL(canvas, left, bottom, mDrawRectF.right - PADDING_START_END, bottom);
        } else {

            mPaint.setColor(Color.WHITE);
            if (animInIn != null) {
                int time = Utils.s2ms(animInIn.getAnimDuration());
                float width = 1.0f * time / mWordInfo.getDuration() * (mDrawRectF.width() - PADDING_START_END * 2);
                drawAL(canvas, left, bottom, left + width, bottom);
            }

            if (animOut != null) {
                int time = Utils.s2ms(animOut.getAnimDuration());
                float width = (1.0f * time / mWordInfo.getDuration() * (mDrawRectF.width() - PADDING_START_END * 2));
                drawAL(canvas, mDrawRectF.right - PADDING_START_END, bottom, (mDrawRectF.right - PADDING_START_END) - width, bottom);
            }
        }
    }

    /**
     * Draws a horizontal arrow from start to end. The head is a triangle whose sides are 17px long
     * at atan(8/15) either side of the shaft, so its back corners sit 15px behind the tip and 8px
     * off the axis. The shaft stops 8.5px short of the tip on the side facing the start, so it
     * ends inside the head.
     */
    private void drawAL(Canvas canvas, float sX, float sY, float eX, float eY) {
        double px = Math.atan(8.0 / 15);
        double leftLength = Math.sqrt(289);//289 = 8*8 + 15*15
        double[] l = rotateVec(eX - sX, eY - sY, px, true, leftLength);
        double[] r = rotateVec(eX - sX, eY - sY, -px, true, leftLength);

        double lX = eX - l[0];
        double lY = eY - l[1];

        double rX = eX - r[0];
        double rY = eY - r[1];

        if (sX > eX) {
            canvas.drawLine(sX, sY, (float) (eX + leftLength / 2.0f), eY, mPaint);
        } else {
            canvas.drawLine(sX, sY, (float) (eX - leftLength / 2.0f), eY, mPaint);
        }

        Path path = new Path();
        path.moveTo(eX, eY);
        path.lineTo((float) lX, (float) lY);
        path.lineTo((float) rX, (float) rY);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * Rotates (px, py) by ang radians and, when isChLen is set, rescales it to newLen; when
     * isChLen is false the returned array stays {0, 0}.
     */
    private double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {

        double mathstr[] = new double[2];

        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }
}
