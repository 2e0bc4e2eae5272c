/*
 * Records microphone audio into one file as AAC in an MPEG-4 container at 44.1 kHz and 128 kbps.
 * start stops any recorder that is already running, and both start and stop go through
 * stopRecorder. stopRecorder clears the field, so calling stop again does nothing.
 */
package com.alvaza.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 麦克风录音到文件(AAC)
 */
public class AudioRecorder {
    private final File file;
    private MediaRecorder recorder;

    /**
     * @param file 录音文件
     */
    public AudioRecorder(File file) {
        this.file = file;
    }

    /**
     * 开始录音
     *
     * @throws IOException 无法打开麦克风或文件
     */
    public void start() throws IOException {
        stopRecorder();
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setAudioSamplingRate(44100);
            mr.setAudioEncodingBitRate(128000);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (IOException | RuntimeException e) {
            // Releases the half-configured recorder before rethrowing, so a failed start holds no
            // recorder and leaves the field null.
            mr.release();
            throw e;
        }
        recorder = mr;
    }

    /**
     * 停止录音，文件可用
     */
    public void stop() {
        stopRecorder();
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }
}
