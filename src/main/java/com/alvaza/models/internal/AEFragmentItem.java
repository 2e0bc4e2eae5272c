/*
 * Immutable pairing of one AE fragment's info with the transition lengths before and after it and
 * a flag for whether its media is replaced. All values are fixed at construction.
 */
package com.alvaza.models.internal;

/**
 * 场景中的 AE 片段及其前后转场时长(秒)
 */
public class AEFragmentItem {
    private final InternalAEFragmentInfo info;
    private final float startTransition;
    private final float endTransition;
    private final boolean replaceMedia;

    public AEFragmentItem(InternalAEFragmentInfo info, float startTransition, float endTransition, boolean replaceMedia) {
        this.info = info;
        this.startTransition = startTransition;
        this.endTransition = endTransition;
        this.replaceMedia = replaceMedia;
    }

    public InternalAEFragmentInfo getInfo() {
        return info;
    }

    public float getStartTransition() {
        return startTransition;
    }

    public float getEndTransition() {
        return endTransition;
    }

    public boolean isReplaceMedia() {
        return replaceMedia;
    }
}
