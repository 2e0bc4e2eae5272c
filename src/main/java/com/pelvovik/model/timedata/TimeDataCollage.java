/*
 * Abstract TimeDataInfo for CollageInfo items that adds a pixel offset. Callers set the offset
 * through setImageTrimDistance, and subclasses read it from the protected field.
 */
package com.pelvovik.model.timedata;

import android.content.Context;

import com.pelvovik.model.CollageInfo;

/**
 * 画中画数据显示：左边裁剪时记下图片向左移出的距离
 */
public abstract class TimeDataCollage extends TimeDataInfo<CollageInfo> {

    /**
     * 左边裁剪后图片的偏移 (像素)
     */
    protected int mImageTrimDistance;

    public TimeDataCollage(Context context) {
        super(context);
    }

    public void setImageTrimDistance(int imageTrimDistance) {
        mImageTrimDistance = imageTrimDistance;
    }

}
