/*
 * Keeps five audio parameters in one int array, with each slot fixed by an INDEX constant.
 * getConfiguration returns that same array, not a copy, so setter calls and direct writes into the
 * returned array change the same values.
 */
package com.alvaza.internal.editor.modal;

/**
 * 音频参数，以 int 数组交给底层读写
 */
public class AudioConfig {
    private static final int INDEX_VALID = 0;
    private static final int INDEX_NUM_CHANNELS = 1;
    private static final int INDEX_IN_SAMPLERATE = 2;
    private static final int INDEX_BITRATE = 3;
    private static final int INDEX_FRAME_SIZE = 4;
    /**
     * SIZE must stay one more than the highest index, or a setter would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int SIZE = 5;

    private final int[] configuration = new int[SIZE];

    /**
     * Starts as valid with 2 channels, a sample rate of 44100, a bitrate of 128000 and a frame
     * size of 1024.
     */
    public AudioConfig() {
        configuration[INDEX_VALID] = 1;
        configuration[INDEX_NUM_CHANNELS] = 2;
        configuration[INDEX_IN_SAMPLERATE] = 44100;
        configuration[INDEX_BITRATE] = 128000;
        configuration[INDEX_FRAME_SIZE] = 1024;
    }

    public int[] getConfiguration() {
        return configuration;
    }

    /**
     * 标记为无效，底层探测到音轨后会重新置为有效
     */
    public void setInvalidConfig() {
        configuration[INDEX_VALID] = 0;
    }

    /**
     * Any nonzero value in the flag slot counts as valid, including values other than 1 written
     * through the shared array.
     */
    public boolean isValid() {
        return configuration[INDEX_VALID] != 0;
    }

    public void setNumChannels(int numChannels) {
        configuration[INDEX_NUM_CHANNELS] = numChannels;
    }

    public int getNumChannels() {
        return configuration[INDEX_NUM_CHANNELS];
    }

    public void setInSamplerate(int samplerate) {
        configuration[INDEX_IN_SAMPLERATE] = samplerate;
    }

    public int getInSamplerate() {
        return configuration[INDEX_IN_SAMPLERATE];
    }

    public void setBitrate(int bitrate) {
        configuration[INDEX_BITRATE] = bitrate;
    }

    public int getBitrate() {
        return configuration[INDEX_BITRATE];
    }

    public void setFrameSizePerBuffer(int frameSize) {
        configuration[INDEX_FRAME_SIZE] = frameSize;
    }
}
