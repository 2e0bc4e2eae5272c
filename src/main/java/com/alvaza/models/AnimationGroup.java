/*
 * Copies the given list into its own list, so later changes to the caller's list do not show here.
 * A null list gives an empty group.
 */
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组关键帧动画
 */
public class AnimationGroup {
    private final List<AnimationObject> animationObjectList = new ArrayList<>();

    public AnimationGroup(List<AnimationObject> list) {
        if (list != null) {
            animationObjectList.addAll(list);
        }
    }

    /**
     * Returns the internal list itself.
     */
    public List<AnimationObject> getAnimationObjectList() {
        return animationObjectList;
    }
}
