/*
 * Customises GSYVideoPlayer's standard player with its own layout, a Glide-loaded cover image, and
 * a detail mode that hides the title, back, fullscreen and control views. The thumbnail cover
 * layer cannot be hidden through setViewShowState; the surface callbacks hide it directly once the
 * playback surface is updated or becomes available, so the cover stays up until video can appear.
 * When the library creates fullscreen or small-window copies, the overrides carry over the cover
 * URL and the fullscreen-animation flag, and strip the start button from the small window.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * GSY 播放器
 */
public class GSYPlayerView extends StandardGSYVideoPlayer {
    private ImageView mCoverImage;
    private String mCoverOriginUrl;
    private RelativeLayout mRlControl;

    public GSYPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYPlayerView(Context context) {
        super(context);
    }

    public GSYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gsy_player_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        mRlControl = (RelativeLayout) findViewById(R.id.rl_control);
        if (null == mThumbImageViewLayout)
            return;
        if (mCurrentState == -1
                || mCurrentState == 0
                || mCurrentState == 7) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    public void loadCoverImage(String url) {
        // The URL is kept so startWindowFullscreen can reload it into the new fullscreen instance.
        mCoverOriginUrl = url;
        Glide.with(mContext).load(mCoverOriginUrl).into(mCoverImage);
    }

    public void customDetail() {
        // These go through setViewShowState, so they follow the override below; hiding them is
        // allowed because only the thumbnail layer is protected.
        setViewShowState(mTitleTextView, View.GONE);
        setViewShowState(mBackButton, View.GONE);
        setViewShowState(mFullscreenButton, View.GONE);
        mRlControl.setVisibility(GONE);
        // Turns off automatic fullscreen and keeps the player when audio focus is lost, disables
        // touch gestures, and hides controls after 1000ms.
        mAutoFullWithSize = false;
        mReleaseWhenLossAudio = false;
        setThumbPlay(true);                 //设置 true 一开始有封面
        setIsTouchWiget(false);
        setDismissControlTime(1000);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYPlayerView gsyAdDetailVideoPlayer = (GSYPlayerView) super.startWindowFullscreen(context, actionBar, statusBar);
        if (!TextUtils.isEmpty(mCoverOriginUrl))
            gsyAdDetailVideoPlayer.loadCoverImage(mCoverOriginUrl);
        return gsyAdDetailVideoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        GSYPlayerView gsyAdListVideoPlayer = (GSYPlayerView) super.showSmallVideo(size, actionBar, statusBar);
        //处理非全屏下的逻辑
        gsyAdListVideoPlayer.mStartButton.setVisibility(GONE);
        gsyAdListVideoPlayer.mStartButton = null;
        return gsyAdListVideoPlayer;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        GSYPlayerView sf = (GSYPlayerView) from;
        GSYPlayerView st = (GSYPlayerView) to;
        // The fullscreen-animation flag is copied in addition to whatever the base class clones.
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (null != mThumbImageViewLayout && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the thumbnail layer are ignored here, so base-class code cannot remove
        // the cover; only the surface callbacks below hide it.
        if (visibility != VISIBLE && view == mThumbImageViewLayout) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With render type 0, this callback leaves the cover alone and onSurfaceUpdated hides it
        // instead.
        if (GSYVideoType.getRenderType() != 0) {
            if (null != mThumbImageViewLayout && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }
}
