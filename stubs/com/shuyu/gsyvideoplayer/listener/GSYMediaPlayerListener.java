/*
 * Six callbacks only; the library's interface also has buffering, seek-complete, info and
 * size-change ones.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYMediaPlayerListener of GSYVideoPlayer: what GSYVideoManager tells the player
 * view that owns the playback.
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();
}
