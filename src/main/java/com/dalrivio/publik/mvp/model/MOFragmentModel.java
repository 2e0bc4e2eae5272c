/*
 * Produces one default region per DewatermarkObject.Type, in enum order, all sharing a centred
 * square sized from the preview's shorter side. Coordinates are fractions of the preview, so a
 * square in pixels becomes different width and height fractions.
 */
package com.dalrivio.publik.mvp.model;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 去水印/马赛克的样式：每种类型(按类型序号排列)及其默认区域
 */
public class MOFragmentModel {

    /**
     * 默认区域边长占预览短边的比例
     */
    private static final float DEFAULT_SIZE = 0.4f;

    private final int mWidth;
    private final int mHeight;

    /**
     * @param width  预览宽
     * @param height 预览高
     */
    public MOFragmentModel(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * 各类型的样式，第 i 项的类型序号为 i
     */
    public List<MOModel> getOSDData(Context context) {
        // 居中的正方形 (预览尺寸未知时按比例)
        float w = DEFAULT_SIZE;
        float h = DEFAULT_SIZE;
        // With a 1000×500 preview, side is 200, so w is 0.2, h is 0.4 and the rect is (0.4, 0.3,
        // 0.6, 0.7). An unknown size keeps 0.4 for both.
        if (mWidth > 0 && mHeight > 0) {
            float side = Math.min(mWidth, mHeight) * DEFAULT_SIZE;
            w = side / mWidth;
            h = side / mHeight;
        }
        RectF rectF = new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
        List<MOModel> list = new ArrayList<>();
        for (DewatermarkObject.Type type : DewatermarkObject.Type.values()) {
            // Each model gets its own copy, so editing one region leaves the others unchanged.
            list.add(new MOModel(type, new RectF(rectF)));
        }
        return list;
    }

    /**
     * 同 {@link #getOSDData}
     */
    public List<MOModel> getData() {
        return getOSDData(null);
    }

    public static class MOModel {
        private final DewatermarkObject.Type mType;
        /**
         * 默认区域 (0~1)
         */
        private final RectF mRectF;

        MOModel(DewatermarkObject.Type type, RectF rectF) {
            mType = type;
            mRectF = rectF;
        }

        public DewatermarkObject.Type getType() {
            return mType;
        }

        public RectF getRectF() {
            return mRectF;
        }
    }
}
