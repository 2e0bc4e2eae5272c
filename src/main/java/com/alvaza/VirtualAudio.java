/*
 * Edits, previews and exports audio-only projects made of one or more tracks mixed together. Each
 * added track keeps a public Music description and an engine AudioObject, filed as either original
 * sound or added music. Mix factor, filter and noise-reduction settings are written to both sides
 * so they stay in step. build() must run after the tracks are added: it creates a preview player
 * from both object lists, and start, pause, stop and seekTo only log an error until it has.
 * export() renders clones of the same objects through a second engine instance, and only one
 * export can run at a time.
 */
package com.alvaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MusicFilterType;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.audio.AudioFilterUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 纯音频编辑
 */
public final class VirtualAudio implements PlayerControl {
    /**
     * Preview player created by build(); null before the first build and after reset(), which is
     * why the playback getters return -1 or false.
     */
    private EnhanceVideoEditor playerEditor;
    /**
     * Non-null only while an export is running, so it also acts as the busy flag that makes a
     * second export() fail with -2.
     */
    private EnhanceVideoEditor exportEditor;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between position callbacks while playing, about 62 updates per second.
     */
    private long progressInterval = 16;
    private VirtualVideoView.VideoViewListener playbackListener;
    /**
     * Repeat flag kept for the next build(); once a player exists, setAutoRepeat sends the flag
     * straight to it.
     */
    private boolean autoRepeat;
    private VirtualVideo.OnInfoListener infoListener;
    private Context context;
    /**
     * Noise-reduction level in 0..3, applied to each new player and to each export.
     */
    private int audioNsLevel;
    /**
     * Last clamped custom filter value set through the all-tracks setMusicFilter; reset() puts it
     * back to 0.
     */
    private float filterValue;

    /**
     * A missing SDK initialisation is only logged here, so construction still succeeds; export()
     * is where that case is refused.
     */
    public VirtualAudio(Context context) {
        if (!AlvaZa.isInitialized())
            LogUtil.e("VirtualAudio", "RdAlvaZa  not be initialized....");
        this.context = context;
        musicList = new ArrayList<>();
        originalAudios = new ArrayList<>();
        musicAudios = new ArrayList<>();
    }

    /**
     * Same as reset(), but also drops both listeners, so no further callbacks reach the caller.
     */
    public void cleanUp() {
        reset();
        playbackListener = null;
        infoListener = null;
    }

    @Override
    public synchronized void reset() {
        for (AudioObject audioObject : originalAudios)
            audioObject.recycle();
        originalAudios.clear();
        for (AudioObject audioObject : musicAudios)
            audioObject.recycle();
        musicAudios.clear();
        for (Music music : musicList)
            music.setAudioObject(null);
        musicList.clear();
        if (exportEditor != null) {
            exportEditor.release();
            exportEditor = null;
        }
        filterValue = 0;
        if (playerEditor != null) {
            handler.removeCallbacks(progressUpdater);
            playerEditor.release();
            playerEditor = null;
        }
        System.gc();
    }

    /**
     * Whole file, unrestricted timeline, mix factor 100, normal filter, added as music rather than
     * original sound.
     */
    public Music addMusic(String filePath) throws InvalidArgumentException {
        return addMusic(filePath, 0, 0, 100);
    }

    /**
     * 添加音乐。。
     *
     * @param musicPath
     * @param isOriginalAudio
     * @return
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, boolean isOriginalAudio) throws InvalidArgumentException {
        // Adds the whole file on an unrestricted timeline at speed 1, filed as original sound or
        // as music by the flag.
        return addMusic(musicPath, 0, 0, 100, 1, MusicFilterType.MUSIC_FILTER_NORMAL, isOriginalAudio);
    }

    /**
     * 添加音乐。。
     *
     * @param filePath 文件路径
     * @param start    截取开始时间，单位秒
     * @param end      截取结束时间，单位秒
     * @param mixFactor 混音比
     * @return 音乐对象
     * @throws InvalidArgumentException
     */
    public Music addMusic(String filePath, float start, float end, int mixFactor) throws InvalidArgumentException {
        return addMusic(filePath, start, end, mixFactor, MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    /**
     * 添加音乐。。
     *
     * @param musicPath 路径
     * @param start     截取开始时间，单位秒
     * @param end       截取结束时间，单位秒
     * @param mixFactor 混音比
     * @param model     声音类型
     * @return Music
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float start, float end, int mixFactor, MusicFilterType model) throws InvalidArgumentException {
        // Trim range only; timeline 0..0 means no timeline limit, and the track goes into the
        // music list.
        return buildMusic(musicPath, start, end, 0, 0, mixFactor, 1, model,0,false);
    }

    /**
     * 添加音乐。。
     *
     * @param musicPath 路径
     * @param start     截取开始时间，单位秒
     * @param end       截取结束时间，单位秒
     * @param mixFactor 混音比
     * @param model     声音类型
     * @param customFilterValue 自定义变声参数
     * @return Music
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float start, float end, int mixFactor, MusicFilterType model, float customFilterValue) throws InvalidArgumentException {
        return buildMusic(musicPath, start, end, 0, 0, mixFactor, 1, model, customFilterValue,false);
    }

    /**
     * 添加音乐。
     *
     * @param musicPath
     * @param timelineStart 主轴开始位置，单位秒
     * @param timelineEnd   主轴结束位置，单位秒
     * @param mixFactor     混音比
     * @param speed         速度
     * @param isOriginal
     * @return Music
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float timelineStart, float timelineEnd, int mixFactor, float speed, boolean isOriginal) throws InvalidArgumentException {
        return addMusic(musicPath, timelineStart, timelineEnd, mixFactor, speed, MusicFilterType.MUSIC_FILTER_NORMAL, isOriginal);
    }

    /**
     * 添加音乐。
     *
     * @param musicPath     音乐路径
     * @param timelineStart 主轴开始位置，单位秒
     * @param timelineEnd   主轴结束位置，单位秒
     * @param mixFactor     混音比
     * @param speed         速度
     * @param model         声音类型
     * @param isOriginal
     * @return Music
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float timelineStart, float timelineEnd, int mixFactor, float speed, MusicFilterType model, boolean isOriginal) throws InvalidArgumentException {
        // Trim 0..0 with a timeline range; the track's placement on the main timeline is limited,
        // while the file itself is not trimmed.
        return buildMusic(musicPath, 0, 0, timelineStart, timelineEnd, mixFactor, speed, model,0,isOriginal);
    }

    /**
     * 添加音乐。
     *
     * @param musicPath     音乐
     * @param start         开始剪辑位置
     * @param end           结束剪辑位置
     * @param timelineStart 主轴开始位置
     * @param timelineEnd   主轴结束位置
     * @param mixFactor     混音比
     * @param speed         速度
     * @param isOriginal
     * @return Music
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float start, float end, float timelineStart, float timelineEnd, int mixFactor, float speed, boolean isOriginal) throws InvalidArgumentException {
        return buildMusic(musicPath, start, end, timelineStart, timelineEnd, mixFactor, speed, MusicFilterType.MUSIC_FILTER_NORMAL,0, isOriginal);
    }

    /**
     * Fills a new Music from the arguments and registers it. A timeline rejected by
     * addMusic(Music, boolean) is only logged, so the Music returned then is not in this project
     * and has no AudioObject.
     */
    private Music buildMusic(String musicPath, float start, float end, float timeLineStart, float timelineEnd, int mixFactor, float speed, MusicFilterType model,float customFilterValue, boolean isOriginal)
            throws InvalidArgumentException {
        Music music = VirtualVideo.createMusic(musicPath);
        music.setTimeRange(start, end);
        music.setTimelineRange(timeLineStart, timelineEnd);
        music.setMixFactor(mixFactor);
        music.setSpeed(speed);
        music.setMusicFilter(model,customFilterValue);
        addMusic(music, isOriginal);
        return music;
    }


    /**
     * 添加一个音乐
     *
     * @param music
     * @return VirtualAudio
     * @throws InvalidArgumentException
     */
    public VirtualAudio addMusic(Music music) throws InvalidArgumentException {
        return addMusic(music, false);
    }

    /**
     * @param music
     * @param isOriginal
     * @return VirtualAudio
     * @throws InvalidArgumentException
     */
    public VirtualAudio addMusic(Music music, boolean isOriginal) throws InvalidArgumentException {
        // Tracks already in musicList are skipped without error. Otherwise the file must open as
        // an AudioObject, or InvalidArgumentException is thrown. Times are passed through s2ms
        // before being set on the AudioObject.
        if (music == null)
            throw new InvalidArgumentException("null music object.");
        if (!musicList.contains(music)) {
            Media media = EnhanceVideoEditor.createMediaObject(null, music.getMusicPath(), true);
            if (!(media instanceof AudioObject)) {
                throw new InvalidArgumentException("Add invalid music..");
            }
            AudioObject audio = (AudioObject) media;
            audio.setTimeRange(MiscUtils.s2ms(music.getTrimStart()), MiscUtils.s2ms(music.getTrimEnd()));
            audio.setTimelineRange(MiscUtils.s2ms(music.getTimelineStart()), MiscUtils.s2ms(music.getTimelineEnd()));
            // 主轴范围为0~0时表示不限制
            if (audio.getTimelineFrom() < audio.getTimelineTo() || (audio.getTimelineTo() == 0 && audio.getTimelineFrom() == 0)) {
                audio.setMixFactor(music.getMixFactor());
                audio.setSpeed(music.getSpeed());
                audio.setFadeInOut(MiscUtils.s2ms(music.getFadeIn()), MiscUtils.s2ms(music.getFadeOut()));
                AudioObject.AudioFilterParam filter = null;
                // A null filter leaves the engine default. Only the custom type builds a parameter
                // object from value, echo and reverb; each other type is set by ordinal with null
                // parameters.
                if (music.getMusicFilter() != null) {
                    if (music.getMusicFilter() == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                        filter = AudioFilterUtils.createFilterParam(music.getMusicFilterValue(), music.getEchoParam(), music.getReverbParam());
                    }
                    audio.setAudioFilterType(music.getMusicFilter().ordinal(), filter);
                }
                music.setAudioObject(audio);
                if (isOriginal)
                    originalAudios.add(audio);
                else musicAudios.add(audio);
                // isOriginal decides which list the engine object joins, and the mix-factor
                // setters later select on this flag.
                music.isOriginal = isOriginal;
                musicList.add(music);
            } else
                Log.e("VirtualAudio", "addMusic invalid timeline: " + music.getTimelineStart() + "," + music.getTimelineEnd());
        }
        return this;
    }

    /**
     * 获取节奏时间
     *
     * @param cadenceTimeCallback {@link CadenceTimeCallback}
     */
    public void getCadenceTime(CadenceTimeCallback cadenceTimeCallback) {
        // Uses the default sensitivity 0.5.
        getCadenceTime(0.5f, cadenceTimeCallback);
    }

    /**
     * 获取节奏时间
     *
     * @param sensitivity         灵敏度，默认0.5f
     * @param cadenceTimeCallback {@link CadenceTimeCallback}
     */
    public void getCadenceTime(float sensitivity, CadenceTimeCallback cadenceTimeCallback) {
        // Passes a copy of the track list, so tracks added or cleared while the background work
        // runs do not change what it iterates.
        computeCadenceTimes(new ArrayList<>(musicList), sensitivity, cadenceTimeCallback);
    }

    /**
     * 设置降噪级别
     *
     * @param level nsLevel 降噪级别：默认值为0，取值{0,1,2,3}
     */
    public boolean setAudioNsLevel(int level) {
        // Values outside 0..3 are refused with false and leave the level unchanged. An accepted
        // level is pushed to a live player at once and used again by later builds and exports.
        if (level >= 0 && level <= 3) {
            audioNsLevel = level;
            if (playerEditor != null) {
                playerEditor.setAudioNsLevel(audioNsLevel);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取降噪等级
     *
     * @return nsLevel 降噪级别：默认值为0，取值{0,1,2,3}
     */
    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    /**
     * 设置基于文件路径音频滤镜
     *
     * @param filePath        文件路径
     * @param musicFilterType 音频滤镜
     */
    public VirtualAudio setMusicFilter(String filePath, MusicFilterType musicFilterType) {
        // Applies the type with custom value 0 to every track whose path matches.
        setMusicFilter(filePath, musicFilterType, 0);
        return this;
    }

    public VirtualAudio setMusicFilter(String filePath, MusicFilterType musicFilterType, float customFilterValue) {
        return setMusicFilter(filePath, musicFilterType, customFilterValue, null, null);
    }

    /**
     * 设置某个音频的变声滤镜
     *
     * @param filePath                文件路径
     * @param musicFilterType         滤镜，为null 则取默认
     * @param customFilterValue       自定义变声参数
     * @param echoParam               自定义回音参数
     * @param userReverbParam         自定义混响参数
     */
    public VirtualAudio setMusicFilter(String filePath, MusicFilterType musicFilterType, float customFilterValue, MusicFilterType.MusicReverbOption[] echoParam, MusicFilterType.MusicReverbOption[] userReverbParam) {
        // An empty path changes nothing. A null type means the normal filter. Custom parameters
        // are built only for the custom type with a non-NaN value; otherwise each matching object
        // gets the type with null parameters. Every matching engine object in both lists gets its
        // own new parameter object, and matching Music objects get the type and raw value.
        if (!TextUtils.isEmpty(filePath)) {
            MusicFilterType use = musicFilterType == null ? MusicFilterType.MUSIC_FILTER_NORMAL : musicFilterType;
            boolean custom = (use == MusicFilterType.MUSIC_FILTER_CUSTOM && !Float.isNaN(customFilterValue));
            for (int i = 0; i < musicAudios.size(); i++) {
                AudioObject audioObject = musicAudios.get(i);
                if (filePath.equals(audioObject.getMediaFilePath())) {
                    audioObject.setAudioFilterType(use.ordinal(), custom ? AudioFilterUtils.createFilterParam(customFilterValue, echoParam, userReverbParam) : null);
                }
            }
            for (int i = 0; i < originalAudios.size(); i++) {
                AudioObject audioObject = originalAudios.get(i);
                if (filePath.equals(audioObject.getMediaFilePath())) {
                    audioObject.setAudioFilterType(use.ordinal(), custom ? AudioFilterUtils.createFilterParam(customFilterValue, echoParam, userReverbParam) : null);
                }
            }
            for (int i = 0; i < musicList.size(); i++) {
                Music music = musicList.get(i);
                if (filePath.equals(music.getMusicPath())) {
                    music.setMusicFilter(use, customFilterValue);
                }
            }
        }
        return this;
    }

    /**
     * 设置全部的音频滤镜
     */
    public VirtualAudio setMusicFilter(MusicFilterType musicFilterType) {
        // Applies the type to every track with custom value 0.
        setMusicFilter(musicFilterType, 0);
        return this;
    }

    public VirtualAudio setMusicFilter(MusicFilterType musicFilterType, float customFilterValue) {
        return setMusicFilter(musicFilterType, customFilterValue, null, null);
    }

    /**
     * @param musicFilterType         滤镜，为null 则取默认
     * @param customFilterValue       自定义变声参数，限制在0.0-1.0
     * @param echoFiltersconfig       回音
     * @param reverbFiltersconfig     混响
     */
    public VirtualAudio setMusicFilter(MusicFilterType musicFilterType, float customFilterValue, MusicFilterType.MusicReverbOption[] echoFiltersconfig, MusicFilterType.MusicReverbOption[] reverbFiltersconfig) {
        // A null type falls back to normal. Only the custom type updates filterValue, clamped to
        // 0..1, so 1.5 becomes 1 and -0.2 becomes 0. For other types filterValue keeps its earlier
        // value, and that value is what the Music objects are given.
        if (musicFilterType == null)
            musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
        boolean custom = (musicFilterType == MusicFilterType.MUSIC_FILTER_CUSTOM);
        if (custom)
            filterValue = Math.min(1, Math.max(0, customFilterValue));
        for (int i = 0; i < originalAudios.size(); i++) {
            originalAudios.get(i).setAudioFilterType(musicFilterType.ordinal(), custom ? AudioFilterUtils.createFilterParam(filterValue, echoFiltersconfig, reverbFiltersconfig) : null);
        }
        for (int i = 0; i < musicAudios.size(); i++) {
            musicAudios.get(i).setAudioFilterType(musicFilterType.ordinal(), custom ? AudioFilterUtils.createFilterParam(filterValue, echoFiltersconfig, reverbFiltersconfig) : null);
        }
        for (int i = 0; i < musicList.size(); i++) {
            musicList.get(i).setMusicFilter(musicFilterType, filterValue);
        }
        return this;
    }

    /**
     * 设置原音的混音率
     *
     * @param mixFactor   混音率
     */
    public void setOriginalMixFactor( int mixFactor) {
        // Sets the mix factor on every original-sound engine object and on the matching Music
        // objects, leaving added music untouched.
        for (int i = 0; i < originalAudios.size(); i++) {
            originalAudios.get(i).setMixFactor(mixFactor);
        }
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            if (music.isOriginal) {
                music.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * 设置混音比
     *
     * @param filePath          文件路径
     * @param mixFactor          混音比
     */
    public void setOriginalMixFactor( String filePath, int mixFactor) {
        // An empty path changes nothing. Engine objects match by their media path and Music
        // objects by their music path, and only original-sound entries are changed.
        if (!TextUtils.isEmpty(filePath)) {
            for (int i = 0; i < originalAudios.size(); i++) {
                AudioObject audioObject = originalAudios.get(i);
                if (filePath.equals(audioObject.getMediaFilePath())) {
                    audioObject.setMixFactor(mixFactor);
                }
            }
            for (int i = 0; i < musicList.size(); i++) {
                Music music = musicList.get(i);
                if (music.isOriginal) {
                    if (filePath.equals(music.getMusicPath())) {
                        music.setMixFactor(mixFactor);
                    }
                }
            }
        }
    }

    /**
     * 设置独立加乐的音乐的混音率
     *
     * @param mixFactor 混音率
     */
    public void setMusicMixFactor( int mixFactor) {
        // Counterpart of setOriginalMixFactor for tracks added as music, that is, entries whose
        // isOriginal is false.
        for (int i = 0; i < musicAudios.size(); i++) {
            musicAudios.get(i).setMixFactor(mixFactor);
        }
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            if (!music.isOriginal) {
                music.setMixFactor(mixFactor);
            }
        }
    }

    /**
     * 获取媒体文件的时长与音频参数
     *
     * @param path   媒体文件
     * @param config 存放声道数、采样率与码率，可为 null
     * @return 时长(秒)，失败时为 0 或负数
     */
    public static float getMediaInfo(String path, AudioConfig config) {
        // An empty path returns 0 without probing. The engine reports duration in milliseconds,
        // converted with ms2s. config is filled only when the probed audio parameters are valid,
        // so otherwise it keeps its earlier values.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        com.alvaza.internal.editor.modal.AudioConfig audio = new com.alvaza.internal.editor.modal.AudioConfig();
        int duration = EnhanceVideoEditor.getMediaInfo(path, null, audio);
        if (config != null && audio.isValid()) {
            config.setAudioEncodingParameters(audio.getNumChannels(), audio.getInSamplerate(), audio.getBitrate());
        }
        return MiscUtils.ms2s(duration);
    }

    /**
     * 获取音频当前时长
     *
     * @return 当前时长：单位秒
     */
    @Override
    public float getDuration() {
        // The player reports milliseconds; for example, 12500 becomes 12.5 s. The result is -1
        // before build().
        return playerEditor != null ? playerEditor.getDuration() / 1000f : -1;
    }

    /**
     * 获取播放到的当前时长
     *
     * @return -1 代表当前未初始化
     */
    @Override
    public float getCurrentPosition() {
        // Milliseconds from the player divided by 1000, or -1 before build().
        return playerEditor != null ? playerEditor.getCurrentPostion() / 1000f : -1;
    }

    /**
     * 音频是否正在播放
     *
     * @return true：正在播放
     */
    @Override
    public boolean isPlaying() {
        return playerEditor != null ? playerEditor.isPlaying() : false;
    }

    /**
     * 设置是否自动循环
     */
    public void setAutoRepeat(boolean autoRepeat) {
        // The flag is stored only when no player exists; with a player, it goes directly to the
        // player instead.
        if (playerEditor != null)
            playerEditor.setAutoRepeat(autoRepeat);
        else this.autoRepeat = autoRepeat;
    }

    /**
     * Engine objects of tracks added as music; build() feeds them to the player after the
     * original-sound objects.
     */
    private List<AudioObject> musicAudios;
    /**
     * Every accepted Music in add order; contains() on this list is what blocks duplicates.
     */
    private List<Music> musicList;
    /**
     * Engine objects of tracks added as original sound.
     */
    private List<AudioObject> originalAudios;

    /**
     * Reports the position, then posts itself again after progressInterval for as long as playback
     * continues. It stops on its own when playback ends or no listener is set. start() posts it,
     * and pause(), stop() and reset() remove it.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (playbackListener != null) {
                playbackListener.onGetCurrentPosition(getCurrentPosition());
                if (isPlaying()) {
                    handler.postDelayed(this, progressInterval);
                }
            }
        }
    };

    /**
     * 设置播放监听
     */
    @Override
    public void setOnPlaybackListener(VirtualVideoView.VideoViewListener listener) {
        this.playbackListener = listener;
    }

    @Override
    public void setOnInfoListener(VirtualVideo.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void build() {
        if (playerEditor != null) {
            playerEditor.release();
        }
        playerEditor = new EnhanceVideoEditor(context);
        playerEditor.setOnPreparedListener(new EnhanceVideoEditor.OnPreparedListener() {
            @Override
            public void onPrepared(EnhanceVideoEditor editor) {
                if (playbackListener != null)
                    playbackListener.onPlayerPrepared();
            }
        });
        playerEditor.setOnErrorListener(new EnhanceVideoEditor.OnErrorListener() {
            @Override
            public boolean onError(EnhanceVideoEditor editor, int what, int extra) {
                // With no listener, the error is reported as not handled.
                return playbackListener != null ? playbackListener.onPlayerError(what, extra) : false;
            }
        });
        playerEditor.setOnCompletionListener(new EnhanceVideoEditor.OnCompletionListener() {
            @Override
            public void onCompletion(EnhanceVideoEditor editor) {
                if (playbackListener != null)
                    playbackListener.onPlayerCompletion();
            }
        });
        playerEditor.setOnInfoListener(new EnhanceVideoEditor.OnInfoListener() {
            @Override
            public boolean onInfo(EnhanceVideoEditor editor, int what, int extra, Object object) {
                // Always returns false, whether or not a listener is set.
                if (infoListener != null)
                    infoListener.onInfo(what, extra, object);
                return false;
            }
        });

        for (AudioObject audioObject : originalAudios) {
            playerEditor.addDataSource(audioObject);
        }
        for (AudioObject audioObject : musicAudios) {
            playerEditor.addDataSource(audioObject);
        }
        playerEditor.setAudioNsLevel(audioNsLevel);
        playerEditor.setAutoRepeat(autoRepeat);
        playerEditor.prepare();
    }

    @Override
    public void start() {
        if (playerEditor != null) {
            playerEditor.start();
            handler.post(progressUpdater);
        } else Log.e("VirtualAudio", "Please build first.");

    }

    @Override
    public void pause() {
        if (playerEditor != null) {
            playerEditor.pause();
            handler.removeCallbacks(progressUpdater);
        } else Log.e("VirtualAudio", "Please build first.");
    }

    @Override
    public void stop() {
        if (playerEditor != null) {
            playerEditor.stop();
            handler.removeCallbacks(progressUpdater);
        } else Log.e("VirtualAudio", "Please build first.");
    }

    @Override
    public void seekTo(float time) {
        if (playerEditor != null) {
            // Seconds become whole milliseconds by truncation; for example, 1.2345 s seeks to
            // 1234.
            playerEditor.seekTo((int) (time * 1000));
        } else Log.e("VirtualAudio", "Please build first.");

    }

    /**
     * 导出
     *
     * @param context
     * @param exportPath
     * @param audioConfig
     * @param exportListener
     * @return
     */
    public VirtualAudio export(Context context, final String exportPath, final AudioConfig audioConfig, final ExportListener exportListener) {
        // Reports -10 through the listener instead of throwing when the SDK is not initialised. An
        // empty path, by contrast, throws. Parent folders of the target are created if missing.
        if (!AlvaZa.isInitialized()) {
            LogUtil.e("RdAlvaZa not be initialized.................");
            if (exportListener != null)
                exportListener.onExportEnd(-10);
            return this;
        }
        if (TextUtils.isEmpty(exportPath)) {
            throw new IllegalArgumentException("Export file path is null.");
        }
        File file = new File(exportPath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists())
            parentFile.mkdirs();
        // A running export is refused with -2, and the new listener gets that end callback while
        // the running one continues.
        if (exportEditor != null) {
            Log.e("VirtualAudio", "Exporting.");
            if (exportListener != null)
                exportListener.onExportEnd(-2);
            return this;
        }
        exportEditor = new EnhanceVideoEditor(context);
        AlvaZaAuth.checkExport();
        // Clones are added rather than the preview's own objects, and originals are added before
        // music, the same order build() uses.
        for (AudioObject audioObject : originalAudios) {
            exportEditor.addDataSource(audioObject.clone());
        }
        for (AudioObject audioObject : musicAudios) {
            exportEditor.addDataSource(audioObject.clone());
        }
        exportEditor.setAudioNsLevel(audioNsLevel);
        // audioConfig is dereferenced without a check, so it must not be null.
        int result = exportEditor.save(exportPath, null, null, audioConfig.getAudioConfiguration(), false, new EnhanceVideoEditor.OnSaveListener() {
            private boolean cancelled;

            @Override
            public void onSaveStart(EnhanceVideoEditor editor) {
                if (exportListener != null)
                    exportListener.onExportStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor editor, int time, int total) {
                // A progress listener returning false, or export permission lapsing, cancels the
                // save. The flag then makes every later progress call return at once.
                if (cancelled) {
                    return;
                }
                if (exportListener != null && !exportListener.onExporting(time, total)) {
                    cancelled = true;
                    exportEditor.cancelSave();
                }
                if (!AlvaZaAuth.exportEnable()) {
                    cancelled = true;
                    exportEditor.cancelSave();
                }
            }

            @Override
            public void onSavePost(EnhanceVideoEditor editor, int result) {
                // The editor is released before the listener is told, so a new export can be
                // started from inside onExportEnd. If export permission has lapsed, the end code
                // becomes -2002 whatever the engine reported.
                releaseExportEditor();
                if (exportListener != null) {
                    if (AlvaZaAuth.exportEnable()) {
                        exportListener.onExportEnd(result);
                    } else {
                        Log.e("VirtualAudio", "onSavePost: " + AlvaZaAuth.exportFailedMsg());
                        exportListener.onExportEnd(-2002);
                    }
                }
            }
        });
        // A result below RESULT_SUCCESS means save() failed before running. The editor is released
        // here and the listener gets that code directly.
        if (result < VirtualVideo.RESULT_SUCCESS) {
            releaseExportEditor();
            if (exportListener != null)
                exportListener.onExportEnd(result);
            return this;
        }
        return this;
    }

    /**
     * Resets and releases the export engine, then clears the busy flag so export() accepts a new
     * request.
     */
    private void releaseExportEditor() {
        if (exportEditor != null) {
            exportEditor.reset();
            exportEditor.release();
            exportEditor = null;
        }
    }

    /**
     * 取消导出
     */
    public VirtualAudio cancelExport() {
        // Does nothing when no export is running; the end result still arrives through onSavePost.
        if (exportEditor != null)
            exportEditor.cancelSave();
        return this;
    }

    // 后台计算各音乐在主轴上的节奏时间点（秒），排序后回调
    static void computeCadenceTimes(final List<Music> musics, final float sensitivity, final CadenceTimeCallback callback) {
        // The list is filled in onBackground and handed over whole in onEnd, which is the only
        // place the callback runs.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final List<Float> cadenceTimes = new ArrayList<>();

            @Override
            public void onBackground() {
                for (Music music : musics) {
                    AudioObject audioObject = music.getAudioObject();
                    if (audioObject != null) {
                        int[] cadenceTime = audioObject.getCadenceTime(sensitivity);
                        if (cadenceTime != null) {
                            for (int time : cadenceTime) {
                                // The beat offset in milliseconds is divided by speed and
                                // truncated, then the timeline start is added and the total turned
                                // into seconds. For example, a beat at 3000 ms at speed 2 with
                                // timeline start 500 gives 1500 + 500 = 2000, so 2.0 s.
                                float position = (int) (time / audioObject.getSpeed()) + audioObject.getTimelineFrom();
                                cadenceTimes.add(position / 1000);
                            }
                        }
                    }
                }
                // Beats from all tracks are merged into one list sorted ascending.
                Collections.sort(cadenceTimes);
            }

            @Override
            public void onEnd() {
                callback.onGetCadenceTime(cadenceTimes);
            }
        });
    }

    /**
     * Receives every beat of all tracks in seconds, in ascending order. The list is empty when no
     * track yields beats.
     */
    public interface CadenceTimeCallback {
        /**
         * 获取节奏时间结果
         *
         * @param cadenceTimeList 节奏时间戳，单位：s
         */
        void onGetCadenceTime(List<Float> cadenceTimeList);
    }
}
