/*
 * Immutable description of the chosen background music: the Music object, a display name and its
 * MusicType. Every field is set once in the constructor.
 */
package com.dalrivio.lite.demo.zishuo.bean;

import com.alvaza.Music;

/**
 * 配乐：音乐(默认配乐为null)、名称、来源
 */
public class MusicInfo {

    public enum MusicType {
        /**
         * 默认(无配乐)、云音乐、本地音乐、视频中的音乐
         */
        DEFAULT, NETWORK, LOCAL, VIDEO
    }

    /**
     * Null when the type is DEFAULT, meaning no background music.
     */
    private final Music mMusic;
    private final String mMusicName;
    private final MusicType mMusicType;

    public MusicInfo(Music music, String name, MusicType type) {
        mMusic = music;
        mMusicName = name;
        mMusicType = type;
    }

    public Music getMusic() {
        return mMusic;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public MusicType getMusicType() {
        return mMusicType;
    }
}
