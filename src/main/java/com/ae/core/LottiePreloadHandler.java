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
    private float elapsed = 0.0f;
    private boolean loading = false;
    private int duration = 3000;

    /**
     * Low quality shrinks the preload window from 3000 to 2000 in the thumbs' time units.
     */
    void setLowQuality(boolean z) {
        if (z) {
            this.duration = 2000;
        } else {
            this.duration = 3000;
        }
    }

    /**
     * Thumbs are always stored. Background paths are registered and loaded only once a manager is
     * set. An empty second list clears the background paths with null.
     */
    void setThumbs(List<ThumbInfo> list, List<ThumbInfo> list2, AEInfo aeInfo) {
        this.thumbs = list;
        if (this.manager != null) {
            this.manager.setTextConfig(aeInfo);
            int size = list2.size();
            if (size > 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    arrayList.add(list2.get(i).getPath());
                }
                this.manager.setBackgroundPaths(arrayList);
                for (int i2 = 0; i2 < size; i2++) {
                    this.manager.loadBackground(arrayList.get(i2));
                }
            } else {
                this.manager.setBackgroundPaths((ArrayList<String>) null);
            }
        }
        LogUtil.i(this.TAG, "setLottieThumbs: " + list + " \nbg:" + list2 + " \nAE:" + aeInfo);
    }

    void setManager(AssetManager2 assetManager2) {
        this.manager = assetManager2;
    }

    /**
     * Passing true immediately preloads the first window from time zero.
     */
    public void reset(boolean z) {
        this.elapsed = 0.0f;
        if (z) {
            preloadAt(0.0f);
        }
    }

    public void release() {
        if (this.manager != null) {
            this.manager.clearCache();
        }
    }

    // Loads the thumbs of the next window in the background; wraps to the start once past the last thumb.
    void preloadAt(final float f) {
        float f2 = this.duration + f;
        // Preloads once playback comes within 60% of a window of the last scheduled end. With
        // duration 3000 and elapsed 0: at f=0, 0<1800, so it loads and elapsed becomes 3000. At
        // f=1000, 3000<2800 fails. At f=1300, 3000<3100 triggers and elapsed becomes 4300.
        if (this.elapsed < f + (this.duration * 0.6d)) {
            this.elapsed = f2;
            // The loading flag allows one background job at a time. A call made while a job runs
            // still advances elapsed, so that window is not loaded.
            if (!this.loading && this.thumbs != null) {
                this.loading = true;
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        float f3 = f + LottiePreloadHandler.this.duration;
                        LottiePreloadHandler.this.loadRange(f, f3);
                        // Reaching past the last thumb's end time also warms the opening window,
                        // ready for playback to loop.
                        if (LottiePreloadHandler.this.thumbs.size() - 1 >= 0 && f3 > ((ThumbInfo) LottiePreloadHandler.this.thumbs.get(LottiePreloadHandler.this.thumbs.size() - 1)).getEndTime()) {
                            LottiePreloadHandler.this.loadRange(0.0f, LottiePreloadHandler.this.duration);
                        }
                        LottiePreloadHandler.this.loading = false;
                    }
                });
            }
        }
    }

    private void loadRange(float f, float f2) {
        AssetManager2 assetManager2 = this.manager;
        if (assetManager2 == null) {
            return;
        }
        List<ThumbInfo> findInRange = findInRange(f, f2);
        int size = findInRange.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ThumbInfo thumb = findInRange.get(i);
                assetManager2.preload(thumb.getPath());
            }
            findInRange.clear();
        }
    }

    private List<ThumbInfo> findInRange(float f, float f2) {
        List<ThumbInfo> arrayList = new ArrayList<>();
        int size = this.thumbs.size();
        for (int i = 0; i < size; i++) {
            ThumbInfo thumb = this.thumbs.get(i);
            // Both ends are inclusive, so a thumb touching the window boundary counts.
            if (thumb.getStartTime() <= f2 && thumb.getEndTime() >= f) {
                arrayList.add(thumb);
            }
        }
        return arrayList;
    }
}
