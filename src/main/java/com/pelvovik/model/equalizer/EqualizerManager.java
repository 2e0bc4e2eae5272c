/*
 * Process-wide singleton that loads equalizer presets from a local folder's JSON, normalises their
 * band list and caches them by local path. parsingConfig returns a copy on every hit, so callers
 * get their own band array. The items inside are shared with the cached preset. The cache is a
 * plain HashMap with no locking.
 */
package com.pelvovik.model.equalizer;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalrivio.publik.gson.Gson;
import com.pelvovik.utils.PathUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EqualizerManager {
    private static final String CONFIG = "config.json";
    public static final float  MAX_GAIN=20L;

    private final HashMap<String, Equalizer> mParsingData = new HashMap<>();
    private volatile static EqualizerManager sInstance;

    private EqualizerManager() {
    }

    /**
     * Double-checked locking. sInstance is volatile so another thread never sees a partly built
     * instance.
     */
    public static EqualizerManager getInstance() {
        if (sInstance == null) {
            synchronized (EqualizerManager.class) {
                if (sInstance == null) {
                    sInstance = new EqualizerManager();
                }
            }
        }
        return sInstance;
    }

    public Equalizer parsingConfig(EqualizerResponse response) {
        String url = response.getLocalPath();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Linear scan by key, equivalent to a map lookup. The caller always gets onCopy of the
        // cached preset, never the preset itself.
        Set<Map.Entry<String, Equalizer>> entries = mParsingData.entrySet();
        for (Map.Entry<String, Equalizer> entry : entries) {
            if (entry.getKey().equals(url)) {
                return entry.getValue().onCopy();
            }
        }

        // Tries the CONFIG file name first, then ".json", and returns null when both reads are
        // empty.
        String json = PathUtils.readFile(url, CONFIG);
        if (TextUtils.isEmpty(json)) {
            json = PathUtils.readFile(url, ".json");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
        }

        Equalizer equalizer = Gson.getInstance().getGson()
                .fromJson(json, new TypeToken<Equalizer>() {
                }.getType());
        if (equalizer != null) {
            // Bands are normalised before caching, so every cached preset has a non-null eq array.
            // localPath and resourceId from the response overwrite any values in the JSON.
            correction(equalizer);
            equalizer.setLocalPath(url);
            equalizer.setResourceId(response.getResourceId());
            mParsingData.put(url, equalizer);
            return equalizer.onCopy();
        }
        return null;
    }

    /**
     * Normalises the bands. A null array becomes the default ten bands at gain 0. An array shorter
     * than ten is mapped onto that grid by exact frequency, and arrays of ten or more are kept
     * unchanged. For example, bands {63 gain 4, 440 gain 2} give a grid where slot 1 holds the 63
     * band, the 440 band is dropped, and the rest stay 0.
     */
    private void correction(Equalizer equalizer) {
        EqualizerItem[] eq = equalizer.getEq();
        if (eq == null) {
            EqualizerItem[] items = new EqualizerItem[]{
                    new EqualizerItem(31, 0),
                    new EqualizerItem(63, 0),
                    new EqualizerItem(125, 0),
                    new EqualizerItem(250, 0),
                    new EqualizerItem(500, 0),
                    new EqualizerItem(1000, 0),
                    new EqualizerItem(2000, 0),
                    new EqualizerItem(4000, 0),
                    new EqualizerItem(8000, 0),
                    new EqualizerItem(16000, 0),
            };
            equalizer.setEq(items);
        } else if (eq.length < 10) {
            EqualizerItem[] items = new EqualizerItem[]{
                    new EqualizerItem(31, 0),
                    new EqualizerItem(63, 0),
                    new EqualizerItem(125, 0),
                    new EqualizerItem(250, 0),
                    new EqualizerItem(500, 0),
                    new EqualizerItem(1000, 0),
                    new EqualizerItem(2000, 0),
                    new EqualizerItem(4000, 0),
                    new EqualizerItem(8000, 0),
                    new EqualizerItem(16000, 0),
            };

            // When two items share a frequency, the later one wins its slot.
            for (EqualizerItem item : eq) {
                int frequency = item.getFrequency();
                if (frequency == 31) {
                    items[0] = item;
                } else if (frequency == 63) {
                    items[1] = item;
                } else if (frequency == 125) {
                    items[2] = item;
                } else if (frequency == 250) {
                    items[3] = item;
                } else if (frequency == 500) {
                    items[4] = item;
                } else if (frequency == 1000) {
                    items[5] = item;
                } else if (frequency == 2000) {
                    items[6] = item;
                } else if (frequency == 4000) {
                    items[7] = item;
                } else if (frequency == 8000) {
                    items[8] = item;
                } else if (frequency == 16000) {
                    items[9] = item;
                }
            }
            equalizer.setEq(items);
        }
    }
}
