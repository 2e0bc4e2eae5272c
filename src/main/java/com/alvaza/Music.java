/*
 * Holds the edit settings for one audio clip (source path, trim range, timeline placement, mix
 * level, speed, fades and filter) and moves them across a Parcel. The path constructor asks the
 * editor engine for the media length in milliseconds and stores it in seconds; clone builds its
 * copies through that constructor. When an AudioObject is attached, setMixFactor, setFadeInOut and
 * setMusicFilter push their values to it at once, and getMixFactor reads the value back from it;
 * the other setters only store values. writeToParcel puts a tag and a version before the core
 * fields, and the Parcel constructor reads that header when present or rewinds to read a layout
 * without it.
 */
package com.alvaza;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MusicFilterType;
import com.alvaza.models.SpeedCurvePoint;
import com.alvaza.utils.audio.AudioFilterUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;

import java.util.Arrays;
import java.util.List;

/**
 * 音乐.成员函数非同步,若需操作不同音乐,则需要new多个音乐
 */
public class Music implements Parcelable {

    private AudioObject audioObject;
    boolean flag;

    protected Music(Parcel in) {
        // Remembers where reading began, so a parcel that lacks the tag header can be rewound and
        // read as the plain field layout.
        final int position=in.dataPosition();
        String tag=in.readString();
        // The tag and version come from writeToParcel, and the reads must follow its order:
        // version 2 adds the echo and reverb arrays before the strength, and version 1 has only
        // the strength.
        if ("190514Music".equals(tag)) {
            int version=in.readInt();
            if (version >= 2) {
                // readParcelableArray returns a plain Parcelable[], so Arrays.copyOf converts it
                // into a typed MusicReverbOption[]; a null array leaves the field null.
                Parcelable[] array=in.readParcelableArray(MusicFilterType.MusicReverbOption.class.getClassLoader());
                if (array != null) {
                    echoParams=Arrays.copyOf(array, array.length, MusicFilterType.MusicReverbOption[].class);
                }
                array=in.readParcelableArray(MusicFilterType.MusicReverbOption.class.getClassLoader());
                if (array != null) {
                    reverbParams=Arrays.copyOf(array, array.length, MusicFilterType.MusicReverbOption[].class);
                }
            }
            if (version >= 1) {
                filterStrength=in.readFloat();
            }
        } else {
            // Without the tag, the string just read was really musicPath, so the position goes
            // back to read it again as a field.
            in.setDataPosition(position);
        }
        musicPath=in.readString();
        mTrimStart=in.readFloat();
        mTrimEnd=in.readFloat();
        mTimeLineStart=in.readFloat();
        mTimeLineEnd=in.readFloat();
        mMixFactor=in.readInt();
        mSpeed=in.readFloat();
        mFadeIn=in.readFloat();
        mFadeOut=in.readFloat();
        this.mIntrinsicDuration=in.readFloat();
        // -1 stands for a null filter (see writeToParcel); any other value is an index into
        // MusicFilterType.values(), so the enum order must match between writing and reading.
        int musicFilterValue=in.readInt();
        musicFilter=(musicFilterValue == -1) ? null :
                MusicFilterType.values()[musicFilterValue];

    }

    public static final Creator<Music> CREATOR=new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public String toString() {
        return "Music{" +
                "musicPath='" + musicPath + '\'' +
                ", mTrimStart=" + mTrimStart +
                ", mTrimEnd=" + mTrimEnd +
                ", mLineStart=" + mTimeLineStart +
                ", mLineEnd=" + mTimeLineEnd +
                ", mMixFactor=" + mMixFactor +
                ", mSpeed=" + mSpeed +
                ", mFadeIn=" + mFadeIn +
                ", mFadeOut=" + mFadeOut +
                ", mIntrinsicDuration=" + mIntrinsicDuration +
                '}';
    }

    private String musicPath;

    /**
     * Trim range in seconds within the source; 0 and 0 means unset, and then getDuration and
     * setEnableRepeat treat the whole clip as used.
     */
    private float mTrimStart=0;
    private float mTrimEnd=0;
    /**
     * Placement against the video timeline; it is only stored here and never sent to the
     * AudioObject.
     */
    private float mTimeLineStart=0;
    private float mTimeLineEnd=0;
    /**
     * Defaults to 100, the top of the range; it is sent to the AudioObject when one is attached.
     */
    private int mMixFactor=100;// 0至100
    private float mSpeed=0;
    /**
     * clone shares this list instance with the copy; the parcel methods do not write it.
     */
    private List<SpeedCurvePoint> speedCurvePoints;

    private float mFadeIn=0;
    private float mFadeOut=0;
    private float mIntrinsicDuration=0;

    /**
     * Becomes null only when a parcel held -1; setMusicFilter maps a null argument to
     * MUSIC_FILTER_NORMAL.
     */
    private MusicFilterType musicFilter=MusicFilterType.MUSIC_FILTER_NORMAL;
    /**
     * Replaced only when the custom filter is set, and then clamped to [0, 1].
     */
    private float filterStrength=0.5f;
    private MusicFilterType.MusicReverbOption[] echoParams;
    private MusicFilterType.MusicReverbOption[] reverbParams;

    /**
     * Enabling repeat with no trim set widens the trim to the whole clip, e.g. intrinsic 30s and
     * trim 0/0 give a trim of 0 to 30. Any existing trim is kept, and disabling changes nothing.
     */
    public void setEnableRepeat(boolean enableRepeat) {
        // 默认播放全部时长
        if(enableRepeat && mTrimStart==mTrimEnd && mTrimStart==0){
            mTrimEnd=mIntrinsicDuration;
        }
    }

    /**
     * Returns the same field as getMusicFilterValue.
     */
    float getFilterStrength() {
        return filterStrength;
    }

    /**
     * 同 {@link #clone()}
     */
    public Music copy() {
        return clone();
    }

    @Override
    public Music clone() {
        // Going through the path constructor queries the media length again instead of copying
        // mIntrinsicDuration. The echo and reverb arrays and the curve list are shared by
        // reference, and audioObject and isOriginal are not set on the copy.
        Music v=new Music(musicPath);
        v.mTrimStart=this.mTrimStart;
        v.mTrimEnd=this.mTrimEnd;
        v.mTimeLineStart=this.mTimeLineStart;
        v.mTimeLineEnd=this.mTimeLineEnd;
        v.mMixFactor=this.mMixFactor;
        v.mSpeed=this.mSpeed;
        v.speedCurvePoints=this.speedCurvePoints;

        v.mFadeIn=this.mFadeIn;
        v.mFadeOut=this.mFadeOut;
        v.musicFilter=this.musicFilter;
        v.filterStrength=this.filterStrength;
        v.musicFilter=this.musicFilter;
        v.echoParams=this.echoParams;
        v.reverbParams=this.reverbParams;
        return v;
    }

    /**
     * AudioObject.正在操作时值以AudioObject里的为准
     */
    void setAudioObject(AudioObject audioObject) {
        // Only stores the reference and pushes none of the stored settings; the later calls to
        // setMixFactor, setFadeInOut and setMusicFilter then forward their values to it.
        this.audioObject=audioObject;
    }

    protected AudioObject getAudioObject() {
        return this.audioObject;
    }

    /**
     * 由 VirtualAudio 设置：是否为原音
     */
    boolean isOriginal;

    /**
     * Returns the strength value, not the filter type or its ordinal.
     */
    float getMusicFilterValue() {
        return filterStrength;
    }

    float getFadeIn() {
        return mFadeIn;
    }

    float getFadeOut() {
        return mFadeOut;
    }

    Music(String path) {
        // getMediaInfo returns the length in milliseconds, e.g. 12500 becomes 12.5 seconds.
        int duration=EnhanceVideoEditor.getMediaInfo(path, null, null);
        mIntrinsicDuration=duration / 1000f;
        musicPath=path;

    }

    /**
     * 获取音乐滤镜
     */
    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    /**
     * 设置音乐滤镜
     *
     * @param filterType 滤镜{@link MusicFilterType}
     */
    public Music setMusicFilter(MusicFilterType filterType) {
        // Passes strength 0f, which only takes effect for the custom filter.
        return setMusicFilter(filterType, 0f);
    }

    /**
     * 设置音乐滤镜
     *
     * @param filterType     滤镜{@link MusicFilterType}
     * @param filterStrength 自定义滤镜强度值.范围[0.0f, 1.0f].size appear only filterType =
     *                       MusicFilterType.MUSIC_FILTER_CUSTOM;
     */
    public Music setMusicFilter(MusicFilterType filterType, float filterStrength) {
        // For the custom filter this also clears the stored echo and reverb arrays to null; for
        // other filters they are kept.
        return setMusicFilter(filterType, filterStrength, null, null);
    }

    /**
     * 获取回声效果参数
     */
    public MusicFilterType.MusicReverbOption[] getEchoParam() {
        return echoParams;
    }

    /**
     * 获取混响效果参数
     */
    public MusicFilterType.MusicReverbOption[] getReverbParam() {
        return reverbParams;
    }

    /**
     * 设置音乐滤镜
     *
     * @param filterType     滤镜类型{@link MusicFilterType}
     * @param filterStrength 自定义滤镜强度值。范围[0.0f, 1.0f]，
     *                       非{@link MusicFilterType#MUSIC_FILTER_CUSTOM}下此参数无效
     * @param echoParam      回声参数
     * @param reverbParam    混响参数
     * @return 当前音乐
     */
    public Music setMusicFilter(MusicFilterType filterType, float filterStrength,
                                MusicFilterType.MusicReverbOption[] echoParam, MusicFilterType.MusicReverbOption[] reverbParam) {
        musicFilter=filterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : filterType;
        AudioObject.AudioFilterParam audioFilter=null;
        // Only the custom filter stores strength and effect arrays and builds an engine parameter,
        // e.g. a strength of 1.7 is kept as 1.0 and -0.2 as 0.0. Other types keep the stored
        // values but send a null parameter.
        if (musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM) {
            this.filterStrength=Math.min(1.0f, Math.max(0.0f, filterStrength));
            echoParams=echoParam;
            reverbParams=reverbParam;
            audioFilter
                    =AudioFilterUtils.
                    createFilterParam(this.filterStrength, echoParams, reverbParams);
        }
        if (this.audioObject != null) {
            // The enum ordinal serves as the filter id the engine receives.
            this.audioObject.setAudioFilterType(musicFilter.ordinal(), audioFilter);
        }
        return this;
    }

    /**
     * 设置音乐的裁剪范围
     *
     * @param trimStart 开始
     * @param trimEnd   结束
     */
    public void setTimeRange(float trimStart, float trimEnd) {
        // Stored without checks and not forwarded; getDuration ignores a range whose start is not
        // below its end.
        this.mTrimStart=trimStart;
        this.mTrimEnd=trimEnd;

    }

    /**
     * 获取音乐的裁剪开始位置
     *
     * @return trimStart 开始
     */
    public float getTrimStart() {
        return this.mTrimStart;
    }

    /**
     * 获取音乐的裁剪结束位置
     *
     * @return trimEnd 结束
     */
    public float getTrimEnd() {
        return this.mTrimEnd;
    }

    /**
     * 设置混音因子.可在运行时设置
     *
     * @param factor 为0-100
     */
    public void setMixFactor(int factor) {
        this.mMixFactor=factor;
        if (this.audioObject != null) {
            this.audioObject.setMixFactor(mMixFactor);
        }
    }

    /**
     * 获取混音因子
     *
     * @return 为0-100
     */
    public int getMixFactor() {
        // Once an AudioObject is attached, the result comes from it, so it reflects what the
        // engine holds.
        return this.audioObject != null ? this.audioObject.getMixFactor() : mMixFactor;
    }

    /**
     * 设置音乐对齐VideoTrackI的具体位置
     *
     * @param startTime 开始
     * @param endTime   结束
     */
    public void setTimelineRange(float startTime, float endTime) {
        this.mTimeLineStart=startTime;
        this.mTimeLineEnd=endTime;
    }

    /**
     * 音乐对齐VideoTrackI的结束位置
     *
     * @return 结束
     */
    public float getTimelineEnd() {
        return this.mTimeLineEnd;
    }

    /**
     * 音乐对齐VideoTrackI的开始位置
     *
     * @return 开始
     */
    public float getTimelineStart() {
        return this.mTimeLineStart;
    }

    /**
     * 获取音乐路径.
     *
     * @return 音乐路径
     */
    public String getMusicPath() {
        return musicPath;
    }

    /**
     * 设置音乐变速
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // Only stored; not forwarded to the AudioObject.
        this.mSpeed=speed;
    }

    /**
     * 获取音乐速度
     *
     * @return 速度
     */
    /**
     * 曲线变速的点，null表示不用曲线
     */
    public List<SpeedCurvePoint> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    /**
     * 音量关键帧：时间(秒，相对音乐开始)与该处的音量(0至100)
     */
    public static class MixFactorPoint {
        public float time;
        public int factor;

        public MixFactorPoint(float time, int factor) {
            this.time = time;
            this.factor = factor;
        }
    }

    public float getSpeed() {
        return this.mSpeed;
    }

    /**
     * 设置淡入淡出时长
     *
     * @param fadeInDuration  开始淡入时长
     * @param fadeOutDuration 结束淡出时长
     */
    public void setFadeInOut(float fadeInDuration, float fadeOutDuration) {
        this.mFadeIn=fadeInDuration;
        this.mFadeOut=fadeOutDuration;
        if (this.audioObject != null) {
            // Fades are kept in seconds, while the engine receives whole milliseconds, e.g. 1.25s
            // becomes 1250.
            this.audioObject.setFadeInOut((int) (fadeInDuration * 1000), (int) (fadeOutDuration * 1000));
        }
    }

    /**
     * 设置的裁剪结束位置-设置的裁剪开始位置 或如果都未设置返回音乐原长度.注意最终播放时长需自己计算,它和{@link #getTimelineStart()}和{@link #getTimelineEnd()}相关
     *
     * @return 时长
     */
    public float getDuration() {
        // Trim 2 to 10 gives 8; trim 0 to 0, or 5 to 3, gives the intrinsic duration.
        return ((mTrimStart < mTrimEnd) && (mTrimEnd > 0)) ? mTrimEnd - mTrimStart : mIntrinsicDuration;

    }

    public float getIntrinsicDuration() {
        return this.mIntrinsicDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag and version 2 must be the first things written, because the Parcel constructor
        // checks them to find the field layout.
        dest.writeString("190514"+"Music");
        dest.writeInt(2);
        dest.writeParcelableArray(echoParams,flags);
        dest.writeParcelableArray(reverbParams,flags);
        dest.writeFloat(filterStrength);
        dest.writeString(musicPath);
        dest.writeFloat(mTrimStart);
        dest.writeFloat(mTrimEnd);
        dest.writeFloat(mTimeLineStart);
        dest.writeFloat(mTimeLineEnd);
        dest.writeInt(mMixFactor);
        dest.writeFloat(mSpeed);
        dest.writeFloat(mFadeIn);
        dest.writeFloat(mFadeOut);
        dest.writeFloat(mIntrinsicDuration);
        // Writes -1 for a null filter, which the Parcel constructor maps back to null.
        dest.writeInt(musicFilter == null ? -1 : musicFilter.ordinal());
    }

}
