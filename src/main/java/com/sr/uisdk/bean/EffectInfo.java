/*
 * Pairs a display text with a MusicFilterType; both values are set once in the constructor and are
 * only read through the two getters.
 */
package com.sr.uisdk.bean;

import com.alvaza.models.MusicFilterType;

public class EffectInfo {
    private String text;

    private MusicFilterType mFilterType;

    public EffectInfo(String text, MusicFilterType filterType) {
        this.text = text;
        this.mFilterType = filterType;
    }

    public MusicFilterType getFilterType() {
        return mFilterType;
    }

    public String getText() {
        return text;
    }
}
