/*
 * Holds the settings of one particle emitter as plain fields set one by one, and converts them
 * into the engine's ParticleEffect.ParticleConfig2 in getConfig. The Parcel constructor and
 * writeToParcel share one fixed field order, and copy depends on that order to clone by value
 * through a temporary Parcel. getConfig reads emitterType to choose between two setEmitter
 * overloads, so which fields matter depends on that value: 1 uses the radius and rotation fields,
 * anything else uses center, distance and the accelerations.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.ParticleEffect;

/**
 * 粒子配置（纹理、生命、角度、颜色、尺寸、发射模式），由 getConfig 转为引擎的 ParticleConfig2
 */
public class ParticleConfig implements Parcelable {
    /**
     * Passed to setTexturePath together with atlas; it may be null, and writeString/readString
     * carry a null through the Parcel unchanged.
     */
    private String framePath;
    /**
     * Passed to setTextureName in getConfig.
     */
    private String maskPath;
    private boolean atlas;
    private boolean rotationIsDir;
    private boolean yCoordFlipped;
    /**
     * Forwarded unchanged as setBlendMode; nothing here checks its range.
     */
    private int blendFunc;
    /**
     * Forwarded unchanged as setTextureMode.
     */
    private int sourceRendingMode;
    /**
     * Selects the emitter branch in getConfig: exactly 1 takes the radius and rotation overload,
     * and every other value, including the default 0, takes the center and acceleration overload.
     */
    private int emitterType;
    private int maxParticles;
    /**
     * Packed colour int; getConfig reads only its top 8 bits as the start alpha, and reads
     * endColor the same way for the end alpha.
     */
    private int startColor;
    private int startColorVar;
    private int endColor;
    private int endColorVar;
    private float life;
    private float lifeVar;
    private float duration;
    private float angle;
    private float angleVar;
    private float startSpain;
    private float startSpainVar;
    private float endSpain;
    private float endSpainVar;
    private float startParticleSize;
    private float startParticleSizeVar;
    private float endParticleSize;
    private float endParticleSizeVar;
    private float distance;
    private float distanceVar;
    private float radialAccel;
    private float radialAccelVar;
    private float tangentialAccel;
    private float tangentialAccelVar;
    private float minRadius;
    private float minRadiusVar;
    private float maxRadius;
    private float maxRadiusVar;
    private float rotatePerSecond;
    private float rotatePerSecondVar;
    /**
     * May stay null; getConfig then passes a new PointF at (0, 0), while writeToParcel writes the
     * null and the reader gets null back.
     */
    private PointF center;
    private PointF sourcePositionVar;

    public ParticleConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added or moved in one
     * place but not the other makes every later value come from the wrong offset. Each boolean
     * takes one byte, with nonzero meaning true.
     */
    protected ParticleConfig(Parcel in) {
        framePath = in.readString();
        maskPath = in.readString();
        atlas = in.readByte() != 0;
        rotationIsDir = in.readByte() != 0;
        yCoordFlipped = in.readByte() != 0;
        blendFunc = in.readInt();
        sourceRendingMode = in.readInt();
        emitterType = in.readInt();
        maxParticles = in.readInt();
        startColor = in.readInt();
        startColorVar = in.readInt();
        endColor = in.readInt();
        endColorVar = in.readInt();
        life = in.readFloat();
        lifeVar = in.readFloat();
        duration = in.readFloat();
        angle = in.readFloat();
        angleVar = in.readFloat();
        startSpain = in.readFloat();
        startSpainVar = in.readFloat();
        endSpain = in.readFloat();
        endSpainVar = in.readFloat();
        startParticleSize = in.readFloat();
        startParticleSizeVar = in.readFloat();
        endParticleSize = in.readFloat();
        endParticleSizeVar = in.readFloat();
        distance = in.readFloat();
        distanceVar = in.readFloat();
        radialAccel = in.readFloat();
        radialAccelVar = in.readFloat();
        tangentialAccel = in.readFloat();
        tangentialAccelVar = in.readFloat();
        minRadius = in.readFloat();
        minRadiusVar = in.readFloat();
        maxRadius = in.readFloat();
        maxRadiusVar = in.readFloat();
        rotatePerSecond = in.readFloat();
        rotatePerSecondVar = in.readFloat();
        // readParcelable returns null where null was written, so an unset center or
        // sourcePositionVar comes back as null.
        center = in.readParcelable(PointF.class.getClassLoader());
        sourcePositionVar = in.readParcelable(PointF.class.getClassLoader());
    }

    /**
     * Rebuilds through the Parcel constructor, so it depends on the same field order.
     */
    public static final Creator<ParticleConfig> CREATOR = new Creator<ParticleConfig>() {
        @Override
        public ParticleConfig createFromParcel(Parcel in) {
            return new ParticleConfig(in);
        }

        @Override
        public ParticleConfig[] newArray(int size) {
            return new ParticleConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(framePath);
        dest.writeString(maskPath);
        dest.writeByte((byte) (atlas ? 1 : 0));
        dest.writeByte((byte) (rotationIsDir ? 1 : 0));
        dest.writeByte((byte) (yCoordFlipped ? 1 : 0));
        dest.writeInt(blendFunc);
        dest.writeInt(sourceRendingMode);
        dest.writeInt(emitterType);
        dest.writeInt(maxParticles);
        dest.writeInt(startColor);
        dest.writeInt(startColorVar);
        dest.writeInt(endColor);
        dest.writeInt(endColorVar);
        dest.writeFloat(life);
        dest.writeFloat(lifeVar);
        dest.writeFloat(duration);
        dest.writeFloat(angle);
        dest.writeFloat(angleVar);
        dest.writeFloat(startSpain);
        dest.writeFloat(startSpainVar);
        dest.writeFloat(endSpain);
        dest.writeFloat(endSpainVar);
        dest.writeFloat(startParticleSize);
        dest.writeFloat(startParticleSizeVar);
        dest.writeFloat(endParticleSize);
        dest.writeFloat(endParticleSizeVar);
        dest.writeFloat(distance);
        dest.writeFloat(distanceVar);
        dest.writeFloat(radialAccel);
        dest.writeFloat(radialAccelVar);
        dest.writeFloat(tangentialAccel);
        dest.writeFloat(tangentialAccelVar);
        dest.writeFloat(minRadius);
        dest.writeFloat(minRadiusVar);
        dest.writeFloat(maxRadius);
        dest.writeFloat(maxRadiusVar);
        dest.writeFloat(rotatePerSecond);
        dest.writeFloat(rotatePerSecondVar);
        dest.writeParcelable(center, flags);
        dest.writeParcelable(sourcePositionVar, flags);
    }

    /**
     * 对象的深层复制<按值复制>
     */
    public ParticleConfig copy() {
        // Parcel.obtain takes a Parcel from the platform pool, so it has to be recycled once it
        // has been read.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets the constructor
        // read from the first field instead of past the end.
        parcel.setDataPosition(0);
        // The copy gets new PointF objects for center and sourcePositionVar, so later edits to the
        // source's points do not reach it.
        ParticleConfig config = new ParticleConfig(parcel);
        // The copy already holds every value, so the Parcel can go back to the pool here.
        parcel.recycle();
        return config;
    }

    /**
     * 转为引擎配置：径向模式(1)下发半径与转速，其余按重力模式下发重力点、速度与加速度
     */
    public ParticleEffect.ParticleConfig2 getConfig() {
        ParticleEffect.ParticleConfig2 config2 = new ParticleEffect.ParticleConfig2();
        // Each alpha is the top byte of the colour scaled to 0..1: for startColor 0x80FF0000, >>>
        // 24 gives 0x80 = 128 and 128 / 255f is about 0.502; the unsigned shift keeps a colour
        // with the high bit set from turning negative. Values go in by their place in this chain
        // rather than by name, for example life feeds setSpread and endParticleSize feeds
        // setSpeed.
        config2.setCount(maxParticles)
                .setSpread(life)
                .setStartAlpha(((startColor >>> 24) & 0xFF) / 255f)
                .setEndAlpha(((endColor >>> 24) & 0xFF) / 255f)
                .setLifeMax(duration)
                .setAngle(angle)
                .setJitter(angleVar)
                .setSizeRate(startParticleSize)
                .setSizeVar(startParticleSizeVar)
                .setSizeEndVar(endParticleSizeVar)
                .setSpeed(endParticleSize)
                .setRotation(startSpain)
                .setRotationSpeed(endSpain)
                .setBlendMode(blendFunc)
                .setTextureMode(sourceRendingMode)
                .setTextureName(maskPath)
                .setTexturePath(framePath, atlas);
        // Only emitterType 1 reaches the radius overload; the center, distance and acceleration
        // fields are not sent on this path, and the radius and rotation fields are not sent on the
        // other.
        if (emitterType == 1) {
            config2.setEmitter(minRadius, minRadiusVar, maxRadius, maxRadiusVar,
                    rotatePerSecond, rotatePerSecondVar);
        } else {
            // A null center is replaced by a fresh PointF at (0, 0), so setEmitter is never handed
            // null.
            config2.setEmitter(center != null ? center : new PointF(),
                    distance, distanceVar, radialAccel, radialAccelVar,
                    tangentialAccel, tangentialAccelVar);
        }
        return config2;
    }

    public float getLifeVar() {
        return lifeVar;
    }

    public PointF getSourcePositionVar() {
        return sourcePositionVar;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setAtlas(boolean atlas) {
        this.atlas = atlas;
    }

    public void setRotationIsDir(boolean rotationIsDir) {
        this.rotationIsDir = rotationIsDir;
    }

    public void setyCoordFlipped(boolean yCoordFlipped) {
        this.yCoordFlipped = yCoordFlipped;
    }

    public void setBlendFunc(int blendFunc) {
        this.blendFunc = blendFunc;
    }

    public void setSourceRendingMode(int sourceRendingMode) {
        this.sourceRendingMode = sourceRendingMode;
    }

    public int getSourceRendingMode() {
        return sourceRendingMode;
    }

    public void setEmitterType(int emitterType) {
        this.emitterType = emitterType;
    }

    public void setMaxParticles(int maxParticles) {
        this.maxParticles = maxParticles;
    }

    public int getMaxParticles() {
        return maxParticles;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStartColorVar(int startColorVar) {
        this.startColorVar = startColorVar;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setEndColorVar(int endColorVar) {
        this.endColorVar = endColorVar;
    }

    public void setLife(float life) {
        this.life = life;
    }

    public void setLifeVar(float lifeVar) {
        this.lifeVar = lifeVar;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAngleVar(float angleVar) {
        this.angleVar = angleVar;
    }

    public void setStartSpain(float startSpain) {
        this.startSpain = startSpain;
    }

    public void setStartSpainVar(float startSpainVar) {
        this.startSpainVar = startSpainVar;
    }

    public void setEndSpain(float endSpain) {
        this.endSpain = endSpain;
    }

    public void setEndSpainVar(float endSpainVar) {
        this.endSpainVar = endSpainVar;
    }

    public void setStartParticleSize(float startParticleSize) {
        this.startParticleSize = startParticleSize;
    }

    public void setStartParticleSizeVar(float startParticleSizeVar) {
        this.startParticleSizeVar = startParticleSizeVar;
    }

    public void setEndParticleSize(float endParticleSize) {
        this.endParticleSize = endParticleSize;
    }

    public void setEndParticleSizeVar(float endParticleSizeVar) {
        this.endParticleSizeVar = endParticleSizeVar;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistanceVar(float distanceVar) {
        this.distanceVar = distanceVar;
    }

    public void setRadialAccel(float radialAccel) {
        this.radialAccel = radialAccel;
    }

    public void setRadialAccelVar(float radialAccelVar) {
        this.radialAccelVar = radialAccelVar;
    }

    public void setTangentialAccel(float tangentialAccel) {
        this.tangentialAccel = tangentialAccel;
    }

    public void setTangentialAccelVar(float tangentialAccelVar) {
        this.tangentialAccelVar = tangentialAccelVar;
    }

    public void setMinRadius(float minRadius) {
        this.minRadius = minRadius;
    }

    public void setMinRadiusVar(float minRadiusVar) {
        this.minRadiusVar = minRadiusVar;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMaxRadiusVar(float maxRadiusVar) {
        this.maxRadiusVar = maxRadiusVar;
    }

    public void setRotatePerSecond(float rotatePerSecond) {
        this.rotatePerSecond = rotatePerSecond;
    }

    public void setRotatePerSecondVar(float rotatePerSecondVar) {
        this.rotatePerSecondVar = rotatePerSecondVar;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setSourcePositionVar(PointF sourcePositionVar) {
        this.sourcePositionVar = sourcePositionVar;
    }
}
