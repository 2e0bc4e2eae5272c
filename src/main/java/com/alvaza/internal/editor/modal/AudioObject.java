/*
 * An audio material. It keeps the trim range, mix factor, speed and audio effect in Java fields
 * and writes each change to the native object through native_setData as well. The getters read
 * only the Java fields. The copy constructor, copy and clone all make a new native object copied
 * from the source and then copy these fields.
 */
package com.alvaza.internal.editor.modal;

/**
 * 音频素材：裁剪范围、主轴范围、音量、速度与音效
 */
public class AudioObject extends M {
    /**
     * Trim range in milliseconds, set together through setTimeRange.
     */
    private int trimStart;
    private int trimEnd;
    /**
     * Starts at 100. This value is not sent to native code until setMixFactor is called.
     */
    private int mixFactor = 100;
    private float speed = 1.0f;
    private int audioFilterType;
    /**
     * null unless a custom effect was set.
     */
    private AudioFilterParam audioFilterParam;

    /**
     * @param path     音频文件
     * @param duration 时长(毫秒)
     */
    public AudioObject(String path, int duration) {
        super();
        setMediaFilePath(path);
        setIntrinsicDuration(duration);
        // By default the trim covers the whole file, from 0 to duration.
        setTimeRange(0, duration);
    }

    public AudioObject(AudioObject src) {
        super(src);
        trimStart = src.trimStart;
        trimEnd = src.trimEnd;
        mixFactor = src.mixFactor;
        speed = src.speed;
        audioFilterType = src.audioFilterType;
        // The effect parameters are shared by reference, not copied.
        audioFilterParam = src.audioFilterParam;
    }

    @Override
    protected int getObjectType() {
        // The native object type for audio, passed to native_create through getMediaObjectType.
        return 1;
    }

    @Override
    public M copy() {
        return new AudioObject(this);
    }

    /**
     * 裁剪范围(毫秒)
     */
    public void setTimeRange(int start, int end) {
        trimStart = start;
        trimEnd = end;
        // Packs end into the high 32 bits and start into the low 32 bits. For example, start=1000
        // and end=5000 gives (5000 << 32) | 1000. Masking start keeps a negative value from
        // overwriting the high half.
        native_setData(19, ((long) end << 32) | (start & 0xFFFFFFFFL));
    }

    public int getTrimStart() {
        return trimStart;
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    /**
     * @param mixFactor 音量 0~100(可大于100放大)
     */
    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        native_setData(23, mixFactor);
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // The float is sent as its raw IEEE bits. For example, 1.0f is sent as 0x3F800000.
        native_setData(24, Float.floatToIntBits(speed));
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public AudioObject clone() {
        return new AudioObject(this);
    }

    /**
     * 节拍检测
     *
     * @param sensitivity 灵敏度
     * @return 各节拍在音频中的位置(毫秒)
     */
    public int[] getCadenceTime(float sensitivity) {
        // Passes the sensitivity to native beat detection and returns its array of beat positions.
        return native_getCadenceTime(sensitivity);
    }

    private native int[] native_getCadenceTime(float sensitivity);

    /**
     * @param type  音效类型 MusicFilterType 的序号
     * @param param 自定义音效参数，非自定义时为 null
     */
    public void setAudioFilterType(int type, AudioFilterParam param) {
        audioFilterType = type;
        audioFilterParam = param;
        // Only the type is sent to native code. The param object stays on the Java side.
        native_setData(25, type);
    }

    public int getAudioFilterType() {
        return audioFilterType;
    }

    public AudioFilterParam getAudioFilterParam() {
        return audioFilterParam;
    }

    /**
     * 音效
     */
    public static class AudioFilter {
        /**
         * 回声、混响参数：延迟(秒)与衰减
         */
        public static class ReverbOption {
            /**
             * Immutable after construction.
             */
            private final float delaySecond;
            private final float attenuation;

            public ReverbOption(float delaySecond, float attenuation) {
                this.delaySecond = delaySecond;
                this.attenuation = attenuation;
            }

            public float getDelaySecond() {
                return delaySecond;
            }

            public float getAttenuation() {
                return attenuation;
            }
        }
    }

    /**
     * 自定义音效参数：强度、回声、混响
     */
    public static class AudioFilterParam {
        private final float strength;
        /**
         * The arrays are stored and returned as given, so changes made by the caller show through.
         */
        private final AudioFilter.ReverbOption[] echoOptions;
        private final AudioFilter.ReverbOption[] reverbOptions;

        public AudioFilterParam(float strength, AudioFilter.ReverbOption[] echoOptions,
                                AudioFilter.ReverbOption[] reverbOptions) {
            this.strength = strength;
            this.echoOptions = echoOptions;
            this.reverbOptions = reverbOptions;
        }

        public float getStrength() {
            return strength;
        }

        public AudioFilter.ReverbOption[] getEchoOptions() {
            return echoOptions;
        }

        public AudioFilter.ReverbOption[] getReverbOptions() {
            return reverbOptions;
        }
    }
}
