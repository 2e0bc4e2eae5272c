/*
 * Holds the settings of one particle effect as plain fields and turns them into a ParticleConfig
 * for the engine. getConfig resolves file paths against rootPath, limits the blend mode, packs
 * each colour's four float channels into one ARGB int, divides sizes, positions, speeds,
 * accelerations and radii by NORMALIZED_VALUE, and turns the int flags into booleans.
 * writeToParcel and readFromParcel handle the fields in the same fixed order. copy relies on that
 * order to clone an object through a Parcel, and CREATOR relies on it to rebuild one.
 */
package com.pelvovik.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.ParticleConfig;

import java.io.File;

public class ParticleConfigInfo implements Parcelable {
    /**
     * Divisor applied in getConfig to every size, position, speed, acceleration and radius value,
     * for example a start size of 72 becomes 72 / 720 = 0.1.
     */
    private static final float NORMALIZED_VALUE = 720;
    private String textureFileName;
    private String maskPath;
    /**
     * Passed unchanged to the config; it is serialized as one byte, 1 for true and 0 for false.
     */
    private boolean atlas;
    /**
     * getConfig passes values 0 to 7 through and replaces any other value with 3.
     */
    private int blendFuncSource = 0;
    private int sourceRendingMode = 0;
    private int emitterType = 0;
    private float particleLifespan = 1.0f;
    private float particleLifespanVariance = 0f;
    float duration = -1.0f;
    private int maxParticles = 100;
    float angle = 0.0f;
    private float angleVariance = 0.0f;
    private float rotationStart = 0.0f;
    private float rotationStartVariance = 0.0f;
    private float rotationEnd = 0.0f;
    private float rotationEndVariance = 0.0f;
    private float startColorAlpha = 1.0f;
    private float startColorRed = 1.0f;
    private float startColorGreen = 1.0f;
    private float startColorBlue = 1.0f;
    private float startColorVarianceAlpha = 0f;
    private float startColorVarianceRed = 0f;
    private float startColorVarianceGreen = 0f;
    private float startColorVarianceBlue = 0f;
    /**
     * The finish colour defaults to 0 on every channel, so argb packs it to 0, a fully transparent
     * black, unless it is set.
     */
    private float finishColorAlpha = 0;
    private float finishColorRed = 0;
    private float finishColorGreen = 0;
    private float finishColorBlue = 0;
    private float finishColorVarianceAlpha = 0;
    private float finishColorVarianceRed = 0;
    private float finishColorVarianceGreen = 0;
    private float finishColorVarianceBlue = 0;
    private float startParticleSize = 0.0f;
    private float startParticleSizeVariance = 0.0f;
    private float finishParticleSize = 0.0f;
    private float finishParticleSizeVariance = 0.0f;
    private float gravityx = 0.0f;
    private float gravityy = 0.0f;
    private float sourcePositionVariancex = 0.0f;
    private float sourcePositionVariancey = 0.0f;
    private float speed = 0.0f;
    private float speedVariance = 0.0f;
    private float radialAcceleration = 0.0f;
    private float radialAccelVariance = 0.0f;
    private float tangentialAcceleration = 0.0f;
    private float tangentialAccelVariance = 0.0f;
    private float minRadius = 0f;
    private float minRadiusVariance = 0f;
    private float maxRadius = 0f;
    private float maxRadiusVariance = 0f;
    private float rotatePerSecond = 0f;
    private float rotatePerSecondVariance = 0f;
    /**
     * Tri-state int that defaults to -1; getConfig maps only the value 1 to true, so both -1 and 0
     * become false.
     */
    private int rotationIsDir = -1;
    private int yCoordFlipped = -1;
    /**
     * When true, getConfig uses the framePath argument as the frame and ignores rootPath and
     * textureFileName.
     */
    boolean mask;
    /**
     * Base directory for textureFileName and maskPath; setLocalPath writes it, and it is parcelled
     * as the last field.
     */
    public String rootPath;

    public ParticleConfigInfo() {
    }

    /**
     * Builds a new ParticleConfig on every call, so changes to the returned object do not flow
     * back into these fields. When mask is false, the frame is rootPath joined with
     * textureFileName and made absolute; java.io.File throws NullPointerException when that child
     * name is null. The mask path is set only when maskPath is non-null, so a null maskPath leaves
     * the config's mask unset.
     */
    public ParticleConfig getConfig(String framePath) {
        ParticleConfig config = new ParticleConfig();
        String frame = mask ? framePath : new File(rootPath, textureFileName).getAbsolutePath();
        config.setFramePath(frame);
        if (maskPath != null)
            config.setMaskPath(new File(rootPath, maskPath).getAbsolutePath());
        config.setAtlas(atlas);
        if (blendFuncSource >= 0 && blendFuncSource <= 7) {
            config.setBlendFunc(blendFuncSource);
        } else
            config.setBlendFunc(3);
        config.setSourceRendingMode(sourceRendingMode);
        config.setEmitterType(emitterType);
        config.setLife(particleLifespan);
        config.setLifeVar(particleLifespanVariance);
        config.setDuration(duration);
        config.setMaxParticles(maxParticles);
        config.setAngle(angle);
        config.setAngleVar(angleVariance);
        config.setStartSpain(rotationStart);
        config.setStartSpainVar(rotationStartVariance);
        config.setEndSpain(rotationEnd);
        config.setEndSpainVar(rotationEndVariance);
        // Each colour and its variance is packed from 0..1 floats into an int, one byte per
        // channel.
        config.setStartColor(argb(startColorAlpha, startColorRed, startColorGreen, startColorBlue));
        config.setStartColorVar(argb(startColorVarianceAlpha, startColorVarianceRed, startColorVarianceGreen, startColorVarianceBlue));
        config.setEndColor(argb(finishColorAlpha, finishColorRed, finishColorGreen, finishColorBlue));
        config.setEndColorVar(argb(finishColorVarianceAlpha, finishColorVarianceRed, finishColorVarianceGreen, finishColorVarianceBlue));
        // Everything scaled below is divided by NORMALIZED_VALUE. Rotation, lifespan, duration,
        // angle and rotatePerSecond values pass through unscaled.
        config.setStartParticleSize(startParticleSize/NORMALIZED_VALUE);
        config.setStartParticleSizeVar(startParticleSizeVariance/NORMALIZED_VALUE);
        config.setEndParticleSize(finishParticleSize/NORMALIZED_VALUE);
        config.setEndParticleSizeVar(finishParticleSizeVariance/NORMALIZED_VALUE);
        // The gravity pair is passed to the config as its centre point, scaled the same way as the
        // sizes.
        config.setCenter(new PointF(gravityx/NORMALIZED_VALUE, gravityy/NORMALIZED_VALUE));
        config.setDistance(speed/NORMALIZED_VALUE);
        config.setDistanceVar(speedVariance/NORMALIZED_VALUE);
        config.setRadialAccel(radialAcceleration/NORMALIZED_VALUE);
        config.setRadialAccelVar(radialAccelVariance/NORMALIZED_VALUE);
        config.setTangentialAccel(tangentialAcceleration/NORMALIZED_VALUE);
        config.setTangentialAccelVar(tangentialAccelVariance/NORMALIZED_VALUE);
        config.setMinRadius(minRadius/NORMALIZED_VALUE);
        config.setMinRadiusVar(0f/NORMALIZED_VALUE);
        config.setMaxRadius(maxRadius/NORMALIZED_VALUE);
        config.setMaxRadiusVar(maxRadiusVariance/NORMALIZED_VALUE);
        config.setSourcePositionVar(new PointF(sourcePositionVariancex/NORMALIZED_VALUE, sourcePositionVariancey/NORMALIZED_VALUE));
        config.setRotatePerSecond(rotatePerSecond);
        config.setRotatePerSecondVar(rotatePerSecondVariance);
        config.setRotationIsDir(rotationIsDir == 1);
        config.setyCoordFlipped(yCoordFlipped == 1);
        return config;
    }

    /**
     * Makes a deep copy by writing this object into a pooled Parcel and reading it back into a new
     * instance. setDataPosition(0) rewinds the parcel before the read; without it, reading would
     * start after the data just written. The copy includes rootPath.
     */
    public ParticleConfigInfo copy() {
        ParticleConfigInfo info = new ParticleConfigInfo();
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        info.readFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    public void setLocalPath(String path) {
        this.rootPath = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.textureFileName);
        dest.writeByte(this.mask ? (byte) 1 : (byte) 0);
        dest.writeString(this.maskPath);
        dest.writeByte(this.atlas ? (byte) 1 : (byte) 0);
        dest.writeInt(this.blendFuncSource);
        dest.writeInt(this.sourceRendingMode);
        dest.writeInt(this.emitterType);
        dest.writeFloat(this.particleLifespan);
        dest.writeFloat(this.particleLifespanVariance);
        dest.writeFloat(this.duration);
        dest.writeInt(this.maxParticles);
        dest.writeFloat(this.angle);
        dest.writeFloat(this.angleVariance);
        dest.writeFloat(this.rotationStart);
        dest.writeFloat(this.rotationStartVariance);
        dest.writeFloat(this.rotationEnd);
        dest.writeFloat(this.rotationEndVariance);
        dest.writeFloat(this.startColorAlpha);
        dest.writeFloat(this.startColorRed);
        dest.writeFloat(this.startColorGreen);
        dest.writeFloat(this.startColorBlue);
        dest.writeFloat(this.startColorVarianceAlpha);
        dest.writeFloat(this.startColorVarianceRed);
        dest.writeFloat(this.startColorVarianceGreen);
        dest.writeFloat(this.startColorVarianceBlue);
        dest.writeFloat(this.finishColorAlpha);
        dest.writeFloat(this.finishColorRed);
        dest.writeFloat(this.finishColorGreen);
        dest.writeFloat(this.finishColorBlue);
        dest.writeFloat(this.finishColorVarianceAlpha);
        dest.writeFloat(this.finishColorVarianceRed);
        dest.writeFloat(this.finishColorVarianceGreen);
        dest.writeFloat(this.finishColorVarianceBlue);
        dest.writeFloat(this.startParticleSize);
        dest.writeFloat(this.startParticleSizeVariance);
        dest.writeFloat(this.finishParticleSize);
        dest.writeFloat(this.finishParticleSizeVariance);
        dest.writeFloat(this.gravityx);
        dest.writeFloat(this.gravityy);
        dest.writeFloat(this.sourcePositionVariancex);
        dest.writeFloat(this.sourcePositionVariancey);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.speedVariance);
        dest.writeFloat(this.radialAcceleration);
        dest.writeFloat(this.radialAccelVariance);
        dest.writeFloat(this.tangentialAcceleration);
        dest.writeFloat(this.tangentialAccelVariance);
        dest.writeFloat(this.minRadius);
        dest.writeFloat(this.minRadiusVariance);
        dest.writeFloat(this.maxRadius);
        dest.writeFloat(this.maxRadiusVariance);
        dest.writeFloat(this.rotatePerSecond);
        dest.writeFloat(this.rotatePerSecondVariance);
        dest.writeInt(this.rotationIsDir);
        dest.writeInt(this.yCoordFlipped);
        dest.writeString(this.rootPath);
    }

    /**
     * Overwrites every field in the order writeToParcel wrote them; both copy and the Parcel
     * constructor use it.
     */
    public void readFromParcel(Parcel source) {
        this.textureFileName = source.readString();
        this.mask = source.readByte() != 0;
        this.maskPath = source.readString();
        this.atlas = source.readByte() != 0;
        this.blendFuncSource = source.readInt();
        this.sourceRendingMode = source.readInt();
        this.emitterType = source.readInt();
        this.particleLifespan = source.readFloat();
        this.particleLifespanVariance = source.readFloat();
        this.duration = source.readFloat();
        this.maxParticles = source.readInt();
        this.angle = source.readFloat();
        this.angleVariance = source.readFloat();
        this.rotationStart = source.readFloat();
        this.rotationStartVariance = source.readFloat();
        this.rotationEnd = source.readFloat();
        this.rotationEndVariance = source.readFloat();
        this.startColorAlpha = source.readFloat();
        this.startColorRed = source.readFloat();
        this.startColorGreen = source.readFloat();
        this.startColorBlue = source.readFloat();
        this.startColorVarianceAlpha = source.readFloat();
        this.startColorVarianceRed = source.readFloat();
        this.startColorVarianceGreen = source.readFloat();
        this.startColorVarianceBlue = source.readFloat();
        this.finishColorAlpha = source.readFloat();
        this.finishColorRed = source.readFloat();
        this.finishColorGreen = source.readFloat();
        this.finishColorBlue = source.readFloat();
        this.finishColorVarianceAlpha = source.readFloat();
        this.finishColorVarianceRed = source.readFloat();
        this.finishColorVarianceGreen = source.readFloat();
        this.finishColorVarianceBlue = source.readFloat();
        this.startParticleSize = source.readFloat();
        this.startParticleSizeVariance = source.readFloat();
        this.finishParticleSize = source.readFloat();
        this.finishParticleSizeVariance = source.readFloat();
        this.gravityx = source.readFloat();
        this.gravityy = source.readFloat();
        this.sourcePositionVariancex = source.readFloat();
        this.sourcePositionVariancey = source.readFloat();
        this.speed = source.readFloat();
        this.speedVariance = source.readFloat();
        this.radialAcceleration = source.readFloat();
        this.radialAccelVariance = source.readFloat();
        this.tangentialAcceleration = source.readFloat();
        this.tangentialAccelVariance = source.readFloat();
        this.minRadius = source.readFloat();
        this.minRadiusVariance = source.readFloat();
        this.maxRadius = source.readFloat();
        this.maxRadiusVariance = source.readFloat();
        this.rotatePerSecond = source.readFloat();
        this.rotatePerSecondVariance = source.readFloat();
        this.rotationIsDir = source.readInt();
        this.yCoordFlipped = source.readInt();
        this.rootPath = source.readString();
    }

    protected ParticleConfigInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<ParticleConfigInfo> CREATOR = new Creator<ParticleConfigInfo>() {
        @Override
        public ParticleConfigInfo createFromParcel(Parcel source) {
            return new ParticleConfigInfo(source);
        }

        @Override
        public ParticleConfigInfo[] newArray(int size) {
            return new ParticleConfigInfo[size];
        }
    };

    /**
     * Each channel is scaled to 0..255 and rounded by adding 0.5 before the int cast, then shifted
     * into its byte. For example, alpha 1.0 gives 255 << 24 and red 0.5 gives (int) 128.0 = 0x80
     * << 16. Because an alpha of 255 sets the sign bit, an opaque colour packs to a negative int.
     */
    private int argb(float alpha, float red, float green, float blue) {
        return
                (((int) (alpha * 255 + 0.5f)) << 24) |
                        (((int) (red * 255 + 0.5f)) << 16) |
                        (((int) (green * 255 + 0.5f)) << 8) |
                        (((int) (blue * 255 + 0.5f)));
    }
}
