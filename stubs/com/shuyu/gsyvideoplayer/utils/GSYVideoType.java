/*
 * Has no setRenderType, which the library offers for switching the render view.
 */
package com.shuyu.gsyvideoplayer.utils;

/**
 * Stand-in for GSYVideoType of GSYVideoPlayer, which no registry serves: the render type, which
 * here is always the TextureView one (0).
 */
public class GSYVideoType {
    public static final int TEXTURE = 0;

    private static int sRenderType = TEXTURE;

    public static int getRenderType() {
        return sRenderType;
    }
}
