/*
 * Keeps the live particle effect objects for a recorder preview, once in a list for in-order
 * updates and once in a SparseArray keyed by the particle's hash code for lookup. add configures
 * the particle's effect for recording and returns an existing or new object. updateTime, reset and
 * onPlayStateChanged pass time and play state to every object. remove and clear release each
 * object's frame and particle and drop it from both collections.
 */
package com.alvaza.recorder;

import android.util.SparseArray;

import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.models.Particle;
import com.alvaza.recorder.api.RecorderParticleEffectCtrl;
import com.alvaza.recorder.modal.FrameStateListener;

import java.io.IOException;
import java.util.ArrayList;

class RecorderParticleManager implements FrameStateListener {
    /**
     * Holds the same objects as objectsByHash. Every add and remove changes both, so the two must
     * stay in step.
     */
    private ArrayList<RecorderParticleEffectObject> objects;

    private SparseArray<RecorderParticleEffectObject> objectsByHash;

    private RecorderPreviewUtil previewUtil;

    public RecorderParticleManager(RecorderPreviewUtil previewPlayer) {
        this.previewUtil = previewPlayer;
        objects = new ArrayList<>();
        objectsByHash = new SparseArray<RecorderParticleEffectObject>();
    }

    synchronized void updateTime(long time) {
        for (RecorderParticleEffectObject eff : objects) {
            eff.updateTime(time);
        }
    }

    /**
     * 加入粒子对象
     */
    synchronized RecorderParticleEffectCtrl add(Particle particle) {
        RecorderConfig2 conf = previewUtil.getConfig();
        particle.recycle();
        ParticleEffect effect = particle.getEffect();
        effect.setCanvasSize(conf.getWidth(), conf.getHeight());
        effect.setRecordMode(true);
        effect.setCenter(particle.getGravityOrCenterPoint().x, particle.getGravityOrCenterPoint().y);
        effect.setLooped(false);
        return getOrCreate(particle, effect);
    }

    /**
     * Returns the object already stored for this particle's hash code, so adding the same particle
     * again creates no second frame. Returns null for a null particle or when creating the frame
     * throws IOException.
     */
    private RecorderParticleEffectCtrl getOrCreate(Particle particle,
                                                   ParticleEffect effect) {
        if (particle == null) {
            return null;
        }

        RecorderParticleEffectObject obj = objectsByHash.get(particle.hashCode());
        if (obj != null) {
            return obj;
        }

        try {
            obj = new RecorderParticleEffectObject(previewUtil, effect, particle);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        objectsByHash.put(particle.hashCode(), obj);
        objects.add(obj);
        return obj;

    }

    /**
     * 删除粒子对应的对象
     */
    public synchronized boolean remove(Particle particle) {
        if (particle == null) {
            return false;
        }

        RecorderParticleEffectObject obj = objectsByHash.get(particle.hashCode());
        if (obj != null) {
            objectsByHash.remove(particle.hashCode());
            objects.remove(obj);
            obj.getRecorderFrame().release();
            obj.release();
            return true;
        }
        return false;
    }

    /**
     * Returns whether any object existed before clearing.
     */
    public synchronized boolean clear() {
        boolean hasDraws = objects.size() > 0;
        for (RecorderParticleEffectObject eff : objects) {
            eff.getRecorderFrame().release();
            eff.release();
        }
        objects.clear();
        objectsByHash.clear();
        return hasDraws;
    }

    public void reset() {
        for (RecorderParticleEffectObject so : objects) {
            so.reset();
        }
    }

    @Override
    public void onPlayStateChanged(boolean seeking, boolean isPlaying) {
        for (RecorderParticleEffectObject so : objects) {
            so.setState(seeking, isPlaying);
        }
    }

    @Override
    public void onProgressChanged(double ratio) {

    }

}
