/*
 * Models a particle effect as a visual media object whose settings are pushed into native state
 * through keyed native_setData calls. ParticleConfig2 collects particle and emitter parameters and
 * serializes them with DataWriter in toBytes. ParticleEffect wraps those bytes with a type tag in
 * writeData and sends them under key 131073; points and a clear request travel the same way with
 * tags 1 and 2. Position and size are sent separately as a rectangle, and changes are recorded in
 * dirtyState, which setPosition, refresh and applyConfig mark. Parceling writes the base object
 * followed by the native byte array read back under key 0.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.DataWriter;
import com.alvaza.internal.editor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ParticleEffect extends VisualM {
    /**
     * Rebuilds instances through the private Parcel constructor, so config, position and size hold
     * their initial values after unparceling; only the base state and the native byte array are
     * restored.
     */
    public static final Parcelable.Creator<ParticleEffect> CREATOR = new Parcelable.Creator<ParticleEffect>() {
        public ParticleEffect createFromParcel(Parcel source) {
            return new ParticleEffect(source);
        }

        public ParticleEffect[] newArray(int size) {
            return new ParticleEffect[size];
        }
    };
    /**
     * Flag values handed to the inherited addFlag and removeFlag; setLooped toggles FLAG_LOOP,
     * while setFlag1 and setFlag3 toggle the other two.
     */
    private static final int FLAG_LOOP = 2;
    private static final int FLAG_1 = 1;
    private static final int FLAG_3 = 3;
    /**
     * Last config passed to setConfig, kept by reference so refresh(true) can resend it; null
     * until then and after unparceling.
     */
    private ParticleConfig2 config;
    private PointF position = new PointF();
    /**
     * Clamped scale from setPosition, at most 32; the public constructor sets it to 1.
     */
    private float size;

    /**
     * Sends an initial rectangle from position (0,0) and scale 1, then clears dirtyState so a new
     * effect does not start out marked as changed. setPosition cannot return early here because
     * PointF.equals(null) is false.
     */
    public ParticleEffect() {
        setPosition(null, 1);
        dirtyState.clear();
    }

    /**
     * Field initializers run first, so position is (0,0) and size 0 before the parcel data is
     * applied.
     */
    private ParticleEffect(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Gives the copy its own config object through the ParticleConfig2 copy constructor and its
     * own PointF, so later setPosition or setConfig calls on one object do not touch the other.
     */
    public ParticleEffect(ParticleEffect that) {
        super(that);
        config = that.config != null ? new ParticleConfig2(that.config) : null;
        this.position = new PointF(that.position.x, that.position.y);
        this.size = that.size;
    }

    @Override
    public M copy() {
        return new ParticleEffect(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of calling Object.clone, so the result is built by the copy
        // constructor.
        return copy();
    }

    @Override
    protected int getObjectType() {
        return 9;
    }

    public ParticleEffect setLooped(boolean loop) {
        if (loop) {
            addFlag(FLAG_LOOP);
        } else {
            removeFlag(FLAG_LOOP);
        }
        return this;
    }

    @Override
    protected void readFromParcel(Parcel src) {
        // Must read in the order writeToParcel writes: base state first, then one byte array,
        // which goes to native_setData under key 0.
        super.readFromParcel(src);
        byte[] data = src.createByteArray();
        native_setData(0, data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        byte[] data = native_getByteArray(0);
        dest.writeByteArray(data);
    }

    @Override
    public boolean supportsRange(int scope, int track) {
        LogUtil.w("AlvaZa(MediaObject)", "Not support!");
        return false;
    }

    /**
     * Does nothing on resize; the position rectangle is not recomputed.
     */
    @Override
    public void onSizeChanged(int oldW, int oldH, EnhanceVideoEditor helper) {
    }

    @Override
    public VisualM applyOption(int trackIndex, VisualM.Option option, boolean keepPos) {
        LogUtil.w("AlvaZa(MediaObject)", "Not support!");
        return this;
    }
    @Override
    public void setQuad(ShowQuad q, int w, int h) {
        LogUtil.w("AlvaZa(MediaObject)", "Particle quad2 not support!");
    }
    @Override
    public VisualM setInverted(boolean invert) {
        LogUtil.w("AlvaZa(MediaObject)", "Not support!");
        return this;
    }

    // 以 (类型, 数据) 的形式下发编辑参数
    private void writeData(int type, byte[] value) {
        // Packs the tag and payload into one DataWriter and sends the result under key 131073; the
        // finally block recycles the writer even if native_setData throws. Tags used in this class
        // are 0 for config bytes, 1 for a point and 2 for a null payload.
        DataWriter ser = DataWriter.obtain();
        try {
            ser.write(type);
            ser.write(value);
            native_setData(131073, ser.toByteArray());
        } finally {
            ser.recycle();
        }
    }

    /**
     * Serializes x then y into an inner byte array and sends it as tag 1 through writeData, so the
     * payload is nested inside the tagged message. The inner writer is recycled only after
     * writeData returns.
     */
    public ParticleEffect setPoint(float x, float y) {
        DataWriter ser = DataWriter.obtain();
        ser.write(x);
        ser.write(y);
        byte[] rv = ser.toByteArray();
        writeData(1, rv);
        ser.recycle();
        return this;
    }

    public ParticleEffect setPoint(PointF center) {
        // center must not be null; its coordinates are read directly.
        return setPoint(center.x, center.y);
    }

    public void setExtraData(byte[] data) {
        // Passes the bytes straight through under key 65547; getExtraData reads back the same key.
        native_setData(65547, data);
    }

    public byte[] getExtraData() {
        return native_getByteArray(65547);
    }

    public void setConfigData(byte[] data) {
        // Same pass-through pattern as the extra data, under key 65548.
        native_setData(65548, data);
    }

    public byte[] getConfigData() {
        return native_getByteArray(65548);
    }

    public ParticleEffect setConfig(ParticleConfig2 config) {
        // A null config is ignored and the previous one stays. The object is kept by reference, so
        // later setter calls on it change what refresh(true) sends but send nothing themselves;
        // dirtyState is not marked here.
        if (null != config) {
            this.config = config;
            writeData(0, config.toBytes());
        }
        return this;
    }

    /**
     * @param scaleOfDefault 尺寸，上限 32
     */
    public void setPosition(PointF position, float scaleOfDefault) {
        // Returns early only when both the position and the raw argument match; because size holds
        // the clamped value, repeating a scale of 40 against a stored 32 still resends. A null
        // position never matches.
        if (this.position.equals(position) && this.size == scaleOfDefault) {
            return;
        }
        // Null keeps the previous position and updates only the size.
        if (null != position) {
            this.position = new PointF(position.x, position.y);
        }
        this.size = Math.min(32, scaleOfDefault);
        // Left and top carry the position, while right and bottom both carry size*1000: position
        // (0.2, 0.3) with scale 40 clamps to 32 and sends the rectangle (0.2, 0.3, 32000, 32000).
        native_setData(14, convertRect(new RectF(this.position.x, this.position.y, size * 1000, size * 1000)));
        // Records the change with the same 1L mark that applyConfig and refresh use.
        dirtyState.mark(1L);
    }

    public ParticleEffect setFlag1(boolean b) {
        // Adds or removes FLAG_1 and returns this for chaining; dirtyState is not touched.
        if (b) {
            addFlag(FLAG_1);
        } else {
            removeFlag(FLAG_1);
        }
        return this;
    }

    public ParticleEffect setFlag3(boolean b) {
        // Adds or removes FLAG_3 and returns this; like setFlag1, it leaves dirtyState alone.
        if (b) {
            addFlag(FLAG_3);
        } else {
            removeFlag(FLAG_3);
        }
        return this;
    }

    // 配置改动后标记待下发
    public void applyConfig() {
        // Sends nothing itself, so config bytes reach native code only through setConfig or
        // refresh(true).
        dirtyState.mark(1L);
    }

    // 刷新粒子效果：resend 时重新下发当前配置
    public void refresh(boolean resend) {
        // With resend true but no stored config, as after unparceling, nothing is sent and only
        // dirtyState is marked.
        if (resend && null != config) {
            writeData(0, config.toBytes());
        }
        dirtyState.mark(1L);
    }

    public void clearData2() {
        // Sends tag 2 with a null byte array as its payload.
        writeData(2, (byte[]) null);
    }

    /**
     * Mutable, chainable set of particle and emitter parameters; setters only store values, and
     * toBytes turns them into the byte layout ParticleEffect sends. emitterType, set by whichever
     * setEmitter overload ran last, picks the emitter block that is serialized.
     */
    public static class ParticleConfig2 {
        private List<PointF> points = new ArrayList();
        /**
         * Non-zero defaults: count 100, spread 0.5, sizeRate 0.05, lifeMax, angle and layer -1,
         * and emitterType 2.
         */
        private int count = 100;
        private float spread = 1 / 2F;
        private float startAlpha;
        private float endAlpha;
        private float lifeMin;
        private float lifeMax = -1;
        private float sizeRate = 1 / 20F;
        private int sizeRateMode;
        private float jitter;
        private float angle = -1;
        private float speed;
        private int layer = -1;
        private int blendMode;
        private int loopCount;
        private int delay;
        private float speedVariance;
        private float rotation;
        private float rotationSpeed;
        private float fadeIn;
        private boolean enabled;
        private String textureName;
        // emitter
        private int emitterType = 2;
        /**
         * emitterOffset and the size, color, rate, alpha, loop and texture fields are serialized
         * only when emitterType is 0 or 2.
         */
        private PointF emitterOffset = new PointF();
        private float sizeStart;
        private float sizeEnd;
        private float sizeVariance;
        private float colorVar;
        private float emitRate;
        private float alphaVariance;
        private boolean loop;
        private int textureMode;
        private String texturePath;
        private boolean textureFlag;
        /**
         * rangeA to rangeF are serialized only when emitterType is 1.
         */
        private float rangeA;
        private float rangeB;
        private float rangeC;
        private float rangeD;

        private float rangeE;

        private float rangeF;
        // 开始、结束尺寸浮动
        private float sizeVar;
        private float sizeEndVar;

        /**
         * Copies every field; points gets a new list holding the same PointF objects as the
         * source, while emitterOffset is copied into this object's own PointF.
         */
        public ParticleConfig2(ParticleConfig2 copy) {
            this.count = copy.count;
            this.spread = copy.spread;
            this.startAlpha = copy.startAlpha;
            this.endAlpha = copy.endAlpha;
            this.lifeMin = copy.lifeMin;
            this.lifeMax = copy.lifeMax;
            this.sizeRate = copy.sizeRate;
            this.jitter = copy.jitter;
            this.angle = copy.angle;
            this.speed = copy.speed;
            this.points = new ArrayList<>(copy.points);
            this.layer = copy.layer;
            this.blendMode = copy.blendMode;
            this.loopCount = copy.loopCount;
            this.delay = copy.delay;
            this.speedVariance = copy.speedVariance;
            this.rotation = copy.rotation;
            this.rotationSpeed = copy.rotationSpeed;
            this.fadeIn = copy.fadeIn;
            this.emitterType = copy.emitterType;
            this.emitterOffset.set(copy.emitterOffset);
            this.sizeStart = copy.sizeStart;
            this.sizeEnd = copy.sizeEnd;
            this.sizeVariance = copy.sizeVariance;
            this.colorVar = copy.colorVar;
            this.emitRate = copy.emitRate;
            this.alphaVariance = copy.alphaVariance;
            this.loop = copy.loop;
            this.rangeA = copy.rangeA;
            this.rangeB = copy.rangeB;
            this.rangeC = copy.rangeC;
            this.rangeD = copy.rangeD;
            this.rangeE = copy.rangeE;
            this.rangeF = copy.rangeF;
            this.enabled = copy.enabled;
            this.textureName = copy.textureName;
            this.sizeRateMode = copy.sizeRateMode;
            this.textureMode = copy.textureMode;
            this.texturePath = copy.texturePath;
            this.textureFlag = copy.textureFlag;
            this.sizeVar = copy.sizeVar;
            this.sizeEndVar = copy.sizeEndVar;
        }

        public ParticleConfig2() {
        }

        public float getSpeed() {
            return speed;
        }

        public ParticleConfig2 setAngle(float v) {
            angle = v;
            return this;
        }

        public float getSizeVar() {
            return sizeVar;
        }

        public ParticleConfig2 setSizeVar(float v) {
            sizeVar = v;
            return this;
        }

        public float getSizeEndVar() {
            return sizeEndVar;
        }

        public ParticleConfig2 setSizeEndVar(float v) {
            sizeEndVar = v;
            return this;
        }

        public float getRangeF() {
            return rangeF;
        }

        public float getSizeRate() {
            return sizeRate;
        }

        public ParticleConfig2 setLifeMin(float v) {
            lifeMin = v;
            return this;
        }

        public ParticleConfig2 setDelay(int v) {
            delay = v;
            return this;
        }

        // 类型 0 时保存的 y 已取反，这里还原
        public PointF getEmitterOffset() {
            // Returns a new PointF in both cases, so callers cannot change the stored offset; with
            // type 0 a stored (10, -20) comes back as (10, 20).
            if (emitterType == 0) {
                return new PointF(emitterOffset.x, -emitterOffset.y);
            }
            return new PointF(emitterOffset.x, emitterOffset.y);
        }

        /**
         * @param v 速度浮动
         */
        public ParticleConfig2 setSpeedVariance(float v) {
            speedVariance = v;
            return this;
        }

        public int getEmitterType() {
            return emitterType;
        }

        /**
         * @param v 速度
         */
        public ParticleConfig2 setSpeed(float v) {
            speed = v;
            return this;
        }

        public ParticleConfig2 setLifeMax(float v) {
            lifeMax = v;
            return this;
        }

        /**
         * Switches to emitter type 1 and stores the six range values; offset and size fields set
         * earlier remain but are no longer serialized.
         */
        public ParticleConfig2 setEmitter(float A, float B,
                                          float C, float D,
                                          float E, float F) {
            emitterType = 1;
            rangeA = A;
            rangeB = B;
            rangeC = C;
            rangeD = D;
            rangeE = E;
            rangeF = F;
            return this;
        }

        public ParticleConfig2 setCount(int v) {
            count = v;
            return this;
        }

        public ParticleConfig2 setPoint(PointF position) {
            // Replaces all points with a copy of the single given point.
            points.clear();
            points.add(new PointF(position.x, position.y));
            return this;
        }

        /**
         * @param v 角度浮动
         */
        public ParticleConfig2 setSpread(float v) {
            spread = v;
            return this;
        }

        /**
         * @param position 原点位置
         * @param sizeA    开始尺寸
         * @param sizeB    结束尺寸
         * @param sizeC    尺寸浮动
         * @param sizeD    颜色浮动
         * @param sizeE    发射速率
         * @param sizeF    透明度浮动
         */
        public ParticleConfig2 setEmitter(PointF position,
                                          float sizeA,
                                          float sizeB,
                                          float sizeC,
                                          float sizeD,
                                          float sizeE,
                                          float sizeF) {
            // Type 2 keeps the offset exactly as given, unlike the loop overload below.
            emitterType = 2;
            emitterOffset.set(position.x, position.y);
            sizeStart = sizeA;
            sizeEnd = sizeB;
            sizeVariance = sizeC;
            colorVar = sizeD;
            emitRate = sizeE;
            alphaVariance = sizeF;
            return this;
        }

        public ParticleConfig2 setEmitter(PointF position,
                                          float sizeA,
                                          float sizeB,
                                          float sizeC,
                                          float sizeD,
                                          float sizeE,
                                          float sizeF,
                                          boolean loop) {
            // Type 0 stores y negated, so position (10, 20) is kept as (10, -20) and
            // getEmitterOffset flips it back. This is the only overload that sets loop.
            emitterType = 0;
            emitterOffset.set(position.x, -position.y);
            sizeStart = sizeA;
            sizeEnd = sizeB;
            sizeVariance = sizeC;
            colorVar = sizeD;
            emitRate = sizeE;
            alphaVariance = sizeF;
            this.loop = loop;
            return this;
        }

        public ParticleConfig2 setTextureName(String name) {
            textureName = name;
            return this;
        }

        public ParticleConfig2 setTexturePath(String path, boolean flag) {
            // Path and flag are serialized only for emitter types 0 and 2.
            texturePath = path;
            textureFlag = flag;
            return this;
        }

        /**
         * @param points 粒子点串
         */
        public ParticleConfig2 setPoints(List<PointF> points) {
            // Copies the list, so later changes to the caller's list leave this config alone; the
            // PointF elements themselves are shared.
            this.points = new ArrayList(points);
            return this;
        }

        public float getSizeVariance() {
            return sizeVariance;
        }

        /**
         * @param sec fade in 时长
         */
        public ParticleConfig2 setFadeIn(float sec) {
            fadeIn = sec;
            return this;
        }

        public float getSizeStart() {
            return sizeStart;
        }

        public ParticleConfig2 setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public float getJitter() {
            return jitter;
        }

        /**
         * @param v 尺寸变化因子
         */
        public ParticleConfig2 setSizeRate(float v) {
            sizeRate = v;
            return this;
        }

        public ParticleConfig2 setSizeRateMode(int mode) {
            sizeRateMode = (mode);
            return this;
        }

        public ParticleConfig2 setEnabled(boolean enable) {
            enabled = enable;
            return this;
        }

        public float getEmitRate() {
            return emitRate;
        }

        public float getStartAlpha() {
            return startAlpha;
        }

        /**
         * @param v 粒子生命结束透明度
         */
        public ParticleConfig2 setEndAlpha(float v) {
            endAlpha = v;
            return this;
        }

        /**
         * @param cnt 循环次数
         */
        public ParticleConfig2 setLoopCount(int cnt) {
            loopCount = cnt;
            return this;
        }

        public float getSizeEnd() {
            return sizeEnd;
        }

        /**
         * @param v 转速
         */
        public ParticleConfig2 setRotationSpeed(float v) {
            rotationSpeed = v;
            return this;
        }

        public float getRangeD() {
            return rangeD;
        }

        public float getRangeB() {
            return rangeB;
        }

        public ParticleConfig2 setJitter(float v) {
            jitter = v;
            return this;
        }

        public ParticleConfig2 setTextureMode(int v) {
            textureMode = v;
            return this;
        }

        public float getRangeE() {
            return rangeE;
        }

        public float getRangeA() {
            return rangeA;
        }

        public int getCount() {
            return count;
        }

        public ParticleConfig2 setLayer(int v) {
            layer = v;
            return this;
        }

        public float getColorVar() {
            return colorVar;
        }

        public boolean isLoop() {
            return loop;
        }

        public float getSpread() {
            return spread;
        }

        public ParticleConfig2 setStartAlpha(float v) {
            startAlpha = v;
            return this;
        }

        public ParticleConfig2 setBlendMode(int v) {
            blendMode = v;
            return this;
        }

        // 公共参数之后按发射器类型写入对应参数
        protected byte[] toBytes() {
            DataWriter ser = DataWriter.obtain();
            try {
                // The order of these writes is the byte layout sent under tag 0; reordering,
                // adding or removing a write changes that layout.
                ser.write(count);
                ser.write(spread);
                ser.write(startAlpha);
                ser.write(endAlpha);
                ser.write(lifeMin);
                ser.write(lifeMax);
                ser.write(sizeRateMode);
                ser.write(sizeRate);
                ser.write(jitter);
                ser.write(angle);
                ser.write(speed);
                // The cast to Object makes Java pick the Object overload of write for the list.
                ser.write((Object) points);
                ser.write(layer);
                ser.write(blendMode);
                ser.write(loopCount);
                ser.write(delay);
                ser.write(speedVariance);
                ser.write(rotation);
                ser.write(rotationSpeed);
                ser.write(fadeIn);
                ser.write(enabled);
                ser.write(textureName);
                ser.write(emitterType);
                // Types 0 and 2 share one block ending with the texture settings, type 1 writes
                // the six ranges, and any other value ends the array right after emitterType.
                if (emitterType == 0 || emitterType == 2) {
                    ser.write(emitterOffset);
                    ser.write(sizeStart);
                    ser.write(sizeEnd);
                    ser.write(sizeVariance);
                    ser.write(colorVar);
                    ser.write(emitRate);
                    ser.write(alphaVariance);
                    ser.write(loop);
                    ser.write((textureMode));
                    ser.write(texturePath);
                    ser.write(textureFlag);
                } else if (emitterType == 1) {
                    ser.write(rangeA);
                    ser.write(rangeB);
                    ser.write(rangeC);
                    ser.write(rangeD);
                    ser.write(rangeE);
                    ser.write(rangeF);
                }
                return ser.toByteArray();
            } finally {
                // The array is already taken by toByteArray, and recycle in finally hands the
                // writer back even if a write throws.
                ser.recycle();
            }
        }

        public float getRangeC() {
            return rangeC;
        }

        public float getAngle() {
            return angle;
        }

        public float getAlphaVariance() {
            return alphaVariance;
        }
    }
}
