/*
 * Lists audio filter presets, and valueOf(int) maps a stored ordinal back to a constant, so the
 * declaration order is part of the stored format. MusicReverbOption carries a delay in seconds and
 * an attenuation for reverb; it moves them through a Parcel and hands them unchanged to
 * AudioObject's reverb option.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.AudioObject;

/**
 * 音乐滤镜类型枚举
 */
public enum MusicFilterType {
    /**
     * 正常
     */
    MUSIC_FILTER_NORMAL,
    /**
     * 音乐低音
     */
    MUSIC_FILTER_BOY, // 男声
    /**
     * 音乐高音
     */
    MUSIC_FILTER_GIRL,// 女声
    /**
     * 音乐怪兽
     */
    MUSIC_FILTER_MONSTER,// 怪兽
    /**
     * 音乐卡通
     */
    MUSIC_FILTER_CARTOON,// 卡通
    /**
     * 音乐混响
     */
    MUSIC_FILTER_REVERB,// 混响
    /**
     * 音乐回音隧道
     */
    MUSIC_FILTER_ECHO,// 回声隧道
    /**
     * 音乐回音山谷
     */
    MUSIC_FILTER_ECHO2,// 回声山谷
    /**
     * 音乐回音大厅
     */
    MUSIC_FILTER_ECHO3,// 回声大厅
    /**
     * 音乐回音大剧院
     */
    MUSIC_FILTER_ECHO4,// 回声大剧院
    /**
     * 音乐房间
     */
    MUSIC_FILTER_ROOM,// 房间
    /**
     * 音乐舞厅
     */
    MUSIC_FILTER_DANCE,// 舞厅
    /**
     * 音乐Ktv
     */
    MUSIC_FILTER_KTV,// KTV
    /**
     * 音乐工厂
     */
    MUSIC_FILTER_FACTORY,// 工厂

    /**
     * 音乐体育场馆
     */
    MUSIC_FILTER_ARENA,// 体育场馆

    /**
     * 电音
     */
    MUSIC_FILTER_ELECTRI,// 电音滤镜

    /**
     * 自定义，用于滤镜数据传输
     */
    MUSIC_FILTER_CUSTOM;

    /**
     * Falls back to MUSIC_FILTER_NORMAL outside the 17 constants: valueOf(16) gives
     * MUSIC_FILTER_CUSTOM, while valueOf(17) and valueOf(-1) both give MUSIC_FILTER_NORMAL. Unlike
     * the generated valueOf(String), it never throws.
     */
    public static MusicFilterType valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            return MUSIC_FILTER_NORMAL;
        }
        return values()[ordinal];
    }

    /**
     * 混响参数
     */
    @SuppressWarnings("unused")
    public static class MusicReverbOption implements Parcelable {
        /**
         * Passed as-is, with no range check here or in the constructor.
         */
        private float delaySecond;
        private float attenuation;

        public MusicReverbOption(float delaySecond, float attenuation) {
            this.delaySecond = delaySecond;
            this.attenuation = attenuation;
        }

        /**
         * Reads delay then attenuation, the same order writeToParcel uses.
         */
        protected MusicReverbOption(Parcel in) {
            delaySecond = in.readFloat();
            attenuation = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(delaySecond);
            dest.writeFloat(attenuation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MusicReverbOption> CREATOR = new Creator<MusicReverbOption>() {
            @Override
            public MusicReverbOption createFromParcel(Parcel in) {
                return new MusicReverbOption(in);
            }

            @Override
            public MusicReverbOption[] newArray(int size) {
                return new MusicReverbOption[size];
            }
        };

        /**
         * Builds a new option from the same two values each time it is called.
         */
        public AudioObject.AudioFilter.ReverbOption toReverOption() {
            return new AudioObject.AudioFilter.ReverbOption(delaySecond, attenuation);
        }

        public float getDelaySecond() {
            return delaySecond;
        }

        public float getAttenuation() {
            return attenuation;
        }
    }
}
