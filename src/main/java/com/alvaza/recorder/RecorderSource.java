/*
 * Adapts a Recorder created with source id 2 to the IRecorderSourceCustom callbacks used by a
 * GLSurfaceView renderer. initialize records the frame size, pushes it into the shared config and
 * binds the native transmitter to the EGL context current on the calling thread. The encode and
 * audio callbacks forward to the recorder only while it is active. start re-applies the config
 * before starting. recycle undoes the EGL binding on the GL thread, and releaseRecorder frees the
 * recorder. Both lock on this instance, so the queued GL task and the release do not overlap.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;

import com.alvaza.recorder.api.IRecorderSourceCustom;

class RecorderSource implements IRecorderSourceCustom {
    private int width, height;
    private Recorder recorder;
    private GLSurfaceView surfaceView;

    RecorderSource(Context context) {
        recorder = new Recorder(context, 2);
    }

    @Override
    public boolean initialize(GLSurfaceView surfaceView, int width, int height) {
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
        applyRenderConfig();
        if (recorder != null && surfaceView != null) {
            recorder.initializeTransmit(EGL14.eglGetCurrentContext());
            recorder.onStatusChanged(width, height);
        }
        return true;
    }

    @Override
    public boolean videoEncodeAndTransmitBegin() {
        // True only when the recorder is active and reports that video is ready.
        return recorder != null && recorder.isActive() && recorder.isVideoReady();
    }

    @Override
    public boolean videoEncodeAndTransmitEnd() {
        Recorder recorder = this.recorder;
        if (recorder != null && recorder.isActive()) {
            recorder.onVideoEncodeEnd();

            // The timestamp uses elapsedRealtimeNanos, which exists only from JELLY_BEAN_MR1.
            // Older versions still end the frame but send no timestamp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recorder.onVideoTimestamp(SystemClock.elapsedRealtimeNanos());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean audioEncodeAndTransmit(byte[] audio) {
        return recorder != null && recorder.isActive()
                && recorder.transmitAudio(audio) >= 0;
    }

    @Override
    public boolean audioMixEncodeAndTransmit(int soLenth, byte[] soData,
                                             float weight, int offset, int packetLength) {
        // soLenth is passed as the mix type and has to be positive. Zero or less returns false
        // without calling the recorder.
        return recorder != null && recorder.isActive() && soLenth > 0
                && recorder.audioMixAndTransmit(soLenth, soData, weight, offset, packetLength) >= 0;
    }

    /**
     * The width and height are written into the shared video configuration before applyFeatures
     * reads it. The null renderer is passed on to native feature 9.
     */
    private void applyRenderConfig() {
        if (recorder != null) {
            RecorderManager.getInstance().getConfig().getVideoConfiguration().setSize(width, height);
            recorder.applyFeatures(null);
        }
    }

    public void start(String params, String value, double duration) throws RecorderException {
        if (recorder == null) {
            return;
        }
        // The config is pushed again so that a size set by a later initialize takes effect.
        // applyFeatures does nothing if a session is already active.
        applyRenderConfig();
        recorder.applyStringFeature(params, value, duration);
        recorder.start();
    }

    public boolean isActive() {
        return recorder != null && recorder.isActive();
    }

    /**
     * initialize 给出画面尺寸后即可录制
     */
    public boolean isPrepared() {
        // Both sizes have to be positive, so a source whose initialize was never called, or got a
        // zero size, is not prepared.
        return recorder != null && width > 0 && height > 0;
    }

    public boolean stop() {
        // Passes wait=true, so the recorder sends its end notification when the stop is handled.
        return recorder != null && recorder.stop(true);
    }

    @Override
    public void recycle() {
        if (surfaceView != null) {
            // Uninitialization is queued on the GL thread because the transmitter was bound to
            // that thread's EGL context. surfaceView is cleared at once, so a second recycle
            // queues nothing.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (RecorderSource.this) {
                        if (recorder != null) {
                            recorder.onVideoEncodeStart();
                            recorder.uninitializeTransmit();
                        }
                    }
                }
            });
            surfaceView = null;
        }
    }

    void releaseRecorder() {
        // Uses the same lock as the queued recycle task, so that task either finishes before
        // release or sees a null recorder and skips.
        synchronized (RecorderSource.this) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }
}
