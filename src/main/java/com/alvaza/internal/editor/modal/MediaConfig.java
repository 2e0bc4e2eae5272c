/*
 * Keeps video parameters in one fixed int array whose slots are named by the INDEX constants, so
 * the whole set can be passed down as a single array. Setters write their slot directly, and
 * booleans are stored as 1 or 0 and read back as non-zero.
 */
package com.alvaza.internal.editor.modal;

/**
 * 视频参数，以 int 数组交给底层读写
 */
public class MediaConfig {
    private static final int INDEX_WIDTH = 0;
    private static final int INDEX_HEIGHT = 1;
    private static final int INDEX_ROTATE = 2;
    private static final int INDEX_HAS_AUDIO = 3;
    private static final int INDEX_HW_DECODER = 4;
    private static final int INDEX_HW_ENCODER = 5;
    private static final int INDEX_BACKGROUND_COLOR = 6;
    private static final int INDEX_DURATION = 7;
    private static final int INDEX_MAX_INPUT_BUFFER_SIZE = 8;
    private static final int INDEX_FRAME_RATE = 9;
    private static final int INDEX_BITRATE = 10;
    private static final int SIZE = 11;

    /**
     * getConfiguration returns this array itself, so writes through the setters and through that
     * array see the same data. The slot order must match the INDEX constants, and SIZE must cover
     * the highest index.
     */
    private final int[] configuration = new int[SIZE];

    /**
     * Defaults are hardware encoding on, an opaque black ARGB background and 30 fps. Every other
     * slot starts at 0, so hardware decoding is off and width, height, duration and bitrate are
     * unset.
     */
    public MediaConfig() {
        configuration[INDEX_HW_ENCODER] = 1;
        configuration[INDEX_BACKGROUND_COLOR] = 0xFF000000;
        configuration[INDEX_FRAME_RATE] = 30;
    }

    public int[] getConfiguration() {
        return configuration;
    }

    public void setVideoSize(int width, int height) {
        configuration[INDEX_WIDTH] = width;
        configuration[INDEX_HEIGHT] = height;
    }

    public int getVideoWidth() {
        return configuration[INDEX_WIDTH];
    }

    public int getVideoHeight() {
        return configuration[INDEX_HEIGHT];
    }

    public void setVideoRotate(int rotate) {
        configuration[INDEX_ROTATE] = rotate;
    }

    public int getVideoRotate() {
        return configuration[INDEX_ROTATE];
    }

    public void setHasAudio(boolean hasAudio) {
        configuration[INDEX_HAS_AUDIO] = hasAudio ? 1 : 0;
    }

    public boolean hasAudio() {
        return configuration[INDEX_HAS_AUDIO] != 0;
    }

    public void enableHWDecoder(boolean enable) {
        configuration[INDEX_HW_DECODER] = enable ? 1 : 0;
    }

    public void enableHWEncoder(boolean enable) {
        configuration[INDEX_HW_ENCODER] = enable ? 1 : 0;
    }

    public boolean HWEncoderEnabled() {
        return configuration[INDEX_HW_ENCODER] != 0;
    }

    public void setBackgroundColor(int color) {
        configuration[INDEX_BACKGROUND_COLOR] = color;
    }

    public void setDuration(int duration) {
        configuration[INDEX_DURATION] = duration;
    }

    public void setFrameRate(int frameRate) {
        configuration[INDEX_FRAME_RATE] = frameRate;
    }

    public void setBitrate(int bitrate) {
        configuration[INDEX_BITRATE] = bitrate;
    }

    /**
     * 解码输入缓冲：一帧 YUV420 的大小，不超过 maxSize
     */
    public void calcMaxInputBufferSize(int maxSize) {
        // Stores one YUV420 frame's byte count, capped at maxSize. For example, 1280×720 gives
        // 1382400, and with maxSize 1000000 the slot gets 1000000. If the size is unset (0) or the
        // product is not positive, maxSize is stored instead.
        int size = getVideoWidth() * getVideoHeight() * 3 / 2;
        configuration[INDEX_MAX_INPUT_BUFFER_SIZE] = size > 0 ? Math.min(size, maxSize) : maxSize;
    }
}
