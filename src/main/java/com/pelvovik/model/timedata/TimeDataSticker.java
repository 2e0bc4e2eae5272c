/*
 * Wraps one StickerInfo as a timeline clip whose working start, end and level begin as copies of
 * the sticker's values and change while the user edits. apply writes that working state back: it
 * first shifts keyframes against the sticker's old range, then updates the sticker, and finally
 * either exports it through StickerExportHandler or retimes its existing caption objects on the
 * VirtualVideo from mListener. onCopy and split build new StickerInfo objects and export them, and
 * split also divides each layer's keyframes between the two halves. Drawing adds arrows for in,
 * out or group animations and markers for inner keyframes. Every export passes mWidth and mHeight,
 * which stay 0 until setVirtualVideo is called.
 */
package com.pelvovik.model.timedata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

public class TimeDataSticker extends TimeDataInfo<StickerInfo> {
    /**
     * Pixel offsets on the clip rectangle: the arrow baseline sits PADDING_BUTTON above the
     * bottom, and arrows are inset PADDING_START_END from the left and right edges.
     */
    private static final int PADDING_BUTTON = 18;
    private static final int PADDING_START_END = 20;
    private final StickerInfo mStickerInfo;
    /**
     * Video size handed to every StickerExportHandler created here; it is 0 until setVirtualVideo
     * sets it.
     */
    private int mWidth, mHeight;

    public TimeDataSticker(Context context, StickerInfo info, int index) {
        super(context);
        mStickerInfo = info;
        mId = info.getId();
        mColor = EditValueUtils.COLOR_STICKER;
        // Clip length in milliseconds, taken from the sticker's saved range and cast to int.
        mTime = (int) (info.getEnd() - info.getStart());
        mIndex = index;
        mType = 31;
        mLevel = info.getLevel();
        // Loads the sticker's saved level and range into the working timeline, so a new clip
        // starts exactly where the sticker is.
        restore();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4f);
    }

    public void setVirtualVideo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Copy constructor for copy(): it keeps the same StickerInfo and bitmap references, so an
     * apply on either instance writes to the same sticker. It takes the source's working timeline
     * rather than calling restore.
     */
    private TimeDataSticker(TimeDataSticker info) {
        super(info.mContext);
        mId = info.mId;
        mColor = info.mColor;
        mName = info.mName;
        mBitmap = info.mBitmap;
        mTime = info.mTime;
        mIndex = info.mIndex;
        mType = info.mType;
        mLevel = info.mLevel;
        setTimeLine(info.getTimelineStart(), info.getTimelineEnd());
        setVirtualVideo(info.mWidth, info.mHeight);
        mStickerInfo = info.mStickerInfo;
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4f);
    }

    @Override
    public int getOldStart() {
        // Reports the committed sticker start, not the working one, so callers can compare it with
        // the edited timeline.
        return (int) mStickerInfo.getStart();
    }

    @Override
    public int getOldEnd() {
        return (int) mStickerInfo.getEnd();
    }

    @Override
    public int getOldLevel() {
        return mStickerInfo.getLevel();
    }

    @Override
    public void restore() {
        setLevel(mStickerInfo.getLevel());
        setTimeLine((int) mStickerInfo.getStart(), (int) mStickerInfo.getEnd());
    }

    @Override
    public void apply(boolean isMove) {

        // Must run before setTimelineRange below, because updateKeyFrame measures the shift
        // against the sticker's still-unchanged start and end; once those are updated, both shifts
        // would be 0.
        updateKeyFrame(mStickerInfo, Utils.ms2s(getTimelineStart()), Utils.ms2s(getTimelineEnd()));

        // Both branches write the range; only a move also writes the working level back to the
        // sticker.
        if (isMove) {
            mStickerInfo.setLevel(mLevel);
            mStickerInfo.setTimelineRange(getTimelineStart(), getTimelineEnd());
        } else {
            mStickerInfo.setTimelineRange(getTimelineStart(), getTimelineEnd());
        }

        EditKeyframeHandler.freshSticker(mStickerInfo);
        ArrayList<CaptionLiteObject> list = mStickerInfo.getList();
        // With no caption list, the whole sticker is exported to the video; otherwise each
        // existing caption object only gets the new range in seconds.
        if (null == list) {
            new StickerExportHandler(mContext, mStickerInfo, mWidth, mHeight).export(mListener.getVideo());
        } else {//只需要改时间
            for (CaptionLiteObject obj : list) {
                obj.setTimelineRange(Utils.ms2s((int) mStickerInfo.getStart()), Utils.ms2s(mStickerInfo.getEnd()));
                mListener.getVideo().updateSubtitleObject(obj);
            }
        }
    }

    /**
     * Shifts each layer's keyframes by how far the start moved and drops those that now fall at or
     * before 0 or at or past the new length. The first and last entries are never carried over.
     * Instead, new boundary frames are built at 0 and at useTime, copying position and
     * rotation from the nearest kept keyframe. If no inner keyframe survives, the list is cleared.
     * All times are in seconds.
     */
    private void updateKeyFrame(StickerInfo stickerInfo, float start, float end) {
        if (null == stickerInfo || null == stickerInfo.getList()) {
            return;
        }
        ArrayList<CaptionLiteObject> list = stickerInfo.getList();
        for (CaptionLiteObject item : list) {
            List<AnimationObject> oldAniList = item.getAnimationList();
            // An empty or null animation list on any layer stops the loop, so later layers keep
            // their keyframes untouched.
            if (oldAniList == null || oldAniList.size() <= 0) break;
            // Shifts in seconds. For example, a sticker at 2000–6000 ms given a new range of 3–6 s
            // yields beforeTime 1 and afterTime 0.
            float beforeTime = start - Utils.ms2s(stickerInfo.getStart());
            float afterTime = end - Utils.ms2s(stickerInfo.getEnd());
            // Only the end grew: keyframes keep their times and the method returns for all layers.
            if (beforeTime == 0 && afterTime > 0) return;
            // Both edges moved by nearly the same amount (within 0.05 s), which is a plain move,
            // so keyframe times relative to the start stay valid.
            if (Math.abs(beforeTime - afterTime) < 0.05) {
                return;
            }
            List<AnimationObject> newAniList = new ArrayList<>();
            // New length in seconds. With the example above, useTime is 3: a keyframe at 1.5
            // becomes 0.5 and is kept, while one at 4.2 becomes 3.2 and ends the loop.
            float useTime = end - start;
            for (int i = 1; i < oldAniList.size() - 1; i++) {
                AnimationObject tempAns = oldAniList.get(i);
                // Times are changed on the original objects in place; the loop stops at the first
                // shifted time at or past useTime, leaving later entries unshifted and dropped.
                tempAns.setAtTime(tempAns.getAtTime() - beforeTime);
                if (tempAns.getAtTime() >= useTime) {
                    break;
                } else if (tempAns.getAtTime() > 0) {
                    newAniList.add(tempAns);
                }
            }
            if (newAniList.size() > 0) {
                AnimationObject newStart = newAniList.get(0);
                AnimationObject startAni = new AnimationObject(0.0f);
                startAni.setRectPosition(newStart.getRectPosition());
                startAni.setRotate(newStart.getRotate());
                AnimationObject newEnd = newAniList.get(newAniList.size() - 1);
                AnimationObject endAni = new AnimationObject(useTime);
                endAni.setRectPosition(newEnd.getRectPosition());
                endAni.setRotate(newEnd.getRotate());
                // The start frame is inserted only after newEnd has been read, so the end frame
                // copies the last kept inner keyframe, not the new start frame.
                newAniList.add(0, startAni);
                newAniList.add(endAni);
                item.setAnimationList_2(newAniList);
            } else {
                item.setAnimationList_2(null);
            }
        }
    }


    @Override
    public void setRealLevel(int level) {
        mStickerInfo.setLevel(level);
    }

    @Override
    public TimeDataInfo<StickerInfo> copy() {
        return new TimeDataSticker(this);
    }


    @Override
    public void onDrawData(Canvas canvas) {

        // Animation arrows are drawn only when mTouchStatue equals TOUCH_STATUE_UP; the bitmap is
        // drawn in every state.
        if (mTouchStatue == TOUCH_STATUE_UP) {
            drawAnim(canvas);
        }
        drawBitmap(canvas);
    }

    @Override
    public void onDrawOther(Canvas canvas) {
        // The outline and keyframe markers appear only on the selected clip when mTouchStatue
        // equals TOUCH_STATUE_UP.
        if (mSelected && mTouchStatue == TOUCH_STATUE_UP) {
            drawFrame(canvas);
        }
    }

    @Override
    public boolean onCopy(int end) {
        StickerInfo newInfo = mStickerInfo.copy();
        newInfo.setId(Utils.getRandomId());
        // The copy starts at the playhead with the original's duration; a positive end caps it.
        // Example: playhead 5000, duration 3000 and end 7000 give 5000–7000. If the playhead is at
        // or past end, the range is empty and false is returned with nothing exported.
        newInfo.setLevel(-1);
        newInfo.setRectOriginal(mStickerInfo.getRectOriginal());
        long newStart = mListener.getCurrentPosition();
        long newEnd = newStart + mStickerInfo.getDuration();
        if (end > 0 && newEnd > end) {
            newEnd = end;
        }
        if (newEnd <= newStart)
            return false;

        newInfo.setTimelineRange(newStart, newEnd);

        // removeListLiteObject runs on the copy with the video before the copy is exported, and
        // the listener is told about the copy only after the export.
        newInfo.removeListLiteObject(mListener.getVideo());

        new StickerExportHandler(mContext, newInfo, mWidth, mHeight).export(mListener.getVideo());

        mListener.onAdd(newInfo, true);
        return true;
    }

    @Override
    public boolean split() {
        // The new half keeps the original end and starts at the playhead, and the original is cut
        // back to end at the playhead. The new half's range is set first because it reads its end
        // from the copy.
        StickerInfo newSticker = mStickerInfo.copy();
        newSticker.setId(Utils.getRandomId());
        //设置添加时间
        newSticker.setTimelineRange(mListener.getCurrentPosition(), newSticker.getEnd());
        newSticker.setRectOriginal(mStickerInfo.getRectOriginal());
        //设置原数据剪切时间
        mStickerInfo.setTimelineRange(mStickerInfo.getStart(), mListener.getCurrentPosition());
        // Runs after both ranges are set, so oldSpi.getDuration() is already the length of the
        // first half.
        splitSticker(mStickerInfo, newSticker);
        VirtualVideo video = mListener.getVideo();
        newSticker.removeListLiteObject(video);
        mStickerInfo.removeListLiteObject(video);
        ArrayList<StickerInfo> list = new ArrayList<>();
        list.add(newSticker);
        list.add(mStickerInfo);
        // Both halves are exported together in one handler call.
        new StickerExportHandler(mContext, list, mWidth, mHeight).export(video);

        mListener.onAdd(newSticker, false);
        return true;
    }

    @Override
    public StickerInfo getData() {
        return mStickerInfo;
    }


    @Override
    public int delete() {
        super.delete();
        return 3;
    }

    private void drawAnim(Canvas canvas) {
        final AnimInfo inAnimInfo = mStickerInfo.getInAnimInfo();
        final AnimInfo outAnimInfo = mStickerInfo.getOutAnimInfo();
        final AnimInfo groupAnimInfo = mStickerInfo.getGroupAnimInfo();
        // With a group animation, one arrow spans the whole inset width; otherwise the in and out
        // arrows are scaled to their share of the clip length.
        float baseline = mDrawRectF.bottom - PADDING_BUTTON;
        float start = mDrawRectF.left + PADDING_START_END;
        if (groupAnimInfo != null) {
            float stop = mDrawRectF.right - PADDING_START_END;
            drawAL(canvas, start, baseline, stop, baseline);
        } else {
            //入动画
            if (inAnimInfo != null) {
                // Seconds are converted to ms and scaled onto the inset width. Example: duration
                // 4000 ms, in animation 1 s and rect width 440 give 1000/4000 × 400 = 100, so
                // inStop is left + 120.
                float inStop = Utils.s2ms(inAnimInfo.getAnimDuration()) * 1f / mStickerInfo.getDuration() * (mDrawRectF.width() - 2 * PADDING_START_END) + start;
                drawAL(canvas, start, baseline, inStop, baseline);
            }
            //出动画
            if (outAnimInfo != null) {
                float offset = Utils.s2ms(outAnimInfo.getAnimDuration()) * 1f / mStickerInfo.getDuration() * (mDrawRectF.width() - 2 * PADDING_START_END);
                // The out arrow starts at the right inset and runs left, so its head sits at the
                // point where the out animation begins.
                start = mDrawRectF.right - PADDING_START_END;
                float stop = start - offset;
                drawAL(canvas, start, baseline, stop, baseline);
            }
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
        super.drawFrame(canvas);
        List<CaptionLiteObject> list = mStickerInfo.getList();
        if (list == null) {
            return;
        }

        //第一个与最后一个是镜像层无效果，不绘制
        for (CaptionLiteObject obj : list) {

            List<AnimationObject> animationList = obj.getAnimationList();
            if (animationList != null) {
                for(int i = 1; i < animationList.size() -1; i++){
                    // Keyframe times are seconds relative to the sticker, so they are turned into
                    // ms and offset by the sticker start to get timeline positions; the index i is
                    // passed along with each one.
                    drawKeyframeItem(canvas, (int) (Utils.s2ms(animationList.get(i).getAtTime()) + mStickerInfo.getStart()), i);
                }
            }
        }
    }

    private final Paint mPaint = new Paint();

    /**
     * Draws a shaft from (fx, fy) and a triangular head with its tip at (tx, ty). The head's back
     * corners are the tip minus the shaft direction rotated by ±B and scaled to H, which is 17.
     * The shaft stops H/2 short of the tip on whichever side it comes from. The triangle is filled
     * because mPaint keeps Paint's default FILL style.
     */
    private void drawAL(Canvas canvas, float fx, float fy, float tx, float ty) {
        double B = Math.atan(0.5333333333333333);
        double H = Math.sqrt(17 * 17) * 1f;
        double[] VBP = rotateVec(tx - fx, ty - fy, B, true, H);
        double[] VCP = rotateVec(tx - fx, ty - fy, -B, true, H);
        double cx = tx - VBP[0];
        double cy = ty - VBP[1];
        double dx = tx - VCP[0];
        double dy = ty - VCP[1];
        if (fx > tx) {
            canvas.drawLine(fx, fy, (float) (tx + H / 2), ty, mPaint);
        } else {
            canvas.drawLine(fx, fy, (float) (tx - H / 2), ty, mPaint);
        }
        Path triangle = new Path();
        triangle.moveTo(tx, ty);
        triangle.lineTo((float) cx, (float) cy);
        triangle.lineTo((float) dx, (float) dy);
        triangle.close();
        canvas.drawPath(triangle, mPaint);

    }

    private double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {

        double[] mathstr = new double[2];
        // Standard 2D rotation by ang. When isChLen is set, the vector is rescaled to newLen.
        // Example: (100, 0) rotated by B and scaled to 17 gives about (15, 8), since tan B is
        // 8/15. A zero-length input makes d zero and the result NaN. When isChLen is false, the
        // array is returned as {0, 0}.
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

    @Override
    public boolean isFreshKeyframe(int time) {
        // A zero-width mCurrentKeyRectF means no keyframe is selected. In that case, true is
        // returned when judgeKey matches the time against any inner keyframe, with both values in
        // ms relative to the sticker start.
        if (mCurrentKeyRectF.width() == 0) {
            List<CaptionLiteObject> list = mStickerInfo.getList();
            if (list == null) {
                return false;
            }

            for (CaptionLiteObject obj : list) {

                List<AnimationObject> animationList = obj.getAnimationList();
                if (animationList != null) {
                    int currentTime = (int) (time - mStickerInfo.getStart());
                    //第一个与最后一个是镜像层无效果，不绘制
                    for(int i = 1; i < animationList.size() -1; i++){
                        if(judgeKey(Utils.s2ms(animationList.get(i).getAtTime()),currentTime)){
                           return true;
                        }
                    }
                }
            }
            return false;
        } else {
            // With a keyframe selected, true is returned once the time is more than KEYFRAME_RANGE
            // away from the time at the centre of that keyframe's rectangle.
            return Math.abs(time - calculationTime((int) mCurrentKeyRectF.centerX())) > KEYFRAME_RANGE;
        }
    }

    /**
     * 片段转换
     */
    private void splitSticker(StickerInfo oldSpi, StickerInfo newSpi) {
        ArrayList<CaptionLiteObject> oldList = oldSpi.getList();
        ArrayList<CaptionLiteObject> newList = newSpi.getList();
        if (null == oldList || null == newList || oldList.size() <= 0 || newList.size() <= 0) {
            return;
        }
        // Layers are paired by index, up to the length of the shorter list.
        for (int index = 0; index < oldList.size() && index < newList.size(); index++) {
            CaptionLiteObject oldObject = oldList.get(index);
            CaptionLiteObject newObject = newList.get(index);

            List<AnimationObject> animationList = oldObject.getAnimationList();
            if (null == animationList || animationList.size() <= 0) {
                continue;
            }
            List<AnimationObject> oldAnimation = new ArrayList<>();
            List<AnimationObject> newAnimation = new ArrayList<>();

            // The original rectangle is expressed as a fraction of the preview size for the new
            // half's opening frame.
            float w = (float) CommonStyleUtils.previewWidth;
            float h = CommonStyleUtils.previewHeight;
            RectF preview = oldSpi.getRectOriginal();
            preview = new RectF(preview.left / w, preview.top / h,
                    preview.right / w, preview.bottom / h);
            AnimationObject firstOldAnimation = new AnimationObject();

            firstOldAnimation.setAtTime(0);
            // The rotation is negated and truncated to an int.
            firstOldAnimation.setRotate(-(int) oldSpi.getRotateAngle());

            firstOldAnimation.setRectPosition(preview);
            newAnimation.add(firstOldAnimation);
            // Keyframes at or past the first half's duration move to the new half, shifted back by
            // that duration. Example: a 2 s first half with frames at 0, 1.5, 3 and 5 leaves 0 and
            // 1.5 in the old list and gives 1 and 3 to the new one.
            for (int i = 0; i < animationList.size(); i++) {
                AnimationObject item = animationList.get(i);
                if (item.getAtTime() >= Utils.ms2s(oldSpi.getDuration())) {
                    item.setAtTime(item.getAtTime() - Utils.ms2s(oldSpi.getDuration()));
                    newAnimation.add(item);
                } else {
                    oldAnimation.add(item);
                }
            }
            // The old half gets a closing frame at its duration copied from the opening frame;
            // because this closing frame is always present, the old list exceeds one entry only
            // when some keyframe stayed.
            AnimationObject lastOldAnimation = firstOldAnimation.copy();
            lastOldAnimation.setAtTime(Utils.ms2s(oldSpi.getDuration()));
            oldAnimation.add(lastOldAnimation);
            if (oldAnimation.size() > 1) {
                oldObject.setAnimationList_2(oldAnimation);
            } else {
                oldObject.setAnimationList_2(null);
            }
            // The new list always holds the built opening frame, so it is kept only if at least
            // one keyframe moved over; otherwise it is set to null.
            if (newAnimation.size() > 1) {
                newObject.setAnimationList_2(newAnimation);
            } else {
                newObject.setAnimationList_2(null);
            }
        }
    }
}
