/*
 * Captures 16-bit PCM from the microphone and hands each buffer to a listener from a background
 * thread. start opens and checks the AudioRecord, optionally attaches a noise suppressor, starts
 * recording and launches the reader loop. stop clears the volatile running flag, stops the
 * recorder, waits briefly for the loop and releases resources. Each buffer is muted or amplified
 * in place according to RecorderManager before onAudioData, and the same array is reused on every
 * read, so listeners must copy any data they keep.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;

import com.alvaza.internal.editor.modal.AudioConfiguration;

/**
 * 麦克风采集(PCM 16位)：在自己的线程里读取，按静音、Mic放大系数处理后交给监听
 */
class AudioRecorder2 {

    interface AudioRecorderListener {
        /**
         * 录音设备是否开始采集
         */
        void onAudioReady(boolean success);

        /**
         * 采集中读取失败
         */
        void onAudioFailed();

        /**
         * Called on the reader thread with the reused buffer; only the first readSamples values
         * are valid.
         */
        void onAudioData(short[] audioData, int readSamples);
    }

    private static final int DEFAULT_SAMPLE_RATE = 44100;

    private final AudioRecorderListener listener;
    private final int sampleRate;
    private final int channelConfig;
    private AudioRecord audioRecord;
    private NoiseSuppressor noiseSuppressor;
    private Thread thread;
    private volatile boolean running;

    AudioRecorder2(AudioConfiguration config, AudioRecorderListener listener) {
        this.listener = listener;
        int rate = config.getInSamplerate();
        // A configured rate of zero or less falls back to 44100 Hz.
        this.sampleRate = rate > 0 ? rate : DEFAULT_SAMPLE_RATE;
        // Exactly 2 channels selects stereo; any other count records mono.
        this.channelConfig = config.getNumChannels() == 2 ? AudioFormat.CHANNEL_IN_STEREO
                : AudioFormat.CHANNEL_IN_MONO;
    }

    /**
     * 打开麦克风并开始采集；无法打开时抛出
     */
    @SuppressLint("MissingPermission")
    void start() {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            throw new IllegalStateException("Audio format not supported: " + sampleRate);
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            // The failed instance is released before throwing, so its native resources are freed.
            record.release();
            throw new IllegalStateException("AudioRecord initialize failed.");
        }
        // Suppression is tried only when the manager's level is above zero and the device offers
        // it. create may return null, and recording then goes on without it.
        if (RecorderManager.getInstance().getAudioNsLevel() > 0 && NoiseSuppressor.isAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(record.getAudioSessionId());
            if (noiseSuppressor != null) {
                noiseSuppressor.setEnabled(true);
            }
        }
        record.startRecording();
        audioRecord = record;
        running = true;
        // Halving the byte count gives the same byte size in 16-bit samples.
        final short[] buffer = new short[minBuffer / 2];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reported from the reader thread, not from the thread that called start.
                listener.onAudioReady(record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
                while (running) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative read is an error code. The listener hears of failure only if stop
                    // has not already cleared running, so a normal stop is not reported as a
                    // failure.
                    if (read < 0) {
                        if (running) {
                            running = false;
                            listener.onAudioFailed();
                        }
                        break;
                    }
                    // Zero-length reads are skipped. running is checked again so no data is
                    // delivered once stop has begun.
                    if (read > 0 && running) {
                        process(buffer, read);
                        listener.onAudioData(buffer, read);
                    }
                }
            }
        }, "AudioRecorder2-" + hashCode());
        thread.start();
    }

    /**
     * 静音时清零，否则按Mic放大系数放大(截断到16位范围)
     */
    private void process(short[] data, int count) {
        RecorderManager manager = RecorderManager.getInstance();
        if (manager.isMute()) {
            for (int i = 0; i < count; i++) {
                data[i] = 0;
            }
            return;
        }
        int factor = manager.getMicFactor();
        // Factors of 1 or less leave the samples untouched.
        if (factor > 1) {
            for (int i = 0; i < count; i++) {
                // Computed in int so the product cannot wrap before clamping; for example, 20000
                // times 2 gives 40000, which is stored as 32767.
                int v = data[i] * factor;
                data[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
        }
    }

    boolean isRunning() {
        return running;
    }

    void stop() {
        running = false;
        if (audioRecord != null) {
            try {
                // An IllegalStateException from a recorder that cannot be stopped is ignored so
                // the cleanup below still runs.
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        // The loop is not joined from its own thread, because a thread cannot wait for itself. The
        // wait is capped at 500 ms so stop does not hang.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
        }
        thread = null;
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (audioRecord != null) {
            // Released after the loop has ended or the wait timed out. The field is cleared so a
            // second stop skips the release.
            audioRecord.release();
            audioRecord = null;
        }
    }
}
