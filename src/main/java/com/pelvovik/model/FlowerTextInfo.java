/*
 * Wraps one style index that is fixed at construction.
 */
package com.pelvovik.model;

/**
 * 花字：按序号选用的内置花字样式
 */
public class FlowerTextInfo {

    private final int mIndex;

    public FlowerTextInfo(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
