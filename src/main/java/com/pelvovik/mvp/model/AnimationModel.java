/*
 * Fetches entrance, exit and group animation lists through SortModel, caches one list per type,
 * and converts a chosen AnimInfo's corner-point frames into keyframes for a media clip or caption.
 * initNewAnim must run first, because it creates the SortModel and stores the callback that
 * getAnim, loadAnim and reset use. getAnim returns a cached list or, when that list is empty,
 * fetches sorts and then the animations under the matching sort name, with results returned
 * through CallBackData.onData. bindAnim and bindStickerAnim stretch frame times to the clip
 * length, map corners through fixAnimationFrame, and write both AnimationObject lists and
 * MediaAnimParam frames.
 */
package com.pelvovik.mvp.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pelvovik.handler.MediaAnimHandler;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MediaAnimParam;
import com.pelvovik.model.template.TemplateUtils;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

public class AnimationModel {
    public static final int ANIM_TYPE_IN = 1;
    public static final int ANIM_TYPE_OUT = 2;
    public static final int ANIM_TYPE_GROUP = 3;
    /**
     * Shared by every fixAnimationFrame call and reset at its start, so calls must not interleave.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Type requested while the sort list was still empty; onSort replays getAnim with it. Its
     * start value 0 matches no type, so an early onSort requests nothing.
     */
    private int mType = 0;
    private Context mContext;
    private SortModel mSortModel;
    private final List<AnimInfo> mInfoList = new ArrayList<>();
    private CallBackData mCallBackData;
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();

    private final ArrayList<AnimInfo> mInAnimInfoList = new ArrayList<>();
    private final ArrayList<AnimInfo> mOutAnimInfoList = new ArrayList<>();
    private final ArrayList<AnimInfo> mGroupAnimInfoList = new ArrayList<>();

    /**
     * Rebuilds the scratch list in entrance, exit, group order and returns the first entry whose
     * name equals path, or null when none does.
     */
    public AnimInfo getTargetAnimation(String path) {
        mInfoList.clear();
        mInfoList.addAll(mInAnimInfoList);
        mInfoList.addAll(mOutAnimInfoList);
        mInfoList.addAll(mGroupAnimInfoList);
        int count = mInfoList.size();
        for (int i = 0; i < count; i++) {
            AnimInfo info = mInfoList.get(i);
            if (info.getName().equals(path)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Corner points in AnimInfo are in a 1280x1280 space; dividing by these sizes gives 0..1
     * fractions.
     */
    private static final float SceneHeight = 1280;
    private static final float SceneWidth = 1280;

    public AnimationModel(Context context) {
        mContext = context;
    }

    /**
     * 调整动画帧
     */
    private float fixAnimationFrame(int index, int size, PointF lefttop, PointF righttop,
                                    PointF leftbottom, PointF rightbottom,
                                    float ratio,
                                    int viewWidth, int viewHeight,
                                    AnimationObject frame,
                                    float scale,
                                    int degree_offset,  //角度偏移(负值 逆时针角度，正值顺时针角度)
                                    float translateX, float translateY, //平移
                                    RectF rectF) {
        // Normalised midpoint of the top-left and bottom-right corners; for example (320,320) and
        // (960,960) give (0.5,0.5).
        PointF center = new PointF((lefttop.x + rightbottom.x) / SceneWidth / 2,
                (lefttop.y + rightbottom.y) / SceneHeight / 2);

        float degree = 0;
        // A tilted top edge gives a rotation measured against the point level with lefttop below
        // righttop. The angle is negated when lefttop is lower on screen than righttop, since y
        // grows downward.
        if (lefttop.y != righttop.y) {
            degree = MediaAnimHandler.getDegree((int) lefttop.x, (int) lefttop.y,
                    (int) righttop.x, (int) righttop.y,
                    (int) righttop.x, (int) lefttop.y);
            if (lefttop.y > righttop.y) {
                degree = -degree;
            }
        }
        // Width comes from the media's shown width fraction, and height from the aspect ratio; a
        // 1080 px view with width fraction 0.5 gives w 540, and ratio 1.5 gives h 360.
        float w = (int) (viewWidth * rectF.width());

        float centerX = center.x * viewWidth;
        float centerY = center.y * viewHeight;

        float x = centerX - w / 2;
        float h = (int) (w / ratio);
        float y = centerY - h / 2;

        RectF rect = new RectF(x, y, x + w, y + h);

        float[] leftTopF = new float[]{rect.left, rect.top};
        float[] rightTopF = new float[]{rect.right, rect.top};
        float[] leftBottomF = new float[]{rect.left, rect.bottom};
        float[] rightBottomF = new float[]{rect.right, rect.bottom};

        matrix.reset();
        // Rotation comes first, then scaling about the rect centre, then translation; because
        // post-operations apply after rotation, reordering them would move the corners
        // differently.
        matrix.setRotate(degree - degree_offset, rect.centerX(), rect.centerY());
        //缩放
        if (scale != 1.0f) {
            matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        }
        //平移
        if (translateX != 0 || translateY != 0) {
            matrix.postTranslate(translateX, translateY);
        }

        float[] outLeftTopF = new float[2];
        float[] outRightTopF = new float[2];
        float[] outleftBottomF = new float[2];
        float[] outRightBottomF = new float[2];

        // Mapped corners are divided by the view size and stored on the frame as 0..1 fractions.
        matrix.mapPoints(outLeftTopF, leftTopF);
        matrix.mapPoints(outRightTopF, rightTopF);
        matrix.mapPoints(outleftBottomF, leftBottomF);
        matrix.mapPoints(outRightBottomF, rightBottomF);

        //恢复点位
        frame.setShowPointFs(
                new PointF(outLeftTopF[0] / viewWidth, outLeftTopF[1] / viewHeight),
                new PointF(outRightTopF[0] / viewWidth, outRightTopF[1] / viewHeight),
                new PointF(outleftBottomF[0] / viewWidth, outleftBottomF[1] / viewHeight),
                new PointF(outRightBottomF[0] / viewWidth, outRightBottomF[1] / viewHeight));

        // Returns the edge angle without degree_offset, which bindAnim stores in each IFrame.
        return degree;
    }

    /**
     * Stretches frame times so the last rect lands at time: if the last rect time is 2.0 and time
     * is 4.0, the gradient is 2, so a rect at 1.5 becomes 3.0. Frames at or beyond the media
     * duration are dropped, and a zero-frame AnimInfo changes nothing.
     */
    public void bindAnim(AnimInfo animInfo, MediaObject mediaObject, MediaAnimParam animParam,
                         float time, int viewWidth, int viewHeight) {

        List<AnimInfo.IRect> rectList = animInfo.getList();
        int count = rectList.size();

        if (count == 0)
            return;


        List<AnimationObject> animList = new ArrayList<>();
        List<MediaAnimParam.IFrame> iFrameList = new ArrayList<>();
        float gradient = time / rectList.get(count - 1).getTime();

        PointF leftTop;
        PointF rightTop;
        PointF leftBottom;
        PointF rightBottom;

        AnimationObject animationObject;
        AnimInfo.IRect rect;


        float ratio;
        RectF mediaRectF = MediaAnimHandler.getShowRectF(mediaObject, viewWidth, viewHeight);

        // Pixel aspect of the shown media; a 1080x1920 view with fractions 1.0 by 0.3 gives
        // 1080/576 = 1.875.
        ratio = ((float) viewWidth * mediaRectF.width()) / ((float) viewHeight * mediaRectF.height());

        float scale = 1.0f;

        //横竖旋转的素材按视图宽高比调整缩放，以免序列帧素材被拉伸
        if (mediaObject.checkIsLandRotate()) {
            // For example, a 1080x1920 view gives a scale of about 1.78.
            scale = (float) viewHeight / viewWidth;

        }

        for (int i = 0; i < count; i++) {

            rect = rectList.get(i);
            float atTime = gradient * rect.getTime();
            if (atTime < mediaObject.getDuration()) {
                animationObject = new AnimationObject();
                animationObject.setAtTime(atTime);
                // Each keyframe keeps the media's current alpha.
                animationObject.setAlpha(mediaObject.getAlpha());

                leftTop = rect.getPlt();
                rightTop = rect.getPrt();
                leftBottom = rect.getPlb();
                rightBottom = rect.getPrb();
                // Offset and translation are fixed at zero here, so only rotation and scale act in
                // fixAnimationFrame.
                int degree_offset = 0;
                float translateX = 0f;
                float translateY = 0f;

                float degree = fixAnimationFrame(i, count, leftTop, rightTop,
                        leftBottom, rightBottom, ratio, viewWidth, viewHeight,
                        animationObject,
                        scale,
                        degree_offset,
                        translateX,
                        translateY, mediaRectF
                );

                animList.add(animationObject);

                iFrameList.add(new MediaAnimParam.IFrame(degree, animationObject.copy()));
            }
        }

        // Both targets are replaced even when every frame was dropped, leaving empty lists.
        mediaObject.setAnimationList_2(animList);
        animParam.setList(iFrameList);
    }

    /**
     * Like bindAnim, but the length is the caption's timeline span, alpha is not set, and scale
     * stays 1.0 with no rotation check.
     */
    public void bindStickerAnim(AnimInfo animInfo, CaptionLiteObject mediaObject, MediaAnimParam animParam,
                                float time, int viewWidth, int viewHeight) {
        List<AnimInfo.IRect> rectList = animInfo.getList();
        int count = rectList.size();

        if (count == 0)
            return;

        List<AnimationObject> animList = new ArrayList<>();
        List<MediaAnimParam.IFrame> iFrameList = new ArrayList<>();
        float gradient = time / rectList.get(count - 1).getTime();

        PointF leftTop;
        PointF rightTop;
        PointF leftBottom;
        PointF rightBottom;

        AnimationObject animationObject;
        AnimInfo.IRect rect;


        float ratio;
        RectF mediaRectF = mediaObject.getShowRectF();
        ratio = ((float) viewWidth * mediaRectF.width()) / ((float) viewHeight * mediaRectF.height());

        for (int i = 0; i < count; i++) {

            rect = rectList.get(i);
            float atTime = gradient * rect.getTime();
            if (atTime < (mediaObject.getTimelineEnd() - mediaObject.getTimelineStart())) {
                animationObject = new AnimationObject();
                animationObject.setAtTime(atTime);
                leftTop = rect.getPlt();
                rightTop = rect.getPrt();
                leftBottom = rect.getPlb();
                rightBottom = rect.getPrb();

                int degree_offset = 0;


                float degree = fixAnimationFrame(i, count, leftTop, rightTop,
                        leftBottom, rightBottom,
                        ratio, viewWidth, viewHeight,
                        animationObject, 1.0f,
                        degree_offset,
                        0,
                        0,
                        mediaRectF
                );

                animList.add(animationObject);
                iFrameList.add(new MediaAnimParam.IFrame(degree, animationObject.copy()));
            }
        }
        mediaObject.setAnimationList_2(animList);
        animParam.setList(iFrameList);
    }

    //**************************************** 首次，如果没有对应的  入场 出场 组合  时 需要下载 *****************************************************************//


    /**
     * 初始化
     */
    public void initNewAnim(String stretch, String channelId, CallBackData callBackData) {
        mCallBackData = callBackData;
        // Stores the callback and builds the SortModel for the "animate" category; getApiSort then
        // starts the sort request, whose answer arrives in onSort.
        mSortModel = new SortModel(mContext, stretch, channelId, "animate", new SortModel.SortAndDataCallBack<AnimInfo>() {

            @Override
            public void onFailed(String info) {
                //提示信息
                mCallBackData.onFailed(info);
            }

            @Override
            public void onSort(ArrayList<ISortApi> mList) {
                // Replaces the cached sorts, then retries the type that was pending in mType.
                mSortList.clear();
                if (null != mList && mList.size() > 0) {
                    mSortList.addAll(mList);
                }
                getAnim(mType);

            }

            @Override
            public void onData(List<AnimInfo> mList, String sortName) {
                // sortName must be a numeric string, otherwise parseInt throws; types other than
                // the three known ones are ignored.
                int type = Integer.parseInt(sortName);
                if (type == ANIM_TYPE_IN) {
                    mInAnimInfoList.clear();
                    mInAnimInfoList.addAll(mList);
                    mCallBackData.onData(mInAnimInfoList, type);
                } else if (type == ANIM_TYPE_OUT) {
                    mOutAnimInfoList.clear();
                    mOutAnimInfoList.addAll(mList);
                    mCallBackData.onData(mOutAnimInfoList, type);
                } else if (type == ANIM_TYPE_GROUP) {
                    mGroupAnimInfoList.clear();
                    mGroupAnimInfoList.addAll(mList);
                    mCallBackData.onData(mGroupAnimInfoList, type);
                }


            }
        });
        mSortModel.getApiSort();
    }

    public void getAnim(int type) {
        if (type == ANIM_TYPE_IN) {
            getInAnimInfos();
        } else if (type == ANIM_TYPE_OUT) {
            getOutAnimInfos();
        } else if (type == ANIM_TYPE_GROUP) {
            getGroupAnimInfos();
        }
    }

    /**
     * Delegates to TemplateUtils; only on success is the matching cached entry updated.
     */
    public boolean registered(AnimInfo info) {
        boolean registered = TemplateUtils.registeredAnim(info);
        if (registered) {
            setAnim(info);
        }
        return registered;
    }

    private void setAnim(AnimInfo info) {
        if (null == info) return;
        int type = info.getAnimType();
        // Marks the passed object before copying, so both the caller's instance and the stored
        // copy read as downloaded.
        info.setDownloaded(true);
        if (type == ANIM_TYPE_IN) {
            // Only the first entry with the same code is replaced; an entry that is not found is
            // not added.
            for (int i = 0; i < mInAnimInfoList.size(); i++) {
                if (mInAnimInfoList.get(i).getCode() == info.getCode()) {
                    mInAnimInfoList.set(i, info.copy());
                    break;
                }
            }
        } else if (type == ANIM_TYPE_OUT) {
            for (int i = 0; i < mOutAnimInfoList.size(); i++) {
                if (mOutAnimInfoList.get(i).getCode() == info.getCode()) {
                    mOutAnimInfoList.set(i, info.copy());
                    break;
                }
            }
        } else if (type == ANIM_TYPE_GROUP) {
            for (int i = 0; i < mGroupAnimInfoList.size(); i++) {
                if (mGroupAnimInfoList.get(i).getCode() == info.getCode()) {
                    mGroupAnimInfoList.set(i, info.copy());
                    break;
                }
            }
        }
    }

    /**
     * 加载动画
     */
    private void loadAnim(int type, String text) {
        // With no sorts yet, the type is remembered and sorts are fetched again, and onSort later
        // calls getAnim. Otherwise the request goes to the sort whose name equals text, and when
        // none matches, no request or callback follows.
        if (mSortList.size() <= 0) {
            mType = type;
            mSortModel.getApiSort();
        } else {
            for (int i = 0; i < mSortList.size(); i++) {
                ISortApi api = mSortList.get(i);
                if (text.equals(api.getName())) {
                    mSortModel.getNewAnim(api.getId(), type);
                    break;
                }
            }
        }
    }


    //**************************************** 首次，如果没有对应的  入场 出场 组合  时 需要下载 *****************************************************************//

    public void reset() {
        // Does nothing before initNewAnim has created the SortModel.
        if (null != mSortModel)
            mSortModel.recycle();
    }

    /**
     * 获取动画数据
     */
    private void getInAnimInfos() {
        // Hands out the cached list itself, so later onData or setAnim updates show up in the
        // receiver's reference.
        if (mInAnimInfoList.size() > 0) {
            mCallBackData.onData(mInAnimInfoList, ANIM_TYPE_IN);
        } else {
            loadAnim(ANIM_TYPE_IN, "入场");
        }
    }

    /**
     * 获取动画数据
     */
    private void getOutAnimInfos() {
        if (mOutAnimInfoList.size() > 0) {
            mCallBackData.onData(mOutAnimInfoList, ANIM_TYPE_OUT);
        } else {
            loadAnim(ANIM_TYPE_OUT, "出场");
        }
    }

    /**
     * 获取动画数据
     */
    private void getGroupAnimInfos() {
        if (mGroupAnimInfoList.size() > 0) {
            mCallBackData.onData(mGroupAnimInfoList, ANIM_TYPE_GROUP);
        } else {
            loadAnim(ANIM_TYPE_GROUP, "组合");
        }
    }

    /**
     * Receives the model's own cached list together with the ANIM_TYPE_* value it belongs to.
     */
    public interface CallBackData {
        void onData(ArrayList<AnimInfo> mList, int type);

        //提示信息
        void onFailed(String info);
    }
}
