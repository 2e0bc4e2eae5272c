/*
 * Pairs one doodle stroke's path with the paint that draws it; the copy constructor builds a new
 * Path and a new Paint, so changing the copy leaves the original stroke as it was.
 */
package com.pelvovik.demo.picture.model;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 一笔涂鸦: 路径及绘制它的画笔(画笔或橡皮擦)。拷贝时路径和画笔都复制一份。
 */
public class DoodleInfo {
    private Path mPath;
    private Paint mPaint;

    public DoodleInfo(Path path, Paint paint) {
        mPath = path;
        mPaint = paint;
    }

    public DoodleInfo(DoodleInfo info) {
        mPath = new Path(info.mPath);
        mPaint = new Paint(info.mPaint);
    }

    public Path getPath() {
        return mPath;
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * 释放路径
     */
    public void recycle() {
        if (mPath != null) {
            // Empties the path in place; the paint and this object stay usable, and a null path is
            // skipped.
            mPath.reset();
        }
    }
}
