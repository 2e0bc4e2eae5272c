/*
 * Places a view built by a subclass inside a host frame and keeps it positioned there. The view
 * sits at a gravity position or in a rectangle given as fractions of the host, and it is laid out
 * again when the orientation changes. The class can also draw that view into a reusable bitmap and
 * report, as fractions of a target frame, where the bitmap belongs. attach wraps the view in a
 * RotateRelativeLayout and sets its margins, layoutForOrientation repeats this for 90, 180 and 270
 * degrees, and getBitmap reads the offsets, sizes and ratios those layouts cached. removeOverlay
 * cancels pending work, detaches the wrapper and recycles the bitmap.
 */
package com.alvaza.recorder.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvaza.base.lib.ui.RotateRelativeLayout;

/**
 * Subclasses supply the overlay view, a refresh hook and a cleanup hook; the layout and bitmap
 * logic lives here.
 */
public abstract class OSDBuilder {
    protected abstract View getOSDView(Context context);

    /**
     * The handler is bound to the main looper, so runnables posted through it run on the UI thread
     * whichever thread calls in.
     */
    public OSDBuilder(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());

    }

    Context getContext() {
        return context;
    }

    private Context context;
    private final String tag = "OSDBuilder";
    private Handler handler;
    /**
     * Gravity is used only while customRect is false; the default puts the overlay at the
     * bottom-left.
     */
    private int gravity = Gravity.LEFT | Gravity.BOTTOM;
    /**
     * Edges of the overlay as fractions of the host; updateRatios reloads them from a rect and
     * animateRatios re-measures them from the laid-out view.
     */
    private float leftRatio = 0.1f, topRatio = 0.9f, rightRatio = 1.0f, bottomRatio = 1.0f;
    /**
     * One bitmap is kept and reused by getBitmap; it is replaced when the output size changes and
     * released by removeOverlay.
     */
    private Bitmap bitmap;
    /**
     * Set by setOSDRect and cleared by setOSDGravity; it chooses between a fixed-size wrapper
     * placed by margins and a wrap-content wrapper placed by gravity.
     */
    private boolean customRect = false;
    /**
     * normalRect supplies the ratios at 0 and 180 degrees and sqRect supplies them at any other
     * angle; the defaults are centred rectangles, one wide and one tall.
     */
    private RectF normalRect = new RectF(0.25f, 0.4f, 0.75f, 0.6f);
    private RectF sqRect = new RectF(0.4f, 0.25f, 0.6f, 0.75f);
    /**
     * Recorded by attach and read by setOSDRect, onRotateOutdated and setOSDVisible to reach the
     * host's orientation and view.
     */
    private OverlayHost container;

    @Deprecated
    public void setOSDGravity(int gravity) {
        this.gravity = gravity;
        customRect = false;
    }

    /**
     * Loads the ratios from the normal rect and marks the layout as custom. If a host is already
     * attached, it lays the overlay out again for the host's current orientation, so the new rect
     * takes effect at once.
     */
    public void setOSDRect(RectF rectF, RectF sqRectF) {
        this.normalRect = rectF;
        this.sqRect = sqRectF;
        updateRatios(true);
        customRect = true;
        if (container != null) {
            onRotateOutdated(container.osdView, container.isForce());
        }
    }

    /**
     * Each edge is clamped to 0..1, for example a left of -0.2 becomes 0 and a right of 1.3
     * becomes 1. Left is not forced below right. A null rect falls back to the bottom-right
     * quarter.
     */
    private void updateRatios(boolean normal) {
        RectF rect = normal ? normalRect : sqRect;
        if (rect != null) {
            leftRatio = Math.max(0, Math.min(1, rect.left));
            topRatio = Math.max(0, Math.min(1, rect.top));
            rightRatio = Math.max(0, Math.min(1, rect.right));
            bottomRatio = Math.max(0, Math.min(1, rect.bottom));
        } else {
            leftRatio = 0.5f;
            topRatio = 0.5f;
            rightRatio = 1f;
            bottomRatio = 1f;
        }
    }

    /**
     * Removing the runnable first keeps at most one copy of it queued; the delayed showRunnable on
     * the wrapper is cancelled as well.
     */
    void postRunnable(Runnable runnable) {
        cancelPending(runnable);
        handler.post(runnable);
    }

    private void cancelPending(Runnable runnable) {
        handler.removeCallbacks(runnable);
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showRunnable);
        }
    }

    /**
     * Posts only when a view is given and replaces any earlier posting of the same runnable; the
     * result is the handler's, or false without a view.
     */
    boolean postDelayedIfView(View view, Runnable runnable, long delay) {
        if (view != null) {
            handler.removeCallbacks(runnable);
            return handler.postDelayed(runnable, delay);
        }
        return false;
    }

    /**
     * Pending work is cancelled before the wrapper is detached, so no queued runnable acts on it
     * afterwards. With the bitmap reset to null, the next getBitmap call allocates a new one.
     */
    void removeOverlay(View osdView, FrameLayout osdLevelContainer, Runnable badgeRun) {
        handler.removeCallbacks(badgeRun);
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showRunnable);
        }
        detachOverlay(osdView, osdLevelContainer);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Read only by getBitmap: true sizes the bitmap from host or target-frame dimensions, false
     * sizes it from the video dimensions.
     */
    private boolean ratioMode = true;

    void setMode(boolean flag) {
        ratioMode = flag;
    }

    /**
     * Geometry of the last layout. The fields start at 1, so the divisions in getBitmap and
     * animateRatios do not divide by zero before any layout has stored real sizes.
     */
    private int offsetX = 1, offsetY = 1, baseWidth = 1, baseHeight = 1, parentWidth = 1, parentHeight = 1;
    private RotateRelativeLayout rotateLayout;
    /**
     * Shows the wrapper; it is posted 150 ms after each layout and cancelled whenever a new
     * layout, attach or removal begins, so an earlier post cannot reveal the wrapper mid-change.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateLayout != null) {
                rotateLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Does nothing until attach has created the wrapper. The wrapper is hidden and rotated first,
     * then resized. The view's grandparent (view, wrapper, host) is cast to FrameLayout, so the
     * host must be one.
     */
    void layoutForOrientation(int deg, View osdView) {
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showRunnable);
            rotateLayout.setVisibility(View.GONE);
            rotateLayout.setOrientation(deg);
        } else {
            return;
        }
        FrameLayout.LayoutParams lp;
        // Any angle other than 0 or 180 is treated as sideways: it uses sqRect and the host's
        // swapped width and height.
        if (deg != 0 && deg != 180) {
            updateRatios(false);

            FrameLayout directParent = (FrameLayout) osdView.getParent().getParent();
            // rotated: the parent's width and height swap roles
            parentHeight = directParent.getWidth();
            parentWidth = directParent.getHeight();
            // Host offsets are taken as absolute values and used as margins in gravity mode and as
            // origins in animateRatios.
            offsetX = Math.abs(directParent.getLeft());
            offsetY = Math.abs(directParent.getTop());

            int left, top, right, bottom;
            // Both branches compute the same layout; ratioMode only changes how getBitmap sizes
            // the bitmap.
            if (ratioMode) {
                baseWidth = parentWidth;
                baseHeight = parentHeight;
                // Example at 90 degrees with the default sqRect on a 1000x600 host: baseHeight is
                // 1000 and baseWidth is 600, so left=250, top=600*(1-0.6)=240, right=750 and
                // bottom=600*(1-0.4)=360, giving a 500x120 box.
                if (deg == 90) {
                    left = (int) (baseHeight * topRatio);
                    top = (int) (baseWidth * (1 - rightRatio));
                    right = (int) (baseHeight * bottomRatio);
                    bottom = (int) (baseWidth * (1 - leftRatio));

                } else {
                    left = (int) (baseHeight * (1 - bottomRatio));
                    top = (int) (baseWidth * leftRatio);
                    right = (int) (baseHeight * (1 - topRatio));
                    bottom = (int) (baseWidth * rightRatio);
                }
            } else {
                baseWidth = parentWidth;
                baseHeight = parentHeight;
                if (deg == 90) {
                    left = (int) (baseHeight * topRatio);
                    top = (int) (baseWidth * (1 - rightRatio));
                    right = (int) (baseHeight * bottomRatio);
                    bottom = (int) (baseWidth * (1 - leftRatio));

                } else {
                    left = (int) (baseHeight * (1 - bottomRatio));
                    top = (int) (baseWidth * leftRatio);
                    right = (int) (baseHeight * (1 - topRatio));
                    bottom = (int) (baseWidth * rightRatio);
                }
            }

            // Without a custom rect, the wrapper wraps its content and is placed by gravity with
            // the host offsets as margins. With one, it gets exactly the computed size, placed at
            // left and top.
            if (!customRect) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = gravity;
            } else {
                lp = new FrameLayout.LayoutParams(right - left, bottom - top);
            }
            lp.leftMargin = customRect ? left : offsetX;
            lp.rightMargin = offsetX;
            lp.topMargin = customRect ? top : offsetY;
            lp.bottomMargin = offsetY;
            // For sideways layouts the origin used by getBitmap is the clamped sqRect fraction
            // itself, not a value derived from the margins.
            if (customRect) {
                xRatio = leftRatio;
                yRatio = topRatio;
            }
            rotateLayout.setLayoutParams(lp);
            if (rotateLayout.getVisibility() != View.VISIBLE) {
                rotateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            updateRatios(true);
            FrameLayout directParent = (FrameLayout) osdView.getParent().getParent();
            offsetX = Math.abs(directParent.getLeft());
            offsetY = Math.abs(directParent.getTop());
            parentWidth = directParent.getWidth();
            parentHeight = directParent.getHeight();
            baseWidth = parentWidth;
            baseHeight = parentHeight;
            int left, top, right, bottom;
            // At 180 degrees every edge is mirrored. With left 0.1 and right 0.4 on a 1000-wide
            // host, left becomes 1000*0.6=600 and right becomes 1000*0.9=900.
            if (deg == 180) {
                left = (int) (baseWidth * (1 - rightRatio));
                top = (int) (baseHeight * (1 - bottomRatio));
                right = (int) (baseWidth * (1 - leftRatio));
                bottom = (int) (baseHeight * (1 - topRatio));
            } else {
                left = (int) (baseWidth * leftRatio);
                top = (int) (baseHeight * topRatio);
                right = (int) (baseWidth * rightRatio);
                bottom = (int) (baseHeight * bottomRatio);
            }


            if (!customRect) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = gravity;
                // With gravity placement the ratios no longer describe where the view ends up, so
                // they are measured again once layout settles.
                animateRatios(osdView);
            } else {
                lp = new FrameLayout.LayoutParams(right - left, bottom - top);
            }
            lp.leftMargin = customRect ? left : offsetX;
            lp.rightMargin = offsetX;
            lp.topMargin = customRect ? top : offsetY;
            lp.bottomMargin = offsetY;
            if (customRect) {
                // The origin is stored as a margin fraction, for example a left margin of 250 on a
                // 1000-wide host gives 0.25.
                xRatio = lp.leftMargin / (parentWidth + 0f);
                yRatio = lp.topMargin / (parentHeight + 0f);
            }
            rotateLayout.setLayoutParams(lp);
            if (rotateLayout.getVisibility() != View.VISIBLE) {
                rotateLayout.setVisibility(View.VISIBLE);
            }
        }
        // Restores the visibility chosen by setOSDVisible, which onOriChange may have replaced
        // with INVISIBLE.
        applyVisibility(osdView);
        rotateLayout.postDelayed(showRunnable, 150);
    }

    /**
     * Records the host (it must be a FrameLayout), builds a new wrapper around the subclass view
     * and places it. Returns that view, or null when getOSDView returns null; in that case nothing
     * is added, but the host is already recorded. normal selects the rect only on the 0-degree
     * path, because layoutForOrientation reloads the ratios from the angle.
     */
    View attach(OverlayHost overlayHost, boolean normal, int deg) {
        container = overlayHost;
        final FrameLayout osdLevelContainer = container;
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showRunnable);
        }
        View osdView = getOSDView(getContext());
        if (osdView == null) return null;
        updateRatios(normal);
        ViewGroup.LayoutParams lp;
        rotateLayout = new RotateRelativeLayout(osdLevelContainer.getContext());
        offsetX = Math.abs(osdLevelContainer.getLeft());
        offsetY = Math.abs(osdLevelContainer.getTop());
        parentWidth = osdLevelContainer.getWidth();
        parentHeight = osdLevelContainer.getHeight();
        baseWidth = parentWidth;
        baseHeight = parentHeight;

        int left, top, right, bottom;
        // In custom mode the view fills the wrapper, whose size comes from the rect; otherwise the
        // wrapper shrinks to the view.
        if (customRect) {
            rotateLayout.addView(osdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            rotateLayout.addView(osdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The wrapper is added, invisible, before layoutForOrientation runs, because that method
        // reaches the host through the view's grandparent, which exists only after addView.
        if (deg != 0) {
            rotateLayout.setVisibility(View.INVISIBLE);
            osdLevelContainer.addView(rotateLayout);
            layoutForOrientation(deg, osdView);
        } else {
            // Example with the default normalRect on a 1000x600 host: left=250, top=240, right=750
            // and bottom=360, so the custom wrapper is 500x120 at margins 250 and 240.
            left = (int) (baseWidth * leftRatio);
            top = (int) (baseHeight * topRatio);
            right = (int) (baseWidth * rightRatio);
            bottom = (int) (baseHeight * bottomRatio);
            if (!customRect) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) lp).gravity = gravity;
                animateRatios(osdView);
            } else {
                lp = new FrameLayout.LayoutParams(right - left, bottom - top);
            }
            // The margins are set the same way for both values of normal.
            if (normal) {
                ((FrameLayout.LayoutParams) lp).leftMargin = customRect ? left : offsetX;
                ((FrameLayout.LayoutParams) lp).rightMargin = offsetX;
                ((FrameLayout.LayoutParams) lp).topMargin = customRect ? top : offsetY;
                ((FrameLayout.LayoutParams) lp).bottomMargin = offsetY;
            } else {
                ((FrameLayout.LayoutParams) lp).leftMargin = customRect ? left : offsetX;
                ((FrameLayout.LayoutParams) lp).rightMargin = offsetX;
                ((FrameLayout.LayoutParams) lp).topMargin = customRect ? top : offsetY;
                ((FrameLayout.LayoutParams) lp).bottomMargin = offsetY;
            }

            // xRatio and yRatio end up as the clamped left and top fractions.
            if (customRect) {
                xRatio = (((FrameLayout.LayoutParams) lp).leftMargin / (parentWidth + 0f));
                yRatio = (((FrameLayout.LayoutParams) lp).topMargin / (parentHeight + 0f));
                xRatio = leftRatio;
                yRatio = topRatio;
            }
            osdLevelContainer.addView(rotateLayout, lp);
        }
        return osdView;
    }

    /**
     * Hides the view only; the next layoutForOrientation restores the stored visibility.
     */
    public void onOriChange(View osdView) {
        if (osdView != null) {
            osdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Origin of the overlay as fractions of the host, set only by custom-rect layouts; getBitmap
     * scales them to place the output rect.
     */
    private float xRatio = 0, yRatio = 0;

    // Recomputes the ratios from the view's laid-out position once layout has settled
    private void animateRatios(final View osdView) {
        // After 500 ms each edge is taken relative to the cached offsets and base sizes; for
        // example, a left of 110 with offsetX 10 and baseWidth 1000 gives 0.1.
        osdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftRatio = (float) ((osdView.getLeft() - offsetX + 0d) / baseWidth);
                topRatio = (float) ((osdView.getTop() - offsetY + 0d) / baseHeight);
                rightRatio = (float) ((osdView.getRight() - offsetX + 0d) / baseWidth);
                bottomRatio = (float) ((osdView.getBottom() - offsetY + 0d) / baseHeight);
            }
        }, 500);
    }

    /**
     * Cancels any pending reveal and lays the overlay out again for the host's current
     * orientation, once both a view and a host exist.
     */
    void onRotateOutdated(View osdView, boolean force) {
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showRunnable);
        }
        if (osdView != null && container != null) {
            layoutForOrientation(container.orientation, osdView);
        }
    }

    /**
     * setVisibility is called only when the value differs.
     */
    private void applyVisibility(View osdView) {
        if (osdView != null) {
            if (osdView.getVisibility() != osdVisibility) {
                osdView.setVisibility(osdVisibility);
            }
        }
    }

    /**
     * Stored so the choice survives re-layouts; applyVisibility reapplies it.
     */
    private int osdVisibility = View.VISIBLE;

    /**
     * Takes effect immediately when attached and is reapplied by every later layoutForOrientation.
     */
    public void setOSDVisible(int visibility) {
        osdVisibility = visibility;
        if (container != null && container.osdView != null) {
            if (container.osdView.getVisibility() != osdVisibility) {
                container.osdView.setVisibility(osdVisibility);
            }
        }
    }


    protected abstract void cleanUp();

    /**
     * Removes the wrapper from the given host only when both the view and the wrapper exist.
     */
    void detachOverlay(View osdView, FrameLayout osdLevelContainer) {
        try {
            // The layout is removed whatever the visibility of the container or the layout.
            // Exceptions are printed and swallowed.
            if (osdView != null && rotateLayout != null) {
                osdLevelContainer.removeView(rotateLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onRefreshOSDView(View osdView);


    void refreshOSDView(View osdView) {
        onRefreshOSDView(osdView);

    }

    /**
     * Neither side of the bitmap exceeds 480 pixels.
     */
    private final int max = 480;

    /**
     * Draws the view into the shared bitmap and fills rect, which must be non-null, with the
     * overlay's position as fractions of the target frame. Returns null while the view has no
     * measured size. The target frame is horizontalRotateHeight by horizontalRotateWidth when
     * normal, and the reverse otherwise.
     */
    Bitmap getBitmap(View osdView, int screenWidth, int screenHeight, int videoWidth, int videoHeight, boolean normal, int horizontalRotateWidth, int horizontalRotateHeight, RectF rect) {
        int contentWidth = osdView.getWidth();
        int contentHeight = osdView.getHeight();
        if (contentWidth <= 0 || contentHeight <= 0) return null;
        int bmpWidth, bmpHeight;
        int deity = 320;
        if (ratioMode) {
            if (customRect) {
                if (normal) {
                    // The size scales from host pixels to target-frame pixels with integer
                    // truncation; for example, 1920*500/1000 gives 960.
                    bmpWidth = horizontalRotateHeight * contentWidth / parentWidth;
                    bmpHeight = horizontalRotateWidth * contentHeight / parentHeight;
                } else {
                    bmpWidth = horizontalRotateWidth * contentWidth / parentWidth;
                    bmpHeight = horizontalRotateHeight * contentHeight / parentHeight;
                }
            } else {
                // In gravity mode the view's pixel size is rescaled from the device density to a
                // density chosen from the screen size.
                deity = targetDensity(screenWidth, screenHeight);
                bmpWidth = adjustForDensity(contentWidth, deity);
                bmpHeight = adjustForDensity(contentHeight, deity);
            }
        } else {
            // In video mode the video dimensions are swapped when normal, matching the
            // target-frame swap.
            if (normal) {
                bmpWidth = videoHeight * contentWidth / parentWidth;
                bmpHeight = videoWidth * contentHeight / parentHeight;
            } else {
                bmpWidth = videoWidth * contentWidth / parentWidth;
                bmpHeight = videoHeight * contentHeight / parentHeight;
            }
        }

        // the bitmap is limited to max; the output rect keeps the unlimited size
        int outWidth = bmpWidth, outHeight = bmpHeight;
        // Example: 960x240 has ratio 4, so the bitmap becomes 480x120; equal sides take the else
        // branch and both become 480.
        if (bmpWidth > max || bmpHeight > max) {
            float ratio = bmpWidth / (0f + bmpHeight);
            if (bmpWidth > bmpHeight) {
                outWidth = max;
                outHeight = (int) (outWidth / ratio);
            } else {
                outHeight = max;
                outWidth = (int) (ratio * outHeight);
            }
        }
        // When the size changes, the old bitmap is recycled, so a bitmap returned by an earlier
        // call becomes recycled too.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        } else {
            if (outWidth != bitmap.getWidth() || outHeight != bitmap.getHeight()) {
                bitmap.recycle();
                bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Clearing no flags and setting these two adds anti-aliasing and bitmap filtering to every
        // draw on this canvas.
        bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float browerShowWidth = normal ? horizontalRotateHeight + 0f : horizontalRotateWidth + 0f;
        float browerShowHeight = normal ? horizontalRotateWidth + 0f : horizontalRotateHeight + 0f;
        if (ratioMode) {
            if (customRect) {
                float xRatioCurrent;
                float yRatioCurrent;
                int offsetX1;
                int offsetY1;
                if (normal) {
                    // The overlay origin in target-frame pixels, for example 1920*0.25=480.
                    offsetX1 = (int) (horizontalRotateHeight * xRatio);
                    offsetY1 = (int) (horizontalRotateWidth * yRatio);
                } else {
                    offsetX1 = (int) (horizontalRotateWidth * xRatio);
                    offsetY1 = (int) (horizontalRotateHeight * yRatio);
                }
                // Scales the canvas so the view's pixels map onto the possibly capped bitmap.
                xRatioCurrent = outWidth / (contentWidth + 0f);
                yRatioCurrent = outHeight / (contentHeight + 0f);
                float rate = screenWidth / (screenHeight + 0f);
                int exOffsetY = 0;
                // For a square target frame the height is stretched by the screen aspect, and half
                // the extra becomes a vertical offset; 1080 square with a 1920x1080 screen gives a
                // height of 1920 and an offset of 420.
                if (horizontalRotateWidth == horizontalRotateHeight) {
                    browerShowHeight *= rate;
                    exOffsetY = (int) ((browerShowHeight - horizontalRotateWidth) / 2);
                }

                if (normal) {
                    // Left and top are origin over frame size; right and bottom add the uncapped
                    // bitmap size over frame size. Both branches use the same formula.
                    rect.set(offsetX1 / (0f + browerShowWidth), (exOffsetY + offsetY1) / (0f + browerShowHeight), bmpWidth / (0f + browerShowWidth) + (offsetX1 / (0f + browerShowWidth)), bmpHeight / (browerShowHeight + 0f) + (offsetY1 + exOffsetY) / (0f + browerShowHeight));
                } else {
                    rect.set(offsetX1 / (0f + browerShowWidth), (exOffsetY + offsetY1) / (0f + browerShowHeight), bmpWidth / (0f + browerShowWidth) + (offsetX1 / (0f + browerShowWidth)), bmpHeight / (browerShowHeight + 0f) + (offsetY1 + exOffsetY) / (0f + browerShowHeight));
                }
                bitmapCanvas.scale(xRatioCurrent, yRatioCurrent);
            } else {
                // Starts from a screen-sized rect; alignRect moves it so its left and top give the
                // gravity position used for the output rect.
                Rect sR = new Rect(0, 0, screenWidth, screenHeight);
                alignRect(sR, outWidth, outHeight, osdView);
                // Scales by the target density over the bitmap's own density, so the view is drawn
                // at the density chosen above.
                float scale = deity / (bitmap.getDensity() + 0f);
                bitmapCanvas.scale(scale, scale);
                rect.set(sR.left / (0f + browerShowWidth), sR.top / (0f + browerShowHeight), bmpWidth / (0f + browerShowWidth) + (sR.left / (0f + browerShowWidth)), bmpHeight / (browerShowHeight + 0f) + (sR.top / (0f + browerShowHeight)));
            }
        } else {
            int offsetX1, offsetY1;
            if (normal) {
                // The origin comes from xRatio and yRatio scaled by the video dimensions.
                offsetX1 = (int) (videoHeight * xRatio);
                offsetY1 = (int) (videoWidth * yRatio);
            } else {
                offsetX1 = (int) (videoWidth * xRatio);
                offsetY1 = (int) (videoHeight * yRatio);
            }
            rect.set(offsetX1 / (0f + browerShowWidth), offsetY1 / (0f + browerShowHeight), bmpWidth / (browerShowWidth + 0f) + (offsetX1 / (0f + browerShowWidth)), bmpHeight / (browerShowHeight + 0f) + (offsetY1 / (0f + browerShowHeight)));
            bitmapCanvas.scale((float) (outWidth / (contentWidth + 0d)), (float) (outHeight / (contentHeight + 0d)));
        }
        // The reused bitmap is cleared to transparent, or the previous overlay would show through.
        bitmapCanvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
        osdView.draw(bitmapCanvas);
        bitmapCanvas.save();
        return bitmap;
    }

    /**
     * The rect's height serves as the width and its width as the height. Because LEFT and RIGHT
     * include the CENTER_HORIZONTAL bit, and TOP and BOTTOM include CENTER_VERTICAL, the centre
     * value is computed first and a later edge check overwrites it. Centred values move up to the
     * next even number (300 becomes 302), and values at the right or bottom move down to the next
     * lower even number.
     */
    private void alignRect(Rect rect, int width, int height, View badgeView) {
        int parentWidth = rect.height();
        int parentHeight = rect.width();
        int left = 0, top = 0;
        if (!customRect) {
            if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                left = (parentWidth - width) / 2;
                left += 2 - (left % 2);
            }
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                left = 0;
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                left = parentWidth - width - 4;
                left -= 2 - (left % 2);
            }

            if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                top = (parentHeight - height) / 2;
                top += 2 - (top % 2);
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                top = 0;
            }
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                // Example on a 1920x1080 rect with height 120: 1920-120-4=1796 is even, so top
                // becomes 1794.
                top = parentHeight - height - 4;
                top -= 2 - (top % 2);
            }
            rect.offsetTo(left, top);
        } else {
            // In custom mode the rect is placed at the left and top fractions of the swapped sizes
            // and sized to the bitmap.
            left = (int) (parentWidth * leftRatio);
            top = (int) (parentHeight * topRatio);
            rect.set(left, top, left + width, top + height);
        }
    }

    /**
     * Three screen sizes, in either orientation, map to fixed densities; any other size uses the
     * device density.
     */
    private int targetDensity(int screenWidth, int screenHeight) {
        int deity;
        if ((screenWidth == 1920 && screenHeight == 1080) || (screenWidth == 1080 && screenHeight == 1920)) {
            deity = 480;
        } else if ((screenWidth == 1280 && screenHeight == 720) || (screenWidth == 720 && screenHeight == 1280)) {
            deity = 320;
        } else if ((screenWidth == 640 && screenHeight == 480) || (screenWidth == 480 && screenHeight == 640)) {
            deity = 240;
        } else {
            deity = context.getResources().getDisplayMetrics().densityDpi;
        }
        return deity;
    }

    /**
     * Rounds size times target over device density to the nearest pixel, then adds 1 to 4 to reach
     * the next multiple of 4, which is always strictly larger. For example, 300 at 320 over 480
     * gives 200, then 204. If either density is 0 or the two are equal, size is returned
     * unchanged.
     */
    private int adjustForDensity(int size, int density) {
        int deity = context.getResources().getDisplayMetrics().densityDpi;
        if (deity != 0 && density != 0 && deity != density) {
            size = (size * density) + (deity >> 1);
            size /= deity;
            size += (4 - size % 4);
        }
        return size;
    }
}
