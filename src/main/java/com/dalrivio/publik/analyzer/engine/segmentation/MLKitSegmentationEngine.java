/*
 * Wraps an ML Kit selfie segmenter that runs in stream mode and returns raw-size masks. create
 * builds the client, asyncProcess sends a bitmap to it and reports the mask through the listener,
 * and release closes it. Until create has run, and again after release, asyncProcess calls onFail
 * with "no_init". A result comes either as the mask's float buffer with its size, or as a white
 * bitmap whose alpha follows the mask.
 */
package com.dalrivio.publik.analyzer.engine.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;
import com.dalrivio.publik.analyzer.engine.SegmentationEngine;
import com.dalrivio.publik.analyzer.listener.OnEngineSegmentationListener;

import java.nio.ByteBuffer;

/**
 * Desc 图像分割引擎
 */
public class MLKitSegmentationEngine extends SegmentationEngine {

    /**
     * Stays null until create runs and is set back to null by release; asyncProcess checks it
     * before each call.
     */
    private Segmenter mSegmentation;

    @Override
    public void release() {
        if (null != mSegmentation) {
            mSegmentation.close();
            mSegmentation = null;
        }
    }

    @Override
    public void create() {
        SelfieSegmenterOptions options =
            new SelfieSegmenterOptions.Builder().setDetectorMode(SelfieSegmenterOptions.STREAM_MODE).enableRawSizeMask().build();

        mSegmentation = Segmentation.getClient(options);
    }

    @Override
    public void syncProcess(Bitmap bitmap, OnEngineSegmentationListener listener) {

    }

    @Override
    public void asyncProcess(Bitmap bitmap, OnEngineSegmentationListener listener, int backByteBuffer) {
        if (null != mSegmentation) {
            // Rotation 0 tells the segmenter that the bitmap is already upright.
            InputImage image = InputImage.fromBitmap(bitmap, 0);
            Task<SegmentationMask> result = mSegmentation.process(image);
            result.addOnSuccessListener(mask -> {
                // A value of 1 hands over the mask's own float buffer with its width and height.
                // Any other value converts the mask to a bitmap first.
                if (backByteBuffer == 1) {
                    listener.onSuccess(mask.getBuffer(), mask.getWidth(), mask.getHeight());
                } else {
                    listener.onSuccess(maskColorsFromByteBuffer(mask));
                }
            });
            result.addOnFailureListener(e -> listener.onFail(""));
        } else {
            listener.onFail("no_init");
        }
    }


    /**
     * Reads one float per pixel in row order, so the buffer must start at position 0 and hold
     * width × height floats. Each value times 255 becomes alpha on white; 0.5 gives 127.5, which
     * is cast to alpha 127.
     */
    private Bitmap maskColorsFromByteBuffer(SegmentationMask mask) {
        ByteBuffer buffer = mask.getBuffer();
        int width = mask.getWidth();
        int height = mask.getHeight();
        int length = width * height;
        int[] colors = new int[length];
        for (int i = 0; i < colors.length; i++) {
            float backgroundConfidence = (buffer.getFloat() * 255);
            colors[i] = Color.argb((int) backgroundConfidence, 255, 255, 255);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

}
