/*
 * Draws one image thumbnail repeated side by side as a strip whose length follows the media
 * duration, with one tile for each ITEM_TIME of duration. setMediaObject decodes a single
 * downsampled bitmap and then calls fresh, which re-measures and redraws. onMeasure and onDraw
 * both take the tile count from getThumbCount, so the measured width and the drawn tiles always
 * agree. Each tile shows the bitmap's centre square stretched to THUMB_WIDTH by the view height.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.utils.EditValueUtils;

/**
 * 图片时长缩略图：按媒体时长平铺图片，每 ITEM_TIME 秒一个缩略图宽度
 */
public class ThumbNailView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint();
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();
    private MediaObject mMediaObject;
    /**
     * Owned by this view: the previous bitmap is recycled before a new one is decoded, so no other
     * code should keep a reference to it.
     */
    private Bitmap mBitmap;

    public ThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(getResources().getColor(R.color.bg_thumb));
    }

    /**
     * @param isPip 是否为画中画 (缩略图相同)
     */
    public void setMediaObject(boolean isPip, MediaObject mediaObject) {
        mMediaObject = mediaObject;
        // Frees the old pixels first; this also runs when the new media is null, and in that case
        // only the background is drawn.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mediaObject != null && mediaObject.getMediaPath() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaObject.getMediaPath(), options);
            int size = Math.max(options.outWidth, options.outHeight);
            // Sets the sample size to the longer side divided by THUMB_WIDTH, and the decoder
            // rounds it down to a power of two. For example, a 4000-pixel side and a width of 100
            // give 40, which decodes as 32.
            options.inSampleSize = Math.max(1, size / Math.max(EditValueUtils.THUMB_WIDTH, 1));
            options.inJustDecodeBounds = false;
            mBitmap = BitmapFactory.decodeFile(mediaObject.getMediaPath(), options);
        }
        // Re-measuring is needed as well as redrawing, because the width depends on the new
        // duration.
        fresh();
    }

    /**
     * 时长改变后刷新
     */
    public void fresh() {
        requestLayout();
        invalidate();
    }

    private int getThumbCount() {
        if (mMediaObject == null) {
            return 0;
        }
        float duration = mMediaObject.getDuration();
        // Rounds up so a partial interval still gets a tile, and never returns less than one. A
        // duration of 2.3 with ITEM_TIME 1 gives 3 tiles, and a duration of 0 gives 1. The 0.01
        // floor keeps a zero ITEM_TIME from dividing by zero.
        return Math.max(1, (int) Math.ceil(duration / Math.max(EditValueUtils.ITEM_TIME, 0.01F)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most parent spec cap this width; any tiles past the
        // final width fall outside the view's clip.
        int width = getThumbCount() * EditValueUtils.THUMB_WIDTH;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(EditValueUtils.THUMB_HEIGHT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        if (mBitmap == null) {
            return;
        }
        //居中裁剪为正方形
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mSrc.set((mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2,
                (mBitmap.getWidth() + side) / 2, (mBitmap.getHeight() + side) / 2);
        int count = getThumbCount();
        float w = EditValueUtils.THUMB_WIDTH;
        for (int i = 0; i < count; i++) {
            // Tiles use the fixed THUMB_WIDTH, not getWidth() divided by count, so a capped view
            // still shows whole tiles from the left.
            mDst.set(i * w, 0, (i + 1) * w, getHeight());
            canvas.drawBitmap(mBitmap, mSrc, mDst, mPaint);
        }
    }

}
