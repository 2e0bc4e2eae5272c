package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

/**
 * Stand-in for Segmenter of ML Kit selfie segmentation: processes images in the background,
 * giving a mask through the task.
 */
public interface Segmenter extends Closeable {

    Task<SegmentationMask> process(InputImage image);

    @Override
    void close();
}
