/*
 * Draws an adjustable rectangle over the view and reports drags and taps on it, or on its corner
 * indicators, to listeners. A CropObject holds the inner (selected) and outer bounds in image
 * coordinates. onDraw lazily builds a matrix from those bounds to the padded view area, plus its
 * inverse. onTouchEvent maps each touch back through the inverse, then asks the CropObject which
 * region was hit; drags feed deltas to it and invalidate, so the next draw moves the shadow,
 * outline and indicators. initialize, reset and a changed layout clear the matrices so the next
 * draw rebuilds them.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.lite.R;

import java.util.ArrayList;

public class OSDCropView extends View {
    /**
     * Extra gap in pixels taken off only the right and bottom of the screen bounds in onDraw, on
     * top of trimmargin and mMargin.
     */
    int margin = (int) getResources().getDimension(R.dimen.dp_12);
    /**
     * Wall-clock times of the last down and up; an up less than 200 ms after the down counts as a
     * tap and triggers onCancelEdit.
     */
    long timeDown, timeUp;
    private final String LOGTAG = "CropView";
    /**
     * Source rectangle of the display matrix; set from the inner rect given to initialize, and
     * used as both bounds when onDraw has to create a CropObject.
     */
    protected RectF mImageBounds = new RectF();
    protected RectF mScreenBounds = new RectF();
    /**
     * onDraw sets this to the whole canvas and uses it as the area the shadow covers outside the
     * crop rect.
     */
    protected RectF mScreenImageBounds = new RectF();
    /**
     * Inner bounds mapped to screen pixels on every draw; shadow, outline, frame and indicators
     * are all placed from it.
     */
    protected RectF mScreenCropBounds = new RectF();
    protected Paint mPaint = new Paint();
    protected Paint mShadowPaint = new Paint();
    protected TextPaint mTextPaint = new TextPaint();
    protected CropObject mCropObj = null;
    /**
     * Order matters: index 1 is the drawable made transparent when a down hits code 6.
     */
    public ArrayList<Drawable> mCropIndicators = new ArrayList<Drawable>();
    protected int mIndicatorSize;
    protected int mRotation = 0;
    protected boolean mMovingBlock = false;
    /**
     * Image-to-screen matrix and its inverse, built together in onDraw; null means they must be
     * rebuilt, and touches are ignored while either is null.
     */
    protected Matrix mDisplayMatrix = null;
    protected Matrix mDisplayMatrixInverse = null;
    /**
     * Set by a changed layout; onDraw consumes it by clearing the matrices so they are rebuilt for
     * the new size.
     */
    protected boolean mDirty = false;
    /**
     * Held in image coordinates after inverse mapping; each move passes the difference from this
     * point, then updates it.
     */
    protected float mPrevX;//记录水印移动x坐标
    protected float mPrevY;//记录水印移动y坐标
    protected float mSpotX = 0.0f;
    protected float mSpotY = 0.0f;
    protected boolean mDoSpot = false;
    protected int mMargin = 32;
    protected int mOverlayShadowColor = 0xcf000000;
    protected int mOverlayWPShadowColor = 0x5f000000;
    protected int mWPMarkerColor = 0x7fffffff;
    /**
     * Both sizes are in screen pixels; onDraw converts them to image units through the inverse
     * matrix before handing them to the CropObject.
     */
    protected int mMinSideSize = 90;
    protected int mTouchTolerance = 40;
    protected float mDashOnLength = 20.0f;
    protected float mDashOffLength = 10.0f;
    protected float mAspectTextSize = 20.0f;
    /**
     * Inset in pixels on all four canvas sides, applied before margin and mMargin.
     */
    protected float trimmargin = 2.0f;//ve调用crop切边
    /**
     * Consulted only when an ICropListener is set; then a code-12 down is refused while this is
     * false.
     */
    protected boolean isCanMove = true;
    protected Mode mState = Mode.NONE;
    /**
     * Raw screen position of the last code-12 down; the up handler compares against it to tell a
     * drag from a tap.
     */
    protected int px = 0;
    protected int py = 0;
    /**
     * Compared against raw event coordinates in pixels, not mapped image coordinates.
     */
    protected final int MAXOFF = 5;//手指离开屏幕最大差距
    protected ICropListener icropListener;
    protected ITouchListener mTouchListener;
    protected EdgeListener mEdgeListener;
    protected boolean bLock = false;
    protected boolean enableDrawSelectionFrame = true;

    public void setOverlayShadowColor(int mOverlayShadowColor) {
        this.mOverlayShadowColor = mOverlayShadowColor;
    }

    /**
     * Loads the three indicator drawables and the sizes and colours from resources, replacing the
     * field defaults; in the layout editor it returns at once, so the defaults stay and the
     * indicator list stays empty.
     */
    private void setup(Context context) {
        if (isInEditMode()) return;
        Resources resources = context.getResources();
        // Init indicators
        mCropIndicators.add(resources.getDrawable(R.drawable.veliteuisdk_icon_close_dark));
        mCropIndicators.add(resources.getDrawable(R.drawable.veliteuisdk_icon_44_edit));
        mCropIndicators.add(resources.getDrawable(R.drawable.veliteuisdk_icon_zoom_dark));

        mIndicatorSize =
                (int) resources.getDimension(R.dimen.veliteuisdk_crop_indicator_size);
        mMargin = (int) resources.getDimension(R.dimen.veliteuisdk_preview_margin);
        mMinSideSize = (int) resources.getDimension(R.dimen.dp_26);
        mTouchTolerance =
                (int) resources.getDimension(R.dimen.veliteuisdk_crop_touch_tolerance);
        mOverlayShadowColor =
                resources.getColor(R.color.veliteuisdk_crop_shadow_color);
        mOverlayWPShadowColor =
                resources.getColor(R.color.veliteuisdk_crop_shadow_wp_color);
        mWPMarkerColor =
                resources.getColor(R.color.veliteuisdk_crop_wp_markers);

        mDashOnLength =
                resources.getDimension(R.dimen.veliteuisdk_wp_selector_dash_length);
        mDashOffLength =
                resources.getDimension(R.dimen.veliteuisdk_wp_selector_off_length);

        mAspectTextSize =
                resources.getDimension(R.dimen.veliteuisdk_crop_aspect_text_size);
    }

    public OSDCropView(Context context) {
        super(context);
        setup(context);
    }

    public OSDCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public OSDCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }


    /**
     * Stores inner as the matrix source, then reuses or creates the CropObject. It only redraws
     * when the stored bound objects and rotation already match; otherwise clearDisplay makes
     * onDraw rebuild the matrices. The check compares references, so equal rectangles held in new
     * objects still take the reset path.
     */
    public void initialize(RectF outter, RectF inner, int rotation) {
        mImageBounds.set(inner);

        if (mCropObj != null) {
            // Check that we are keeping the same state
            RectF innerBounds = mCropObj.getInnerBounds();
            RectF outterBounds = mCropObj.getOuterBounds();
            if (innerBounds == outter && outterBounds == inner &&
                    mRotation == rotation) {
                invalidate();
                return;
            }
            mRotation = rotation;
            mCropObj.resetBoundsTo(outter, inner);
        } else {
            // Reset everything now
            mRotation = rotation;
            mCropObj = new CropObject(inner, outter, 0);
        }
        clearDisplay();
    }

    /**
     * 切边范围
     */
    public RectF getCropF() {
        RectF crop = new RectF(getCrop());
        RectF photo = getPhoto();
        if (photo == null) {
            return new RectF(0f, 0f, 1f, 1f);
        }
        crop.left /= photo.width();
        crop.top /= photo.height();
        crop.right /= photo.width();
        crop.bottom /= photo.height();
        return crop;
    }

    public RectF getCrop() {
        if (mCropObj == null)
            return null;
        return mCropObj.getInnerBounds();
    }

    private RectF getPhoto() {
        if (mCropObj == null) return null;
        return mCropObj.getOuterBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw event coordinates stay readable from event; x and y become image coordinates
        // below.
        float x = event.getX(), y = event.getY();
        if (mDisplayMatrix == null
                || mDisplayMatrixInverse == null) {
            // Touches arriving before the first successful draw are consumed with no effect.
            return true;
        }

        float[] pts = new float[]{x, y};
        mDisplayMatrixInverse.mapPoints(pts);
        x = pts[0];
        y = pts[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchListener != null) {
                    mTouchListener.onTouchDown();
                }
                timeDown = System.currentTimeMillis();
                // Get the edge/handle selected
                int edgestyle = mCropObj.calculateSelectedEdge(x, y);
                Log.d("aaa", "edgestyle: " + edgestyle);
                // Code 3 reports a delete and stops without changing the drag state or redrawing.
                if (edgestyle == 3) {
                    mEdgeListener.onDelete();
                    return true;
                }
                if (edgestyle == 6) {
                    mEdgeListener.onEdge();
                    // Code 6 reports the edge tap and hides the second indicator.
                    mCropIndicators.get(1).setAlpha(0);
                    return true;
                }

                // Save calculations for move input delta
                if (edgestyle == 12 || edgestyle == 0) {
                    if (edgestyle == 12) {
                        // Returning false from a down means this view receives no further events
                        // of that gesture.
                        if (icropListener != null && !isCanMove)
                            return false;
                        mCropObj.setMovingEdges(12);
                        // Raw screen coordinates, kept for the tap-versus-drag test on up.
                        px = (int) event.getX();
                        py = (int) event.getY();
                        mPrevX = x;
                        mPrevY = y;
                        mState = Mode.MOVE;
                        return true;
                    } else if (edgestyle == 0) {
                        mPrevX = x;
                        mPrevY = y;
                        mState = Mode.MOVE;
                        // Code 0 moves with 16 like the default block, but breaks out instead of
                        // returning, so the view invalidates.
                        mCropObj.setMovingEdges(16);
                        isOSDListener.onisOSD(x, y);
                    }
                    break;
                }
                // Indicate down in MOVE mode with edge selected for scale
                mPrevX = x;
                mPrevY = y;
                mState = Mode.MOVE;
                mCropObj.setMovingEdges(16);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == Mode.MOVE) {
                    if (mTouchListener != null) {
                        mTouchListener.onMove();
                    }
                    // Delta between consecutive image points: previous (100,100) and current
                    // (110,95) move the selection by (10,-5).
                    float dx = x - mPrevX;
                    float dy = y - mPrevY;
                    mCropObj.moveCurrentSelection(dx, dy);
                    mPrevX = x;
                    mPrevY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //取消文字操作
                timeUp = System.currentTimeMillis();
                // A gesture shorter than 200 ms counts as a tap, whatever the distance moved.
                if (timeUp - timeDown < 200) {
                    isOSDListener.onCancelEdit(x, y);
                }

                if (mTouchListener != null) {
                    mTouchListener.onTouchUp();
                }
                if (icropListener != null) {
                    // Example: px 200 and an up at x 203, y within 5 of py, gives a play-state
                    // tap; an up at x 210 ends the drag. Both offsets must be strictly under
                    // MAXOFF for the tap branch, so an offset of exactly 5 with the other under
                    // takes neither branch.
                    float offX = Math.abs(event.getX() - px);
                    float offY = Math.abs(event.getY() - py);
                    if (offY > MAXOFF || offX > MAXOFF) {
                        mCropObj.selectEdge(0);
                        mMovingBlock = false;
                        mPrevX = x;
                        mPrevY = y;
                    } else if (Math.abs(event.getY() - py) < MAXOFF && Math.abs(event.getX() - px) < MAXOFF) {
                        icropListener.onPlayState();
                    }
                } else {
                    // Without an ICropListener there is no tap test; only an active move is ended.
                    if (mState == Mode.MOVE) {
                        mCropObj.selectEdge(0);
                        mMovingBlock = false;
                        mPrevX = x;
                        mPrevY = y;
                    }
                }
                // The next drag needs a fresh down to enter MOVE again.
                mState = Mode.NONE;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Drops the CropObject and matrices; the next onDraw creates a fresh CropObject from
     * mImageBounds.
     */
    protected void reset() {
        Log.w(LOGTAG, "crop reset called");
        mState = Mode.NONE;
        mCropObj = null;
        bLock = false;
        mRotation = 0;
        mMovingBlock = false;
        clearDisplay();
    }

    protected void clearDisplay() {
        mDisplayMatrix = null;
        mDisplayMatrixInverse = null;
        invalidate();
    }

    protected void configChanged() {
        mDirty = true;
    }

    public void setEnableDrawSelectionFrame(boolean enableDrawSelectionFrame) {
        this.enableDrawSelectionFrame = enableDrawSelectionFrame;
    }

    protected enum Mode {
        NONE,
        MOVE,
    }

    /**
     * Rotates the low totalLen bits of n left by bitSize and keeps the higher bits: n=0b1000,
     * bitSize 1, totalLen 4 gives (16&15)|(8>>3) = 0b0001.
     */
    private int bitCycleLeft(int n, int bitSize, int totalLen) {
        int mask = (1 << totalLen) - 1;
        int masked_n = n & mask;
        int shift = bitSize % totalLen;
        int cycled = ((masked_n << shift) & mask) | (masked_n >> (totalLen - shift));
        return (n & ~mask) | cycled;
    }

    /**
     * Rotates a 4-bit direction mask one step per quarter turn of the rotation as stepped by
     * CropMath.constrainedRotation; any other step returns dir unchanged.
     */
    protected int decode(int dir, float rotation) {
        int stepRot = CropMath.constrainedRotation(rotation);
        switch (stepRot) {
            case 90:
                return bitCycleLeft(dir, 1, 4);
            case 180:
                return bitCycleLeft(dir, 2, 4);
            case 270:
                return bitCycleLeft(dir, 3, 4);
            default:
                return dir;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real size or position change marks the view dirty.
        if (changed) {
            configChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Matrices are cleared here rather than in onLayout, so the rebuild uses the canvas size
        // of this draw.
        if (mDirty) {
            mDirty = false;
            clearDisplay();
        }
        // With margin 30 and mMargin 20 on a 1080x1920 canvas, this yields (2,2,1048,1888), then
        // (22,22,1028,1868) after the inset.
        mScreenBounds.set(
                trimmargin, trimmargin,
                canvas.getWidth() - trimmargin - margin, canvas.getHeight() - trimmargin - margin);
        mScreenBounds.inset(mMargin, mMargin);

        // reset clears the matrices too, so they are rebuilt below for the new object.
        if (mCropObj == null) {
            reset();
            mCropObj = new CropObject(mImageBounds, mImageBounds, 0);

        }

        // Built lazily; if either step fails the fields stay null, nothing is drawn and touches
        // are ignored until a later draw succeeds.
        if (mDisplayMatrix == null || mDisplayMatrixInverse == null) {
            mDisplayMatrix = new Matrix();
            mDisplayMatrix.reset();
            if (!CropDrawingUtils.setImageToScreenMatrix(mDisplayMatrix, mImageBounds,
                    mScreenBounds, mRotation)) {
                // Couldn't get display matrix - paint nothing
                Log.w(LOGTAG, "failed to get screen matrix");
                mDisplayMatrix = null;
                return;
            }

            mDisplayMatrixInverse = new Matrix();
            mDisplayMatrixInverse.reset();
            if (!mDisplayMatrix.invert(mDisplayMatrixInverse)) {
                // Couldn't get display matrix - paint nothing
                Log.w(LOGTAG, "could not invert display matrix");
                mDisplayMatrixInverse = null;
                return;
            }

            // Screen-pixel limits become image units, so they stay the same size on screen at any
            // zoom.
            mCropObj.setMinInnerSideSize(mDisplayMatrixInverse.mapRadius(mMinSideSize));
            mCropObj.setTouchTolerance(mDisplayMatrixInverse.mapRadius(mTouchTolerance));
        }

        // Transfer crop view rect to screen rect for drawing
        mScreenImageBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());

        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mCropObj.getInnerBounds(mScreenCropBounds);
        // Matrix.mapRect returns false when the mapped rect is not axis-aligned; then only the
        // shadow-free background shows.
        if (!mDisplayMatrix.mapRect(mScreenCropBounds)) {
            return;
        }

        // Draw shadow over image (excluding crop rect)
        mShadowPaint.setColor(mOverlayShadowColor);
        mShadowPaint.setStyle(Paint.Style.FILL);

        CropDrawingUtils.drawShadows(canvas, mShadowPaint, mScreenCropBounds,
                mScreenImageBounds);

        // Draw outline around crop rect
        CropDrawingUtils.drawCropRect(canvas, mScreenCropBounds);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextSize(mAspectTextSize);
        mTextPaint.setShadowLayer(5, 1, 1, 0xff000000);

        if (enableDrawSelectionFrame) {
            if (!mDoSpot) {
                // Draw rule of thirds lines (if not performing spot removal)
                CropDrawingUtils.drawRuleOfThird(canvas, mScreenCropBounds);
            } else {
                // Dashes are mDashOnLength long, separated by gaps of mDashOnLength plus
                // mDashOffLength.
                Paint markerPaint = new Paint();
                markerPaint.setColor(mWPMarkerColor);
                markerPaint.setStrokeWidth(3);
                markerPaint.setStyle(Paint.Style.STROKE);
                markerPaint.setPathEffect(new DashPathEffect(new float[]{
                        mDashOnLength, mDashOnLength + mDashOffLength
                }, 0));
                // The shadow paint is recoloured for the frame here; the next draw sets it back to
                // mOverlayShadowColor.
                mShadowPaint.setColor(mOverlayWPShadowColor);

                // Draw square selector for spot removal
                CropDrawingUtils.drawWallpaperSelectionFrame(canvas,
                        mScreenCropBounds, mSpotX, mSpotY, markerPaint, mShadowPaint);
            }
        }


        // Draw edit indicators on crop corners and edges
        CropDrawingUtils.drawOSDIndicators(canvas, mCropIndicators,
                mIndicatorSize, mScreenCropBounds,
                mCropObj.isFixedAspect(),
                decode(0, mRotation));
    }

    /**
     * Only onPlayState is called by this view, on a short up near the code-12 down.
     */
    public interface ICropListener {
        public void onPlayState();

        public void onMove();
    }

    /**
     * Called on every down, on each move while dragging, and on every up or cancel.
     */
    public interface ITouchListener {
        public void onTouchDown();

        public void onTouchUp();

        public void onMove();
    }

    /**
     * onEdge fires on a down hitting code 6, onDelete on a down hitting code 3.
     */
    public interface EdgeListener {
        public void onEdge();

        public void onDelete();
    }

    public void setICropListener(ICropListener l) {
        icropListener = l;
    }

    public void setTouchListener(ITouchListener l) {
        mTouchListener = l;
    }

    public void setEdgeListener(EdgeListener l) {
        mEdgeListener = l;
    }

    /**
     * Called on every down with code 0 and on every tap shorter than 200 ms, with image
     * coordinates.
     */
    protected isOSDListener isOSDListener;

    public interface isOSDListener {
        public void onCancelEdit(float x, float y);

        public void onisOSD(float x, float y);

    }

    public void setisOSDListener(isOSDListener i) {
        isOSDListener = i;
    }
}
