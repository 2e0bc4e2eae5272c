/*
 * Static helpers for the crop overlay. One method builds the matrix that turns an image by a right
 * angle and fits it, centred, into a screen rect. The other methods draw onto a Canvas in screen
 * coordinates. Drawing the shadows before the border, the thirds grid and the corner icons keeps
 * the shadow paint from covering those strokes. Nothing is kept between calls, and each method
 * that builds its own Paint creates a new one on every call.
 */
package com.dalrivio.lite.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 裁剪(去水印)框的绘制：框外阴影、边框、三分线、选区标记、角上的操作图标，以及图像到屏幕的变换
 */
public class CropDrawingUtils {

    /**
     * 图像按角度旋转后居中缩放到屏幕区域内
     *
     * @return 图像或屏幕区域为空时为 false
     */
    public static boolean setImageToScreenMatrix(Matrix dst, RectF image, RectF screen, int rotation) {
        // An empty rect would make the fit scale zero or infinite, so the matrix is left untouched
        // and false is returned.
        if (image.width() <= 0 || image.height() <= 0 || screen.width() <= 0 || screen.height() <= 0) {
            return false;
        }
        RectF rotated = new RectF();
        Matrix rotate = new Matrix();
        // The angle is snapped to 0, 90, 180 or 270 first, and rotating about the image centre
        // keeps the rotated bounds centred on the same point; a 400x200 image at 90 gives 200x400
        // bounds, which then fit a 100x100 screen at scale 0.25.
        rotate.setRotate(CropMath.constrainedRotation(rotation), image.centerX(), image.centerY());
        rotate.mapRect(rotated, image);
        dst.set(rotate);
        Matrix fit = new Matrix();
        fit.setRectToRect(rotated, screen, Matrix.ScaleToFit.CENTER);
        // postConcat applies the fit after the rotation, so the fit works on the rotated bounds
        // and not on the original image rect.
        dst.postConcat(fit);
        return true;
    }

    /**
     * 在外框内、选框外画阴影
     */
    public static void drawShadows(Canvas canvas, Paint p, RectF innerBounds, RectF outerBounds) {
        // The four strips wind around the inner rect so none of them overlap: each runs from one
        // outer corner to the next inner edge. An overlap would draw the translucent shadow twice
        // and leave a darker band. The layout assumes inner lies inside outer.
        canvas.drawRect(outerBounds.left, outerBounds.top, innerBounds.right, innerBounds.top, p);
        canvas.drawRect(innerBounds.right, outerBounds.top, outerBounds.right, innerBounds.bottom, p);
        canvas.drawRect(innerBounds.left, innerBounds.bottom, outerBounds.right, outerBounds.bottom, p);
        canvas.drawRect(outerBounds.left, innerBounds.top, innerBounds.left, outerBounds.bottom, p);
    }

    /**
     * Opaque white 3px outline; the stroke is centred on the rect edges, so half of it falls
     * outside the bounds.
     */
    public static void drawCropRect(Canvas canvas, RectF bounds) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xffffffff);
        p.setStrokeWidth(3);
        canvas.drawRect(bounds, p);
    }

    /**
     * 选框内的三分线
     */
    public static void drawRuleOfThird(Canvas canvas, RectF bounds) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0x80ffffff);
        p.setStrokeWidth(2);
        // Lines sit at one and two thirds of each side; a 300x150 box at the origin gets lines at
        // x=100 and x=200, and at y=50 and y=100.
        float stepX = bounds.width() / 3;
        float stepY = bounds.height() / 3;
        for (int i = 1; i < 3; i++) {
            float x = bounds.left + stepX * i;
            float y = bounds.top + stepY * i;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, p);
            canvas.drawLine(bounds.left, y, bounds.right, y, p);
        }
    }

    /**
     * 选框内以 (spotX, spotY)(相对选框的 0~1)为中心的方形选区：选区外画阴影，选区画标记线
     */
    public static void drawWallpaperSelectionFrame(Canvas canvas, RectF cropBounds, float spotX, float spotY,
                                                   Paint p, Paint shadowPaint) {
        // The square's side is half the shorter crop side; a 400x300 box with spot (0.5, 0.5)
        // gives a 150 square centred 200 and 150 in from the box's left and top.
        float side = Math.min(cropBounds.width(), cropBounds.height()) / 2;
        float cx = cropBounds.left + cropBounds.width() * spotX;
        float cy = cropBounds.top + cropBounds.height() * spotY;
        RectF spot = new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        // Clipping to the crop box keeps the shadow strips valid when the spot is near an edge;
        // the marker may then be a rectangle rather than a square.
        spot.intersect(cropBounds);
        drawShadows(canvas, shadowPaint, spot, cropBounds);
        canvas.drawRect(spot, p);
    }

    /**
     * 选框角上的操作图标：删除(左上)、编辑(右上)、缩放(右下)，以角为中心，边长 size
     *
     * @param fixedAspect 固定比例时不画缩放图标
     * @param selection   选中的边(图标与旋转后的角对应；未旋转时为 0)
     */
    public static void drawOSDIndicators(Canvas canvas, List<Drawable> indicators, int size, RectF bounds,
                                         boolean fixedAspect, int selection) {
        // Corner order matches indicator order: index 0 is top-left, 1 is top-right and 2 is
        // bottom-right. A shorter list draws fewer icons, and extra entries are ignored.
        float[][] corners = {
                {bounds.left, bounds.top},
                {bounds.right, bounds.top},
                {bounds.right, bounds.bottom}
        };
        for (int i = 0; i < indicators.size() && i < corners.length; i++) {
            if (fixedAspect && i == 2) {
                continue;
            }
            Drawable d = indicators.get(i);
            // Each icon is centred on its corner; size 40 at corner (100,50) gives bounds
            // (80,30,120,70), and the int cast truncates fractions.
            int left = (int) (corners[i][0] - size / 2f);
            int top = (int) (corners[i][1] - size / 2f);
            d.setBounds(left, top, left + size, top + size);
            d.draw(canvas);
        }
    }
}
