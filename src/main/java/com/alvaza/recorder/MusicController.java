/*
 * Keeps one MusicPlayer for each added Music and records whether each one prepared. A player can
 * only be built once a source Context is bound. Music added before that is only recorded, and
 * setSource then prepares every recorded music. isReady needs a preview util, at least one music,
 * and every music prepared. All state is guarded by this object's monitor.
 */
package com.alvaza.recorder;

import android.content.Context;

import com.alvaza.Music;
import com.alvaza.MusicPlayer;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 录制时的背景音乐：每首音乐一个播放器，按音乐的裁剪区间、滤镜和混音因子准备。
 * 播放器在绑定了录制画面的音源(上下文)后创建。
 */
public class MusicController {
    /**
     * Identity maps: two equal but distinct Music objects get separate players, and lookups need
     * the same instance. A null value means no player has been built yet.
     */
    private final Map<Music, MusicPlayer> players = new IdentityHashMap<>();
    private final Map<Music, Boolean> prepared = new IdentityHashMap<>();
    private Context source;
    private RecorderPreviewUtil previewUtil;

    synchronized void setPreviewUtil(RecorderPreviewUtil previewUtil) {
        this.previewUtil = previewUtil;
    }

    /**
     * 绑定音源；已加入的音乐按它重新准备
     */
    synchronized void setSource(Context source) {
        // Binding the same Context again does nothing; a different one rebuilds every player.
        if (this.source == source) {
            return;
        }
        this.source = source;
        // Loops over a copy of the keys because prepare writes back into players.
        for (Music music : players.keySet().toArray(new Music[0])) {
            prepare(music);
        }
    }

    public synchronized boolean addMusic(Music music) {
        if (music == null || music.getMusicPath() == null) {
            return false;
        }
        // Adding the same instance again keeps its entry, and prepare then replaces the old
        // player.
        if (!players.containsKey(music)) {
            players.put(music, null);
        }
        // Returns true when no source is bound yet: the music is accepted and preparing waits for
        // setSource.
        return source == null || prepare(music);
    }

    private boolean prepare(Music music) {
        MusicPlayer old = players.get(music);
        if (old != null) {
            // The old player is released before it is replaced, so each music holds at most one
            // live player.
            old.release();
        }
        if (source == null) {
            players.put(music, null);
            prepared.put(music, false);
            return false;
        }
        MusicPlayer player = new MusicPlayer(source);
        player.setDataSource(music.getMusicPath());
        // The trim range is applied only when its end is after its start; e.g. 0 and 0 play the
        // whole file.
        if (music.getTrimEnd() > music.getTrimStart()) {
            player.setTimeRange(music.getTrimStart(), music.getTrimEnd());
        }
        player.setMusicFilter(music.getMusicFilter());
        player.setFactor(music.getMixFactor());
        boolean ok = player.prepare();
        // The player is stored even when prepare fails, so a later remove or clear still releases
        // it, and prepared records false.
        players.put(music, player);
        prepared.put(music, ok);
        return ok;
    }

    public synchronized boolean removeMusic(Music music) {
        if (music == null || !players.containsKey(music)) {
            return false;
        }
        MusicPlayer player = players.remove(music);
        prepared.remove(music);
        if (player != null) {
            player.release();
        }
        return true;
    }

    /**
     * 有录制画面、有音乐且全部准备好
     */
    public synchronized boolean isReady() {
        if (previewUtil == null || players.isEmpty()) {
            return false;
        }
        for (Boolean ok : prepared.values()) {
            // A music with no result or a failed result keeps the controller not ready.
            if (ok == null || !ok) {
                return false;
            }
        }
        // Music added before a source was bound has no prepared entry, so the sizes differ and the
        // result stays false.
        return prepared.size() == players.size();
    }

    /**
     * @param volume 0 至 1
     */
    synchronized void setVolume(float volume) {
        for (MusicPlayer player : players.values()) {
            if (player != null) {
                player.setVolume(volume);
            }
        }
    }

    public synchronized boolean clear() {
        boolean had = !players.isEmpty();
        for (MusicPlayer player : players.values()) {
            if (player != null) {
                player.release();
            }
        }
        players.clear();
        prepared.clear();
        return had;
    }

    public void release() {
        // clear takes the lock itself; the references are then dropped under the lock.
        clear();
        synchronized (this) {
            source = null;
            previewUtil = null;
        }
    }
}
