package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mnnkit.entity.HandGestureDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

/**
 * Stand-in for HandGestureDetector of MNN Kit, which no registry serves (and whose model cannot
 * be had). In place of the model it finds skin-coloured pixels (YCbCr skin range) and reports
 * their bounding box as one hand when they cover at least 2% of the image, else no hand.
 */
public class HandGestureDetector {
    private static final float MIN_SKIN_FRACTION = 0.02f;
    private static final int STEP = 2;

    /**
     * The detector is handed to the listener on the main thread.
     */
    public static void createInstanceAsync(Context context, final HandCreateConfig config,
                                           final InstanceCreatedListener<HandGestureDetector> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSucceeded(new HandGestureDetector());
            }
        });
    }

    /**
     * The bitmap is taken as upright and unmirrored.
     */
    public HandGestureDetectionReport[] inference(Bitmap bitmap, int inAngle, int outAngle, MNNFlipType flipType) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        int sampled = 0, skin = 0;
        for (int y = 0; y < height; y += STEP) {
            for (int x = 0; x < width; x += STEP) {
                sampled++;
                int c = pixels[y * width + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
                float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
                if (cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (sampled == 0 || skin < sampled * MIN_SKIN_FRACTION) {
            return new HandGestureDetectionReport[0];
        }
        return new HandGestureDetectionReport[]{
                new HandGestureDetectionReport(new RectF(left, top, right + 1, bottom + 1))};
    }

    public static class HandCreateConfig {
        public HandDetectMode mode = HandDetectMode.HAND_DETECT_MODE_IMAGE;
    }

    public enum HandDetectMode {
        HAND_DETECT_MODE_IMAGE
    }
}
