/*
 * Holds an inner crop rect inside an outer limit rect and edits it by touch. A caller maps a touch
 * point to an edge mask with calculateSelectedEdge and stores it with selectEdge or
 * setMovingEdges. It then passes drag deltas to moveCurrentSelection, which moves the whole rect
 * or only the selected sides. The rect stays inside the outer rect and no smaller than the minimum
 * side. The selection lasts until it is replaced or resetBoundsTo clears it.
 */
package com.dalrivio.lite.crop;

import android.graphics.RectF;

/**
 * 裁剪(去水印)框：外框内的选框，按触点选中角、边或整框，再按位移移动或缩放。
 * 选中的边以位组合表示：左 1，上 2，右 4，下 8，整框 16，未选中 0
 */
public class CropObject {
    public static final int MOVE_NONE = 0;
    public static final int MOVE_LEFT = 1;
    public static final int MOVE_TOP = 2;
    public static final int MOVE_RIGHT = 4;
    public static final int MOVE_BOTTOM = 8;
    /**
     * A whole-box move has its own bit, so it can never be mistaken for any combination of edges.
     */
    public static final int MOVE_BLOCK = 16;

    private final RectF mOuter = new RectF();
    private final RectF mInner = new RectF();
    /**
     * Current selection as a mask of the constants above; MOVE_NONE makes moveCurrentSelection a
     * no-op.
     */
    private int mMovingEdges = MOVE_NONE;
    /**
     * Smallest width or height that an edge drag may leave, in the same units as the rects.
     */
    private float mMinSideSize = 20;
    /**
     * Distance from an edge within which a touch still selects that edge.
     */
    private float mTouchTolerance = 45;
    private final boolean mFixedAspect = false;

    /**
     * @param outer    外框(选框不出外框)
     * @param inner    选框
     * @param rotation 角度(选框与外框同在图像坐标中，不使用)
     */
    public CropObject(RectF outer, RectF inner, int rotation) {
        // Both rects are copied, so later changes to the caller's rects do not move the crop box.
        mInner.set(inner);
        mOuter.set(outer);
    }

    public void resetBoundsTo(RectF inner, RectF outer) {
        mInner.set(inner);
        mOuter.set(outer);
        mMovingEdges = MOVE_NONE;
    }

    public RectF getInnerBounds() {
        // Returns a new copy on each call, so callers cannot change the internal rect.
        return new RectF(mInner);
    }

    public void getInnerBounds(RectF r) {
        r.set(mInner);
    }

    public RectF getOuterBounds() {
        return new RectF(mOuter);
    }

    public boolean isFixedAspect() {
        return mFixedAspect;
    }

    public void setMinInnerSideSize(float size) {
        mMinSideSize = size;
    }

    public void setTouchTolerance(float tolerance) {
        mTouchTolerance = tolerance;
    }

    /**
     * 触点所在的角或边(在容差内)；都不在时，框内为整框，框外为 0
     */
    public int calculateSelectedEdge(float x, float y) {
        int edges = MOVE_NONE;
        // A side counts only when the touch also lies within the rect's span widened by the
        // tolerance, so a touch far beyond the box along an edge's line is ignored.
        boolean inY = y >= mInner.top - mTouchTolerance && y <= mInner.bottom + mTouchTolerance;
        boolean inX = x >= mInner.left - mTouchTolerance && x <= mInner.right + mTouchTolerance;
        if (inY) {
            // Left is tested before right, so in a box narrower than twice the tolerance a touch
            // near both sides picks left. Example: inner (100,100,300,300), tolerance 45 and touch
            // (110,120) give LEFT|TOP = 3, the top-left corner.
            if (Math.abs(x - mInner.left) <= mTouchTolerance) {
                edges |= MOVE_LEFT;
            } else if (Math.abs(x - mInner.right) <= mTouchTolerance) {
                edges |= MOVE_RIGHT;
            }
        }
        if (inX) {
            if (Math.abs(y - mInner.top) <= mTouchTolerance) {
                edges |= MOVE_TOP;
            } else if (Math.abs(y - mInner.bottom) <= mTouchTolerance) {
                edges |= MOVE_BOTTOM;
            }
        }
        // An inside touch grabs the whole box only when no edge matched; in the same example
        // (200,200) gives MOVE_BLOCK and (400,400) gives 0.
        if (edges == MOVE_NONE && mInner.contains(x, y)) {
            edges = MOVE_BLOCK;
        }
        return edges;
    }

    public boolean selectEdge(int edges) {
        // Accepts NONE, BLOCK or any mix of the four edge bits. BLOCK combined with an edge, such
        // as 17, is rejected and the previous selection is kept.
        if (edges != MOVE_NONE && edges != MOVE_BLOCK && (edges & ~(MOVE_LEFT | MOVE_TOP | MOVE_RIGHT | MOVE_BOTTOM)) != 0) {
            return false;
        }
        mMovingEdges = edges;
        return true;
    }

    public void setMovingEdges(int edges) {
        // The accept or reject result is dropped here.
        selectEdge(edges);
    }

    /**
     * 按位移移动整框(不出外框)，或移动选中的边(不出外框，边长不小于最小边长)
     */
    public boolean moveCurrentSelection(float dx, float dy) {
        if (mMovingEdges == MOVE_NONE) {
            return false;
        }
        if (mMovingEdges == MOVE_BLOCK) {
            // The delta is clamped so the box cannot leave the outer rect; with outer 0..1000,
            // inner 100..300 and dx -150, max(-100, min(-150, 700)) gives -100.
            dx = Math.max(mOuter.left - mInner.left, Math.min(dx, mOuter.right - mInner.right));
            dy = Math.max(mOuter.top - mInner.top, Math.min(dy, mOuter.bottom - mInner.bottom));
            mInner.offset(dx, dy);
            return true;
        }
        if ((mMovingEdges & MOVE_LEFT) != 0) {
            // Each side stays inside the outer rect and at least the minimum size from the
            // opposite side; with left 100, right 300, minimum 20 and dx +250, min(350, 280) gives
            // 280.
            mInner.left = Math.max(mOuter.left, Math.min(mInner.left + dx, mInner.right - mMinSideSize));
        }
        // Right is clamped against the left value just updated, so moving both sides at once still
        // keeps them apart.
        if ((mMovingEdges & MOVE_RIGHT) != 0) {
            mInner.right = Math.min(mOuter.right, Math.max(mInner.right + dx, mInner.left + mMinSideSize));
        }
        if ((mMovingEdges & MOVE_TOP) != 0) {
            mInner.top = Math.max(mOuter.top, Math.min(mInner.top + dy, mInner.bottom - mMinSideSize));
        }
        if ((mMovingEdges & MOVE_BOTTOM) != 0) {
            mInner.bottom = Math.min(mOuter.bottom, Math.max(mInner.bottom + dy, mInner.top + mMinSideSize));
        }
        return true;
    }
}
