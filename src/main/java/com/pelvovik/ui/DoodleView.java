/*
 * A freehand and shape drawing surface that keeps a list of strokes, each a Path with its own
 * Paint. Touch down adds a stroke, move and up extend it, and up notifies OnDrawClick. Undo
 * removes the last entry, and save draws the same list onto a transparent bitmap written as a PNG.
 * Touch is ignored until setEditable(true), and color, width and eraser settings apply only to
 * strokes started after they change.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 涂鸦：自由绘制或绘制图形 (矩形、箭头)，可擦除、撤销，保存为 PNG
 */
public class DoodleView extends View {

    public enum MODE {
        /**
         * 自由绘制
         */
        DOODLE_MODE,
        /**
         * 图形
         */
        GRAPH_MODE
    }

    public enum GRAPH_TYPE {
        RECT, ARROW
    }

    public interface OnDrawClick {
        /**
         * 完成一笔
         */
        void onDraw();
    }

    /**
     * 一笔：路径和画笔
     */
    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /**
     * Holds strokes in drawing order, which is also the undo order and the order the eraser clears
     * in.
     */
    private final ArrayList<Stroke> mStrokes = new ArrayList<>();
    private MODE mMode = MODE.DOODLE_MODE;
    private GRAPH_TYPE mGraphType = GRAPH_TYPE.RECT;
    private boolean mEditable = false;
    private boolean mEraser = false;
    private int mPaintColor = Color.RED;
    private float mPaintWidth;
    private OnDrawClick mOnDrawClick;
    /**
     * The stroke being drawn, non-null only between down and up; it is the same Path object stored
     * in the list.
     */
    private Path mCurrentPath;
    /**
     * Start point of the current stroke, used as the rectangle corner or the arrow tail.
     */
    private float mDownX, mDownY;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintWidth = 5 * getResources().getDisplayMetrics().density;
        //擦除需要单独的图层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMode(MODE mode) {
        mMode = mode;
    }

    public void setGraphType(GRAPH_TYPE graphType) {
        mGraphType = graphType;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public void setEraser(boolean eraser) {
        mEraser = eraser;
    }

    /**
     * Takes effect from the next stroke, because newPaint copies the color when a stroke starts.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public float getPaintWidth() {
        return mPaintWidth;
    }

    public void setPaintWidth(float width) {
        mPaintWidth = width;
    }

    public void setOnDrawClick(OnDrawClick onDrawClick) {
        mOnDrawClick = onDrawClick;
    }

    /**
     * 撤销最后一笔
     */
    public void revoke() {
        // Removes the most recent stroke, including an eraser stroke, which brings back what it
        // had cleared.
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    /**
     * 可撤销的笔数
     */
    public int getRevokeSize() {
        return mStrokes.size();
    }

    public boolean isEmpty() {
        return mStrokes.isEmpty();
    }

    /**
     * 清空
     */
    public void reset() {
        mStrokes.clear();
        mCurrentPath = null;
        invalidate();
    }

    /**
     * 保存为 PNG (透明背景)
     */
    public void save(String path) {
        // Uses at least 1x1 because a bitmap cannot be created with a zero size before layout. A
        // write failure is only logged, and the bitmap is recycled in every case.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Builds a new Paint from the current settings so later setter calls do not change strokes
     * already drawn. Eraser paints use the CLEAR mode, which wipes pixels of earlier strokes on
     * the software layer or save bitmap.
     */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mPaintWidth);
        paint.setColor(mPaintColor);
        if (mEraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * 图形路径：矩形或从按下点指向当前点的箭头
     */
    private Path graphPath(float x, float y) {
        Path path = new Path();
        if (mGraphType == GRAPH_TYPE.RECT) {
            // min and max make the rectangle correct whichever way the finger drags from the start
            // point.
            path.addRect(Math.min(mDownX, x), Math.min(mDownY, y), Math.max(mDownX, x), Math.max(mDownY, y), Path.Direction.CW);
        } else {
            path.moveTo(mDownX, mDownY);
            path.lineTo(x, y);
            // Two head lines of length 4 times the paint width run back from the tip at ±30
            // degrees. Dragging (0,0) to (100,0) with width 10 gives heads ending near (65.4, 20)
            // and (65.4, -20).
            double angle = Math.atan2(y - mDownY, x - mDownX);
            float len = mPaintWidth * 4;
            path.moveTo(x, y);
            path.lineTo((float) (x - len * Math.cos(angle - Math.PI / 6)), (float) (y - len * Math.sin(angle - Math.PI / 6)));
            path.moveTo(x, y);
            path.lineTo((float) (x - len * Math.cos(angle + Math.PI / 6)), (float) (y - len * Math.sin(angle + Math.PI / 6)));
        }
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when not editable, so touches pass through to the views behind.
        if (!mEditable) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // The stroke joins the list on touch down, so even a plain tap counts toward
                // getRevokeSize and undo.
                mStrokes.add(new Stroke(mCurrentPath, newPaint()));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    // Shape mode redraws the whole shape from the start point on each move. The
                    // eraser always draws freehand, even in shape mode.
                    if (mMode == MODE.GRAPH_MODE && !mEraser) {
                        mCurrentPath.set(graphPath(x, y));
                    } else {
                        mCurrentPath.lineTo(x, y);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    if (mMode == MODE.GRAPH_MODE && !mEraser) {
                        mCurrentPath.set(graphPath(x, y));
                    } else {
                        mCurrentPath.lineTo(x, y);
                    }
                    // Clearing the current path ends the stroke; the next move without a new down
                    // is ignored.
                    mCurrentPath = null;
                    invalidate();
                    if (mOnDrawClick != null) {
                        mOnDrawClick.onDraw();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

}
