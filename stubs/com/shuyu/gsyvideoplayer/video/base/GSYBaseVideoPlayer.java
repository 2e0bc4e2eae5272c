/*
 * Playback is driven only by the listener's six callbacks and by taps and sideways drags. There is
 * no buffering state and no audio focus handling, both of which the library's view has.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Locale;

/**
 * Stand-in for GSYBaseVideoPlayer of GSYVideoPlayer, which no registry serves: a player view
 * that inflates getLayoutId(), shows the picture of GSYVideoManager's MediaPlayer on a
 * TextureView in the layout's surface_container, and finds the optional controls by their id
 * names (thumb, start, title, back, fullscreen). A tap shows the controls for the dismiss time;
 * a sideways drag seeks when touch gestures are on. Full screen and the small window are copies
 * of the view laid over the activity's content.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener, TextureView.SurfaceTextureListener {
    public static final String FULLSCREEN_TAG = "GSYBaseVideoPlayer.fullscreen";
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected boolean mIfCurrentIsFullscreen = false;
    protected String mUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mAutoFullWithSize = false;
    /**
     * Copied to full screen and small window copies, and returned by isReleaseWhenLossAudio, but
     * never acted on, because this stub registers no audio focus listener. The library's view
     * releases the players when focus is lost and this flag is true.
     */
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mThumbPlay = false;
    protected boolean mIsTouchWiget = true;
    protected int mDismissControlTime = 2500;

    protected ViewGroup mTextureViewGroup;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    private TextureView mTextureView;
    private Surface mSurface;
    private GSYBaseVideoPlayer mOriginPlayer;
    private int mSavedWindowFlags;
    private float mDownX;
    private boolean mSeeking;
    private long mSeekTimePosition;
    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mTextureViewGroup = findByName("surface_container");
        mThumbImageViewLayout = findByName("thumb");
        mStartButton = findByName("start");
        mTitleTextView = findByName("title");
        mBackButton = findByName("back");
        mFullscreenButton = findByName("fullscreen");
        if (mTextureViewGroup != null) {
            mTextureView = new TextureView(context);
            mTextureView.setSurfaceTextureListener(this);
            mTextureViewGroup.addView(mTextureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mThumbPlay && mCurrentState <= CURRENT_STATE_NORMAL) {
                        startPlayLogic();
                    }
                }
            });
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIfCurrentIsFullscreen) {
                        clearFullscreenLayout();
                    } else {
                        startWindowFullscreen(getContext(), true, true);
                    }
                }
            });
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIfCurrentIsFullscreen) {
                        clearFullscreenLayout();
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /**
     * The url is played as it is (no cache proxy); the title goes to the title view.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setDisplay(mSurface);
        manager.prepare(getContext(), mUrl, mPlayTag, mPlayPosition, this);
        if (mCurrentState != CURRENT_STATE_ERROR) {
            setStateAndUi(CURRENT_STATE_PREPAREING);
        }
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        boolean idle = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR;
        setViewShowState(mThumbImageViewLayout, idle ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, state == CURRENT_STATE_PLAYING ? INVISIBLE : VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        setViewShowState(mStartButton, visible || mCurrentState != CURRENT_STATE_PLAYING ? VISIBLE : INVISIBLE);
        setViewShowState(mTitleTextView, visibility);
        setViewShowState(mBackButton, mIfCurrentIsFullscreen ? visibility : GONE);
    }

    /**
     * Told while a sideways drag seeks: the drag, the time sought and the whole length.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    /**
     * Always mm:ss, so 3,725,000 ms gives 3725 s, 62 minutes and 5 seconds, shown as "62:05". The
     * library's CommonUtil.stringForTime adds an hours field once the time reaches an hour.
     */
    private static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean active = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mSeeking = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mDownX;
                // Only sideways drags are read here. The library's view also turns upright drags
                // into brightness and volume changes.
                if (mIsTouchWiget && active && getWidth() > 0 && Math.abs(deltaX) > 20) {
                    GSYVideoManager manager = GSYVideoManager.instance();
                    long duration = manager.getDuration();
                    mSeekTimePosition = Math.max(0, Math.min(duration,
                            manager.getCurrentPosition() + (long) (deltaX * duration / getWidth())));
                    mSeeking = true;
                    // Nothing appears during the drag unless a subclass overrides
                    // showProgressDialog, whose body is empty here. The library's
                    // StandardGSYVideoPlayer shows a seek dialog.
                    showProgressDialog(deltaX, stringForTime(mSeekTimePosition), (int) mSeekTimePosition,
                            stringForTime(duration), (int) duration);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSeeking) {
                    GSYVideoManager.instance().seekTo(mSeekTimePosition);
                    mSeeking = false;
                } else {
                    setControlsVisible(true);
                    removeCallbacks(mDismissControlTask);
                    postDelayed(mDismissControlTask, mDismissControlTime);
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isCurrentPlayer() {
        return GSYVideoManager.instance().listener() == this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        onSurfaceUpdated(mSurface);
    }

    public void onSurfaceAvailable(Surface surface) {
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public void onPrepared() {
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        // Only sets the state and does not start the player here. The library's onVideoResume
        // restarts a paused video, seeking to the position it saved.
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /**
     * Copies what a full screen or small window copy must keep.
     */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mThumbPlay = from.mThumbPlay;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mDismissControlTime = from.mDismissControlTime;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
        to.setStateAndUi(from.mCurrentState);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * A copy of this view (same class, built with the (Context, Boolean) constructor) laid over
     * the activity's content, which then owns the playback.
     */
    private GSYBaseVideoPlayer showCopy(Context context, boolean fullscreen, FrameLayout.LayoutParams params) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return null;
        }
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, fullscreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        copy.mOriginPlayer = this;
        cloneParams(this, copy);
        if (fullscreen) {
            copy.setTag(FULLSCREEN_TAG);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(copy, params);
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setListener(copy);
        }
        return copy;
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity != null) {
            mSavedWindowFlags = activity.getWindow().getAttributes().flags;
            if (statusBar) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (actionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.hide();
                }
            }
        }
        GSYBaseVideoPlayer copy = showCopy(context, true, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (copy != null) {
            copy.mSavedWindowFlags = mSavedWindowFlags;
        }
        return copy;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        return showCopy(getContext(), false, new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Takes a full screen copy away and gives the playback back to the view it was made from.
     */
    public void clearFullscreenLayout() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Activity activity = activityOf(getContext());
        if (activity != null) {
            if ((mSavedWindowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
        }
        if (mOriginPlayer != null) {
            if (isCurrentPlayer()) {
                GSYVideoManager.instance().setListener(mOriginPlayer);
                GSYVideoManager.instance().setDisplay(mOriginPlayer.mSurface);
            }
            mOriginPlayer.setStateAndUi(mCurrentState);
            mOriginPlayer = null;
        }
    }
}
