/*
 * Runs the recorder preview frame by frame. It creates the camera's external texture on first use
 * and tracks the recording, pause and simulate flags. On each drawFrame it adds the elapsed time,
 * scaled by speed, to the recorded time and hands the frames to the Recorder with that timestamp.
 * When a maximum duration is set and reached, it stops through RecorderManager. Overlay effects
 * are kept in per-type registries keyed by instance, and adding an object again returns its first
 * controller.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.SystemClock;

import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.RecordFrame;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Particle;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.recorder.api.RecorderBlendEffectCtrl;
import com.alvaza.recorder.api.RecorderFilterEffectCtrl;
import com.alvaza.recorder.api.RecorderMediaObjectCtrl;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.modal.BeautyFrame;
import com.alvaza.recorder.modal.CameraMedia;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 录制预览：相机纹理、美颜帧、录制中叠加的特效(AE、混合、粒子、媒体、滤镜)，
 * 以及录制时按预览帧把画面交给 Recorder 编码
 */
public class RecorderPreviewUtil {
    private final Recorder recorder;
    private final BeautyFrame beautyFrame = new BeautyFrame();

    private final AEFragmentHelper aeFragmentHelper = new AEFragmentHelper();
    private final BlendEffectHelper blendEffectHelper = new BlendEffectHelper();
    private final ParticleHelper particleHelper = new ParticleHelper();
    private final MediaObjectHelper mediaObjectHelper = new MediaObjectHelper();
    private final FilterEffectHelper filterEffectHelper = new FilterEffectHelper();

    /**
     * Guarded by this object's monitor in getSurfaceTexture and release.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth, surfaceHeight;
    private int cameraRotation;
    private double speed = 1.0;
    private int effectDuration;
    private Watermark watermark;
    /**
     * Volatile, so changes from the start and stop calls are seen by drawFrame even when it runs
     * on another thread.
     */
    private volatile boolean recording;
    private volatile boolean paused;
    private boolean simulateRecording;
    /**
     * 录制时长(毫秒，已按倍速换算)与上一预览帧的时刻
     */
    private long recordedMs;
    /**
     * -1 means no previous frame, so the next frame counts zero elapsed time instead of the gap
     * since the last session.
     */
    private long lastFrameTime = -1;
    private long maxDurationMs;
    /**
     * One reused RecordFrame array is passed to every submitFrames call.
     */
    private final RecordFrame[] frames = new RecordFrame[]{new RecordFrame()};

    static native void native_init();

    RecorderPreviewUtil(Context context, SurfaceRenderer renderer, Recorder recorder, Handler handler) {
        this.recorder = recorder;
    }

    /**
     * surface 初始化后(重新)开始预览：帧时刻重新计起
     */
    void initContext(Context context) {
        // Timing starts over, so the time while the surface was gone is not counted.
        lastFrameTime = -1;
    }

    void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * 相机预览的纹理：在渲染线程(GL context 当前)上首次取用时创建
     */
    synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            int[] textures = new int[1];
            // glGenTextures needs a current GL context; the texture is made once and reused until
            // release.
            GLES20.glGenTextures(1, textures, 0);
            // Bound as an external OES texture, the kind a camera SurfaceTexture writes to.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            surfaceTexture = new SurfaceTexture(textures[0]);
        }
        return surfaceTexture;
    }

    /**
     * 当前帧的时间戳(毫秒)，交给额外绘制的监听
     */
    long getDrawContext() {
        // Gives 0 before any frame has been drawn, instead of -1.
        return lastFrameTime < 0 ? 0 : lastFrameTime;
    }

    BeautyFrame getBeautyFrame() {
        return beautyFrame;
    }

    void setCameraRotation(int rotation, CameraMedia cameraMedia) {
        cameraRotation = rotation;
        // A null cameraMedia only updates the stored rotation.
        if (cameraMedia != null) {
            cameraMedia.setAngle(rotation);
        }
    }

    /**
     * 录制画面上的水印，null 为无
     */
    void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    void setSpeed(double speed) {
        // Zero or negative speed falls back to 1.0, so drawFrame never divides by zero.
        this.speed = speed > 0 ? speed : 1.0;
    }

    void setEffectDuration(int durationMs) {
        effectDuration = durationMs;
    }

    /**
     * 录制总时长(毫秒)，0 为不限；到时长后停止录制
     */
    void setMaxDuration(long durationMs) {
        maxDurationMs = durationMs;
    }

    /**
     * 清零已录时长
     */
    void resetDuration() {
        recordedMs = 0;
    }

    /**
     * 模拟录制：不编码，只走录制状态
     */
    void setSimulateRecording(boolean simulate) {
        simulateRecording = simulate;
        // Simulating sets recording at once without enabling encoding; turning it off also ends
        // recording.
        recording = simulate;
        paused = false;
    }

    /**
     * 录制器已开始：之后的预览帧交给编码
     */
    void startRecording() {
        recording = true;
        paused = false;
        // The first frame after start adds no time, so the gap before recording is not counted.
        lastFrameTime = -1;
        if (recorder != null) {
            recorder.setEncodeEnabled(true);
        }
    }

    /**
     * @param pause true 为暂停(保留录制状态)，false 为结束
     */
    void stopRecording(boolean pause) {
        if (pause) {
            // Pausing keeps recording set; drawFrame still updates lastFrameTime but adds nothing,
            // so paused time is skipped after resume.
            paused = true;
        } else {
            recording = false;
            paused = false;
        }
        if (recorder != null) {
            // Encoding is disabled for both pause and stop.
            recorder.setEncodeEnabled(false);
        }
    }

    boolean isRecording() {
        return recording;
    }

    void onPreviewReady() {
        // Draws one frame at once so timing starts from the first ready preview.
        drawFrame();
    }

    void flush() {
        // Draws one more frame, which can still add time and submit frames while recording.
        drawFrame();
    }

    /**
     * 一帧预览：录制中(非暂停)按倍速累计时长并交给录制器；到达总时长时停止录制
     */
    void drawFrame() {
        long now = SystemClock.uptimeMillis();
        // Elapsed time is measured before the recording check, so lastFrameTime moves forward even
        // while paused or idle.
        long elapsed = lastFrameTime < 0 ? 0 : now - lastFrameTime;
        lastFrameTime = now;
        if (!recording || paused) {
            return;
        }
        // Example: 40 ms between frames at speed 2.0 adds 20 ms, and at 0.5 adds 80 ms. The cast
        // drops fractions, so 33/2 adds 16.
        recordedMs += (long) (elapsed / speed);
        if (!simulateRecording && recorder != null) {
            // Simulated recording skips the encoder but still counts time and can still reach the
            // maximum duration.
            recorder.submitFrames(frames, recordedMs);
        }
        if (maxDurationMs > 0 && recordedMs >= maxDurationMs) {
            // recording is cleared first, so later frames add nothing even before stopRecord
            // finishes.
            recording = false;
            RecorderManager.getInstance().stopRecord();
        }
    }

    void release() {
        aeFragmentHelper.clear();
        particleHelper.clear();
        mediaObjectHelper.clear();
        filterEffectHelper.clear();
        synchronized (this) {
            // Released under the lock so getSurfaceTexture cannot return it mid-release; the next
            // call makes a new texture.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }

    AEFragmentHelper getAEFragmentHelper() {
        return aeFragmentHelper;
    }

    BlendEffectHelper getBlendEffectHelper() {
        return blendEffectHelper;
    }

    ParticleHelper getParticleHelper() {
        return particleHelper;
    }

    MediaObjectHelper getMediaObjectHelper() {
        return mediaObjectHelper;
    }

    FilterEffectHelper getFilterEffectHelper() {
        return filterEffectHelper;
    }

    /**
     * 一类叠加特效：对象与其控制对象，按对象本身(同一实例)区分
     */
    static class EffectList<T, C> {
        /**
         * Keyed by instance, not by equals, so only the same object matches.
         */
        private final Map<T, C> items = new IdentityHashMap<>();

        synchronized C put(T item, C ctrl) {
            if (item == null) {
                // A null item registers nothing and returns null.
                return null;
            }
            C old = items.get(item);
            if (old != null) {
                // An existing entry wins: the new controller is dropped and the caller gets the
                // original one.
                return old;
            }
            items.put(item, ctrl);
            return ctrl;
        }

        /**
         * 已添加的对象修改后重新生效
         */
        synchronized boolean update(T item) {
            // Only reports whether the object is registered; ParticleHelper adds a refresh on top.
            return item != null && items.containsKey(item);
        }

        synchronized boolean remove(T item) {
            // True only when an entry with a non-null controller was removed.
            return item != null && items.remove(item) != null;
        }

        /**
         * @return 清空前是否有对象
         */
        synchronized boolean clear() {
            boolean had = !items.isEmpty();
            items.clear();
            return had;
        }
    }

    static class AEFragmentHelper extends EffectList<AEFragmentInfo, RecorderAEFragmentCtrl> {
        /**
         * Returns the earlier controller when the same info object was already added.
         */
        RecorderAEFragmentCtrl start(Context context, AEFragmentInfo info, RecorderAEFragmentCtrl.Parameters parameters) {
            return put(info, new RecorderAEFragmentCtrl() {
            });
        }
    }

    static class BlendEffectHelper extends EffectList<BlendEffectObject, RecorderBlendEffectCtrl> {
        RecorderBlendEffectCtrl start(BlendEffectObject effectObject) {
            return put(effectObject, new RecorderBlendEffectCtrl() {
            });
        }
    }

    static class ParticleHelper extends EffectList<Particle, RecorderParticleEffectCtrl> {
        /**
         * 录制中的粒子不循环
         */
        RecorderParticleEffectCtrl start(Particle particle) {
            if (particle == null) {
                return null;
            }
            ParticleEffect effect = particle.getEffect();
            if (effect != null) {
                // Looping is turned off before registration, even when the particle was already
                // added.
                effect.setLooped(false);
            }
            // A new ParticleCtrl is built on every call but dropped when the particle is already
            // registered.
            return put(particle, new ParticleCtrl(particle));
        }

        @Override
        synchronized boolean update(Particle particle) {
            // Refresh runs only for registered particles; others return false untouched.
            if (super.update(particle)) {
                particle.refresh();
                return true;
            }
            return false;
        }
    }

    static class ParticleCtrl implements RecorderParticleEffectCtrl {
        private final Particle particle;
        /**
         * Starts visible; the setter only stores the flag.
         */
        private volatile boolean visible = true;

        ParticleCtrl(Particle particle) {
            this.particle = particle;
        }

        @Override
        public ParticleEffect getParticleEffect() {
            // Reads the effect from the particle on every call, so it follows later changes to the
            // particle.
            return particle.getEffect();
        }

        @Override
        public void setVisibility(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean isVisibility() {
            return visible;
        }
    }

    static class MediaObjectHelper extends EffectList<MediaObject, RecorderMediaObjectCtrl> {
        RecorderMediaObjectCtrl add(MediaObject mediaObject, boolean playing) {
            return put(mediaObject, new RecorderMediaObjectCtrl() {
            });
        }
    }

    static class FilterEffectHelper extends EffectList<EffectInfo, RecorderFilterEffectCtrl> {
        RecorderFilterEffectCtrl add(EffectInfo effectInfo, int track) {
            return put(effectInfo, new RecorderFilterEffectCtrl() {
            });
        }
    }
}
