/*
 * Stores start and end positions of a quad's four corners and packs each corner into one long for
 * callers. The corner indexes are 0 top-left, 1 top-right, 2 bottom-left and 3 bottom-right. The
 * four-argument constructor reuses the same points as end positions, so the corners stay still.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;

/**
 * 显示四边形：四个角各有起始与结束位置(0~1 的相对坐标)
 */
public class ShowQuad {
    /**
     * Holds the caller's PointF objects themselves, so changing those points later changes the
     * packed values.
     */
    private final PointF[] start = new PointF[4];
    private final PointF[] end = new PointF[4];

    public ShowQuad(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight) {
        this(topLeft, topRight, bottomLeft, bottomRight, topLeft, topRight, bottomLeft, bottomRight);
    }

    public ShowQuad(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight,
                    PointF topLeftEnd, PointF topRightEnd, PointF bottomLeftEnd, PointF bottomRightEnd) {
        start[0] = topLeft;
        start[1] = topRight;
        start[2] = bottomLeft;
        start[3] = bottomRight;
        end[0] = topLeftEnd;
        end[1] = topRightEnd;
        end[2] = bottomLeftEnd;
        end[3] = bottomRightEnd;
    }

    /**
     * 起始 x、y，结束 x、y 依次为 16 位千分比
     */
    private long range(int index) {
        // Example: start (0.5, 0.25) and end (1, 1) become units 500, 250, 1000 and 1000, packed
        // as 500<<48 | 250<<32 | 1000<<16 | 1000. Each part keeps only its low 16 bits.
        return ((toUnit(start[index].x) & 0xFFFFL) << 48) | ((toUnit(start[index].y) & 0xFFFFL) << 32)
                | ((toUnit(end[index].x) & 0xFFFFL) << 16) | (toUnit(end[index].y) & 0xFFFFL);
    }

    private static int toUnit(float v) {
        return Math.round(v * 1000);
    }

    public long getTopLeftRange() {
        return range(0);
    }

    public long getTopRightRange() {
        return range(1);
    }

    public long getButtomLeftRange() {
        return range(2);
    }

    public long getButtomRightRange() {
        return range(3);
    }
}
