/*
 * Immutable entry pairing a mask's display name and drawable resource id with the MaskRender that
 * draws it; all three are fixed at construction and returned as they are.
 */
package com.pelvovik.model;

import com.pelvovik.ui.mask.MaskRender;

/**
 * 蒙版项：名称、图标与绘制器
 */
public class MaskInfo {

    private final String mName;
    private final int mDrawbleId;
    private final MaskRender mMaskRender;

    public MaskInfo(String name, int drawbleId, MaskRender maskRender) {
        mName = name;
        mDrawbleId = drawbleId;
        mMaskRender = maskRender;
    }

    public String getName() {
        return mName;
    }

    public int getDrawbleId() {
        return mDrawbleId;
    }

    public MaskRender getMaskRender() {
        return mMaskRender;
    }
}
