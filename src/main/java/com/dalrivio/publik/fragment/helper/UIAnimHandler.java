/*
 * Turns a caption's corner points and CaptionAnimation into a timeline of IAnim segments
 * (entrance, hold, exit). It then replays that timeline against the player position to draw the
 * caption's selection frame through CaptionDrawRect. previewWord and build fill a WordInfo's anim
 * list. setProgress picks which WordInfo to draw: first the moved word, then the word under edit,
 * then the first matching word in the list. getPointF turns one progress value into a rotated
 * four-corner frame, and mOutputSize converts move points given as fractions of the output into
 * pixels.
 */
package com.dalrivio.publik.fragment.helper;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.BaseVirtual;
import com.alvaza.models.caption.CaptionAnimation;
import com.pelvovik.model.IAnim;
import com.dalrivio.publik.model.IFrameParam;
import com.pelvovik.model.WordInfo;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UIAnimHandler {

    private static final String TAG = "UIAnimHandler";
    /**
     * Hold time added to the in and out durations when build checks whether a caption is long
     * enough; it is on the same scale as the word start/end values it is compared with.
     */
    public static final int CAPTION_SHOWLINE = Utils.s2ms(2.0f);

    private CaptionDrawRect mCaptionDrawRect;
    /**
     * 输出分辨率
     */
    private BaseVirtual.Size mOutputSize = new BaseVirtual.Size(0, 0);
    /**
     * Word under edit: set by previewWord, cleared by clearEdit, and tried before the word list in
     * setProgress.
     */
    private WordInfo mPreviewWordInfo;
    /**
     * Replaced by reference in setWordInfoList; setProgress scans it in list order and stops at
     * the first word covering the progress.
     */
    private List<WordInfo> mWordInfoList = new ArrayList<>();
    private final static float MIN_SCALE = 0.25f;

    /**
     * Shared by every getPointF call and reset before each use.
     */
    private Matrix mPreviewMatrix = new Matrix();

    public UIAnimHandler(int outputWidth, int outputHeight, CaptionDrawRect captionDrawRect) {
        mOutputSize.set(outputWidth, outputHeight);
        mCaptionDrawRect = captionDrawRect;
    }


    /**
     * 预览动画
     *
     * @param wordInfo
     * @param points
     */
    public void previewWord(WordInfo wordInfo, List<PointF> points, CaptionAnimation captionAnimation) {
        // Requires exactly four corner points; otherwise neither the word's anim list nor
        // mPreviewWordInfo changes.
        if (points != null && points.size() == 4) {
            int duration = (int) (wordInfo.getEnd() - wordInfo.getStart());
            int angle = wordInfo.getRotateAngle();
            Rect showRect = getShowRect(angle, points);
            ArrayList<IAnim> ianiList = new ArrayList<>();
            build(angle, showRect, captionAnimation, duration, wordInfo, ianiList);
            wordInfo.setAnimList(ianiList);
            mPreviewWordInfo = wordInfo;
        }
    }

    public void previewEditWord(WordInfo wordInfo) {
        previewWord(wordInfo, wordInfo.getListPointF(), wordInfo.getCaptionAnimation());
    }

    /**
     * Rotates corner 0 and corner 2 by -angle about their midpoint, undoing the caption rotation
     * so the two points become the corners of an axis-aligned rect. For example, angle 0 with
     * (10,20) and (110,70) gives Rect(10,20,110,70). A non-null list needs at least three points;
     * null or empty returns null.
     */
    private Rect getShowRect(int angle, List<PointF> points) {
        if (points != null && points.size() != 0) {
            PointF leftP = points.get(0);
            PointF rightP = points.get(2);
            Matrix matrix = new Matrix();
            matrix.postRotate(-angle, (rightP.x + leftP.x) / 2,
                    (rightP.y + leftP.y) / 2);
            float[] P1 = new float[2];
            float[] P4 = new float[2];
            matrix.mapPoints(P1, new float[]{leftP.x, leftP.y});
            matrix.mapPoints(P4, new float[]{rightP.x, rightP.y});
            // Coordinates are truncated to int here, so the animated rects start from whole
            // pixels.
            return new Rect((int) P1[0], (int) P1[1], (int) P4[0], (int) P4[1]);
        }

        return null;
    }

    public void clearEdit() {
        mPreviewWordInfo = null;
    }

    public void setWordInfoList(List<WordInfo> wordInfoList) {
        this.mWordInfoList = wordInfoList;
    }

    /**
     * 取中间值
     *
     * @param wordInfo
     * @param progress
     * @return
     */
    public int getWordCenterProgress(WordInfo wordInfo, int progress) {
        // Returns the midpoint of the word's time range when it has animation segments, otherwise
        // the caller's progress. For example, start 1000 and end 3000 give 2000.
        if (wordInfo == null) {
            return progress;
        }
        List<IAnim> iAnims = wordInfo.getAnimList();
        if (iAnims != null && iAnims.size() > 0) {
            return (int) (wordInfo.getStart() + (wordInfo.getEnd() - wordInfo.getStart()) / 2);
        }
        return progress;
    }

    /**
     * Rebuilds the anim list from the word's own points, angle and animation without touching
     * mPreviewWordInfo. With null or empty points the old anim list is kept.
     */
    public void build(WordInfo wordInfo) {
        CaptionAnimation captionAnimation = wordInfo.getCaptionAnimation();
        int duration = (int) (wordInfo.getEnd() - wordInfo.getStart());
        ArrayList<IAnim> ianiList = new ArrayList<>();
        int angle = wordInfo.getRotateAngle();
        Rect showRect = getShowRect(angle, wordInfo.getListPointF());
        if (showRect != null) {
            build(angle, showRect, captionAnimation, duration, wordInfo, ianiList);
            wordInfo.setAnimList(ianiList);
        }
    }

    /**
     * 生成缩放信息
     */
    private void build(int angle, Rect showRect, CaptionAnimation captionAnimation, int duration, WordInfo wordInfo, List<IAnim> ianiList) {
        // With no animation the list stays empty, and getPointF then falls back to the word's
        // static points and angle.
        if (captionAnimation == null) {
            return;
        }
        int in = Utils.s2ms(captionAnimation.getInDuration());
        int out = Utils.s2ms(captionAnimation.getOutDuration());
        // When in plus out plus the hold time does not fit the word, both are shrunk in
        // proportion. For example, an outTotal of 4000 against a duration of 2000 turns in 1000
        // into 500 and out 1000 into 500.
        int outTotal = in + out + CAPTION_SHOWLINE;
        if (outTotal >= duration) {
            in = in * duration / outTotal;
            out = out * duration / outTotal;
        }

        RectF rectF = new RectF(showRect);
        float disf = wordInfo.getDisf();
        int from = (int) wordInfo.getStart();
        // The entrance covers [start, start+in), and the hold then begins where it ends.
        if (in > 0 && captionAnimation.getAnimationType() != null) {
            IAnim seo = createSeoByAnimParam(angle, disf, captionAnimation, captionAnimation.getAnimationType(), true, rectF, from, from + in);
            ianiList.add(seo);
            from += in;
        }
        // The hold keeps the rect and angle fixed at scale disf. It stops at end-out only when an
        // exit type exists; otherwise it runs to the word's end.
        IAnim iAnim1 = createBaseSEO(angle);
        iAnim1.setScale(disf, disf);
        if (captionAnimation.getAnimationTypeOut() != null) {
            iAnim1.setTimelineRange(from, (int) (wordInfo.getEnd() - out));
        } else {
            iAnim1.setTimelineRange(from, (int) (wordInfo.getEnd()));
        }
        iAnim1.setShowRectangle(rectF, rectF);
        ianiList.add(iAnim1);
        // The exit covers [end-out, end), so it meets the hold's end with no gap.
        if (out > 0 && captionAnimation.getAnimationTypeOut() != null) {
            int end = (int) wordInfo.getEnd();
            IAnim seo = createSeoByAnimParam(angle, disf, captionAnimation, captionAnimation.getAnimationTypeOut(), false, rectF, end - out, end);
            ianiList.add(seo);
        }
    }

    /**
     * 播放器动画同步
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Draws the stored corner points of the edited word without any interpolation. Progress
        // must lie within start..end inclusive.
        if (mPreviewWordInfo == null || progress < mPreviewWordInfo.getStart() || progress > mPreviewWordInfo.getEnd()) {
            return;
        }
        mCaptionDrawRect.drawFrame(mPreviewWordInfo.getCaptionObject().getListPoint());
    }

    /**
     * 播放器动画同步
     *
     * @param progress
     * @param movedWordInfo
     */
    public void setProgress(int progress, WordInfo movedWordInfo) {
        // Tries the moved word, the edited word, then the list, and the first whose range covers
        // progress is drawn. If none covers it, the frame UI is hidden.
        boolean draw = false;
        if (movedWordInfo != null) {
            draw = previewAnim(progress, movedWordInfo);
        }

        if (!draw) {
            //优先编辑
            draw = previewAnim(progress, mPreviewWordInfo);
        }
        if (!draw) {
            //播放动画
            int size = mWordInfoList.size();
            for (int i = 0; i < size; i++) {
                WordInfo wordInfo = mWordInfoList.get(i);
                if (previewAnim(progress, wordInfo)) {
                    draw = true;
                    break;
                }
            }
        }
        if (!draw) {
            mCaptionDrawRect.setVisibleUI(false);
        }
    }

    private boolean previewAnim(int progress, WordInfo wordInfo) {
        // Reports true whenever progress is within the word's range, even if getPointF finds no
        // segment and nothing is drawn; the UI is then left visible.
        if (wordInfo == null || progress < wordInfo.getStart() || progress > wordInfo.getEnd()) {
            return false;
        }
        IFrameParam pointF = getPointF(wordInfo, progress);
        if (pointF != null) {
            mCaptionDrawRect.drawFrame(pointF.getList());
        }
        return true;
    }

    /**
     * 获取指定进度下的选择框参数
     *
     * @param wordInfo
     * @param progress
     * @return
     */
    public IFrameParam getPointF(WordInfo wordInfo, int progress) {
        // Finds the first segment with lineFrom <= progress < lineTo and takes the elapsed
        // fraction. For example, from 1000 with duration 500 at progress 1250 gives 0.5. It
        // rotates that rect's corners about its centre, in the order left-top, left-bottom,
        // right-bottom, right-top. With segments present but none covering progress, it returns
        // null.
        if (wordInfo == null) {
            return null;
        }
        List<IAnim> ianList = wordInfo.getAnimList();
        if (ianList != null && !ianList.isEmpty()) {
            int size = ianList.size();
            for (int i = 0; i < size; i++) {
                IAnim iAnim = ianList.get(i);
                if (iAnim.getLineFrom() <= progress && progress < iAnim.getLineTo()) {
                    float parm = ((float) (progress - iAnim.getLineFrom())) / iAnim.getDuration();
                    // 根据进度百分百来获取当前选择框
                    RectF currentRect = iAnim.getCurrentRect(parm);
                    // 根据进度和初始角度来获取当前选着框的角度
                    float currentAngle = iAnim.getCurrentAngle(parm);

                    mPreviewMatrix.reset();
                    mPreviewMatrix.postRotate(currentAngle, currentRect.centerX(),
                            currentRect.centerY());
                    float[] floats = new float[8];
                    mPreviewMatrix.mapPoints(floats, new float[]{currentRect.left, currentRect.top, currentRect.left, currentRect.bottom,
                            currentRect.right, currentRect.bottom, currentRect.right, currentRect.top});
                    List<PointF> list = new ArrayList<>();
                    list.add(new PointF(floats[0], floats[1]));
                    list.add(new PointF(floats[2], floats[3]));
                    list.add(new PointF(floats[4], floats[5]));
                    list.add(new PointF(floats[6], floats[7]));
                    return new IFrameParam(parm, list, currentAngle, iAnim.getScale(parm));
                }
            }
        } else {
            // With no segments the frame is the word's stored geometry at full progress 1.
            return new IFrameParam(1, wordInfo.getListPointF(), wordInfo.getRotateAngle(), wordInfo.getDisf());
        }
        return null;
    }

    /**
     * Start and end angle are equal, so no segment built here rotates over time.
     */
    private IAnim createBaseSEO(int angle) {
        IAnim iAnim1 = new IAnim();
        iAnim1.setShowAngle(angle, angle);
        return iAnim1;
    }

    /**
     * ZOOM grows the rect from the getZoomIn factor and the scale from 0 to disf on entry, and
     * does the reverse on exit. MOVE slides between a push point and the rect, and a missing push
     * point defaults to the rect's own centre, giving no motion. EXPAND, FADE and any other type
     * keep the rect still.
     */
    private IAnim createSeoByAnimParam(int angle, float scale, CaptionAnimation animationParam, CaptionAnimation.CaptionAnimationType animationType, boolean in, RectF rectF, int from, int to) {
        IAnim iAnim1 = createBaseSEO(angle);
        iAnim1.setTimelineRange(from, to);
        iAnim1.setScale(scale, scale);
        if (animationType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM) {
            if (in) {
                float scaleWidth = animationParam.getZoomIn();
                iAnim1.setShowRectangle(createRect(rectF, scaleWidth), rectF);
                // Overrides the setScale made above, so a zoom entrance starts at scale 0.
                iAnim1.setScale(0, scale);
            } else {
                iAnim1.setScale(scale, 0);
                float scaleWidth = animationParam.getZoomOut();
                iAnim1.setShowRectangle(rectF, createRect(rectF, scaleWidth));
            }
        } else if (animationType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE) {
            if (in) {
                PointF pointF = animationParam.getPushStartPointF();
                if (pointF == null) {
                    pointF = new PointF(rectF.centerX() / mOutputSize.width, rectF.centerY() / mOutputSize.height);
                }
                iAnim1.setShowRectangle(createRect(rectF, pointF), rectF);
            } else {
                PointF pointF = animationParam.getPushEndPointF();
                if (pointF == null) {
                    pointF = new PointF(rectF.centerX() / mOutputSize.width, rectF.centerY() / mOutputSize.height);
                }
                iAnim1.setShowRectangle(rectF, createRect(rectF, pointF));
            }
        } else if (animationType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND) {
            iAnim1.setShowRectangle(rectF, rectF);
        } else if (animationType == CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE) {
            iAnim1.setShowRectangle(rectF, rectF);
        } else {
            iAnim1.setShowRectangle(rectF, rectF);
        }
        return iAnim1;
    }

    /**
     * Centres a rect of unchanged size on a point given as fractions of the output. For example,
     * output 1000x500, point (0.5,0.2) and a 100x40 rect give (450,80,550,120). A null point
     * returns a copy.
     */
    private RectF createRect(RectF rect, PointF animationParam) {
        RectF right = new RectF(rect);
        if (animationParam != null) {
            float width = rect.width();
            float height = rect.height();
            float animationParmX = animationParam.x * mOutputSize.width;
            float animationParmY = animationParam.y * mOutputSize.height;
            right = new RectF(animationParmX - width / 2, animationParmY - height / 2, animationParmX + width / 2, animationParmY + height / 2);
        }
        return right;
    }

    /**
     * 通过缩放比例生成缩放框
     *
     * @param rect        显示框的大小
     * @param scaleWidth  >1 表放大 <1 缩小
     * @return
     */
    private RectF createRect(RectF rect, float scaleWidth) {
        // A negative factor returns a copy. Otherwise the rect is scaled about its centre, so 0.5
        // turns 100x40 into 50x20 with the same centre.
        if (scaleWidth < 0) {
            return new RectF(rect);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth, rect.centerX(), rect.centerY());
        RectF right = new RectF();
        matrix.mapRect(right, rect);

        //最小框的设置
        float width = right.width();
        float height = right.height();
        // Keeps a non-zero frame, for example when the factor is 0: each side below 1.6 is widened
        // to 1.6 from the left/top edge.
        if (width < 1.6f || height < 1.6f) {
            right.set(right.left, right.top, right.left + Math.max(1.6f, width), right.top + Math.max(1.6f, height));
        }
        return right;
    }

}
