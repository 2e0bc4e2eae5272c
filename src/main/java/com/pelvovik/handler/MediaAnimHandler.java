/*
 * Converts a quad's stored corner fractions into view pixels, undoes its current rotation to
 * recover an axis-aligned box, then reapplies the combined angle, scale and pixel translation and
 * writes the corners back as fractions. It also finds the angle at one vertex of a triangle from
 * its side lengths, and the normalized preview rect for a media item from its aspect ratio and
 * show angle. The static methods share no state. fixAnimPointFs expects corners stored as
 * fractions of the view size, and getShowRectF needs the real view dimensions.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

/**
 * 主要处理 视频/贴纸/字幕 位置信息的处理
 */
public class MediaAnimHandler {
    static final String TAG = "MediaAnimHandler";

    public MediaAnimHandler(Context context) {

    }


    /**
     * fix 更新动画素材对象的四个点位置 (横屏原图旋转0的分开出来
     *
     * @param addAngle      当前需要额外增加的角度(需要顺时针)
     * @param sourceAngle   当前所有操作的角度
     */
    public static float fixAnimPointFs(int id, AnimationObject object, int stickerTransX, int stickerTransY,
                                       int viewWidth, int viewHeight, float addAngle, float sourceAngle,
                                       float stickerScale) {
        // With no added angle, unit scale and zero translation, the stored points are left as they
        // are and the current angle is returned unchanged.
        if (addAngle == 0 && stickerScale == 1.0f && stickerTransX == 0 && stickerTransY == 0)
            return sourceAngle;
        int scaleWidth = viewWidth;
        int scaleHeight = viewHeight;

        // Corners are fractions of the view, so multiplying by the view size and truncating gives
        // pixels, e.g. x 0.25 on a 1080-wide view becomes 270. Lb is not read because the centre
        // comes from the Lt–Rb diagonal.
        Point showLt = new Point((int) (object.getLt().x * scaleWidth),
                (int) (object.getLt().y * scaleHeight));
        Point showRt = new Point((int) (object.getRt().x * scaleWidth),
                (int) (object.getRt().y * scaleHeight));
        Point showRb = new Point((int) (object.getRb().x * scaleWidth), (int) (object.getRb().y
                * scaleHeight));
        // 中心点
        PointF centerPointF = new PointF((showLt.x + showRb.x) / 2f, (showLt.y + showRb.y) / 2f);

        /** RectF */
        Matrix matrix = new Matrix();
        RectF rectF;
        // A level, non-inverted top edge (equal pixel y after int truncation, Lt left of Rt) is
        // taken as unrotated. Otherwise the corners are turned back by -sourceAngle about the
        // centre, so rectF is the axis-aligned box.
        if (showLt.y == showRt.y && showLt.x <= showRt.x) {
            rectF = new RectF(showLt.x, showLt.y, showRb.x, showRb.y);
        } else {
            matrix.setRotate(-sourceAngle, centerPointF.x, centerPointF.y); // 变换为没有旋转的矩阵
            float[] leftTop = {showLt.x, showLt.y};
            float[] rightBottom = {showRb.x, showRb.y};
            float[] mapToResult = new float[2];
            float[] mapToResult2 = new float[2];
            matrix.mapPoints(mapToResult, leftTop);
            matrix.mapPoints(mapToResult2, rightBottom);

            rectF = new RectF(mapToResult[0], mapToResult[1], mapToResult2[0],
                    mapToResult2[1]);
        }

        /** 四个点 */
        float[] newLt = new float[2];
        float[] newRt = new float[2];
        float[] newLb = new float[2];
        float[] newRb = new float[2];

        float[] lt = {rectF.left, rectF.top};
        float[] rt = {rectF.right, rectF.top};
        float[] lb = {rectF.left, rectF.bottom};
        float[] rb = {rectF.right, rectF.bottom};

        matrix.reset();

        // The absolute angle is the old angle plus the increment, e.g. 30 + 15 = 45. The same sum
        // is applied below and returned, so callers feed it back as sourceAngle next time.
        addAngle = sourceAngle + addAngle;

        // Rotation and scale share the box centre, and the translation is posted last, so it
        // shifts the box in plain pixels without being rotated or scaled.
        matrix.setRotate(addAngle, rectF.centerX(), rectF.centerY());
        if (stickerScale != 1.0f) {
            matrix.postScale(stickerScale, stickerScale, rectF.centerX(), rectF.centerY());
        }
        if (stickerTransX != 0 || stickerTransY != 0)
            matrix.postTranslate(stickerTransX, stickerTransY);
        matrix.mapPoints(newLt, lt);// 将点集合从matrix中映射到新的点保存
        matrix.mapPoints(newRt, rt);
        matrix.mapPoints(newLb, lb);
        matrix.mapPoints(newRb, rb);
        // 当前预览窗口的宽高
        PointF lt_ = new PointF();

        // Dividing by the view size brings the mapped pixels back to the fractional units the
        // object stores.
        lt_.x = newLt[0] / scaleWidth;
        lt_.y = newLt[1] / scaleHeight;

        PointF rt_ = new PointF();
        rt_.x = newRt[0] / scaleWidth;
        rt_.y = newRt[1] / scaleHeight;

        PointF lb_ = new PointF();
        lb_.x = newLb[0] / scaleWidth;
        lb_.y = newLb[1] / scaleHeight;

        PointF rb_ = new PointF();
        rb_.x = newRb[0] / scaleWidth;
        rb_.y = newRb[1] / scaleHeight;

        //在平移，缩放，旋转时会调用，用于刷新特效预览窗口对象。
        object.setShowPointFs(lt_, rt_, lb_, rb_);
        return addAngle;
    }

    /**
     * 获取角度
     *
     * @param a_X 设置起始点 A
     * @param b_X 设置初始点 B
     * @param c_X 设置结束点 C
     */
    private static float getAngle(int a_X, int a_Y, int b_X, int b_Y,
                                  int c_X, int c_Y) {
        // adj is |AB|, opp is |BC| and opp2 is |CA|, so the law of cosines gives the angle at
        // vertex A, between AB and AC. For example, A(0,0), B(1,0) and C(0,1) give cos = (1 + 1 -
        // 2) / 2 = 0, which is 90 degrees.
        double adj = spacing(b_X, b_Y, a_X, a_Y);
        double opp = spacing(b_X, b_Y, c_X, c_Y);
        double opp2 = spacing(c_X, c_Y, a_X, a_Y);
        double cos_a2 = (adj * adj + opp2 * opp2 - opp * opp)
                / (2 * adj * opp2);
        // Rounding can push the cosine slightly above 1, where acos returns NaN; clamping to 1
        // yields 0 degrees instead.
        if (cos_a2 > 1) {
            cos_a2 = 1;
        }
        double a2 = Math.acos(cos_a2);
        // Converts radians to degrees, so the result lies between 0 and 180.
        a2 = a2 / Math.PI * 180;
        return (float) a2;
    }

    /**
     * 计算两点距离
     */
    public static double spacing(float startX, float startY, float endX,
                                 float endY) {
        // Plain Euclidean distance; the squares are computed in float and the root in double.
        float x = startX - endX;
        float y = startY - endY;
        return Math.sqrt(x * x + y * y);
    }

    public static float getDegree(int a_X, int a_Y, int b_X, int b_Y,
                                  int c_X, int c_Y) {
        return getAngle(a_X, a_Y, b_X, b_Y, c_X, c_Y);
    }

    /**
     * 获取素材视频原始控件预览宽高 (需要在控件大小确定后调用才准确)
     */
    public static RectF getShowRectF(MediaObject object, int viewWidth, int viewHeight) {
        float widthHeight;
        RectF cropRect = object.getClipRectF();
        // With no crop, the ratio is the media's own width/height, inverted when the media angle
        // is 90 or 270 because the frame is stored sideways; for example, 1920x1080 at 90 gives
        // 0.5625.
        if (cropRect == null || cropRect.isEmpty()) {
            widthHeight = object.getWidth() / (object.getHeight() + 0f);
            if (object.getAngle() == 90 || object.getAngle() == 270)
                widthHeight = 1f / widthHeight;
        } else
            widthHeight = cropRect.width() / cropRect.height();
        Rect size = new Rect(0, 0, viewWidth, viewHeight);
        // For a quarter-turn show angle, scale is the largest factor at which the fitted rect's
        // width fits the view height and its height fits the view width. The zoomed rect is then
        // divided by the view size to give fractions.
        if (object.getShowAngle() == 90 || object.getShowAngle() == 270) {
            Rect sourceSize = MiscUtils.buildSize(widthHeight, size);
            float scale = Math.min(size.height() / (sourceSize.width() + 0f),
                    size.width() / (sourceSize.height() + 0f));
            RectF rotateSize = new RectF(sourceSize);
            rotateSize = MiscUtils.zoomRectF(rotateSize, scale, scale);
            rotateSize.left = rotateSize.left / size.width();
            rotateSize.right = rotateSize.right / size.width();
            rotateSize.top = rotateSize.top / size.height();
            rotateSize.bottom = rotateSize.bottom / size.height();
            return rotateSize;
        } else
            return MiscUtils.buildSizeInPreview(widthHeight, size);
    }

}
