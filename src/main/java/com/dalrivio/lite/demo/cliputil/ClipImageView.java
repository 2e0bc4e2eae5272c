/*
 * Image view for cropping a picture: a border of the chosen aspect ratio sits centred in the view,
 * and the picture moves under it by one-finger drag and two-finger pinch. All image placement
 * lives in mMatrix, and every gesture step ends in keepBorderCovered, so the picture always fills
 * the border. A size change or a new bitmap recomputes the border first and then refits the image,
 * because the fit depends on the border. clip renders the same matrix into a bitmap of the
 * border's area, and the listener is told of touch down and up.
 */
package com.dalrivio.lite.demo.cliputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 裁剪框：按宽高比居中的裁剪边框，图片可拖动、双指缩放，不留出边框外的空白；框外画半透明遮罩与提示文字
 */
public class ClipImageView extends AppCompatImageView {

    /**
     * 手指按下、抬起(抬起时给出图片当前所在区域与裁剪边框)
     */
    public interface zoomImglister {
        void onDown();

        void onUp(RectF mMatrixRectF, Rect mClipBorder);
    }

    /**
     * Image-to-view transform; drag, pinch, clip and the mapped image rect all work from it.
     */
    private final Matrix mMatrix = new Matrix();
    private final Rect mClipBorder = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAspectX = 1;
    private int mAspectY = 1;
    private int mMaxOutputWidth = 0;
    private String mTip;
    private zoomImglister mZoomListener;
    /**
     * Previous touch point and pinch distance, so each move applies only the change since the last
     * event.
     */
    private float mLastX, mLastY, mLastDistance;
    private int mPointers;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed so that setImageMatrix takes effect instead of a built-in scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setZoomImglister(zoomImglister listener) {
        mZoomListener = listener;
    }

    /**
     * 裁剪边框的宽高比
     */
    public void setAspect(int aspectX, int aspectY) {
        // Values of zero or below are ignored, which keeps the divisions in updateBorder away from
        // zero.
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            updateBorder();
            fitImage();
        }
    }

    public void setTip(String tip) {
        mTip = tip;
        invalidate();
    }

    /**
     * @param maxOutputWidth 输出图片的最大宽度，0 不限
     */
    public void setMaxOutputWidth(int maxOutputWidth) {
        mMaxOutputWidth = maxOutputWidth;
    }

    public Rect getClipBorder() {
        return new Rect(mClipBorder);
    }

    /**
     * The nine matrix values in row-major order, as Matrix.getValues writes them.
     */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    /**
     * @return 图片在控件中的区域；没有图片时为空
     */
    public RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            // The intrinsic bounds mapped through the matrix, in view pixels.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBorder();
        fitImage();
    }

    /**
     * 边框按宽高比放在控件中间，四周留出控件短边的 1/10
     */
    private void updateBorder() {
        int w = getWidth();
        int h = getHeight();
        // The size is 0 before layout; onSizeChanged calls this again later.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: a 1080x1920 view gives a margin of 108 and room of 864x1704. A 1:1 ratio gives
        // 864x864 at (108,528,972,1392), and 9:16 gives 864x1536. Integer division truncates.
        int margin = Math.min(w, h) / 10;
        int maxW = w - 2 * margin;
        int maxH = h - 2 * margin;
        int bw = maxW;
        int bh = bw * mAspectY / mAspectX;
        // When the border would be too tall for the room, its height fills the room and its width
        // follows the ratio.
        if (bh > maxH) {
            bh = maxH;
            bw = bh * mAspectX / mAspectY;
        }
        mClipBorder.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        invalidate();
    }

    /**
     * 图片缩放到刚好盖住边框并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || mClipBorder.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger of the two ratios makes the image cover the border on both axes; a 2000x1000
        // image on an 864x864 border scales by max(0.432, 0.864) = 0.864, giving 1728x864.
        float scale = Math.max(mClipBorder.width() / (float) d.getIntrinsicWidth(),
                mClipBorder.height() / (float) d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        // The image is then shifted so its centre matches the border's centre.
        mMatrix.postTranslate(mClipBorder.exactCenterX() - d.getIntrinsicWidth() * scale / 2,
                mClipBorder.exactCenterY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as a one-finger drag from this point.
                mPointers = 1;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mZoomListener != null) {
                    mZoomListener.onDown();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointers = event.getPointerCount();
                // Baseline distance for the pinch; later moves scale by the ratio to this
                // distance.
                mLastDistance = distance(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // mLastDistance above 0 means a pinch baseline exists, and the check also avoids
                // dividing by zero.
                if (event.getPointerCount() >= 2 && mLastDistance > 0) {
                    float d = distance(event);
                    // Fingers moving from 100 to 120 px apart scale by 1.2 around their midpoint,
                    // and the baseline becomes 120, so the next step scales only by the change
                    // after that.
                    float scale = d / mLastDistance;
                    mLastDistance = d;
                    mMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else if (mPointers == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                // Runs after every step, so scaling down too far or dragging too far is corrected
                // before the matrix is shown.
                keepBorderCovered();
                setImageMatrix(mMatrix);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指接着拖动
                mPointers = 0;
                mLastDistance = 0;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZoomListener != null) {
                    // The listener gets copies of the current image rect and the border.
                    mZoomListener.onUp(getMatrixRectF(), getClipBorder());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 图片不小于边框，且边框内不露出图片外的空白
     */
    private void keepBorderCovered() {
        RectF rect = getMatrixRectF();
        if (rect.isEmpty()) {
            return;
        }
        // A factor above 1 means the image is smaller than the border on at least one axis, and
        // scaling by it makes the image just cover the border; an image 800 wide on an 864 border
        // gives 1.08.
        float minScale = Math.max(mClipBorder.width() / rect.width(), mClipBorder.height() / rect.height());
        if (minScale > 1) {
            mMatrix.postScale(minScale, minScale, rect.centerX(), rect.centerY());
            rect = getMatrixRectF();
        }
        float dx = 0, dy = 0;
        // Each axis is shifted so the nearer image edge meets the border; an image left of 150
        // against a border left of 108 gives dx -42. Once the image covers the border, only one
        // side per axis can show a gap.
        if (rect.left > mClipBorder.left) {
            dx = mClipBorder.left - rect.left;
        } else if (rect.right < mClipBorder.right) {
            dx = mClipBorder.right - rect.right;
        }
        if (rect.top > mClipBorder.top) {
            dy = mClipBorder.top - rect.top;
        } else if (rect.bottom < mClipBorder.bottom) {
            dy = mClipBorder.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * @return 边框内的图片(宽度不超过最大输出宽度)；没有图片时为 null
     */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (d == null || mClipBorder.isEmpty()) {
            return null;
        }
        int outW = mClipBorder.width();
        int outH = mClipBorder.height();
        float outScale = 1;
        // Only the output size shrinks, not the area it covers; an 864x864 border with a maximum
        // of 540 gives scale 0.625 and a 540x540 bitmap.
        if (mMaxOutputWidth > 0 && outW > mMaxOutputWidth) {
            outScale = mMaxOutputWidth / (float) outW;
            outW = mMaxOutputWidth;
            outH = Math.round(outH * outScale);
        }
        Bitmap bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The transforms stack: first the scale, then moving the border's top-left to the origin,
        // then the image matrix, so the bitmap shows exactly what is inside the border.
        canvas.scale(outScale, outScale);
        canvas.translate(-mClipBorder.left, -mClipBorder.top);
        canvas.concat(mMatrix);
        d.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mClipBorder.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        // Four mask strips that do not overlap: full width above and below the border, then left
        // and right only between its top and bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, w, mClipBorder.top, mPaint);
        canvas.drawRect(0, mClipBorder.bottom, w, h, mPaint);
        canvas.drawRect(0, mClipBorder.top, mClipBorder.left, mClipBorder.bottom, mPaint);
        canvas.drawRect(mClipBorder.right, mClipBorder.top, w, mClipBorder.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawRect(mClipBorder, mPaint);
        if (!TextUtils.isEmpty(mTip)) {
            mPaint.setStyle(Paint.Style.FILL);
            // The text size is 14 dp. drawText takes the baseline, which is set halfway between
            // the border's bottom and the view's bottom.
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTip, w / 2f, mClipBorder.bottom + (h - mClipBorder.bottom) / 2f, mPaint);
        }
    }
}
