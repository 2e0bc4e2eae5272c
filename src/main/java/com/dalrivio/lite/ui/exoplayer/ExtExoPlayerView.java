/*
 * Plays one video in a loop on a TextureView through MediaPlayer and reports when the first frame
 * renders. The player and the surface arrive independently: whichever of startPlayer and
 * onSurfaceTextureAvailable runs second attaches the surface, and onSurfaceTextureDestroyed
 * detaches and releases it. mPrepared and mPlayWhenReady let onResume and onPause be called in any
 * order relative to the asynchronous prepare. setUrl must come before startPlayer, while the
 * listener is read each time an info event arrives.
 */
package com.dalrivio.lite.ui.exoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * 模板预览视频：循环播放网络或本地视频，首帧显示时回调(调用方据此隐藏封面)
 */
public class ExtExoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public interface IPlayerListener {
        void renderFirstFrame();
    }

    private final TextureView mTextureView;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private String mUrl;
    private IPlayerListener mListener;
    /**
     * True only between onPrepared and the next release. start and pause are gated on it because
     * MediaPlayer does not allow them before preparation.
     */
    private boolean mPrepared;
    /**
     * Whether playback is wanted. It is checked when preparation finishes, so an onPause during
     * prepare keeps the video stopped.
     */
    private boolean mPlayWhenReady;

    public ExtExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setListener(IPlayerListener listener) {
        mListener = listener;
    }

    /**
     * 开始播放{@link #setUrl}的视频(之前的播放器先释放)
     */
    public void startPlayer() {
        // The previous player is released first, so only one player exists at a time.
        releasePlayers();
        mPlayWhenReady = true;
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(true);
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mPlayWhenReady) {
                mp.start();
            }
        });
        // Only the rendering-start event is forwarded. Returning false reports the event as not
        // handled.
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mListener != null) {
                mListener.renderFirstFrame();
            }
            return false;
        });
        // Errors from setting the source or preparing are only logged. The player then stays
        // unprepared, so onResume and onPause do nothing with it.
        try {
            mPlayer.setDataSource(mUrl);
            // The surface is attached now if the texture already exists; otherwise
            // onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        mPlayWhenReady = true;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void onPause() {
        mPlayWhenReady = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void releasePlayers() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even when there is no player, so the next player always starts as unprepared.
        mPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a Surface that is kept until onSurfaceTextureDestroyed.
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is detached before the Surface is released, so it no longer draws into it.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
