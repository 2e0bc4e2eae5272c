/*
 * An item decoration that clips the list's canvas to a rounded rectangle the size of the given
 * RecyclerView before items are drawn, with each corner's radius set separately.
 */
package com.pelvovik.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给列表加圆角：绘制时按四个角的半径裁剪
 */
public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {

    private final RectF mRectF = new RectF();
    private final Path mPath = new Path();
    /**
     * Four x/y pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * Path.addRoundRect expects; all zero until setCornerRadius is called.
     */
    private final float[] mRadii = new float[8];

    private final RecyclerView mRecyclerView;

    public RecyclerViewCornerRadius(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * 左上、右上、右下、左下的半径
     */
    public void setCornerRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Each corner gets the same x and y radius, making circular corners.
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        mRectF.set(0, 0, mRecyclerView.getWidth(), mRecyclerView.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRectF, mRadii, Path.Direction.CW);
        c.clipPath(mPath);
    }

}
