/*
 * Drives one particle effect's render frame from playback time. The constructor creates a
 * RecorderFrame for the effect and registers it with the preview. On each updateTime the current
 * time becomes a progress fraction across the effect's timeline span. Visibility decides whether
 * the frame is enabled. While seeking, incoming times are ignored and the time stored by setState
 * is used instead.
 */
package com.alvaza.recorder;

import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.models.Particle;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.modal.RecorderFrame;

import java.io.IOException;

class RecorderParticleEffectObject implements RecorderParticleEffectCtrl {
    private String tag = "RecorderCore(ParticleEffectObjectEx)";

    private ParticleEffect effect;
    /**
     * 当前时间
     */
    private long currentTime;
    private boolean seeking;
    private int startTime, duration;
    private boolean visible = true;
    private RecorderFrame frame;
    private Particle particle;

    public RecorderParticleEffectObject(RecorderPreviewUtil previewUtil, ParticleEffect effect, Particle particle) throws IOException {
        this.effect =
                effect;
        this.particle = particle;
        // The progress span is the effect's timeline range, in milliseconds.
        startTime = effect.getTimelineFrom();
        // This holds the timeline end point, not a length. updateTime subtracts startTime to get
        // the span.
        duration = effect.getTimelineTo();
        frame = RecorderFrame.create(this.effect, previewUtil);
        previewUtil.addFrame(frame);
    }

    public RecorderFrame getRecorderFrame() {
        return frame;
    }

    @Override
    public ParticleEffect getParticleEffect() {
        return effect;
    }

    @Override
    public synchronized void setVisibility(boolean visible) {
        this.visible = visible;
    }

    @Override
    public synchronized boolean isVisibility() {
        return visible;
    }


    /**
     * Rewinds to time 0 and hides the frame until the next visible updateTime enables it again.
     */
    public void reset() {
        currentTime = 0;
        seeking = false;
        frame.setEnabled(false);
    }

    /**
     * When seeking during playback, the manager's current time is stored first. The updateTime
     * call then keeps it, because the seeking flag stops the argument from replacing it.
     */
    void setState(boolean seeking, boolean isPlaying) {
        this.seeking = seeking;
        if (seeking && isPlaying) {
            updateTime(currentTime = RecorderManager.getInstance().getCurrentTime());
        }
    }

    /**
     * Progress is (currentTime - startTime) / (end - startTime). For a timeline from 1000 to 3000,
     * a time of 2000 gives 0.5. A span of zero or less gives progress 0.
     */
    void updateTime(long time) {
        if (!seeking) {
            currentTime = time;
        }
        if (visible) {
            if (!frame.isEnabled()) {
                frame.setEnabled(true);
            }
            long begin = currentTime - startTime;
            long total = duration - startTime;
            if (total > 0) {
                frame.setProgress(begin / (float) total);
            } else {
                frame.setProgress(0);
            }
        } else {
            if (frame.isEnabled()) {
                frame.setEnabled(false);
            }
        }
    }


    /**
     * Recycles only the particle. The frame is released separately by RecorderParticleManager
     * before this is called.
     */
    public void release() {
        particle.recycle();
    }
}
