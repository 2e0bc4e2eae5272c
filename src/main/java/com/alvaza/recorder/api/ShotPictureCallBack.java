/*
 * Receives the captured bitmap, or a failure code with its message.
 */
package com.alvaza.recorder.api;

import android.graphics.Bitmap;

/**
 * 拍照回调
 */
public interface ShotPictureCallBack {
    void onShotPicture(Bitmap bitmap);

    void onShotFailed(int result, String msg);
}
