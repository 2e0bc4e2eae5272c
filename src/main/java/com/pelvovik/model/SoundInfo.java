/*
 * Holds one audio clip of a project (music, sound effect or recording): its file, trim range and
 * timeline range in milliseconds, volume, speed, fades, voice filter and other audio settings,
 * plus a transient Music object used for playback. Each setter stores its value and, when a Music
 * exists, pushes the matching setting to it at once. applyMusic pushes the whole set after a Music
 * arrives through setPath, setMusic or unparcelling. The Music is never written to a Parcel; the
 * Parcel constructor rebuilds it from path. After recycle, setters only update fields until a new
 * Music is attached.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.publik.model.ICommon;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.equalizer.Equalizer;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐、音效、录音：音频文件及其截取、时间线位置和音效参数(时间单位:毫秒)
 */
public class SoundInfo implements Parcelable, ICommon {

    private int id;
    private String name;
    private String path;
    private String identifier;
    private int trimStart;
    private int trimEnd;
    private int start;
    private int end;
    /**
     * Integer volume, 100 by default, handed unchanged to Music.setMixFactor.
     */
    private int mixFactor = 100;
    private float speed = 1f;
    private boolean holdPitch = true;
    private float audioFadeIn;
    private float audioFadeOut;
    /**
     * Default 0.5; it reaches Music only together with a filter type, through setMusicFilterType
     * or applyMusic.
     */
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
    /**
     * Transient and left out of the Parcel, so after unparcelling it is rebuilt from path, or
     * stays null when path is null.
     */
    private transient Music music;

    public SoundInfo() {
    }

    /**
     * Copies every field. wavePoints and mixFactorPoints get new lists with new point objects, so
     * editing the copy's keyframes leaves the source alone. equalizer and curveInfo are assigned
     * by reference and so are shared with the source.
     */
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
        // A present Music is cloned rather than shared; applyMusic is not called here, so the copy
        // starts with whatever settings the clone carries.
        music = src.music == null ? null : src.music.clone();
    }

    /**
     * 从Parcel恢复；播放用的 {@link Music} 按路径重新创建
     */
    protected SoundInfo(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them; a new field needs
        // the same position in both or every later value shifts.
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        identifier = in.readString();
        trimStart = in.readInt();
        trimEnd = in.readInt();
        start = in.readInt();
        end = in.readInt();
        mixFactor = in.readInt();
        speed = in.readFloat();
        holdPitch = in.readInt() == 1;
        audioFadeIn = in.readFloat();
        audioFadeOut = in.readFloat();
        pitch = in.readFloat();
        int filter = in.readInt();
        // The filter travels as its enum ordinal, with -1 for none, so this lookup needs
        // MusicFilterType to keep the same constant order between writing and reading.
        musicFilterType = filter < 0 ? null : MusicFilterType.values()[filter];
        musicNsLevel = in.readInt();
        equalizer = in.readParcelable(Equalizer.class.getClassLoader());
        String curve = in.readString();
        // curveInfo travels as a JSON string through DraftData; a null string means no curve.
        curveInfo = curve == null ? null : DraftData.fromJson(curve, CurveInfo.class);
        textToSpeechPitch = in.readFloat();
        textToSpeechRate = in.readFloat();
        mode = in.readInt();
        // A count of -1 marks a null list and 0 an empty one, so both come back as they were;
        // three wave points arrive as 3 followed by three floats.
        int waveCount = in.readInt();
        if (waveCount >= 0) {
            wavePoints = new ArrayList<>();
            for (int i = 0; i < waveCount; i++) {
                wavePoints.add(in.readFloat());
            }
        }
        int pointCount = in.readInt();
        if (pointCount >= 0) {
            mixFactorPoints = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                mixFactorPoints.add(new Music.MixFactorPoint(in.readFloat(), in.readInt()));
            }
        }
        // Without a path no Music is created and applyMusic is skipped, leaving music null.
        if (path != null) {
            music = VirtualVideo.createMusic(path);
            applyMusic();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(identifier);
        dest.writeInt(trimStart);
        dest.writeInt(trimEnd);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(mixFactor);
        dest.writeFloat(speed);
        dest.writeInt(holdPitch ? 1 : 0);
        dest.writeFloat(audioFadeIn);
        dest.writeFloat(audioFadeOut);
        dest.writeFloat(pitch);
        dest.writeInt(musicFilterType == null ? -1 : musicFilterType.ordinal());
        dest.writeInt(musicNsLevel);
        dest.writeParcelable(equalizer, flags);
        dest.writeString(curveInfo == null ? null : DraftData.toJson(curveInfo));
        dest.writeFloat(textToSpeechPitch);
        dest.writeFloat(textToSpeechRate);
        dest.writeInt(mode);
        // The size, or -1 for null, goes before the elements; the reader uses this count to know
        // how many floats follow.
        dest.writeInt(wavePoints == null ? -1 : wavePoints.size());
        if (wavePoints != null) {
            for (Float point : wavePoints) {
                dest.writeFloat(point);
            }
        }
        dest.writeInt(mixFactorPoints == null ? -1 : mixFactorPoints.size());
        if (mixFactorPoints != null) {
            for (Music.MixFactorPoint point : mixFactorPoints) {
                dest.writeFloat(point.time);
                dest.writeInt(point.factor);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoundInfo> CREATOR = new Creator<SoundInfo>() {
        @Override
        public SoundInfo createFromParcel(Parcel in) {
            return new SoundInfo(in);
        }

        @Override
        public SoundInfo[] newArray(int size) {
            return new SoundInfo[size];
        }
    };

    public SoundInfo copy() {
        return new SoundInfo(this);
    }

    /**
     * @return 音量关键帧，未设置时为null
     */
    public List<Music.MixFactorPoint> getMixFactorPoints() {
        return mixFactorPoints;
    }

    /**
     * Stores the given list itself, so the caller and this object see each other's later edits.
     */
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
        // Replaces music with a new one for this file and then re-applies every stored setting to
        // it, so trims, ranges, volume, speed and fades set earlier carry over.
        this.path = path;
        music = VirtualVideo.createMusic(path);
        applyMusic();
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Accepts null; applyMusic then returns early and later setters stop syncing.
     */
    public void setMusic(Music music) {
        this.music = music;
        applyMusic();
    }

    /**
     * 把参数同步到 Music
     */
    private void applyMusic() {
        // Every later step writes into music, so nothing happens until a Music is attached.
        if (music == null) {
            return;
        }
        // Each range is pushed only when it is non-empty; with the default 0 to 0 the Music keeps
        // its own range. For example trimStart 2000 and trimEnd 5000 are passed as
        // Utils.ms2s(2000) and Utils.ms2s(5000).
        if (trimEnd > trimStart) {
            music.setTimeRange(Utils.ms2s(trimStart), Utils.ms2s(trimEnd));
        }
        if (end > start) {
            music.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
        music.setMixFactor(mixFactor);
        music.setSpeed(speed);
        music.setFadeInOut(audioFadeIn, audioFadeOut);
        // Without a filter type the stored pitch is not applied.
        if (musicFilterType != null) {
            music.setMusicFilter(musicFilterType, pitch);
        }
    }

    public int getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(int trimStart) {
        // Goes through setTrimTime so that Music receives the new start together with the current
        // end.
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
        // The fields are stored even when trimEnd is not above trimStart, but Music is then left
        // as it was, so the two can differ until a non-empty range is set.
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
        // Same rule as the trim range: an empty or reversed range is stored but not sent.
        if (music != null && end > start) {
            music.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
    }

    /**
     * 把时间线位置同步到 Music
     */
    public void syncMusicLine() {
        // Re-sends the stored timeline range to Music; it does nothing when music is null or the
        // range is empty.
        setLineTime(start, end);
    }

    /**
     * 时间线上的时长(秒)
     */
    public float getDuration() {
        // Converts the millisecond fields to seconds; start 1500 and end 4000 give 2.5, and the
        // result is negative if end lies before start.
        return (end - start) / 1000f;
    }

    /**
     * 截取的时长(不计变速，秒)
     */
    public float getDurationNoneSpeed() {
        // Length of the trimmed source with speed ignored; trimStart 0 and trimEnd 3000 give 3.0.
        return (trimEnd - trimStart) / 1000f;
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
        // holdPitch is only stored; Music receives the speed alone.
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
        // Fade in and fade out are always sent as a pair, so the other stored fade is sent again
        // unchanged.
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
        // Only stores the value; Music sees it at the next setMusicFilterType call, or at
        // applyMusic when a filter type is set.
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
        // Drops the playback object and the wave points while keeping every other setting, so
        // setPath or setMusic can rebuild playback from them.
        music = null;
        wavePoints = null;
    }
}
