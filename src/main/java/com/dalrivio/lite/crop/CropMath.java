/*
 * Snaps an arbitrary angle in degrees to one of the four right angles used for image rotation.
 */
package com.dalrivio.lite.crop;

/**
 * 裁剪框的角度计算
 */
public class CropMath {

    /**
     * @return 角度按 90 度取整(舍去不足 90 的部分)，归到 0、90、180、270
     */
    public static int constrainedRotation(float rotation) {
        int r = (int) ((rotation % 360) / 90);
        // A negative remainder wraps around: -90 gives -1, then 3, so the result is 270.
        r = r < 0 ? r + 4 : r;
        return r * 90;
    }
}
