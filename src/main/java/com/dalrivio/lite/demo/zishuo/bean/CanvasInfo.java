/*
 * Describes the canvas behind a clip. It is a colour, or an image at mPath when one is set.
 * getMedia turns the image into a MediaObject cropped to the frame's aspect ratio.
 */
package com.dalrivio.lite.demo.zishuo.bean;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * 画布：纯色，或一张图片(路径为空时用颜色)
 */
public class CanvasInfo {

    private int mColor;
    private String mPath;

    public CanvasInfo(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * 画布图片：铺满 asp(宽/高)的画面，超出的部分裁掉
     *
     * @return 没有图片或图片无法读取时为null
     */
    public MediaObject getMedia(float asp) {
        // With no image path there is no media, and the caller falls back to the colour.
        if (TextUtils.isEmpty(mPath)) {
            return null;
        }
        try {
            MediaObject media = new MediaObject(mPath);
            media.setClearImageDefaultAnimation(true);
            int width = media.getWidth();
            int height = media.getHeight();
            // If the size or ratio is unknown, the media is returned uncropped.
            if (width > 0 && height > 0 && asp > 0) {
                float mediaAsp = width * 1.0f / height;
                RectF clip;
                // The crop keeps the centre. A 1920x1080 image on a 1.0 frame gives w = 1080, so
                // the crop spans x from 420 to 1500.
                if (mediaAsp > asp) {
                    float w = height * asp;
                    clip = new RectF((width - w) / 2, 0, (width + w) / 2, height);
                } else {
                    // A 1080x1920 image on a 1.0 frame gives h = 1080, so the crop spans y from
                    // 420 to 1500.
                    float h = width / asp;
                    clip = new RectF(0, (height - h) / 2, width, (height + h) / 2);
                }
                media.setClipRectF(clip);
            }
            return media;
        } catch (InvalidArgumentException e) {
            return null;
        }
    }
}
