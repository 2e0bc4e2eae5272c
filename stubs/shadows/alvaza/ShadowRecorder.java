/*
 * Records what the Recorder hands its native side: native_setup writes a never-zero
 * m_lNativeContext, feature 1 gives the video size and feature 8 the output and music paths with
 * the speed in ten-thousandths (15000 gives 1.5). Recording needs an output path; start resets the
 * counters, frames and audio count only between start and stop, pause returns the segment count
 * and continue raises it, and stop writes these values to the file as text.
 */
package shadows.alvaza;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Stands in for the native recorder behind com.alvaza.recorder.Recorder (its native_* methods)
 * when the engine runs on Robolectric. It keeps the features the recorder applies (video size,
 * output path and background track, speed), counts the frames and audio samples handed to it,
 * and writes the output file: created on start (an error, -1, when there is no output path or
 * the file can't be made), and completed on stop with what was recorded.
 */
@Implements(className = "com.alvaza.recorder.Recorder")
public class ShadowRecorder {
    private static final int FEATURE_VIDEO = 1;
    private static final int FEATURE_OUTPUT = 8;

    @RealObject
    private Object realRecorder;
    private int[] videoParams;
    private String outputPath;
    private String musicPath;
    private double speed = 1.0;
    private boolean started;
    private int segments;
    private long frames;
    private long lastFrameTime;
    private long audioSamples;
    private long audioBytes;

    @Implementation
    protected void native_setup(Object object, boolean hardwareEncode, int recorderSource) {
        setNativeContext(System.identityHashCode(realRecorder) | 1L);
    }

    @Implementation
    protected void native_release() {
        setNativeContext(0);
    }

    private void setNativeContext(long value) {
        try {
            Field field = realRecorder.getClass().getDeclaredField("m_lNativeContext");
            field.setAccessible(true);
            field.setLong(realRecorder, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected Object native_applyFeature(int feature, int param1, int param2, Object param3) {
        if (feature == FEATURE_VIDEO && param3 instanceof int[]) {
            videoParams = (int[]) param3;
        } else if (feature == FEATURE_OUTPUT && param3 instanceof Object[]) {
            Object[] paths = (Object[]) param3;
            outputPath = paths.length > 0 ? (String) paths[0] : null;
            musicPath = paths.length > 1 ? (String) paths[1] : null;
            speed = param1 / 10000.0;
        }
        return null;
    }

    @Implementation
    protected int native_startRecord() {
        if (outputPath == null || outputPath.isEmpty()) {
            return -1;
        }
        File file = new File(outputPath);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        }
        started = true;
        segments = 1;
        frames = 0;
        lastFrameTime = 0;
        audioSamples = 0;
        audioBytes = 0;
        return 1;
    }

    @Implementation
    protected int native_setRecordFrames(Object[] data, long time) {
        if (!started || data == null) {
            return 0;
        }
        frames += data.length;
        lastFrameTime = time;
        return data.length;
    }

    @Implementation
    protected void native_encodeFrames() {
    }

    @Implementation
    protected int audioEncodeAndTransmit(short[] audioData, int samples) {
        if (!started) {
            return -1;
        }
        audioSamples += samples;
        return samples;
    }

    @Implementation
    protected int native_audioMixEncodeAndTransmit(int index, byte[] audioData, float weight, int reset,
                                                   int duration) {
        if (!started || audioData == null) {
            return -1;
        }
        audioBytes += audioData.length;
        return audioData.length;
    }

    @Implementation
    protected int native_pauseRecord() {
        return started ? segments : -1;
    }

    @Implementation
    protected int native_continueRecord() {
        return started ? ++segments : -1;
    }

    @Implementation
    protected int native_stopRecord() {
        if (!started) {
            return -1;
        }
        started = false;
        try (FileWriter writer = new FileWriter(outputPath)) {
            writer.write("size=" + (videoParams != null ? videoParams[0] + "x" + videoParams[1] : "unknown")
                    + "\nspeed=" + speed
                    + "\nmusic=" + (musicPath != null ? musicPath : "")
                    + "\nsegments=" + segments
                    + "\nframes=" + frames
                    + "\nduration=" + lastFrameTime
                    + "\naudioSamples=" + audioSamples
                    + "\naudioBytes=" + audioBytes + "\n");
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }
}
