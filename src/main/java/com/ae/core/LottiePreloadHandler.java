/*
 * Preloads thumbnail images ahead of playback. AEFragment passes in the playback time on each
 * animation update; when that time nears the end of the last scheduled window, every thumb
 * overlapping the next window is loaded through the shared AssetManager2 on a pool thread,
 * wrapping to the start near the end of the list. A new load is skipped while the previous one is
 * still running.
 */
package com.ae.core;

import com.ae.core.assets.AssetManager2;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.internal.AEInfo;
import com.alvaza.utils.internal.ThumbInfo;

import java.util.ArrayList;
import java.util.List;

class LottiePreloadHandler {
    private AssetManager2 manager;
    private List<ThumbInfo> thumbs;
    private String TAG = "LottiePreLoadHandler";
    /**
     * End of the window most recently scheduled; compared against time in preloadAt.
     */
    private float elapsed = 0.0f;
    private boolean loading = false;
    /**
     * Window length in the same units as playback time; 3000, or 2000 in low-quality mode.
     */
    private int duration = 3000;

    void setLowQuality(boolean lowQuality) {
        if (lowQuality) {
            this.duration = 2000;
        } else {
            this.duration = 3000;
        }
    }

    /**
     * Thumbs are kept even without a manager; background paths and text config need a manager
     * already set, and each background is loaded after the path list is registered.
     */
    void setThumbs(List<ThumbInfo> thumbs, List<ThumbInfo> backgrounds, AEInfo aeInfo) {
        this.thumbs = thumbs;
        if (this.manager != null) {
            this.manager.setTextConfig(aeInfo);
            int size = backgrounds.size();
            if (size > 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    paths.add(backgrounds.get(i).getPath());
                }
                this.manager.setBackgroundPaths(paths);
                for (int i = 0; i < size; i++) {
                    this.manager.loadBackground(paths.get(i));
                }
            } else {
                // No backgrounds clears any earlier list with null.
                this.manager.setBackgroundPaths((ArrayList<String>) null);
            }
        }
        LogUtil.i(this.TAG, "setLottieThumbs: " + thumbs + " \nbg:" + backgrounds + " \nAE:" + aeInfo);
    }

    void setManager(AssetManager2 manager) {
        this.manager = manager;
    }

    public void reset(boolean preloadFirstWindow) {
        // Zero makes the next preloadAt call for any time of zero or more schedule a load.
        this.elapsed = 0.0f;
        if (preloadFirstWindow) {
            preloadAt(0.0f);
        }
    }

    public void release() {
        if (this.manager != null) {
            this.manager.clearCache();
        }
    }

    // Loads the thumbs of the next window in the background; wraps to the start once past the last thumb.
    void preloadAt(final float time) {
        float windowEnd = this.duration + time;
        // Preloads once playback comes within 60% of a window of the last scheduled end. With
        // duration 3000 and elapsed 0: at time=0, 0<1800, so it loads and elapsed becomes 3000. At
        // time=1000, 3000<2800 fails. At time=1300, 3000<3100 triggers and elapsed becomes 4300.
        if (this.elapsed < time + (this.duration * 0.6d)) {
            // Advances even when a load is skipped below, so that window is not scheduled again.
            this.elapsed = windowEnd;
            if (!this.loading && this.thumbs != null) {
                this.loading = true;
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the captured time, not the time of later calls.
                        float end = time + LottiePreloadHandler.this.duration;
                        LottiePreloadHandler.this.loadRange(time, end);
                        // Wraps when the window passes the last thumb's end: last end 9000, time
                        // 7000, window 3000 gives end 10000, so 0 to 3000 also loads.
                        if (LottiePreloadHandler.this.thumbs.size() - 1 >= 0 && end > LottiePreloadHandler.this.thumbs.get(LottiePreloadHandler.this.thumbs.size() - 1).getEndTime()) {
                            LottiePreloadHandler.this.loadRange(0.0f, LottiePreloadHandler.this.duration);
                        }
                        LottiePreloadHandler.this.loading = false;
                    }
                });
            }
        }
    }

    private void loadRange(float start, float end) {
        // Read once so the whole batch goes to one manager even if setManager runs meanwhile.
        AssetManager2 manager = this.manager;
        if (manager == null) {
            return;
        }
        List<ThumbInfo> inRange = findInRange(start, end);
        int size = inRange.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ThumbInfo thumb = inRange.get(i);
                manager.preload(thumb.getPath());
            }
            inRange.clear();
        }
    }

    private List<ThumbInfo> findInRange(float start, float end) {
        List<ThumbInfo> inRange = new ArrayList<>();
        int size = this.thumbs.size();
        for (int i = 0; i < size; i++) {
            ThumbInfo thumb = this.thumbs.get(i);
            // Inclusive overlap test: a thumb from 2000 to 4000 is in range for 4000 to 7000.
            if (thumb.getStartTime() <= end && thumb.getEndTime() >= start) {
                inRange.add(thumb);
            }
        }
        return inRange;
    }
}
