/*
 * Plays one audio file through an EnhanceVideoEditor engine that holds a single AudioObject as its
 * source. setDataSource recycles any earlier AudioObject, resets the engine and adds the new
 * source; reset and release also recycle it. Trim, seek, volume and filter calls take seconds or
 * plain values and convert them for the engine, and most return quietly when no source is set. The
 * listener setters wrap the caller's callbacks in engine listeners.
 */
package com.alvaza;

import android.content.Context;

import com.alvaza.models.MusicFilterType;
import com.alvaza.utils.audio.AudioFilterUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;

public class MusicPlayer {
    public interface OnCompletionListener {
        void onCompletion();
    }
    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }
    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }
    /**
     * Created in the constructor and set to null by release.
     */
    private EnhanceVideoEditor editor;
    /**
     * The current source; null before setDataSource and after reset or release.
     */
    private AudioObject audioObject;
    public MusicPlayer(Context context) {
        editor=new EnhanceVideoEditor(context);
    }
    /**
     * maxDuration is in seconds and is passed in truncated milliseconds, e.g. 2.5 becomes 2500.
     */
    public void setDataSource(String path, float maxDuration) {
        if (audioObject != null) {
            audioObject.recycle();
        }
        audioObject=new AudioObject(path, (int) (maxDuration * 1000));
        editor.reset();
        editor.addDataSource(audioObject);
    }
    public void setDataSource(String path) {
        if (audioObject != null) {
            audioObject.recycle();
        }
        // Here the engine's factory builds the media object with no length limit; the cast assumes
        // it returns an AudioObject for this path.
        audioObject=(AudioObject) EnhanceVideoEditor.createMediaObject(path);
        editor.reset();
        editor.addDataSource(audioObject);
    }


    /**
     * 设置音乐滤镜
     *
     * @param filterType 滤镜{@link MusicFilterType}
     */
    public void setMusicFilter(MusicFilterType filterType) {
        // Strength 0.5 matters only when the type is custom.
        setMusicFilter(filterType,0.5f);
    }
    /**
     * 设置音乐滤镜
     *
     * @param filterType     滤镜{@link MusicFilterType}
     * @param filterStrength 自定义滤镜强度值.范围[0.0f, 1.0f].size appear only filterType =
     *                       MusicFilterType.MUSIC_FILTER_CUSTOM;
     */
    public void setMusicFilter(MusicFilterType filterType, float filterStrength) {
        setMusicFilter(filterType, filterStrength, null, null);
    }
    /**
     * 设置音乐滤镜
     *
     * @param filterType     滤镜类型{@link MusicFilterType}
     * @param filterStrength 自定义滤镜强度值。范围[0.0f, 1.0f]，
     *                       非{@link MusicFilterType#MUSIC_FILTER_CUSTOM}下此参数无效
     * @param echoParam      回声参数
     * @param reverbParam    混响参数
     */
    public void setMusicFilter(MusicFilterType filterType, float filterStrength,
                                MusicFilterType.MusicReverbOption[] echoParam, MusicFilterType.MusicReverbOption[] reverbParam) {
        // Does nothing without a source or a null type. The strength goes to the engine as given,
        // and nothing is stored on the player.
        if(audioObject != null && filterType!=null){
            AudioObject.AudioFilterParam audioFilter=null;
            if (filterType == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                audioFilter
                        =AudioFilterUtils.
                        createFilterParam(filterStrength, echoParam, reverbParam);
            }
            audioObject.setAudioFilterType(filterType.ordinal(), audioFilter);
        }
    }
    /**
     * 按比例设置混音
     *
     * @param factor 要设置的混音比例[0-100]
     */
    public void setFactor(int factor) {
        // Ignored when no source is set.
        if(audioObject!=null){
            audioObject.setMixFactor(factor);
        }
    }
    public void setSpeed(float speed) {
        audioObject.setSpeed(speed);
    }
    public boolean setTimeRange(float trimStart, float trimEnd) {
        if (audioObject != null) {
            // Seconds become truncated milliseconds, e.g. 1.5 to 4 gives 1500 to 4000; returns
            // false when no source is set.
            audioObject.setTimeRange((int) (trimStart * 1000), (int) (trimEnd * 1000));
            return true;
        }
        return false;
    }
    public void seekTo(float msec) {
        if (editor != null) {
            // The value is multiplied by 1000 before the engine gets it.
            editor.seekTo((int) (msec * 1000));
        }
    }
    public boolean setVolume(float volume) {
        if (audioObject != null) {
            // Clamps to [0, 1] and scales to the 0 to 100 mix factor, truncating, e.g. 0.456 gives
            // 45 and 1.3 gives 100.
            volume=Math.max(0.0f, Math.min(1.0f, volume));
            audioObject.setMixFactor((int) (volume * 100));
            return true;
        }
        return false;
    }
    public void setAutoRepeat(boolean autoRepeat) {
        editor.setAutoRepeat(autoRepeat);
    }
    public void start() {
        editor.start();
    }
    public void pause() {
        editor.pause();
    }
    public void stop() {
        editor.stop();
    }
    public boolean isPlaying() {
        return editor.isPlaying();
    }
    public float getCurrentPostion() {
        // The engine reports milliseconds; this returns seconds.
        return editor.getCurrentPostion() / 1000f;
    }
    public void reset() {
        // The engine is reset before the source is recycled, and the field is nulled so that
        // setDataSource and release skip it.
        editor.reset();
        if (audioObject != null) {
            audioObject.recycle();
            audioObject=null;
        }
    }
    public boolean prepare() {
        return editor.prepare();
    }
    public void release() {
        // Both null checks let release run more than once.
        if (editor != null) {
            editor.release();
            editor=null;
        }
        if (audioObject != null) {
            audioObject.recycle();
            audioObject=null;
        }
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        this.editor.setOnCompletionListener(new EnhanceVideoEditor.OnCompletionListener() {
            @Override
            public void onCompletion(EnhanceVideoEditor mp) {
                // The callback is called without the engine argument; a null listener is not
                // checked here.
                listener.onCompletion();
            }
        });
    }
    public void setOnErrorListener(final OnErrorListener listener) {
        this.editor.setOnErrorListener(new EnhanceVideoEditor.OnErrorListener() {
            @Override
            public boolean onError(EnhanceVideoEditor mp, int what, int extra) {
                return listener.onError(what, extra);
            }
        });
    }
    public void setOnInfoListener(final OnInfoListener listener) {
        this.editor.setOnInfoListener(new EnhanceVideoEditor.OnInfoListener() {
            @Override
            public boolean onInfo(EnhanceVideoEditor mp, int what, int extra, Object obj) {
                return listener.onInfo(what, extra, obj);
            }
        });
    }
}
