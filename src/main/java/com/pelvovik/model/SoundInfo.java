package com.pelvovik.model;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MusicFilterType;
import com.pelvovik.model.equalizer.Equalizer;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐、音效、录音：音频文件及其截取、时间线位置和音效参数(时间单位:毫秒)
 */
public class SoundInfo {

    private int id;
    private String name;
    private String path;
    private String identifier;
    private int trimStart;
    private int trimEnd;
    private int start;
    private int end;
    private int mixFactor = 100;
    private float speed = 1f;
    private boolean holdPitch = true;
    private float audioFadeIn;
    private float audioFadeOut;
    private float pitch = 0.5f;
    private MusicFilterType musicFilterType;
    private int musicNsLevel;
    private Equalizer equalizer;
    private CurveInfo curveInfo;
    private float textToSpeechPitch;
    private float textToSpeechRate;
    private int mode;
    private ArrayList<Float> wavePoints;
    /**
     * 音量关键帧
     */
    private List<Music.MixFactorPoint> mixFactorPoints;
    private transient Music music;

    public SoundInfo() {
    }

    public SoundInfo(SoundInfo src) {
        id = src.id;
        name = src.name;
        path = src.path;
        identifier = src.identifier;
        trimStart = src.trimStart;
        trimEnd = src.trimEnd;
        start = src.start;
        end = src.end;
        mixFactor = src.mixFactor;
        speed = src.speed;
        holdPitch = src.holdPitch;
        audioFadeIn = src.audioFadeIn;
        audioFadeOut = src.audioFadeOut;
        pitch = src.pitch;
        musicFilterType = src.musicFilterType;
        musicNsLevel = src.musicNsLevel;
        equalizer = src.equalizer;
        curveInfo = src.curveInfo;
        textToSpeechPitch = src.textToSpeechPitch;
        textToSpeechRate = src.textToSpeechRate;
        mode = src.mode;
        wavePoints = src.wavePoints == null ? null : new ArrayList<>(src.wavePoints);
        if (src.mixFactorPoints != null) {
            mixFactorPoints = new ArrayList<>();
            for (Music.MixFactorPoint point : src.mixFactorPoints) {
                mixFactorPoints.add(new Music.MixFactorPoint(point.time, point.factor));
            }
        }
        music = src.music == null ? null : src.music.clone();
    }

    public SoundInfo copy() {
        return new SoundInfo(this);
    }

    /**
     * @return 音量关键帧，未设置时为null
     */
    public List<Music.MixFactorPoint> getMixFactorPoints() {
        return mixFactorPoints;
    }

    public void setMixFactorPoints(List<Music.MixFactorPoint> mixFactorPoints) {
        this.mixFactorPoints = mixFactorPoints;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPath() {
        return path;
    }

    /**
     * 设置音频文件，同时创建播放用的 {@link Music}
     */
    public void setPath(String path) {
        this.path = path;
        music = VirtualVideo.createMusic(path);
        applyMusic();
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
        applyMusic();
    }

    /**
     * 把参数同步到 Music
     */
    private void applyMusic() {
        if (music == null) {
            return;
        }
        if (trimEnd > trimStart) {
            music.setTimeRange(Utils.ms2s(trimStart), Utils.ms2s(trimEnd));
        }
        if (end > start) {
            music.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
        music.setMixFactor(mixFactor);
        music.setSpeed(speed);
        music.setFadeInOut(audioFadeIn, audioFadeOut);
        if (musicFilterType != null) {
            music.setMusicFilter(musicFilterType, pitch);
        }
    }

    public int getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(int trimStart) {
        setTrimTime(trimStart, trimEnd);
    }

    public int getTrimEnd() {
        return trimEnd;
    }

    public void setTrimEnd(int trimEnd) {
        setTrimTime(trimStart, trimEnd);
    }

    /**
     * 截取范围
     */
    public void setTrimTime(int trimStart, int trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        if (music != null && trimEnd > trimStart) {
            music.setTimeRange(Utils.ms2s(trimStart), Utils.ms2s(trimEnd));
        }
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        setLineTime(start, end);
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        setLineTime(start, end);
    }

    /**
     * 时间线位置
     */
    public void setLineTime(int start, int end) {
        this.start = start;
        this.end = end;
        if (music != null && end > start) {
            music.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
    }

    /**
     * 时间线上的时长
     */
    public int getDuration() {
        return end - start;
    }

    /**
     * 截取的时长(不计变速)
     */
    public int getDurationNoneSpeed() {
        return trimEnd - trimStart;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        if (music != null) {
            music.setMixFactor(mixFactor);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        setSpeed(speed, holdPitch);
    }

    /**
     * @param holdPitch 变速时是否保持音调
     */
    public void setSpeed(float speed, boolean holdPitch) {
        this.speed = speed;
        this.holdPitch = holdPitch;
        if (music != null) {
            music.setSpeed(speed);
        }
    }

    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    public void setAudioFadeIn(float audioFadeIn) {
        this.audioFadeIn = audioFadeIn;
        if (music != null) {
            music.setFadeInOut(audioFadeIn, audioFadeOut);
        }
    }

    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    public void setAudioFadeOut(float audioFadeOut) {
        this.audioFadeOut = audioFadeOut;
        if (music != null) {
            music.setFadeInOut(audioFadeIn, audioFadeOut);
        }
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    /**
     * 变声
     */
    public void setMusicFilterType(MusicFilterType type, float pitch) {
        this.musicFilterType = type;
        this.pitch = pitch;
        if (music != null && type != null) {
            music.setMusicFilter(type, pitch);
        }
    }

    public int getMusicNsLevel() {
        return musicNsLevel;
    }

    /**
     * 降噪等级
     */
    public void setMusicNsLevel(int musicNsLevel) {
        this.musicNsLevel = musicNsLevel;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public void setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public CurveInfo getCurveInfo() {
        return curveInfo;
    }

    public void setCurveInfo(CurveInfo curveInfo) {
        this.curveInfo = curveInfo;
    }

    public float getTextToSpeechPitch() {
        return textToSpeechPitch;
    }

    public void setTextToSpeechPitch(float textToSpeechPitch) {
        this.textToSpeechPitch = textToSpeechPitch;
    }

    public float getTextToSpeechRate() {
        return textToSpeechRate;
    }

    public void setTextToSpeechRate(float textToSpeechRate) {
        this.textToSpeechRate = textToSpeechRate;
    }

    /**
     * 类型(配乐、音效、录音...)
     */
    public int getMode() {
        return mode;
    }

    /**
     * 波形点
     */
    public ArrayList<Float> getWavePoints() {
        return wavePoints;
    }

    /**
     * 释放播放对象
     */
    public void recycle() {
        music = null;
        wavePoints = null;
    }
}
