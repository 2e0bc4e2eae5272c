/*
 * A TextureView that keeps a requested width-to-height ratio. setAspectRatio stores the ratio and
 * requests a new layout. onMeasure then widens or heightens the view to match the ratio, but only
 * when the offered width equals the screen width from CoreUtils. getAsp reports the ratio, with a
 * 9:16 default when none is set.
 */
package com.sr.uisdk.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.alvaza.base.lib.utils.CoreUtils;

public class AutoFitTextureView extends TextureView {
    private static final String TAG = "AutoFitTextureView";
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero for either value turns ratio fitting off, because onMeasure then falls back to the
     * default measure; negative values are rejected.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public float getAsp() {
        if (mRatioHeight > 0) {
            return mRatioWidth / (mRatioHeight + 0.0f);
        }
        // With no height set, this falls back to 0.5625, the ratio of a 9:16 portrait frame.
        return 0.5625f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            float viewAsp = (width + 0.0f) / (height + 0.0f);
            final float asp = (mRatioWidth + 0.0f) / (mRatioHeight + 0.0f);
            int maxWidth = CoreUtils.getMetrics().widthPixels;
            // Example: a 1080x1920 spec on a 1080-wide screen with a 3:4 ratio gives viewAsp
            // 0.5625, below 0.75, so the width grows to 1920*0.75=1440 and exceeds the screen
            // instead of the height shrinking.
            if (viewAsp < asp) {
                if (width == maxWidth)
                    setMeasuredDimension(Math.max(maxWidth, (int) ((height) * asp)), height);
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (viewAsp > asp) {
                if (width == maxWidth)
                    setMeasuredDimension(maxWidth, Math.max(height, (int) ((maxWidth) / asp)));
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
