/*
 * Drives playback and drawing of one Composition at a time. setComposition drops the previous
 * state, builds a PathRenderer and an AssetManager2 for the new composition, hands it to the
 * FrameAnimator and replays setFrame or setProgress calls queued while none was set. Each animator
 * update moves the PathRenderer and passes the playback time to the LottiePreloadHandler, which
 * shares the asset manager. draw fits the composition to the canvas before the PathRenderer paints
 * it.
 */
package com.ae.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import com.ae.core.assets.AssetManager2;
import com.ae.core.assets.FontProvider;
import com.ae.core.parser.CompositionBuilder;
import com.ae.core.model.layer.PathRenderer;
import com.ae.core.utils.FrameAnimator;
import com.ae.core.utils.Interpolator;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;
import com.alvaza.models.internal.AEInfo;
import com.alvaza.utils.internal.ThumbInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AEFragment {
    private AssetManager2 assetManager;
    Callback2 callback;
    Timeline timeline;
    private FontProvider fontProvider;
    private Composition composition;
    private AssetPack assetPack;
    private boolean needsRebuild;
    private PathRenderer pathRenderer;
    private String assetFolder;
    private AEInfo textConfig;
    private boolean mergePaths;
    private LottiePreloadHandler preloader;
    private Context context;
    private boolean enabled = true;
    private final Set<Object> tags = new HashSet();
    private final FrameAnimator animator = new FrameAnimator();
    /**
     * User scale factor; draw multiplies it with the fit-to-canvas factor from computeScale.
     */
    private float scale = 1.0f;
    private final Matrix matrix = new Matrix();
    /**
     * Calls made before a composition exists; setComposition runs them in order once and then
     * empties the list.
     */
    private final ArrayList<CompositionListener> pendingActions = new ArrayList<>();
    private boolean rendered = false;
    /**
     * Chooses both the AssetManager2 cache mode at creation and the preloader window length.
     */
    private boolean useCache = false;
    private int alpha = 255;

    private interface CompositionListener {
        void onComposition(Composition composition);
    }

    public AEFragment(Context context) {
        this.context = context;
        this.preloader = new LottiePreloadHandler();
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (AEFragment.this.pathRenderer != null) {
                    float progress = AEFragment.this.animator.getProgress();
                    // Turns progress into playback time: a 10000 duration at progress 0.25 gives
                    // 2500, which the preloader compares against its thumb times.
                    float duration = ((float) valueAnimator.getDuration()) * progress;
                    AEFragment.this.preloadAt(duration);
                    AEFragment.this.pathRenderer.setProgress(progress);
                }
            }
        });
        // mergePaths starts false, so this call sets it on KitKat and later; no composition exists
        // yet, so nothing is rebuilt.
        setMergePaths(true);
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
        // Cached mode shrinks the preload window from 3000 to 2000.
        this.preloader.setLowQuality(useCache);
    }

    public void setTextConfig(AEInfo aeInfo) {
        this.textConfig = aeInfo;
    }

    public void resetPreloader(boolean preloadFirstWindow) {
        // Clears the current manager's cache before the preload position goes back to zero.
        releasePreloader();
        if (this.preloader != null) {
            this.preloader.reset(preloadFirstWindow);
        }
    }

    public void releasePreloader() {
        if (this.preloader != null) {
            this.preloader.release();
        }
    }

    public void preloadAt(float time) {
        this.preloader.preloadAt(time);
    }

    public void setLottieThumbs(List<ThumbInfo> thumbs, List<ThumbInfo> backgrounds, AEInfo aeInfo) {
        this.preloader.setThumbs(thumbs, backgrounds, aeInfo);
    }

    public boolean isMergePaths() {
        return this.mergePaths;
    }

    public void setMergePaths(boolean mergePaths) {
        if (this.mergePaths == mergePaths) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.w("AlvaZa(AEFragment)", "Merge paths are not supported pre-Kit Kat.");
            return;
        }
        this.mergePaths = mergePaths;
        if (this.composition != null) {
            // The PathRenderer is rebuilt for the loaded composition; without one there is nothing
            // to rebuild yet.
            rebuildPathRenderer();
        }
    }

    public void setAssetFolder(String folder) {
        this.assetFolder = folder;
    }

    private void releaseAssetManager() {
        if (this.assetManager != null) {
            this.assetManager.release();
        }
    }

    public boolean setComposition(Composition composition) {
        // Returns false when the same composition is set again, leaving all state untouched.
        if (this.composition == composition) {
            return false;
        }
        this.rendered = false;
        // Releases the old asset manager and cancels playback, so rebuildPathRenderer below
        // creates a fresh AssetManager2 for the new composition's images.
        release();
        this.composition = composition;
        rebuildPathRenderer();
        this.animator.setComposition(composition);
        setFrame(this.animator.getAnimatedFraction());
        setScale(this.scale);
        applyScale();
        // Replays deferred calls in the order they were queued, walking a copy of the list; the
        // clear below then empties the original.
        Iterator it = new ArrayList(this.pendingActions).iterator();
        while (it.hasNext()) {
            ((CompositionListener) it.next()).onComposition(composition);
            it.remove();
        }
        this.pendingActions.clear();
        composition.setTrackingEnabled(this.needsRebuild);
        return true;
    }

    private void rebuildPathRenderer() {
        // Needs this.composition set; the asset manager made here is also handed to the preloader
        // so both load through the same instance.
        this.pathRenderer = new PathRenderer(this, CompositionBuilder.build(this.composition), this.composition.getLayers(), this.composition);
        this.preloader.setManager(ensureAssetManager());
    }

    public void release() {
        releaseAssetManager();
        // Cancels only a running animator, then drops the composition, renderer and asset manager
        // so later draws return early.
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }
        this.composition = null;
        this.pathRenderer = null;
        this.assetManager = null;
        this.animator.clearComposition();
    }

    public void draw(Canvas canvas) {
        this.rendered = false;
        if (this.pathRenderer == null) {
            return;
        }
        // Fits the composition to the canvas: a 1080x1920 canvas over 540x540 bounds gives min(2,
        // 3.56) = 2, times a user scale of 1 gives 2.
        float scale = this.scale * computeScale(canvas);
        // Reset first so scales from earlier draws do not compound.
        this.matrix.reset();
        this.matrix.preScale(scale, scale);
        this.pathRenderer.draw(canvas, this.matrix, this.alpha);
    }

    /**
     * Takes a frame number, not a fraction; without a composition the call is queued and replayed
     * once one is set.
     */
    public void setProgress(final float frame) {
        if (this.composition == null) {
            this.pendingActions.add(new CompositionListener() {
                @Override
                public void onComposition(Composition composition) {
                    AEFragment.this.setProgress(frame);
                }
            });
        } else {
            this.animator.setFrame(frame);
        }
    }

    public void setFrame(final float fraction) {
        // Deferred like setProgress when no composition is set yet.
        if (this.composition == null) {
            this.pendingActions.add(new CompositionListener() {
                @Override
                public void onComposition(Composition composition) {
                    AEFragment.this.setFrame(fraction);
                }
            });
        } else {
            // Maps fraction between the start and end frames: start 0, end 100, fraction 0.25 gives 25.
            setProgress(Interpolator.lerp(this.composition.getStartFrame(), this.composition.getEndFrame(), fraction));
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        applyScale();
    }

    public Timeline getTimeline() {
        return this.timeline;
    }

    public boolean hasPendingActions() {
        // True only when no timeline is set and the composition has glyphs; needs a composition,
        // since getGlyphs is called on it.
        return this.timeline == null && this.composition.getGlyphs().size() > 0;
    }

    public float getScale() {
        return this.scale;
    }

    public Composition getComposition() {
        return this.composition;
    }

    private void applyScale() {
        if (this.composition == null) {
            return;
        }
        getScale();
    }

    public void setAssetPack(AssetPack assetPack) {
        this.assetPack = assetPack;
        if (this.assetManager != null) {
            this.assetManager.setAssetPack(assetPack);
        }
    }

    public AssetPack.ImageAsset getImageAsset(String id) {
        AssetManager2 manager = ensureAssetManager();
        if (manager != null) {
            return manager.getImageAsset(id);
        }
        Log.w("AlvaZa(AEFragment)", "getImageAsset: is null " + id);
        return null;
    }

    /**
     * Reuses the manager only while it has the same context, otherwise releases and rebuilds it.
     * Building reads the composition's images, so a composition must be set; folder and text
     * config are reapplied on every call.
     */
    private AssetManager2 ensureAssetManager() {
        if (this.assetManager != null && !this.assetManager.hasSameContext(getContext())) {
            this.assetManager.release();
            this.assetManager = null;
        }
        if (this.assetManager == null) {
            this.assetManager = new AssetManager2(this.context, this.assetPack, this.composition.getImages(), this.useCache);
        }
        this.assetManager.setImagesFolder(this.assetFolder);
        this.assetManager.setTextConfig(this.textConfig);
        return this.assetManager;
    }

    public Typeface getTypeface(String family, String style) {
        FontProvider provider = ensureFontProvider();
        if (provider != null) {
            return provider.getTypeface(family, style);
        }
        return null;
    }

    private FontProvider ensureFontProvider() {
        if (this.fontProvider == null) {
            this.fontProvider = new FontProvider(this.context, this.callback);
        }
        return this.fontProvider;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Smaller of the width and height ratios, so the whole composition fits inside the canvas.
     */
    private float computeScale(Canvas canvas) {
        return Math.min((float) canvas.getWidth() / this.composition.getBounds().width(), (float) canvas.getHeight() / this.composition.getBounds().height());
    }
}
