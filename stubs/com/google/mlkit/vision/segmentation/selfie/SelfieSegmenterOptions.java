/*
 * Keeps the detector mode and raw-size-mask flag a Builder collects, defaulting to stream mode
 * with no raw-size mask.
 */
package com.google.mlkit.vision.segmentation.selfie;

/**
 * Stand-in for SelfieSegmenterOptions of ML Kit selfie segmentation.
 */
public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    private final int detectorMode;
    private final boolean rawSizeMask;

    private SelfieSegmenterOptions(int detectorMode, boolean rawSizeMask) {
        this.detectorMode = detectorMode;
        this.rawSizeMask = rawSizeMask;
    }

    public int getDetectorMode() {
        return detectorMode;
    }

    /**
     * True: the mask has the model's size (256 x 256), not the image's.
     */
    public boolean isRawSizeMaskEnabled() {
        return rawSizeMask;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;
        private boolean rawSizeMask = false;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public Builder enableRawSizeMask() {
            this.rawSizeMask = true;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode, rawSizeMask);
        }
    }
}
