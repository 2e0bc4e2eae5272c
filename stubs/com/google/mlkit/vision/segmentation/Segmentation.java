package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Segmentation of ML Kit selfie segmentation, which no registry serves (and whose
 * model cannot be had). In place of the model, a pixel's confidence grows with how far its colour
 * lies from the mean colour of the image's border, taken as the background.
 */
public class Segmentation {
    /** The model's mask size, used with a raw size mask. */
    private static final int RAW_SIZE = 256;

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new BorderSegmenter(options);
    }

    private static class BorderSegmenter implements Segmenter {
        private final SelfieSegmenterOptions options;
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        BorderSegmenter(SelfieSegmenterOptions options) {
            this.options = options;
        }

        @Override
        public Task<SegmentationMask> process(final InputImage image) {
            final TaskCompletionSource<SegmentationMask> source = new TaskCompletionSource<>();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(segment(image));
                    } catch (Exception e) {
                        source.setException(e);
                    }
                }
            });
            return source.getTask();
        }

        private SegmentationMask segment(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            if (image.getRotationDegrees() != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(image.getRotationDegrees());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (options.isRawSizeMaskEnabled()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, RAW_SIZE, RAW_SIZE, true);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            long r = 0, g = 0, b = 0;
            int n = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (y == 0 || y == height - 1 || x == 0 || x == width - 1) {
                        int c = pixels[y * width + x];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
            }
            float br = r / (float) n, bg = g / (float) n, bb = b / (float) n;
            float maxDistance = (float) Math.sqrt(3 * 255 * 255);

            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            for (int c : pixels) {
                float dr = Color.red(c) - br, dg = Color.green(c) - bg, db = Color.blue(c) - bb;
                float distance = (float) Math.sqrt(dr * dr + dg * dg + db * db) / maxDistance;
                // Within 5% of the background colour counts as background, 20% away as the person.
                float confidence = Math.max(0f, Math.min(1f, (distance - 0.05f) / 0.15f));
                buffer.putFloat(confidence);
            }
            buffer.rewind();
            return new SegmentationMask(buffer, width, height);
        }

        @Override
        public void close() {
            executor.shutdown();
        }
    }
}
