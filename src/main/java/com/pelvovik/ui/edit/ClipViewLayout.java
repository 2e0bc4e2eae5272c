/*
 * Shows an image inside an ImageView that fills the layout, lets the user drag and pinch-zoom it
 * through one shared Matrix, and cuts out what the layout shows. setImageSrc waits for a layout
 * pass and then calls initSrcPic. initSrcPic decodes the picture no larger than the view, scales
 * it to cover the whole view and centres it; that cover scale becomes the zoom floor. onTouchEvent
 * rebuilds the matrix from a copy saved at the start of each gesture, and checkBorder shifts it so
 * a covering image leaves no gap. clip renders the ImageView and scales the layout-sized region to
 * the requested size.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvovik.utils.BitmapUtils;

/**
 * 可拖动、缩放并裁剪图片的自定义控件
 */
public class ClipViewLayout extends RelativeLayout {
    /**
     * 要剪切的图片
     */
    private ImageView mImageView;
    /**
     * 图片缩放的极限值
     */
    private final float mMaxScale = 6f;


    /**
     * Gesture mode. DOWN enters DRAG, and a second pointer more than 10 px away enters ZOOM. Any
     * pointer lift returns to NONE, so lifting one finger of a pinch stops movement until the next
     * DOWN.
     */
    private static final int NONE = 0;// 初始状态
    private static final int DRAG = 1;// 拖动
    private static final int ZOOM = 2;// 缩放
    private int mode = NONE;
    // 两个手指的开始距离
    private float mOldDist = 1f;
    /**
     * 图片变化的矩阵
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * 保存的图片初始状态的缩放等
     */
    private final Matrix mSavedMatrix = new Matrix();
    /**
     * Touch point at DOWN. Each MOVE adds the total offset from this point to mSavedMatrix rather
     * than adding up small steps.
     */
    private final PointF mStart = new PointF();
    /**
     * Midpoint of the two fingers when the pinch began; every zoom step scales around this fixed
     * point.
     */
    private final PointF mMid = new PointF();
    /**
     * 最小比例
     */
    private float mMinScale;
    /**
     * 屏宽
     */
    private int mWidthPixels;
    /**
     * 屏高
     */
    private int mHeightPixels;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化控件
     */
    public void init(Context context) {

        // 要剪切的图片
        mImageView = new ImageView(context);
        android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mImageView, lp);

        // 默认使用屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size is only the fallback decode limit for initSrcPic until the layout has a
        // non-zero size.
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
    }


    /**
     * 设置作为背景的图片
     * 控件测量完后的动作
     *
     * @param path 作为背景图片的路径
     */
    public void setImageSrc(final String path) {
        // An empty path clears the image at once instead of waiting for layout.
        if (TextUtils.isEmpty(path)) {
            if (mImageView != null) mImageView.setImageBitmap(null);
            return;
        }
        // The cover scale needs the view's measured size, so decoding waits for a layout pass.
        // Each call registers its own listener, which removes itself after its first callback.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                initSrcPic(getContext(), path);
                // 测量完后移除接口，避免重复回调
                mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 初始化截图区域，并将源图按裁剪框比例缩放
     */
    public void initSrcPic(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        int[] imagesize = BitmapUtils.getBitmapSize(context, path);
        int w = imagesize[0], h = imagesize[1];
        if (getWidth() != 0 && getHeight() != 0) {
            mWidthPixels = getWidth();
            mHeightPixels = getHeight();
        }
        // Caps the decode request to the view size. For example, a 4000x3000 photo in a 1080x1500
        // view asks for at most 1080x1500; the returned bitmap's own size drives the scale below.
        w = Math.min(w, mWidthPixels);
        h = Math.min(h, mHeightPixels);
        Bitmap bitmap = BitmapUtils.getbigImage(context, path, w, h);
        // A failed decode leaves the previous image and matrix in place.
        if (null == bitmap) return;
        // 缩放图片充满剪切框的比例
        float scale;
        // Scaling along the tighter axis makes the image cover the view. With an 800x400 bitmap in
        // a 1080x1080 view, 2.0 > 1.0, so scale = 1080/400 = 2.7, giving a 2160x1080 image.
        if ((bitmap.getWidth() * 1.0f / bitmap.getHeight()) > getWidth()
                * 1.0f / getHeight()) {
            // 图片比剪切框更宽，以高度作为基准进行缩放
            scale = (1.0f * mImageView.getHeight()) / bitmap.getHeight();
        } else {
            // 图片比剪切框更高，以宽度为基准进行缩放
            scale = (1.0f * mImageView.getWidth()) / bitmap.getWidth();
        }
        mMinScale = scale;

        // Reset so a reloaded image does not inherit the previous pan and zoom.
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);

        // 控件的中心点
        int width = mImageView.getWidth() / 2;
        int height = mImageView.getHeight() / 2;
        // 缩放后图片宽高的一半
        int imgw = (int) (bitmap.getWidth() * mMinScale / 2);
        // Continuing the example, imgw = 1080 and the centre is 540, so the image shifts 540 px
        // left and 0 px down, which centres the overflow.
        int imgh = (int) (bitmap.getHeight() * mMinScale / 2);
        // 平移图片，使其居中
        mMatrix.postTranslate(width - imgw, height - imgh);
        // Without MATRIX scale type the ImageView ignores setImageMatrix.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(mMatrix);
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * 截取剪切框内的图像并缩放到目标尺寸
     */
    public Bitmap clip(int target_width, int target_height) {
        // The cache holds the ImageView as drawn with the current matrix, so the crop matches the
        // on-screen pan and zoom.
        mImageView.setDrawingCacheEnabled(true);
        mImageView.buildDrawingCache();
        Bitmap bitmap = null;
        Bitmap cropped = null;
        // 获取剪切框的Rect
        Rect rect = new Rect(0, 0, getWidth(), getHeight());

        // If the copy or resize throws, the error is printed and null is returned.
        try {
            // 剪切图片
            cropped = Bitmap.createBitmap(mImageView.getDrawingCache(),
                    rect.left, rect.top, rect.width(),
                    rect.height());
            bitmap = BitmapUtils.getZoomBitmap(cropped, target_width, target_height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cropped != null) {
            cropped.recycle();
        }

        // Dropping the cache makes the next clip rebuild it from the current matrix.
        mImageView.destroyDrawingCache();

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理拖动事件
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spreads of 10 px or less are ignored, which also keeps newDist / mOldDist from
                // dividing by a near-zero value.
                mOldDist = spacing(event);
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mMatrix);
                    midPoint(mMid, event);
                    mode = ZOOM;
                }
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            // 拖动
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    float dx = event.getX() - mStart.x;
                    float dy = event.getY() - mStart.y;
                    mMatrix.postTranslate(dx, dy);
                    checkBorder();
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // The ratio is the current finger spread over the initial spread; 300 px
                        // shrinking to 240 px gives 0.8, which is a pinch-in.
                        float scale = newDist / mOldDist;
                        if (scale < 1) {
                            // Shrinking only happens above the floor. With a saved scale of 1.2, a
                            // floor of 1.0 and a ratio of 0.8, the result 0.96 is below the floor,
                            // so s = 1.0/1.2 lands exactly on the cover scale.
                            if (getScale() > mMinScale) {
                                mMatrix.set(mSavedMatrix);
                                if (getScale() * scale < mMinScale) {
                                    float s = mMinScale / getScale();
                                    mMatrix.postScale(s, s, mMid.x, mMid.y);
                                } else {
                                    mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                                }
                                // Float rounding can leave the result just under the floor; 1%
                                // steps push it back up.
                                while (getScale() < mMinScale) {
                                    mMatrix.postScale(1.01f, 1.01f, mMid.x, mMid.y);
                                }
                            }
                            checkBorder();
                        } else {
                            if (getScale() <= mMaxScale) {
                                mMatrix.set(mSavedMatrix);
                                mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                            }
                        }
                    }
                }
                mImageView.setImageMatrix(mMatrix);
                break;
        }

        return true;
    }

    /**
     * 根据当前图片的Matrix获得图片的范围
     */
    private RectF getMatrixRectF(Matrix matrix) {
        RectF rect = new RectF();
        Drawable d = mImageView.getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 边界检测
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF(mMatrix);
        float deltaX = 0, deltaY = 0;
        int width = mImageView.getWidth();
        int height = mImageView.getHeight();
        // 缩放时进行边界检测，防止出现黑边
        if (rect.width() + 0.01 >= width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }
        if (rect.height() + 0.01 >= height) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }
        mMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 缩放得到当前图片的缩放比例
     *
     * @return 拉伸倍数
     */
    public float getScale() {
        // MSCALE_X is the zoom factor because the matrix only ever receives uniform scales and
        // translations.
        mMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 矩阵系数，用以缩放时计算图片相对大小
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
