package com.dalrivio.publik.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放合成的语音：16k单声道16位PCM，数据到达后排队，由播放线程写入AudioTrack
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 16000;
    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private final AudioTrack mAudioTrack;
    private Thread mThread;
    private volatile boolean mPlaying = false;
    /**
     * 合成是否已送完数据
     */
    private volatile boolean mFinishSend = false;

    public AudioPlayer() {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE / 5), AudioTrack.MODE_STREAM);
    }

    public void setAudioData(byte[] data) {
        mQueue.offer(data);
    }

    public void isFinishSend(boolean finish) {
        mFinishSend = finish;
    }

    /**
     * 开始(继续)播放排队的数据，数据送完且播完后停止
     */
    public synchronized void play() {
        mFinishSend = false;
        mPlaying = true;
        mAudioTrack.play();
        if (mThread == null) {
            mThread = new Thread(() -> {
                while (mPlaying) {
                    byte[] data = mQueue.poll();
                    if (data != null) {
                        mAudioTrack.write(data, 0, data.length);
                    } else if (mFinishSend) {
                        break;
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                synchronized (AudioPlayer.this) {
                    mThread = null;
                }
            }, "TtsAudioPlayer");
            mThread.start();
        }
    }

    public synchronized void pause() {
        mAudioTrack.pause();
    }

    /**
     * 停止并丢弃未播放的数据
     */
    public synchronized void stop() {
        mPlaying = false;
        mQueue.clear();
        mAudioTrack.pause();
        mAudioTrack.flush();
    }

    /**
     * 停止并释放AudioTrack，之后不能再播放
     */
    public synchronized void release() {
        stop();
        mAudioTrack.release();
    }
}
