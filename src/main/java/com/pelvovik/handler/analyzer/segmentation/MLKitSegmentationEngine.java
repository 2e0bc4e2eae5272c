/*
 * Runs ML Kit selfie segmentation on a bitmap and returns the foreground mask, either as the raw
 * float buffer or as a white bitmap whose alpha follows confidence. create() must run before
 * asyncProcess(), which otherwise reports "no_init". release() closes the client and clears it, so
 * later calls take that same path.
 */
package com.pelvovik.handler.analyzer.segmentation;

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

public class MLKitSegmentationEngine extends SegmentationEngine {

    private Segmenter mSegmentation;

    @Override
    public void release() {
        if(mSegmentation != null){
            mSegmentation.close();
            mSegmentation = null;
        }
    }

    @Override
    public void create() {
        // Stream mode tunes the segmenter for consecutive frames. The raw-size option returns the
        // mask at the model's output size, so its width and height can differ from the source
        // bitmap.
        SelfieSegmenterOptions  options =
                new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        .enableRawSizeMask()
                        .build();
        mSegmentation = Segmentation.getClient(options);
    }

    @Override
    public void asyncProcess(Bitmap src, OnEngineSegmentationListener listener, int out) {
        if(mSegmentation != null){
            // Rotation 0 treats the bitmap as already upright. Task listeners added without an
            // executor run on the main thread.
            Task<SegmentationMask> result = mSegmentation.process(InputImage.fromBitmap(src,0));
            result.addOnSuccessListener(mask -> {
                // 1: raw mask buffer, otherwise an alpha bitmap
                if(out == 1) {
                    listener.onSuccess(mask.getBuffer(), mask.getWidth(), mask.getHeight());
                } else {
                    Bitmap bitmap = maskColorsFromByteBuffer(mask);
                    listener.onSuccess(bitmap);
                }
            });
            result.addOnFailureListener(e ->{
                listener.onFail("");
            });
        } else {
            listener.onFail("no_init");
        }
    }

    @Override
    public void syncProcess(Bitmap src, OnEngineSegmentationListener listener) {

    }

    private Bitmap maskColorsFromByteBuffer(SegmentationMask mask) {
        ByteBuffer byteBuffer = mask.getBuffer();
        int maskWidth = mask.getWidth();
        int maskHeight = mask.getHeight();
        int[] colors = new int[maskWidth * maskHeight];
        for (int i = 0; i < maskWidth * maskHeight; i++) {
            // Each getFloat reads from the buffer's current position and advances it by four
            // bytes, one confidence per pixel in row order. After this loop the buffer is
            // consumed. For example, a confidence of 0.5 gives (int) 127.5 = 127.
            float foregroundConfidence = byteBuffer.getFloat();
            // Foreground confidence becomes the alpha of a white pixel
            int alpha = (int) (foregroundConfidence * 255);
            colors[i] = Color.argb(alpha, 255, 255, 255);
        }
        return Bitmap.createBitmap(colors, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
    }
}
