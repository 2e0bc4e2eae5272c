/*
 * Records from the microphone, from captured app playback, or from both, and writes an AAC track
 * into an MP4 file. startRecording opens the sources, the encoder and the muxer, then starts a
 * thread that runs record. record reads roughly 20 ms frames under sourceLock, passes the raw PCM
 * to the callback, mixes the sources by their volume factors, feeds the encoder unless paused, and
 * drains its output into the muxer. stop clears recording, which makes the thread end the stream
 * and release everything, and then joins it. Start, progress, failure and end callbacks are posted
 * to the main looper, while the PCM callbacks run on the recording thread.
 */
package com.alvaza;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.models.MusicFilterType;
import com.alvaza.utils.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录音：麦克风与(经屏幕录制授权的)应用内声音，按各自音量混合后编码为 AAC 写入文件；
 * 录制中回调各路 PCM 与已录时长。使用前用 {@link #initilize} 登记授权，未授权时不录制。
 * <p>
 * 声音来源：1 麦克风，2 应用内声音，3 两者；2、3 需要 MediaProjection
 */
public class AudioRecord {
    /**
     * Also used as the name of the recording thread.
     */
    private static final String TAG = "AudioRecord";
    /**
     * 未授权
     */
    private static final int ERROR_UNAUTHORIZED = -1;
    /**
     * 无法打开录音设备或编码器
     */
    private static final int ERROR_DEVICE = -2;

    private final int sampleRate;
    private final int bitPerSample;
    private final int channels;
    private final int bitrate;
    private CallBack callBack;
    /**
     * Read per sample on the recording thread. Being volatile, a change made on another thread
     * applies from the next frame on, for example 50 halves that source.
     */
    private volatile int micFactor = 100;
    private volatile int appFactor = 100;
    private volatile MusicFilterType filterType;
    /**
     * Read only when sources are opened, so a change takes effect at the next start or source
     * switch.
     */
    private int nsLevel;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private android.media.AudioRecord micRecord;
    private android.media.AudioRecord appRecord;
    /**
     * Guards micRecord and appRecord, so the recording thread never reads a source while another
     * thread is releasing or replacing it.
     */
    private final Object sourceLock = new Object();
    /**
     * Set true by startRecording once the encoder has started. Set false by stop or by an error on
     * the recording thread. The loop treats false as the signal to end the stream.
     */
    private volatile boolean recording;
    private volatile boolean pausing;
    private Thread thread;

    /**
     * 登记授权
     *
     * @param context   上下文
     * @param appId     应用 ID
     * @param appKey    授权 key
     * @param appSecret 授权 secret
     */
    public static void initilize(Context context, String appId, String appKey, String appSecret) {
        // Passes appId last, after the key and secret.
        AlvaZaAuth.init(context, appKey, appSecret, appId);
    }

    /**
     * @param sampleRate   采样率
     * @param bitPerSample 位深(16)
     * @param channels     声道数
     * @param bitrate      编码码率
     */
    public AudioRecord(int sampleRate, int bitPerSample, int channels, int bitrate) {
        // No validation is done. channels 1 means mono and any other value means stereo.
        // bitPerSample 8 selects 8-bit PCM and any other value selects 16-bit.
        this.sampleRate = sampleRate;
        this.bitPerSample = bitPerSample;
        this.channels = channels;
        this.bitrate = bitrate;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * @param factor 麦克风音量 0~100
     */
    public void setMICFactor(int factor) {
        micFactor = factor;
    }

    /**
     * @param factor 应用内声音音量 0~100
     */
    public void setAppFactor(int factor) {
        appFactor = factor;
    }

    /**
     * 音效(由原生音效处理使用，本构建不含原生部分)
     */
    public void setFilterType(MusicFilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * @param nsLevel 降噪级别，大于0时打开麦克风降噪
     */
    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    /**
     * 开始录音，结果经回调通知
     *
     * @param context     上下文
     * @param path        输出文件
     * @param audioSource 声音来源
     * @param projection  录应用内声音所需的授权，可为 null
     */
    public void startRecording(Context context, String path, int audioSource, MediaProjection projection) throws IOException {
        // A second start while recording is ignored and posts no callback.
        if (recording) {
            return;
        }
        // Any non-zero authorization result refuses to record.
        if (AlvaZaAuth.enableEditorBase() != 0) {
            postFailed(ERROR_UNAUTHORIZED, "This feature is not yet available!");
            return;
        }
        // getAbsoluteFile gives a bare relative file name a parent folder to create.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!openSources(audioSource, projection)) {
            // Releases whatever was opened before the failure, for example the microphone when app
            // capture then failed.
            releaseSources();
            postFailed(ERROR_DEVICE, "Failed to open audio source " + audioSource);
            return;
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        MediaCodec created = null;
        MediaMuxer opened;
        try {
            created = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            created.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            opened = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            // Encoder or muxer setup errors are rethrown to the caller after cleanup, not reported
            // through onFailed.
            if (created != null) {
                created.release();
            }
            releaseSources();
            throw e;
        }
        final MediaCodec encoder = created;
        final MediaMuxer muxer = opened;
        // The encoder is started and both flags are set before the thread starts, so its first
        // pass already sees recording as true.
        encoder.start();
        recording = true;
        pausing = false;
        thread = new Thread(() -> record(encoder, muxer), TAG);
        thread.start();
        handler.post(() -> {
            if (callBack != null) {
                callBack.onRecordStart();
            }
        });
    }

    private boolean openSources(int audioSource, MediaProjection projection) {
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int encoding = bitPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // Example: 44100 Hz stereo gives 44100*2/5 = 17640 bytes, which at 16-bit is 100 ms of
        // audio, unless the platform minimum is larger.
        int bufferSize = Math.max(android.media.AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding),
                sampleRate * channels / 5);
        synchronized (sourceLock) {
            // Source 1, and any value other than 2, opens the microphone. Values 2 and above also
            // open app capture.
            if (audioSource != 2) {
                micRecord = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                        encoding, bufferSize);
                if (micRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
                    return false;
                }
                // The noise suppressor is attached to the microphone session only when nsLevel is
                // positive and the platform offers one.
                if (nsLevel > 0 && NoiseSuppressor.isAvailable()) {
                    NoiseSuppressor ns = NoiseSuppressor.create(micRecord.getAudioSessionId());
                    if (ns != null) {
                        ns.setEnabled(true);
                    }
                }
                micRecord.startRecording();
            }
            if (audioSource >= 2) {
                // App capture needs API 29 or later and a non-null projection. It captures media,
                // game and unknown usages.
                if (projection == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return false;
                }
                AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(projection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build();
                appRecord = new android.media.AudioRecord.Builder()
                        .setAudioFormat(new AudioFormat.Builder().setEncoding(encoding).setSampleRate(sampleRate)
                                .setChannelMask(channelMask).build())
                        .setBufferSizeInBytes(bufferSize)
                        .setAudioPlaybackCaptureConfig(config)
                        .build();
                if (appRecord.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
                    return false;
                }
                appRecord.startRecording();
            }
        }
        return true;
    }

    /**
     * Can be called more than once. Nulling the fields makes the recording loop skip the released
     * sources.
     */
    private void releaseSources() {
        synchronized (sourceLock) {
            if (micRecord != null) {
                micRecord.release();
                micRecord = null;
            }
            if (appRecord != null) {
                appRecord.release();
                appRecord = null;
            }
        }
    }

    /**
     * 录音线程：读各路声音，混合后送编码器，编码结果写入文件
     */
    private void record(MediaCodec encoder, MediaMuxer muxer) {
        // Example: 44100 Hz stereo gives 1764 interleaved samples per frame, which is 20 ms.
        int frame = sampleRate * channels / 50;
        short[] mic = new short[frame];
        short[] app = new short[frame];
        short[] mix = new short[frame];
        long samples = 0;
        long lastStatus = -1;
        int track = -1;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean endQueued = false;
        try {
            while (true) {
                int micLength = 0;
                int appLength = 0;
                synchronized (sourceLock) {
                    if (micRecord != null) {
                        // Negative read results, which are error codes, are clamped to 0 and
                        // treated as no data.
                        micLength = Math.max(0, micRecord.read(mic, 0, frame));
                    }
                    if (appRecord != null) {
                        appLength = Math.max(0, appRecord.read(app, 0, frame));
                    }
                }
                // The arrays are reused for the next frame, so a callback that keeps the data must
                // copy it.
                if (micLength > 0 && callBack != null) {
                    callBack.onMICData(mic, micLength);
                }
                if (appLength > 0 && callBack != null) {
                    callBack.onAppData(app, appLength);
                }
                int length = Math.max(micLength, appLength);
                // Sleeping avoids a busy loop when no source has data. It is skipped once
                // stopping, so the end of stream is queued promptly.
                if (length == 0 && recording) {
                    Thread.sleep(10);
                }
                for (int i = 0; i < length; i++) {
                    // Example: mic 20000 at factor 100 plus app 20000 at factor 100 gives 40000,
                    // clamped to 32767. With appFactor 50 it gives 30000. Missing samples from the
                    // shorter source count as 0.
                    int value = (i < micLength ? mic[i] * micFactor / 100 : 0)
                            + (i < appLength ? app[i] * appFactor / 100 : 0);
                    mix[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                }
                boolean end = !recording;
                // While paused, frames are still read and handed to the callbacks but are not
                // queued, and samples does not advance, so the file and the reported time have no
                // gap for the pause.
                if (!endQueued && (end || (!pausing && length > 0))) {
                    int in = encoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(in);
                        buffer.clear();
                        // count is in 16-bit samples, so it is half the free bytes. The
                        // end-of-stream buffer is queued empty.
                        int count = end ? 0 : Math.min(length, buffer.remaining() / 2);
                        for (int i = 0; i < count; i++) {
                            buffer.putShort(mix[i]);
                        }
                        // Example: after 88200 samples at 44100 Hz stereo, the timestamp is
                        // 88200*1000000/88200 = 1000000 µs.
                        encoder.queueInputBuffer(in, 0, count * 2, samples * 1000000L / (sampleRate * channels),
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        samples += count;
                        // Ensures end of stream is queued only once.
                        endQueued = end;
                    }
                }
                int out;
                // Drains without waiting while recording. Once end of stream is queued, each call
                // waits up to 10 ms until the end-of-stream output arrives. Other negative status
                // codes fall through and the drain continues.
                while ((out = encoder.dequeueOutputBuffer(info, endQueued ? 10000 : 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The muxer can only start once the encoder reports its output format.
                        // Output before that, and codec-config buffers, are not written.
                        track = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                    } else if (out >= 0) {
                        if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            muxer.writeSampleData(track, encoder.getOutputBuffer(out), info);
                        }
                        encoder.releaseOutputBuffer(out, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // Leaving here runs the finally block, which finalizes the file.
                            return;
                        }
                    }
                }
                // Example: 66150 samples at 44100 Hz stereo is 750 ms. A status is posted each
                // time the 100 ms bucket changes.
                final int time = (int) (samples * 1000L / (sampleRate * channels));
                if (time / 100 != lastStatus) {
                    lastStatus = time / 100;
                    handler.post(() -> {
                        if (callBack != null) {
                            callBack.onGetRecordStatus(time);
                        }
                    });
                }
            }
        } catch (InterruptedException | RuntimeException e) {
            Log.e(TAG, "record: " + e);
            // After an error, recording is already false, so a later stop returns early and
            // onRecordEnd is never posted.
            recording = false;
            postFailed(ERROR_DEVICE, e.getMessage());
        } finally {
            releaseSources();
            encoder.stop();
            encoder.release();
            // The muxer is stopped only if it was started. MediaMuxer.stop on a muxer that never
            // started throws.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    private void postFailed(final int code, final String msg) {
        handler.post(() -> {
            if (callBack != null) {
                callBack.onFailed(code, msg);
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPasuing() {
        return pausing;
    }

    /**
     * 暂停：仍读取声音，但不写入文件
     */
    public boolean pauseRecord() {
        // Returns false when not recording or already paused.
        if (!recording || pausing) {
            return false;
        }
        pausing = true;
        return true;
    }

    public boolean continueRecord() {
        if (!recording || !pausing) {
            return false;
        }
        pausing = false;
        return true;
    }

    /**
     * 录制中切换声音来源
     *
     * @return 是否成功
     */
    public boolean swtichAudioSource(int audioSource, MediaProjection projection) {
        if (!recording) {
            return false;
        }
        // Holding the lock across the release and the reopen means the recording thread sees
        // either the old sources or the new ones, never neither. The nested synchronized blocks
        // re-enter the same monitor.
        synchronized (sourceLock) {
            releaseSources();
            return openSources(audioSource, projection);
        }
    }

    /**
     * 停止录音，文件写完后回调结束
     */
    public void stop() {
        if (!recording) {
            return;
        }
        // Clearing the flag makes the recording thread queue end of stream. join blocks the caller
        // until the file has been finalized, and only then is onRecordEnd posted.
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "stop: " + e);
        }
        thread = null;
        handler.post(() -> {
            if (callBack != null) {
                callBack.onRecordEnd();
            }
        });
    }
}
